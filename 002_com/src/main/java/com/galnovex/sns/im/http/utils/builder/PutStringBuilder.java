package com.galnovex.sns.im.http.utils.builder;

/**
 * PUT with a text body (JSON by default).
 */
public class PutStringBuilder extends PostStringBuilder {

    public PutStringBuilder() {
        super("PUT");
    }
}
