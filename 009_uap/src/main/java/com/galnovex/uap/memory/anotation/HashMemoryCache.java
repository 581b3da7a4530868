/*
 * Marks a method for hash-style memory caching by declaring the base key, the argument positions
 * that feed the key and a lifetime in seconds. It is retained at runtime so it can be read through
 * reflection.
 */
package com.galnovex.uap.memory.anotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 需要缓存注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
public @interface HashMemoryCache {

    /**
     * 声明缓存注解那个参数作为缓存的KEY
     * 参数优先级顺序：tenant,hash,key,args[]
     * eg:缓存的KEY为tenantId,hash":"key，那么实际上注册进缓存的KEY：为tenantId:key,当hash:为field,
     * @return
     */
    String key();


    /**
     * This has no default, so every use must list argument positions, even if only as an empty
     * array.
     */
    int[] paramIndexes();

    /**
     * 设置缓存时间,单位秒
     */
    int time();

    /**
     * 设置缓存时间描述
     *
     */
    String description() default "";

}
