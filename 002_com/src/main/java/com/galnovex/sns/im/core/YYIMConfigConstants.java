/*
 * Holds the built-in defaults for the messaging server and its REST services, along with the
 * string keys under which the matching settings are stored and looked up. The DEFAULT_ fields give
 * a host, port, path template or on/off value to fall back on. The plain-named String fields are
 * key names, not values. For most keys the text equals the field name, but a few differ, so any
 * lookup must go through the constant rather than a typed-out name.
 */
package com.galnovex.sns.im.core;

public class YYIMConfigConstants {
	/**
	 * Host name only, with no scheme or port. It is also concatenated into DEFAULT_QRCODE_TEXT
	 * below, so changing it changes the QR text too.
	 */
	public static final String DEFAULT_IM_SERVER = "xmpp.messaging.example";
	public static final String DEFAULT_IM_SERVER_NAME = "im.messaging.example";
	/**
	 * Same host text as DEFAULT_IM_SERVER_NAME. It pairs with DEFAULT_IM_SHORT_SCHEME, which holds
	 * the bare scheme name without "://".
	 */
	public static final String DEFAULT_IM_SHORT_SERVER ="im.messaging.example";
	public static final String DEFAULT_IM_SHORT_SCHEME = "https";
	/**
	 * Kept as a String while the SSL port next to it is an int, so code reading the two defaults
	 * converts them differently; "5227" parses to 5227.
	 */
	public static final String DEFAULT_IM_SERVER_PORT = "5227";
	public static final int DEFAULT_IM_SSL_SERVER_PORT = 5223;
	public static final int DEFAULT_SERVLET_SHORT_PORT = 80;
	public static final int DEFAULT_SERVLET_SSL_SHORT_PORT = 443;
	/**
	 * Paths that start with "/" carry no host or scheme, so they must be appended to a server
	 * address to form a full URL.
	 */
	public static final String DEFAULT_FILE_SERVER = "/sysadmin/rest/resource";
	public static final String DEFAULT_MODIFY_PASSWORD_SERVLET = "/sysadmin/rest/user";
	public static final String DEFAULT_MESSAGE_VERSION_SERVER = "/sysadmin/rest/version";//消息同步
	public static final String DEFAULT_GROUP_MESSAGE_VERSION_SERVER = "/sysadmin/rest/user/muc/version";//群拉取
	public static final String DEFAULT_IM_CONFERENCE_SERVICE = "/sysadmin/rest/user/voip/make";
	/**
	 * The %s slots are Java format specifiers filled in order. For example,
	 * String.format(DEFAULT_CREATE_QRCODE, "t1", "u1") gives
	 * "/sysadmin/rest/user/t1/u1/mucqrcode". Passing fewer arguments than slots throws rather than
	 * leaving a slot empty.
	 */
	public static final String DEFAULT_CREATE_QRCODE = "/sysadmin/rest/user/%s/%s/mucqrcode";
	public static final String DEFAULT_QRCODE_INFO = "/sysadmin/rest/user/%s/%s/mucqrcode/info";
	public static final String DEFAULT_GET_NET_MEETING_RECORED="/sysadmin/rest/user/%s/%s/netconference/%s";// 根据tanantId和userId获取我的会议记录列表
	/**
	 * Takes four values in the order listed in the trailing comment, so a call with only three
	 * arguments fails at format time instead of building a wrong path.
	 */
	public static final String DEFAULT_DELETE_NET_MEETING_RECORED="/sysadmin/rest/user/%s/%s/netconference/%s/%s/record";//tanantId,userId,rid,confrId 删除我的会议记录
	public static final String DEFAULT_GET_NET_MEETING_VENDOR_KEY="/sysadmin/rest/user/phosvraccount/%s/%s/%s/vendorkey";//获取视频服务器key
	public static final String DEFAULT_GET_NET_MEETING_RECORED_DETAIL="/sysadmin/rest/user/%s/%s/netconference/%s/%s/record/info";//tanantId,userId,rid,confrId获取会议详情
	public static final String DEFAULT_CANCEL_NET_MEETING_RESERVATION="/sysadmin/rest/user/%s/%s/netconference/reservation/%s";//tanantId,userId,confrId 取消会议
	public static final String DEFAULT_DEL_NET_MEETING__RESERVATION_MEMBER="/sysadmin/rest/user/%s/%s/netconference/reservation/%s/members";//tenantId,ownerId,confrId 删除会议成员
	public static final String DEFAULT_INVITE_NET_MEETING__RESERVATION_MEMBER="/sysadmin/rest/user/%s/%s/netconference/reservation/members";//tenantId,ownerId 邀请成员
	public static final String DEFAULT_CREATE_NET_MEETING_RESERVATION="/sysadmin/rest/user/%s/%s/netconference/reservation";//tenantid,ownerid 预约会议
	/**
	 * Unlike the paths above, these two put a host in front of the path but still carry no scheme,
	 * so a scheme has to be prefixed before use.
	 */
	public static final String DEFAULY_DOWNLOAD_FILE_SERVER = "down.im.messaging.example/sysadmin/rest/resource";
	public static final String DEFAULY_UPLOAD_FILE_SERVER = "up.im.messaging.example/sysadmin/rest/resource";
	public static final String DEFAULT_QRCODE_SCHEME = "yyim";
	public static final String DEFAULT_QRCODE_TEXT = DEFAULT_QRCODE_SCHEME
			+ "://" + DEFAULT_IM_SERVER + "/info?qrid=%s";
	/**
	 * Unlike the other service entries, this one is a complete URL with its own scheme and host.
	 */
	public static final String DEFAULT_CONFERENCE_SERVICE = "http://conference-service.example/httpIntf/createConference.do";

	/**
	 * Default values for the on/off settings keyed further down, such as NEWMSG_REMIND and
	 * ROSTER_LOADED_IN_CUSTOMER.
	 */
	public static final boolean DEFAULT_NEWMSG_REMIND = true;
	public static final boolean DEFAULT_NEWMSG_VIBRATION = true;
	public static final boolean DEFAULT_NEWMSG_RINGMODE = true;
	public static final boolean DEFAULT_NEWMSG_PREVIEW = true;
	public static final boolean DEFAULT_ROSTER_LOADED_IN_CUSTOMER = false;
	public static final boolean DEFAULT_CHATGROUP_LOADED_IN_CUSTOMER = false;
	public static final boolean DEFAULT_TOKEN_LOADED_IN_CUSTOMER = false;
	public static final boolean DEFAULT_USER_LOADED_IN_CUSTOMER = false;
	public static final boolean DEFAULT_MEMBER_LOADED_IN_CUSTOMER = false;

	public static final boolean DEFAULT_ANONYMOUS_LOGIN = false;
	public static final boolean DEFAULT_TRAFFIC_ON = false;
	public static final boolean DEFAULT_AUTO_ACCEPT_ROSTER_INVITE = false;
	public static final boolean DEFAULT_AUTO_REFUSE_ROSTER_INVITE = false;
	public static final boolean DEFAULT_SLL_CONNECT = true;

	public static final long DEFAULT_MESSAGE_VERSION = -1;
	public static final int DEFAULT_CLOUD_DISK_PUBLIC_MANAGE = 0;
	public static final boolean DEFAULT_LOAD_CHATGROUP_BY_VERSION = true;
	/**
	 * Declared as a boxed Boolean rather than a boolean, so unlike the other defaults it is not a
	 * compile-time constant and is not inlined into classes that read it.
	 */
	public static final Boolean GALNOVEX_IM_DEFAULT_ENABLE_MESSAGE_SYNC = false;

	/**
	 * From here on the fields are key names under which values are stored and looked up, not
	 * values themselves. The key's text is what must match, as the differing cases below show.
	 */
	public static final String ACCOUNT = "ACCOUNT";//账号
	public static final String FULL_ACCOUNT = "FULL_ACCOUNT";//模拟账号
	public static final String USER_ID = "USER_ID";//用户id
	public static final String IS_EVER_LOGIN_SUCCESS = "IS_EVER_LOGIN_SUCCESS";//是否登录成功
	public static final String TOKEN = "TOKEN";//token
	public static final String EXPIRATION = "EXPIRATION";//token过期时间
	public static final String CUSTOM_ETPKEY = "CUSTOM_ETPKEY";
	public static final String CUSTOM_APPKEY = "CUSTOM_APPKEY";
	public static final String MESSAGE_VERSION_SERVER = "MESSAGE_VERSION_SERVER";//消息同步
	public static final String GROUP_MESSAGE_VERSION_SERVER = "GROUP_MESSAGE_VERSION_SERVER";//群拉取
	public static final String MESSAGE_VERSION = "MESSAGE_VERSION";//消息同步的版本
	public static final String CLOUD_DISK_PUBLIC_MANAGER = "CLOUD_DISK_PUBLIC_MANAGER";
	public static final String ONE_WAY_RELATIONSHIP = "ONE_WAY_RELATIONSHIP";
	public static final String GALNOVEX_IM_GROUP_MAX_TS = "GALNOVEX_IM_GROUP_MAX_TS";//群拉取版本
	public static final String GALNOVEX_IM_LOAD_CHATGROUP_BY_VERSION = "GALNOVEX_IM_LOAD_CHATGROUP_BY_VERSION";//群拉取
	/**
	 * The value carries a GALNOVEX_IM_ prefix that the field name lacks. Match on the value.
	 */
	public static final String CREATE_QRCODE = "GALNOVEX_IM_CREATE_QRCODE";
	/**
	 * Carries the same GALNOVEX_IM_ prefix as CREATE_QRCODE.
	 */
	public static final String QRCODE_INFO = "GALNOVEX_IM_QRCODE_INFO";

	public static final String NEWMSG_RINGURI = "NEWMSG_RINGURI";
	public static final String NEWMSG_REMIND = "NEWMSG_REMIND";
	public static final String NEWMSG_VIBRATION = "NEWMSG_VIBRATION";
	/**
	 * The key text is "SETTING_RINGMODE", not "NEWMSG_RINGMODE", so data saved under the field's
	 * name would not be found through this constant.
	 */
	public static final String NEWMSG_RINGMODE = "SETTING_RINGMODE";
	public static final String NEWMSG_PREVIEW = "NEWMSG_PREVIEW";
	public static final String CHATGROUP_SHOW_NAME = "CHATGROUP_SHOW_NAME";
	public static final String CHATGROUP_MSG_REMIND = "CHATGROUP_MSG_REMIND";
	public static final String IS_ANONYMOUS_LOGIN = "IS_ANONYMOUS_LOGIN";
	public static final String IS_TRAFFIC_ON = "IS_TRAFFIC_ON";

	public static final String ETP_KEY = "ETP_KEY";
	public static final String APP_KEY = "APP_KEY";

	public static final String IM_SERVER = "IM_SERVER";
	public static final String IM_SERVER_NAME = "IM_SERVER_NAME";
	public static final String IM_SERVER_PORT = "IM_SERVER_PORT";
	public static final String IM_SSL_SERVER_PORT = "IM_SSL_SERVER_PORT";
	/**
	 * Key paired with DEFAULT_SLL_CONNECT. The doubled-L spelling appears in both the field name
	 * and its value, so it must be kept exactly when matching.
	 */
	public static final String IS_SLL_CONNECT = "IS_SLL_CONNECT";	
	public static final String FILE_SERVER = "FILE_SERVER";
	public static final String UPLOAD_FILE_SERVLET = "UPLOAD_FILE_SERVLET";
	public static final String CHATGROUP_DOMAIN_PREFIX = "CHATGROUP_DOMAIN_PREFIX";
	public static final String SERVLET_PORT = "SERVLET_PORT";
	public static final String SSL_SERVLET_PORT = "SSL_SERVLET_PORT";
	public static final String TOKEN_SERVLET = "TOKEN_SERVLET";
	public static final String ROSTER_LOADED_IN_CUSTOMER = "ROSTER_LOADED_IN_CUSTOMER";
	public static final String TOKEN_LOADED_IN_CUSTOMER = "TOKEN_LOADED_IN_CUSTOMER";
	public static final String CHATGROUP_LOADED_IN_CUSTOMER = "CHATGROUP_LOADED_IN_CUSTOMER";
	public static final String USER_LOADED_IN_CUSTOMER = "USER_LOADED_IN_CUSTOMER";
	public static final String MEMBER_LOADED_IN_CUSTOMER = "MEMBER_LOADED_IN_CUSTOMER";
	public static final String APP_IDENTIFY = "APP_IDENTIFY";
	public static final String COMPANY_IDENTIFER = "COMPANY_IDENTIFER";
	public static final String MODIFY_PASSWORD_SERVLET = "MODIFY_PASSWORD_SERVLET";
	public static final String APPKEY_TEMP = "APPKEY_TEMP";
	public static final String APP_VERSION = "APP_VERSION";
	public static final String AUTO_ACCEPT_ROSTER = "AUTO_ACCEPT_ROSTER";
	public static final String AUTO_REFUSE_ROSTER = "AUTO_REFUSE_ROSTER";
	public static final String CONFERENCE_URL="CONFERENCE_URL";
	public static final String IM_CONFERENCE_URL="IM_CONFERENCE_URL";
	public static final String RTC_VENDOR_KEY="RTC_VENDOR_KEY";
	/*视频会议*/
	public static final String NET_MEETING_RECORED="NET_MEETING_RECORED";
	public static final String NET_MEETING_RECORED_DETAIL="NET_MEETING_RECORED_DETAIL";//会议详情
	public static final String DELETE_NET_MEETING_RECORED="DELETE_NET_MEETING_RECORED";//删除会议
	public static final String CANCEL_NET_MEETING_RESERVATION="CANCEL_NET_MEETING_RESERVATION";//取消预约
	public static final String DELETE_NET_MEETING_MEMBER_RESERVATION="DELETE_NET_MEETING_MEMBER_RESERVATION";//删除会议成员
	public static final String INVITE_NET_MEETING_MEMBER_RESERVATION="INVITE_NET_MEETING_MEMBER_RESERVATION";//邀请会议成员
	public static final String CREATE_NET_MEETING_RESERVATION="CREATE_NET_MEETING_RESERVATION";//预约会议
	public static final String IM_SHORT_SERVER = "IM_SHORT_SERVER"; 
	public static final String RTC_VENDOR_KEY_URL="RTC_VENDOR_KEY_URL";
	/**
	 * TLS://或者 HTTPS://
	 * **/
	public static final String IM_SHORT_SCHEME = "IM_SHORT_SCHEME";
	/*消息漫游*/
	public static final String GALNOVEX_IM_ENABLE_MESSAGE_SYNC = "GALNOVEX_IM_ENABLE_MESSAGE_SYNC";
	
	/**
	 * Key text only. The matching defaults are DEFAULY_UPLOAD_FILE_SERVER and
	 * DEFAULY_DOWNLOAD_FILE_SERVER, spelled that way.
	 */
	public static final String UPLOAD_FILE_SERVER = "UPLOAD_FILE_SERVER";
	public static final String DOWNLOAD_FILE_SERVER = "DOWNLOAD_FILE_SERVER";
}
