/*
 * Runs outgoing message work on one background daemon thread, in the order it was queued. send and
 * resend wrap their arguments in SendMessage or ResendMessage and offer them to a queue that holds
 * at most 100 tasks. The worker takes each task, and the task picks a sender by content type
 * through createMessageSender and hands the message to it. getInstance creates and starts the
 * shared manager. shunDown stops the worker and clears the shared instance, and startUp can later
 * start a fresh worker thread on the same object.
 */
package com.galnovex.sns.im.core.manager.message;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.manager.message.sender.CommMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.MessageSender;
import com.galnovex.sns.im.core.manager.message.sender.common.CustomMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.common.ShareMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.common.TextMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.common.VoipMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.media.AudioMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.media.FileMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.media.ImageMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.media.LocationMessageSender;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.concurrent.ArrayBlockingQueue;

public class MessageSendManage {
    public static final String TAG = MessageSendManage.class.getSimpleName();
    /** 上传消息队列最大数量限制 **/
    public static final int MAX_UPLOAD_SIZE = 100;

    private ArrayBlockingQueue<Runnable> queue;
    /**
     * Volatile so the worker sees shunDown's change without locking; both the loop and nextUpload
     * read it.
     */
    private volatile boolean done = false;
    /**
     * The worker this manager currently owns; executeUpload exits once this field points at a
     * different thread.
     */
    private Thread executeThread;

    private static MessageSendManage instance;

    /**
     * Synchronized so two first callers cannot build two managers; the first call also starts the
     * worker, so later calls never start it again.
     */
    public static synchronized MessageSendManage getInstance() {
        if (instance == null) {
            instance = new MessageSendManage();
            instance.startUp();
        }
        return instance;
    }

    private MessageSendManage() {
        queue = new ArrayBlockingQueue<Runnable>(MAX_UPLOAD_SIZE);

        // The thread passes itself in so executeUpload can tell whether it is still the current
        // worker.
        executeThread = new Thread("MessageSendManage") {
            public void run() {
                executeUpload(this);
            }
        };
        // Daemon, so a worker blocked in take() does not keep the JVM alive.
        executeThread.setDaemon(true);
    }

    public void send(String chatGroupId, YYMessageContent content, String chatType, final YYIMCallBack ymCallBack) {

        // A manager that was shut down is restarted before queueing, so the task has a worker to
        // run it.
        if (isShunDown()) {
            startUp();
        }

        // 将发送消息的任务添加到消息处理队列
        if (!addRunnable(new SendMessage(chatGroupId, content, chatType, ymCallBack)) && ymCallBack != null) {
            ymCallBack.onError(1001, "消息到达最大限制数量" + MAX_UPLOAD_SIZE);
        }
    }

    public void resend(YYMessage yyMessage){
        if (isShunDown()) {
            startUp();
        }
        addRunnable(new ResendMessage(yyMessage));
    }

    /**
     * offer does not wait: with 100 tasks already waiting, the task is dropped and false is
     * returned. send reports this to its callback; resend has none.
     */
    public boolean addRunnable(Runnable runnable) {
        // 判断当前消息队列是否达到最大限制
        if (!queue.offer(runnable)) {
            YYIMLogger.d(TAG, "消息到达最大限制数量" + MAX_UPLOAD_SIZE);
            return false;
        }
        return true;
    }


    /**
     * Sets the flag and interrupts the worker, so one waiting in take() wakes up and ends.
     */
    public void shunDown() {
        this.done = true;
        // Clearing the shared reference makes the next getInstance build and start a new manager
        // with its own queue.
        instance = null;
        executeThread.interrupt();
    }

    public boolean isShunDown() {
        return done;
    }


    public void startUp() {
        done = false;
        // A Thread object can be started only once, so a worker that has already run is replaced
        // by a new one; the first startUp after construction uses the thread the constructor made.
        if (executeThread.getState() != Thread.State.NEW) {
            executeThread = new Thread("MessageSendManage") {
                public void run() {
                    executeUpload(this);
                }
            };
            executeThread.setDaemon(true);
        }
        executeThread.start();
    }

    private void executeUpload(Thread thisThread) {
        // Besides done, the identity check stops an older worker once startUp has put a new thread
        // in executeThread.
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

    /**
     * Returns a new sender on each call because MessageSender keeps the message it is working on
     * in a field. Unlisted types fall to CommMessageSender, whose inherited check still rejects
     * types it does not list.
     */
    public static MessageSender createMessageSender(int MessageContentType)
    {
        MessageSender msgSender;

        switch (MessageContentType)
        {
            case YYMessage.CONTENT_TEXT:
                msgSender = new TextMessageSender();
                break;
            case YYMessage.CONTENT_FILE:
                msgSender = new FileMessageSender();
                break;
            case YYMessage.CONTENT_IMAGE:
                msgSender = new ImageMessageSender();
                break;
            case YYMessage.CONTENT_AUDIO:
                msgSender = new AudioMessageSender();
                break;
            case YYMessage.CONTENT_LOCATION:
                msgSender = new LocationMessageSender();
                break;
            case YYMessage.CONTENT_SHARE:
                msgSender = new ShareMessageSender();
                break;
            case YYMessage.CONTENT_CUSTOM:
                msgSender = new CustomMessageSender();
                break;
            case YYMessage.CONTENT_VOIP:
                msgSender = new VoipMessageSender();
                break;
            default:
                msgSender = new CommMessageSender();
                break;
        }

        return msgSender;
    }

   /**
    * Carries the arguments of one send call until the worker runs it; the sender is chosen only at
    * run time, from content.getType().
    */
   private class SendMessage implements Runnable {

        private final YYIMCallBack ymCallBack;
        private final String chatGroupId;
        private final String chatType;
        private final YYMessageContent content;

        public SendMessage(String chatGroupId, YYMessageContent content, String chatType, final YYIMCallBack ymCallBack) {
            super();
            this.chatGroupId = chatGroupId;
            this.content = content;
            this.chatType = chatType;
            this.ymCallBack = ymCallBack;
        }

        @Override
        public void run() {
            MessageSender msgSender = createMessageSender(content.getType());
            msgSender.send(chatGroupId,content,chatType,ymCallBack);

        }


    }

    /**
     * Like SendMessage but for a message that already exists; the sender reuses yyMessage instead
     * of building a new one.
     */
    private class ResendMessage implements Runnable{

        private final YYMessage yyMessage;

        public ResendMessage( YYMessage yyMessage) {
            super();
            this.yyMessage = yyMessage;

                    }

        @Override
        public void run() {
            MessageSender msgSender = createMessageSender(yyMessage.getType());
            msgSender.resend(yyMessage);
        }
    }
}
