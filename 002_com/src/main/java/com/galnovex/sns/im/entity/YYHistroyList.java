package com.galnovex.sns.im.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a big group's history: total count, page start and size, and the items.
 */
public class YYHistroyList implements Serializable {
	private static final long serialVersionUID = 1L;

	private int total;
	private int size;
	private int start;
	private List<YYHistroyItem> items;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public List<YYHistroyItem> getItems() {
		return items;
	}

	public void setItems(List<YYHistroyItem> items) {
		this.items = items;
	}
}
