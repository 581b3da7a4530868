/*
 * Runtime annotation that marks service methods whose calls are sent on to remote REST endpoints
 * by BpmdataSynchroAspect. target picks the entity kind and method names the operation; the empty
 * default matches no operation, so nothing is sent.
 */
package com.galnovex.uap.wb.aop;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Target({ElementType.TYPE, ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Component
public @interface BpmSynchroAuto {

	/**同步动作描述**/
	SynchroEnum target();

	/**方法名**/
	String method() default "";
}
