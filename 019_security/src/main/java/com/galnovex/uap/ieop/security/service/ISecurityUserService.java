/*
 * Looks up a SecurityUser by login name and may throw a checked Exception.
 */
package com.galnovex.uap.ieop.security.service;

import com.galnovex.uap.ieop.security.entity.SecurityUser;

public interface ISecurityUserService {
    SecurityUser findUserByLoginName(final String loginName) throws Exception;
}
