/*
 * Reads and writes the SDK's settings through the shared preferences singleton, falling back to a
 * default when a key was never stored. Server values combine. The REST base is built from the
 * scheme, the short server and the servlet port, and each rest(...) getter appends a stored or
 * default path to it. Changing any of those three values therefore moves all those URLs at once.
 * The enterprise and app keys fall back first to manifest meta-data and then to JIDUtil defaults.
 * Some values are scoped to a user by adding an underscore and a user id to the key. The notify
 * listener alone is kept in memory.
 */
package com.galnovex.sns.im.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.sns.im.util.message.YYMessageNotifyListener;
import com.galnovex.uap.sns.protocol.JIDUtil;

/**
 * SDK 设置: servers, keys, switches and per-user marks. Each value is kept in the SDK's
 * preferences under its key from YYIMConfigConstants, with the default from there. The
 * enterprise and app keys may also come from the manifest's application meta-data
 * (com.galnovex.sns.im.etpid / com.galnovex.sns.im.appid). REST URLs are the path templates
 * of YYIMConfigConstants prefixed with IM_SHORT_SCHEME://IM_SHORT_SERVER[:SERVLET_PORT].
 */
public class YYIMSettings {
	/**
	 * Eager singleton; each read goes to the preferences, so nothing here needs reloading after a
	 * setter.
	 */
	private static final YYIMSettings instance = new YYIMSettings();

	/**
	 * Held in this field and not in preferences, so it must be set again after the process
	 * restarts.
	 */
	private YYMessageNotifyListener messageNotifyListener;

	private YYIMSettings() {
	}

	public static YYIMSettings getInstance() {
		return instance;
	}

	private static YYIMPreferenceConfig pref() {
		return YYIMPreferenceConfig.getInstance();
	}

	/**
	 * Returns the named application meta-data entry as text, or null when it is absent or the
	 * lookup throws. The broad catch also covers a null context. String.valueOf matters because a
	 * numeric manifest value such as 123 comes back as an Integer and is returned as "123".
	 */
	private static String metaData(String name) {
		try {
			Context context = YYIMChat.getInstance().getAppContext();
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			if (data != null && data.get(name) != null) {
				return String.valueOf(data.get(name));
			}
		} catch (Exception e) {
			// no meta-data
		}
		return null;
	}

	/* ---------------- 服务器 ---------------- */

	public String getImServer() {
		return pref().getString(YYIMConfigConstants.IM_SERVER, YYIMConfigConstants.DEFAULT_IM_SERVER);
	}

	public void setImServer(String server) {
		pref().setString(YYIMConfigConstants.IM_SERVER, server);
	}

	public String getImServerName() {
		return pref().getString(YYIMConfigConstants.IM_SERVER_NAME, YYIMConfigConstants.DEFAULT_IM_SERVER_NAME);
	}

	/** The plain port, or the SSL port when the connection is SSL. */
	public String getImServerPort() {
		// The two ports are stored with different types: the SSL port as an int and the plain port
		// as a string. Each is read with its matching getter, and the result is always text.
		if (isSLLConnect()) {
			return String.valueOf(pref().getInt(YYIMConfigConstants.IM_SSL_SERVER_PORT, YYIMConfigConstants.DEFAULT_IM_SSL_SERVER_PORT));
		}
		return pref().getString(YYIMConfigConstants.IM_SERVER_PORT, YYIMConfigConstants.DEFAULT_IM_SERVER_PORT);
	}

	public void setImServerPort(int port) {
		// Stored as text to match the getString read in getImServerPort; SharedPreferences throws
		// ClassCastException when a key is read with a different type than it was stored with.
		pref().setString(YYIMConfigConstants.IM_SERVER_PORT, String.valueOf(port));
	}

	public void setImSSLServerPort(int port) {
		// Stored as an int, which is the type getImServerPort reads for the SSL port.
		pref().setInt(YYIMConfigConstants.IM_SSL_SERVER_PORT, port);
	}

	public boolean isSLLConnect() {
		// This flag picks which port getImServerPort returns.
		return pref().getBoolean(YYIMConfigConstants.IS_SLL_CONNECT, YYIMConfigConstants.DEFAULT_SLL_CONNECT);
	}

	public void setSLLConnect(boolean sslConnect) {
		pref().setBoolean(YYIMConfigConstants.IS_SLL_CONNECT, sslConnect);
	}

	public String getImShortServer() {
		return pref().getString(YYIMConfigConstants.IM_SHORT_SERVER, YYIMConfigConstants.DEFAULT_IM_SHORT_SERVER);
	}

	public void setImShortServer(String server) {
		pref().setString(YYIMConfigConstants.IM_SHORT_SERVER, server);
	}

	public String getImShortScheme() {
		// The scheme also prefixes the upload and download URLs, so changing it moves every server
		// URL built here.
		return pref().getString(YYIMConfigConstants.IM_SHORT_SCHEME, YYIMConfigConstants.DEFAULT_IM_SHORT_SCHEME);
	}

	public void setImShortScheme(String scheme) {
		pref().setString(YYIMConfigConstants.IM_SHORT_SCHEME, scheme);
	}

	/** REST port; by default 443 for https and 80 otherwise (left out of the URL then). */
	public int getServletPort() {
		// The default follows the scheme: https picks the SSL default constant and any other
		// scheme picks the plain one. A stored SERVLET_PORT overrides both.
		int def = "https".equalsIgnoreCase(getImShortScheme()) ? YYIMConfigConstants.DEFAULT_SERVLET_SSL_SHORT_PORT
				: YYIMConfigConstants.DEFAULT_SERVLET_SHORT_PORT;
		return pref().getInt(YYIMConfigConstants.SERVLET_PORT, def);
	}

	public void setServletPort(int port) {
		pref().setInt(YYIMConfigConstants.SERVLET_PORT, port);
	}

	/** scheme://host[:port] of the REST server. */
	public String getRestServer() {
		String scheme = getImShortScheme();
		int port = getServletPort();
		boolean defaultPort = ("https".equalsIgnoreCase(scheme) && port == 443) || ("http".equalsIgnoreCase(scheme) && port == 80);
		return scheme + "://" + getImShortServer() + (defaultPort ? "" : ":" + port);
	}

	private String rest(String key, String defPath) {
		return getRestServer() + pref().getString(key, defPath);
	}

	public String getUploadFileServer() {
		// Ignores the servlet port: the stored value carries host, optional port and path, and
		// only the scheme is shared with the REST base.
		return getImShortScheme() + "://" + pref().getString(YYIMConfigConstants.UPLOAD_FILE_SERVER, YYIMConfigConstants.DEFAULY_UPLOAD_FILE_SERVER);
	}

	/** host[:port]/path of the upload servlet (the scheme is IM_SHORT_SCHEME). */
	public void setUploadFileServer(String server) {
		pref().setString(YYIMConfigConstants.UPLOAD_FILE_SERVER, server);
	}

	public String getDownloadFileServer() {
		// Built the same way as the upload URL, from the shared scheme and a stored
		// host[:port]/path.
		return getImShortScheme() + "://" + pref().getString(YYIMConfigConstants.DOWNLOAD_FILE_SERVER, YYIMConfigConstants.DEFAULY_DOWNLOAD_FILE_SERVER);
	}

	/** host[:port]/path of the download servlet (the scheme is IM_SHORT_SCHEME). */
	public void setDownloadFileServer(String server) {
		pref().setString(YYIMConfigConstants.DOWNLOAD_FILE_SERVER, server);
	}

	public String getMessageVersionServer() {
		// This path and the other rest(...) paths can be overridden in preferences, but this class
		// has no setters for them.
		return rest(YYIMConfigConstants.MESSAGE_VERSION_SERVER, YYIMConfigConstants.DEFAULT_MESSAGE_VERSION_SERVER);
	}

	public String getGroupMessageVersionServer() {
		return rest(YYIMConfigConstants.GROUP_MESSAGE_VERSION_SERVER, YYIMConfigConstants.DEFAULT_GROUP_MESSAGE_VERSION_SERVER);
	}

	public String getModifyPasswordServlet() {
		return rest(YYIMConfigConstants.MODIFY_PASSWORD_SERVLET, YYIMConfigConstants.DEFAULT_MODIFY_PASSWORD_SERVLET);
	}

	public String getIMConferenceUrl() {
		return rest(YYIMConfigConstants.IM_CONFERENCE_URL, YYIMConfigConstants.DEFAULT_IM_CONFERENCE_SERVICE);
	}

	/** External phone-conference service (a full URL). */
	public String getConferenceUrl() {
		// Read as stored and not prefixed with the REST base, because the value is a complete URL.
		return pref().getString(YYIMConfigConstants.CONFERENCE_URL, YYIMConfigConstants.DEFAULT_CONFERENCE_SERVICE);
	}

	public void setConferenceUrl(String url) {
		pref().setString(YYIMConfigConstants.CONFERENCE_URL, url);
	}

	public String getCreateQrCodeUrl() {
		return rest(YYIMConfigConstants.CREATE_QRCODE, YYIMConfigConstants.DEFAULT_CREATE_QRCODE);
	}

	public String getQrcodeInfoUrl() {
		return rest(YYIMConfigConstants.QRCODE_INFO, YYIMConfigConstants.DEFAULT_QRCODE_INFO);
	}

	public String getNetMeetinRecoredUrl() {
		return rest(YYIMConfigConstants.NET_MEETING_RECORED, YYIMConfigConstants.DEFAULT_GET_NET_MEETING_RECORED);
	}

	public String getDelNetMeetingRecoredUrl() {
		return rest(YYIMConfigConstants.DELETE_NET_MEETING_RECORED, YYIMConfigConstants.DEFAULT_DELETE_NET_MEETING_RECORED);
	}

	public String getNetMeetinRecoredDetailUrl() {
		return rest(YYIMConfigConstants.NET_MEETING_RECORED_DETAIL, YYIMConfigConstants.DEFAULT_GET_NET_MEETING_RECORED_DETAIL);
	}

	public String getCancelNetMeetinReservationUrl() {
		return rest(YYIMConfigConstants.CANCEL_NET_MEETING_RESERVATION, YYIMConfigConstants.DEFAULT_CANCEL_NET_MEETING_RESERVATION);
	}

	public String getDelNetMeetingMemberReservationUrl() {
		return rest(YYIMConfigConstants.DELETE_NET_MEETING_MEMBER_RESERVATION, YYIMConfigConstants.DEFAULT_DEL_NET_MEETING__RESERVATION_MEMBER);
	}

	public String getInviteNetMeetingMemberReservationUrl() {
		return rest(YYIMConfigConstants.INVITE_NET_MEETING_MEMBER_RESERVATION, YYIMConfigConstants.DEFAULT_INVITE_NET_MEETING__RESERVATION_MEMBER);
	}

	public String getCreateNetMeetingReservationUrl() {
		return rest(YYIMConfigConstants.CREATE_NET_MEETING_RESERVATION, YYIMConfigConstants.DEFAULT_CREATE_NET_MEETING_RESERVATION);
	}

	public String getRtcVendorKeyUrl() {
		return rest(YYIMConfigConstants.RTC_VENDOR_KEY_URL, YYIMConfigConstants.DEFAULT_GET_NET_MEETING_VENDOR_KEY);
	}

	/* ---------------- 企业/应用 ---------------- */

	public String getEtpKey() {
		// The lookup order is stored value, then manifest meta-data, then the JIDUtil default; an
		// empty string counts as missing at each step.
		String etpKey = pref().getString(YYIMConfigConstants.ETP_KEY, null);
		if (TextUtils.isEmpty(etpKey)) {
			etpKey = metaData(CommonConstants.GALNOVEX_ETPID);
		}
		return TextUtils.isEmpty(etpKey) ? JIDUtil.DEFAULT_ETP_VALUE : etpKey;
	}

	public void setEtpKey(String etpKey) {
		pref().setString(YYIMConfigConstants.ETP_KEY, etpKey);
	}

	public String getAppKey() {
		// Uses the same three-step lookup as getEtpKey, with the app meta-data name and JIDUtil's
		// app default.
		String appKey = pref().getString(YYIMConfigConstants.APP_KEY, null);
		if (TextUtils.isEmpty(appKey)) {
			appKey = metaData(CommonConstants.GALNOVEX_APPID);
		}
		return TextUtils.isEmpty(appKey) ? JIDUtil.DEFAULT_APP_VALUE : appKey;
	}

	public void setAppKey(String appKey) {
		pref().setString(YYIMConfigConstants.APP_KEY, appKey);
	}

	public String getAccountIdentify() {
		return pref().getString(YYIMConfigConstants.APP_IDENTIFY, "");
	}

	public void setAccountIdentify(String accountIdentify) {
		pref().setString(YYIMConfigConstants.APP_IDENTIFY, accountIdentify);
	}

	public String getAppkeyTemp() {
		return pref().getString(YYIMConfigConstants.APPKEY_TEMP, "");
	}

	public void setAppkeyTemp(String appkeyTemp) {
		pref().setString(YYIMConfigConstants.APPKEY_TEMP, appkeyTemp);
	}

	/* ---------------- 数据来源 ---------------- */

	public boolean getRosterLoadedInCustomer() {
		// The LoadedInCustomer switches are plain stored booleans, each with its own default
		// constant.
		return pref().getBoolean(YYIMConfigConstants.ROSTER_LOADED_IN_CUSTOMER, YYIMConfigConstants.DEFAULT_ROSTER_LOADED_IN_CUSTOMER);
	}

	public void setRosterLoadedInCustomer(boolean loaded) {
		pref().setBoolean(YYIMConfigConstants.ROSTER_LOADED_IN_CUSTOMER, loaded);
	}

	public boolean getChatGroupLoadedInCustomer() {
		return pref().getBoolean(YYIMConfigConstants.CHATGROUP_LOADED_IN_CUSTOMER, YYIMConfigConstants.DEFAULT_CHATGROUP_LOADED_IN_CUSTOMER);
	}

	public void setChatGroupLoadedInCustomer(boolean loaded) {
		pref().setBoolean(YYIMConfigConstants.CHATGROUP_LOADED_IN_CUSTOMER, loaded);
	}

	public boolean getChatGroupMemberLoadedInCustomer() {
		return pref().getBoolean(YYIMConfigConstants.MEMBER_LOADED_IN_CUSTOMER, YYIMConfigConstants.DEFAULT_MEMBER_LOADED_IN_CUSTOMER);
	}

	public void setChatGroupMemberLoadedInCustomer(boolean loaded) {
		pref().setBoolean(YYIMConfigConstants.MEMBER_LOADED_IN_CUSTOMER, loaded);
	}

	public boolean getTokenLoadedInCustomer() {
		return pref().getBoolean(YYIMConfigConstants.TOKEN_LOADED_IN_CUSTOMER, YYIMConfigConstants.DEFAULT_TOKEN_LOADED_IN_CUSTOMER);
	}

	public void setTokenLoadedInCustomer(boolean loaded) {
		pref().setBoolean(YYIMConfigConstants.TOKEN_LOADED_IN_CUSTOMER, loaded);
	}

	public boolean getUserLoadedInCustomer() {
		return pref().getBoolean(YYIMConfigConstants.USER_LOADED_IN_CUSTOMER, YYIMConfigConstants.DEFAULT_USER_LOADED_IN_CUSTOMER);
	}

	public void setUserLoadedInCustomer(boolean loaded) {
		pref().setBoolean(YYIMConfigConstants.USER_LOADED_IN_CUSTOMER, loaded);
	}

	/* ---------------- 好友 ---------------- */

	public boolean getAutoAcceptRosterInvite() {
		return pref().getBoolean(YYIMConfigConstants.AUTO_ACCEPT_ROSTER, YYIMConfigConstants.DEFAULT_AUTO_ACCEPT_ROSTER_INVITE);
	}

	public boolean getAutoRefuseRosterInvite() {
		return pref().getBoolean(YYIMConfigConstants.AUTO_REFUSE_ROSTER, YYIMConfigConstants.DEFAULT_AUTO_REFUSE_ROSTER_INVITE);
	}

	public boolean isOneWayRosterRelationship() {
		// Defaults to a literal false rather than to a constant.
		return pref().getBoolean(YYIMConfigConstants.ONE_WAY_RELATIONSHIP, false);
	}

	/* ---------------- 消息 ---------------- */

	private static String userKey(String key) {
		// Adds the session's user id to the key, so user u1 reads the key followed by _u1. With no
		// context or no stored id, the id is "" and the key ends in a bare underscore. Anonymous
		// sessions all share the anonymous id's key.
		return key + "_" + YYIMSessionManager.getInstance().getUserId();
	}

	/** Version of the last synchronised offline message of the current user. */
	public long getMessageVersion() {
		// Because of the user suffix, each account keeps its own version, and logging in as
		// another account does not touch the first one's.
		return pref().getLong(userKey(YYIMConfigConstants.MESSAGE_VERSION), YYIMConfigConstants.DEFAULT_MESSAGE_VERSION);
	}

	public void setMessageVersion(long version) {
		pref().setLong(userKey(YYIMConfigConstants.MESSAGE_VERSION), version);
	}

	public boolean isEnableMessageSync() {
		return pref().getBoolean(YYIMConfigConstants.GALNOVEX_IM_ENABLE_MESSAGE_SYNC, YYIMConfigConstants.GALNOVEX_IM_DEFAULT_ENABLE_MESSAGE_SYNC);
	}

	public boolean isLoadChatGroupByVersion() {
		return pref().getBoolean(YYIMConfigConstants.GALNOVEX_IM_LOAD_CHATGROUP_BY_VERSION, YYIMConfigConstants.DEFAULT_LOAD_CHATGROUP_BY_VERSION);
	}

	public long getGroupMaxTs(String userId) {
		// Scoped by the caller's userId rather than the session's; 0 when nothing was stored for
		// that user.
		return pref().getLong(YYIMConfigConstants.GALNOVEX_IM_GROUP_MAX_TS + "_" + userId, 0);
	}

	public void setGroupMaxTs(long ts, String userId) {
		pref().setLong(YYIMConfigConstants.GALNOVEX_IM_GROUP_MAX_TS + "_" + userId, ts);
	}

	/* ---------------- 新消息提醒 ---------------- */

	public boolean isNewmsgRemind() {
		// Each new-message switch is an independent stored boolean with its own default.
		return pref().getBoolean(YYIMConfigConstants.NEWMSG_REMIND, YYIMConfigConstants.DEFAULT_NEWMSG_REMIND);
	}

	public boolean isNewmsgVibration() {
		return pref().getBoolean(YYIMConfigConstants.NEWMSG_VIBRATION, YYIMConfigConstants.DEFAULT_NEWMSG_VIBRATION);
	}

	public boolean isNewmsgRingmode() {
		return pref().getBoolean(YYIMConfigConstants.NEWMSG_RINGMODE, YYIMConfigConstants.DEFAULT_NEWMSG_RINGMODE);
	}

	public boolean isNewmsgPreview() {
		return pref().getBoolean(YYIMConfigConstants.NEWMSG_PREVIEW, YYIMConfigConstants.DEFAULT_NEWMSG_PREVIEW);
	}

	/** The chosen ring, else the system's default notification sound. */
	public Uri getNewmsgRingUri() {
		String uri = pref().getString(YYIMConfigConstants.NEWMSG_RINGURI, null);
		// An empty or missing stored value counts as unset, which gives the system's default
		// notification sound.
		return TextUtils.isEmpty(uri) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(uri);
	}

	public YYMessageNotifyListener getMessageNotifyListener() {
		return messageNotifyListener;
	}

	public void setMessageNotifyListener(YYMessageNotifyListener listener) {
		this.messageNotifyListener = listener;
	}

	/* ---------------- 音视频/云盘 ---------------- */

	public String getRtcVendorKey(String userId) {
		// Null when no key was stored for that user, so a missing key can be told apart from an
		// empty one.
		return pref().getString(YYIMConfigConstants.RTC_VENDOR_KEY + "_" + userId, null);
	}

	public void setRtcVendorKey(String key, String userId) {
		pref().setString(YYIMConfigConstants.RTC_VENDOR_KEY + "_" + userId, key);
	}

	public boolean isCloudDiskPublicManager(String userId) {
		// True only when the stored mark, or the default constant if none was stored, equals
		// IS_CLOUD_DISK_PUBLIC_MANAGER.
		return pref().getInt(YYIMConfigConstants.CLOUD_DISK_PUBLIC_MANAGER + "_" + userId,
				YYIMConfigConstants.DEFAULT_CLOUD_DISK_PUBLIC_MANAGE) == CommonConstants.IS_CLOUD_DISK_PUBLIC_MANAGER;
	}

	public void setCloudDiskPublicManagerMark(int mark, String userId) {
		// Stores the raw mark; isCloudDiskPublicManager interprets it.
		pref().setInt(YYIMConfigConstants.CLOUD_DISK_PUBLIC_MANAGER + "_" + userId, mark);
	}
}
