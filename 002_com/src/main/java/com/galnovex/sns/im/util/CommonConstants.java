/*
 * Holds the shared constants of the IM client: fixed account ids, client resource names, id
 * prefixes, cloud-disk owner markers and the names of connection and network events. Each event
 * name is the value JUMPHelper.getPacketId returns for the application context followed by a fixed
 * suffix. That value is computed once during class initialisation, so
 * YYIMChat.getInstance().getAppContext() is called when the class is first initialised.
 */
package com.galnovex.sns.im.util;

import com.galnovex.sns.im.core.YYIMChat;

/**
 * 常量类
 * 1. 系统默认公众账号名称
 * 2. 终端标识常量
 * 3. 操作系统端Service事件常量
 */
public class CommonConstants {

    // SNS IM系统消息标准公众账号
	public static final String ID_SYSTEM_MESSAGE = "IM";

    // SNS IM系统通知消息发送公众账号
	public static final String ID_MULTI_SYSTEM_MESSAGE = "admin";

    /**
     * 匿名用户ID
     */
	public static final String ID_ANONYMOUS_USER = "anonymousUserId/ANONYMOUS";

    /**
     * 匿名资源
     */
	public static final String ID_ANONYMOUS_RES = "ANONYMOUS";

	// SNS IM消息
	public static final String SYSTEM_MESSAGE = "系统消息";
	// SNS IM我的电脑
	public static final String OWN_MESSAGE = "我的电脑";

    // Resource 常量
    public static final String ANDROID_RES_VERSION = "android-v2.4";
	/**
	 * Resource strings, one per client kind; DESK_RES and OLD_DESK_RES are distinct values, so a
	 * comparison against only one of them will not match the other.
	 */
	public static final String ANDROID_RES = "android";
	public static final String IOS_RES = "ios";
	public static final String WEB_RES = "web";
	public static final String DESK_RES = "pc";
	public static final String OLD_DESK_RES = "desktop";

	public static final String PUB_ACCOUNT_PREFIX = "pubaccount";
	public static final String CHATGROUP_DOMAIN_PREFIX = "conference";


    // 用户登陆冲突
	public static final String CONNECTION_CONFLICT = JUMPHelper.getPacketId(YYIMChat.getInstance().getAppContext()) + "IMJUMP_CONNECTION_CONFLICT";


    /**
     * 云盘常量
     */
    // 云盘对象身份是企业公共云盘的owner
    public static final  String CLOUD_DISK_PUB_OWNER = "cloud_disk_pub_owner";
    // 云盘对象身份是个人云盘的owner
    public static final  String CLOUD_DISK_PERSON_OWNER = "cloud_disk_person_owner";
    // 云盘对象的根目录
    public static final String CLOUD_DISK_ROOT = "root";

    /**
     * These event names share the getPacketId prefix with CONNECTION_CONFLICT and differ only in
     * their suffix, so all of them change together with that prefix.
     */
    public static final String NET_WORK_UNAVAILABLE = JUMPHelper.getPacketId(YYIMChat.getInstance().getAppContext()) + "IMJUMP_NET_WORK_UNAVAILABLE";
	public static final String NET_WORK_AVAILABLE = JUMPHelper.getPacketId(YYIMChat.getInstance().getAppContext()) + "IMJUMP_NET_WORK_AVAILABLE";
	public static final String JUMP_WILL_CONNECT = JUMPHelper.getPacketId(YYIMChat.getInstance().getAppContext()) + "IMJUMP_WILL_CONNECT";
	public static final String JUMP_CONNECTED = JUMPHelper.getPacketId(YYIMChat.getInstance().getAppContext()) + "IMJUMP_CONNECTED";
	public static final String JUMP_AUTHED = JUMPHelper.getPacketId(YYIMChat.getInstance().getAppContext()) + "IMJUMP_AUTHED";
    public static final String JUMP_DISCONNECT = JUMPHelper.getPacketId(YYIMChat.getInstance().getAppContext()) + "IMJUMP_DISCONNECT";


    /**
     * 云盘企业公众账号管理者
     */
    public static final int IS_CLOUD_DISK_PUBLIC_MANAGER =1;
    /**
     * Int flag pair for the cloud disk public manager marker: 1 when the user is one, 0 otherwise.
     */
    public static final int NOT_CLOUD_DISK_PUBLIC_MANAGER =0;

    public static final String GALNOVEX_APPID = "com.galnovex.sns.im.appid";
    public static final String GALNOVEX_ETPID = "com.galnovex.sns.im.etpid";

    public static final String GALNOVEX_IM_NET_CONFERENCE_PUBACCOUNT = "netconference";
}
