/*
 * Static shortcut that builds a validation service through the shared
 * DefaultValidationServiceFactory instance.
 */
package com.galnovex.uap.wb.service.validation;

public class ValidationFrameworkUtil {

	private ValidationFrameworkUtil () {}

	public static IValidationService createValidationService(Validator ... validators) {
		return DefaultValidationServiceFactory.getInstance().createValidationService(validators);
	}
}
