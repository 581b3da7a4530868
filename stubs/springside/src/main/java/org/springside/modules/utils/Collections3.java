/*
 * Stand-in for springside 4 core org.springside.modules.utils.Collections3 (not served by any registry).
 */
package org.springside.modules.utils;

import java.util.Collection;

public class Collections3 {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}
}
