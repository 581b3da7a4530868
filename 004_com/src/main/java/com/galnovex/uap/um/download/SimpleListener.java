/*
 * Adapts download events to a ServiceCallback. Progress is stored as a percentage in the event
 * arguments, completion sends {"path": file}, and errors pass the code and message on.
 */
package com.galnovex.uap.um.download;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.service.ServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载结果转给服务回调：完成时{"path":文件}，失败时error
 */
public class SimpleListener {
	private final UMEventArgs mArgs;
	private final ServiceCallback mCallback;

	public SimpleListener(UMEventArgs args, ServiceCallback callback) {
		mArgs = args;
		mCallback = callback;
	}

	public UMEventArgs getArgs() {
		return mArgs;
	}

	public void onProgress(long done, long total) {
		// For example, 512 of 2048 bytes stores 25; an unknown or zero total stores 0.
		mArgs.put("progress", total > 0 ? (int) (done * 100 / total) : 0);
	}

	public void onComplete(String file) {
		JSONObject rs = new JSONObject();
		try {
			rs.put("path", file);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		mCallback.execute(rs);
	}

	public void onError(String code, String msg) {
		mCallback.error(code, msg);
	}
}
