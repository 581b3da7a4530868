/*
 * Uploads the local file behind a media message on one background daemon thread, with at most 100
 * uploads waiting. upload wraps the message and callback in a MessageUpload task. The worker takes
 * tasks in order, and each task passes the file, target id and flags to the single
 * MessageResUploadTask this manager owns. The result reaches the caller's callback as onSuccess
 * with the attachment id, or as onError with code 2001. getInstance creates the shared manager and
 * starts its worker once.
 */
package com.galnovex.sns.im.core.manager.message;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;

public class MessageUploadManage {
    public static final String TAG = MessageUploadManage.class.getSimpleName();
    /** 上传消息队列最大数量限制 **/
    public static final int MAX_UPLOAD_SIZE = 100;

    private ArrayBlockingQueue<Runnable> queue;
    private volatile boolean done = false;
    private Thread executeThread;

    /**
     * One upload helper shared by every queued upload of this manager.
     */
    private MessageResUploadTask resUploadTask;

    private static MessageUploadManage instance;

    public static synchronized MessageUploadManage getInstance() {
        if (instance == null) {
            instance = new MessageUploadManage();
            instance.startUp();
        }
        return instance;
    }

    private MessageUploadManage() {
        queue = new ArrayBlockingQueue<Runnable>(MAX_UPLOAD_SIZE);
        resUploadTask = new MessageResUploadTask();
        executeThread = new Thread("MessageUploadManage") {
            public void run() {
                executeUpload(this);
            }
        };
        executeThread.setDaemon(true);
    }

    /**
     * Unlike MessageSendManage.send, this does not check isShunDown before queueing. If the queue
     * is full, the upload is dropped and the callback receives an error.
     */
    public void upload(YYMessage yyMessage,final YYIMCallBack<String> yyimCallBack) {
        // 将消息资源上传未处理任务添加到处理队列
        if (!addRunnable(new MessageUpload(yyMessage, yyimCallBack)) && yyimCallBack != null) {
            yyimCallBack.onError(2001, "上传失败");
        }
    }

    public boolean addRunnable(Runnable runnable) {
        // 判断当前消息队列是否达到最大限制
        if (!queue.offer(runnable)) {
            YYIMLogger.d(TAG, "消息到达最大限制数量" + MAX_UPLOAD_SIZE);
            return false;
        }
        return true;
    }

    public void shunDown() {
        this.done = true;
        executeThread.interrupt();
        // The next getInstance call then builds a new manager with a new queue and worker.
        instance = null;
    }

    public boolean isShunDown() {
        return done;
    }


    /**
     * Only starts the thread made by the constructor; getInstance calls it once for each new
     * manager.
     */
    public void startUp() {
        executeThread.start();
    }

    private void executeUpload(Thread thisThread) {
        // Loops until done is set or this thread is no longer the manager's worker, running one
        // upload at a time.
        while (!done && executeThread == thisThread) {
            Runnable upload = nextUpload();
            if (upload != null) {
                try {
                    upload.run();
                } catch (RuntimeException e) {
                    YYIMLogger.d(TAG, e);
                }
            }
        }
    }

    private Runnable nextUpload() {
        if (done) {
            return null;
        }
        Runnable upload = null;
        try {
            upload = queue.take();
        } catch (InterruptedException e) {
            YYIMLogger.d(TAG, e);
        }

        return upload;
    }


    private class MessageUpload implements Runnable {

        YYMessage yyMessage;
        YYIMCallBack<String> yyimCallBack;

        public MessageUpload(YYMessage yyMessage, YYIMCallBack yyimCallBack) {
            this.yyMessage = yyMessage;
            this.yyimCallBack = yyimCallBack;
        }

        @Override
        public void run() {
            YYMessageContent content = this.yyMessage.getChatContent();
            // MessageSender.check has already required res_local to be non-empty before a media
            // message is queued here.
            String filePath = this.yyMessage.getRes_local();
            String chatGroupId = this.yyMessage.getToId();
            File file = new File(filePath);
            // The fourth argument is true when getOriginal() is 0, and the fifth is true only for
            // image messages.
            resUploadTask.upload(file, chatGroupId, "", content.getOriginal() == 0,
                    ( yyMessage.getType().equals(YYMessage.CONTENT_IMAGE) ), // 消息类型包含图片消息
                    yyMessage.isGroupChat(),
                    new ResHttpCallBack.ResUploadCallBack() {

                @Override
                public void onSuccess(String attachId) {

                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(attachId);
                    }
                }

                        // Progress is not passed on to the caller.
                        @Override
                        public void onProgress(int progress, int total) {

                        }

                        @Override
                public void onFailure(Request request, Throwable throwable) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onError(2001, "上传失败");
                    }
                }
            });
        }
    }

}
