/*
 * Runtime-retained marker on classes or methods that code reading annotations at run time can
 * find; @Inherited lets a class-level mark reach subclasses.
 */
package com.galnovex.uap.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要License校验的类或方法，productCode为产品代码
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface LiceControlAuto {

	String productCode();
}
