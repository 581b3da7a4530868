/*
 * Groups static helpers for the push controller: decoding gzipped, URL-encoded request bodies,
 * turning two JSON request shapes into request objects, posting gzipped payloads to a push server
 * and wrapping its replies, and storing outgoing messages through services found by NCLocator.
 * parseBisPushReq checks the appid and company id against PushServiceFactory and yields a
 * BizPushRequestData whose flag tells callers whether to go on, and storePushMsg then writes one
 * row per message from it. parsePushReq instead decrypts the body with the UMEncrypt chosen by tp
 * and splits device rows into Android and iOS arrays. sendHttpReq returns a flag/result map that
 * parsePushResult turns into a code/msg JSON string.
 */
package com.galnovex.uap.um.context.util;

import com.galnovex.uap.um.controller.UmControllerException;
import com.galnovex.uap.um.ma.pubitf.ISMPushDeviceService;
import com.galnovex.uap.um.ma.pubitf.ISMPushService;
import com.galnovex.uap.um.ma.vo.SMPushDeviceVO;
import com.galnovex.uap.um.ma.vo.SMPushMsgVO;
import com.galnovex.uap.um.ma.vo.SMPushRegVO;
import com.galnovex.uap.um.push.BizPushMsg;
import com.galnovex.uap.um.push.BizPushRequestData;
import com.galnovex.uap.um.push.BizTypeEnum;
import com.galnovex.uap.um.push.PushInfoMeta;
import com.galnovex.uap.um.push.PushServiceFactory;
import com.galnovex.uap.um.push.YYPNSPushRequestData;
import com.galnovex.uap.um.security.UMEncrypt;
import com.galnovex.uap.um.security.UMProtocolManager;
import com.galnovex.uap.ump.log.UmpLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import nc.bs.framework.common.NCLocator;
import nc.vo.pub.BusinessException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push service util class
 */
public class UmPushUtil {
	
	/**
	 * 推送消息请求对应的KEY：
	 * 1. biztype: 业务类型
	 * 2. appid : 向MA 推送的appid，必须在MA 中注册过
	 * 3. companyId : 向MA推送消息的appid的company id,必须在MA中注册过
	 */
	public static final String PUSH_KEY_BIZTYPE = "biztype";
	/**
	 * Written in camel case but read in parseBisPushReq through toLowerCase, so the JSON key
	 * actually looked up there is companyid.
	 */
	public static final String PUSH_KEY_COMPANYID = "companyId";
	public static final String PUSH_KEY_COMPANYPWD = "companyPwd";
	public static final String PUSH_KEY_ADDITIONALPARAMS = "additionalParams";
	public static final String PUSH_KEY_MAAPPID = "maappid";
	/**
	 * 请求消息JSON 结构提中appid，必须在MA中注册过该appid，不要将该key与bis 推送请求消息弄混淆了
	 */
	public static final String PUSH_KEY_APPID = "appid";
	
	/**
	 * 推送服务的两种请求消息：
	 * 1. 设备端上报消息推送keyid，用户名，密码，IMEI，M地址等（key=regtoken）；
	 * 2. 系统通过供应商推送消息（key=sendmessage）；
	 */
	public static final String PUSH_TYPE_REGTOKEN = "regtoken";
	/**
	 * Serves both as a biztype value and as a key: parseBisPushReq reads the message array under
	 * this key, and parsePushReq compares biztype to it ignoring case.
	 */
	public static final String PUSH_TYPE_SEND = "sendmessage";
	
	
	
	/**
	 * 推送服务属性KEY
	 */
	public static final String PUSH_ANDROID_URL = "android.push.url";
	public static final String PUSH_ANDROID_COMPANYID = "android.push.companyid";
	public static final String PUSH_ANDROID_COMPANYPWD = "android.push.companypwd";
	/**
	 * 配置属性文件里面该appid需要与生成的发送消息的appid一致哦
	 */
	public static final String PUSH_ANDROID_APPID = "android.push.appid";
	
	//IOS 相关属性
	public static final String PUSH_PRODUCT = "push.product";
	public static final String PUSH_CERT_DEV_PASS = "push.cert.dev.pass";
	public static final String PUSH_CERT_PRO_PASS = "push.cert.pro.pass";
	
	/**
	 * 推送平台标示符
	 */
	public static final String PUSH_ANDROID_100 = "android_100";
	/**
	 * Platform tags: parsePushReq reads the send arrays under these keys, and routes a regtoken
	 * row to Android only when its first element equals android_100 ignoring case; every other tag
	 * goes to iOS.
	 */
	public static final String PUSH_IOS_200 = "ios_200";
	
	
	/**
	 * 推送服务错误编码
	 */
	public static final String BIZ_PUSH_ERROR_CODE = "0";
	
	/**
	 * Same code values that parsePushResult writes into its JSON text.
	 */
	public static final String BIZ_PUSH_SUCCESS_CODE = "1";
	
    /**
     * 推送消息表数据状态
     * 1：已创建消息表数据；
     * 2：消息已经发往push平台，但返回异常错误；
     * 3：消息已经发往push平台，并返回正确的推送信息。
     */
	public static final String PUSH_MSG_STATUS_CREATE = "1";
	public static final String PUSH_MSG_STATUS_SEND_ERROR = "2";
	public static final String PUSH_MSG_STATUS_SEND_OK = "3";
	
	public static final String PUSH_SENDMSG_JOBTIME = "push_sendmsg_jobtime";
	
	
	/**
	 * Keys of the map parseYYPNSResponse returns; sendHttpReq writes the same literal "flag",
	 * which parsePushResult reads through this constant.
	 */
	public static final String YYPNS_FLAG = "flag";
	public static final String YYPNS_DESC = "desc";
	
	public static final String PUSH_SENDMSG_THREAD_POOL = "push_sendmsg_thread_pool";
	public static final int DEFAULT_THREAD_POOL_SIZE = 10;
	
	public static final String PUSH_FLAG = "push_flag";
	
	
	
	/**
	 * 解析推送请求字符串 JSON 格式
	 * @param data
	 * @return
	 */
	public  static BizPushRequestData parseBisPushReq(String data) {
		// Null or empty input yields null rather than a result with flag false, so callers must
		// check for both.
		if (data == null || "".equalsIgnoreCase(data)) {
			return null;
		}
		BizPushRequestData pushData = new BizPushRequestData();
		try {
			// Any JSONException from these reads or the ones below, such as for a missing key,
			// ends in the catch as a failed result with the parser message appended.
			JSONObject jsonData = new JSONObject(data);
			String biztype = jsonData.getString(PUSH_KEY_BIZTYPE);
			String appid = jsonData.getString(PUSH_KEY_MAAPPID);
			String companyid = jsonData.getString(PUSH_KEY_COMPANYID.toLowerCase());
			//验证MA中是否存在该appid的信息，并且需要验证该appid的company id是否与传入的一致，同时包含push的id
			PushInfoMeta infoMeta = PushServiceFactory.loadPushInfo(appid);
			// Unknown appid: returns early with flag false and a message, leaving biztype and
			// messages unset.
			if (infoMeta == null) {
				pushData.setFlag(false);
				pushData.setMsg("MA SERVER\u672a\u53d1\u73b0\u8be5appid\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u4f20\u5165\u9519\u8befappid\u6216\u8005MA SERVER\u90e8\u7f72\u8be5appid\uff01");
				return pushData;
			}
		    String configCmpid = infoMeta.getCompanyid();
		    // Company ids are compared ignoring case; a mismatch also returns early with flag
		    // false.
		    if(!configCmpid.equalsIgnoreCase(companyid)){
		    	pushData.setFlag(false);
		    	pushData.setMsg("MA SERVER\u5728\u8be5appid\u6ce8\u518c\u7684push company id\u548c\u4f20\u5165\u7684companyid\u4e0d\u4e00\u81f4\uff01");
		    	return pushData;
		    }
			
			// Any biztype other than REGTOKEN's string form, ignoring case, becomes SENDMESSAGE;
			// e.g. "foo" is treated as a send request.
			if (BizTypeEnum.REGTOKEN.toString().equalsIgnoreCase(biztype)) {
				pushData.setBiztype(BizTypeEnum.REGTOKEN);
			} else {
				pushData.setBiztype(BizTypeEnum.SENDMESSAGE);
			}
			pushData.setMaappid(appid);
			pushData.setCompanyid(companyid);
			pushData.setAdditionalParams(jsonData.getJSONObject(PUSH_KEY_ADDITIONALPARAMS));
			// Flag is set true before the messages are parsed; if a row fails below, the catch
			// turns it back to false.
			pushData.setFlag(true);
			BizPushMsg[] pushMsgs = null;
			
			JSONArray msgArray = jsonData.getJSONArray(PUSH_TYPE_SEND);
			// Each element is itself an array read by position: usercode, groupid, title, content,
			// number; e.g. ["u1","g1","Hi","Body","1"] fills one BizPushMsg. With an empty array
			// pushmsgs stays null.
			if (msgArray != null && msgArray.length() > 0) {
				pushMsgs = new BizPushMsg[msgArray.length()];
				for (int i = 0; i < msgArray.length(); i++) {
					BizPushMsg pushMsg = new BizPushMsg();
					JSONArray tempArray = msgArray.getJSONArray(i);
					pushMsg.setUsercode(tempArray.getString(0));
					pushMsg.setGroupid(tempArray.getString(1));
					pushMsg.setTitle(tempArray.getString(2));
					pushMsg.setContent(tempArray.getString(3));
					pushMsg.setNumber(tempArray.getString(4));
					pushMsgs[i] = pushMsg;
				}
			}
			pushData.setPushmsgs(pushMsgs);
			return pushData;
		} catch (JSONException e) {
			pushData.setFlag(false);
			pushData.setMsg("Push request data \u683c\u5f0f\u4e0d\u6b63\u786e\uff01"+e.getMessage());
			return pushData;
		}
		
	}
	
	
	/**
	 * 解析gzip request 编码
	 * @param sis
	 * @return
	 * @throws IOException 
	 */
	public static String getRequestGzipAsString(ServletInputStream sis) throws IOException {
		// Stays empty when sis is null, so a missing stream gives "" rather than an error.
		String retStr = "";
		GZIPInputStream gzipStream = null;
		ByteArrayOutputStream baos = null;
		if (sis!=null) {
			try {
				gzipStream = new GZIPInputStream(sis);
				baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = gzipStream.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				// The body is gunzipped fully, turned into text with the platform default charset,
				// then URL-decoded as UTF-8 and trimmed; sendHttpReq builds its payload in the
				// reverse order, URL-encoding before gzip.
				retStr = URLDecoder.decode(baos.toString(),"utf-8").trim();
			} catch (IOException e) {
				// Read errors are rethrown as UmControllerException carrying the original message;
				// finally still closes both streams.
				throw new UmControllerException("Parse request gzip error:"+e.getMessage());
			}finally {
				if (gzipStream != null) {
					gzipStream.close();
					gzipStream = null;
				}
				if (baos != null) {
					baos.close();
					baos = null;
				}
			}	
		}
		return retStr;
	}
	
	/**
	 * 获取KEY对应的value
	 * @param reqStr
	 * @param key
	 * @return
	 * @throws IOException 
	 */
	public static String getRequestDataByKey(String reqStr, String key) throws IOException {
		// Treats reqStr as a query string of key=value pairs split on & and then =; the first
		// exact, case-sensitive key match wins.
		if(reqStr == null || "".equalsIgnoreCase(reqStr)){
			return "";
		}
		String[] splits = reqStr.split("&");
		if (splits != null && splits.length > 0) {
			for(String tempStr:splits){
				String[] keys = tempStr.split("=");
				if (keys!= null && keys.length>0) {
					// With "a=1&b=&c=3", key "b" splits to just ["b"] because String.split drops
					// trailing empty strings, so "" is returned; only the text up to a second = is
					// returned, so "t=x=y" gives "x".
					if (key.equals(keys[0])) {
						// 形如 "key=" 的参数没有值
						return keys.length > 1 ? keys[1] : "";
					}
				}
			}
		}
		// A key absent from reqStr also gives "", so callers cannot tell absent from empty.
		return "";
	}
	
	
	/**
	 * 解析异构人力push reg request string to Json Object
	 * 数据格式 {"appcontext":{"appid":"","appname":"","appsgin":"","appver":"","appvendor":"","companyid":"","ds":"","platform":""},
	 * 			 "deviceinfo":{"mac":"","name":"","osname":"","osver":"","screensize":"","type":""},
	 * 			 "pushdata":{"biztype":"","additionalParams":"","regtoken":[]}
	 * 			}
	 * @param data
	 */
	public static YYPNSPushRequestData parsePushReq(String tp, String data){
		YYPNSPushRequestData reqData = new YYPNSPushRequestData();
		// Null data becomes an empty JSON object and an empty tp becomes "none", which
		// UMProtocolManager uses to choose the decoder.
		if (data ==  null) {
			data = "{}";
		}
		if (tp == null || "".equalsIgnoreCase(tp)) {
			tp = "none";
		}
		try {
			// Reinterprets the string: each char is taken as one ISO-8859-1 byte and the bytes are
			// decoded as UTF-8, so text whose UTF-8 bytes were read as Latin-1 comes back whole.
			data = new String(data.getBytes("ISO-8859-1"),"UTF-8");
			UMEncrypt encrypt = UMProtocolManager.getEncryption(tp);
			// Decryption runs before JSON parsing, so the decoded text must be a JSON object;
			// decoder failures fall into the generic catch below.
			data = encrypt.decode(data);
			
			reqData.setTp(tp);
			JSONObject jsonData = new JSONObject(data);
			reqData.setData(jsonData);
			// 解析 deviceinfo
			
			JSONObject deviceinfo = jsonData.getJSONObject("deviceinfo");
			// 解析 appcontext
			JSONObject appcontext = jsonData.getJSONObject("appcontext");
			// 解析 pushdata
			JSONObject pushdata = jsonData.getJSONObject("pushdata");
			String biztype = ""; // 请求推送消息类型 sendmessage OR regtoken
			String appid = "";
			JSONObject additionalParams = new JSONObject(); // emp json link 数据
			// appid and biztype stay "" when appcontext or pushdata has no keys.
			if(appcontext != null && appcontext.length()>0){
				appid = UmContextUtil.handleNULLStr(appcontext.getString("appid"));
			}
			if(pushdata != null && pushdata.length()>0){
				biztype = UmContextUtil.handleNULLStr(pushdata.getString("biztype"));
			}
			reqData.setBiztype(biztype);
			reqData.setAppid(appid);
			reqData.setAppcontext(appcontext);
			reqData.setDeviceinfo(deviceinfo);
			reqData.setPushdata(pushdata);
			// 解析regtoken and sendmessage数据
			JSONArray androidPushArray = new JSONArray();
			JSONArray iosPushArray = new JSONArray();
			// For sendmessage the two platform arrays and additionalParams come straight from
			// pushdata; for regtoken the arrays are built below; for any other biztype both arrays
			// stay empty and additionalParams an empty object.
			if (UmPushUtil.PUSH_TYPE_SEND.equalsIgnoreCase(biztype)) {
				androidPushArray = pushdata.getJSONArray(PUSH_ANDROID_100);
				iosPushArray = pushdata.getJSONArray(PUSH_IOS_200);
				additionalParams = pushdata.getJSONObject("additionalParams");
			}else if (UmPushUtil.PUSH_TYPE_REGTOKEN.equalsIgnoreCase(biztype)) {
				JSONArray regtokenArray = pushdata.getJSONArray(PUSH_TYPE_REGTOKEN);
				if (regtokenArray != null && regtokenArray.length() >0 ) {
					for (int i=0; i<regtokenArray.length(); i++) {
						JSONArray tempArray = regtokenArray.getJSONArray(i);
						// Each regtoken row starts with its platform tag; e.g. ["ANDROID_100",
						// mac, token, user, pass] goes to Android, while "ios_200" or any other
						// tag goes to iOS.
						String  headType = tempArray.getString(0);
						if (UmPushUtil.PUSH_ANDROID_100.equalsIgnoreCase(headType)) {
							androidPushArray.put(tempArray);
						} else {  // 平台IOS
							iosPushArray.put(tempArray);
						}
					}
				}
			}
			reqData.setAdditionalParams(additionalParams);
			reqData.setAndroidPushArray(androidPushArray);
			reqData.setIosPushArray(iosPushArray);
		} catch (UnsupportedEncodingException e) {
			throw new UmControllerException("UmControllerException: Request data is not right!",e);
		} catch (JSONException e) {
			throw new UmControllerException("UmControllerException: Request data is not right!",e);
		} catch (Exception e) {
			throw new UmControllerException("UmControllerException: UMEncrypt has some wrong!",e);
		}
		return reqData;
	}
	
	public static String parsePushResult(Map<String, String> map) {
		// Only a flag of "true", ignoring case, gives code 1 with the result as msg; e.g. "false"
		// from sendHttpReq or "9999" from parseYYPNSResponse both give code 0 with a fixed
		// message.
		if ("true".equalsIgnoreCase(map.get(YYPNS_FLAG))) {
			return "{\"code\":\"1\",\"msg\":\""+map.get("result")+"\"}";
		}
		return "{\"code\":\"0\",\"msg\":\"Push server has some wrong!!!\"}";
	}
	
	/**
	 * 向Push server 发送请求
	 * @param urlstr
	 * @param content
	 * @return
	 * @throws UmControllerException 
	 */
	public static Map<String, String> sendHttpReq(String urlstr, String content) throws  UmControllerException{
		Map<String, String> retMap = new HashMap<String, String>();
		HttpURLConnection con = null;
		GZIPOutputStream gzipOutstream = null;
		GZIPInputStream gzipStream = null;
		ByteArrayOutputStream baos = null;
		String resStr = null;
		try {
			URL url = new URL(urlstr);
			con = (HttpURLConnection)url.openConnection();
			if (con == null) {
				throw new UmControllerException("\u672a\u521b\u5efaURL\u94fe\u63a5.url="+urlstr);
			}
			//连接推送服务器，超时时间 3600 毫秒
			con.setConnectTimeout(60*60);
			con.setReadTimeout(60*60);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setAllowUserInteraction(false);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-type", "application/gzip");
			
			// The body is URL-encoded as UTF-8 before gzip, the same layering
			// getRequestGzipAsString undoes on incoming requests; finish writes the gzip trailer
			// before the response is read.
			content = URLEncoder.encode(content, "UTF-8");
			gzipOutstream = new GZIPOutputStream(con.getOutputStream());
			gzipOutstream.write(content.getBytes("UTF-8"));
			gzipOutstream.flush();
			gzipOutstream.finish();
			gzipOutstream.close();

			// The reply must be gzipped too; it is collected, turned into text with the platform
			// default charset, URL-decoded as UTF-8 and trimmed.
			gzipStream = new GZIPInputStream(con.getInputStream());
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len = -1;
			while ((len = gzipStream.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			resStr = baos.toString();
			resStr = URLDecoder.decode(resStr,"utf-8").trim();
			
			// flag true means the exchange completed and a body was read; the body itself is not
			// inspected here.
			retMap.put("flag", "true");
			retMap.put("result", resStr);
			con.disconnect();
			gzipStream.close();
			baos.close();
		} catch (Exception e) {
			retMap.put("flag", "false");
			retMap.put("result", "{}");
			UmpLogger.error("UmControllerException: Push action has some wrong."+e.getLocalizedMessage());
		}finally {
			try {
				if (con != null) {
					con.disconnect();
					con = null;
				}if (gzipOutstream != null) {
					gzipOutstream.close();
					gzipOutstream = null;
				}if (gzipStream != null) {
					gzipStream.close();
					gzipStream = null;
				}if (baos != null) {
					baos.close();
					baos = null;
				}
			} catch (Exception e) {
				// Only an error while closing resources is thrown, after the map is marked failed;
				// such an exception replaces the return value.
				retMap.put("flag", "false");
				retMap.put("result", "{}");
				throw new UmControllerException("UmControllerException: Push action has some wrong!", e);
			}
		}
		return retMap;
	}
	
	/**
	 * 获取请求客户端ip
	 * @param request
	 * @return
	 */
	 public static String getIpAddr(HttpServletRequest request) {   
	        // Headers are tried in order x-forwarded-for, Proxy-Client-IP, WL-Proxy-Client-IP,
	        // then the socket address; a header that is missing, empty or "unknown" moves on to
	        // the next. The first usable value is returned as is, so a comma-separated
	        // x-forwarded-for chain comes back whole.
	        String ip = request.getHeader("x-forwarded-for");    
	        if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {   
	            ip = request.getHeader("Proxy-Client-IP");   
	        }   
	        if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {   
	            ip = request.getHeader("WL-Proxy-Client-IP");   
	        }   
	        if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
	        		ip = request.getRemoteAddr();// 本机部署可能是0:0:0:0:0:0:0:1 ,解析为本地址地址	
	        }   
	        return ip;   
	  } 
	
	 
	 /**
	  * 将bisPushData数据里面的消息内容保存到DB保存，反馈主键
	  * @param bizPushData
	  * @return
	  * @throws BusinessException 
	  */
	 public static List<String> storePushMsg(String clientip ,BizPushRequestData bizPushData) throws  BusinessException{
			// Returns one entry per message in input order: the key of the new row, or "" when the
			// recipient has no push token, so list positions line up with bizPushData's messages.
			List<String> retList = new ArrayList<String>();
		   ISMPushDeviceService pushDevService = NCLocator.getInstance().lookup(ISMPushDeviceService.class);
		   ISMPushService pushService = NCLocator.getInstance().lookup(ISMPushService.class);
		   String companyid =  bizPushData.getCompanyid();
		   String maappid =  bizPushData.getMaappid();
		   // additionalParams is stored as its JSON text on every row.
		   String additionalParams = bizPushData.getAdditionalParams().toString();
		   BizPushMsg[] pushMsgs = bizPushData.getPushmsgs();
		   for(BizPushMsg pushMsg:pushMsgs){
			   String usercode = pushMsg.getUsercode();
			   String groupid = pushMsg.getGroupid();
			   String title =  pushMsg.getTitle();
			   String content = pushMsg.getContent();
			   String number = pushMsg.getNumber();
			   // 从SMPUSH_DEVICE 的查询
			   SMPushDeviceVO pushDevVO = pushDevService.getPushDeviceByUser(usercode, groupid, maappid);
			   // 情况：未查询到当前可用的pushtoken
			   if (pushDevVO == null || pushDevVO.getPushtoken()==null || "".equalsIgnoreCase(pushDevVO.getPushtoken())) {
				   retList.add("");
				   continue;
			   }
			   String pushtoken = pushDevVO.getPushtoken();
			   // The device's style becomes the row's message type.
			   String style = pushDevVO.getStyle();
			   SMPushMsgVO msgVO = new SMPushMsgVO();
			   msgVO.setClientip(clientip);
			   msgVO.setBiztype(bizPushData.getBiztype().toString());
			   msgVO.setCompanyid(companyid);
			   msgVO.setMaappid(maappid);
			   msgVO.setMsg_type(style);
			   msgVO.setMsg_usercode(usercode);
			   msgVO.setMsg_groupid(groupid);
			   msgVO.setMsg_title(title);
			   msgVO.setMsg_content(content);
			   msgVO.setMsg_number(number);
			   msgVO.setMsg_addition(additionalParams);
			   msgVO.setPushtoken(pushtoken);
			   // Key of the new row, as returned by addNewPushMsg; its BusinessException
			   // propagates to the caller.
			   String pk = pushService.addNewPushMsg(msgVO);
			   retList.add(pk);
		   }
		   return retList;
	 }
	
	/**
	 * 构造push 请求返回值
	 * @return
	 * @throws JSONException 
	 */
	public static JSONObject constructPushRetStr(String data, String code, String msg) throws  JSONException{
		JSONObject jsonObj = new JSONObject();
		// Chooses the data shape by first character: "[1,2]" becomes a JSON array, "{"a":1}" an
		// object and "ok" stays a string; text that starts with a bracket but is not valid JSON
		// throws JSONException to the caller.
		if(data.startsWith("[")){
			jsonObj.put("data", new JSONArray(data));
		}else if (data.startsWith("{")) {
			jsonObj.put("data", new JSONObject(data));
		} else {
			jsonObj.put("data",data);
		}
		jsonObj.put("code", code);
		jsonObj.put("msg", msg);
		return jsonObj;
	}
	
	/**
	 * 解析发送的push信息
	 * @param vo
	 * @return
	 */
	public static JSONArray parseSendMsg(SMPushMsgVO vo){
		// Element order is token, title, content, number.
		JSONArray array = new JSONArray();
		array.put(vo.getPushtoken());
		array.put(vo.getMsg_title());
		array.put(vo.getMsg_content());
		array.put(vo.getMsg_number());
		return array;
	}
	
	/**
	 * 构建regtoken 发送信息
	 * @param vo
	 * @return
	 */
	public static JSONArray parseSendRegMsg(SMPushRegVO vo){
		JSONArray array = new JSONArray();
		// Always tagged ANDROID_100 in upper case, followed by mac, token, user and password;
		// parsePushReq matches the tag ignoring case, so rows of this shape would be routed to its
		// Android array.
		array.put(PUSH_ANDROID_100.toUpperCase());
		array.put(vo.getDevice_mac());
		array.put(vo.getPushtoken());
		array.put(vo.getUsername());
		array.put(vo.getUserpass());
		return array;
	}
	
	
	/**
	 * 解析异构人力 YPNS 响应数据
	 * @param responseStr
	 * @return 一个MAP 数据格式，包含 flag 与 desc
	 */
	public static Map<String, String> parseYYPNSResponse(String responseStr) {
		Map<String, String> retMap = new HashMap<String, String>();
		try {
			// Both keys must be present; a missing key or non-object text raises JSONException,
			// and flag then becomes "9999", which parsePushResult treats like any flag other than
			// "true".
			JSONObject jsonObj = new JSONObject(responseStr);
			retMap.put(YYPNS_FLAG, jsonObj.getString(YYPNS_FLAG));
			retMap.put(YYPNS_DESC, jsonObj.getString(YYPNS_DESC));
		} catch (JSONException e) {
			retMap.put(YYPNS_FLAG, "9999");
			retMap.put(YYPNS_DESC, "YYPNS has not right json response");
			UmpLogger.error("YYPNS response string is not JSON OBJECT!");
		}
		return retMap;
	}
	
}
