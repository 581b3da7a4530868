/*
 * Lets a failing validator say whether later validators should still run.
 */
package com.galnovex.uap.wb.service.validation;

import com.galnovex.uap.wb.common.BusinessException;

public interface IPerformMode {
    public boolean getPerformModeContinue() throws BusinessException;
}
