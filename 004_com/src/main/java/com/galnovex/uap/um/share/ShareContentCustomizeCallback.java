package com.galnovex.uap.um.share;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	/**
	 * @param platform 要分享到的平台
	 * @param paramsToShare 要分享的内容
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
