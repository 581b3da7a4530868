package com.galnovex.uap.tenant.password.verify;

/**
 * 大写字母、小写字母、数字和符号 约束校验类
 * 
 */
public class UpAndLowerCharDigitSignPassVerifier implements IUserPassordVerifier {

	public UpAndLowerCharDigitSignPassVerifier() {
	}

	@Override
	public boolean verify(String password) {
		boolean bValid=false;
		if(password==null )
			return bValid;
		CharDigitSignPassVerifier ver = new CharDigitSignPassVerifier();
		// Builds on the sign rule and adds one lower-case and one upper-case letter. "Abc123!"
		// passes, "abc123!" fails.
		if(
				ver.verify(password)
				&& 
				!password.matches("^[A-Z0-9!@#$%^&*?]+$") // must contain a lower case char
				&& 
				!password.matches("^[a-z0-9!@#$%^&*?]+$") // must contain an upper case char
				
				)
		{
			bValid=true;
		}
		
		return bValid;
	}
	

	@Override
	public String getTitle() {
		
		return "大写字母、小写字母、数字和符号（!@#$%^&*?）混合";
	}

}
