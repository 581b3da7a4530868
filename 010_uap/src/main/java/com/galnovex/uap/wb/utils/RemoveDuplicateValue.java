package com.galnovex.uap.wb.utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** Removes repeated values, keeping the first of each in order. */
public class RemoveDuplicateValue {
	public static <T> List<T> removeDuplicate(List<T> list) {
		return list == null ? null : new ArrayList<T>(new LinkedHashSet<T>(list));
	}
	public static String[] removeDuplicate(String[] array) {
		if (array == null) return null;
		return new LinkedHashSet<String>(java.util.Arrays.asList(array)).toArray(new String[0]);
	}
}
