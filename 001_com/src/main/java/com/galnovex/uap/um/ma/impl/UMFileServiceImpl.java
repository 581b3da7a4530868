/*
 * Records names as empty files in a directory under MA_HOME and lists them back.
 */
package com.galnovex.uap.um.ma.impl;

import com.galnovex.uap.um.ma.pubitf.IUMFileService;
import com.galnovex.uap.ump.util.MAHomeFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 登记文件放在 MA_HOME/<dir>/ 下，每个名称一个空文件
 */
public class UMFileServiceImpl implements IUMFileService {

	private static File dir(String dir) {
		// Only the last component of dir is used, so "a/../b" maps to MA_HOME/b.
		return new File(MAHomeFactory.MA_HOME, new File(dir).getName());
	}

	@Override
	public List<String> getFileCount(String dir) {
		String[] names = dir(dir).list();
		// A missing directory gives an empty list; the list returned can be changed by the caller.
		return names == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(names));
	}

	@Override
	public void createFile(String dir, String name) {
		File d = dir(dir);
		d.mkdirs();
		try {
			// Only the last component of name is used. An existing file is left as it is, so
			// registering the same name twice is not an error.
			new File(d, new File(name).getName()).createNewFile();
		} catch (IOException e) {
			throw new IllegalStateException("cannot register " + name + ": " + e.getMessage(), e);
		}
	}
}
