/*
 * Turns incoming chat messages into Android status-bar notifications plus sound and vibration
 * alerts. notifyChatMsg applies the user's reminder and do-not-disturb settings, then calls
 * sendNotification only while the app is in the background and notifyOnNewMsg in either case.
 * sendNotification works in one of two modes. With preview on, it posts one notification per
 * sender, keyed by a hash of the sender id and tracked in requestCodes. With preview off, it posts
 * a single summary under DEFAULT_REQUEST_CODE. Each mode cancels the other's notifications, and an
 * optional listener from the settings can override the title, text, icon and tap intent.
 */
package com.galnovex.sns.im.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.YYMessageNotifyListener;

import java.util.HashSet;
import java.util.Set;

public class YYIMNotifier {
    private static final String TAG = YYIMNotifier.class.getSimpleName();

    /**
     * Display labels for message types; index 5 is a template whose %1 and %2 are replaced with
     * the sender count and message count, so 2 senders and 5 messages give 2个联系人发来5条消息.
     */
    private static final String[] NOTIFY_MESSAGE = {"发来一段文字", "[图片]", "[语音]", "[文件]", "[位置]",
            "%1个联系人发来%2条消息", "[多图文消息]", "[单图文消息]", "[分享消息]",
            "[视频聊天消息]", "[自定义消息]"};

    private Context appContext;
    private NotificationManager notificationManager;
    private YYMessageNotifyListener messageNotifyListener;

    /**
     * The one notification id used for the summary in no-preview mode; cancelDefaultNotification
     * removes it when preview mode posts per-sender notifications.
     */
    private int DEFAULT_REQUEST_CODE = 6292872;

    /**
     * Ids of the per-sender notifications posted in preview mode, kept so cancelNotificaton can
     * remove them before a summary is posted.
     */
    private Set<Integer> requestCodes = new HashSet<Integer>();
    private String appName;
    private String packageName;
    /**
     * Created lazily on the first sound alert and reused after that; release frees it and sets it
     * back to null.
     */
    private MediaPlayer ringtone = null;
    private Vibrator vibrator = null;
    /**
     * Built eagerly when the class loads, so the constructor runs then and needs YYIMChat to
     * already hold the application context.
     */
    private static YYIMNotifier instance = new YYIMNotifier();

    private YYIMNotifier() {
        appContext = YYIMChat.getInstance().getAppContext();
        notificationManager = (NotificationManager) appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The listener is read once here; every later override lookup uses this captured value.
        messageNotifyListener = YYIMChatManager.getInstance().getYmSettings()
                .getMessageNotifyListener();

        appName = (String) appContext.getApplicationInfo().loadLabel(
                appContext.getPackageManager());
        packageName = appContext.getPackageName();
        vibrator = (Vibrator) appContext
                .getSystemService(Context.VIBRATOR_SERVICE);

    }

    public static synchronized YYIMNotifier getInstance() {
        return instance;
    }


    /**
     * Synchronized on the singleton so the mode choice, the requestCodes set and the
     * cancel-then-post steps in sendNotification don't interleave across threads.
     */
    public synchronized void notifyChatMsg(YYMessage message) {
        boolean isNewmsgRemind = YYIMChatManager.getInstance().getYmSettings().isNewmsgRemind(); //获取新消息是否提醒的设置
        boolean isGroupChat = message.isGroupChat(); // 是否群聊
        boolean isChatGroupMsgDistub = YYIMChatManager.getInstance().IsChatGroupMsgNoDistub(message.getFromId()); // 该群消息是否是免打扰群Id
        boolean isChatMsgDistub = YYIMChatManager.getInstance().IsChatMsgNoDistub(message.getFromId()); // 该消息是否是免打扰Id
        boolean isAppRunningBackground = !JUMPHelper.isAppRunningForeground(appContext); // app是否在后台
        if (isNewmsgRemind) { // 新消息提醒
            // Group messages are checked against the group do-not-disturb list and other messages
            // against the chat list, both by the sender id.
            if ((!isGroupChat && !isChatMsgDistub) || (isGroupChat && !isChatGroupMsgDistub)) { // 该消息没有 勿扰提醒
                if (isAppRunningBackground) { // app 在后台也要 提醒
                    YYIMLogger.d(TAG,"send notification!");
                    sendNotification(message); // 发送Notification Notifi
                }
                // Sound and vibration still run while the app is in the foreground; only the
                // status-bar notification is limited to the background.
                notifyOnNewMsg(); // 声音 震动提醒
            }

        }
    }

    private void sendNotification(YYMessage message) {

        try {
            // A null or empty title from the listener is replaced by the app label in both
            // branches below.
            String notificationTitle = getNotifiTitle(message);
            String notifiContent = null;

            int requestCode = 0;
            if (YYIMChatManager.getInstance().getYmSettings().isNewmsgPreview()) {

                String oppo_name;

                // Picks the name prefix for the built-in text: group chats use the member given by
                // getOppoId, while public-account and roster chats look up the sender id; a failed
                // lookup leaves an empty prefix.
                if (message.isGroupChat()) {
                    YYUser groupMember = YYIMChatManager.getInstance()
                            .queryUser(message.getOppoId());
                    if(groupMember != null) {
                        oppo_name = groupMember.getName() + ":";
                    }else{
                        oppo_name = "";
                    }
                } else if (message.isSystemChat()) {
                    oppo_name = "系统消息:";
                } else if(message.isPubAccountChat()){
                    YYPubAccount pubAccount = YYIMChatManager.getInstance().queryPubAccount(message.getFromId());
                    if(pubAccount != null){
                        oppo_name = pubAccount.getName() + ":";
                    }else{
                        oppo_name = "";
                    }
                } else {
                    YYRoster roster = YYIMRosterManager.getInstance()
                            .getRosterById(message.getFromId());
                    if(roster != null){
                        oppo_name = roster.getName() + ":";
                    }else{
                        oppo_name = "";
                    }
                }

                if (TextUtils.isEmpty(notificationTitle)) {
                    notificationTitle = appName;
                }

                notifiContent = getNotifiMessage(message);
                // Built-in text is used only when the listener returns nothing; for example an
                // image from a roster contact named Li gives Li:[图片], while a type outside the
                // switch leaves just the prefix.
                if (TextUtils.isEmpty(notifiContent)) {
                    notifiContent = oppo_name;
                    switch (message.getType()) {
                        case YYMessage.CONTENT_TEXT: // 文字
                            notifiContent += message.getChatContent().getMessage();
                            break;
                        case YYMessage.CONTENT_IMAGE: // 图片
                            notifiContent += NOTIFY_MESSAGE[1];
                            break;
                        case YYMessage.CONTENT_AUDIO: // 语音
                            notifiContent += NOTIFY_MESSAGE[2];
                            break;
                        case YYMessage.CONTENT_FILE: // 文件
                            notifiContent += NOTIFY_MESSAGE[3];
                            break;
                        case YYMessage.CONTENT_LOCATION: // 位置
                            notifiContent += NOTIFY_MESSAGE[4];
                            break;
                        case YYMessage.CONTENT_BATCH_MIXED: // 多图文
                            notifiContent += NOTIFY_MESSAGE[6];
                            break;
                        case YYMessage.CONTENT_SINGLE_MIXED: // 单图文
                            notifiContent += NOTIFY_MESSAGE[7];
                            break;
                        case YYMessage.CONTENT_SHARE: // 分享
                            notifiContent += NOTIFY_MESSAGE[8];
                            break;
                        case YYMessage.CONTENT_VOIP: // 视频聊天
                            notifiContent += NOTIFY_MESSAGE[9];
                            break;
                        case YYMessage.CONTENT_CUSTOM: // 自定义
                            notifiContent += NOTIFY_MESSAGE[10];
                            break;
                    }
                }

                // The same sender id always maps to the same notification id, so a newer message
                // from that sender replaces its earlier notification instead of stacking.
                requestCode = getRequestCode(message.getFromId());
                requestCodes.add(requestCode);
                // Removes the summary so the two modes are not shown side by side.
                cancelDefaultNotification();
            } else {
                if (TextUtils.isEmpty(notificationTitle)) {
                    notificationTitle = appName;
                }

                // Counts come from the chat database, so the summary reflects all new messages,
                // not just this one.
                int userNum = YYIMChatDBUtil.queryNewNotifyUserCount();
                int notificationNum = YYIMChatDBUtil.queryNewMessageCount();

                notifiContent = getNotifiTotal(message, userNum, notificationNum);
                if (TextUtils.isEmpty(notifiContent)) {
                    notifiContent = NOTIFY_MESSAGE[5]
                            .replaceFirst("%1", String.valueOf(userNum))
                            .replaceFirst("%2",
                                    Integer.toString(notificationNum));
                }

                requestCode = DEFAULT_REQUEST_CODE;

                // Clears the per-sender notifications recorded in requestCodes before the single
                // summary is posted.
                cancelNotificaton();
            }

            // Without a listener intent, tapping opens the app's launcher activity.
            Intent notifyIntent = getNotifiIntent(message);
            if (notifyIntent == null) {
                notifyIntent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
            }

            Notification notification;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    appContext)
                    .setSmallIcon(getIcon(), getIconLevel())
                    .setWhen(System.currentTimeMillis()).setAutoCancel(true);


            // The request code matches the notification id, giving one pending intent per sender;
            // FLAG_UPDATE_CURRENT lets a later message replace the extras of the stored intent for
            // that code.
            PendingIntent contentIntent = PendingIntent.getActivity(
                    appContext, requestCode, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentTitle(notificationTitle);
            builder.setTicker(notifiContent);
            builder.setContentText(notifiContent);
            builder.setContentIntent(contentIntent);
            notification = builder.build();
            notificationManager.notify(requestCode, notification);

        } catch (Exception e) {
            // Any failure while building or posting is only logged, so that message produces no
            // notification.
            YYIMLogger.d(e.getMessage());
        }
    }

    private int getIconLevel() {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationIconLevel();
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }

        // Level 0 is used when there is no listener or the listener throws.
        return 0;
    }

    private int getIcon() {
        if (messageNotifyListener != null) {
            try {
                int icon = messageNotifyListener.getNotificationIcon();
                // A listener value of 0 means no custom icon, so the application icon is used; the
                // same happens when the listener throws.
                return icon == 0 ? appContext.getApplicationInfo().icon : icon;
            } catch (Exception e) {
                YYIMLogger.d(e);
                return appContext.getApplicationInfo().icon;
            }
        } else {
            return appContext.getApplicationInfo().icon;
        }
    }

    /**
     * This and the three helpers below return null when no listener is set or the listener throws,
     * and sendNotification treats null as a cue to use its built-in default.
     */
    private String getNotifiTitle(YYMessage message) {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationTitle(message);
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }

        return null;
    }

    private String getNotifiTotal(YYMessage message, int userNum, int msgNum) {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationTotal(message, userNum, msgNum);
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }

        return null;
    }

    private String getNotifiMessage(YYMessage message) {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationMessage(message);
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }

        return null;
    }

    private Intent getNotifiIntent(YYMessage message) {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationResponse(message);
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }

        return null;
    }

    private long lastNotifiyTime;

    public void notifyOnNewMsg() {
        try {
            // Alerts are throttled to one per 3000 ms; the timestamp is only updated when an alert
            // runs, so messages at 0, 2000 and 3500 ms alert at 0 and 3500 only.
            if (System.currentTimeMillis() - lastNotifiyTime < 3000) {
                // received new messages within 3 seconds, skip play ringtone
                return;
            }
            lastNotifiyTime = System.currentTimeMillis();

            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            // Both start true, so a ringer mode outside the three cases below allows both sound
            // and vibration.
            boolean isSoundWork = true;
            boolean isVibrateWork = true;
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    isSoundWork = false;
                    isVibrateWork = false;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    isSoundWork = false;
                    isVibrateWork = true;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    isSoundWork = true;
                    isVibrateWork = true;
                    break;
            }

            // Vibrates only when both the device ringer mode and the user's vibration setting
            // allow it.
            if (isVibrateWork && YYIMChatManager.getInstance().getYmSettings().isNewmsgVibration()) {
                vibrator.vibrate(500);
            }

            if (isSoundWork && YYIMChatManager.getInstance().getYmSettings().isNewmsgRingmode()) {
                if (ringtone == null) {
                    ringtone = new MediaPlayer();
                }

                // stop a ringtone that is still playing
                if (ringtone.isPlaying()) {
                    ringtone.stop();
                }

                Uri newmsgRingUri = YYIMChatManager.getInstance().getYmSettings().getNewmsgRingUri();
                // With no custom ring in the settings, falls back to the system default
                // notification sound; if that is also unavailable, nothing plays.
                if (newmsgRingUri == null) {
                    newmsgRingUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }

                if (newmsgRingUri != null) {
                    // reset returns the player to the idle state that MediaPlayer requires before
                    // setDataSource, whatever state the previous alert left it in.
                    ringtone.reset();
                    ringtone.setDataSource(appContext, newmsgRingUri);
                    // prepare is synchronous, so loading the sound happens on the calling thread
                    // before start.
                    ringtone.prepare();
                    ringtone.start();
                } else {
                    YYIMLogger.d(TAG, "cant get ringtone");
                }
            }
        } catch (Exception e) {
            // Errors from audio setup or playback are logged and that alert is dropped.
            YYIMLogger.d(TAG, e);
        }
    }

    /**
     * 取消通知
     */
    void cancelNotificaton() {
        // 取消所有通知，使用全新的通知提示
        if (notificationManager != null) {
            for (int requestCode : requestCodes) {
                notificationManager.cancel(requestCode);
            }
        }
    }

    /**
     * 清理 ringtone
     */
    public void release() {
        // After release the field is null, so the next sound alert in notifyOnNewMsg builds a new
        // player.
        if (ringtone != null){
            ringtone.release();
            ringtone = null;
        }

    }

    /**
     * 取消默认的
     */
    void cancelDefaultNotification() {
        // Removes only the summary notification; per-sender notifications stay visible.
        notificationManager.cancel(DEFAULT_REQUEST_CODE);
    }

    private int getRequestCode(String chatgroupId) {
        return chatgroupId.hashCode();
    }

}
