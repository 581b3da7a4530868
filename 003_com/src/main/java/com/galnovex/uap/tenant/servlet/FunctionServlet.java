/*
 * Answers requests for forgotten passwords, user registration and tenant registration with a fixed
 * JSON message telling the user to contact an administrator, chosen by the funName parameter.
 */
package com.galnovex.uap.tenant.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public class FunctionServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse response)
			throws ServletException, IOException {
		JSONObject  json = new JSONObject ();
		String funName = req.getParameter("funName");
		if("forgetPassword".equals(funName)){
			json.put("msg", "请联系管理员进行忘记密码的处理");
		}else if("registeruser".equals(funName)){
			json.put("msg", "请联系管理员进行普通用户的注册");
		}else if("register".equals(funName)){
			json.put("msg", "请联系管理员进行租户的注册");
		}
		// Status is 1 for every request; an unknown or missing funName produces only the status,
		// with no msg.
		json.put("status", 1);
		response.getWriter().write(json.toString());
	}

	

	
}
