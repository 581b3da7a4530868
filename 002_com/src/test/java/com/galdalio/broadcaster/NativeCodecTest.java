package com.galdalio.broadcaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrarix.project.AmrCodec;

import org.junit.Test;

import java.nio.ByteBuffer;

/** J28 the JNI wrappers (YUV conversion, AMR-NB/WB decoding) and J21's AMR-NB encoder, over the built JNI libraries. */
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
	public void amrNbRoundTripsThroughEncoderAndDecoder() {
		byte[] pcm = new byte[320 * 3];
		for (int i = 0; i < pcm.length / 2; i++) {
			short s = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 8000));
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		AmrEncoder encoder = new AmrEncoder();
		byte[] amr = new byte[32 * 3];
		int n = encoder.encode(pcm, 0, pcm.length, amr, 0);
		encoder.close();
		assertEquals(96, n);
		assertEquals(AmrEncoder.MODE_MR122, (amr[0] >> 3) & 0x0f);

		int state = AmrCodec.nbInit();
		assertTrue(state > 0);
		byte[] out = new byte[320 * 3];
		assertEquals(960, AmrCodec.nbDecode(state, amr, 0, out, 3));
		AmrCodec.nbDestroy(state);
		long energy = 0;
		for (int i = 0; i < out.length / 2; i++) {
			short s = (short) ((out[2 * i] & 0xff) | (out[2 * i + 1] << 8));
			energy += Math.abs(s);
		}
		assertTrue("decoded speech is not silent", energy > 0);
		assertEquals(-1, AmrCodec.nbDecode(state, amr, 0, out, 1));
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
