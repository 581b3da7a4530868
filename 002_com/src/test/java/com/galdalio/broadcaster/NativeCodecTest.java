package com.galdalio.broadcaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrarix.project.AmrCodec;

import org.junit.Test;

import java.nio.ByteBuffer;

/** J28 the JNI wrappers (YUV conversion, AMR decoding), over the built JNI libraries. */
public class NativeCodecTest {

	@Test
	public void semiPlanar422IsReducedTo420() {
		int stride = 4;
		int height = 4;
		ByteBuffer src = ByteBuffer.allocateDirect(stride * height * 2);
		for (int i = 0; i < stride * height * 2; i++) {
			src.put(i, (byte) i);
		}
		ByteBuffer dst = ByteBuffer.allocateDirect(stride * height * 3 / 2);
		NativeUtils.convert422SPTo420SP(src, stride, height, dst);
		for (int i = 0; i < 16; i++) {
			assertEquals(i, dst.get(i));
		}
		// UV rows 0 and 2 of the source become rows 0 and 1
		assertEquals(16, dst.get(16));
		assertEquals(24, dst.get(20));
	}

	@Test
	public void amrWbDecoderTakesNoDataFrames() {
		int state = AmrCodec.wbInit();
		assertTrue(state > 0);
		byte[] out = new byte[640 * 2];
		// two NO_DATA frames (type 15, header only)
		assertEquals(1280, AmrCodec.wbDecode(state, new byte[] { 0x7c, 0x7c }, 0, out, 2));
		AmrCodec.wbDestroy(state);
	}
}
