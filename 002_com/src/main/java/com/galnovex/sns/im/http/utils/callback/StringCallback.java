package com.galnovex.sns.im.http.utils.callback;

import com.galnovex.sns.im.http.Response;

import java.io.IOException;

/**
 * Callback whose result is the response body as text.
 */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }
}
