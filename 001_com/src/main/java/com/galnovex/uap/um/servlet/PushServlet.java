/*
 * Takes a push request, either from the "data" parameter or from a gzip-compressed body, and
 * parses it with UmPushUtil. For a valid SENDMESSAGE request it stores the messages, returns their
 * keys as a JSON array with result code "1", and registers the request's maappid with
 * PushThreadFactory. Invalid requests and caught exceptions yield code "0" with a message. The
 * finally block writes whatever retStr holds as UTF-8 JSON with a no-cache header.
 */
package com.galnovex.uap.um.servlet;

import com.galnovex.uap.um.context.util.UmContextUtil;
import com.galnovex.uap.um.context.util.UmPushUtil;
import com.galnovex.uap.um.push.BizPushRequestData;
import com.galnovex.uap.um.push.BizTypeEnum;
import com.galnovex.uap.um.push.PushThreadFactory;
import com.galnovex.uap.ump.log.UmpLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;

public class PushServlet extends HttpServlet {

	private static final long serialVersionUID = 4165409453278234000L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doPost(req, resp);
		
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException{
		byte[] b;
		String retStr = "";
		try {
		    //1.解析请求报文
			String ctType =req.getContentType();
			String reqCtx = "";
        	String data = UmContextUtil.handleNULLStr(req.getParameter("data"));
        	// With a content type that mentions gzip, the body is decompressed and its "data"
        	// value replaces the parameter value.
        	if(ctType != null && ctType.contains("gzip")){
        		reqCtx = UmPushUtil.getRequestGzipAsString(req.getInputStream());
        		data = UmPushUtil.getRequestDataByKey(reqCtx, "data");
        	}
        	// The UTF-8 reinterpretation applies to data from either source.
        	data = new String(data.getBytes("ISO-8859-1"), "UTF-8");
        	//2.数据校验
        	
        	BizPushRequestData bizPushData = UmPushUtil.parseBisPushReq(data);
        	// When the parser marks the request invalid, its own message becomes the failure text.
        	boolean flag = bizPushData.isFlag();
        	if(flag){
        		//优先获取真实
        		String clientip = UmPushUtil.getIpAddr(req);
            	//3.执行业务，返回结果
            	BizTypeEnum biztype = bizPushData.getBiztype();
            	// Only SENDMESSAGE sets retStr here; any other biz type leaves it empty, so an
            	// empty body is written.
            	switch(biztype){
            		case SENDMESSAGE:{
            			List<String> msgList = UmPushUtil.storePushMsg(clientip,bizPushData);
            			JSONArray array = new JSONArray(); 
            			for(String pk:msgList){
            				array.put(pk);
            			}
            			retStr = UmPushUtil.constructPushRetStr(array.toString(), "1", "成功！").toString(); 
            			PushThreadFactory.addMaappid(bizPushData.getMaappid());
            		}break;
            	}
        	}else{
        		retStr = UmPushUtil.constructPushRetStr("{}", "0", bizPushData.getMsg()).toString();
        	}
		}catch(Exception e){
			try {
				// If even the error JSON cannot be built, the failure is only logged, and retStr
				// keeps its earlier value, possibly "".
				retStr = UmPushUtil.constructPushRetStr("{}", "0", e.getMessage()).toString();
			} catch (JSONException e1) {
				UmpLogger.error(this.getClass().getName()+"has some error:"+e1.getMessage());
			}
		}finally{
			String contentType = "application/json;charset=UTF-8";
			resp.setContentType(contentType);
			resp.setHeader("Pragma", "No-cache");
			// The bytes are encoded as UTF-8 to match the charset declared in the content type.
			b = retStr.toString().getBytes("UTF-8");
            OutputStream out = resp.getOutputStream();
            out.write(b);
		}
		
	}
}
