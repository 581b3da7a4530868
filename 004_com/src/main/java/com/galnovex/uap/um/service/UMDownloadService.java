/*
 * Success callback that decodes a Base64 file from the response's "fields" value, saves it under a
 * folder named after the activity class, then optionally opens it and runs the named callback.
 */
package com.galnovex.uap.um.service;

import android.os.Environment;
import android.util.Base64;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.runtime.UMDevice;
import com.galnovex.uap.um.runtime.UMFile;
import com.galnovex.uap.um.util.FileHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 文件下家处理，当前针对于base64文件的下载操作
 */
public class UMDownloadService extends SimpleServiceCallback {
    public UMDownloadService(UMActivity ctx) {
        super(ctx);
    }

    public UMDownloadService(UMActivity ctx, UMEventArgs x) {
        super(ctx,x);
    }

    public void execute(JSONObject response) {
        UMEventArgs args = getEventArgs();
        UMActivity activity = getActivity();
        
        String rootPath = null;
        // Estimates the decoded size in whole megabytes: 8 000 000 characters give 6 000 000
        // bytes, which integer division turns into 5. Enough space selects external storage,
        // otherwise the app's files directory.
        if (FileHelper.isAvaiableSpace(response.optString("fields").length() / 4 * 3 / (1024 * 1024))) {
			rootPath = Environment.getExternalStorageDirectory().getPath();
		}else {
			// 外部存储空间不足时使用应用内部目录
			rootPath = args.getUMActivity().getFilesDir().getPath();
		}
         
        
        //根据args.getUMActivity().getLocalClassName()进行重命名
        
        String filepath = rootPath + "/" + args.getUMActivity().getLocalClassName() + "/" ;
        // The directory goes into the arguments, so it reaches openFile and the callback along
        // with the rest of the data.
        args.put("filepath", filepath);
        byte[] result = null;
        try {
			result = Base64.decode(response.getString("fields").getBytes(), Base64.DEFAULT);
			String sfilename = UMFile.joinFileName(args.getString("filename"), args.getString("filetype"));
			// A failed write returns here without opening the file or running the callback.
			if (!FileHelper.writeToFile(filepath + sfilename, false, result))
				return;
			// Opening is on by default; setting isneedopen to false skips it.
			if (args.getBoolean("isneedopen", true))
				UMDevice.openFile(args);
		} catch (JSONException e) {
			// Decode and write errors are only printed, and the callback is skipped.
			e.printStackTrace();
			return;
		}catch (Exception e) {
			e.printStackTrace();
			return;
		}
        
        
       // The callback receives the same arguments, which now carry filepath.
       if (args.containkey("callback")) {
			activity.run(args.getString("callback"), args);
		}
    }  
}
