package com.galnovex.sns.im.zxing.internal.datamatrix.encoder;

/**
 * State of one Data Matrix encoding run: the message, the read position, the codewords written
 * so far and the encoding mode the current encoder asks to switch to (-1 for none).
 */
final class EncoderContext {
    private final String msg;
    private final StringBuilder codewords;
    int pos;
    private int newEncoding = -1;

    EncoderContext(String msg) {
        this.msg = msg;
        this.codewords = new StringBuilder(msg.length());
    }

    public String getMessage() {
        return msg;
    }

    public char getCurrentChar() {
        return msg.charAt(pos);
    }

    public boolean hasMoreCharacters() {
        return pos < msg.length();
    }

    public int getRemainingCharacters() {
        return msg.length() - pos;
    }

    public void writeCodeword(char codeword) {
        codewords.append(codeword);
    }

    public StringBuilder getCodewords() {
        return codewords;
    }

    public int getCodewordCount() {
        return codewords.length();
    }

    public void signalEncoderChange(int encoding) {
        this.newEncoding = encoding;
    }

    public int getNewEncoding() {
        return newEncoding;
    }

    public void resetEncoderSignal() {
        this.newEncoding = -1;
    }
}
