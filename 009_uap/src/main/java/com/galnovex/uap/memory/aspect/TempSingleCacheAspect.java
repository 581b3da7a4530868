/*
 * Caches the results of annotated methods in memory for a few seconds. The around advice
 * intercepts any method under com.galnovex that is marked with TempSingleMemoryCache and rejects
 * lifetimes outside 1 to 30 seconds. It then builds a key from the system code, the tenant id, the
 * annotation key and the chosen arguments, and either returns the entry from
 * TempSingleEntityHourse or runs the method and stores its result. After construction, start
 * launches a one-thread scheduler that runs TempMomeryCacheLife every second, and stop shuts it
 * down when the bean is destroyed.
 */
package com.galnovex.uap.memory.aspect;

import com.galnovex.uap.memory.anotation.TempSingleMemoryCache;
import com.galnovex.uap.memory.lifecycle.TempMomeryCacheLife;
import com.galnovex.uap.memory.warehouse.temp.TempSingleEntityHourse;
import com.galnovex.uap.utils.CommonUtils;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * TempSingleCacheAspect class :
 * 功能: 这里是拦截临时缓存注解的切面
 * 注意 1. 通过cache方法，通过对缓存的声明对某个方法进行实际缓存操作. 2. getSingleCache
 * 这里拿到缓存的注解
 * 
 *
 */
@Component
@Aspect
public class TempSingleCacheAspect {

    private Logger logger = LoggerFactory.getLogger(TempSingleCacheAspect.class);

    private ScheduledExecutorService service;

    @PostConstruct
    public void start() {

        // A single thread runs the lifecycle task; if one run throws, the executor suppresses all
        // later runs.
        service = Executors.newScheduledThreadPool(1);
        // The first run starts at once, and another follows every second for the life of the bean.
        service.scheduleAtFixedRate(new TempMomeryCacheLife(), 0,1,TimeUnit.SECONDS);
    }

    @PreDestroy
    public void stop() {
        // Guards against stop being called when start never ran.
        if (service != null) {
            // Interrupts any run in progress and discards pending ones.
            service.shutdownNow();
        }
    }



    /**
     * 具体通过单机缓存的实现
     *
     * @param pjp
     * @return
     * @throws Throwable
     * @注意：这里要拦截所有套上注解的方法再次组织缓存信息
     */
    @Around("(execution(* com.galnovex..*.*(..))) && @annotation(com.galnovex.uap.memory.anotation.TempSingleMemoryCache)")
    public Object cache(ProceedingJoinPoint pjp) throws Throwable {
        // 1.拿到方法上缓存注解的方法
        TempSingleMemoryCache singleCache = this.getSingleCache(pjp);

        //尝试代理
        if(singleCache.time()>0&&singleCache.time()<=30){
            // The key leaves out the method name, so two annotated methods with the same key
            // string and arguments share one entry.
            String cacheKey = this.generateKey(pjp,singleCache.key(),singleCache.paramIndexes());
            Object result = TempSingleEntityHourse.get(cacheKey);
            // A null from TempSingleEntityHourse, whether from a miss or a stored null result,
            // falls through to running the method again.
            if(result!=null){
                return result;
            }else{
                result = pjp.proceed();
                // If proceed throws, the exception propagates and nothing is stored.
                TempSingleEntityHourse.set(cacheKey,result,singleCache.time());
                return result;
            }
        }else{
            // Thrown for a time of 0, a negative time, or any time over 30 such as 31, before the
            // target method runs.
            throw new Exception("临时缓存的生命周期必须大于0小于30秒，不建议超过10秒。");
        }
    }

    /**
     * 获取临时缓存注解
     *
     * @param pjp
     * @return
     */
    public TempSingleMemoryCache getSingleCache(ProceedingJoinPoint pjp) {
        return this.getMethod(pjp).getAnnotation(TempSingleMemoryCache.class);
    }

    public Method getMethod(ProceedingJoinPoint pjp) {
        Signature signature = pjp.getSignature();
        // The cast holds because the pointcut matches only method executions.
        MethodSignature methodSignature = (MethodSignature) signature;
        return methodSignature.getMethod();
    }

    public Class getReturnType(ProceedingJoinPoint pjp) {
        MethodSignature signature = (MethodSignature) pjp.getSignature();
        return signature.getReturnType();
    }

    /**
     * 根据系统、租户、key及指定参数生成对应的缓存内存KEY
     * @param pjp
     * @param key
     * @param paramsIndexes
     * @return
     */
    public String generateKey(ProceedingJoinPoint pjp,String key,int[] paramsIndexes){
        // Sys, tenant and key are joined with no separator; each argument is prefixed by its
        // length and ":": sys "s", tenant "t", key "k" and argument 7 give "stk1:7".
        String onlyKey = CommonUtils.getSysCode()+CommonUtils.getTenantId()+key;
        Object[] args = pjp.getArgs();
        // If the system code, tenant and key together form an empty string, no arguments are
        // appended even when indexes are given.
        if(paramsIndexes != null&&onlyKey.length()>0){
            for (int i:
                 paramsIndexes) {
                // Each index must be within the argument count, or ArrayIndexOutOfBoundsException
                // is thrown, and a null argument adds 4:null. The length prefix keeps different
                // splits apart: arguments ab and c add 2:ab1:c, while a and bc add 1:a2:bc.
                onlyKey = onlyKey+String.valueOf(args[i]).length()+":"+args[i];
            }
        }
        return onlyKey;
    }
}
