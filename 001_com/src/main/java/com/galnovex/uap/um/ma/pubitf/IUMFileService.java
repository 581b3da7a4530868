/*
 * Lists file names in a directory (getFileCount returns the names, not a count) and creates a
 * named file.
 */
package com.galnovex.uap.um.ma.pubitf;

import java.util.List;

/**
 * MA_HOME 下的登记文件（文件方式登记设备）
 */
public interface IUMFileService {
	/**
	 * 目录下的文件名列表
	 */
	List<String> getFileCount(String dir);

	void createFile(String dir, String name);
}
