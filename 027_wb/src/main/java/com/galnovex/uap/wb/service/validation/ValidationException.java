package com.galnovex.uap.wb.service.validation;

/** A failed validation of a workbench entity; the message joins the failures. */
public class ValidationException extends Exception {
	private static final long serialVersionUID = 1L;
	public ValidationException(String message) {
		super(message);
	}
}
