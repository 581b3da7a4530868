/*
 * Reads and writes values in nested org.json objects through dot-separated paths whose segments
 * may carry an array index, such as "a.b[1].c". split turns the path into segments, getValue walks
 * them from the root, and setValue reaches the parent of the last segment the same way before
 * writing.
 */
package com.galnovex.uap.um.context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Common {
	  /**
	   * Empty segments are dropped: "a..b." yields [a, b].
	   */
	  public static List<String> split(String value, char sign) {
	    List<String> r = new ArrayList<String>();
	    int start = 0;
	    String segment = "";
	    
	    for (int i = 0; i < value.length(); i++) {
	     if (value.charAt(i) == sign) {
	      segment = value.substring(start, i);
	      start = i + 1;
	      if (!segment.equals("")) r.add(segment);
	     }
	    }
	    if (start < value.length()) r.add(value.substring(start));
	    return r;
	   }
	  
	  public static Object getValue(String path, JSONObject value) throws JSONException {
	    return getValue(Common.split(path, '.'), value);
	  }

	  private static Object getValue(List<String> path, JSONObject value) throws JSONException {
	    if (path.size() > 1) {
	     String p = path.get(0);
	     // Removes the head segment from the list in place, which is why each public call passes a
	     // freshly split list.
	     path.remove(0);
	     return getValue(path, (JSONObject) getPathValue(p, value));
	    } else {
	     return getPathValue(path.get(0), value);
	    }
	  }
	  
	  public static void setValue(String path, JSONObject value, Object source) throws JSONException {
	    setValue(Common.split(path, '.'), value, source);
	  }

	  private static void setValue(List<String> path, JSONObject value, Object source) throws JSONException {
	    // The last segment is taken first and removed, so the remaining segments lead to the
	    // object that receives the write.
	    String name = path.get(path.size() - 1);
	    if (path.size() > 1) {
	     path.remove(path.size() - 1);
	     value = (JSONObject) getValue(path, value);
	    }

	    // A segment like "items[3]" writes index 3 of array items; the text between '[' and the
	    // last character must parse as an integer.
	    int pos = name.indexOf('[');
	    if (pos > 0) {
	     int index = Integer.parseInt(name.substring(pos + 1, name.length() - 1));
	     name = name.substring(0, pos);
	     value.getJSONArray(name).put(index, source);
	    } else {
	     value.put(name, source);
	    }
	  }
	  
	  private static Object getPathValue(String path, JSONObject value) throws JSONException {
	    int pos = path.indexOf('[');
	    // Because pos must be above 0, a segment starting with '[' is used as a plain key.
	    if (pos > 0) {
	     String name = path.substring(0, pos);
	     int index = Integer.parseInt(path.substring(pos + 1, path.length() - 1));
	     return value.getJSONArray(name).get(index);
	    } else {
	     return value.get(path);
	    }
	  }
}
