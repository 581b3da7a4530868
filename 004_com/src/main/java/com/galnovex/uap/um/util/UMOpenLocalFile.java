/*
 * Maps a file extension to a MIME type from a fixed table and builds a view Intent for a local
 * file with that type. ishavethisfile answers whether an extension is in the table.
 */
package com.galnovex.uap.um.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * 按文件类型生成打开本地文件的Intent
 */
public class UMOpenLocalFile {
	/**
	 * Extension to MIME type. Keys are lowercase with no dot, matching the normalisation in mime.
	 */
	private static final HashMap<String, String> TYPES = new HashMap<String, String>();
	static {
		TYPES.put("pdf", "application/pdf");
		TYPES.put("doc", "application/msword");
		TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		TYPES.put("xls", "application/vnd.ms-excel");
		TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		TYPES.put("ppt", "application/vnd.ms-powerpoint");
		TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		TYPES.put("txt", "text/plain");
		TYPES.put("html", "text/html");
		TYPES.put("jpg", "image/jpeg");
		TYPES.put("jpeg", "image/jpeg");
		TYPES.put("png", "image/png");
		TYPES.put("gif", "image/gif");
		TYPES.put("mp3", "audio/mpeg");
		TYPES.put("mp4", "video/mp4");
		TYPES.put("zip", "application/zip");
		TYPES.put("apk", "application/vnd.android.package-archive");
	}

	private static String mime(String type) {
		// Lowercases and removes every dot, so ".PDF" and "pdf" both find "application/pdf". A
		// null type gives null.
		return type == null ? null : TYPES.get(type.toLowerCase(Locale.ROOT).replace(".", ""));
	}

	/** 是否是能打开的文件类型 */
	public static boolean ishavethisfile(String filetype) {
		return mime(filetype) != null;
	}

	public static Intent getAttachmentIntent(File file, String filetype) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// An extension not in the table sets a null MIME type. Check ishavethisfile first to avoid
		// this.
		intent.setDataAndType(Uri.fromFile(file), mime(filetype));
		return intent;
	}
}
