/*
 * Wraps one private SharedPreferences file, named by PREFERENCE_NAME, behind typed getters and
 * setters that the SDK shares as a singleton. Each call looks the file up again through the app
 * context held by YYIMChat, so that context must be set before first use. Every setter commits
 * synchronously, so the value is on disk when the call returns.
 */
package com.galnovex.sns.im.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovex.sns.im.core.YYIMChat;

/**
 * SDK 配置存储: the SDK's settings and session values in one private SharedPreferences file.
 */
public class YYIMPreferenceConfig {
	public static final String PREFERENCE_NAME = "yyim_preference";

	private static final YYIMPreferenceConfig instance = new YYIMPreferenceConfig();

	private YYIMPreferenceConfig() {
	}

	public static YYIMPreferenceConfig getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		Context context = YYIMChat.getInstance().getAppContext();
		if (context == null) {
			// Gives a clear message instead of a NullPointerException when the SDK has not been
			// initialised.
			throw new IllegalStateException("YYIMChat.getInstance().init(context) must be called first");
		}
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public void setString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public void setLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}

	public boolean contains(String key) {
		return prefs().contains(key);
	}

	public void remove(String key) {
		prefs().edit().remove(key).commit();
	}
}
