/*
 * Handles a download service response by copying its path into the args, the bindfield and the
 * callback action.
 */
package com.galnovex.uap.um.service;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;

import org.json.JSONObject;

/**
 * 文件下载结果：把下载后的路径（path）放入参数，写入bindfield并执行callback
 */
public class UMFileDownloadService extends SimpleServiceCallback {
	public UMFileDownloadService(UMActivity ctx, UMEventArgs args) {
		super(ctx, args);
	}

	@Override
	public void execute(JSONObject response) {
		UMEventArgs args = getEventArgs();
		// optString yields an empty string when the response has no path, and that empty path is
		// still stored and bound.
		String path = response.optString("path");
		args.put("path", path);
		String bindfield = args.getString("bindfield", "");
		if (!ServiceCommon.isEmpty(bindfield))
			getActivity().setValue(bindfield, path);
		String callback = args.getString("callback", "");
		// The callback runs on whatever thread execute is called on.
		if (!ServiceCommon.isEmpty(callback))
			getActivity().run(callback, args);
	}
}
