/*
 * Reads connection settings from a content provider: the host, port and https flag stored for the
 * default application, then the first stored user and password, both decoded with the "des"
 * protocol from UMProtocolManager. On any exception it closes a cursor still left open and returns
 * null.
 */
package com.galnovex.uap.um.service;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galnovex.uap.um.security.UMEncrypt;
import com.galnovex.uap.um.security.UMProtocolManager;

/**
 * 定义配置信息辅助类
 */
public class SettingHelper {
    public static final Uri URI_HOST = Uri.parse("content://com.galnovex.uap.setting.provider/host/");
    public static final Uri URI_USER = Uri.parse("content://com.galnovex.uap.setting.provider/user/");

    private static final String DEFAULT_APP = "uap_default_application";
    
    /**
     * 读取配置信
     * 
     * @param context 上下文
     * @return 配置信息对象
     */
    public static SettingInfo getSetting(Context context) {
    	Cursor c = null;
    	try {
    		SettingInfo rs = new SettingInfo();
    		c = context.getContentResolver().query(URI_HOST, 
    				new String[] { "host", "port", "https"}, 
    				"application=?", 
    				new String[] { DEFAULT_APP }, null);
    		String host = "", port = "" ;
    		String ishttps = "0";
    		// Only the first matching row is read; with no row, host and port stay "" and https is
    		// off.
    		if (c.moveToNext()) {
    			host = c.getString(0);
    			port = c.getString(1);
    			ishttps = c.getString(2);
    		}
    		c.close();
    		rs.setHost(host);
    		rs.setPort(port);
    		// Only the exact string "1" turns https on.
    		rs.setIsHttps(ishttps.equals("1") ? true:false);
    		
    		
    		//读取用户名
    		UMEncrypt encrypt = UMProtocolManager.getEncryption("des");
    		c = context.getContentResolver().query(URI_USER,  null, null, null, null);
    		// Columns are read by position: column 0 holds the encoded user and column 1 the
    		// encoded password.
    		if (c.moveToFirst()) {
    			rs.setUser(encrypt.decode(c.getString(0)));
        		rs.setPasswd(encrypt.decode(c.getString(1)));
    		}
    		c.close();	
    		return rs;
    		
		} catch (Exception ex) {
			// A cursor can still be open when the failure happens between a query and its close.
			if (c != null && !c.isClosed()) {
				c.close();
			}
			ex.printStackTrace();
			return null;
		}
    }  
}
