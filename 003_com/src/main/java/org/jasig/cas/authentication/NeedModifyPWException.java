package org.jasig.cas.authentication;

import javax.security.auth.login.LoginException;

/**
 *
 * Indicates that user credentials are valid but user must change password to help continue login
 *
 */
public class NeedModifyPWException extends LoginException {
    /**
     * ServialVersionUID
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * As a LoginException subtype, this is also caught by handlers for LoginException in general.
     */
    public NeedModifyPWException() {

    }
    public NeedModifyPWException(final String msg) {
       super(msg);
    }
}
