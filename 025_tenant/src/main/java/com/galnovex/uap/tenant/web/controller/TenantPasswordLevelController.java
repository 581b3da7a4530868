/*
 * Exposes tenant password-policy endpoints under /policy: reading a tenant's password level and
 * default password, updating both, and looking up a complexity name. Complexity travels to and
 * from clients as a name while the stored level holds an id, so handlers convert it on the way in
 * and out through pwdComplexityService and passwordPolicyService. An update validates the level,
 * checks the decrypted default password against it, saves the level and the default password, then
 * writes that password to the cache under DEFAULTPWD_ plus the tenant id.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.tenant.entity.DefaultPwd;
import com.galnovex.uap.tenant.entity.PasswordLevel;
import com.galnovex.uap.tenant.entity.PwdComplexity;
import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.sdk.PasswordPolicyUtils;
import com.galnovex.uap.tenant.service.itf.IPasswordPolicyService;
import com.galnovex.uap.tenant.service.itf.IPwdComplexityService;
import com.galnovex.uap.tenant.service.itf.ITenantService;
import com.galnovex.uap.tenant.utils.JsonResponse;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import uap.web.cache.CacheManager;
import uap.web.utils.RSAUtils;

/**
 * 密码策略控制器
 *
 */
@Controller
@RequestMapping("/policy")
public class TenantPasswordLevelController {

    @Autowired
    private ITenantService tenantService;

    @Autowired
    private IPwdComplexityService pwdComplexityService;

    @Autowired
    private PasswordPolicyUtils passwordPolicyUtils;

    @Autowired
    private CacheManager cacheManager;

    @Autowired
    private IPasswordPolicyService passwordPolicyService;

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Prefix of the cache key for a tenant's default password; tenant t1 uses DEFAULTPWD_t1.
     */
    private static final String DEFAULTPWD = "DEFAULTPWD_";

    /**
     * 根据租户id获取密码级别信息
     * @param id 租户id
     * @return 密码级别信息
     */
    @RequestMapping(value = "querypwdlevel/{id}", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse getPwdLevelInfo(@PathVariable("id") String id) {
        JsonResponse json = new JsonResponse();
        Tenant tenant = tenantService.getPubTenantById(id);
        // An unknown tenant id ends with a failure message before any policy lookup.
        if (tenant == null) {
            return json.failedWithReturn("没有此租户");
        }
        String passwordPolicy = (tenant.getPasswordPolicy() == null) ? null : tenant.getPasswordPolicy();
        // The tenant's policy id, null included, is passed as is to select the level.
        PasswordLevel passwordLevel = passwordPolicyUtils.getPasswordLevel(passwordPolicy);
        // The level's complexity id is replaced by its name before it is returned.
        passwordLevel.setPwdcomplexityId(passwordPolicyService.getPwdComplexityName(passwordLevel.getPwdcomplexityId()));
        // The default password is looked up by tenant id, not through the level.
        DefaultPwd defaultPwd = passwordPolicyUtils.getDefaultPwd(id);
        // 将passwordlevelId和DefaultPwd一块返回
        json.put("pwdLevel", passwordLevel);
        json.put("defaultPwd", defaultPwd);
        json.success();
        return json;
    }

    /**
     * 密码级别信息修改
     * @param pwdLevel pwdLevel
     * @param tenantId tenantId
     * @param defaultPwd 默认密码
     * @param result result
     * @param request request
     * @return JsonResponse
     */
    @RequestMapping(value = "updatepwdlevel/{tenantId}", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse updatePwdLevel(PasswordLevel pwdLevel, @PathVariable("tenantId") String tenantId, DefaultPwd defaultPwd,
        BindingResult result, HttpServletRequest request) {
        // Each rejected step returns failedWithReturn with its own message, and all checks run
        // before any save, so a rejected request changes nothing.
        JsonResponse results = new JsonResponse();
        if (StringUtils.isBlank(defaultPwd.getDefaultpwd())) {
            return results.failedWithReturn("默认密码不能为空");
        }
        // Any _encrypted marker is stripped before RSA decryption, and a blank decrypted value is
        // rejected just like a blank input.
        String encryptedPassWord = defaultPwd.getDefaultpwd().replace("_encrypted", "");
        String defaultPassword = RSAUtils.decryptStringByJs(encryptedPassWord);
        if (StringUtils.isBlank(defaultPassword)) {
            return results.failedWithReturn("默认密码不能为空");
        }
        // From here on defaultPwd holds the decrypted password, which is what gets checked, saved
        // and cached.
        defaultPwd.setDefaultpwd(defaultPassword);
        String pwdComplexityName = pwdLevel.getPwdcomplexityId();
        // The incoming pwdcomplexityId is treated as a name; the service result becomes the stored
        // id, and a blank result rejects the request.
        String pwdComplexityId = pwdComplexityService.getPwdComplexityNameById(pwdComplexityName);
        if (StringUtils.isBlank(pwdComplexityId)) {
            return results.failedWithReturn("密码强度不正确");
        }
        pwdLevel.setPwdcomplexityId(pwdComplexityId);
        // Level rules are checked first; the default password is then checked against that level,
        // and its errors are shown after a heading and a line break tag.
        String validateMsg = passwordPolicyUtils.validatePasswordLevel(pwdLevel);
        if (StringUtils.isNotBlank(validateMsg)) {
            return results.failedWithReturn(validateMsg);
        }
        String errorMsg = passwordPolicyUtils.checkDefaultPwd(pwdLevel, defaultPwd.getDefaultpwd());
        if (StringUtils.isNotBlank(errorMsg)) {
            errorMsg = "默认密码不符合规则：<br>" + errorMsg;
            return results.failedWithReturn(errorMsg);
        }
        try {
            // 如果pwdLevelId=5c5865ce-cf83-4b0d-bc7d-5fae9da95701，表示默认的密码策略
            if ("5c5865ce-cf83-4b0d-bc7d-5fae9da95701".equals(pwdLevel.getPwdlevelId())) {
                // That level is saved without an id, and the id returned by savePwdLevel becomes
                // the tenant's policy; any other level is updated in place.
                pwdLevel.setPwdlevelId(null);
                String pwdLevelId = passwordPolicyUtils.savePwdLevel(pwdLevel);
                Tenant tenant = tenantService.getPubTenantById(tenantId);
                tenant.setPasswordPolicy(pwdLevelId);
                tenantService.saveEntity(tenant);
            } else {
                passwordPolicyUtils.updatePasswordLevel(pwdLevel);
            }
        } catch (Exception e) {
            // A failure while saving the level returns an error before the default password is
            // saved or cached.
            logger.error(e.getMessage(), e);
            return results.failedWithReturn("密码策略修改失败");
        }
        // 保存默认密码
        if ("systemdefault".equals(defaultPwd.getDefaultpwdId())) {
            // The id systemdefault is cleared so the default password is saved without an id.
            defaultPwd.setDefaultpwdId(null);
        }
        passwordPolicyUtils.saveDefaultPwd(defaultPwd);
        String key = DEFAULTPWD + tenantId;
        // The cache entry is written after the save and holds the decrypted password.
        cacheManager.set(key, defaultPwd.getDefaultpwd());
        // The complexity id is turned back into a name so the reply matches what getPwdLevelInfo
        // returns.
        pwdLevel.setPwdcomplexityId(passwordPolicyService.getPwdComplexityName(pwdLevel.getPwdcomplexityId()));
        results.put("status", 1);
        results.put("msg", "密码策略修改成功");
        results.put("pwdLevel", pwdLevel);
        results.put("defaultPwd", defaultPwd);
        return results;
    }

    /**
     * 根据id获取密码强度信息
     * @param id id
     * @return 密码强度信息
     */
    @RequestMapping(value = "getpwdComplexity/{id}", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> getpwdComplexity(@PathVariable("id") String id) {
        // LinkedHashMap keeps complexityName ahead of status in the output; any exception from the
        // lookup or from reading the name leaves only status 0.
        Map<String, Object> results = new LinkedHashMap<String, Object>();
        try {
            PwdComplexity pwdComplexity = pwdComplexityService.findPwdComplexityById(id);
            results.put("complexityName", pwdComplexity.getComplexityName());
            results.put("status", 1);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            results.put("status", 0);
        }
        return results;
    }
}
