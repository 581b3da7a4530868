/*
 * Checks one object and reports failure by throwing ValidationException rather than by returning a
 * result.
 */
package com.galnovex.uap.wb.service.validation;

import com.galnovex.uap.wb.common.BusinessException;

import org.json.JSONException;

public interface IValidationService {
    public void validate(Object obj) throws ValidationException, BusinessException, JSONException;
}
