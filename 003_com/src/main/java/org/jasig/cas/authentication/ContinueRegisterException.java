package org.jasig.cas.authentication;

import javax.security.auth.login.LoginException;

/**
 * Indicates that user credentials are valid but user must register to help continue login
 *
 */
public class ContinueRegisterException extends  LoginException{
    /**
     * ServialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * As a LoginException subtype, this is also caught by handlers for LoginException in general.
     */
    public ContinueRegisterException() {

    }
    public ContinueRegisterException(final String msg) {
       super(msg);
    }
}
