/*
 * Serves the tenant password-policy endpoints. /update takes an encoded JSON policy and splits it
 * into a password level and a decrypted default password, then validates both and saves them.
 * /getPolicy reads the tenant's level and default password back into one policy object, with the
 * complexity options attached. Each endpoint builds a JsonResponse and turns any exception into a
 * failed response plus a log entry, while private helpers convert between the policy and level
 * types and check a level's numeric limits.
 */
package com.galnovex.uap.passwordpolicy.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.entity.DefaultPwd;
import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.sdk.PasswordPolicyUtils;
import com.galnovex.iuap.service.itf.IDefaultPasswordService;
import com.galnovex.iuap.service.itf.IPasswordlevelService;
import com.galnovex.uap.annotation.LiceControlAuto;
import com.galnovex.uap.passwordpolicy.service.IWBPasswordPolicyService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.process.model.PasswordPolicy;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.JsonResponse;

import iuap.portal.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 密码策略
 *
 */
@Controller
@RequestMapping("/passwordPolicy")
public class WBPasswordPolicyController {

    private static final Logger log = LoggerFactory.getLogger(WBPasswordPolicyController.class);

    /**
     * Persists the password level built by update.
     */
    @Autowired
    private IPasswordlevelService passwordLevelService;//密码等级

    /**
     * Persists the tenant's default password record.
     */
    @Autowired
    private IDefaultPasswordService defaultPasswordPolicy;

    /**
     * Reads the tenant's default password, level and complexity options, and checks a default
     * password against a level.
     */
    @Autowired
    private PasswordPolicyUtils passwordPolicyUtils;//密码等级服务

    @Autowired
    private IWBPasswordPolicyService wbPasswordPolicyService;//密码解密相关方法

    /**
     * 更新密码策略
     *
     * @param data
     */
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse update(@RequestBody String data) {
        JsonResponse results = new JsonResponse();
        try {
            // The body arrives encoded, so it is decoded before parsing; an unsupported encoding
            // lands in its own catch below.
            data = CommonUtils.utf8Decoder(data);
            JSONObject obj = JSON.parseObject(data);
            // The parse result only gates the work, and JsonUtil reads the policy again from the
            // same string; when the parse yields null nothing is saved and the method still
            // reports success.
            if (obj != null) {
                //解析JSON字符串
                PasswordPolicy passwordPolicy = JsonUtil.fromJson(data, PasswordPolicy.class);

                //密码策略转化为密码等级
                PasswordLevel passwordLevel = convertPasswordPolicyToPasswordLevel(passwordPolicy);

                //获取租户默认密码
                DefaultPwd defaultPassword = passwordPolicyUtils.getDefaultPwd(CommonUtils.getTenantId());
                //系统预置的默认密码时新建租户自己的默认密码
                if ("systemInit".equals(defaultPassword.getDefaultpwdId())) {
                    defaultPassword = new DefaultPwd();
                    defaultPassword.setDefaultpwdId(UUID.randomUUID().toString());
                    defaultPassword.setTenantId(CommonUtils.getTenantId());
                    passwordLevel.setPwdlevelId(defaultPassword.getDefaultpwdId());
                    passwordLevel.setStarttime(new Date());
                }
                //解码默认密码
                String decryptDefaultPassword = wbPasswordPolicyService.decryptPasswordEncodedByJS(passwordPolicy.getDefaultPassword());

                // A blank result, from an empty field or from decryption, ends the update before
                // anything is saved.
                if (StringUtils.isBlank(decryptDefaultPassword)) {
                    results.failed("默认密码不能为空！");
                    return results;
                }
                defaultPassword.setDefaultpwd(decryptDefaultPassword);
                if (passwordLevel == null) {
                    results.failed("密码策略不能为空！");
                    return results;
                }

                //密码策略数据校验
                String validationDetails = passwordLevelValidatioin(passwordLevel);
                // Validation returns the message for the first broken limit, or null when all of
                // them hold.
                if (StringUtils.isNotEmpty(validationDetails)) {
                    results.failed(validationDetails);
                    return results;
                }

                //验证默认密码是否符合当前密码等级
                String defaultPasswordCheckedResult = passwordPolicyUtils.checkDefaultPwd(passwordLevel, decryptDefaultPassword);

                // A non-blank result names the rule the default password breaks and is appended to
                // the failure message.
                if (StringUtils.isNotBlank(defaultPasswordCheckedResult)) {
                    results.failed("默认密码不符合设置规则：".concat(defaultPasswordCheckedResult));
                    return results;
                }

                //保存数据
                passwordLevelService.savePwdLevel(passwordLevel);
                defaultPassword.setDefaultpwd(decryptDefaultPassword);
                defaultPasswordPolicy.save(defaultPassword);
            }
            results.success("操作成功！");
        } catch (UnsupportedEncodingException e) {
            results.failed("不支持的编码格式！");
            log.error("不支持的编码格式：", e);
        } catch (Exception e) {
            results.failed("操作失败!");
            log.error("操作失败：", e);
        }
        return results;
    }

    /**
     * 获取密码策略数据
     */
    @LiceControlAuto(productCode = "010000")
    @RequestMapping(value = "/getPolicy", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse getPolicy() {
        JsonResponse results = new JsonResponse();
        try {
            //获取租户默认密码
            DefaultPwd tenantPwd = passwordPolicyUtils.getDefaultPwd(CommonUtils.getTenantId());
            // Without a default password record the request fails; the BusinessException is caught
            // below, so its text reaches only the log and the caller sees the generic failure.
            if (tenantPwd == null) {
                throw new BusinessException("请先预置systemInit的默认密码");
            }
            //获取租户密码策略
            PasswordLevel passwordLevel = passwordPolicyUtils.getPasswordLevelByTenantId(CommonUtils.getTenantId());
            PasswordPolicy passwordPolicy = new PasswordPolicy();
            //拷贝值到密码策略对象
            copyFatherFieldValueToChild(passwordLevel, passwordPolicy);
            // The default password is returned as the record holds it.
            passwordPolicy.setDefaultPassword(tenantPwd.getDefaultpwd());
            //获取密码复杂度
            passwordPolicy.setPasswordComplexityKeyValue(getPasswordComplexityArray());

            // The filled policy is returned under the key data.
            results.success("操作成功！", "data", passwordPolicy);
        } catch (Exception e) {
            results.failed("操作失败！");
            log.error("操作失败：", e);
        }
        return results;
    }

    /**
     * 获取密码复杂度的值转换为JSONArray
     *
     * @return
     */
    private JSONArray getPasswordComplexityArray() {
        JSONArray results = new JSONArray();
        Map<String, String> map = passwordPolicyUtils.getPwdComplexityMap();
        // Each map entry with key k and value v becomes an object with name v and value k; a null
        // map gives an empty array.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                JSONObject obj = new JSONObject();
                obj.put("name", entry.getValue());
                obj.put("value", entry.getKey());
                results.add(obj);
            }
        }
        return results;
    }

    /**
     * 密码策略数据校验
     *
     * @param passwordLevel
     * @return
     */
    private String passwordLevelValidatioin(PasswordLevel passwordLevel) {
        //最低限制判定
        int minLen = passwordLevel.getMininumlength();
        // Checks run in a fixed order and the first failure is returned; the minimum length must
        // be 6 to 16 inclusive.
        if (minLen < 6 || minLen > 16) {
            return "最低长度不符合要求！";
        }

        //判定生效天数
        int effectiveDays = passwordLevel.getValidatedays();
        // Validity must be 0 to 730 days, that is 2 × 365.
        if (effectiveDays < 0 || effectiveDays > 2 * 365) {
            return "有效天数不符合要求！";
        }

        //判定提示天数
        int alertDays = passwordLevel.getAlertdays();
        if (alertDays < 0) {
            return "提示天数不符合要求！";
        } else if (effectiveDays != 0 && alertDays >= effectiveDays) {
            return "提示天数不能大于等于生效天数！";
        }

        //判定解锁时间间隔
        int intervalOfUnlockTime = passwordLevel.getUnlocktime();
        // The unlock interval, remember count and error threshold each allow 0 up to an inclusive
        // bound of 50, 50 and 10, and similarity allows 0 to 100.
        if (intervalOfUnlockTime < 0 || intervalOfUnlockTime > 50) {
            return "解锁时间间隔不符合要求！";
        }

        //判定密码相似度
        double similarity = passwordLevel.getSimilaritydegree();
        if (similarity < 0 || similarity > 100) {
            //相似度介于0到100
            return "相似度介于0到100！";
        }

        //判定记忆次数
        int rememberDays = passwordLevel.getRemembercount();
        if (rememberDays < 0 || rememberDays > 50) {
            return "记忆次数不符合要求！";
        }

        //判定允许登录次数
        int errorThreshold = passwordLevel.getErrorloginthreshold();
        if (errorThreshold < 0 || errorThreshold > 10) {
            return "允许登录错误次数不符合要求！";
        }

        // Null means the level is valid; update tests the result with isNotEmpty.
        return null;
    }

    /**
     * 赋值父类属性值到子类属性
     *
     * @param father
     * @param child
     * @throws NoSuchMethodException
     * @throws SecurityException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    private void copyFatherFieldValueToChild(
            PasswordLevel father, PasswordPolicy child
    ) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Copies only when PasswordPolicy directly extends the exact runtime class of father;
        // otherwise it returns without copying or logging.
        if (child.getClass().getSuperclass() != father.getClass()) {
            return;
        } else {
            try {
                Class<? extends PasswordLevel> fatherClass = father.getClass();
                // Only fields declared in that class are visited, not fields inherited from its
                // own superclasses.
                Field[] fields = fatherClass.getDeclaredFields();
                for (Field field : fields) {
                    // These two names are skipped, and every other field needs a public getter
                    // named get plus the field name with its first letter capitalised.
                    if ("serialVersionUID".equals(field.getName()) || "PWDCOMPLEXITYID".equals(field.getName())) {
                        continue;
                    }

                    // setAccessible lets field.set write the inherited field on child even when
                    // the field is not public.
                    field.setAccessible(true);
                    // A field named alertdays leads to getAlertdays; a missing getter throws
                    // NoSuchMethodException.
                    Method method = fatherClass.getMethod("get".concat(field.getName().substring(0, 1).toUpperCase()).concat(field.getName().substring(1, field.getName().length())));
                    Object obj = method.invoke(father);
                    field.set(child, obj);
                }
            } catch (Exception e) {
                // The try wraps the whole loop, so the first failing field stops the copy and
                // leaves later fields unset, and the exception is logged, not thrown.
                log.error("父类属性值拷贝到子类异常：", e);
            }
        }
    }

    /**
     * 密码策略转化为密码等级
     *
     * @param passwordPolicy
     * @return
     */
    private PasswordLevel convertPasswordPolicyToPasswordLevel(PasswordPolicy passwordPolicy) {
        // fastjson serialises the policy into a JSONObject keyed by its bean property names.
        JSONObject results = (JSONObject) JSON.toJSON(passwordPolicy);
        // Removing defaultPassword keeps it out of the level; the remaining keys are bound onto
        // PasswordLevel by name.
        if (results.containsKey("defaultPassword")) {
            results.remove("defaultPassword");
        }
        return JSON.toJavaObject(results, PasswordLevel.class);
    }
}
