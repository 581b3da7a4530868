/*
 * Runs a license check before any call made inside a class marked with LiceControlAuto. The around
 * advice takes a product code from the annotation on the target class, or else from the invoked
 * method. It passes that code to the injected license service, and the call proceeds only if
 * validation returns normally.
 */
package com.galnovex.uap.aop;

import com.galnovex.uap.annotation.LiceControlAuto;
import com.galnovex.uap.service.ILicenseValidateService;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Aspect
public class SpringAspect {
	private Logger log = LoggerFactory.getLogger(SpringAspect.class);

	@Autowired
	private ILicenseValidateService licenseValidateService;

	/**
	 * Pointcut covering every join point inside a type annotated with LiceControlAuto; an
	 * annotation on a method alone does not bring its class under this advice.
	 */
	public final static String EDP = "within(@com.galnovex.uap.annotation.LiceControlAuto *)";

	@Before(EDP)
	public void doBefore(JoinPoint joinPoint) {
	}

	@After(EDP)
	public void afterSetdataSource(JoinPoint point) {
	}

	@Around(EDP)
	public Object aroundSetDataSource(final ProceedingJoinPoint joinPoint) throws Throwable {
		Object[] args = joinPoint.getArgs();
		Object obj = null;

		// A null or blank code makes the service return without checking, so the call then
		// proceeds unchecked.
		String productCode = getMyControlAntonationValue(joinPoint);
		licenseValidateService.validateLicense(productCode);

		obj = joinPoint.proceed(args);

		return obj;
	}

	public static String getMyControlAntonationValue(JoinPoint joinPoint) throws Exception {
		String productCode = null;

		String targetName = joinPoint.getTarget().getClass().getName();
		String methodName = joinPoint.getSignature().getName();
		Object[] arguments = joinPoint.getArgs();

		Class<?> targetClasses = Class.forName(targetName);
		LiceControlAuto autonation = targetClasses.getAnnotation(LiceControlAuto.class);
		// 在类上获取注解
		if (autonation != null) {
			return autonation.productCode();
		}

		// The method fallback looks only at public methods and matches them by name and parameter
		// count alone. The first match ends the search, and if that method has no annotation the
		// result stays null.
		Method[] methods = targetClasses.getMethods();
		for (Method method : methods) {
			if (method.getName().equals(methodName)) {
				Class[] clazzs = method.getParameterTypes();
				if (clazzs.length == arguments.length) {
					// 在方法上获取注解
					if (method.getAnnotation(LiceControlAuto.class) != null) {
						productCode = method.getAnnotation(LiceControlAuto.class).productCode();
					}
					break;
				}
			}
		}
		return productCode;
	}

}
