/*
 * Interface for an encoder that reports its mode and encodes into a shared context.
 */
package com.galnovex.sns.im.zxing.internal.datamatrix.encoder;

interface Encoder {
	int getEncodingMode();

	void encode(EncoderContext context);
}
