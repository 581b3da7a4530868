package com.galdalio.broadcaster;

import java.nio.ByteBuffer;

/** Methods needing native implementation. */
public final class NativeUtils {

	static {
		// A load failure throws here, so the class cannot initialize at all.
		System.loadLibrary("galdalio");
	}

	/** Converts YUV buffers from one layout to another.*/
	public static native void convert422SPTo420SP(ByteBuffer srcBuf, int stride, int alignedHeight, ByteBuffer dstBuf);

}
