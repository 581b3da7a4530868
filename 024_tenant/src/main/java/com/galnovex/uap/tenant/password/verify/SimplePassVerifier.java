/*
 * The weakest rule: any non-empty password made only of letters, digits and the listed signs
 * passes.
 */
package com.galnovex.uap.tenant.password.verify;

/**
 * 简单字符串校验类
 * 
 */
public class SimplePassVerifier implements IUserPassordVerifier {

	/**
	 * 只由字母、数字和符号（!@#$%^&*?）组成的非空密码都合法
	 */
	@Override
	public boolean verify(String password) {
		boolean bValid= false;
		if(password==null )
			return bValid;
		// The + rejects the empty string, and a space or any other character makes it fail.
		if(
				password.matches("^[A-Za-z0-9!@#$%^&*?]+$")
				) // simple level contains all chars.
		{ 
			 

			bValid=true;

		}
		return bValid;
			
	}

	@Override
	public String getTitle() {
		
		return "弱密码强度";
	}
	 
	/**
	 * Always returns false and is not part of the interface.
	 */
	public  boolean isLoginModify() {
	         return false;
	    }
	 	
	

}
