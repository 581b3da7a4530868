/*
 * Uploads one or more image files, each compressed first, to a URL given per file, sending them
 * one after another. post() queues url/filename pairs from the "filelist" argument and postone()
 * queues a single pair; both then call operateImage, which compresses the head of the queue, posts
 * it with the handler as the reply target, and removes it. In single mode the handler stores the
 * first response under "bindfield" and runs the callback. Otherwise it calls operateImage again
 * with the response, which sends the next file or, once the queue is empty, stores that last
 * response and runs the callback.
 */
package com.galnovex.uap.um.file;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.runtime.RTHelper;
import com.galnovex.uap.um.runtime.UpdateFile;
import com.galnovex.uap.um.runtime.UpdateUtil;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileUpLoaderList {

	UMActivity ctx;
	LinkedList<Map<String, String>> filePath = new LinkedList<Map<String, String>>();
	private UMEventArgs args;
	/**
	 * Set to 1 only by postone; the handler then finishes after the first response instead of
	 * continuing the queue.
	 */
	private int isOne=0;// 判断是单张还是多张

	public FileUpLoaderList(UMEventArgs args) {
		this.ctx = args.getUMActivity();
		this.args = args;
	}

	/**
	 * 多张照片上传
	 */
	public void post() {
		JSONArray array = args.getJSONArray("filelist");

		if (array == null)
			return;
		for (int i = 0; i < array.length(); i++) {
			Map<String, String> params = new HashMap<String, String>();
			JSONObject js = array.optJSONObject(i);// 模型得到的json数据
			params.put("url", js.optString("url"));
			params.put("filename", js.optString("filename"));// 文件路径
			filePath.add(params);
		}
		// The empty string is what gets bound only when the list was empty, in which case the
		// callback runs at once with "".
		operateImage("");

	}

	/**
	 * 单张照片上传
	 */
	public void postone(String url, String file) {
		isOne = 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("url", url);
		params.put("filename", file);
		filePath.add(params);
		operateImage("");
	}

	public void operateImage(Object res) {
		if (filePath.size() > 0) {
			Map<String, String> item = filePath.getFirst();
			String imagePath = item.get("filename");
			String requestUrl = item.get("url");
			imagePath = this.compressionRatio(imagePath);
			byte[] byteArray = UpdateUtil.File2byte(imagePath);
			UpdateFile uf = new UpdateFile(imagePath, byteArray);
			try {
				UpdateUtil.post(requestUrl, uf, new HashMap<String, String>(), handler);
			} catch (Exception e){
				e.printStackTrace();
				// A failed post still sends a message (what 0, empty obj), so the handler keeps
				// the chain going instead of stalling.
				handler.sendMessage(handler.obtainMessage(0, ""));
			}
			// The head is removed only after the post is started, so the next operateImage call
			// from the handler picks up the following entry.
			filePath.removeFirst();
		} else {
			ctx.getUMContext().setValue(args.getString("bindfield"), res);
			RTHelper.execCallBack(args);
		}

	}

	// 图片压缩
	private String compressionRatio(String imagePath) {
		// The ratio argument defaults to "0.5"; below it becomes the JPEG quality, e.g. 0.5 * 100
		// = 50.
		String compreStr = this.args.getString("compressionRatio", "0.5");
		// 压缩比例
		Float compressionRatio = Float.valueOf(compreStr); 
		Bitmap bm = BitmapUtil.newFile(ctx, imagePath);
		FileOutputStream fos = null; 
		File file = null;
		try {
			Date curDate = new Date(System.currentTimeMillis()); 
			file = ThirdControl.getFile(ctx, curDate.toString() + ".png");
			fos = new FileOutputStream(ThirdControl.getFile(ctx, curDate.toString() + ".png"));
			imagePath = file.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// If the output file could not be opened, the uncompressed original path is returned and
		// uploaded instead.
		if (fos == null)
			return imagePath;
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, (int) (compressionRatio * 100), fos); 
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return imagePath;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.v("FileUpLoaderList", "succse :" + msg.toString());
			if(isOne==1){
				ctx.getUMContext().setValue(args.getString("bindfield"), msg.obj);
				RTHelper.execCallBack(args);
				return;
			}
			operateImage(msg.obj);

		}
	};

}
