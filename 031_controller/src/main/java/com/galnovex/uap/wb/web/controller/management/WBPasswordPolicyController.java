/*
 * Reads and maintains the tenant's password policy under /passwordPolicy. getPolicy builds a
 * PasswordPolicy view from the stored PasswordLevel with code PPL001, the tenant's default
 * password and the list of complexity options. update takes the edited policy as JSON, splits it
 * into a PasswordLevel and a default password, validates both and only then saves them. The
 * reflection and JSON helpers convert between PasswordLevel and PasswordPolicy, and every result
 * returns in a JsonResponse marked success or failed with a message.
 */
package com.galnovex.uap.wb.web.controller.management;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.entity.DefaultPwd;
import com.galnovex.iuap.entity.PasswordLevel;
import com.galnovex.iuap.sdk.PasswordPolicyUtils;
import com.galnovex.iuap.service.itf.IDefaultPasswordService;
import com.galnovex.iuap.service.itf.IPasswordlevelService;
import com.galnovex.uap.annotation.LiceControlAuto;
import com.galnovex.uap.wb.process.model.PasswordPolicy;
import com.galnovex.uap.wb.service.passwordpolicy.IWBPasswordPolicyService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.JsonResponse;

import iuap.portal.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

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

 */
@Controller
@RequestMapping(value = "/passwordPolicy")
public class WBPasswordPolicyController {
	private static final Logger log = LoggerFactory.getLogger(WBPasswordPolicyController.class);

	@Autowired
	private IPasswordlevelService passwordLevelService;

	@Autowired
	private IDefaultPasswordService defaultPasswordPolicy;

	@Autowired
	private PasswordPolicyUtils passwordPolicyUtils;

	@Autowired
	private IWBPasswordPolicyService wbPasswordPolicyService;

	/**

	 * 密码策略维护

	 * @param data 要维护的数据，json格式
	 */
	@RequestMapping(value = "/update", method = RequestMethod.POST)
	@ResponseBody
	public JsonResponse update(@RequestBody String data) {
		JsonResponse results = new JsonResponse();
		try {
			// The body is decoded before parsing; an UnsupportedEncodingException is reported
			// separately by the first catch.
			data = CommonUtils.utf8Decoder(data);
			JSONObject obj = JSON.parseObject(data);
			// If parsing yields null, the whole save block is skipped and the response still
			// reports success.
			if (obj != null) {
				// 转换为PasswordPolicy对象
				PasswordPolicy passwordPolicy = JsonUtil.fromJson(data, PasswordPolicy.class);
				PasswordLevel passwordLevel = convertPasswordPolicyToPasswordLevel(passwordPolicy);

				// The tenant's stored default-password record is fetched so it can be overwritten
				// with the new plaintext and saved again.
				DefaultPwd defaultPassword = passwordPolicyUtils.getDefaultPwd(CommonUtils.getTenantId());
				// 由于密码在传输过程中是密文的，所以需要经过解码，才能得到明文原始数据
				String decryptDefaultPassword = wbPasswordPolicyService
						.decryptPasswordEncodedByJS(passwordPolicy.getDefaultPassword());
				// Checks run in a fixed order: blank default password, missing level, range
				// validation, then the default password against the new rules. Each check returns
				// early, so nothing is saved unless all of them pass.
				if (StringUtils.isBlank(decryptDefaultPassword)) {
					results.failed("默认密码不能为空！");
					return results;
				}
				defaultPassword.setDefaultpwd(decryptDefaultPassword);

				if (passwordLevel == null) {
					results.failed("密码策略不能为空！");
					return results;
				}
				
				String validationDetails = passwordLevelValidatioin(passwordLevel);
				if (StringUtils.isNotEmpty(validationDetails)) {
					results.failed(validationDetails);
					return results;
				}

				// The default password is checked against the submitted level, not the stored one,
				// so new rules and a new password are judged together. A non-blank result is
				// appended to the failure message.
				String defaultPasswordCheckedResult = this.passwordPolicyUtils.checkDefaultPwd(passwordLevel,
						decryptDefaultPassword);
				if (StringUtils.isNotBlank(defaultPasswordCheckedResult)) {
					results.failed("默认密码不符合设置规则：".concat(defaultPasswordCheckedResult));
					return results;
				}

				// The level is saved before the default password.
				passwordLevelService.savePwdLevel(passwordLevel);
				// 保存默认密码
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

	@LiceControlAuto(productCode = "010000")
	@RequestMapping(value = "/getPolicy", method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse getPolicy() {
		JsonResponse results = new JsonResponse();
		try {
			// 获取保存的PasswordLevel对象
			PasswordPolicy passwordPolicy = new PasswordPolicy();
			// The level is always read by the fixed code PPL001, while the default password below
			// is looked up per tenant.
			PasswordLevel passwordLevel = this.passwordPolicyUtils.getPasswordLevel("PPL001");
			// Copies the stored level's fields onto the new PasswordPolicy so it can be returned
			// with the default password and complexity options added.
			copyFatherFieldValueToChild(passwordLevel, passwordPolicy);

			passwordPolicy.setDefaultPassword(this.passwordPolicyUtils.getDefaultPwd(CommonUtils.getTenantId()).getDefaultpwd());
			passwordPolicy.setPasswordComplexityKeyValue(getPasswordComplexityArray());
			results.success("操作成功！", "data", passwordPolicy);
		} catch (Exception e) {
			results.failed("操作失败！");
			log.error("操作失败：", e);
		}
		return results;
	}

	/**
	 * Turns the complexity map into entries of the form {name: map value, value: map key} for the
	 * client; a null map gives an empty array.
	 */
	private JSONArray getPasswordComplexityArray() {
		JSONArray results = new JSONArray();
		Map<String, String> map = this.passwordPolicyUtils.getPwdComplexityMap();
		if (map != null) {
			for (Map.Entry<String, String> i : map.entrySet()) {
				JSONObject obj = new JSONObject();
				obj.put("name", i.getValue());
				obj.put("value", i.getKey());
				results.add(obj);
			}
		}
		return results;
	}

	/**
	 * Returns the first range violation as a message, or null when every field passes. Allowed
	 * ranges are length 6–16, valid days 0–730, alert days from 0 up to the valid days, unlock
	 * interval 0–50, similarity 0–100, remember count 0–50 and login error threshold 0–10. For
	 * example, valid days 30 with alert days 45 fails at the alert check, although each value is
	 * in range on its own.
	 */
	private String passwordLevelValidatioin(PasswordLevel passwordLevel) {
		String results = null;
		int minLen = passwordLevel.getMininumlength();
		if ((minLen < 6) || (minLen > 16)) {
			results = "最低长度不符合要求！";
			return results;
		}
		int effectiveDays = passwordLevel.getValidatedays();
		if ((effectiveDays < 0) || (effectiveDays > 730)) {
			results = "有效天数不符合要求！";
			return results;
		}

		int alertDays = passwordLevel.getAlertdays();
		if (alertDays < 0) {
			results = "提示天数不符合要求！";
			return results;
		}
		if (alertDays > effectiveDays) {
			results = "提示天数不能大于生效天数！";
			return results;
		}
		int intervalOfUnlockTime = passwordLevel.getUnlocktime();
		if ((intervalOfUnlockTime < 0) || (intervalOfUnlockTime > 50)) {
			results = "解锁时间间隔不符合要求！";
			return results;
		}
		double similarity = passwordLevel.getSimilaritydegree();
		if ((similarity < 0.0D) || (similarity > 100.0D)) {
			results = "相似度介于0到100！";
			return results;
		}
		int rememberDays = passwordLevel.getRemembercount();
		if ((rememberDays < 0) || (rememberDays > 50)) {
			results = "记忆次数不符合要求！";
			return results;
		}
		int errorThreshold = passwordLevel.getErrorloginthreshold();
		if ((errorThreshold < 0) || (errorThreshold > 10)) {
			results = "允许登录错误次数不符合要求！";
			return results;
		}
		return results;
	}

	/**

	 * 将父类值copy到子类
	 * @param father
	 * @param child
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	private void copyFatherFieldValueToChild(PasswordLevel father, PasswordPolicy child) throws NoSuchMethodException,
			SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Copies only when the child's direct superclass is exactly the father's runtime class;
		// otherwise the child is left untouched and no error is raised.
		if (child.getClass().getSuperclass() != father.getClass()) {
			return;
		}
		try {
			Class<? extends PasswordLevel> fatherClass = father.getClass();
			Field[] fields = fatherClass.getDeclaredFields();
			for (Field i : fields) {
				if ("serialVersionUID".equals(i.getName()))
					continue;
				if ("PWDCOMPLEXITYID".equals(i.getName()))
					continue;

				i.setAccessible(true);

				// The getter name is built from the field name; for example, field mininumlength
				// gives getMininumlength. A field without a matching public no-arg getter throws
				// NoSuchMethodException.
				Method method = fatherClass.getMethod(
						"get".concat(i.getName().substring(0, 1).toUpperCase())
								.concat(i.getName().substring(1, i.getName().length())),
						new Class[0]);
				Object obj = method.invoke(father);
				// The Field belongs to the father's class, and it can be set on the child because
				// the check above makes the child a direct subclass that inherits it.
				i.set(child, obj);
			}
		} catch (Exception e) {
			// Any failure stops the loop and is only logged, so the caller may get a policy with
			// some fields copied and the rest at their defaults.
			log.error("父类属性值拷贝到子类异常：", e);
		}
	}

	/**
	 * 把PasswordPolicy对象转换为PasswordLevel对象
	 * @param passwordPolicy
	 */
	private PasswordLevel convertPasswordPolicyToPasswordLevel(PasswordPolicy passwordPolicy) {
		// Uses fastjson: the policy is serialized to a JSONObject, the defaultPassword key is
		// removed so the plaintext does not reach the level, and the remaining keys are bound onto
		// PasswordLevel.
		JSONObject results = (JSONObject) JSON.toJSON(passwordPolicy);
		if (results.containsKey("defaultPassword")) {
			results.remove("defaultPassword"); // 把默认密码属性从json中删除。
		}
		return JSON.toJavaObject(results, PasswordLevel.class);
	}
}
