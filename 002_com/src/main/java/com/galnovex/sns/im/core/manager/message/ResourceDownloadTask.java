/*
 * Downloads the attachment of a received message and records the outcome in that message's
 * database row. execute takes the message and the row's Uri and queues the work on a single-thread
 * executor that all instances share. There it requests a thumbnail download for images and a
 * compressed download for other types. The download callback writes res_status to the row, plus
 * the new local path on success.
 */
package com.galnovex.sns.im.core.manager.message;

import android.content.ContentValues;
import android.net.Uri;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 消息资源下载任务.
 */
public class ResourceDownloadTask {

    private static final String TAG = ResourceDownloadTask.class.getSimpleName();

    /**
     * Static and single-threaded, so downloads from all instances run one at a time in submission
     * order.
     */
    private static ExecutorService service = Executors.newSingleThreadExecutor();

    /**
     * 执行任务.
     */
    public void execute(final Object... param) {
        service.submit(new Runnable() {
            @Override
            public void run() {

                // param[0] must be the YYMessage and param[1] the Uri of its row; both are read
                // inside the task, on the executor thread.
                YYMessage entity = (YYMessage) param[0];
                final Uri dataUri = (Uri) param[1];
                YYMessageContent content = entity.getChatContent();
                ResHttpCallBack.ResDownloadCallBack resDownloadCallBack = new ResHttpCallBack.ResDownloadCallBack() {

                    @Override
                    public void onSuccess(String newDownloadFilePath) {
                        YYIMLogger.d("newDownloadFilePath:" + newDownloadFilePath);
                        ContentValues values = new ContentValues();
                        values.put("res_status", YYMessage.RESSTATE_SUCCESS);
                        // Image results go to res_thumb_local, since images are downloaded as
                        // thumbnails below; other types fill res_local.
                        if (entity.getType() == YYMessage.CONTENT_IMAGE) {
                            values.put("res_thumb_local", newDownloadFilePath);
                        } else {
                            values.put("res_local", newDownloadFilePath);
                        }
                        YYIMChatDBUtil.updateMessage(dataUri, values);
                    }

                    @Override
                    public void onFailure(Request request, Throwable error) {

                        YYIMLogger.d(TAG, "资源下载失败!",error);
                        ContentValues values = new ContentValues();
                        // Failure records only res_status and leaves the local path columns as
                        // they were.
                        values.put("res_status", YYMessage.RESSTATE_FAILD);
                        YYIMChatDBUtil.updateMessage(dataUri, values);
                    }

                    @Override
                    public void onProgress(int progress, int total) {

                    }

                };

                try {
                    MessageResDownloadTask task = new MessageResDownloadTask();
                    // Image content requests the thumbnail variant by attachId and extension; all
                    // other types ask for DOWNLOAD_COMPRESS.
                    if (content.getType() == YYMessage.CONTENT_IMAGE) {
                        task.downLoad(YYIMChat.getInstance().getAppContext(), content.getAttachId(),
                                content.getFileExtension(), entity.getType(), MessageResDownloadTask.DOWNLOAD_THRUMB, resDownloadCallBack);
                    } else {
                        task.downLoad(YYIMChat.getInstance().getAppContext(), content.getAttachId(),
                                content.getFileExtension(), entity.getType(), MessageResDownloadTask.DOWNLOAD_COMPRESS, resDownloadCallBack);
                    }
                } catch (Exception e) {
                    YYIMLogger.d(TAG, "资源下载失败!",e);
                }
            }
        });
    }

}
