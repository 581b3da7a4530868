/*
 * Around-advice body that checks the first argument's version before the call. It proceeds only
 * when the join point has exactly one argument and rewraps any failure as a checked exception.
 */
package com.galnovex.uap.wb.lock.optimistic;

import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.uap.wb.common.BusinessException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OptimisticLock{
	private static final Logger logger = LoggerFactory.getLogger(OptimisticLock.class);

	public Object beforeCheck(ProceedingJoinPoint pjp) throws Exception {
		// Runs before the argument-count check, so a call with no arguments throws
		// ArrayIndexOutOfBoundsException outside the try.
		BDVersionValidationUtil.validateBaseEntity((BaseEntity)pjp.getArgs()[0]);
		
		try {
			// With two or more arguments, the target method is not called and null is returned.
			if (pjp.getArgs().length != 1) {
				return null;
			}
			return pjp.proceed();
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
			if ((e instanceof BusinessException))
				throw new BusinessException(e.getLocalizedMessage(), e);
			// Keeps only the message; the original cause is replaced by an empty Exception.
			if ((e instanceof WBOptimisticLockException)) {
				throw new WBOptimisticLockException(
						e.getLocalizedMessage(), new Exception());
			}
			throw new Exception(e.getLocalizedMessage(), e);
		}
	}
}
