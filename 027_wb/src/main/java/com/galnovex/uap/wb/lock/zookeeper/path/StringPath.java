/*
 * Turns a String first argument into one id. Any other argument is cast to List and each element
 * is stringified, so other values fail.
 */
package com.galnovex.uap.wb.lock.zookeeper.path;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;

public class StringPath extends InitPath {
	@Override
	public List<String> getIds(ProceedingJoinPoint pjp) {
		List<String> ids = new ArrayList<>();
		Object param = getMethodParm(pjp);
		if (param instanceof String) {
			ids.add(param + "");
		} else {
			List list = (List) param;
			for (Object o : list) {
				ids.add(o + "");
			}
		}
		return ids;
	}
}
