/*
 * Uploads one file to the file server as a blocking POST and reports whether the reply parsed as
 * JSON. upload collects query parameters (creator, token, URL-encoded name, uploaded, size, caller
 * extras and an optional muc flag) and appends them to a URL built from the upload server, app key
 * and enterprise key. It then sends the file with an Authorization header. The result is written
 * into instance fields by an inline callback, so getDownLoadPath is meaningful only after upload
 * returns, and two concurrent uploads on one instance would overwrite each other's fields.
 */
package com.galnovex.sns.im.util.net;

import android.util.Log;

import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.message.UrlUtils;
import com.galnovex.sns.im.wallspace.WallSpaceManager;
import com.galnovex.sns.im.wallspace.wsconfig.WSConfigUtil;
import com.galnovex.sns.im.wallspace.wsconfig.WSSettings;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FileUploadTask {

    /**
     * Set from the "attachId" field of the JSON reply, which org.json's optString gives as an
     * empty string when the key is absent; a failed request or unparseable reply leaves the
     * previous value.
     */
    private String downLoadPath;
    private String thumbPath;
    private int code = -1;
    /**
     * Outcome of the most recent upload, written by the callback just before upload returns it.
     */
    private boolean isSuccess;

    /**
     * Non-group upload, the same as passing isMuc false.
     */
    public boolean upload(File fileUpload, String fileName,
                          String fromUser, Map<String, Object> params) {
        return upload(fileUpload, fileName, fromUser, params, false);
    }

	/**
	 * Returns false early only if putting creator throws; otherwise the network result decides the
	 * return value.
	 */
	public boolean upload(File fileUpload, String fileName,
			String fromUser, Map<String, Object> params,boolean isMuc) {

        Map<String,String> pamars = new HashMap<>();
		try {

            pamars.put("creator", fromUser);
		} catch (Exception e) {
            YYIMLogger.d(e);
            return false;
		}
        Log.i("upload","cached token present: "+ (WallSpaceManager.getInstance().getToken(true) != null));
        pamars.put("token", WallSpaceManager.getInstance().getToken(true));
        try {
            // If UTF-8 is reported unsupported, the name parameter is left out and the upload
            // still goes ahead; for example "a b.png" is sent as "a+b.png".
            pamars.put("name",URLEncoder.encode(fileName,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(getClass().getName(), "not support: " + e);
        }
        pamars.put("uploaded","0");
        // Byte length read before sending; File.length returns 0 for a file that does not exist.
        pamars.put("size", Long.toString(fileUpload.length()));
        // Caller extras are added after the fixed keys, so a caller key such as "size" replaces
        // the computed value; each value is sent as its toString text.
        if(params!= null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                pamars.put(entry.getKey(), entry.getValue().toString());
            }
        }
        if(isMuc){
            pamars.put("muc",String.valueOf(1));
        }

        String etp = WSSettings.getInstance().getEtpKey();
        String app =  WSSettings.getInstance().getAppKey();
        // For example, server S, app key A and enterprise key E give S/A/E/upload.
        String url = WSConfigUtil.getFileUploadServer() + "/" + app + "/" + etp + "/upload";
        url = UrlUtils.plusExtendUrlParam(url,pamars);

        // The file's own name serves as both form field name and part filename; the fileName
        // argument travels only in the query string.
        BaseBuilder builder = YYHttpClient.post().addFile(fileUpload.getName(),fileUpload.getName(),fileUpload)
                .url(url);


        builder.addHeader("Authorization",WallSpaceManager.getInstance().getToken(false));
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                isSuccess = false;
            }

            @Override
            public void onSuccess(String response) {
                YYIMLogger.d(response);
                try {
                    JSONObject fileResult = new JSONObject(response);
                    downLoadPath = fileResult.optString("attachId");
                    Log.e("Message updalo", downLoadPath + thumbPath);

                    isSuccess = true;
                } catch (Exception e) {
                    YYIMLogger.d(e);
                    isSuccess = false;
                }
            }
        };

        // synchronous request; the callback is driven by hand
        try {
            // Blocks the calling thread until the server answers or the call fails.
            Response response = builder.build().execute();
            // Failures in execute or in parseNetworkResponse land in the catch and go to onError;
            // JSON errors inside onSuccess are caught there.
            stringCallback.onSuccess(stringCallback.parseNetworkResponse(response));
        } catch (Exception e) {
            stringCallback.onError(null, e);
        }

        return isSuccess;
	}


    public String getDownLoadPath() {
        return downLoadPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getCode() {
        return code;
    }
}
