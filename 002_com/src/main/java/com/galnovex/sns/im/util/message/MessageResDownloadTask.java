/*
 * Downloads a message attachment from the file server into a per-type cache directory and reports
 * the outcome through a ResDownloadCallBack and through the isSuccess and localPath fields. The
 * downLoad methods first fetch a token through YYIMSessionManager and then run doDownLoad. The
 * syncDownLoad methods read the token stored under "TOKEN" and call doDownLoad directly, returning
 * isSuccess once it finishes. Both doDownLoad overloads build the same file name and request, run
 * the HTTP call with a blocking execute, and feed the result to an anonymous FileCallBack. The
 * YYMessage overload also writes the resource status and local paths to the message database, and
 * isSuccess, localPath and callBack are shared by every call on the same object.
 */
package com.galnovex.sns.im.util.message;

import android.content.ContentValues;
import android.content.Context;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.exception.YYIMMessageException;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.FileCallBack;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MessageResDownloadTask {
    private static final String TAG = MessageResDownloadTask.class
            .getSimpleName();
    /**
     * Absolute path of the last successful download. Only the success handlers set it, so after a
     * failure it can still hold an earlier call's path.
     */
    private String localPath;
    /**
     * Result of the most recent doDownLoad. The syncDownLoad methods return it, so it only means
     * something after a call has finished.
     */
    private boolean isSuccess;
    /**
     * Download variants. DOWNLOAD_COMPRESS keeps the plain name and sends no mediaType,
     * DOWNLOAD_ORIGINAL adds "_original" and sends mediaType 1, and DOWNLOAD_THRUMB adds "_thrumb"
     * and sends mediaType 2.
     */
    public static final int DOWNLOAD_COMPRESS = 0;
    public static final int DOWNLOAD_ORIGINAL = 1;
    public static final int DOWNLOAD_THRUMB = 2;
    /**
     * Listener shared by both download paths. Each downLoad call replaces it, and every handler
     * checks it for null before using it.
     */
    private ResHttpCallBack.ResDownloadCallBack callBack;

    public void setCallBack(ResHttpCallBack.ResDownloadCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Blocks until the download ends and returns its result. It uses the token saved under
     * "TOKEN", or an empty string when none is saved, instead of asking the session manager for a
     * fresh one.
     */
    public boolean syncDownLoad(Context context, String attachId,
                                String fileExtend, int type, int downMark) {
        doDownLoad(context, attachId, fileExtend, type, downMark,
                YYIMPreferenceConfig.getInstance().getString(
                        "TOKEN", ""));
        return isSuccess;
    }

    /**
     * filePath is the attachment id. It forms the local file name and, through
     * JUMPHelper.getFullFilePath, the server URL. context and type only choose the cache
     * directory.
     */
    private void doDownLoad(final Context context, final String filePath,
                            final String fileExtend, int type, int downMark, String token) {
        YYIMLogger.v(MessageResDownloadTask.class.getName(), "MessageResDownloadTask syncDownLoad");
        File directory = YMStorageUtil.getCachePath(context, type);
        String fileName = filePath + "." + fileExtend;
        // The suffixes keep the variants of one attachment apart in the same directory. For
        // example, id a1 with extension png and DOWNLOAD_THRUMB passes "a1.png" and "_thrumb" to
        // appendFileName. Any other downMark keeps the plain name.
        if (downMark == DOWNLOAD_ORIGINAL) {
            fileName = FileUtils.appendFileName(fileName, "_original");
        } else if (downMark == DOWNLOAD_THRUMB) {
            fileName = FileUtils.appendFileName(fileName, "_thrumb");
        }
        File down_loaded_File = new File(directory, fileName);
        // Bytes already on disk for this name, or 0 when the file is absent. The value is sent as
        // the start offset: a 4096-byte leftover gives "bytes=4096-".
        long down_loaded_File_Size = 0;
        if (down_loaded_File.exists()) {
            down_loaded_File_Size = down_loaded_File.length();
        }
        // The handlers are called directly below rather than by the HTTP client, so they run on
        // the thread that called doDownLoad.
        FileCallBack yyimFileCallBack = new FileCallBack(down_loaded_File) {
            @Override
            public void onProgress(int progress, int total) {
                if (callBack != null) {
                    callBack.onProgress(progress, total);
                }
            }

            @Override
            public void onError(Request request, Throwable e) {
                isSuccess = false;
                YYIMLogger.d("下载失败！" + request);
                if (callBack != null) {
                    callBack.onFailure(request, e);
                }
            }

            @Override
            public void onSuccess(File response) {
                isSuccess = true;
                localPath = response.getAbsolutePath();
                if (callBack != null) {
                    callBack.onSuccess(response
                            .getAbsolutePath());
                }
            }
        };
        // 创建文件
        if (isInsideDirectory(directory, down_loaded_File)
                && YMStorageUtil.checkDirPath(directory)) {
            // Reached only when the canonical file stays inside the cache directory and
            // checkDirPath accepts that directory. Otherwise onError receives "file can not
            // create" and no request is sent.
            Map<String, String> urlMap = new HashMap<String, String>();
            // Anonymous sessions are identified by the connection user and other sessions by the
            // full account. The value is sent as the downloader parameter.
            String mAccount = null;
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                mAccount = JUMPManager.getInstance().getConnection().getUser();
            } else {
                mAccount = YYIMSessionManager.getInstance().getFullAccount();
            }
            urlMap.put("downloader", mAccount);
            // DOWNLOAD_COMPRESS and any unlisted downMark add no mediaType parameter.
            switch (downMark) {
                case DOWNLOAD_COMPRESS:
                    break;
                case DOWNLOAD_ORIGINAL:
                    urlMap.put("mediaType", "1");
                    break;
                case DOWNLOAD_THRUMB:
                    urlMap.put("mediaType", "2");
                    break;
            }
            urlMap.put("token", token);
            String url = JUMPHelper.getFullFilePath(filePath);
            url = UrlUtils.plusExtendUrlParam(url, urlMap);
            BaseBuilder builder = YYHttpClient.get().url(url)
                    .addHeader("Content-Range", "bytes=" + down_loaded_File_Size + "-");
            // execute blocks, and the File returned by parseNetworkResponse goes to onSuccess. Any
            // exception from building, executing or parsing reaches onError with a null request.
            try {
                Response response = builder.build().execute();
                yyimFileCallBack.onSuccess(yyimFileCallBack.parseNetworkResponse(response));
            } catch (Exception e) {
                yyimFileCallBack.onError(null, e);
            }
        } else {
            yyimFileCallBack.onError(null, new Exception("file can not create"));
        }
    }

    /**
     * Message-based variant. It uses the same naming and request as the string overload, taking
     * the attachId, file extension and type from the entity, and adds database bookkeeping around
     * the transfer.
     */
    private void doDownLoad(final Context context, final YYMessage entity,
                            int downMark, String token) {

        // Only CONTENT_FILE messages are marked as progressing. Rows of other types are still
        // updated by both the failure and the success handler.
        if (entity.getType() == YYMessage.CONTENT_FILE) {
            entity.setRes_status(YYMessage.RESSTATE_PROGRESSING);
            YYIMChatDBUtil.updateMessage(
                    MessageDBTable.getContentURI(entity.get_id()),
                    entity.toContentValues());
        }
        String url = JUMPHelper.getFullFilePath(entity
                .getChatContent().getAttachId());
        int type = entity.getType();
        File directory = YMStorageUtil.getCachePath(context, type);
        String fileName = entity.getChatContent().getAttachId()
                + "."
                + entity.getChatContent().getFileExtension();
        if (downMark == DOWNLOAD_ORIGINAL) {
            fileName = FileUtils.appendFileName(fileName, "_original");
        } else if (downMark == DOWNLOAD_THRUMB) {
            fileName = FileUtils.appendFileName(fileName, "_thrumb");
        }
        File down_loaded_File = new File(directory, fileName);
        long down_loaded_File_Size = 0;
        if (down_loaded_File.exists()) {
            down_loaded_File_Size = down_loaded_File.length();
        }
        FileCallBack yyimFileCallBack = new FileCallBack(down_loaded_File) {
            @Override
            public void onProgress(int progress, int total) {
                if (callBack != null) {
                    callBack.onProgress(progress, total);
                }
            }

            @Override
            public void onError(Request request, Throwable e) {
                isSuccess = false;
                YYIMLogger.d(TAG, e);
                // The row is rewritten from the whole entity's content values with RESSTATE_FAILD,
                // not just the status column.
                entity.setRes_status(YYMessage.RESSTATE_FAILD);
                YYIMChatDBUtil.updateMessage(
                        MessageDBTable.getContentURI(entity.get_id()),
                        entity.toContentValues());
                if (callBack != null) {
                    callBack.onFailure(request, e);
                }
            }

            @Override
            public void onSuccess(File response) {
                isSuccess = true;
                localPath = response.getAbsolutePath();
                YYIMLogger.d("下载成功！");
                ContentValues values = new ContentValues();
                // downMark picks the column. Compressed goes to res_local, thumbnail to
                // res_thumb_local, and anything else, including DOWNLOAD_ORIGINAL, goes to
                // res_original_local.
                if (downMark == DOWNLOAD_COMPRESS) {
                    values.put("res_local", localPath);
                } else if (downMark == DOWNLOAD_THRUMB) {
                    values.put("res_thumb_local",
                            localPath);
                } else {
                    values.put("res_original_local",
                            localPath);
                }
                values.put("res_status",
                        YYMessage.RESSTATE_SUCCESS);
                // Only the chosen path column and res_status change in the row. The in-memory
                // entity gets res_local set whatever the downMark, before the YYFile record is
                // inserted from it.
                YYIMChatDBUtil.updateMessage(
                        MessageDBTable.getContentURI(entity.get_id()),
                        values);
                entity.setRes_local(localPath);
                YYIMChatDBUtil.insertFile(new YYFile(entity));

                if (callBack != null) {
                    callBack.onSuccess(response
                            .getAbsolutePath());
                }
            }
        };
        // 创建文件
        if (isInsideDirectory(directory, down_loaded_File)
                && YMStorageUtil.checkDirPath(directory)) {
            Map<String, String> urlMap = new HashMap<String, String>();
            String mAccount = null;
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                mAccount = JUMPManager.getInstance().getConnection().getUser();
            } else {
                mAccount = YYIMSessionManager.getInstance().getFullAccount();
            }
            urlMap.put("downloader", mAccount);
            switch (downMark) {
                case DOWNLOAD_COMPRESS:
                    break;
                case DOWNLOAD_ORIGINAL:
                    urlMap.put("mediaType", "1");
                    break;
                case DOWNLOAD_THRUMB:
                    urlMap.put("mediaType", "2");
                    break;
            }
            urlMap.put("token", token);
            url = UrlUtils.plusExtendUrlParam(url, urlMap);
            BaseBuilder builder = YYHttpClient.get().url(url)
                    .addHeader("Content-Range", "bytes=" + down_loaded_File_Size + "-");
            try {
                Response response = builder.build().execute();
                yyimFileCallBack.onSuccess(yyimFileCallBack.parseNetworkResponse(response));
            } catch (Exception e) {
                yyimFileCallBack.onError(null, e);
            }
        } else {
            yyimFileCallBack.onError(null, new Exception("file can not create"));
        }
    }

    /**
     * Blocking message variant. It uses the stored token in the same way as the string overload.
     */
    public boolean syncDownLoad(Context context, YYMessage entity,
                                int downMark) {

        doDownLoad(context, entity, downMark,
                YYIMPreferenceConfig.getInstance().getString(
                        "TOKEN", ""));
        return isSuccess;
    }

    /**
     * Registers the listener, then downloads once getToken supplies a token. If getting the token
     * fails, the listener receives a YYIMMessageException carrying the error message and no
     * download starts.
     */
    public void downLoad(final Context context, final String filePath,
                         final String fileExtend, final int type, final int downMark,
                         final ResHttpCallBack.ResDownloadCallBack yyimCallBack) {
        setCallBack(yyimCallBack);
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                String token = (String) object;
                doDownLoad(context, filePath, fileExtend, type, downMark, token);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callBack != null) {
                    callBack.onFailure(null,
                            new YYIMMessageException(errmsg));
                }
            }
        });
    }

    /**
     * Same flow as the other downLoad, but for a message entity, so the database updates of that
     * overload apply.
     */
    public void downLoad(final Context context, final YYMessage entity,
                         final int downMark, final ResHttpCallBack.ResDownloadCallBack yyimCallBack) {
        setCallBack(yyimCallBack);
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack() {
            @Override
            public void onSuccess(Object object) {
                String token = (String) object;
                doDownLoad(context, entity, downMark, token);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callBack != null) {
                    callBack.onFailure(null,
                            new YYIMMessageException(errmsg));
                }
            }
        });
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links, so a name that climbs out of the
     * directory is rejected. The added separator stops a sibling such as /cache/img2 from matching
     * /cache/img. Any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Null until a download on this object has succeeded.
     */
    public String getFilePath() {
        return localPath;
    }
}
