/*
 * Uploads one file on a new background thread by reading it into bytes and posting it with no
 * extra form fields, then reports the result on the main thread.
 */
package com.galnovex.uap.um.file;

import android.os.Handler;
import android.os.Looper;

import com.galnovex.uap.um.runtime.UpdateFile;
import com.galnovex.uap.um.runtime.UpdateUtil;
import com.galnovex.uap.um.util.SimpleCallback;

import java.util.HashMap;

/**
 * 单个文件上传（multipart POST）；在主线程回调：what=1、value为应答文本；失败what=-1、value为错误信息
 */
public class FileUpLoader {
	private final String mUrl;
	private final String mFile;
	private final SimpleCallback mCallback;

	public FileUpLoader(String url, String file, SimpleCallback callback) {
		mUrl = url;
		mFile = file;
		mCallback = callback;
	}

	public void start() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				int what;
				Object value;
				try {
					value = UpdateUtil.upload(mUrl, new UpdateFile(mFile, UpdateUtil.File2byte(mFile)),
							new HashMap<String, String>());
					// what is 1 only when upload returns without throwing. Any exception gives -1
					// with its message, or the text "null" when the message is missing.
					what = 1;
				} catch (Exception e) {
					value = String.valueOf(e.getMessage());
					what = -1;
				}
				final int w = what;
				final Object v = value;
				main.post(new Runnable() {
					public void run() {
						mCallback.callback(w, v);
					}
				});
			}
		}).start();
	}
}
