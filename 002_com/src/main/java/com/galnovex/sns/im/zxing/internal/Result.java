package com.galnovex.sns.im.zxing.internal;

/**
 * 二维码识别结果: the decoded text and the barcode format's name.
 */
public class Result {
    private final String text;
    private final String format;

    public Result(String text, String format) {
        this.text = text;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public String getFormat() {
        return format;
    }
}
