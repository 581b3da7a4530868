/*
 * An ArrayAdapter of strings that adds nothing of its own; both constructors pass the layout
 * resource and the optional item list straight through.
 */
package com.galnovex.uap.um.base;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 下拉框的文本适配器
 */
public class UMBaseAdapter extends ArrayAdapter<String> {
	public UMBaseAdapter(Context context, int resource) {
		super(context, resource);
	}

	public UMBaseAdapter(Context context, int resource, List<String> items) {
		super(context, resource, items);
	}
}
