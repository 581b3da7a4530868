/*
 * Immutable holder for the text decoded from a QR code, set once by the constructor.
 */
package com.galnovex.sns.im.zxing.internal;

/**
 * 二维码识别结果: the decoded text.
 */
public class Result {
    private final String text;

    public Result(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
