/*
 * Wraps one failure message fixed at construction; toString returns the bare message so failures
 * print as plain text.
 */
package com.galnovex.uap.wb.service.validation;

/** One failed check of a validator. */
public class ValidationFailure {
	private final String message;
	public ValidationFailure(String message) {
		this.message = message;
	}
	public String getMessage() {
		return message;
	}
	@Override
	public String toString() {
		return message;
	}
}
