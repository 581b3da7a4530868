/*
 * Checked login exception for a failed password change, carrying an optional message.
 */
package org.jasig.cas.authentication;

import javax.security.auth.login.LoginException;

/**
 * Indicates that Modify password is failed
 *
 */
public class ModifyPWFailedException extends LoginException {
    /**
     * ServialVersionUID
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Leaves the message null.
     */
    public ModifyPWFailedException() {

    }
    public ModifyPWFailedException(final String msg) {
       super(msg);
    }
}
