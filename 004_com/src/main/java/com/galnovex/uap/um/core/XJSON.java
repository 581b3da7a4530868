/*
 * A JSONObject that also reads and writes nested values by path. split turns a path like
 * "a.b[2].c" into name and index segments. getValue walks those segments and gives null on any
 * missing or mistyped step, and getString turns that result into text. setValue walks the same
 * way, creating missing objects or arrays before storing the value.
 */
package com.galnovex.uap.um.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面模型：JSONObject，另可按路径读写（"a.b[2].c"；路径中的#{cursor.x}由所属页面解析）
 */
public class XJSON extends JSONObject {
	private ICursorable mCursorable;

	public XJSON() {
		super();
	}

	public XJSON(String json) throws JSONException {
		super(json);
	}

	/** 复制json的各字段（浅复制） */
	public XJSON(JSONObject json) {
		super();
		java.util.Iterator<String> it = json.keys();
		try {
			while (it.hasNext()) {
				String key = it.next();
				put(key, json.opt(key));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void setCursorable(ICursorable value) {
		mCursorable = value;
	}

	/** 路径拆成段：名字为String，下标为Integer */
	private List<Object> split(String path) {
		// Cursor placeholders are resolved only when a resolver is set; otherwise "#{" stays in
		// the path as literal name characters.
		if (mCursorable != null && path.indexOf("#{") >= 0)
			path = mCursorable.parserPath(path);
		List<Object> rs = new ArrayList<Object>();
		StringBuilder name = new StringBuilder();
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			if (c == '.') {
				if (name.length() > 0)
					rs.add(name.toString());
				name.setLength(0);
			} else if (c == '[') {
				if (name.length() > 0)
					rs.add(name.toString());
				name.setLength(0);
				int end = path.indexOf(']', i);
				if (end < 0)
					throw new IllegalArgumentException("path - " + path);
				// Bracket contents must parse as an integer, or Integer.valueOf throws
				// NumberFormatException. For example "a[2].c" yields ["a", 2, "c"].
				rs.add(Integer.valueOf(path.substring(i + 1, end).trim()));
				i = end;
			} else {
				name.append(c);
			}
		}
		if (name.length() > 0)
			rs.add(name.toString());
		return rs;
	}

	/**
	 * 按路径取值；路径中途不存在时返回null
	 */
	public Object getValue(String path) throws JSONException {
		if (path == null)
			return null;
		Object cur = this;
		for (Object seg : split(path)) {
			if (cur == null)
				return null;
			if (seg instanceof Integer) {
				if (!(cur instanceof JSONArray))
					return null;
				cur = ((JSONArray) cur).opt((Integer) seg);
			} else {
				if (!(cur instanceof JSONObject))
					return null;
				cur = ((JSONObject) cur).opt((String) seg);
			}
		}
		// A stored JSON null reads back as null, the same as a missing value.
		if (cur == JSONObject.NULL)
			return null;
		return cur;
	}

	/**
	 * 按路径取文本；不存在时为""
	 */
	@Override
	public String getString(String path) {
		try {
			Object v = getValue(path);
			return v == null ? "" : v.toString();
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * 按路径赋值，缺少的中间对象/数组随路径创建
	 */
	public void setValue(String path, Object value) {
		List<Object> segs = split(path);
		if (segs.isEmpty())
			return;
		try {
			Object cur = this;
			for (int i = 0; i < segs.size() - 1; i++) {
				Object seg = segs.get(i);
				// A container created for a missing step matches the following segment: an array
				// before an index, an object before a name.
				boolean nextIsIndex = segs.get(i + 1) instanceof Integer;
				Object next;
				if (seg instanceof Integer) {
					JSONArray a = (JSONArray) cur;
					next = a.opt((Integer) seg);
					// A scalar in the way is replaced; for example, setting "a.b" when a holds 5
					// overwrites a with a new object.
					if (!(next instanceof JSONObject) && !(next instanceof JSONArray)) {
						next = nextIsIndex ? new JSONArray() : new JSONObject();
						a.put((Integer) seg, next);
					}
				} else {
					JSONObject o = (JSONObject) cur;
					next = o.opt((String) seg);
					if (!(next instanceof JSONObject) && !(next instanceof JSONArray)) {
						next = nextIsIndex ? new JSONArray() : new JSONObject();
						o.put((String) seg, next);
					}
				}
				cur = next;
			}
			Object last = segs.get(segs.size() - 1);
			// A null value is stored as JSONObject.NULL so that the key is kept rather than
			// removed.
			Object v = value == null ? JSONObject.NULL : value;
			if (last instanceof Integer)
				((JSONArray) cur).put((Integer) last, v);
			else
				((JSONObject) cur).put((String) last, v);
		} catch (JSONException e) {
			throw new IllegalArgumentException("cannot set " + path + " : " + e.getMessage(), e);
		}
	}
}
