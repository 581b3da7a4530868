/*
 * Method-only annotation kept at runtime so reflection can read it; it carries an array of
 * permission strings.
 */
package com.galnovex.uap.ieop.security.check;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>CheckPermission 按钮权限注解类</p>
 *
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface CheckPermission {
	String[] permission();
}
