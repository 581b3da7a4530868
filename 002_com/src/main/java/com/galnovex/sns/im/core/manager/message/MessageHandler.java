/*
 * Turns chat packets into stored YYMessage rows, whether they arrive live on the connection or
 * come from two HTTP history services. monitor() registers two listeners. The chat listener sends
 * each live packet to processMessage with isNotify true. The notify listener answers a
 * MessageNotifyPacket by paging through loadOffLineMessage, which stores each packet with isNotify
 * false, then acknowledges and saves the new message version. Group history is fetched separately
 * by getBigChatGroupOffLineMessage, starting from the highest group version already stored. The
 * saved message version in the settings is written both at the end of offline paging and by
 * processMessageVersion, which runs on a single-thread executor that also owns the buffer of
 * out-of-order versions.
 */
package com.galnovex.sns.im.core.manager.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.entity.YYHistroyItem;
import com.galnovex.sns.im.entity.YYHistroyList;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.content.YYVoipPubAccountContent;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageCarbonPacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;
import com.galnovex.uap.sns.protocol.packet.message.PubAccountMessagePacket;
import com.galnovex.uap.sns.protocol.parser.ParserFactory;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jump.JUMPException;
import org.jump.PacketListener;
import org.jump.filter.JumpPacketFilter;
import org.jump.filter.JumpReplyFilter;
import org.jump.filter.OrJumpFilter;
import org.jump.util.StringUtils;

public class MessageHandler extends PacketHandler {

    private static final String TAG = MessageHandler.class.getSimpleName();

    /**
     * Only instance, reached through getInstance(); the private constructor blocks any other.
     */
    private static final MessageHandler instance = new MessageHandler();

    /**
     * One worker thread, so processMessageVersion tasks run one at a time in submit order, and the
     * version buffer is only touched from that thread.
     */
    private ExecutorService pool = Executors.newSingleThreadExecutor();

    /**
     * Ascending buffer of packet versions that arrived before the version just after the saved
     * one, held until the gap is filled.
     */
    private ArrayList<Long> messageVersionArray = new ArrayList<Long>();

    public static MessageHandler getInstance() {
        return instance;
    }

    private MessageHandler() {
    }

    /**
     * Unregisters both listeners that monitor() adds, so neither chat packets nor offline
     * notifications reach this handler afterwards.
     */
    @Override
    public void cancelMonitor() {
        JUMPManager.getInstance().getConnection().removePacketListener(chatListener);
        getConnect().removePacketListener(offLineMessageListener);
    }

    /**
     * The offline listener reacts only to MessageNotifyPacket, and each such packet restarts
     * offline paging from offset 0.
     */
    @Override
    public void monitor() {
        addMessageListener();
        getConnect().addPacketListener(offLineMessageListener, new JumpReplyFilter(MessageNotifyPacket.class));
    }

    /**
     * Returns the highest BIG_GROUP_VERSION stored for this group and this local account, or 0
     * when the cursor has no row, e.g. before any message of the group has been stored.
     */
    private static int getMaxGroupVersion(String chatGroupId) {
        String withAccountId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        // Anonymous sessions store their rows under a fixed self id, so the lookup must use that
        // id instead of the user's full id.
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            withAccountId = "anonymousUserId/ANONYMOUS";
        }
        Cursor cursor = null;
        int maxVersion = 0;
        try {
            // The selection text ends in a group by on group_chat_id, so the aggregate comes back
            // as one row for this group.
            cursor = YYIMDBHandler.getInstance().query(MessageDBTable.CONTENT_URI,
                    new String[]{"max(BIG_GROUP_VERSION)"}, "self_id=? and group_chat_id=? ) group by (group_chat_id",
                    new String[]{withAccountId, JUMPHelper.getFullId(chatGroupId)},
                    null
            );

            final ArrayList<Integer> histroyItems = new ArrayList<Integer>();
            if (cursor.moveToNext()) {
                maxVersion = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxVersion;
    }

    /**
     * Fetches one page of group history (at most 100 items from offset start) newer than the
     * locally stored maximum version. Each page is stored through processMessage without receipts
     * or per-message notifications. If the server reports more items, the next page is fetched on
     * a new thread. Any exception while parsing or storing a page, including a content type that
     * ContentType.valueOf does not know, stops that page with only a log entry, and no further
     * page is requested.
     */
    public static void getBigChatGroupOffLineMessage(final String mucId, final int start) {
        String historyServer = YYIMChatManager.getInstance().getYmSettings().getGroupMessageVersionServer();
        final BaseBuilder builder = YYHttpClient.get().url(historyServer);
        String token = YYIMPreferenceConfig.getInstance().getString("TOKEN", "");
        // The version is read again on every page, so it reflects whatever group rows earlier
        // pages have stored by the time of the call.
        builder.addParams("token", token)
                .addParams("mucId", JUMPHelper.getFullId(mucId))
                .addParams("version", String.valueOf(getMaxGroupVersion(mucId)))
                .addParams("resource", "android-v2.4")
                .addParams("start", String.valueOf(start))
                .addParams("size", String.valueOf(100))
                .addParams("beforeJoin", String.valueOf(false));
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d(TAG, e);
            }

            @SuppressWarnings("WrongConstant")
            @Override
            public void onSuccess(String result) {
                try {
                    YYHistroyList yyHistroyList = JSON.parseObject(result, YYHistroyList.class);
                    YYIMLogger.d(TAG, "count:" + yyHistroyList.getTotal() + "size:" + yyHistroyList.getSize() + "start:" + yyHistroyList.getStart());

                    // Paging test. For example, with total 250, start 0 and size 100, 250 > 100
                    // fetches from 100. 250 > 200 then fetches from 200. At start 200, 250 is not
                    // greater than 300, so the else branch stores the last page and stops.
                    if (yyHistroyList.getTotal() > yyHistroyList.getSize() + yyHistroyList.getStart()) {

                        if (yyHistroyList.getItems() != null) {
                            for (YYHistroyItem yyHistroyItem : yyHistroyList.getItems()) {
                                // The from address is the group id plus "/" plus the sender, so
                                // processMessage's group branch can take the sender back out of
                                // the resource part.
                                MUCMessagePacket mucMessagePacket = new MUCMessagePacket(yyHistroyItem.getPacketId(),
                                        JUMPHelper.processChatGroupId(mucId) + "/" + yyHistroyItem.getSender(), YYIMSessionManager.getInstance().getUserId(),
                                        AbstractMessagePacket.ContentType.valueOf(yyHistroyItem.getContentType()),
                                        yyHistroyItem.getContent(),
                                        true, Long.valueOf(yyHistroyItem.getDateline()));
                                long version = yyHistroyItem.getVersion();
                                mucMessagePacket.setPacketVersion(version);
                                // isNotify false means no read receipt is sent and no per-message
                                // chat notification is raised; the bulk notifiers below run once
                                // per page instead.
                                getInstance().processMessage(mucMessagePacket, false);
                            }
                            YYIMDBNotifier.getInstance().notifyMessageUpdate();
                            YYIMDBNotifier.getInstance().notifyRecentChatChange();
                            YYIMNotifier.getInstance().notifyOnNewMsg();
                        }

                        // The next request is started from a fresh thread, not from inside this
                        // callback.
                        new Thread() {
                            @Override
                            public void run() {
                                getBigChatGroupOffLineMessage(mucId, yyHistroyList.getSize() + yyHistroyList.getStart());
                            }
                        }.start();

                    } else {
                        if (yyHistroyList.getItems() != null) {
                            for (YYHistroyItem yyHistroyItem : yyHistroyList.getItems()) {
                                MUCMessagePacket mucMessagePacket = new MUCMessagePacket(yyHistroyItem.getPacketId(),
                                        JUMPHelper.processChatGroupId(mucId) + "/" + yyHistroyItem.getSender(), YYIMSessionManager.getInstance().getUserId(),
                                        AbstractMessagePacket.ContentType.valueOf(yyHistroyItem.getContentType()),
                                        yyHistroyItem.getContent(),
                                        true, Long.valueOf(yyHistroyItem.getDateline()));
                                long version = yyHistroyItem.getVersion();
                                mucMessagePacket.setPacketVersion(version);
                                getInstance().processMessage(mucMessagePacket, false);
                            }
                            YYIMDBNotifier.getInstance().notifyMessageUpdate();
                            YYIMDBNotifier.getInstance().notifyRecentChatChange();
                            YYIMNotifier.getInstance().notifyOnNewMsg();
                        }
                    }
                } catch (Exception e) {
                    YYIMLogger.d(TAG, e);
                }

            }
        });
    }

    /**
     * Pages through the user's offline messages in steps of 100, starting at offset start. Each
     * page is decoded and stored on a new thread. When the last page is reached, the server is
     * acknowledged and the returned version is saved in the settings.
     */
    public void loadOffLineMessage(final int start) {
        String etpId = YYIMChatManager.getInstance().getYmSettings().getEtpKey();
        String appId = YYIMChatManager.getInstance().getYmSettings().getAppKey();
        String userName = YYIMSessionManager.getInstance().getUserId();
        // The endpoint path is built from the enterprise key, the app key and the user id, after
        // the configured message version server.
        String historyServer = YYIMChatManager.getInstance().getYmSettings().getMessageVersionServer() + "/" + etpId + "/" + appId + "/" + userName;
        final String token = YYIMPreferenceConfig.getInstance().getString("TOKEN", "");
        final BaseBuilder builder = YYHttpClient.get().url(historyServer);
        // version is the saved message version; ignoreConsumed follows the message sync setting.
        builder.addParams("token", token)
                .addParams("version", String.valueOf(YYIMChatManager.getInstance().getYmSettings().getMessageVersion()))
                .addParams("resource", "android-v2.4")
                .addParams("start", String.valueOf(start))
                .addParams("size", String.valueOf(100))
                .addParams("ignoreConsumed", String.valueOf(YYIMChatManager.getInstance().getYmSettings().isEnableMessageSync()));
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d(TAG, e);
            }

            @Override
            public void onSuccess(final String result) {

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Decoding and storing happen on this thread, not on the HTTP callback
                            // thread.
                            PacketList packetList = ParserFactory.getDefaultDecoder().decode(result);

                            YYIMLogger.d(TAG, "count:" + packetList.getCount() + "size:" + packetList.getSize() + "start:" + packetList.getStart());
                            if (packetList.getPackets() != null) {
                                for (JumpPacket packet : packetList.getPackets()) {
                                    try {
                                        // Each packet is stored on its own, so an SQLException on
                                        // one is logged and the loop moves on to the next. Any
                                        // other exception, such as a packet that is not an
                                        // AbstractMessagePacket, falls to the outer catch and ends
                                        // this page.
                                        processMessage((AbstractMessagePacket) packet, false);
                                    } catch (SQLException e) {
                                        YYIMLogger.d(TAG, e);
                                    }
                                }
                                YYIMDBNotifier.getInstance().notifyMessageUpdate();
                                YYIMDBNotifier.getInstance().notifyRecentChatChange();
                                YYIMNotifier.getInstance().notifyOnNewMsg();
                            }

                            // Same paging test as the group history: while count exceeds start
                            // plus size, request the next offset. That request is issued from this
                            // worker thread.
                            if (packetList.getCount() > packetList.getSize() + packetList.getStart()) {
                                loadOffLineMessage(packetList.getSize() + packetList.getStart());
                            } else {

                                // The ack must be sent before setMessageVersion below, because the
                                // old version it reports is the one the settings hold at this
                                // moment.
                                sendOffLineMessageAck(YYIMChatManager.getInstance().getYmSettings().getMessageVersion(), packetList.getVersion(), token);

                                YYIMChatManager.getInstance().getYmSettings().setMessageVersion(packetList.getVersion());
                            }
                        } catch (Exception e) {
                            YYIMLogger.d(TAG, e);
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Tells the server, by HTTP PUT, that the client has moved from oldVersion to newVersion. The
     * response body is ignored and errors are only logged.
     */
    public void sendOffLineMessageAck(long oldVersion, long newVersion, String token) {
        // Nothing has changed when the versions are equal (e.g. 40 and 40), so no request is made.
        if (oldVersion == newVersion) {
            return;
        }
        String etpId = YYIMChatManager.getInstance().getYmSettings().getEtpKey();
        String appId = YYIMChatManager.getInstance().getYmSettings().getAppKey();
        String userName = YYIMSessionManager.getInstance().getUserId();
        String url = YYIMChatManager.getInstance().getYmSettings().getMessageVersionServer() + "/" + etpId + "/" + appId + "/" + userName + "/ack";
        final BaseBuilder builder = YYHttpClient.put().url(url);
        builder.addParams("token", token)
                .addParams("oldversion", String.valueOf(oldVersion))
                .addParams("version", String.valueOf(newVersion))
                .addParams("resource", "android-v2.4");
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d(TAG, e);
            }

            @Override
            public void onSuccess(String result) {

            }
        });

    }

    /**
     * Reacts to the server's new-message notice by reloading offline messages from the first page.
     */
    private final PacketListener offLineMessageListener = new PacketListener() {
        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            if (packet instanceof MessageNotifyPacket) {
                loadOffLineMessage(0);
            }
        }
    };

    private final ChatListener chatListener = new ChatListener();

    /**
     * Removing the listener before adding it keeps repeated monitor() calls from registering
     * chatListener twice.
     */
    private void addMessageListener() {
        getConnect().removePacketListener(chatListener);
        // Builds an OR of four reply filters, so plain, group, public account and carbon message
        // packets all reach chatListener.
        JumpPacketFilter listenFilter = new JumpReplyFilter(MessagePacket.class);
        listenFilter = new OrJumpFilter(listenFilter, new JumpReplyFilter(MUCMessagePacket.class));
        listenFilter = new OrJumpFilter(listenFilter, new JumpReplyFilter(PubAccountMessagePacket.class));
        listenFilter = new OrJumpFilter(listenFilter, new JumpReplyFilter(MessageCarbonPacket.class));
        getConnect().addPacketListener(chatListener, listenFilter);
    }

    /**
     * Handles live packets, so processMessage runs with isNotify true and may send receipts and
     * chat notifications.
     */
    private class ChatListener implements PacketListener {
        public void processPacket(JumpPacket stanza) throws JUMPException.NotConnectedException {

            // The filter passes only message packet classes, but the cast is still guarded here.
            if (!(stanza instanceof AbstractMessagePacket)) {
                return;
            }
            AbstractMessagePacket message = (AbstractMessagePacket) stanza;
            processMessage(message, true);
        }
    }

    /**
     * Sends on a new thread so that processMessage is not held up by network I/O. A receipt goes
     * out only when the packet asks for one, addressed back to the packet's sender with its id.
     * Send failures are only logged.
     */
    private void sendMessageReceiptsPacket(final AbstractMessagePacket packet) {
        new Thread() {
            public void run() {
                if (packet.isReceipts()) {
                    MessageReceiptsPacket messageReceiptsPacket = new MessageReceiptsPacket(packet.getId(), "", packet.getFrom(), null);
                    try {
                        JUMPManager.getInstance().getConnection().sendPacket(messageReceiptsPacket);
                    } catch (Exception e) {
                        YYIMLogger.d(TAG, e);
                    }
                }
            }
        }.start();

    }

    /**
     * A packet without an id is never reported as a duplicate. Otherwise the answer comes from
     * whether the database already holds a message with that pid.
     */
    private boolean checkDuplicate(String pid) {
        if (TextUtils.isEmpty(pid)) {
            return false;
        }

        return YYIMChatDBUtil.isMessageReceived(pid);
    }

    /**
     * Sets status 4 on this account's sent messages in the conversation with oppoId. Only messages
     * whose status is at least STATE_SENT_OR_READ and whose date is no later than the given date
     * are changed.
     */
    private int batchUpdateMessageToReaded(String oppoId, long date) {
        String localId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(4)); //已读状态=4
        return YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI,
                values,
                "group_chat_id =? and status>=? and self_id = ? and date <= ? and direction =?",
                new String[]{JUMPHelper.getFullId(oppoId),
                        String.valueOf(YYMessage.STATE_SENT_OR_READ),
                        localId, String.valueOf(date), String.valueOf(YYMessage.DIRECTION_SEND)
                });
    }

    /**
     * Records a net meeting entry for public account messages whose other party is netconference.
     * For sent messages the other party is taken from toId, otherwise from fromId.
     */
    private void processVoipPubAccontMessage(YYMessage packet) {
        String fromId = "";
        if (packet.getDirection().equals(YYMessage.DIRECTION_SEND)) {
            fromId = JUMPHelper.getBareId(packet.getToId());
        } else {
            fromId = JUMPHelper.getBareId(packet.getFromId());
        }

        if (packet.getChat_type().equals("pubaccountchat") &&
                ("netconference".equals(fromId))) {
            // The content entity is given the group id, the message date and the current user
            // before the whole content object is saved.
            YYVoipPubAccountContent.ContentEntity item = packet.getChatContent().getYyVoipPubAccountContent().getContent();
            item.setChatGroupId(fromId);
            item.setMessageDate(packet.getDate());
            item.setUserId(YYIMSessionManager.getInstance().getUserId());
            YYIMChatDBUtil.insertOrUpdateNetMeetingRecord(packet.getChatContent().getYyVoipPubAccountContent());
        }
    }

    /**
     * Converts one packet into a YYMessage, stores it, and updates side state in this order:
     * meeting record, version tracking, auto-read marking and notification. It starts from a
     * received, STATE_NEW message. The packet class and sender then switch it to a sent message
     * for carbons and for the user's own group messages. isNotify is true only for live packets.
     */
    private void processMessage(AbstractMessagePacket packet, boolean isNotify) {
        String body = packet.getContent();
        // A packet without a body is dropped before any receipt is sent.
        if (TextUtils.isEmpty(body)) {
            return;
        }

        // The receipt goes out before the duplicate check, so a repeated live packet is still
        // acknowledged.
        if (isNotify) {
            // 发送回执消息
            sendMessageReceiptsPacket(packet);
        }

        //防止重复包过滤
        if (!StringUtils.isEmpty(packet.getId()) && checkDuplicate(packet.getId())) {
            YYIMLogger.d(TAG, "重复包过滤 pid :" + packet.getId());
            return;
        }

        String from = packet.getFrom();
        String resouce = "";
        // Anonymous senders all map to the same fixed resource, while own-account senders are
        // reduced to their bare id after their resource is saved.
        if (JUMPHelper.isAnonymousId(from)) {
            //匿名用户需要去掉资源号
            from = StringUtils.parseBareName(from) + "/" + "ANONYMOUS";
        } else if (JUMPHelper.isOwn(packet.getFrom())) {
            // The saved resource is stored on the message as res. Only own messages whose resource
            // contains android are discarded.
            resouce = StringUtils.parseResource(from);
            if (resouce.contains("android")) {
                //接收本机message同步消息过滤
                return;
            }
            from = StringUtils.parseBareName(from);
        }

        // The parsed content decides both the stored type and which branch of the storage switch
        // below runs.
        YYMessageContent chatContent = YYMessageContent.parseMessage(body, packet.getContentType());

        YYMessage chatBean = new YYMessage();
        chatBean.setPid(packet.getId());
        chatBean.setMessage(body);
        chatBean.setType(chatContent.getType());
        chatBean.setRes(resouce);
        chatBean.setDate(packet.getDateline());
        chatBean.setStatus(YYMessage.STATE_NEW);
        chatBean.setToId(YYIMSessionManager.getInstance().getUserId());
        chatBean.setDirection(YYMessage.DIRECTION_RECEIVE);
        chatBean.setOppoId(JUMPHelper.getBareId(from));

        //艾特me，我的部分
        if (chatContent.getAtUser() != null) {
            for (String userId : chatContent.getAtUser()) {
                // Only an entry whose bare id equals the current user id sets the at flag.
                if (JUMPHelper.getBareId(userId).equals(YYIMSessionManager.getInstance().getUserId())) {
                    chatBean.setAt(YYMessage.ATED);
                    break;
                }
            }
        }

        boolean isNetMeetingMessage = false;
        // A system sender takes precedence over the packet class. Its message is stored with
        // fromId IM and type systemchat.
        if (JUMPHelper.isSystemChat(from)) {
            chatBean.setFromId("IM");
            chatBean.setChat_type("systemchat");
        } else if (packet instanceof MessagePacket) {
            chatBean.setFromId(JUMPHelper.getBareId(from));
            chatBean.setChat_type("chat");
        } else if (packet instanceof MUCMessagePacket) {

            chatBean.setFromId(JUMPHelper.getBareId(from));
            chatBean.setChat_type("groupchat");

            // The group sender is the resource of the original from, cut at the first dot. For
            // example, alice.x.y becomes alice. A resource that starts with a dot stays whole
            // because firstDot must be above 0.
            String sender = StringUtils.parseResource(packet.getFrom());
            int firstDot = sender.indexOf(".");
            if (firstDot > 0) {
                sender = sender.substring(0, firstDot);
            }
            // A match with the account, the full account or the user id marks the message as the
            // user's own group message. isNetMeetingMessage is set for it, which later skips
            // auto-read and notification.
            if (YYIMSessionManager.getInstance().getAccount().equals(sender)
                    || YYIMSessionManager.getInstance().getFullAccount().equals(sender)
                    || YYIMSessionManager.getInstance().getUserId().equals(sender)) {
                // 同步自己发送的群消息
                chatBean.setStatus(YYMessage.STATE_SENT_OR_READ);
                chatBean.setDirection(YYMessage.DIRECTION_SEND);
                String temp = chatBean.getFromId();
                chatBean.setFromId(chatBean.getToId());
                chatBean.setToId(temp);
                isNetMeetingMessage = true;
            }

            // For group messages the opposite party is set to the sender, whichever branch was
            // taken above.
            chatBean.setOppoId(sender);
        } else if (packet instanceof PubAccountMessagePacket) {
            chatBean.setFromId(JUMPHelper.getBareId(from));
            chatBean.setChat_type("pubaccountchat");
        } else if (packet instanceof MessageCarbonPacket) {
            chatBean.setFromId(JUMPHelper.getBareId(from));
            // Only chat, groupchat and pubaccount types set a chat type here; any other type
            // leaves it as it is.
            if (packet.getType().equals(AbstractMessagePacket.Type.chat)) {
                chatBean.setChat_type("chat");
            } else if (packet.getType().equals(AbstractMessagePacket.Type.groupchat)) {
                chatBean.setChat_type("groupchat");
            } else if (packet.getType().equals(AbstractMessagePacket.Type.pubaccount)) {
                chatBean.setChat_type("pubaccountchat");
            }
            MessageCarbonPacket messageCarbonPacket = (MessageCarbonPacket) packet;
            // A carbon is a copy of the user's own outgoing message, so the receiver becomes both
            // toId and oppoId and the message is stored as sent.
            chatBean.setToId(JUMPHelper.getBareId(messageCarbonPacket.getReceiver()));
            chatBean.setStatus(YYMessage.STATE_SENT_OR_READ);
            chatBean.setDirection(YYMessage.DIRECTION_SEND);
            chatBean.setOppoId(chatBean.getToId());

            isNetMeetingMessage = true;

        }

        Uri ret = null;
        switch (chatContent.getType()) {
            // Files are stored with resource status new and no download is started.
            case YYMessage.CONTENT_FILE:
                chatBean.setRes_status(YYMessage.RESSTATE_NEW);
                YYIMChatDBUtil.addMessageToDB(chatBean, isNotify);
                break;
            // Image, audio and location are stored as in progress, and a download task receives
            // the message together with the Uri returned by the insert.
            case YYMessage.CONTENT_IMAGE:
            case YYMessage.CONTENT_AUDIO:
            case YYMessage.CONTENT_LOCATION:
                if (YYMessage.CONTENT_AUDIO == chatContent.getType()) {
                    chatBean.setSpecific_status(YYMessage.SPECIFIC_INITIAL);
                }
                chatBean.setRes_status(YYMessage.RESSTATE_PROGRESSING);
                ret = YYIMChatDBUtil.addMessageToDB(chatBean, isNotify);
                ResourceDownloadTask task = new ResourceDownloadTask();
                task.execute(chatBean, ret);
                break;
            case YYMessage.CONTENT_VOIP:
                // A VOIP message whose notify content has type end is stored as done; every other
                // VOIP message is stored with the initial status.
                if (chatContent.getYyVoipNotifyContent() != null
                        && chatContent.getYyVoipNotifyContent().getContent().getType().equals("end")) {           //如果是视频结束通知,修改状态为已读300
                    chatBean.setSpecific_status(YYMessage.SPECIFIC_VOIP_DONE);
                } else {
                    chatBean.setSpecific_status(YYMessage.SPECIFIC_INITIAL);
                }
                YYIMChatDBUtil.addMessageToDB(chatBean, isNotify);
                break;
            default:
                YYIMChatDBUtil.addMessageToDB(chatBean, isNotify);
                break;
        }
        // 处理视频公众号
        processVoipPubAccontMessage(chatBean);

        // 处理消息版本
        processMessageVersion(packet);

        // 处理消息自动阅读
        if (!isNetMeetingMessage && chatBean.getDirection().intValue() == YYMessage.DIRECTION_RECEIVE) {
            // Only for messages actually received from someone else: earlier sent messages in the
            // same conversation are marked read up to this message's date.
            batchUpdateMessageToReaded(chatBean.getFromId(), chatBean.getDate());
        }

        // 消息监听
        if (!isNetMeetingMessage && isNotify) {
            // Live messages that were not produced by the user are passed on to chat listeners.
            YYIMNotifier.getInstance().notifyChatMsg(chatBean);
        }
    }

    /**
     * Moves the saved message version forward only along an unbroken run of versions. Versions
     * that arrive early wait in messageVersionArray. Every task runs on the single-thread pool, so
     * reads and writes of the buffer never overlap.
     */
    private void processMessageVersion(final AbstractMessagePacket packet) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                long curVersion = YYIMChatManager.getInstance().getYmSettings().getMessageVersion();
                if (packet.getPacketVersion() <= curVersion) {
                    // 从头部移除已处理的版本号
                    for (int i = 0; i < messageVersionArray.size(); ) {
                        // An old or repeated version changes nothing except pruning. For example,
                        // with saved 13 and buffer [9, 15], 9 is removed and the loop stops at 15.
                        long pointer = messageVersionArray.get(i);
                        if (pointer >= curVersion) {
                            break;
                        }
                        messageVersionArray.remove(i);
                    }
                    return;
                } else if (packet.getPacketVersion() - curVersion == 1) {
                    // The packet fills the gap, and the loop also absorbs buffered versions that
                    // continue the run. For example, with saved 10, packet 11 and buffer [12, 13,
                    // 15], 12 and 13 are absorbed, 15 stops the loop, 13 is saved and [15]
                    // remains. A buffered duplicate gives a difference of 0, so it is removed too.
                    long beforeVersion = packet.getPacketVersion();
                    for (int i = 0; i < messageVersionArray.size(); ) {
                        long pointer = messageVersionArray.get(i);
                        if (pointer - beforeVersion > 1) {
                            break;
                        }
                        beforeVersion = Math.max(beforeVersion, pointer);
                        messageVersionArray.remove(i);
                    }
                    YYIMChatManager.getInstance().getYmSettings().setMessageVersion(beforeVersion);
                    return;
                }
                // A version more than one ahead is buffered and the buffer is sorted again. The
                // comparator never returns 0, so an equal version is kept as a second entry.
                messageVersionArray.add(packet.getPacketVersion());
                Collections.sort(messageVersionArray, new Comparator<Long>() {
                    @Override
                    public int compare(Long lhs, Long rhs) {
                        return lhs < rhs ? -1 : 1;
                    }
                });
            }
        });
    }
}
