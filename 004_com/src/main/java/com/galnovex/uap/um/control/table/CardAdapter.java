/*
 * Shows each JSON row as a card that lists one "title : value" line per column, reading column i's
 * value under the key "i". Column titles are built from a header JSONArray that may have several
 * rows, and each title is cached per column index. setTitle clears that cache. A fresh view tree
 * is built on every getView call; the convertView argument is not used. setColumnCount ignores
 * sizes below 1, so at least one line is always shown.
 */
package com.galnovex.uap.um.control.table;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardAdapter extends BaseAdapter {

	private ArrayList<JSONObject> mData = new ArrayList<JSONObject>();

	private JSONArray mTitle = new JSONArray();

	private Context ctx = null;

	private int mColumnCount = 1;

	public CardAdapter(Context context) {
		ctx = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return getJSONItem(position);
	}

	public JSONObject getJSONItem(int position) {
		// Positions past the end give null rather than throwing.
		if (position < mData.size()) {
			return mData.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static final int bg = Color.parseColor("#EAEAEA");

	private static final int textColor = Color.parseColor("#3c3c3c");
	private static final int lineClr = Color.parseColor("#E2E2E2");

	private int resid = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject row = getJSONItem(position);
		LinearLayout root = new LinearLayout(ctx);
		// Density is truncated to an int, so a density of 1.5 becomes 1 and the card padding is 20
		// by 10 pixels.
		int density = (int) ApplicationContext.getDensity();
		root.setPadding(20 * density, 10 * density, 20 * density, 10 * density);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout rdiv = new LinearLayout(ctx);
		root.addView(rdiv, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rdiv.setOrientation(LinearLayout.VERTICAL);

		// -1 means the lookup has not run yet; the lookup runs once, and a result of 0 or less
		// makes every card fall back to the plain colour.
		if (resid < 0) {
			resid = BitmapUtil.getImageResourceIDByImageFileName(ctx, "rdiv2");
		}

		if (resid > 0) {
			rdiv.setBackgroundResource(resid);
		} else {
			rdiv.setBackgroundColor(bg);
		}

		int padding = 3 * density;
		for (int i = 0; i < mColumnCount; i++) {
			TextView tv = new TextView(ctx);
			tv.setTextSize(18);
			tv.setTextColor(textColor);
			tv.setPadding(padding, padding, padding, padding);
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// optString gives an empty string for a missing key, so an absent column shows just
			// its title.
			tv.setText(getColumnTitle(i) + "\t : " + row.optString("" + i));
			// A one-pixel divider goes before every line except the first.
			if (i != 0) {
				View line = new View(ctx);
				rdiv.addView(line, LinearLayout.LayoutParams.MATCH_PARENT, 1);
				line.setBackgroundColor(lineClr);
			}
			rdiv.addView(tv, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		return root;
	}

	private HashMap<Integer, String> titles = new HashMap<Integer, String>();

	/**
	 * Walks the header rows from top to bottom, taking each row's entry for column i. An empty
	 * entry inherits the nearest non-empty entry above it, and a part that differs from the title
	 * so far is appended after a dot. For example, rows {"0":"Sales"} then {"0":"Q1"} give
	 * "Sales.Q1", while {"0":"Sales"} then {} give "Sales". A column with no entries caches an
	 * empty string.
	 */
	private String getColumnTitle(int i) {
		if (titles.containsKey(i)) {
			return titles.get(i);
		}

		String columnTitle = "";
		String lastTitle = "";
		for (int h = 0; h < mTitle.length(); h++) {
			JSONObject json = mTitle.optJSONObject(h);
			if (json != null) {
				String part = json.optString("" + i);
				if (Common.isEmpty(part)) {
					part = lastTitle;
				}
				if (!Common.isEmpty(part)) {
					lastTitle = part;
					if (!Common.isEmpty(columnTitle) && !columnTitle.equals(part)) {
						columnTitle += "." + part;
					} else {
						columnTitle = part;
					}
				}
			}
		}

		titles.put(i, columnTitle);

		return columnTitle;
	}

	public void setTitle(JSONArray title) {
		mTitle = title;
		titles.clear();
	}

	public void setColumnCount(int size) {
		if (size < 1) {
			return;
		}

		mColumnCount = size;
	}

	public void addItem(JSONObject row) {
		mData.add(row);
	}
}
