/*
 * Starts a Spring context whose scan of the aop and service packages supplies the aspect and its
 * licence lookup. It then calls a method on a bean marked with product code 010004 and expects the
 * call to be refused with error code 2 before the method body runs.
 */
package com.galnovex.uap.aop;

import static org.junit.Assert.*;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.stereotype.Component;

import com.galnovex.uap.annotation.LiceControlAuto;
import com.galnovex.uap.exception.LicenseException;

public class SpringAspectTest {

	/**
	 * proxyTargetClass makes Spring build subclass proxies, which is needed because Licensed
	 * implements no interface.
	 */
	@Configuration
	@EnableAspectJAutoProxy(proxyTargetClass = true)
	@ComponentScan({ "com.galnovex.uap.aop", "com.galnovex.uap.service" })
	static class Config {
	}

	@Component
	@LiceControlAuto(productCode = "010004")
	public static class Licensed {
		boolean ran;

		public void work() {
			ran = true;
		}
	}

	@Test
	public void aLicenceCheckedCallIsRefusedBeforeItRuns() {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Config.class)) {
			Licensed licensed = context.getBean(Licensed.class);
			try {
				licensed.work();
				fail("the licence stand-in refuses");
			} catch (RuntimeException e) {
				// work() declares no checked exception, so the proxy wraps the refusal
				LicenseException refusal = (LicenseException) e.getCause();
				// Code 2 is the "product not configured" case listed in LicenseException.
				assertEquals(2, refusal.getErrorCode());
			}
			assertFalse(licensed.ran);
		}
	}
}
