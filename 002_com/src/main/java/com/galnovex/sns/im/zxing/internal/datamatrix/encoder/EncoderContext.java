package com.galnovex.sns.im.zxing.internal.datamatrix.encoder;

/**
 * State of one Data Matrix encoding run, as the Encoder interface names it (no encoder is built).
 */
final class EncoderContext {
}
