/*
 * Handles an ajax request. It marks the thread's request context as being in the ajax phase and
 * takes the controller class, method and parameter string from request parameters. When no action
 * name is given, it takes them from the service context in the request's UmRequestData instead.
 * callAction invokes the method by reflection, and the result passes through service- and
 * app-level response filters. The result is then wrapped with a return code and message, written
 * as JSON and kept in the session. Any exception goes to UmContextUtil.processError, and the
 * finally block clears the thread's context on every path.
 */
package com.galnovex.uap.ump.server;

import com.galnovex.uap.um.context.meta.UmRequestData;
import com.galnovex.uap.um.context.util.UmContextUtil;
import com.galnovex.uap.um.controller.UmControllerException;
import com.galnovex.uap.um.filter.MaFilterFactory;
import com.galnovex.uap.um.filter.MaFilterMeta;
import com.galnovex.uap.ump.common.LifeCyclePhase;
import com.galnovex.uap.ump.common.UmpRuntimeEnvironment;
import com.galnovex.uap.ump.core.interfaces.ControlPlugin;
import com.galnovex.uap.ump.exception.UmpInteractionException;
import com.galnovex.uap.ump.exception.UmpRuntimeException;
import com.galnovex.uap.ump.log.UmpLogger;
import com.galnovex.uap.ump.mvc.view.Window;
import com.galnovex.uap.ump.util.UmpResBundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nc.vo.pub.lang.UFDate;

import org.json.JSONObject;

public class AjaxControlPlugin implements ControlPlugin {
	private static final String ENCODING_UTF8 = "UTF-8";
	private static final String CONTROLLER_PACKAGE = "com.galnovex.uap.um.controller.";

	/**
	 * Each call creates a new controller through the no-arg constructor. The target method must be
	 * public and take exactly one String, because params.getClass() is String. An exception thrown
	 * inside the method arrives wrapped in InvocationTargetException and is unwrapped, so
	 * UmpInteractionException, UmControllerException and UmpRuntimeException reach the caller as
	 * themselves; anything else is wrapped in UmpRuntimeException.
	 */
	private Object callAction(String className, String methodName, String params) {
		Object object = null;
		Method method = null;
		try {
			// The prefix test limits reflection to the controller package, so a viewid naming any
			// other class is refused before it is loaded.
			if (!className.startsWith(CONTROLLER_PACKAGE)) {
				throw new UmControllerException("viewid is not a controller: " + className);
			}
			object = Class.forName(className).newInstance();
			method = object.getClass().getMethod(methodName, params.getClass());
			return method.invoke(object, params.toString());
		} catch (InvocationTargetException e) {
			UmpLogger.error(e.getMessage(), e);
			Throwable exp = e.getTargetException();
			if (exp instanceof UmpInteractionException) {
				throw ((UmpInteractionException)e.getTargetException());
			} else if (exp instanceof UmControllerException) {
				throw (UmControllerException)e.getTargetException();
			} else if (exp instanceof UmpRuntimeException) {
				throw (UmpRuntimeException)e.getTargetException();
			} else {
				throw new UmpRuntimeException(e.getTargetException());
			}
		} catch (Exception e) {
			UmpLogger.error(e.getMessage(), e);
			if((e instanceof UmControllerException)){
				throw (UmControllerException)e;
			} else {
				throw new UmpRuntimeException(e.getMessage(),e);
			}
		}
	}

	@Override
	public void handle(HttpServletRequest req, HttpServletResponse res, String path) throws Exception {
		String results[] = null;
		// Read before the try block so that processError in the catch block can use it, even when
		// it is null.
		UmRequestData reqData = (UmRequestData)req.getAttribute("umreqdata");
		try{
			req.setCharacterEncoding(ENCODING_UTF8);
			RequestLifeCycleContext appCtx = new RequestLifeCycleContext();
			// Bound to the thread for the rest of the request and cleared in finally, so a pooled
			// thread does not carry this context into the next request.
			RequestLifeCycleContext.set(appCtx);
			appCtx.setPhase(LifeCyclePhase.ajax);
			Window windowMeta = UmpRuntimeEnvironment.getWebContext().getWindowMeta();
			// When the runtime environment already holds window metadata, nothing is written here,
			// and the finally block still clears the context.
			if (windowMeta != null){
				return;
			} else {
				UmpLogger.warn(UmpResBundle.getInstance().getStrByID("bc", "AjaxControlPlugin-000000"));// 通过URL调用未配置视图
				String params	 = req.getParameter("params");
				if (params == null) {
					params = "";
				}
				// Reinterprets the parameter's bytes, decoded as ISO-8859-1, as UTF-8. For
				// example, the two bytes of a UTF-8 "é" read as two Latin-1 characters become "é"
				// again.
				params = new String(params.getBytes("ISO-8859-1"), ENCODING_UTF8);
				String viewId = req.getParameter("viewid");
				String actionName = req.getParameter("actionname");

				// appid and serviceid must be set as request attributes earlier; a missing one
				// throws NullPointerException, which the catch block hands to processError.
				String appid = req.getAttribute("appid").toString();
				String serviceId = req.getAttribute("serviceid").toString();
				// With no action name, viewid, actionname and params all come from the service
				// context. params is then extended with the device info and the app context, and
				// the app context's session id is first set to the current session's.
				if(actionName == null || "".equalsIgnoreCase(actionName)){
					JSONObject serviceContext = reqData.getServicecontext();
					Map<String, Object> initParaMap = UmContextUtil.convertJsonToMap(serviceContext);
					viewId = initParaMap.get("viewid").toString();
					actionName = initParaMap.get("actionname").toString();
					params = initParaMap.get("params").toString();
					JSONObject deviceInfo = reqData.getDeviceinfo();
					JSONObject appContext = reqData.getAppcontext();
					UmContextUtil.updateAppContextSessionId(appContext,req.getSession().getId());
				    params = UmContextUtil.mergeReqParams(params, deviceInfo);
					params = UmContextUtil.mergeReqParams(params, appContext);
				}
				
				// With no viewid, results stays null, so only the headers below are set and no
				// body is written.
				if(viewId != null && !"".equalsIgnoreCase(viewId)){
					Object retObj = callAction(viewId, actionName, params);
					// Service-level filters run only if the app's map has an entry for this
					// service id. App-level filters then run on the same result object.
					Map<String, List<MaFilterMeta>> resMap = MaFilterFactory.getSerResFilterMap(appid);
					if(resMap != null && resMap.containsKey(serviceId)){
						List<MaFilterMeta> resFilters = resMap.get(serviceId);
						UmContextUtil.responseFilter(res, retObj, resFilters);
					}
					List<MaFilterMeta> appResFilters = MaFilterFactory.getAppResFilterList(appid);
					UmContextUtil.responseFilter(res, retObj, appResFilters);
					// A null return from the action method throws NullPointerException here, which
					// the catch block routes to processError.
					Map<String , String> convertRetCode = UmContextUtil.convertRetCode(retObj.toString());
					String retStr = UmContextUtil.constructResposeStr(retObj.toString(),reqData, convertRetCode.get("code"),convertRetCode.get("msg"));
					results = new String[] { retStr };	
				}
				
			}
			UFDate endDate = new UFDate();
			UmpLogger.info("########session id:"+req.getSession().getId()+", END   handle on TIME:" + endDate + ", and long time is:" + endDate.getMillis() + "########");
			
			String contentType ="application/json;charset="+ENCODING_UTF8;
			res.setContentType(contentType);
			res.setHeader("Pragma", "No-cache");
			
			if (results != null) {
				// The response text is also kept in the session, replacing whatever this attribute
				// held for the session before.
				req.getSession().setAttribute("UMP_MOBILE_PAGE_CONTEXT", results[0]);
				req.setCharacterEncoding(ENCODING_UTF8);
				res.getWriter().write(results[0]);
				res.getWriter().flush();
			}
		}
		catch(Exception e){
			UmContextUtil.processError(req, res, reqData, e);
		}
		finally{
			RequestLifeCycleContext.set(null);
		}
	}
}
