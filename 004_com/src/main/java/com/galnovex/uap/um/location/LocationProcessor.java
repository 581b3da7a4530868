/*
 * Contract for locating once: prepare args, request a position with a callback, then release the
 * request with destroy.
 */
package com.galnovex.uap.um.location;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.util.SimpleCallback;

/**
 * 定位处理：从参数取定位要求，定位一次，结果回调（what=1成功，-1失败）
 */
public interface LocationProcessor {
	UMEventArgs getLocationInfo(UMEventArgs args);

	void location(UMEventArgs info, SimpleCallback callback);

	void destroy();
}
