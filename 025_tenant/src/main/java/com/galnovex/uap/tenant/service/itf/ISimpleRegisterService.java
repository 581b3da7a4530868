/*
 * Self-registration entry points: saving a tenant and its user from two parameter maps, and
 * checking that a user code or mobile is unique, all answering with JsonResponse.
 */
package com.galnovex.uap.tenant.service.itf;

import com.galnovex.uap.tenant.utils.JsonResponse;

import java.util.Map;

public interface ISimpleRegisterService {
    JsonResponse saveTenantAndUser(Map<String, Object> tenantParams, Map<String, Object> userParams);

    JsonResponse checkUniqueUserCode(String userCode);

    JsonResponse checkUniqueUserMobile(String userMobile);
}
