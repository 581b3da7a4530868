/*
 * Keeps a file's bytes together with only the last name in its path, so /sdcard/dir/b.jpg gives
 * b.jpg.
 */
package com.galnovex.uap.um.runtime;

import java.io.File;

/**
 * 待上传的文件：文件名与内容
 */
public class UpdateFile {
	private final String fileName;
	private final byte[] data;

	public UpdateFile(String path, byte[] data) {
		this.fileName = new File(path).getName();
		this.data = data;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getData() {
		return data;
	}
}
