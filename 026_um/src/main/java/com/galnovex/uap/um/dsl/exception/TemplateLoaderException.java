/*
 * Signals a failed template load, carrying either a message or the exception that caused it.
 */
package com.galnovex.uap.um.dsl.exception;

/**
 * 模板读取异常
 */
public class TemplateLoaderException extends TemplateException {
	private static final long serialVersionUID = -3387541095727468143L;

	public TemplateLoaderException(String message) {
		super(message);
	}

	public TemplateLoaderException(Exception e) {
		super(e);
	}
}
