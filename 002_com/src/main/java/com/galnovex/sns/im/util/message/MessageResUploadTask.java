/*
 * Uploads a file to the upload server and reports the returned attachId through a
 * ResUploadCallBack and the attachId field. The asynchronous upload fetches a token through
 * YYIMSessionManager first, while the blocking upload uses the stored token and returns whether
 * attachId was set. doUpload checks the file's size and existence, then builds the query from the
 * file and chat details. With a uuid that has a stored file-http record, the file's MD5 decides
 * whether to return early, resume or restart. The record's STATE is set to 2 before resuming, 1 on
 * failure and 3 once an attachId arrives.
 */
package com.galnovex.sns.im.util.message;

import android.content.ContentValues;
import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYFileHttpEntity;
import com.galnovex.sns.im.exception.YYIMException;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageResUploadTask {

    private static final String TAG = MessageResUploadTask.class
            .getSimpleName();
    /**
     * 100 MiB, that is 104857600 bytes. A file is rejected only when it is strictly larger.
     */
    private static final long MAX_FILE_SIZE = 100 * 1024 * 1024;

    private ResHttpCallBack.ResUploadCallBack uploadCallBack;

    public void setUploadCallBack(ResHttpCallBack.ResUploadCallBack uploadCallBack) {
        this.uploadCallBack = uploadCallBack;
    }

    /**
     * Last attachId returned by the server. A success sets it, and only the blocking upload clears
     * it.
     */
    private String attachId;

    /**
     * isThrumb sends original=0 instead of 1, and isImage sends mediaType 1 instead of 2. isMuc
     * turns chatGroupJid into a group jid for the receiver parameter; otherwise it is processed as
     * a user id.
     */
    private void doUpload(final File file, final String chatGroupJid, final String uuid,
                          boolean isThrumb, final boolean isImage, boolean isMuc, String token) {

        // Size is checked before existence. File.length() returns 0 for a missing file, so that
        // case falls through to the exists check.
        if (file.length() > MAX_FILE_SIZE) {
            YYIMLogger.d(file.getName()
                    + " : 文件超过了" + MAX_FILE_SIZE + " bytes大小限制");
            if (uploadCallBack != null) {
                uploadCallBack.onFailure(null, new YYIMException(
                        file.getName() + " : 文件超过了" + MAX_FILE_SIZE
                                + " bytes大小限制"));
            }
            return;
        } else if (!file.exists()) {
            YYIMLogger.d(TAG, file.getName() + ":文件不存在,上传失败");
            if (uploadCallBack != null) {
                uploadCallBack.onFailure(null, new YYIMException(
                        file.getName() + ":文件不存在,上传失败"));
            }
            return;
        }

        Map<String, String> urlMap = new HashMap<String, String>();
        urlMap.put("token", token);
        try {
            urlMap.put("name", URLEncoder.encode(file.getName(), "utf-8"));
        } catch (UnsupportedEncodingException e) {

        }
        urlMap.put("original", isThrumb ? "0" : "1");
        urlMap.put("mediaType", isImage ? "1" : "2");
        // breakpoint and uploaded are always sent as 0. A resume offset is only carried in the
        // Content-Range header below.
        urlMap.put("breakpoint", "0");
        urlMap.put("uploaded", String.valueOf(0));
        urlMap.put("size", Long.toString(file.length()));
        urlMap.put("creator", YYIMSessionManager.getInstance().getFullAccount());
        urlMap.put("receiver", isMuc ? JUMPHelper.produceGroupJidFromCustomer(chatGroupJid) : JUMPHelper.processUserId(chatGroupJid));
        String etpId = YYIMChatManager.getInstance().getYmSettings()
                .getEtpKey();
        String appId = YYIMChatManager.getInstance().getYmSettings()
                .getAppKey();
        // Upload URL of the form server/etpKey/appKey/upload, with the parameters appended as a
        // query string.
        String uploadPath = YYIMChatManager.getInstance().getYmSettings()
                .getUploadFileServer() + "/" + etpId + "/" + appId
                + "/upload";
        uploadPath = UrlUtils.plusExtendUrlParam(uploadPath, urlMap);

        BaseBuilder builder = YYHttpClient.post()
                .addFile(file.getName(), file.getName(), file).url(uploadPath);

        // With no uuid, or no stored record for it, no Content-Range header is sent and the record
        // is not touched before the request.
        if (!TextUtils.isEmpty(uuid)) {
            YYFileHttpEntity yyFileHttpEntity = YYIMChatDBUtil
                    .queryFileHttp(uuid);
            if (yyFileHttpEntity != null) {
                // Same MD5 means the same content was tried before, so the stored state is reused.
                // A different MD5 sends Content-Range 0 and leaves the record until the result
                // handlers update it.
                String md5 = FileUtils.getFileMD5(file);
                if (md5.equals(yyFileHttpEntity.getMd5())) {
                    // 同一文件已记录的状态达到 3 及以上时直接返回成功
                    if (yyFileHttpEntity.getState() >= 3) {
                        if (uploadCallBack != null) {
                            // The early return never sets attachId, so the synchronous upload
                            // reports no attachId.
                            uploadCallBack.onSuccess("");
                        }
                        return;
                    }
                    ContentValues values = new ContentValues();
                    values.put("STATE",
                            2);
                    values.put("ID", uuid);
                    YYIMChatDBUtil.updateFileHttp(values);
                    // Asks the server how many bytes it already holds. For example, a reply of
                    // 524288 sends Content-Range 524288, with the header holding only the number.
                    builder.addHeader("Content-Range",
                            String.valueOf(getFileUploadedSize(uuid, token)));
                } else {
                    builder.addHeader("Content-Range",
                            String.valueOf(0));
                }
            }
        }

        // Called directly after the blocking execute below, so both handlers finish before
        // doUpload returns.
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d(TAG, e);
                if (!TextUtils.isEmpty(uuid)) {
                    ContentValues values = new ContentValues();
                    values.put("STATE",
                            1);
                    values.put("ID", uuid);
                    YYIMChatDBUtil.updateFileHttp(values);
                }
                if (uploadCallBack != null) {
                    uploadCallBack.onFailure(request, e);
                }
            }

            @Override
            public void onSuccess(String response) {
                YYIMLogger.d(response);
                try {
                    JSONObject result = new JSONObject(response);
                    // optString yields "" when the key is absent, and that case is treated as a
                    // failure.
                    attachId = result.optString("attachId");
                    if (TextUtils.isEmpty(attachId)) {
                        // Sends a response without attachId, or one that is not JSON, to the catch
                        // below, which marks the record failed. attachId is left as "" in that
                        // case, so the blocking upload still returns false.
                        throw new JSONException("attachId");
                    }
                    if (!TextUtils.isEmpty(uuid)) {
                        ContentValues values = new ContentValues();
                        values.put("STATE",
                                3);
                        values.put("ID", uuid);
                        YYIMChatDBUtil.updateFileHttp(values);
                    }
                    if (uploadCallBack != null) {
                        uploadCallBack.onSuccess(attachId);
                    }
                } catch (Exception e) {
                    YYIMLogger.d(e);
                    if (!TextUtils.isEmpty(uuid)) {
                        ContentValues values = new ContentValues();
                        values.put("STATE",
                                1);
                        values.put("ID", uuid);
                        YYIMChatDBUtil.updateFileHttp(values);
                    }
                    if (uploadCallBack != null) {
                        uploadCallBack.onFailure(null, e);
                    }
                }

            }
        };
        // Any exception from building, executing or reading the response reaches onError with a
        // null request, which sets STATE 1 when a uuid is present.
        try {
            Response response = builder.build().execute();
            stringCallback.onSuccess(stringCallback.parseNetworkResponse(response));
        } catch (Exception e) {
            stringCallback.onError(null, e);
        }
    }

    /**
     * Registers the listener, then uploads once getToken supplies a token. A token error becomes a
     * YYIMException and no upload starts.
     */
    public void upload(final File file, final String chatGroupJid, final String uuid,
                       final boolean isThrumb, final boolean isImage, final boolean isMuc, final ResHttpCallBack.ResUploadCallBack uploadCallBack) {
        setUploadCallBack(uploadCallBack);
        YYIMSessionManager.getInstance().getToken(false,
                new YYIMCallBack<String>() {
                    @Override
                    public void onSuccess(String token) {
                        doUpload(file, chatGroupJid, uuid, isThrumb, isImage, isMuc, token);
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        if (uploadCallBack != null) {
                            uploadCallBack.onFailure(null,
                                    new YYIMException(errmsg));
                        }
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
    }

    /**
     * 同步上传文件
     */
    public boolean upload(final File file, final String chatGroupJid, final String uuid,
                          boolean isThrumb, boolean isImage, boolean isMuc) {
        // Cleared first so an attachId left by an earlier upload cannot make this call look
        // successful. true means the server returned a non-empty attachId.
        attachId = null;
        doUpload(file, chatGroupJid, uuid, isThrumb, isImage, isMuc,
                YYIMPreferenceConfig.getInstance().getString(
                        "TOKEN", ""));
        return !TextUtils.isEmpty(attachId);
    }

    /**
     * Reset on each query. A failed or non-numeric query returns 0.
     */
    private long uploadedFileSize = 0;

    /**
     * Blocking GET to server/etp/app/uploaded with randomId and token, whose body is parsed as a
     * long. A parse error is thrown inside onSuccess, which runs within the same try, so it is
     * caught and passed to onError.
     */
    private long getFileUploadedSize(String uuid, String token) {
        uploadedFileSize = 0;
        String etp = YYIMChatManager.getInstance().getYmSettings().getEtpKey();
        String app = YYIMChatManager.getInstance().getYmSettings().getAppKey();
        String url = YYIMChatManager.getInstance().getYmSettings()
                .getUploadFileServer() + "/" + etp + "/" + app + "/uploaded";
        BaseBuilder builder = YYHttpClient.get().url(url);
        builder.addParams("randomId", uuid).addParams(
                "token", token);
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d(TAG, e);
            }

            @Override
            public void onSuccess(String response) {
                uploadedFileSize = Long.valueOf(response);
            }
        };

        try {
            Response response = builder.build().execute();
            stringCallback.onSuccess(stringCallback.parseNetworkResponse(response));
        } catch (Exception e) {
            stringCallback.onError(null, e);
        }
        return uploadedFileSize;
    }


    /**
     * Returns the attachId field: the last server attachId, "" after a response without one, or
     * null after the blocking upload cleared it.
     */
    public String getDownLoadPath() {
        return attachId;
    }
}
