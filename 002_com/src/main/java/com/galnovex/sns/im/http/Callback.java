package com.galnovex.sns.im.http;

import java.io.IOException;

/**
 * Result of an asynchronous Call: a response (any status) or the I/O failure.
 */
public interface Callback {
    void onError(Request request, IOException e);

    void onSuccess(Response response);
}
