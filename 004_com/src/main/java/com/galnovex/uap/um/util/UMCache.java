/*
 * Keeps a string key/value cache in one text file at a fixed path, one "key:@#%:value" line per
 * entry. setObject rereads the whole file to recount byteSize and skip a pair already stored, then
 * appends the new pair unless the total would pass the size limit. objectForKey parses every line
 * into a fresh map and returns the match as text. resetCache empties the file and zeroes the
 * shared byte count.
 */
package com.galnovex.uap.um.util;

import android.content.Context;

import com.galnovex.uap.um.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UMCache {


	private static Map<String, Object> mapCache;
	private static Context mContext;
	private static final String CACHE_PATH  = "mnt/sdcard/cache.db";
	/**
	 * Limit for byteSize, 1,048,576 characters, where each line counts its length plus one for its
	 * newline.
	 */
	private static final int CACHE_BYTE_SIZE  = 1 * 1024 * 1024;
	private static int byteSize = 0;

	public UMCache(Context context) {
		mContext = context;
	}
	
	/**
	 * 按指定缓存文件设置缓存，当前为空实现
	 * @param key the value refer to
	 * @param value Object
	 * @param path cache file location
	 */
	
	public static void setObject(String key, Object value,String path) {

		
	}
	

	public static void setObject(String key, Object value) {

		mapCache = new HashMap<String, Object>();
		 //创建Hash表用于存储去重后的缓存数据

		File file = new File(CACHE_PATH);//创建缓存文件对象
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try {

			StringBuffer sb = new StringBuffer("");
			FileReader fr = new FileReader(CACHE_PATH);
			BufferedReader br = new BufferedReader(fr);
			String str = null; //用于读取读一行数据、
			String[] strpass = null;//保存对str的拆分结果
			int num = 0;
			// 重新统计缓存文件的当前大小
			byteSize = 0;
			
			while ((str = br.readLine()) != null) {
				// Each line adds its characters plus one for the stripped newline, so "k:@#%:v"
				// adds 8.
				byteSize=byteSize+str.length() + 1;
				Log.i("tag","原来："+String.valueOf(byteSize));
				num++;

				strpass = str.split(":@#%:");//根据分隔符拆分字符串,从而取得每次缓存的键和值。
				for (int i = 0; i < strpass.length; i++) {
					// A line whose key and the string form of value both match means the pair is
					// already stored, so the method returns without writing.
					if (strpass[0].equals(key) && strpass[1].equals(String.valueOf(value))) {
						br.close();
						fr.close();
						return;
					}
					}
			}
			br.close();
			fr.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mapCache.put(key, value);
		StringBuffer str = new StringBuffer();
		
		try {
			FileWriter fw = new FileWriter(file,true);
			Set set = mapCache.entrySet();
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				str.append(entry.getKey() + ":@#%:" + entry.getValue());
				str.append("\n");
				// Example: key "a" and value 12 give "a:@#%:12", adding 9 to byteSize.
				byteSize=byteSize+((entry.getKey()+":@#%:"+entry.getValue()).length()+1);
				
			}
			Log.i("tag",String.valueOf(byteSize));
			// If the new line would push the total above the limit, nothing is appended; byteSize
			// still holds the added count until the next setObject recounts from the file.
			if (byteSize <= CACHE_BYTE_SIZE) {
				
				fw.write(str.toString());
			} else {
				
				Log.i("tag","缓存满了，得清理！");
			}
			fw.close();

		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * 按指定缓存文件读取缓存，当前始终返回null
	 * @param key Object
	 * @param path cache file location
	 * @return null
	 */
	
	public static Object objectForKey(String key,String path) {
		return null;
	}
	


	public static Object objectForKey(String key) {
		// Rebuilt from the file on each lookup, so values come back as the String text written by
		// setObject, not as the original objects.
		mapCache = new HashMap<String, Object>();

		try {

			StringBuffer sb = new StringBuffer("");
			FileReader fr = new FileReader(CACHE_PATH);
			BufferedReader br = new BufferedReader(fr);
			String str = null;
			String[] strpass = null;

			while ((str = br.readLine()) != null) {
				strpass = str.split(":@#%:");
				for (int i = 0; i < strpass.length; i++) {
					sb.append(str + "\n");
					// Only the text between the first and second separators is kept, so
					// "k:@#%:a:@#%:b" yields "a"; lines without a separator are ignored, and a
					// later line for the same key replaces an earlier one.
					if (strpass.length > 1)
						mapCache.put(strpass[0], strpass[1]);
				}

			}
			Log.i("tag",mapCache.toString());

			br.close();
			fr.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Set set = mapCache.entrySet();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			
			if (entry.getKey().equals(key))
				Log.i("tag",key+":"+entry.getValue());
		}
		// Null when the key is absent or the file could not be read.
		return mapCache.get(key);
	}

	public static void resetCache() {
		File file = new File(CACHE_PATH);
		// Deleting and recreating leaves an empty file, so the next setObject counts from zero.
		file.delete();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byteSize=0;//缓存大小归0;
	}
}
