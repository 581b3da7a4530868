/*
 * Reads a stream to its end into memory and decodes it as UTF-8. The caller still owns the stream
 * and must close it.
 */
package com.galnovex.uap.ump.util.compress.js;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取脚本/样式文件内容（UTF-8）
 */
public class JsDataUtil {

	public static String getStrFromFile(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[8192];
		int n;
		while ((n = in.read(buff)) > 0) {
			out.write(buff, 0, n);
		}
		return new String(out.toByteArray(), "UTF-8");
	}
}
