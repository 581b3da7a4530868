/*
 * Runs a list of validators over one object and turns the failures they report into one
 * ValidationException. Validators run in list order; null entries are skipped, a null result
 * counts as a pass, and a failing validator that implements IPerformMode can end the run by
 * returning false from getPerformModeContinue.
 */
package com.galnovex.uap.wb.service.validation;

import com.galnovex.uap.wb.common.BusinessException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DefaultValidationService implements IValidationService {

    private List<Validator> validators = new ArrayList<Validator>();

    @Override
    public void validate(Object obj) throws ValidationException, JSONException, BusinessException {

        List<ValidationFailure> failures = new ArrayList<ValidationFailure>();

        for (Validator validator : validators) {
            if (validator == null) {
				continue;
			}

            ValidationFailure failure = validator.validate(obj);
            if (failure == null) {
				continue;
			}

            failures.add(failure);

            // A failing validator without IPerformMode never ends the loop, so every later
            // validator still runs.
            if (!(validator instanceof IPerformMode)) {
				continue;
			}

            boolean continueFlag = ((IPerformMode) validator).getPerformModeContinue();
            if (!continueFlag) {
				break;
			}
        }

        // The failures' string forms are joined with no separator, and the exception carries that
        // text.
        if (failures.size() > 0) {
            StringBuilder errMsg = new StringBuilder();

            if (!failures.isEmpty()) {
				for (ValidationFailure vf : failures) {
					errMsg.append(vf);
				}
			}

            throw new ValidationException(errMsg.toString());
        }
    }

    public void addValidator(Validator validator) {
        this.validators.add(validator);
    }

    public List<Validator> getValidators() {
        return validators;
    }

    public void setValidators(List<Validator> validators) {
        this.validators = validators;
    }
}
