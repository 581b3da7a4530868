package com.galnovex.uap.wb.lock.zookeeper.path;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;

public class StringPath extends InitPath {
	@Override
	public List<String> getIds(ProceedingJoinPoint pjp) {
		List<String> ids = new ArrayList<>();
		Object fParam = getMethodParm(pjp);
		if (fParam instanceof String) {
			ids.add(fParam + "");
		} else {
			// Any non-String argument is cast to List. A null element becomes the id "null".
			List ostrs = (List) fParam;
			for (Object o : ostrs) {
				ids.add(o + "");
			}
		}
		return ids;
	}
}
