/*
 * Provides password-complexity options as a code-to-name map and resolves one complexity code to
 * its name.
 */
package com.galnovex.uap.tenant.service.itf;

import java.util.Map;

/**
 * @Description: 租户密码策略服务
 */
public interface IPasswordPolicyService {
    public Map<String, String> getPwdComplexityMap();

    public String getPwdComplexityName(String pwdComplexity);

}
