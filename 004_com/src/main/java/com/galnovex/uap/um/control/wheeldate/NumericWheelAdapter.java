/*
 * Supplies the string items of a wheel picker by index. The items are built once at construction,
 * either from an integer range or copied from a given list.
 */
package com.galnovex.uap.um.control.wheeldate;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮数据：min..max的数字（可带格式，如"%02d"），或给定的文本列表
 */
public class NumericWheelAdapter {
	private final List<String> items;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, null);
	}

	public NumericWheelAdapter(int min, int max, String format) {
		items = new ArrayList<String>();
		// The range is inclusive: min=1, max=3 with "%02d" gives 01, 02, 03, and min > max gives
		// no items at all.
		for (int i = min; i <= max; i++)
			items.add(format == null ? Integer.toString(i) : String.format(format, i));
	}

	public NumericWheelAdapter(List<String> values) {
		items = new ArrayList<String>(values);
	}

	/** 越界为null */
	public String getItem(int index) {
		if (index < 0 || index >= items.size())
			return null;
		return items.get(index);
	}

	public int getItemsCount() {
		return items.size();
	}

	public int getCount() {
		return items.size();
	}
}
