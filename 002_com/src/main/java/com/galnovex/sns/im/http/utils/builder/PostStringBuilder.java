package com.galnovex.sns.im.http.utils.builder;

import java.nio.charset.Charset;

/**
 * POST with a text body (JSON by default).
 */
public class PostStringBuilder extends BaseBuilder<PostStringBuilder> {
    public static final String JSON_MEDIA_TYPE = "application/json; charset=utf-8";
    private String content;
    private String mediaType = JSON_MEDIA_TYPE;

    public PostStringBuilder() {
        super("POST");
    }

    protected PostStringBuilder(String method) {
        super(method);
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(String mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    protected byte[] body() {
        return (content == null ? "" : content).getBytes(Charset.forName("UTF-8"));
    }

    @Override
    protected String mediaType() {
        return mediaType;
    }
}
