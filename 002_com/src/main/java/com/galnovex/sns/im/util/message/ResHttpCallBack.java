/*
 * Callback shape shared by resource transfers: progress counts, a success string, and a failure
 * with request and cause. The two empty subinterfaces only separate upload listeners from download
 * listeners.
 */
package com.galnovex.sns.im.util.message;

import com.galnovex.sns.im.http.Request;

public interface ResHttpCallBack {
    void onProgress(int progress, int total);

    /**
     * Download tasks pass the absolute local path and upload tasks pass the server attachId.
     */
    void onSuccess(String paths);

    void onFailure(Request request, Throwable e);

    interface ResUploadCallBack extends ResHttpCallBack{}

    interface ResDownloadCallBack extends ResHttpCallBack{}
}
