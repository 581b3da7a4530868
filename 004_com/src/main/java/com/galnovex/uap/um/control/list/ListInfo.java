/*
 * Immutable tag attached to row views, carrying the row's data position.
 */
package com.galnovex.uap.um.control.list;

/**
 * 行视图上的标记：数据行号
 */
public class ListInfo {
	private final int position;

	public ListInfo(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
