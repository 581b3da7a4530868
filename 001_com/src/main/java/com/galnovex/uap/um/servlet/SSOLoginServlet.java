/*
 * Handles SSO login over GET or POST. doPost parses the tp and data parameters into UmRequestData,
 * then reads user, pass and massotoken from servicecontext.params and appid from appcontext.
 * ssoUAPUserLogin checks or issues a token and builds a JSON string. That string is wrapped by
 * UmContextUtil.constructResposeStr and written as UTF-8. Login problems leave doPost as an
 * UmControllerException rather than as a response body.
 */
package com.galnovex.uap.um.servlet;

import com.galnovex.uap.um.context.meta.UmRequestData;
import com.galnovex.uap.um.context.util.UmContextUtil;
import com.galnovex.uap.um.context.util.UmSSOUtil;
import com.galnovex.uap.um.controller.UmControllerException;
import com.galnovex.uap.um.ma.vo.SSOAuthKeyVO;
import com.galnovex.uap.ump.log.UmpLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nc.vo.pub.BusinessException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SSO单点登录服务
 */

public class SSOLoginServlet extends HttpServlet {

	private static final long serialVersionUID = -423735921966930770L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doPost(req, resp);
		
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		UmpLogger.info("\n begin sso login.....");
		//1.解析请求报文
        	String tp = UmContextUtil.handleNULLStr(req.getParameter("tp"));
        	String data = UmContextUtil.handleNULLStr(req.getParameter("data"));
        	UmRequestData reqData = UmContextUtil.parseReq(tp, data);
		JSONObject serviceContext = reqData.getServicecontext();
		Map<String, Object> initParaMap = UmContextUtil.convertJsonToMap(serviceContext);
		JSONObject params  = (JSONObject)initParaMap.get("params");
		Map<String, Object> paramMap = UmContextUtil.convertJsonToMap(params);
		// The user, pass and massotoken entries are optional; each stays null when its key is
		// missing from params.
		String username = null;
		if (paramMap.containsKey("user")) {
			username = paramMap.get("user").toString();
		}
		String password = null;
		if (paramMap.containsKey("pass")) {
			password = paramMap.get("pass").toString();
		}
		String matoken = null;
		if (paramMap.containsKey("massotoken")) {
			matoken = paramMap.get("massotoken").toString();
		}
		    
		reqData.getServiceid();
		
		JSONObject appContext = reqData.getAppcontext();
		String appid = "";
		try {
			// getString throws when appid is missing, and this surfaces as an
			// UmControllerException.
			appid = appContext.getString("appid");
		} catch (JSONException e) {
			throw new UmControllerException("UmControllerException: app context data is not right! cannot get appid", e);
		}
		String retStr = "";
		SSOAuthKeyVO authVO = null;
		UmpLogger.info("\n sso login..... loginuser:"+username);
		//sso登录实现
		retStr = ssoUAPUserLogin(username, password, matoken, appid, authVO);
			
			// The wrapper always receives "1" and "true", whether or not the login text reports
			// success.
			retStr = UmContextUtil.constructResposeStr(retStr, reqData, "1", "true");
			UmpLogger.info("\n end sso login..... ");
			byte b[] = retStr.getBytes("UTF-8");
			OutputStream out = resp.getOutputStream();
            out.write(b);
	}
	
	/**
	 * Needs a non-null username, otherwise it throws. It first loads the user's info, using the
	 * one-argument call only for appid "uaplauncherx" in any letter case. With a non-blank SSO
	 * token, the token must exist and belong to that user. Without one, the key is looked up by
	 * username and password and generated when none exists. It returns a JSON string whose
	 * resultcode is "1" in both outcomes.
	 */
	private String ssoUAPUserLogin(String username, String password, String matoken, String appid, SSOAuthKeyVO authVO){
		String retStr;
		if(username!=null){
			try {
				if("uaplauncherx".equalsIgnoreCase(appid))
					UmSSOUtil.loadUserInfo(username);
				else
					UmSSOUtil.loadUserInfo(username, appid);		
			} catch (BusinessException e1) {
				throw new UmControllerException("sso login UmSSOUtil.loadUserInfo err "+e1.getMessage(), e1);
			}
			
			// A token made only of whitespace trims to length 0 and is treated as absent, so "  "
			// takes the username and password path.
			if(matoken!=null && matoken.trim().length()>=1){
				try {
					authVO = UmSSOUtil.getSSOAuthKey(matoken);
				} catch (BusinessException e1) {
					throw new UmControllerException("sso login err "+e1.getMessage(), e1);
				}
				if(authVO==null){
					UmpLogger.error("\n sso login..... cannot find token");
					throw new UmControllerException("input param sso token is invalid");
				}
				// The comparison is case-sensitive, so "Admin" does not match a token issued for
				// "admin".
				if(!username.equals(authVO.getUserLoginName())){
					UmpLogger.error("\n sso login..... user name is not same with token's user name,"
							+ "the user name  is "+username+", the token's user name is  "+authVO.getUserLoginName());
					throw new UmControllerException("input param sso token's user is not login user");
				}
			}else{
				try {
					authVO = UmSSOUtil.getSSOAuthKey(username, password);
					//不存在的话就生成新的
					if(authVO==null){
						// A new key is generated only when the lookup finds none; an existing key
						// is reused.
						authVO = UmSSOUtil.generateSSOAuthKey(username, password);
					}
				} catch (BusinessException e) {
					throw new UmControllerException("sso login err "+e.getMessage(), e);
				}
			}
			String resultMsg  = "";
			// On the password path this branch fails only if generateSSOAuthKey returns null.
			if(authVO!=null){
				resultMsg = "登录成功，返回token";
				// JSONObject.quote escapes the token and username so quotes or backslashes in them
				// keep the JSON valid.
				retStr = "{\"resultcode\":\"1\",\"resultmsg\":\""+resultMsg+"\",\"massotoken\":"+JSONObject.quote(authVO.getToken())+",\"user\":"+JSONObject.quote(username)+"}";
				UmpLogger.info("\n sso login.....sso login success :"+username);
			}else{
				resultMsg = "登录失败";
				retStr =  "{\"resultcode\":\"1\",\"resultmsg\":\""+resultMsg+"\"}"; 
				UmpLogger.error("\n sso login.....sso login fail :"+retStr);
			}
		}else{
			UmpLogger.error("\n sso login.....sso login user name is null");
			throw new UmControllerException("sso login user name is null");
		}
		
		return retStr;
	}
}
