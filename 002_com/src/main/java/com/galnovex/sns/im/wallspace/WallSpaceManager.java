package com.galnovex.sns.im.wallspace;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;

/**
 * 工作圈: uses the IM session's token for its uploads.
 */
public class WallSpaceManager {
	private static final WallSpaceManager instance = new WallSpaceManager();

	private WallSpaceManager() {
	}

	public static WallSpaceManager getInstance() {
		return instance;
	}

	/** The session token (a fresh one from the token provider when active); null when none. */
	public String getToken(boolean active) {
		final String[] token = new String[1];
		YYIMSessionManager.getInstance().getToken(active, new YYIMCallBack<String>() {
			@Override
			public void onSuccess(String object) {
				token[0] = object;
			}

			@Override
			public void onProgress(int process, String info) {
			}

			@Override
			public void onError(int errno, String errstr) {
				token[0] = null;
			}
		});
		return token[0];
	}
}
