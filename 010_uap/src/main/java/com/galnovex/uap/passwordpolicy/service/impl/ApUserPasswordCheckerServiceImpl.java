/*
 * Wraps the parent's new-password check so that its plain-text verdict becomes a JSON string with
 * a status code and a message. The parent's text is matched by substring in a fixed order, so the
 * first phrase found picks the status.
 */
package com.galnovex.uap.passwordpolicy.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.service.impl.UserPasswordCheckerServiceImpl;

import org.apache.commons.lang3.StringUtils;

/**
 * 密码策略服务扩展
 *
 */
public class ApUserPasswordCheckerServiceImpl extends UserPasswordCheckerServiceImpl {
    @Override
    public String checkNewpassword(String tenantId, String userId, String userCode, String sPassword, String password,
                                   String pwdpolicy, int userType) {
        JSONObject results = new JSONObject();
        String rtnVal = super.checkNewpassword(tenantId, userId, userCode, sPassword, password,
                pwdpolicy, userType);
        // A blank result means the password passed, and "{}" is returned. Any other message of
        // the parent is a failed check and is passed on as msg.
        if (!StringUtils.isNotBlank(rtnVal)) {
        } else if (rtnVal.contains("请不要使用默认密码")) {
            // A default-password rejection gets a fixed message, so any extra text the parent
            // added is dropped.
            results.put("status", "50006");
            results.put("msg", "请不要使用默认密码");
        } else if (rtnVal.contains("口令长度至少为")) {
            // Length and complexity failures keep the parent's full text, which can carry the
            // required length or rule.
            results.put("status", "50009");
            results.put("msg", rtnVal);
        } else if (rtnVal.contains("密码不符合复杂性要求")) {
            results.put("status", "50010");
            results.put("msg", rtnVal);
        } else if (rtnVal.contains("密码不满足相似度要求请修改密码")) {
            results.put("status", "50011");
            results.put("msg", "密码不满足相似度要求请修改密码");
        } else if (rtnVal.contains("密码近期已用过，请更换密码")) {
            results.put("status", "50007");
            results.put("msg", "密码近期已用过，请更换密码");
        } else {
            // An unrecognised message gets only msg and no status key.
            results.put("msg", rtnVal);
        }
        return results.toJSONString();
    }
}
