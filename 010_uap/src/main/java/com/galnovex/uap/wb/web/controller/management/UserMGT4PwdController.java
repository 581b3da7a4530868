/*
 * Changes a password at /userMGT/modifyPassword. It decodes the body, reads newPassword,
 * identification, verificationCode and msgtype from the JSON, and returns the JsonResponse built
 * by IWBUserService.modifyPassword. Business exceptions and any other exceptions are logged and
 * turned into a failed response with a generic message.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.JsonResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/userMGT")
public class UserMGT4PwdController {
    private static final Logger log = LoggerFactory.getLogger(UserMGTController.class);

    @Autowired
    private IWBUserService userService;

    @RequestMapping(value = "/modifyPassword", method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse modifyPassword(@RequestBody String data) {
        JsonResponse results = new JsonResponse();
        try {
            // A key missing from the JSON makes getString return null, and that null is passed to
            // the service unchanged.
            data = CommonUtils.utf8Decoder(data);
            JSONObject jsonObj = JSON.parseObject(data);
            String newPassword = jsonObj.getString("newPassword");
            String identification = jsonObj.getString("identification");
            String verificationCode = jsonObj.getString("verificationCode");
            String msgtype = jsonObj.getString("msgtype");
            // The service builds the whole reply, including its success wording; only when an
            // exception is thrown is the locally created response marked failed instead.
            results = userService.modifyPassword(identification, newPassword, msgtype, verificationCode);
        } catch (BusinessException e) {
            results.failed("操作失败!");
            log.error("修改密码操作失败：", e);
        } catch (Exception e) {
            results.failed("服务异常，请稍后重试！");
            log.error("服务异常：", e);
        }
        return results;
    }
}
