package com.galdalio.broadcaster;

/**
 * Stand-in for the AMR-NB encoder of the native "galdalio" library (not served anywhere): the
 * JNI library built from src/main/c of this module hands the work to Debian's opencore-amrnb.
 * Each encoder keeps its own native state; PCM input is 16-bit little-endian mono at 8 kHz,
 * 320 bytes (160 samples) per 20 ms frame.
 */
public class AmrEncoder {
	static {
		System.loadLibrary("galdalio");
	}

	/** Bit-rate mode MR122 (12.2 kbit/s). */
	public static final int MODE_MR122 = 7;

	private long state;

	public AmrEncoder() {
		state = init(0);
		if (state == 0) {
			throw new IllegalStateException("AMR-NB encoder could not be created");
		}
	}

	/**
	 * Encodes the whole 20 ms frames of pcm[offset, offset+length) into out from outOffset
	 * (an AMR frame takes at most 32 bytes); returns the number of bytes written.
	 */
	public int encode(byte[] pcm, int offset, int length, byte[] out, int outOffset) {
		if (state == 0) {
			throw new IllegalStateException("encoder closed");
		}
		if (offset < 0 || length < 0 || offset + length > pcm.length || outOffset < 0 || outOffset > out.length) {
			throw new IndexOutOfBoundsException();
		}
		return encode(state, MODE_MR122, pcm, offset, length, out, outOffset);
	}

	public void close() {
		if (state != 0) {
			exit(state);
			state = 0;
		}
	}

	private static native long init(int dtx);

	private static native int encode(long state, int mode, byte[] pcm, int offset, int length, byte[] out, int outOffset);

	private static native void exit(long state);
}
