/*
 * Wraps every method under two service package trees. Each call runs first. Then, if the sync flag
 * is true and a current user id exists, the aspect finds the invoked method's BpmSynchroAuto
 * annotation. It sends the first argument or the return value as a single "data" parameter to a
 * configured URL. A failed remote call is rethrown as a RuntimeException after the business method
 * has already finished.
 */
package com.galnovex.uap.wb.aop;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.wb.utils.RestRequestUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 工作流数据同步aop ：检测配置的方法 更新工作流数据
 */
@Component
@Aspect
public class BpmdataSynchroAspect {

	/** 同步开关 **/
	@Value("${bpmrest.datasynchroflag}")
	private String datasynchroflag;

	/**
	 * Prefix joined directly to each path below with no separator added, so every request URL is
	 * baseServer plus one of these values.
	 */
	@Value("${bpmrest.baseServer}")
	private String baseServer;

	/** 用户调用保存接口 **/
	@Value("${bpmrest.userSaveUrl}")
	private String userSaveUrl;

	/** 用户删除接口 **/
	@Value("${bpmrest.userDeleteUrl}")
	private String userDeleteUrl;

	/** 角色保存接口 **/
	@Value("${bpmrest.roleSaveUrl}")
	private String roleSaveUrl;

	/** 角色删除接口 **/
	@Value("${bpmrest.roleDeleteUrl}")
	private String roleDeleteUrl;

	/** 用户角色保存接口 **/
	@Value("${bpmrest.userRoleSaveUrl}")
	private String userRoleSaveUrl;

	/** 用户角色删除接口 **/
	@Value("${bpmrest.userRoleDeleteUrl}")
	private String userRoleDeleteUrl;

	/** 组织保存接口 **/
	@Value("${bpmrest.orgSaveUrl}")
	private String orgSaveUrl;

	/** 组织删除接口 **/
	@Value("${bpmrest.orgDeleteUrl}")
	private String orgDeleteUrl;

	/**
	 * Matches any method of any class in these packages, annotated or not; the annotation is
	 * checked later, in doSynchrodata.
	 */
	public static final String EDP = "execution(* com.galnovex.uap.wb.overwrite.service..*.*(..)) || execution(* com.galnovex.uap.wb.service..*.*(..))";

	@Around(EDP)
	public Object aroundSetDataSource(ProceedingJoinPoint joinPoint) throws Throwable {
		Object[] args = joinPoint.getArgs();
		Object obj = null;
		// Runs the business method with its own arguments; if it throws, the exception propagates
		// and no sync happens.
		obj = joinPoint.proceed(args);
		String curUserId = InvocationInfoProxy.getUserid();
		// Boolean.valueOf is true only for "true" in any case, so a value such as "yes" or "1"
		// turns sync off; a blank user id, for example when there is no login context, also skips
		// sync.
		if (StringUtils.isNoneBlank(datasynchroflag) && Boolean.valueOf(datasynchroflag) && !StringUtils.isBlank(curUserId)) {
			doSynchrodata(joinPoint, obj);
		}
		return obj;
	}

	/** 同步数据 **/
	public void doSynchrodata(JoinPoint joinPoint, Object obj) throws Exception {
		String targetName = joinPoint.getTarget().getClass().getName();
		String methodName = joinPoint.getSignature().getName();
		Object[] arguments = joinPoint.getArgs();
		// Loads the target's class again by name; getMethods lists only public methods, inherited
		// ones included.
		Class<?> targetClass = Class.forName(targetName);
		Method[] methods = targetClass.getMethods();
		// Matches on method name and parameter count only, not on parameter types, so among
		// same-arity overloads the first one in getMethods order is used.
		egg: for (Method method : methods) {
			if (method.getName().equals(methodName)) {
				Class[] clazzs = method.getParameterTypes();
				if (clazzs.length == arguments.length) {
					BpmSynchroAuto bauto = method.getAnnotation(BpmSynchroAuto.class);
					if (bauto != null)
						if (arguments.length > 0) {
							// Only the first argument is used; annotated methods with no
							// parameters send nothing.
							synchorData(bauto.target(), bauto.method(), arguments[0], obj);
						}
					// Stops at the first name and arity match even when that method has no
					// annotation, so a later overload is never checked.
					break egg;
				}
			}
		}
	}

	/**
	 * 数据同步
	 * @param e 服务描述枚举
	 * @param operator save、update、delete
	 * @param arg 参数
	 * @param val 返回值
	 * @throws RuntimeException
	 */
	public void synchorData(SynchroEnum e, String operator, Object arg, Object val) throws RuntimeException {
		// Every request carries one key, "data"; an operator that matches no branch leaves it
		// empty and sends nothing.
		Map<String, String> params = new HashMap<String, String>();
		try {
			// DEPT has no case here, so DEPT-annotated methods send nothing.
			switch (e) {
			case USER:
				// For delete, the argument is sent as text, for example an id "u1" gives data=u1;
				// a null argument sends "null".
				if ("delete".equalsIgnoreCase(operator)) {
					params.put("data", String.valueOf(arg));
					RestRequestUtils.doGetRequest(baseServer + userDeleteUrl, params);
				} else if ("save".equalsIgnoreCase(operator)) {
					// Save sends the method's return value, not its argument, flagged
					// isupdate=false; update below sends the argument flagged true. Both go to the
					// same save URL.
					JSONObject j = setUpdateFlag(val, false);
					params.put("data", j.toString());
					RestRequestUtils.doGetRequest(baseServer + userSaveUrl, params);
				} else if ("update".equalsIgnoreCase(operator)) {
					JSONObject j = setUpdateFlag(arg, true);
					params.put("data", j.toString());
					RestRequestUtils.doGetRequest(baseServer + userSaveUrl, params);
				}
				break;
			case ROLE:
				if ("delete".equalsIgnoreCase(operator)) {
					params.put("data", String.valueOf(arg));
					RestRequestUtils.doGetRequest(baseServer + roleDeleteUrl, params);
				} else if ("save".equalsIgnoreCase(operator)) {
					JSONObject j = setUpdateFlag(val, false);
					params.put("data", j.toString());
					RestRequestUtils.doGetRequest(baseServer + roleSaveUrl, params);
				} else if ("update".equalsIgnoreCase(operator)) {
					JSONObject j = setUpdateFlag(arg, true);
					params.put("data", j.toString());
					RestRequestUtils.doGetRequest(baseServer + roleSaveUrl, params);
				}
				break;
			case USERROLE:
				if ("delete".equalsIgnoreCase(operator)) {
					JSONArray array = null;
					// When the argument is a plain String, the return value is serialized as the
					// array to delete instead of the argument.
					if (arg instanceof java.lang.String) {
						array = JSONArray.fromObject(val);
					} else {
						array = JSONArray.fromObject(arg);
					}
					if (array != null && !array.isEmpty()) {
						params.put("data", array.toString());
						RestRequestUtils.doGetRequest(baseServer + userRoleDeleteUrl, params);
					}
				} else if ("save".equalsIgnoreCase(operator)) {
					JSONArray array = JSONArray.fromObject(arg);
					// An empty array sends no request.
					if (array != null && !array.isEmpty()) {
						params.put("data", array.toString());
						RestRequestUtils.doGetRequest(baseServer + userRoleSaveUrl, params);
					}
				}
				break;
			case ORG:
				if ("delete".equalsIgnoreCase(operator)) {
					// Unlike USER and ROLE, ORG delete sends the whole argument as JSON rather
					// than its text form.
					params.put("data", JSONObject.fromObject(arg).toString());
					RestRequestUtils.doGetRequest(baseServer + orgDeleteUrl, params);
				} else if ("save".equalsIgnoreCase(operator)) {
					// ORG save sends the argument rather than the return value.
					JSONObject j = setUpdateFlag(arg, false);
					params.put("data", j.toString());
					RestRequestUtils.doGetRequest(baseServer + orgSaveUrl, params);
				} else if ("update".equalsIgnoreCase(operator)) {
					JSONObject j = setUpdateFlag(arg, true);
					params.put("data", j.toString());
					RestRequestUtils.doGetRequest(baseServer + orgSaveUrl, params);
				}
				break;
			}
		} catch (Exception ex) {
			// Wraps every failure, checked ones included, so callers see an unchecked exception
			// whose message is the original one.
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}

	/**
	 * Converts the bean, map or JSON text to a JSONObject and adds isupdate, for example
	 * {"id":"r1"} becomes {"id":"r1","isupdate":false}.
	 */
	private JSONObject setUpdateFlag(Object val, boolean flag) {
		JSONObject j = JSONObject.fromObject(val);
		j.put("isupdate", flag);
		return j;
	}

}
