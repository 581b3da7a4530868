/*
 * Marks methods for timing; the annotation is kept at runtime so reflection can read it, and it
 * takes an optional description.
 */
package com.galnovex.uap.optimised;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 耗时使用注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Documented
public @interface MethodTimer {
    String description() default "";
}
