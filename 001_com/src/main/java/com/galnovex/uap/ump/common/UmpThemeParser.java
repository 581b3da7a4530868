/*
 * parse never reads the given file and returns a new default UmpTheme on each call.
 */
package com.galnovex.uap.ump.common;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

public final class UmpThemeParser {
	
	public static UmpTheme parse(File f) throws IOException, SAXException{
		// 不读取文件，返回默认主题
		return new UmpTheme();
	}
}
