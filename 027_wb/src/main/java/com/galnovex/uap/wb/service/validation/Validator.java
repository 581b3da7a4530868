/*
 * Serializable check: validate returns null on a pass and a ValidationFailure otherwise, which
 * DefaultValidationService collects; compareValidate checks two objects.
 */
package com.galnovex.uap.wb.service.validation;

import com.galnovex.uap.wb.common.BusinessException;

import java.io.Serializable;

import org.json.JSONException;

public interface Validator extends Serializable {

    public ValidationFailure validate(Object obj) throws BusinessException, JSONException;

    public ValidationFailure compareValidate(Object objA, Object objB) throws BusinessException;

}
