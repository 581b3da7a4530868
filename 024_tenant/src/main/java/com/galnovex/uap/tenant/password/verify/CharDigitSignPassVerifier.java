/*
 * Builds on the letters-and-digits rule and also demands at least one sign.
 */
package com.galnovex.uap.tenant.password.verify;

/**
 * 数字、字母和符号 约束校验类
 * 
 */
public class CharDigitSignPassVerifier implements IUserPassordVerifier {

	@Override
	public boolean verify(String password) {boolean bValid=false;
	if(password==null )
		return bValid;
	CharDigitPassVerifier ver = new CharDigitPassVerifier();
	// Example: "ab12" passes the inner check but matches the plain alphanumeric pattern, so it
	// fails, while "ab1!" passes.
	if(
			ver.verify(password)
			&&
			!password.matches("^[A-Za-z0-9]+$") // must contain at least one sign
			
			
			)
	{
		bValid=true;
	}
	
	return bValid;
	
	}

	@Override
	public String getTitle() {
		
		return "数字、字母和符号（!@#$%^&*?）混合";
	}

}
