/*
 * Base for strategies that turn an intercepted call into lock ids. getMethodParm supplies their
 * shared input: the call's first argument, or null when there are no arguments.
 */
package com.galnovex.uap.wb.lock.zookeeper.path;

import com.galnovex.uap.wb.lock.zookeeper.exception.DistributeLockException;

import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class InitPath {
	final static Logger logger = LoggerFactory.getLogger(InitPath.class);
	public Object getMethodParm(ProceedingJoinPoint pjp) {
		Object methodParms[] = pjp.getArgs();
		return methodParms.length>0?methodParms[0]:null;
	}
	public abstract List<String> getIds(ProceedingJoinPoint pjp) throws DistributeLockException;
}
