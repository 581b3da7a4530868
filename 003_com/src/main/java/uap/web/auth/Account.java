/*
 * Runtime-visible method annotation; its required operationType element tags each annotated method
 * with one account operation kind.
 */
package uap.web.auth;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 账户相关注解 用以描述对账户开放的接口<br>
 * 拥有此注解的方法即为口开的方法<br>
 * 默认类的接口都是安全的<br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Account {

	// 操作类型
	OperationType operationType();

	/**
	 * operationType has no default, so every use must name one of these two values.
	 */
	enum OperationType {
		UPDATE, REMOVE
	}

}
