/*
 * Holds one picked image's path and selection flag; getLastTime returns the file's modification
 * time, or 0 with no path or, per File.lastModified, a missing file.
 */
package com.galnovex.uap.um.control.image;

import java.io.File;

/**
 * 选图列表中的一张图片：路径与是否选中
 */
public class ImageItem {
	public String imagePath;
	public boolean isSelected = false;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String path) {
		imagePath = path;
	}

	/** 文件修改时间（毫秒） */
	public long getLastTime() {
		return imagePath == null ? 0 : new File(imagePath).lastModified();
	}
}
