package com.galnovex.sns.im.util;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.uap.sns.protocol.JIDUtil;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.PubAccountMessagePacket;

import org.jump.util.StringUtils;

import java.util.List;

/**
 * JID 工具: the SDK keeps bare ids (user, group or account names as the app knows them); the
 * database keeps full ids (name.app.etp@domain); packets address users at the server domain,
 * chat groups at "conference." and public accounts at "pubaccount." of it. Anonymous ids
 * (ending in "/ANONYMOUS") are kept whole everywhere.
 */
public class JUMPHelper {

    private static String etp() {
        return YYIMChatManager.getInstance().getYmSettings().getEtpKey();
    }

    private static String app() {
        return YYIMChatManager.getInstance().getYmSettings().getAppKey();
    }

    public static boolean isAnonymousId(String id) {
        return id != null && id.endsWith("/" + CommonConstants.ID_ANONYMOUS_RES);
    }

    /** "bob.app.etp@domain/res" and "bob" give "bob". */
    public static String getBareId(String id) {
        if (TextUtils.isEmpty(id) || isAnonymousId(id)) {
            return id;
        }
        String node = StringUtils.parseBareName(id);
        int at = node.indexOf('@');
        if (at >= 0) {
            node = node.substring(0, at);
        }
        String suffix = JIDUtil.toNodeSuffix(app(), etp());
        if (node.toLowerCase().endsWith(suffix)) {
            node = node.substring(0, node.length() - suffix.length());
        }
        return node;
    }

    private static String node(String id) {
        return JIDUtil.toNode(getBareId(id), app(), etp());
    }

    /** The form kept in the database: "bob" gives "bob.app.etp@" + server domain. */
    public static String getFullId(String id) {
        if (TextUtils.isEmpty(id) || isAnonymousId(id)) {
            return id;
        }
        return node(id) + "@" + JIDUtil.getServerDomain();
    }

    /** JID of a user in packets. */
    public static String processUserId(String id) {
        if (TextUtils.isEmpty(id) || isAnonymousId(id)) {
            return id;
        }
        return node(id) + "@" + JIDUtil.getServerDomain();
    }

    /** JID of a chat group in packets ("conference." domain). */
    public static String processChatGroupId(String id) {
        if (TextUtils.isEmpty(id)) {
            return id;
        }
        return node(id) + "@" + JIDUtil.getMUCDomain();
    }

    /** JID of a public account in packets ("pubaccount." domain). */
    public static String processPubAccountId(String id) {
        if (TextUtils.isEmpty(id)) {
            return id;
        }
        return node(id) + "@" + JIDUtil.getPubaccountDomain();
    }

    public static String produceJidFromCustomer(String id) {
        return processUserId(id);
    }

    public static String produceGroupJidFromCustomer(String id) {
        return processChatGroupId(id);
    }

    /** True when id names the logged-in user (in any form). */
    public static boolean isOwn(String id) {
        String own = YYIMSessionManager.getInstance().getUserId();
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(own) && own.equals(getBareId(id));
    }

    /** Messages from the system accounts ("IM", "admin"). */
    public static boolean isSystemChat(String id) {
        String bare = getBareId(id);
        return CommonConstants.ID_SYSTEM_MESSAGE.equals(bare) || CommonConstants.ID_MULTI_SYSTEM_MESSAGE.equals(bare);
    }

    /** Owner of a cloud disk in packets: the enterprise's public disk, the user's own, or a group's. */
    public static String getCloudDiskOwner(String owner) {
        if (CommonConstants.CLOUD_DISK_PUB_OWNER.equals(owner)) {
            return JIDUtil.toNode("public", app(), etp()) + "@" + JIDUtil.getOrgDomain();
        }
        if (CommonConstants.CLOUD_DISK_PERSON_OWNER.equals(owner)) {
            return processUserId(YYIMSessionManager.getInstance().getUserId());
        }
        return processChatGroupId(owner);
    }

    /** The reverse of getCloudDiskOwner: the constant for the public or own disk, else the group id. */
    public static String getOwnerConstant(String ownerJid) {
        if (TextUtils.isEmpty(ownerJid)) {
            return ownerJid;
        }
        if (ownerJid.endsWith("@" + JIDUtil.getOrgDomain())) {
            return CommonConstants.CLOUD_DISK_PUB_OWNER;
        }
        if (ownerJid.endsWith("@" + JIDUtil.getServerDomain()) && isOwn(ownerJid)) {
            return CommonConstants.CLOUD_DISK_PERSON_OWNER;
        }
        return getBareId(ownerJid);
    }

    /** Prefix of the SDK's broadcast actions: the app's package name. */
    public static String getPacketId(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** Download URL of an uploaded attachment. */
    public static String getFullFilePath(String attachId) {
        return YYIMChatManager.getInstance().getYmSettings().getDownloadFileServer() + "/" + etp() + "/" + app() + "/download/" + attachId;
    }

    /** The packet that carries a stored outgoing message: chat, group or public-account message. */
    public static AbstractMessagePacket combineToMessagePacket(YYMessage message) {
        AbstractMessagePacket.ContentType contentType = AbstractMessagePacket.ContentType.fromValue(message.getType());
        long date = message.getDate() == null ? System.currentTimeMillis() : message.getDate();
        String from = YYIMSessionManager.getInstance().getFullAccount();
        if (YYMessage.TYPE_GROUPCHAT.equals(message.getChat_type())) {
            return new MUCMessagePacket(message.getPid(), from, processChatGroupId(message.getToId()), contentType, message.getMessage(), true, date);
        }
        if (YYMessage.TYPE_PUB_ACCOUNT.equals(message.getChat_type())) {
            return new PubAccountMessagePacket(message.getPid(), from, processPubAccountId(message.getToId()), contentType, message.getMessage(), true, date);
        }
        return new MessagePacket(message.getPid(), from, processUserId(message.getToId()), contentType, message.getMessage(), true, date);
    }

    /** True while a phone call rings or is going on. */
    public static boolean isCallBusy() {
        try {
            TelephonyManager tm = (TelephonyManager) YYIMChat.getInstance().getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.equals(context.getPackageName())) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
