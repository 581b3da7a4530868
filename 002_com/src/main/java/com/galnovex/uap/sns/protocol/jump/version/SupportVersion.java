/*
 * Runtime class annotation giving a float client-version range, with start inclusive and end
 * exclusive when checked.
 */
package com.galnovex.uap.sns.protocol.jump.version;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface SupportVersion {

    /**
     * Float.MIN_VALUE is the smallest positive float, so by default a version of 0 or below is out
     * of range.
     */
    float start() default Float.MIN_VALUE;

    float end() default Float.MAX_VALUE;
}
