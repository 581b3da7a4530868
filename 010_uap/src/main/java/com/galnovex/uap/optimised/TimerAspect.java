/*
 * Times a join point by reading the clock before and after proceeding, logs the signature with the
 * elapsed milliseconds, and returns the target's result unchanged.
 */
package com.galnovex.uap.optimised;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 耗时统计切面
 *
 */
@Component
@Aspect
public class TimerAspect {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    public Object methodAround(ProceedingJoinPoint pjp) throws Throwable {
        long begin = System.currentTimeMillis();
        // If the target throws, the exception propagates and no time is logged.
        Object retVal = pjp.proceed();
        long end = System.currentTimeMillis();
        logger.error("方法：{}，执行时间为：{}", pjp.getSignature(), (end - begin));
        return retVal;
    }
}
