/*
 * Singleton that builds a new DefaultValidationService on each call, filled with the given
 * validators.
 */
package com.galnovex.uap.wb.service.validation;

public class DefaultValidationServiceFactory {

	/**
	 * Created eagerly when the class loads, so getInstance always returns the same object.
	 */
	private static DefaultValidationServiceFactory instance = new DefaultValidationServiceFactory();

	private DefaultValidationServiceFactory() {}

	public static DefaultValidationServiceFactory getInstance() {
		return instance;
	}

	public void addValidator () {

	}

	/**
	 * Adds every element, null ones included, in argument order; a null array gives a service with
	 * no validators, whose validate never throws.
	 */
	@SuppressWarnings("null")
	public IValidationService createValidationService(Validator ... validators) {

		DefaultValidationService service = new DefaultValidationService();

		if (validators != null) {
			for (Validator validator : validators) {
				service.addValidator(validator);
			}
		}

		return service;
	}

	public void test () {

		Validator[] validators = null;
		Validator validtor = null;

		DefaultValidationServiceFactory f = DefaultValidationServiceFactory.getInstance();

		f.createValidationService(validators);
		f.createValidationService(validtor);
	}
}
