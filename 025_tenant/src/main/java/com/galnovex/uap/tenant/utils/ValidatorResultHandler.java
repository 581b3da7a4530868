/*
 * Turns a Spring BindingResult into a JsonResponse: on errors, one failure whose message joins the
 * field errors' messages, otherwise success.
 */
package com.galnovex.uap.tenant.utils;

import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;

/**
 * Bean-validation result as a JsonResponse: failed with the field messages, else success.
 */
public class ValidatorResultHandler {

	public static JsonResponse handle(BindingResult result) {
		JsonResponse json = new JsonResponse();
		// A null result is treated as having no errors and yields success.
		if (result != null && result.hasErrors()) {
			StringBuilder msg = new StringBuilder();
			for (FieldError e : result.getFieldErrors()) {
				if (msg.length() > 0) {
					msg.append(';');
				}
				msg.append(e.getDefaultMessage());
			}
			// The first global error's message is used only when field errors gave no text; two
			// field errors "a" and "b" give "a;b".
			if (msg.length() == 0 && result.getGlobalError() != null) {
				msg.append(result.getGlobalError().getDefaultMessage());
			}
			return json.failedWithReturn(msg.toString());
		}
		return json.success();
	}
}
