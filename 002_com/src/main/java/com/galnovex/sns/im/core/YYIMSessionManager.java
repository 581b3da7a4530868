package com.galnovex.sns.im.core;

import android.text.TextUtils;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.provider.ITokenProvider;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * 会话管理: the logged-in account (ACCOUNT, USER_ID, FULL_ACCOUNT, IS_ANONYMOUS_LOGIN) and its
 * token (TOKEN, EXPIRATION), kept in the SDK's preferences; login hands the connection to
 * JUMPManager on a background thread.
 */
public class YYIMSessionManager {
	private static final String TAG = YYIMSessionManager.class.getSimpleName();

	private static final YYIMSessionManager instance = new YYIMSessionManager();

	private YYIMSessionManager() {
	}

	public static YYIMSessionManager getInstance() {
		return instance;
	}

	private static YYIMPreferenceConfig pref() {
		return YYIMPreferenceConfig.getInstance();
	}

	/** The account as the app gave it at login; "" when nobody logged in. */
	public String getAccount() {
		return pref().getString(YYIMConfigConstants.ACCOUNT, "");
	}

	/** Bare user id (lower case), or the anonymous id for an anonymous session. */
	public String getUserId() {
		if (YYIMChat.getInstance().getAppContext() == null) {
			return "";
		}
		if (isAnonymous()) {
			return CommonConstants.ID_ANONYMOUS_USER;
		}
		return pref().getString(YYIMConfigConstants.USER_ID, "");
	}

	/** Full JID name.app.etp@domain of the current user. */
	public String getFullAccount() {
		return pref().getString(YYIMConfigConstants.FULL_ACCOUNT, "");
	}

	public boolean isAnonymous() {
		return pref().getBoolean(YYIMConfigConstants.IS_ANONYMOUS_LOGIN, YYIMConfigConstants.DEFAULT_ANONYMOUS_LOGIN);
	}

	public String getToken() {
		return pref().getString(YYIMConfigConstants.TOKEN, "");
	}

	/**
	 * Gives the token: the stored one while it has not expired, unless active asks for a fresh one
	 * from the registered ITokenProvider (stored afterwards). Anonymous sessions need none.
	 * Errors: 4003 when no provider is registered or it gives no token.
	 */
	public void getToken(boolean active, YYIMCallBack<String> callBack) {
		if (isAnonymous()) {
			if (callBack != null) {
				callBack.onSuccess("");
			}
			return;
		}
		String token = getToken();
		if (!active && !TextUtils.isEmpty(token) && !isExpired(pref().getString(YYIMConfigConstants.EXPIRATION, ""))) {
			if (callBack != null) {
				callBack.onSuccess(token);
			}
			return;
		}
		try {
			ITokenProvider provider = YYIMProviderHandler.getInstance().getTokenProvider();
			token = provider.getToken();
			String expiration = provider.getExpiration();
			if (TextUtils.isEmpty(token)) {
				if (callBack != null) {
					callBack.onError(4003, "token 获取失败");
				}
				return;
			}
			pref().setString(YYIMConfigConstants.TOKEN, token);
			pref().setString(YYIMConfigConstants.EXPIRATION, expiration == null ? "" : expiration);
			if (callBack != null) {
				callBack.onSuccess(token);
			}
		} catch (RuntimeException e) {
			YYIMLogger.d(TAG, e);
			if (callBack != null) {
				callBack.onError(4003, e.getMessage());
			}
		}
	}

	/** Expiration is epoch milliseconds as text; empty or unreadable counts as not expired. */
	static boolean isExpired(String expiration) {
		if (TextUtils.isEmpty(expiration)) {
			return false;
		}
		try {
			return Long.parseLong(expiration.trim()) <= System.currentTimeMillis();
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Logs account in: remembers it, starts the service and connects on a background thread.
	 * active fetches a fresh token. The callback gets the connection's result (errors 4001
	 * authentication, 4003 token, 4004 connection).
	 */
	public void login(final String account, final boolean active, final YYIMCallBack callBack) {
		if (TextUtils.isEmpty(account)) {
			if (callBack != null) {
				callBack.onError(4001, "account can not be empty");
			}
			return;
		}
		String userId = account.trim().toLowerCase();
		if (!JUMPManager.isAccountWorking(userId) && JUMPManager.isInited()) {
			// Another account is still connected: it is logged out first.
			JUMPManager.getInstance().release();
		}
		pref().setBoolean(YYIMConfigConstants.IS_ANONYMOUS_LOGIN, false);
		pref().setString(YYIMConfigConstants.ACCOUNT, account);
		pref().setString(YYIMConfigConstants.USER_ID, userId);
		pref().setString(YYIMConfigConstants.FULL_ACCOUNT, JUMPHelper.getFullId(userId));
		connect(userId, active, callBack);
	}

	public void loginAnonymously(final boolean active, final YYIMCallBack callBack) {
		if (JUMPManager.isInited() && !JUMPManager.isAccountWorking(CommonConstants.ID_ANONYMOUS_USER)) {
			JUMPManager.getInstance().release();
		}
		pref().setBoolean(YYIMConfigConstants.IS_ANONYMOUS_LOGIN, true);
		pref().setString(YYIMConfigConstants.ACCOUNT, CommonConstants.ID_ANONYMOUS_USER);
		pref().remove(YYIMConfigConstants.USER_ID);
		pref().setString(YYIMConfigConstants.FULL_ACCOUNT, CommonConstants.ID_ANONYMOUS_USER);
		connect(CommonConstants.ID_ANONYMOUS_USER, active, callBack);
	}

	private void connect(final String account, final boolean active, final YYIMCallBack callBack) {
		JUMPManager.getInstance().init(account);
		YYIMChatManager.getInstance().doStartService();
		new Thread("yyim login") {
			@Override
			public void run() {
				JUMPManager.getInstance().connectSync(active, callBack);
			}
		}.start();
	}

	/** Ends the session: disconnects and forgets account and token. */
	public void logout() {
		JUMPManager.getInstance().release();
		pref().remove(YYIMConfigConstants.TOKEN);
		pref().remove(YYIMConfigConstants.EXPIRATION);
		pref().remove(YYIMConfigConstants.ACCOUNT);
		pref().remove(YYIMConfigConstants.USER_ID);
		pref().remove(YYIMConfigConstants.FULL_ACCOUNT);
		pref().remove(YYIMConfigConstants.IS_ANONYMOUS_LOGIN);
	}
}
