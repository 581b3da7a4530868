/*
 * Tracks a position within a named array and renders it as a path; for example array path "rows"
 * at index 2 gives "rows[2]".
 */
package com.galnovex.uap.um.core;

/**
 * 数组游标：数组路径 + 当前下标
 */
public class SimpleCursor implements ICursor {
	private String mArrayPath = "";
	private int mIndex = 0;

	public void setArrayPath(String arrayPath) {
		mArrayPath = arrayPath;
	}

	public String getArrayPath() {
		return mArrayPath;
	}

	public void setCurrentIndex(int index) {
		mIndex = index;
	}

	public int getCurrentIndex() {
		return mIndex;
	}

	public void prev() {
		// prev stops at 0, while next has no upper bound.
		if (mIndex > 0)
			mIndex--;
	}

	public void next() {
		mIndex++;
	}

	public String getPath() {
		return mArrayPath + "[" + mIndex + "]";
	}
}
