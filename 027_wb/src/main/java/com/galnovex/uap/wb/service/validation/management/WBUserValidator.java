/*
 * Checks the format of user fields: phone, email, name and login name. It accepts one user, a
 * one-element array or a larger array, and returns the first failure found.
 */
package com.galnovex.uap.wb.service.validation.management;

import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.service.validation.ValidationFailure;
import com.galnovex.uap.wb.service.validation.Validator;
import com.galnovex.uap.wb.utils.IValidationConst;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

public class WBUserValidator implements Validator {

	private static final long serialVersionUID = -1302053184724042059L;

	@Override
	public ValidationFailure validate(Object obj) throws BusinessException,
			JSONException {
		// Arrays of two or more go through validateMulti; a one-element array is unwrapped and a
		// bare object is cast directly.
		if (obj.getClass().isArray() && ((Object[])obj).length > 1){
			Object[] objs = (Object[]) obj;
			WBUser[] vos = new WBUser[objs.length];
			for (int i = 0; i < objs.length; i++)
				vos[i] = (WBUser) objs[i];
			return validateMulti(vos);
		}else{
			WBUser vo = null;
			if (obj.getClass().isArray() && ((Object[])obj).length == 1)
			    vo = (WBUser) ((Object[])obj)[0];
			else
				vo = (WBUser) obj;
			return validateSingle(vo);
		}
	}

	/**
	 * No comparison against the stored user is made, so this always passes.
	 */
	@Override
	public ValidationFailure compareValidate(Object obj, Object oldobj)
			throws BusinessException {
		return null;
	}

	/**
	 * A blank field is skipped rather than failed. Only the first bad field is reported, checked
	 * in the order phone, email, name, login name.
	 */
	protected ValidationFailure validateSingle(WBUser vo)
	        throws BusinessException {
	    if (!StringUtils.isBlank(vo.getPhone()) 
	            && !IValidationConst.isMobileMatches(vo.getPhone())) {
	        return new ValidationFailure("不正确的手机格式！");
	    }

	    if (!StringUtils.isBlank(vo.getEmail()) 
	            && !IValidationConst.isEmailMatches(vo.getEmail())) {
	        return new ValidationFailure("不正确的邮箱格式！");
	    }

	    // The name fails when isIllegal returns false, so a true result means the name is
	    // accepted.
	    if (!StringUtils.isBlank(vo.getName()) 
	            && !IValidationConst.isIllegal(vo.getName())) {
	        return new ValidationFailure("用户名不能含有非法字符！");
	    }

	    if (!StringUtils.isBlank(vo.getLoginName()) 
	            && !IValidationConst.isCodeMatches(vo.getLoginName())) {
	        return new ValidationFailure("用户编码为数字、字母、下划线组合！");
	    }
	    return null;
	}

	/**
	 * Returns the first user's failure and leaves the users after it unchecked.
	 */
	private ValidationFailure validateMulti(WBUser[] vos)
			throws BusinessException {
		for (WBUser vo : vos) {
			ValidationFailure vf = validateSingle(vo);
			if (vf != null){
				return vf;
			}				
		}
		return null;
	}

}
