/*
 * Declares operations that insert a tenant together with a user from field maps, and that check a
 * user code or mobile.
 */
package com.galnovex.uap.tenant.repository;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public interface SimpleDao {
    boolean insertTenantAndUser(Map<String, Object> tenant, Map<String, Object> user);

    boolean checkTenantUserCode(String userCode);

    boolean checkTenantUserMobile(String userMobile);
}
