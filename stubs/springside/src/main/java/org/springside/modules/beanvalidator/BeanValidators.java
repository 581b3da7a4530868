/*
 * Stand-in for springside 4 core org.springside.modules.beanvalidator.BeanValidators (not served by any registry).
 */
package org.springside.modules.beanvalidator;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.validation.Validator;

public class BeanValidators {

	/** Validates the object with JSR-303 and throws ConstraintViolationException when any constraint fails. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void validateWithException(Validator validator, Object object, Class<?>... groups)
			throws ConstraintViolationException {
		Set constraintViolations = validator.validate(object, groups);
		if (!constraintViolations.isEmpty()) {
			throw new ConstraintViolationException((Set<ConstraintViolation<?>>) constraintViolations);
		}
	}
}
