/*
 * Checks a password against the mixed letters-and-digits rule and returns false for null.
 */
package com.galnovex.uap.tenant.password.verify;

/**
 * 数字和字母混合校验类
 * 
 */
public class CharDigitPassVerifier implements IUserPassordVerifier {

	@Override
	public boolean verify(String password) {
		boolean bValid=false;
		if(password==null )
			return bValid;
		
		// Rejecting letters-only, digits-only, signs-only, letters-with-signs and
		// digits-with-signs forces at least one letter and one digit: "abc123" passes, but "abc!"
		// and "12!" fail.
		if(password.matches("^[A-Za-z0-9!@#$%^&*?]+$") )
			if(
			!password.matches("^[A-Za-z]+$") &&
					!password.matches("^[0-9]+$")&& 
					!password.matches("^[0-9!@#$%^&*?]+$") &&
					!password.matches("^[A-Za-z!@#$%^&*?]+$") &&
					!password.matches("^[!@#$%^&*?]+$") // nor only signs
					){
				bValid=true;

			}
		
		
		return bValid;
	}

	@Override
	public String getTitle() {
		
		return "数字和字母混合";
	}

}
