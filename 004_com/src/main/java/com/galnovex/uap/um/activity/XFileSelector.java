/*
 * Lets the user walk directories and pick one file. onCreate lists the start directory; a tap on a
 * directory lists it, and a tap on a file returns it and closes. The row names and mFiles are
 * rebuilt together, so a tapped position indexes the same entry.
 */
package com.galnovex.uap.um.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galnovex.uap.um.third.ThirdControl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件选择页：extras "path"（起始目录）、"filter"（扩展名，逗号分隔）；点目录进入，点文件返回
 * （结果码1792，extra "file"为绝对路径）
 */
public class XFileSelector extends Activity {
	public static final int RESULT_FILE = 1792;
	private ListView mList;
	private File mDir;
	private final List<File> mFiles = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList = new ListView(this);
		setContentView(mList);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(mFiles.get(position));
			}
		});
		String path = getIntent().getStringExtra("path");
		show(ThirdControl.getFile(this, path == null ? "" : path));
	}

	/** 目录：列出；文件：返回 */
	public void select(File f) {
		if (f.isDirectory()) {
			show(f);
			return;
		}
		setResult(RESULT_FILE, new Intent().putExtra("file", f.getAbsolutePath()));
		finish();
	}

	private void show(File dir) {
		mDir = dir;
		mFiles.clear();
		// The parent comes first, shown as .., and is absent at the filesystem root.
		if (dir.getParentFile() != null)
			mFiles.add(dir.getParentFile());
		String filter = getIntent().getStringExtra("filter");
		// With no filter, or an empty one, every file is shown; directories are always shown.
		List<String> exts = filter == null || filter.length() == 0 ? null : Arrays.asList(filter.toLowerCase().split(","));
		// listFiles gives null for an unreadable directory, which leaves only the parent entry.
		File[] list = dir.listFiles();
		if (list != null) {
			Arrays.sort(list);
			for (File f : list) {
				if (f.isDirectory() || exts == null || matches(f.getName().toLowerCase(), exts))
					mFiles.add(f);
			}
		}
		List<String> names = new ArrayList<String>();
		for (File f : mFiles)
			names.add(f.equals(dir.getParentFile()) ? ".." : f.getName() + (f.isDirectory() ? "/" : ""));
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private static boolean matches(String name, List<String> exts) {
		for (String e : exts) {
			e = e.trim();
			// Entries are trimmed, empty ones are skipped and a dot is added when missing, so the
			// filter jpg, .PNG keeps a.jpg and b.png.
			if (e.length() > 0 && name.endsWith(e.startsWith(".") ? e : "." + e))
				return true;
		}
		return false;
	}
}
