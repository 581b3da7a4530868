/*
 * Serves a JavaScript function trans(key, attr) that carries the translation dictionary
 * JSMutiLanguageSupport gives for a language. The language id doubles as the ETag, so a browser
 * that repeats it in If-None-Match gets a 304 with no body. The first call of trans in a page
 * fills window.transMap, and later calls look keys up there.
 */
package com.galnovex.uap.ump.server;

import com.galnovex.uap.ump.util.compress.js.JSMutiLanguageSupport;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JSMLSupportServlet extends UmpServletBase{

	private static final long serialVersionUID = -296259830919574925L;

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		//获取客户请求中的语言ID
		String langId = req.getParameter("langId");
		// A missing or empty langId falls back to "simpchn", which is then also the ETag sent.
		if(langId == null || langId.isEmpty()){
			langId = "simpchn";
		}
		//设置etag缓存
		resp.setHeader("ETag", langId);
		//判断浏览器是否有缓存，如果有直接返回304
		String reqETag = req.getHeader("If-None-Match");
		// The ETag is set before this check, so the 304 response carries it too.
		if(reqETag != null && reqETag.equals(langId)){
			resp.setStatus(HttpServletResponse.SC_NOT_MODIFIED);	
			return;
		}
	
		
		
		resp.setContentType("text/html");
		resp.setCharacterEncoding("UTF-8");
		
		//根据语言ID获取js的多语变量
		Map<String,String> dict = JSMutiLanguageSupport.newIns().getTransDict(langId);

		PrintWriter out = resp.getWriter();
		
		out.print("function trans(key, attr){\n");
		out.print("if(window.transMap == null){\n");
		out.print("window.transMap = new Object;\n");
		
		Set<Map.Entry<String, String>> eset = dict.entrySet();
		for(Map.Entry<String, String> entry : eset){
			// Single quotes in values become backquotes so that they cannot end the JS string
			// literal. Each key is written as a dotted property name, so every key needs to be a
			// valid JS identifier for the script to parse.
			out.print("window.transMap." + entry.getKey() + " = '" + entry.getValue().replace("\'", "`") + "';\n");
		}
		
		out.print("}\n");
		
		out.print(" if(typeof(attr) != 'undefined'){\n");
		
		// If attr carries ml_messagecomp_tip1, its value replaces "{0}" in the translation. JS
		// String.replace with a string pattern replaces only the first occurrence.
		out.print(" if(typeof(attr.ml_messagecomp_tip1) != 'undefined'){return window.transMap[key].replace('{0}', attr.ml_messagecomp_tip1);}\n");
		
		out.print("}\n");
		
		out.print("	return window.transMap[key];\n}");
		
		
		resp.flushBuffer();
		
		
	}
}
