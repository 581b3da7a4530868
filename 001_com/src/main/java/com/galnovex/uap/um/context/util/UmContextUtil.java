/*
 * Helpers for the mobile request controller. They decode and decrypt incoming tp/data requests
 * into UmRequestData, copy device and app context into a parameter map and a UMContext, run
 * configured request and response filters by reflection, and wrap results back into the tp/data
 * reply envelope. File transfers go through invokeFileService, which resolves one file service per
 * appid and keeps it in the shared static EXFILE_SERVICE_MAP. Device registration and checks use
 * either a file-per-device directory or service-backed records, chosen by a config switch. Other
 * helpers flatten parameter maps for login, logout, password and info services, write returned
 * HTML and resources under the web root, and store push registrations.
 */
package com.galnovex.uap.um.context.util;

import com.galnovex.uap.um.context.meta.UmRequestData;
import com.galnovex.uap.um.controller.UmControllerException;
import com.galnovex.uap.um.entity.Entity;
import com.galnovex.uap.um.filestore.UmFileStoreException;
import com.galnovex.uap.um.filter.IMaRequestFilter;
import com.galnovex.uap.um.filter.IMaResponseFilter;
import com.galnovex.uap.um.filter.MaFilterException;
import com.galnovex.uap.um.filter.MaFilterMeta;
import com.galnovex.uap.um.gateway.exception.GatewayServiceException;
import com.galnovex.uap.um.gateway.xml.ExSystemServiceFactory;
import com.galnovex.uap.um.licence.LicenceCache;
import com.galnovex.uap.um.ma.pubitf.IConfigService;
import com.galnovex.uap.um.ma.pubitf.IExFileService;
import com.galnovex.uap.um.ma.pubitf.ISMDeviceinfo;
import com.galnovex.uap.um.ma.pubitf.ISMPushDeviceService;
import com.galnovex.uap.um.ma.pubitf.ISMPushRegService;
import com.galnovex.uap.um.ma.pubitf.IUMFileService;
import com.galnovex.uap.um.ma.vo.SMDeviceinfoVO;
import com.galnovex.uap.um.ma.vo.SMPushDeviceVO;
import com.galnovex.uap.um.ma.vo.SMPushRegVO;
import com.galnovex.uap.um.ma.vo.SSOAuthKeyVO;
import com.galnovex.uap.um.push.BizTypeEnum;
import com.galnovex.uap.um.push.PushRegMeta;
import com.galnovex.uap.um.security.UMEncrypt;
import com.galnovex.uap.um.security.UMProtocolManager;
import com.galnovex.uap.um.xt.doc2html.DocToHtmlHelper;
import com.galnovex.uap.um.xt.doc2html.DocxToHtmlHelper;
import com.galnovex.uap.ump.exception.UmpInteractionException;
import com.galnovex.uap.ump.exception.UmpRuntimeException;
import com.galnovex.uap.ump.log.UmpLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import com.galnovex.uap.ump.common.MobileAppDevVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.fileupload.FileItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uap.vo.umobile.UMContext;

/**
 * UAP Mobile application context 工具类
 *
 */
@SuppressWarnings("unchecked")
public class UmContextUtil {

	/**
	 * Keys read from deviceinfo and appcontext. The four-argument-less setUMContext overload maps
	 * user, pass, appid and devid onto dedicated UMContext fields, ignoring case, and stores any
	 * other key as a generic context property.
	 */
	public static final String KEY_USER = "user";
	public static final String KEY_PASS = "pass";
	public static final String KEY_FILENAME = "filename";
	public static final String KEY_APPID = "appid";
	public static final String KEY_DEVID = "devid";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_TABID = "tabid";
	public static final String KEY_FUNCID = "funcid";
	public static final String KEY_CONTEXT = "context";

	/**
	 * Keys of the inner data object that constructResposeStr builds for every reply, echoing
	 * actionid and callback from the request and carrying code, msg, resultctx and ext.
	 */
	public static final String KEY_ACTIONID = "actionid";
	public static final String KEY_CALLBACK = "callback";
	public static final String KEY_RESULTCTX = "resultctx";
	public static final String KEY_CODE = "code";
	public static final String KEY_MSG = "msg";
	public static final String KEY_EXTEND = "ext";
	public static final String KEY_TYPE = "type";

	// 集成请求测试用户参数
	public static final String KEY_SESSIONID = "sessionid";
	public static final String KEY_PARAMS = "params";

	public static final String KEY_STYLE = "style";

	public static final String STYLE_ANDROID = "android";
	public static final String STYLE_IOS = "ios";

	public static final String COMMON_SERVICE_NAME = "umCommonService";
	public static final String UPLOAD_SERVICE_NAME = "umUploadService";
	public static final String DOWNLOAD_SERVICE_NAME = "umDownloadService";

	public static final String UPLOAD_KEY_MIMETYPES = "mimetypes";
	public static final String UPLOAD_KEY_FIELDS = "fields";
	public static final String UPLOAD_KEY_RANGE = "range";

	public static final String DOWNLOAD_KEY_FILENAME = "filename";

	/**
	 * Top-level envelope fields of both request and reply: tp names the encryption mode and data
	 * holds the encoded payload.
	 */
	public static final String REQ_TP = "tp";
	public static final String REQ_DATA = "data";

	/**
	 * Keys of the decoded request JSON. parseReq reads all four with getString or getJSONObject,
	 * so a request missing any one of them fails with a JSONException and is reported as bad
	 * request data.
	 */
	public static final String REQ_SERVICEID = "serviceid";
	public static final String REQ_DEVICEINFO = "deviceinfo";
	public static final String REQ_APPCONTEXT = "appcontext";
	public static final String REQ_SERVICECONTEXT = "servicecontext";
	public static final String REQ_UMREQDATA = "umreqdata";

	public static final String REQ_PUSHDATA = "pushdata";

	public static final String METHOD_REQUESTFILTER = "requestFilter";
	public static final String METHOD_RESPONSEFILTER = "responseFilter";

	/**
	 * Values of tp handed to UMProtocolManager.getEncryption. Both parseReq and
	 * constructResposeStr fall back to TP_NONE when tp is null or empty.
	 */
	public static final String TP_NONE = "none";
	public static final String TP_DES = "des";
	public static final String TP_DES_GZIP = "des_gzip";

	// main content-type for json
	public static final String CONTENT_TYPE_JSON = "application/json;charset=UTF-8";

	/**
	 * Message placed in the reply, with code MA_ERROR_CODE and tp none, when constructResposeStr
	 * is called without request data.
	 */
	public static final String COMMON_EXCEPTION_STR = "Request parametes have some wrong!Please check request hava these JSON values:serviceid,deviceinfo,appcontext,servicecontext!";

	// 客户端使用代码配置
	public static final String TYPE_ANDROID = "android";
	public static final String TYPE_IOS = "ios";

	// 根据NC登录校验补充判断失败成功，成功标识为“0000”
	public static final String NC_LOGIN_SUCCESS_CODE = "0000";

	/**
	 * MA 登录成功标识 1
	 */
	public static final String MA_LOGIN_SUCCESS_CODE = "1";

	/**
	 * MA 用户失败
	 */
	public static final String MA_ERROR_CODE = "0";

	/**
	 * MA 用户成功
	 */
	public static final String MA_SUCCESS_CODE = "1";

	/**
	 * 返回MA特殊JSON格式key值
	 */
	public static final String MA_RESULTCODE = "resultcode";
	public static final String MA_RESULTMSG = "resultmsg";
	public static final String MA_RESULTEXTEND = "resultext";

	/**
	 * Keys and values of the map returned by processDevice and checkDevice; DEVICE_CODE_ERROR
	 * marks a rejected device and DEVICE_KEY_MSG explains why.
	 */
	public static final String DEVICE_KEY_CODE = "devicecode";
	public static final String DEVICE_KEY_MSG = "msg";

	public static final String DEVICE_CODE_SUCCESS = "1";
	public static final String DEVICE_CODE_ERROR = "0";

	/**
	 * 是否使用数据库校验设备数开关
	 */
	public static final String DEVICE_KEY_REGISTER_TYPE = "device_register_type";

	/**
	 * When the device_register_type config value is null or equals this value (ignoring case),
	 * processDevice and checkDevice use service-backed device records; any other non-null value
	 * selects the file-per-device directory.
	 */
	public static final String DEVICE_REGISTER_TYPE_DB = "db";

	/**
	 * 设备存储目录名称
	 */
	public static final String DEVICE_DIR_NAME = "device";

	/**
	 * 是否连接MDM系统
	 */
	public static final String MDM_CONNECT_FLAG = "mdm_connect_flag";

	public static final String XTLOGIN_SERVICE_NAME = "xtLoginService";

	public static final String XTLOGOUT_SERVICE_NAME = "xtLogoutService";

	public static final String XTCUP_SERVICE_NAME = "xtChangeUserPwdService";

	public static final String XTINFO_SERVICE_NAME = "xtInfoDetailService";

	public static final String XTWORDINFO_SERVICE_NAME = "xtWordInfoDetailService";

	/**
	 * Cache of file service instances keyed by appid, filled lazily by getMaFileService. It is a
	 * plain HashMap, so the reads and writes in this class go through that synchronized method.
	 */
	public static Map<String, Object> EXFILE_SERVICE_MAP = new HashMap<String, Object>();

	/**
	 * 协同登录成功返回码
	 */
	public static final String XT_LOGIN_SUCCESS_CODE = "0000";

	// 根据协同需求新增下载参数
	public static final String KEY_FILE_ID = "fileid";
	/**
	 * Keys of the parameter map read by checkDownload; downloadpath and filesize must be present
	 * there.
	 */
	public static final String KEY_FILE_PATH = "filepath";
	public static final String KEY_DOWNLOAD_PATH = "downloadpath";
	public static final String KEY_FILE_SIZE = "filesize";
	public static final String KEY_FILE_DOWNFLAG = "downflag";
	public static final String KEY_FILE_STARTPOSITION = "startposition";
	public static final String KEY_FILE_ENDPOSITION = "endposition";

	/**
	 * UMP客户端可支持的最大下载值，单位为KB
	 */
	public static final String DOWNLOAD_FILE_MAXSIZE = "download_file_maxsize";

	/**
	 * 默认最大下载值：500K
	 */
	public static final int FILE_MAXSIZE_DEFAULT = 500;

	/**
	 * 下载文件是否过好或者异常code。msg
	 */
	public static final String DOWNLOAD_FILE_CODE = "downloadcode";
	public static final String DOWNLOAD_FILE_MSG = "downloadmsg";
	public static final String DOWNLOAD_CODE_SUCCESS = "1";
	public static final String DOWNLOAD_CODE_ERROR = "0";

	/**
	 * 协同文件子目录名称
	 */
	public static final String XTINFO_BASE_DIR = "xtinfo";

	/**
	 * 设备注册参数
	 */
	public static final String DEV_MAC = "mac";
	/**
	 * Keys read from the parameter map by processDevice; the same names are passed as the field
	 * list when an existing device record is updated.
	 */
	public static final String DEV_STYLE = "style";
	public static final String DEV_NAME = "name";
	public static final String DEV_PUSHTOKEN = "pushtoken";
	public static final String DEV_LANG = "lang";


	public static final String DEV_UUID = "uuid";

	/**
	 * 系统类型，是u8还是其他产品
	 */
	public static final String SYSTEM_TYPE = "system_type";

	/**
	 * U8的值
	 */
	public static final String SYSTEM_TYPE_U8 = "u8";

	/**
	 * U8默认授权数
	 */
	public static final int LICENCE_U8 = 50000;

	/**
	 * 推送相关接口
	 */
	public static final String PUSH_SERVICE_REG = "umPushRegService";
	/**
	 * Service ids for push registration. processPushReg treats PUSH_SERVICE_UNREG (ignoring case)
	 * as an unbind request and any other id as a token registration.
	 */
	public static final String PUSH_SERVICE_UNREG = "umPushUnRegService";

	/**
	 * 关键key值
	 */
	public static final String KEY_PUSH_DATA = "pushdata";

	/**
	 * Selects whether invokeFileService calls upload with an input stream or download with an
	 * output stream.
	 */
	public enum FsOperator {

		DOWNLOAD, UPLOAD
	};

	// 得到请求数据Map
	public static Map<String, Object> convertJsonToMap(JSONObject json) {
		Map<String, Object> retMap = new HashMap<String, Object>();
		// A null JSON object yields an empty map. Values are stored exactly as JSONObject.get
		// returns them, so nested objects stay JSONObject and arrays stay JSONArray.
		if (json != null) {
			for (Iterator iterator = json.keys(); iterator.hasNext();) {
				Object key = iterator.next();
				try {
					retMap.put(key.toString(), json.get(key.toString()));
				} catch (JSONException e) {
					throw new UmControllerException("UmControllerException: json exception", e);
				}
			}
		}
		return retMap;
	}

	// 将客户端传送过来的参数赋值给NC应用上下文
	public static void setUMContext(UMContext umContext, String key, String value) {
		// Matching ignores case, so "USER" or "User" also set the user code; any other key, for
		// example "tabid", is stored as a context property under its original spelling.
		if (KEY_USER.equalsIgnoreCase(key)) {
			umContext.setUsercode(value);
		} else if (KEY_PASS.equalsIgnoreCase(key)) {
			umContext.setUserpwd(value);
		} else if (KEY_APPID.equalsIgnoreCase(key)) {
			umContext.setAppid(value);
		} else if (KEY_DEVID.equalsIgnoreCase(key)) {
			umContext.setDevid(value);
		} else {
			umContext.setContextProp(key, value);
		}
	}

	/**
	 * Copies every deviceinfo entry and then every appcontext entry into paraMap and into a new
	 * UMContext, so a key present in both ends with the appcontext value. The context is stored
	 * under "context" and the same map instance is returned. A JSONException from either object is
	 * wrapped in UmControllerException.
	 */
	public static Map<String, Object> setUMContext(Map<String, Object> paraMap, JSONObject deviceInfo,
			JSONObject appContext, String sessionId) {
		UMContext umContext = new UMContext();

		umContext.setSessionid(sessionId);

		if (deviceInfo != null && deviceInfo.length() > 0) {
			try {
				for (Iterator iterator = deviceInfo.keys(); iterator.hasNext();) {
					Object key = iterator.next();
					paraMap.put(key.toString(), deviceInfo.getString(key.toString()));
					setUMContext(umContext, key.toString(), deviceInfo.getString(key.toString()));
				}
			} catch (JSONException e) {
				throw new UmControllerException(e);
			}
		}

		if (appContext != null && appContext.length() > 0) {
			try {
				for (Iterator iterator = appContext.keys(); iterator.hasNext();) {
					Object key = iterator.next();
					paraMap.put(key.toString(), appContext.getString(key.toString()));
					setUMContext(umContext, key.toString(), appContext.getString(key.toString()));
				}
			} catch (JSONException e) {
				throw new UmControllerException(e);
			}
		}

		paraMap.put("context", umContext);

		return paraMap;
	}

	/**
	 * Maps null to an empty string so optional fields read from JSON never propagate null into the
	 * request data.
	 */
	public static String handleNULLStr(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}

	/**
	 * 
	 * 合并params到context对象中
	 * 
	 * @param params
	 * @param context
	 * @return
	 */
	public static String mergeReqParams(String params, JSONObject context) {
		// Null or empty params become "{}". When context has entries each one is written over the
		// parsed params, so context wins on duplicate keys: params {"a":1,"b":2} with context
		// {"b":3} gives {"a":1,"b":3}. With an empty context the params string is returned as
		// given, without parsing.
		if (null == params || "".equalsIgnoreCase(params)) {
			params = "{}";
		}
		if (context != null && context.length() > 0) {
			try {
				JSONObject paramsJson = new JSONObject(params);
				Iterator<String> iterator = context.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					paramsJson.put(key, context.get(key));
				}
				return paramsJson.toString();
			} catch (JSONException e) {
				throw new UmControllerException(e);
			}
		}
		return params;
	}

	/**
	 * 请求前置过滤处理
	 * 
	 * @param req
	 * @param paraMap
	 * @param appReqFilters
	 */
	public static void requestFilter(HttpServletRequest req, Map<String, Object> paraMap, List<MaFilterMeta> appReqFilters) {
		// A null or empty filter list means no request filtering at all.
		if (appReqFilters == null || appReqFilters.size() == 0) {
			return;
		}

		// Each filter class is instantiated afresh on every call, in list order. Classes that do
		// not implement IMaRequestFilter are skipped without notice, while any failure, such as a
		// missing class or an exception thrown by a filter, stops the remaining filters and
		// surfaces as MaFilterException.
		for (Iterator iterator = appReqFilters.iterator(); iterator.hasNext();) {
			MaFilterMeta filterMeta = (MaFilterMeta) iterator.next();
			String className = filterMeta.getClassName();

			if (null != className && className.length() > 0) {
				try {
					Object instance = Class.forName(className).newInstance();
					if (instance instanceof IMaRequestFilter) {
						IMaRequestFilter filter = (IMaRequestFilter) instance;
						filter.requestFilter(req, paraMap);
					}
				} catch (Exception e) {
					throw new MaFilterException(e);
				}
			}
		}

	}

	/**
	 * 回复拦截处理
	 * 
	 * @param res
	 * @param retObj
	 * @param resFilters
	 */
	public static void responseFilter(HttpServletResponse res, Object retObj, List<MaFilterMeta> resFilters) {
		// Mirrors requestFilter for replies: filters run in list order on a new instance each
		// time, non-IMaResponseFilter classes are skipped, and the first failure aborts the rest
		// as MaFilterException.
		if (resFilters == null || resFilters.size() == 0) {
			return;
		}

		for (Iterator iterator = resFilters.iterator(); iterator.hasNext();) {
			MaFilterMeta filterMeta = (MaFilterMeta) iterator.next();
			String className = filterMeta.getClassName();

			if (null != className && className.length() > 0) {
				try {
					Object instance = Class.forName(className).newInstance();
					if (instance instanceof IMaResponseFilter) {
						IMaResponseFilter filter = (IMaResponseFilter) instance;
						filter.responseFilter(res, retObj);
					}
				} catch (Exception e) {
					throw new MaFilterException(e);
				}
			}
		}
	}

	// json to map
	public static Map transJsonToMap(JSONObject jsonObj) throws JSONException {
		// Unlike convertJsonToMap, a JSONException propagates unwrapped here and the map is raw; a
		// null object gives an empty map.
		Map map = new HashMap();

		if (jsonObj != null) {
			Iterator<String> it = jsonObj.keys();
			while (it.hasNext()) {
				String key = it.next();
				map.put(key, jsonObj.get(key));
			}
		}

		return map;
	}

	// map to json
	@SuppressWarnings("rawtypes")
	public static JSONObject transMapToJson(Map map) throws JSONException {
		// Each key is stored under its toString form and each value is put as it is; a null or
		// empty map yields an empty JSON object.
		JSONObject jsonObj = new JSONObject();

		if (map != null && !map.isEmpty()) {
			for (Object key : map.keySet()) {
				jsonObj.put(key.toString(), map.get(key));
			}
		}

		return jsonObj;
	}

	/**
	 * @param dir
	 * @param user
	 * @param listFile
	 */
	public synchronized static Map<String, Object> uploadFile(String dir, String user, String appid,
			List<FileItem> listFile) {

		// Each item is uploaded in turn under its trimmed client file name with params "{}", and
		// only the map returned for the last item is kept. A null or empty list returns null. Like
		// the other synchronized static methods here it locks on the class, so it also waits on
		// processDevice, mergeJson and the rest.
		Map<String, Object> result = null;
		if (listFile == null || listFile.size() == 0) {
			return null;
		}
		try {
			for (FileItem item : listFile) {
				String fileName = item.getName().trim();// 文件名称
				result = invokeFileService(FsOperator.UPLOAD, appid, fileName, item.getInputStream(), null, "{}");

			}
		} catch (Exception e) {
			throw new UmFileStoreException("um upload file exception", e);
		}

		return result;
	}

	/**
	 * @param dir
	 * @param user
	 * @param appid
	 * @param fileName
	 * @throws Exception
	 */
	public static Map<String, Object> downloadFile(String dir, String user, String appid, HttpServletResponse response,
			String fileName) throws Exception {
		// A null or empty file name returns null before the response is touched.
		if (fileName == null || "".equalsIgnoreCase(fileName)) {
			return null;
		}
		OutputStream output = null;

		try {
			// To set content type
			response.setContentType("application/x-download");
			response.addHeader("Content-Disposition",
					"attachment;filename=" + new String(fileName.getBytes("UTF-8"), "ISO8859_1"));
			response.setCharacterEncoding("UTF-8");
			output = response.getOutputStream();
			JSONObject params = new JSONObject();
			params.put("downloadpath", fileName);
			// The file name is passed both as filename and, inside the params JSON, as
			// downloadpath; the service writes straight into the response stream.
			return invokeFileService(FsOperator.DOWNLOAD, appid, fileName, null, output, params.toString());
		} catch (Exception e) {
			// 出错时不关闭输出流，响应尚未提交，调用方还可返回错误
			output = null;
			throw new UmFileStoreException("um download file exception", e);
		} finally {
			try {
				// The stream is non-null here only on success, because the catch clears it;
				// closing it then finishes the response body.
				if (output != null) {
					output.close();
					output = null;
				}
			} catch (Exception e) {
				throw new UmFileStoreException("um file stream close exception", e);
			}
		}
	}

	/**
	 * 解析请求返回UmRequestData转义类
	 * 
	 * @param tp
	 * @param data
	 * @return
	 */
	public static UmRequestData parseReq(String tp, String data) {

		// Decodes the tp/data request parameters into UmRequestData: the payload is re-decoded,
		// decrypted according to tp, parsed as a JSON object and split into serviceid, deviceinfo,
		// appcontext and servicecontext.
		UmRequestData reqData = new UmRequestData();

		String serviceid;
		JSONObject deviceinfo;
		JSONObject appcontext;
		JSONObject servicecontext;
		String actionid = "";
		String callback = "";

		if (data == null) {
			data = "{}";
		}

		if (tp == null || "".equalsIgnoreCase(tp)) {
			tp = TP_NONE;
		}

		try {
			// Turns the string back into ISO-8859-1 bytes and decodes them as UTF-8, which
			// recovers multi-byte text that had been read as ISO-8859-1, before decryption runs.
			data = new String(data.getBytes("ISO-8859-1"), "UTF-8");
			// The decryption is chosen by tp, and the decoded text must be a JSON object or
			// parsing fails below.
			UMEncrypt encrypt = UMProtocolManager.getEncryption(tp);
			data = encrypt.decode(data);
			reqData.setTp(tp);
			JSONObject jsonData = new JSONObject(data);
			reqData.setData(jsonData);

			serviceid = jsonData.getString(REQ_SERVICEID);
			deviceinfo = jsonData.getJSONObject(REQ_DEVICEINFO);
			appcontext = jsonData.getJSONObject(REQ_APPCONTEXT);
			servicecontext = jsonData.getJSONObject(REQ_SERVICECONTEXT);
			// actionid and callback stay "" when servicecontext is empty; when it has entries,
			// both keys must be present, since getString throws for a missing key.
			if (servicecontext != null && servicecontext.length() > 0) {
				actionid = handleNULLStr(servicecontext.getString(KEY_ACTIONID));
				callback = handleNULLStr(servicecontext.getString(KEY_CALLBACK));
			}

			reqData.setServiceid(serviceid);
			reqData.setServicecontext(servicecontext);
			reqData.setDeviceinfo(deviceinfo);
			reqData.setAppcontext(appcontext);
			reqData.setActionid(actionid);
			reqData.setCallback(callback);

		} catch (final UnsupportedEncodingException e) {
			throw new UmControllerException("UmControllerException: Request data is not right!", e);
		} catch (final JSONException e) {
			throw new UmControllerException("UmControllerException: Request data is not right!", e);
		} catch (Exception e) {
			throw new UmControllerException("UmControllerException: UMEncrypt has some wrong!", e);
		}

		return reqData;

	}

	/**
	 * 将返回结果构造成加密返回格式
	 * 
	 * @param object
	 * @param reqData
	 * @param code
	 * @param msg
	 * @return
	 */
	public static String constructResposeStr(Object object, UmRequestData reqData, String code, String msg) {

		String retStr = "";
		JSONObject retObj = new JSONObject();
		JSONObject dataObj = new JSONObject();

		try {
			// With request data, the reply echoes actionid and callback, uses the caller's code
			// and msg unless the result overrides them, is encrypted with the request's tp and
			// placed under data. Without request data a fixed error reply with tp none is built
			// instead.
			if (reqData != null) {

				String tp = reqData.getTp();

				if (tp == null || "".equalsIgnoreCase(tp)) {
					tp = TP_NONE;
				}

				dataObj.put(KEY_ACTIONID, reqData.getActionid());
				dataObj.put(KEY_CALLBACK, reqData.getCallback());
				dataObj.put(KEY_CODE, code);
				dataObj.put(KEY_MSG, msg);

				// 确认返回值是否是Json
				if (object instanceof String) {
					String objStr = object.toString();
					// 处理返回值的resultcode值
					if (objStr.startsWith("{") && objStr.endsWith("}")) {
						JSONObject tempObj = new JSONObject(objStr);
						dataObj.put(KEY_RESULTCTX, tempObj);
						if (tempObj.has(MA_RESULTCODE)) {
							// 先获取key值，再更新成code,msg，以及ext值，特殊处理
							dataObj.put(KEY_CODE, tempObj.get(MA_RESULTCODE).toString());
						}
						if (tempObj.has(MA_RESULTMSG)) {
							dataObj.put(KEY_MSG, tempObj.get(MA_RESULTMSG).toString());
						}

						if (tempObj.has(MA_RESULTEXTEND)) {
							dataObj.put(KEY_EXTEND, tempObj.get(MA_RESULTEXTEND));
						}

					} else if (objStr.startsWith("[") && objStr.endsWith("]")) {
						JSONArray tempArray = new JSONArray(objStr);
						dataObj.put(KEY_RESULTCTX, tempArray);

						// 循环获取resultcode值
						if (objStr.contains(MA_RESULTCODE)) {
							// For arrays the values are pulled from the raw text: splitting on
							// "resultcode": and then on quotes takes the first quoted value after
							// the first occurrence. [{"resultcode":"1","x":2}] gives tempStrs[1] =
							// "1","x":2}] and codeStrs = ["", "1", ",", "x", ":2}]"], so code
							// becomes "1". The value must therefore be a quoted string.
							String[] tempStrs = objStr.split("\"" + MA_RESULTCODE + "\":");
							String[] codeStrs = tempStrs[1].split("\"");
							String resultCode = codeStrs[1];
							dataObj.put(KEY_CODE, resultCode);
						}
						if (objStr.contains(MA_RESULTMSG)) {
							String[] tempStrs = objStr.split("\"" + MA_RESULTMSG + "\":");
							String[] msgStrs = tempStrs[1].split("\"");
							String resultMsg = msgStrs[1];
							dataObj.put(KEY_MSG, resultMsg);
						}

						if (objStr.contains(MA_RESULTEXTEND)) {
							String[] tempStrs = objStr.split("\"" + MA_RESULTEXTEND + "\":");
							String[] extStrs = tempStrs[1].split("\"");
							String resultExt = extStrs[1];
							dataObj.put(KEY_EXTEND, resultExt);
						}

					} else {
						// A plain text string that is neither object- nor array-shaped goes into
						// resultctx as a string.
						dataObj.put(KEY_RESULTCTX, object);
					}
				} else {
					// Non-string results are put as they are, so a JSONObject or JSONArray nests
					// directly while other objects are handled by JSONObject.put.
					dataObj.put(KEY_RESULTCTX, object);
				}
				
				UMEncrypt encrypt = UMProtocolManager.getEncryption(tp);
				//dataStr 是加密过的内容
				String dataStr = encrypt.encode(dataObj.toString());
				
				retObj.put(REQ_TP, tp);

				// If the encoded text itself is shaped like a JSON object or array it is embedded
				// as structured JSON; otherwise, as with encrypted output, it is stored as a
				// string.
				if (dataStr.startsWith("{") && dataStr.endsWith("}")) {
					retObj.put(REQ_DATA, new JSONObject(dataStr));
				} else if (dataStr.startsWith("[") && dataStr.endsWith("]")) {
					retObj.put(REQ_DATA, new JSONArray(dataStr));
				} else {
					retObj.put(REQ_DATA, dataStr);
				}

				retStr = retObj.toString();
			} else {
				// Fallback reply when no request data exists; resultctx and ext are the string
				// "{}", not JSON objects.
				dataObj.put(KEY_ACTIONID, "");
				dataObj.put(KEY_CALLBACK, "");
				dataObj.put(KEY_CODE, MA_ERROR_CODE);
				dataObj.put(KEY_MSG, COMMON_EXCEPTION_STR);

				dataObj.put(KEY_RESULTCTX, "{}");
				dataObj.put(KEY_EXTEND, "{}");
				retObj.put(REQ_TP, TP_NONE);
				retObj.put(REQ_DATA, dataObj);
				retStr = retObj.toString();
			}
		} catch (final JSONException e) {
			throw new UmControllerException("UmControllerException: Response data is not right!", e);
		} catch (Exception e) {
			throw new UmControllerException("UmControllerException: Responose UMEncrypt has some wrong!", e);
		}

		return retStr;

	}

	/**
	 * 
	 * 异常的错误信息处理
	 * 
	 * @param req
	 * @param res
	 * @param reqData
	 * @param e
	 *            异常信息
	 * @throws IOException
	 * @throws UnsupportedEncodingException
	 */
	public static void processError(HttpServletRequest req, HttpServletResponse res, UmRequestData reqData, Exception e)
			throws IOException, UnsupportedEncodingException {
		// Logs the exception, then writes an error envelope built by constructResposeStr from an
		// empty result. Filter and controller exceptions supply their own code and msg; every
		// other type uses MA_ERROR_CODE with the exception message.
		String msg = e.getMessage();

		// 记录错误日志
		UmpLogger.error(msg, e);

		// Content type and no-cache header are set before the body is written, as the servlet API
		// requires.
		res.setContentType(CONTENT_TYPE_JSON);
		res.setHeader("Pragma", "No-cache");

		// 根据JSON格式添加返回
		String retStr = "";

		// 捕捉UMP中的异常,重新抛出
		if (e instanceof UmpInteractionException) {
			// UmpInteractionException is rethrown before anything is written, leaving the response
			// body to the caller.
			throw ((UmpInteractionException) e);
		} else if (e instanceof MaFilterException) {
			// MA自定义的过滤异常
			retStr = constructResposeStr(retStr, reqData, ((MaFilterException) e).getCode(),
					((MaFilterException) e).getMsg());
		} else if (e instanceof UmControllerException) {
			// MA自定义的容器异常
			retStr = constructResposeStr(retStr, reqData, ((UmControllerException) e).getCode(),
					((UmControllerException) e).getMsg());
		} else if (e instanceof UmpRuntimeException) {
			retStr = constructResposeStr(retStr, reqData, MA_ERROR_CODE, msg);
		} else if (e instanceof GatewayServiceException) {
			retStr = constructResposeStr(retStr, reqData, MA_ERROR_CODE, msg);
		} else {
			retStr = constructResposeStr(retStr, reqData, MA_ERROR_CODE, msg);
		}

		// 强制使用“UTF-8”
		byte[] b = retStr.getBytes("UTF-8");
		OutputStream out = res.getOutputStream();
		out.write(b);
	}

	/**
	 * 
	 * List<Entity>作为返回参数，处理Entity<br>
	 * 默认set，get对应的变量相同
	 * 
	 * @param list
	 * @param array
	 * @throws Exception
	 */
	public static void entitiesMappingToArray(List list, JSONArray array) throws Exception {
		// A null or empty list leaves the array untouched; each element is mapped to its own JSON
		// object by entityMappingToJson and appended in list order.
		if (list == null || list.size() == 0) {
			return;
		}

		for (Object obj : list) {
			JSONObject tempJson = new JSONObject();
			entityMappingToJson(obj, tempJson);
			array.put(tempJson);
		}
	}

	/**
	 * 
	 * 处理base-entity<br>
	 * 默认set，get对应的变量相同
	 * 
	 * @param entity
	 * @param data
	 * @throws Exception
	 */
	public static void entityMappingToJson(Object entity, JSONObject data) throws Exception {
		// Uses getDeclaredMethods, so only methods declared on the entity's own class are seen,
		// not inherited ones. Every method whose name starts with "get" is invoked with no
		// arguments: "getUserName" becomes key "userName". List-returning getters become a
		// JSONArray via convertListToArray, a null list becomes the string "[]", other values
		// their toString, and null the empty string. A matching name therefore must be a
		// no-argument method longer than "get".
		if (entity == null) {
			return;
		}
		// 默认ClassName值为get与set对应的后续变量名字

		Method[] methods = entity.getClass().getDeclaredMethods();

		for (Method method : methods) {
			String methodName = method.getName();

			// 获得所有无参，且变量名字为框架依赖字段的值
			if (methodName.startsWith("get")) {
				String propertyName = methodName.substring(3, 4).toLowerCase()
						.concat(methodName.substring(4, methodName.length()));
				Object retObj = method.invoke(entity);
				// List类型转换为JSONArray
				if ("list".equalsIgnoreCase(method.getReturnType().getSimpleName())) {
					if (retObj != null) {
						data.put(propertyName, convertListToArray((List) retObj));
					} else {
						data.put(propertyName, "[]");
					}
				} else {
					if (retObj != null) {
						data.put(propertyName, method.invoke(entity).toString());
					} else {
						data.put(propertyName, "");
					}

				}

			}
		}

	}

	/**
	 * 
	 * 处理基础entity<br>
	 * 默认set，get对应的变量相同
	 * 
	 * @param entity
	 * @param data
	 * @throws Exception
	 */
	public static void jsonMappingToEntity(Object entity, JSONObject data) throws Exception {
		// A null data object is a no-op; entity must be non-null. The JSON keys are collected
		// first so each declared setter can be matched by property name, e.g. "setAge" matches key
		// "age".
		if (data == null) {
			return;
		}

		List<String> keys = new ArrayList<String>();

		// 默认ClassName值为get与set对应的后续变量名字
		for (Iterator<String> its = data.keys(); its.hasNext();) {
			keys.add(its.next());
		}

		// 获得所有无参，且变量名字为框架依赖字段的值
		Method[] methods = entity.getClass().getDeclaredMethods();

		for (Method method : methods) {
			String methodName = method.getName();
			if (methodName.startsWith("set")) {
				String propertyName = methodName.substring(3, 4).toLowerCase()
						.concat(methodName.substring(4, methodName.length()));

				if (keys.contains(propertyName)) {
					Class[] classes = method.getParameterTypes();
					if (classes.length > 0) {
						// The value is converted by the simple name of the setter's first
						// parameter type, compared ignoring case: {"age":"42"} with setAge(int)
						// calls setAge(42) via Integer.valueOf. Types other than String, Double,
						// int, long, boolean and List receive the raw JSON value.
						String paramClassType = classes[0].getSimpleName();
						if ("String".equalsIgnoreCase(paramClassType)) {
							method.invoke(entity, data.getString(propertyName));
						} else if ("Double".equalsIgnoreCase(paramClassType)) {
							method.invoke(entity, Double.valueOf(data.getString(propertyName)));
						} else if ("int".equalsIgnoreCase(paramClassType)) {
							method.invoke(entity, Integer.valueOf(data.getString(propertyName)));
						} else if ("long".equalsIgnoreCase(paramClassType)) {
							method.invoke(entity, Long.valueOf(data.getString(propertyName)));
						} else if ("boolean".equalsIgnoreCase(paramClassType)) {
							method.invoke(entity, data.getBoolean(propertyName));
						} else if ("List".equalsIgnoreCase(paramClassType)) {
							method.invoke(entity, convertArrayToList(data.getJSONArray(propertyName)));
						} else {
							method.invoke(entity, data.get(propertyName));
						}
					}

				}
			}
		}

	}

	/**
	 * 
	 * List 转换成JSONObject中的array<br/>
	 * 实体和非实体对象处理.
	 * 
	 * @param list
	 * @return
	 * @throws Exception
	 */
	public static JSONArray convertListToArray(List list) throws Exception {

		// A null or empty list returns null rather than an empty array. Entity elements become
		// JSON objects through entityMappingToJson; all other elements are stored as their
		// toString.
		if (list == null || list.size() == 0) {
			return null;
		}

		JSONArray array = new JSONArray();

		for (Object obj : list) {
			JSONObject tempJson = new JSONObject();
			if (obj instanceof Entity) {
				entityMappingToJson(obj, tempJson);
				array.put(tempJson);
			} else {
				array.put(obj.toString());
			}
		}

		return array;

	}

	/**
	 * 
	 * JSONArray 转成List
	 * 
	 * @param array
	 * @return
	 * @throws JSONException
	 */
	public static List convertArrayToList(JSONArray array) throws JSONException {
		// A null or empty array returns null rather than an empty list; elements are added as
		// JSONArray.get returns them, so nested objects stay JSON objects.
		if (array == null || array.length() == 0) {
			return null;
		}

		List list = new ArrayList();

		for (int i = 0; i < array.length(); i++) {
			list.add(array.get(i));
		}

		return list;
	}

	/**
	 * 处理文件上次Json对象
	 * 
	 * @param appContext
	 * @param serviceContext
	 * @param deviceInfo
	 * @return
	 */
	public synchronized static Map<String, Object> uploadAction(JSONObject appContext, JSONObject serviceContext,
			JSONObject deviceInfo) {
		// Writes a Base64-encoded file sent inside servicecontext. user and appid from appContext
		// and mimetypes and fields from serviceContext are all required. The default name is
		// appid_user_<14-digit timestamp>.mimetypes, replaced by servicecontext's filename when
		// that is present and not JSON null.
		Map<String, Object> retResult = new HashMap<String, Object>();
		try {
			String user = appContext.getString("user");
			String appid = appContext.getString("appid");
			String mimetypes = serviceContext.getString("mimetypes");
			String fields = serviceContext.getString("fields");

			if (deviceInfo.has(KEY_STYLE)) {
				String style = deviceInfo.getString(KEY_STYLE);
				if (STYLE_IOS.equalsIgnoreCase(style)) {
					// For an iOS style each '.' in fields becomes '+' before decoding; the dot is
					// escaped because replaceAll takes a regular expression, so "QU.B" becomes
					// "QU+B".
					fields = fields.replaceAll("\\.", "+");
				}
			}

			byte[] fileContexts = Base64.decodeBase64(fields.getBytes());

			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String timeStamp = dateFormat.format(date);
			String fileName = appid + "_" + user + "_" + timeStamp + "." + mimetypes;

			if (!serviceContext.isNull(KEY_FILENAME)) {
				fileName = serviceContext.getString(KEY_FILENAME);
			}
			// 合并参数对象
			JSONObject paramsObj = UmContextUtil.mergeJson(new JSONObject[] { appContext, serviceContext });

			retResult = UmContextUtil.invokeFileService(FsOperator.UPLOAD, appid, fileName,
					new ByteArrayInputStream(fileContexts), null, paramsObj.toString());
		} catch (JSONException e) {
			throw new UmFileStoreException("Upload json data has some wrong:", e);
		} catch (Exception e) {
			throw new UmFileStoreException("upload file to File System has some wrong:", e);
		}
		return retResult;
	}

	/**
	 * 处理文件下载
	 * 
	 * @param appContext
	 * @param serviceContext
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> downloadAction(JSONObject appContext, JSONObject serviceContext,
			HttpServletResponse response) throws Exception {
		// appid is required from appContext; the file name stays "" when servicecontext has no
		// filename or holds JSON null.
		String appid = appContext.getString("appid");

		String fileName = "";
		// 获取文件名称
		if (!serviceContext.isNull(KEY_FILENAME)) {
			fileName = serviceContext.getString(KEY_FILENAME);
		}

		OutputStream output = null;

		try {
			// 合并json
			JSONObject paramsObj = UmContextUtil.mergeJson(new JSONObject[] { appContext, serviceContext });
			return UmContextUtil.invokeFileService(FsOperator.DOWNLOAD, appid, fileName, null, output,
					paramsObj.toString());
		} catch (Exception e) {
			throw new UmFileStoreException("Download file exception", e);
		} finally {
			try {
				if (output != null) {
					output.close();
					output = null;
				}
			} catch (Exception e) {
				throw new UmFileStoreException("um file stream close exception", e);
			}
		}
	}

	/**
	 * 客户端AppContext与UAP IP MA做关联
	 * 
	 * @param appContext
	 * @param sessionId
	 */
	public static void updateAppContextSessionId(JSONObject appContext, String sessionId) {
		// Writes sessionId into appContext in place only when sessionid is absent or empty, so a
		// session id already sent by the client is kept.
		String tempSessionId = "";
		try {
			if (appContext.has("sessionid")) {
				tempSessionId = appContext.getString("sessionid");
				if (tempSessionId == null || "".equalsIgnoreCase(tempSessionId)) {
					appContext.put("sessionid", sessionId);
				}
			} else {
				appContext.put("sessionid", sessionId);
			}
		} catch (final JSONException e) {
			throw new UmControllerException("UmControllerException: app context data is not right!", e);
		}
	}

	/**
	 * 
	 * appcontext中masotoken取到appcontext之后，可login Nc获取session
	 * 
	 * @param appContext
	 */
	public static void checkMASSOToken(JSONObject appContext) {
		// Only acts when appContext has a massotoken key. An empty token requires a user key
		// instead. A non-empty token is resolved through UmSSOUtil.getSSOAuthKey and its login
		// name and password overwrite user and pass in appContext; an unknown token throws, while
		// a BusinessException from the lookup is only logged and leaves appContext unchanged.
		String maSSOToken = "";
		try {
			if (appContext.has("massotoken")) {
				maSSOToken = appContext.getString("massotoken");
				if (maSSOToken == null || "".equalsIgnoreCase(maSSOToken)) {
					if (!appContext.has("user")) {
						throw new UmControllerException(
								"UmControllerException: app context data is not right! user and motoken is null!");
					}
				} else {
					try {
						SSOAuthKeyVO ssoVO = UmSSOUtil.getSSOAuthKey(maSSOToken);

						if (ssoVO == null) {
							throw new UmControllerException(
									"UmControllerException: cannot find token :" + maSSOToken);
						}
						appContext.put(KEY_USER, ssoVO.getUserLoginName());
						appContext.put(KEY_PASS, ssoVO.getPwd());
					} catch (BusinessException e) {
						UmpLogger.error("checkMASSOToken has some error!" + e.getMessage());
					}
				}
			}
		} catch (final JSONException e) {
			throw new UmControllerException("UmControllerException: app context data is not right!", e);
		}

	}

	/**
	 * 得到文件服务的实体方法
	 * 
	 * @param appid
	 */
	private static synchronized Object getMaFileService(String appid) {
		// On a cache miss the factory is asked for an appid-specific service, falling back to the
		// IExFileService from the service locator. Either result is cached, so later lookups for
		// the same appid skip the factory; synchronization keeps concurrent misses from racing on
		// the shared HashMap.
		Object objectFsInstance = EXFILE_SERVICE_MAP.get(appid);
		if (objectFsInstance == null) {
			objectFsInstance = ExSystemServiceFactory.getExFileService(appid, "ExSystemService");
			// 如果捕捉不到，则使用默认代码直接调用服务
			if (objectFsInstance == null) {
				objectFsInstance = NCLocator.getInstance().lookup(IExFileService.class);
			}
			// 同步加进缓存
			EXFILE_SERVICE_MAP.put(appid, objectFsInstance);
			Logger.info("MAFS:" + objectFsInstance.getClass().getName());
		}
		return objectFsInstance;
	}

	/**
	 * 通过Service根据upload/download方法操作
	 * 
	 * @param fstype
	 * @param appid
	 * @param filename
	 * @param in
	 * @param out
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> invokeFileService(FsOperator fstype, String appid, String filename,
			InputStream in, OutputStream out, String params) throws Exception {
		// The cached object must implement IExFileService or the cast fails. The request map
		// carries appid, filename and params, a JSON string; upload receives the input stream,
		// download the output stream, and a null fstype returns the request map itself.
		IExFileService ifs = (IExFileService) getMaFileService(appid);
		Map map = new HashMap();
		map.put("appid", appid);
		map.put("filename", filename);
		map.put("params", params);
		if (fstype == FsOperator.UPLOAD) {
			return ifs.upload(in, map);
		} else if (fstype == FsOperator.DOWNLOAD) {
			return ifs.download(out, map);
		} else {
			return map;
		}
	}

	/**
	 * 处理设备号
	 * 
	 * @param paraMap
	 * @return 设备处理结果
	 * @throws BusinessException
	 */
	public synchronized static Map<String, String> processDevice(Map<String, Object> paraMap) throws BusinessException {
		// paraMap must hold devid. The licence count comes from LicenceCache and is replaced by
		// LICENCE_U8 when the system_type config equals "u8", ignoring case and surrounding
		// spaces. Synchronizing on the class makes the count check and the insert happen together,
		// so two calls in this process cannot both take the last free slot.
		String devid = paraMap.get("devid").toString();

		// 获得授权设备数
		int licenceCount = LicenceCache.getCount();

		Map<String, String> returnMap = new HashMap<String, String>();
		// 设备状态默认正常
		returnMap.put(UmContextUtil.DEVICE_KEY_CODE, UmContextUtil.DEVICE_CODE_SUCCESS);
		// 返回信息针对状态配置
		returnMap.put(UmContextUtil.DEVICE_KEY_MSG, "device info is correct");

		IConfigService config = NCLocator.getInstance().lookup(IConfigService.class);

		// 获取目前启用系统类型
		String systemType = config.getString(UmContextUtil.SYSTEM_TYPE);
		if (systemType != null && UmContextUtil.SYSTEM_TYPE_U8.equalsIgnoreCase(systemType.trim())) {
			licenceCount = UmContextUtil.LICENCE_U8; // 如果是U8，则写死设备数
		}

		String deviceRegisterType = config.getString(UmContextUtil.DEVICE_KEY_REGISTER_TYPE);
		// File mode: device ids are file names in DEVICE_DIR_NAME. A known id changes nothing and
		// keeps the default success message; a new id is added only when licenceCount minus the
		// number of files is above zero, so with a licence of 10 and 10 files the remainder is 0
		// and the device is rejected.
		if (deviceRegisterType != null && !UmContextUtil.DEVICE_REGISTER_TYPE_DB.equalsIgnoreCase(deviceRegisterType)) {
			IUMFileService fileService = NCLocator.getInstance().lookup(IUMFileService.class);
			// 获得文件总数
			List<String> fileNameList = fileService.getFileCount(UmContextUtil.DEVICE_DIR_NAME);

			if (fileNameList != null && fileNameList.size() > 0) {
				if (!fileNameList.contains(devid)) {
					// 判断文件数是否大于Licence
					int remainCount = licenceCount - fileNameList.size();
					if (remainCount > 0) { // 保存新设备信息
						fileService.createFile(UmContextUtil.DEVICE_DIR_NAME, devid);
						returnMap.put(UmContextUtil.DEVICE_KEY_CODE, UmContextUtil.DEVICE_CODE_SUCCESS);
						returnMap.put(UmContextUtil.DEVICE_KEY_MSG, "add new device");
					} else {
						// 返回信息针对状态配置
						returnMap.put(UmContextUtil.DEVICE_KEY_CODE, UmContextUtil.DEVICE_CODE_ERROR);
						returnMap.put(UmContextUtil.DEVICE_KEY_MSG, "设备数已超过最多使用数！");
					}
				}

			} else {
				// 保存新设备信息
				fileService.createFile(UmContextUtil.DEVICE_DIR_NAME, devid);
				returnMap.put(UmContextUtil.DEVICE_KEY_CODE, UmContextUtil.DEVICE_CODE_SUCCESS);
				returnMap.put(UmContextUtil.DEVICE_KEY_MSG, "add new device");
			}

			// 根据NC业务单据进行管理
		} else {
			// Record mode, used when the register type is null or "db": devices and their push
			// records are kept through the device info and push device services.
			ISMDeviceinfo deviceinfo = NCLocator.getInstance().lookup(ISMDeviceinfo.class);
			ISMPushDeviceService pushDevice = NCLocator.getInstance().lookup(ISMPushDeviceService.class);

			// 获取当前设备数量
			int currentCount = deviceinfo.getDevicesCount();

			// getMapKeyValue yields "" for a missing key, so absent fields are stored as empty
			// strings; a key mapped to null would fail on toString.
			String mac = getMapKeyValue(paraMap, UmContextUtil.DEV_MAC).toString();
			String style = getMapKeyValue(paraMap, UmContextUtil.DEV_STYLE).toString();
			String name = getMapKeyValue(paraMap, UmContextUtil.DEV_NAME).toString();
			String pushtoken = getMapKeyValue(paraMap, UmContextUtil.DEV_PUSHTOKEN).toString();
			String lang = getMapKeyValue(paraMap, UmContextUtil.DEV_LANG).toString();
			String usercode = getMapKeyValue(paraMap, "user").toString();
			String groupid = getMapKeyValue(paraMap, "groupid").toString();
			String maappid = getMapKeyValue(paraMap, "appid").toString();
			String uuid = "";
			// uuid falls back to devid when the parameter is missing or empty.
			if ("".equalsIgnoreCase(getMapKeyValue(paraMap, UmContextUtil.DEV_UUID).toString())) {
				uuid = devid;
			} else {
				uuid = getMapKeyValue(paraMap, UmContextUtil.DEV_UUID).toString();
			}

			// 判断设备ID是否存在
			if (!deviceinfo.isExistDeviceinfo(devid)) {
				// A new device is saved only when the licence count minus the current device count
				// is above zero: licence 5 with 4 devices leaves 1 and the device is added with
				// flag "1" plus a push device record; with 5 devices it is rejected.
				int remainCount = licenceCount - currentCount;
				if (remainCount > 0) { // 保存新设备信息
					SMDeviceinfoVO vo = new SMDeviceinfoVO();
					vo.setId(devid);
					vo.setMac(mac);
					vo.setStyle(style);
					vo.setName(name);
					vo.setPushtoken(pushtoken);
					vo.setLang(lang);

					// 新建一条设备记录
					vo.setFlag("1");
					vo.setUsercode(usercode);
					vo.setGroupid(groupid);
					vo.setMaappid(maappid);

					vo.setUuid(uuid);

					deviceinfo.addNewDeviceinfo(vo);

					// 新建一条pushreg
					SMPushDeviceVO pushDeviceVO = new SMPushDeviceVO();
					pushDeviceVO.setDeviceid(devid);
					pushDeviceVO.setStyle(style);
					pushDeviceVO.setPushtoken(pushtoken);
					pushDeviceVO.setUsercode(usercode);
					pushDeviceVO.setGroupid(groupid);
					pushDeviceVO.setMaappid(maappid);
					pushDevice.addNewPushDevice(pushDeviceVO);
					returnMap.put(UmContextUtil.DEVICE_KEY_CODE, UmContextUtil.DEVICE_CODE_SUCCESS);
					returnMap.put(UmContextUtil.DEVICE_KEY_MSG, "add new device");
				} else {
					// 返回信息针对状态配置
					returnMap.put(UmContextUtil.DEVICE_KEY_CODE, UmContextUtil.DEVICE_CODE_ERROR);
					returnMap.put(UmContextUtil.DEVICE_KEY_MSG, "设备数已超过最多使用数！");
				}

			} else {
				// 更新值
				SMDeviceinfoVO vo = deviceinfo.getDeviceinfoByid(devid);
				vo.setMac(mac);
				vo.setStyle(style);
				vo.setName(name);
				vo.setPushtoken(pushtoken);
				vo.setLang(lang);
				// 针对用户信息也进行更新
				vo.setUsercode(usercode);
				vo.setGroupid(groupid);
				vo.setMaappid(maappid);
				vo.setUuid(uuid);

				deviceinfo.updateDeviceinfo(vo, new String[] { UmContextUtil.DEV_MAC, UmContextUtil.DEV_STYLE,
						UmContextUtil.DEV_NAME, UmContextUtil.DEV_PUSHTOKEN, UmContextUtil.DEV_LANG, "usercode",
						"groupid", "maappid", UmContextUtil.DEV_UUID });

				// 同步更新pushreg中记录值
				SMPushDeviceVO pushDeviceVO = pushDevice.getPushDeviceByUser(usercode, groupid, maappid);
				if (pushDeviceVO != null) {
					pushDeviceVO.setDeviceid(devid);
					pushDeviceVO.setStyle(style);
					pushDeviceVO.setPushtoken(pushtoken);
					pushDevice.updatePushDevice(pushDeviceVO, new String[] { "deviceid", "style", "pushtoken" });
				}

				returnMap.put(UmContextUtil.DEVICE_KEY_CODE, UmContextUtil.DEVICE_CODE_SUCCESS);

				returnMap.put(UmContextUtil.DEVICE_KEY_MSG, "update device");
			}

		}

		return returnMap;
	}

	/**
	 * Returns "" for an absent key, but a key present with a null value returns null.
	 */
	private synchronized static Object getMapKeyValue(Map<String, Object> map, String key) {
		if (map.containsKey(key)) {
			return map.get(key);
		}

		return "";
	}

	/**
	 * 设备号校验，校验设备是否启用
	 * 
	 * @param paraMap
	 * @return
	 * @throws BusinessException
	 */
	public synchronized static Map<String, String> checkDevice(Map<String, Object> paraMap) throws BusinessException {
		// paraMap must hold devid. In file mode, any non-null register type other than "db", the
		// device is reported active without further checks.
		String devid = paraMap.get("devid").toString();
		Map<String, String> returnMap = new HashMap<String, String>();
		// 设备状态默认正常
		returnMap.put(UmContextUtil.DEVICE_KEY_CODE, UmContextUtil.DEVICE_CODE_SUCCESS);
		// 返回信息针对状态配置
		returnMap.put(UmContextUtil.DEVICE_KEY_MSG, "device is active");

		ISMDeviceinfo info = NCLocator.getInstance().lookup(ISMDeviceinfo.class);
		IConfigService config = NCLocator.getInstance().lookup(IConfigService.class);

		String deviceRegisterType = config.getString(UmContextUtil.DEVICE_KEY_REGISTER_TYPE);
		if (deviceRegisterType != null && !UmContextUtil.DEVICE_REGISTER_TYPE_DB.equalsIgnoreCase(deviceRegisterType)) {
			return returnMap;
		}

		// 根据NC业务单据方式进行校验
		if (!info.isActiveDevice(devid)) { // 设备未启用
			// 返回信息针对状态配置
			returnMap.put(UmContextUtil.DEVICE_KEY_CODE, UmContextUtil.DEVICE_CODE_ERROR);
			returnMap.put(UmContextUtil.DEVICE_KEY_MSG, "该设备未启用！");
		} else {
			// 当前设备已启用,则判断是否要与MDM系统对接
			String mdmConFlag = config.getString(UmContextUtil.MDM_CONNECT_FLAG);
			// 是否与MDM系统连接
			if (mdmConFlag != null && "true".equalsIgnoreCase(mdmConFlag)) {
				if (!UmSyncMDMCache.isActiveDevice(devid)) {
					// 返回信息针对状态配置
					returnMap.put(UmContextUtil.DEVICE_KEY_CODE, UmContextUtil.DEVICE_CODE_ERROR);
					returnMap.put(UmContextUtil.DEVICE_KEY_MSG, "该设备在设备管理系统中设置未启用！");
				} else if (!UmSyncMDMCache.isNotInBlacklist(devid)) {
					// 返回信息针对状态配置
					returnMap.put(UmContextUtil.DEVICE_KEY_CODE, UmContextUtil.DEVICE_CODE_ERROR);
					returnMap.put(UmContextUtil.DEVICE_KEY_MSG, "该设备在设备管理系统的黑名单中！");
				}

			}

		}

		return returnMap;

	}

	/**
	 * 合并Json
	 * 
	 * @param jsonObjs
	 * @return
	 * @throws UmControllerException
	 */
	public synchronized static JSONObject mergeJson(JSONObject[] jsonObjs) throws UmControllerException {

		// Later objects overwrite earlier ones on equal keys: [{"a":1},{"a":2}] gives {"a":2}.
		// Every array element must be non-null.
		JSONObject retObj = new JSONObject();

		for (JSONObject tempObj : jsonObjs) {

			for (Iterator it = tempObj.keys(); it.hasNext();) {
				String keyStr = it.next().toString();
				try {
					retObj.put(keyStr, tempObj.get(keyStr));
				} catch (final JSONException e) {
					throw new UmControllerException("UmControllerException: json context data is not right!", e);
				}

			}

		}

		return retObj;
	}

	/**
	 * 协同登录参数
	 * 
	 * @param paraMap
	 */
	public synchronized static void processXTLogin(Map<String, Object> paraMap) {

		// 默认设置用户名和密码
		paraMap.put("usrcode", paraMap.get("user"));
		paraMap.put("usrpwd", paraMap.get("pass"));

		String paramsStr = "";
		// 处理params结构
		if (!paraMap.containsKey(KEY_PARAMS)) {
			paraMap.put(KEY_PARAMS, "{}");
		}

		paramsStr = paraMap.get(KEY_PARAMS).toString();
		// 将params结构中的字段放到JSON中。
		if (paramsStr != null && paramsStr.startsWith("{")) {
			try {
				JSONObject paramsJsonObj = new JSONObject(paramsStr);
				for (Iterator it = paramsJsonObj.keys(); it.hasNext();) {
					String key = it.next().toString();
					paraMap.put(key, paramsJsonObj.get(key));
				}
			} catch (JSONException e) {
				throw new UmControllerException("UmControllerException: params json exception", e);
			}
		}

		// 如果没有appid
		if (!paraMap.containsKey("appid")) {
			paraMap.put("appid", paraMap.get("appid"));
		}
		// An existing funcode is kept; otherwise funcid is used when present and non-empty, else
		// appid. With no funcode, funcid "" and appid "A", funcode becomes "A".
		if (!paraMap.containsKey("funcode")) {
			if (!paraMap.containsKey("funcid") || "".equalsIgnoreCase(paraMap.get("funcid").toString())) {
				paraMap.put("funcode", paraMap.get("appid"));
			} else {
				paraMap.put("funcode", paraMap.get("funcid"));
			}
		}
		// licenceKey "", a new MobileAppDevVO and forcelogin "N" are added only when those keys
		// are absent.
		if (!paraMap.containsKey("licenceKey")) {
			paraMap.put("licenceKey", "");
		}

		if (!paraMap.containsKey("sessionid")) {
			paraMap.put("sessionid", paraMap.get("sessionid"));
		}
		if (!paraMap.containsKey("devVO")) {
			MobileAppDevVO devVO = new MobileAppDevVO();
			paraMap.put("devVO", devVO);
		}
		if (!paraMap.containsKey("forcelogin")) {
			paraMap.put("forcelogin", "N");
		}
	}

	/**
	 * 处理并判断TRUE False
	 * 
	 * @param paraMap
	 */
	public static Map<String, String> checkDownload(Map<String, Object> paraMap) {

		Map<String, String> retMap = new HashMap<String, String>();

		try {
			// downloadpath and filesize must both be present. Only the leading digits of filesize
			// count: "500KB" gives 500, while a value that starts with a non-digit gives an empty
			// match that Integer.valueOf rejects.
			String filePath = paraMap.get(KEY_DOWNLOAD_PATH).toString();
			String filesize = paraMap.get(KEY_FILE_SIZE).toString();
			// 保存数字即可
			Matcher m = Pattern.compile("([0-9]*)").matcher(filesize);

			int filesizeInt = 0;
			if (m.find()) {
				filesizeInt = Integer.valueOf(m.group());
			}

			IConfigService config = NCLocator.getInstance().lookup(IConfigService.class);

			String maxSize = config.getString(DOWNLOAD_FILE_MAXSIZE);

			// The limit comes from the download_file_maxsize config, in KB, with
			// FILE_MAXSIZE_DEFAULT when unset or empty.
			int maxSizeInt = FILE_MAXSIZE_DEFAULT;
			if (maxSize != null && !"".equalsIgnoreCase(maxSize)) {
				maxSizeInt = Integer.valueOf(maxSize);
			}

			// 默认给1
			retMap.put(DOWNLOAD_FILE_CODE, DOWNLOAD_CODE_SUCCESS);
			retMap.put(DOWNLOAD_FILE_MSG, "正常");

			// 如果文件大于最大值，则后续不做处理
			if (filesizeInt > maxSizeInt) {
				retMap.put(DOWNLOAD_FILE_CODE, DOWNLOAD_CODE_ERROR);
				retMap.put(DOWNLOAD_FILE_MSG, "下载文件大于移动端最大下载值：" + maxSizeInt + "KB!");
			}

			// An empty downloadpath throws after the size check; only a BusinessException from the
			// config lookup is caught and rewrapped below.
			if (filePath != null && !"".equalsIgnoreCase(filePath)) {
			} else {

				throw new UmControllerException(
						"UmControllerException: download service context json data is not right,Please check fileid,filesize,downflag,startposition,endposition!");

			}

			return retMap;

		} catch (BusinessException e) {
			throw new UmControllerException(
					"UmControllerException: download service context json data is not right,Please check fileid,filesize,downflag,startposition,endposition!",
					e);
		}

	}

	/**
	 * 协同退出登录
	 * 
	 * @param paraMap
	 */
	public static void processXTLogout(Map<String, Object> paraMap) {

		// Applies the same params flattening and funcode rules as processXTLogin, without
		// credential copying or login defaults.
		String paramsStr = "";
		// 处理params结构
		if (!paraMap.containsKey(KEY_PARAMS)) {
			paraMap.put(KEY_PARAMS, "{}");
		}

		paramsStr = paraMap.get(KEY_PARAMS).toString();
		// 将params结构中的字段放到JSON中。
		if (paramsStr != null && paramsStr.startsWith("{")) {
			try {
				JSONObject paramsJsonObj = new JSONObject(paramsStr);
				for (Iterator it = paramsJsonObj.keys(); it.hasNext();) {
					String key = it.next().toString();
					paraMap.put(key, paramsJsonObj.get(key));
				}
			} catch (JSONException e) {
				throw new UmControllerException("UmControllerException: params json exception", e);
			}
		}

		// 如果没有appid
		if (!paraMap.containsKey("appid")) {
			paraMap.put("appid", paraMap.get("appid"));
		}
		if (!paraMap.containsKey("funcode")) {
			if (!paraMap.containsKey("funcid") || "".equalsIgnoreCase(paraMap.get("funcid").toString())) {
				paraMap.put("funcode", paraMap.get("appid"));
			} else {
				paraMap.put("funcode", paraMap.get("funcid"));
			}
		}
	}

	/**
	 * 处理协同修改用户密码
	 * 
	 * @param paraMap
	 */
	public static void processXTCUP(Map<String, Object> paraMap) {

		String paramsStr = "";
		// 处理params结构
		if (!paraMap.containsKey(KEY_PARAMS)) {
			paraMap.put(KEY_PARAMS, "{}");
		}

		paramsStr = paraMap.get(KEY_PARAMS).toString();
		// 将params结构中的字段放到JSON中。
		if (paramsStr != null && paramsStr.startsWith("{")) {
			try {
				JSONObject paramsJsonObj = new JSONObject(paramsStr);
				for (Iterator it = paramsJsonObj.keys(); it.hasNext();) {
					String key = it.next().toString();
					paraMap.put(key, paramsJsonObj.get(key));
				}
			} catch (JSONException e) {
				throw new UmControllerException("UmControllerException: params json exception", e);
			}
		}

		// After flattening, usrid, groupid and password are required.
		if (!paraMap.containsKey("usrid") || !paraMap.containsKey("groupid") || !paraMap.containsKey("password")) {
			throw new UmControllerException(
					"UmControllerException: json params exception,Please check usrid,groupid,password!");
		}

		// updatePswParam defaults to Boolean true; a given value is parsed with Boolean.valueOf,
		// which is true only for "true" in any case, so "yes" becomes false.
		if (!paraMap.containsKey("updatePswParam")) {
			paraMap.put("updatePswParam", true);
		} else {
			// 小写直接转equals不区分大小写
			String updatePswParam = paraMap.get("updatePswParam").toString();
			paraMap.put("updatePswParam", Boolean.valueOf(updatePswParam));
		}

	}

	/**
	 * 解析参数value中的values
	 * 
	 * @param paraMap
	 */
	public static void processXTInfo(Map<String, Object> paraMap) {

		String paramsStr = "";
		// 处理params结构
		if (!paraMap.containsKey(KEY_PARAMS)) {
			paraMap.put(KEY_PARAMS, "{}");
		}

		paramsStr = paraMap.get(KEY_PARAMS).toString();
		// 将params结构中的字段放到JSON中。
		if (paramsStr != null && paramsStr.startsWith("{")) {
			try {
				JSONObject paramsJsonObj = new JSONObject(paramsStr);
				for (Iterator it = paramsJsonObj.keys(); it.hasNext();) {
					String key = it.next().toString();
					paraMap.put(key, paramsJsonObj.get(key));
				}
			} catch (JSONException e) {
				throw new UmControllerException("UmControllerException: params json exception", e);
			}
		}

		// usrid falls back to userid, which must then be present since toString is called on it.
		if (!paraMap.containsKey("usrid")) {
			paraMap.put("usrid", paraMap.get("userid").toString());
		}

		if (!paraMap.containsKey("usrid") || !paraMap.containsKey("groupid") || !paraMap.containsKey("infoid")) {
			throw new UmControllerException(
					"UmControllerException: json params exception,Please check usrid,groupid,infoid!");
		}
		// ts is always set to the string form of a fixed UFDate built from the literal above.
		UFDate date = new UFDate("1900-01-01 10:10:10");
		paraMap.put("ts", date.toString());

	}

	/**
	 * 解析参数value中的values
	 * 
	 * @param paraMap
	 */
	public static void processXTWordInfo(Map<String, Object> paraMap) {

		// Same flattening, usrid fallback, required keys and fixed ts as processXTInfo.
		String paramsStr = "";
		// 处理params结构
		if (!paraMap.containsKey(KEY_PARAMS)) {
			paraMap.put(KEY_PARAMS, "{}");
		}

		paramsStr = paraMap.get(KEY_PARAMS).toString();
		// 将params结构中的字段放到JSON中。
		if (paramsStr != null && paramsStr.startsWith("{")) {
			try {
				JSONObject paramsJsonObj = new JSONObject(paramsStr);
				for (Iterator it = paramsJsonObj.keys(); it.hasNext();) {
					String key = it.next().toString();
					paraMap.put(key, paramsJsonObj.get(key));
				}
			} catch (JSONException e) {
				throw new UmControllerException("UmControllerException: params json exception", e);
			}
		}

		if (!paraMap.containsKey("usrid")) {
			paraMap.put("usrid", paraMap.get("userid").toString());
		}

		if (!paraMap.containsKey("usrid") || !paraMap.containsKey("groupid") || !paraMap.containsKey("infoid")) {
			throw new UmControllerException(
					"UmControllerException: json params exception,Please check usrid,groupid,infoid!");
		}

		UFDate date = new UFDate("1900-01-01 10:10:10");
		paraMap.put("ts", date.toString());

	}

	public static String xtHTMLInfo(Object retObj, String userid, String groupid, ServletContext context,
			String downloadUrl) throws UnsupportedEncodingException {

		// The web root's real path anchors the xtinfo directory; if the container cannot supply it
		// a failure JSON is returned at once.
		String webPath = context.getRealPath(System.getProperty("file.separator"));
		if (webPath == null || "".equalsIgnoreCase(webPath)) {
			return "{\"resultcode\":\"0\",\"resultmsg\":\"获取文件异常！\",\"url\":\"\"}";
		}

		// retObj must be a list whose first element is a map with flag; flag "0" marks content to
		// write, and any other flag returns a failure JSON carrying des as its message.
		List<Map> retList = (ArrayList) retObj;
		Map retMap = retList.get(0);
		String flag = retMap.get("flag").toString();
		String des = "";
		if (retMap.containsKey("des") && retMap.get("des") != null) {
			des = retMap.get("des").toString();
		}
		if ("0".equalsIgnoreCase(flag)) {
			Map infocontent = (Map) retMap.get("infocontent");
			byte[] infohtmlfile = (byte[]) infocontent.get("infohtmlfile");
			String infohtmlname = infocontent.get("infohtmlname").toString();
			FileOutputStream fos = null;
			// 获取路径
			String infoPath = webPath + File.separator + XTINFO_BASE_DIR;

			// 不存在则创建文件
			File infoFile = new File(infoPath);
			if (!infoFile.exists()) {
				infoFile.mkdirs();
			}

			// 存在且删除后再创建一份对应html
			try {
				// The HTML file name is resolved through resolveInDir, which rejects names
				// escaping the xtinfo directory.
				File htmlFile = resolveInDir(infoPath, infohtmlname);
				// 执行删除操作
				htmlFile.deleteOnExit();

				// 创建新的html页面
				fos = new FileOutputStream(htmlFile);
				fos.write(infohtmlfile);
				fos.close();
				fos = null;

				// The resource directory is resolved inside xtinfo the same way, cleared with
				// UmFileUtil.delAllFiles and recreated before its resources are written.
				String resoucedir = infocontent.get("resoucedir").toString();
				String resoucepath = resolveInDir(infoPath, resoucedir).getPath();
				// 删除文件夹
				UmFileUtil.delAllFiles(resoucepath);

				new File(resoucepath).mkdirs();

				List<Map> resourcelist = (ArrayList) infocontent.get("resourcelist");
				JSONArray array = new JSONArray();

				for (Map tempMap : resourcelist) {
					// Each resource map is turned into JSON to read resourcename and resourcefile;
					// the byte array value is put unchanged, so the cast below gets the original
					// array.
					JSONObject tempObj = UmContextUtil.transMapToJson(tempMap);
					array.put(tempObj);

					String resourcename = tempObj.getString("resourcename");
					byte[] resourcefile = (byte[]) tempObj.get("resourcefile");

					// 写入文件
					FileOutputStream tempFos = null;
					try {
						tempFos = new FileOutputStream(resolveInDir(resoucepath, resourcename));
						tempFos.write(resourcefile);
					} catch (Exception e) {
						// 写入失败时忽略该资源，仅关闭流
						if (tempFos != null) {
							tempFos.flush();
							tempFos.close();
							tempFos = null;
						}
					} finally {
						if (tempFos != null) {
							tempFos.flush();
							tempFos.close();
							tempFos = null;
						}
					}

				}

			} catch (Exception e) {
				// On failure the HTML stream is closed if still open before the error is wrapped;
				// a close failure is wrapped instead.
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
						fos = null;
					} catch (IOException e1) {

						throw new UmControllerException("UmControllerException: transXTInfo exceprtion", e1);

					}
				}

				throw new UmControllerException("UmControllerException: transXTInfo exceprtion", e);

			}

			// The URL is built from the HTML name and encoded as a whole, slashes included:
			// downloadUrl "/d" and name "a.html" give "/d/xtinfo/a.html", sent as
			// "%2Fd%2Fxtinfo%2Fa.html".
			String url = downloadUrl + "/" + XTINFO_BASE_DIR + "/" + infohtmlname;
			return "{\"resultcode\":\"1\",\"resultmsg\":\"获取文件成功！\",\"url\":\"" + URLEncoder.encode(url, "utf-8") + "\"}";

		} else {
			return "{\"resultcode\":\"0\",\"resultmsg\":\"" + des + "\",\"url\":\"\"}";

		}
	}

	public static String transXTInfo(Object retObj, ServletContext context, String downloadUrl)
			throws UnsupportedEncodingException {
		// Follows the same steps as xtHTMLInfo, with two differences: the HTML stream is closed in
		// a finally block right after writing, and a failure writing any resource propagates,
		// stopping the remaining resources and failing the call.
		String webPath = context.getRealPath(System.getProperty("file.separator"));
		if (webPath == null || "".equalsIgnoreCase(webPath)) {
			return "{\"resultcode\":\"0\",\"resultmsg\":\"获取文件异常！\",\"url\":\"\"}";
		}

		List<Map> retList = (ArrayList) retObj;
		Map retMap = retList.get(0);
		String flag = retMap.get("flag").toString();
		String des = "";
		if (retMap.containsKey("des") && retMap.get("des") != null) {
			des = retMap.get("des").toString();
		}
		if ("0".equalsIgnoreCase(flag)) {
			Map infocontent = (Map) retMap.get("infocontent");
			byte[] infohtmlfile = (byte[]) infocontent.get("infohtmlfile");
			String infohtmlname = infocontent.get("infohtmlname").toString();
			// 获取路径
			String infoPath = webPath + File.separator + XTINFO_BASE_DIR;

			// 不存在则创建文件
			File infoFile = new File(infoPath);
			if (!infoFile.exists()) {
				infoFile.mkdirs();
			}

			// 存在且删除后再创建一份对应html
			try {
				File htmlFile = resolveInDir(infoPath, infohtmlname);
				// 执行删除操作
				htmlFile.deleteOnExit();

				// 创建新的html页面
				FileOutputStream fos = new FileOutputStream(htmlFile);

				try {
					fos.write(infohtmlfile);
				} finally {
					fos.flush();
					fos.close();
					fos = null;
				}

				String resoucedir = infocontent.get("resoucedir").toString();
				String resoucepath = resolveInDir(infoPath, resoucedir).getPath();
				// 删除文件夹
				UmFileUtil.delAllFiles(resoucepath);

				new File(resoucepath).mkdirs();

				List<Map> resourcelist = (ArrayList) infocontent.get("resourcelist");
				JSONArray array = new JSONArray();

				for (Map tempMap : resourcelist) {
					JSONObject tempObj = UmContextUtil.transMapToJson(tempMap);
					array.put(tempObj);

					String resourcename = tempObj.getString("resourcename");
					byte[] resourcefile = (byte[]) tempObj.get("resourcefile");

					// 写入文件
					FileOutputStream tempFos = null;
					try {
						tempFos = new FileOutputStream(resolveInDir(resoucepath, resourcename));
						tempFos.write(resourcefile);
					} finally {
						if (tempFos != null) {
							tempFos.flush();
							tempFos.close();
							tempFos = null;
						}
					}

				}

			} catch (Exception e) {
				throw new UmControllerException("UmControllerException: transXTInfo exceprtion", e);

			}

			String url = downloadUrl + "/" + XTINFO_BASE_DIR + "/" + infohtmlname;
			return "{\"resultcode\":\"1\",\"resultmsg\":\"获取文件成功！\",\"url\":\"" + URLEncoder.encode(url, "utf-8") + "\"}";

		} else {
			return "{\"resultcode\":\"0\",\"resultmsg\":\"" + des + "\",\"url\":\"\"}";

		}

	}

	/**
	 * 添加生产HTML，并将生成HTML放置服务器目录下，同时也拷贝图片
	 * 
	 * @param retObj
	 * @param context
	 * @param downloadUrl
	 * @return
	 * @throws Exception
	 */
	public static String transXTWordInfo(Object retObj, ServletContext context, String downloadUrl, String infoid)
			throws Exception {
		// Success requires flag "0" and a contentname; the document bytes under content are
		// converted to HTML in a per-infoid folder under xtinfo.
		String webPath = context.getRealPath(System.getProperty("file.separator"));
		if (webPath == null || "".equalsIgnoreCase(webPath)) {
			return "{\"resultcode\":\"0\",\"resultmsg\":\"获取文件异常！\",\"url\":\"\"}";
		}

		List<Map> retList = (ArrayList) retObj;
		Map retMap = retList.get(0);
		String flag = retMap.get("flag").toString();
		String des = "";
		if (retMap.containsKey("des") && retMap.get("des") != null) {
			des = retMap.get("des").toString();
		}
		if ("0".equalsIgnoreCase(flag) && retMap.containsKey("contentname")) {
			byte[] content = (byte[]) retMap.get("content");
			// 获取路径
			String contentname = retMap.get("contentname").toString();

			// The type is taken from contentname: "docx" ignoring case goes to DocxToHtmlHelper,
			// and every other type to DocToHtmlHelper.
			String fileType = UmFileUtil.getFileType(contentname);

			// 获取路径
			resolveInDir(webPath + File.separator + XTINFO_BASE_DIR, infoid);
			String filePath = webPath + File.separator + XTINFO_BASE_DIR + File.separator + infoid + File.separator;

			if ("docx".equalsIgnoreCase(fileType)) {
				DocxToHtmlHelper docxHelper = new DocxToHtmlHelper();
				docxHelper.docx2html(content, filePath, infoid, contentname);
			} else {
				DocToHtmlHelper docHelper = new DocToHtmlHelper();
				docHelper.doc2html(content, filePath, infoid, contentname);
			}

			String url = downloadUrl + "/" + XTINFO_BASE_DIR + "/" + infoid + "/" + infoid + ".html";
			return "{\"resultcode\":\"1\",\"resultmsg\":\"获取文件成功！\",\"url\":\"" + URLEncoder.encode(url, "utf-8") + "\"}";

		} else {
			return "{\"resultcode\":\"0\",\"resultmsg\":\"" + des + "\",\"url\":\"\"}";
		}

	}

	private static File resolveInDir(String baseDir, String name) throws IOException {
		// Both paths are canonicalized, resolving "." and ".." parts. The target must equal base
		// or lie beneath base plus a separator; the separator keeps a sibling such as "xtinfo2"
		// from passing as a prefix of "xtinfo". For example "../x.html" resolves outside base and
		// throws IOException.
		File base = new File(baseDir).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("invalid file name: " + name);
		}
		return target;
	}

	/**
	 * 将返回的Map结构装换成可解析的字符串
	 * 
	 * @param map
	 * @return
	 */
	public static String transUploadReturnMap(Map<String, Object> map) {
		// Builds JSON text by hand from String values only; non-strings and strings shaped like
		// JSON objects or arrays are skipped. For {"a":"1","b":"{x}","c":2} the result is
		// {"a":"1"}, and key order follows the map's iteration.
		if (map == null) {
			return "{}";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		Set<String> keySet = map.keySet();
		for (String key : keySet) {
			Object tempObj = map.get(key);
			if (tempObj instanceof String) {
				if ((tempObj.toString().startsWith("{") && tempObj.toString().endsWith("}"))
						|| (tempObj.toString().startsWith("[") && tempObj.toString().endsWith("]"))) {
					continue;
				}
				sb.append("\"" + key + "\":" + "\"" + tempObj.toString() + "\",");
			}

		}
		String retStr = sb.toString();
		int length = retStr.length();
		// Drops the trailing comma; when nothing was appended the buffer is just "{" and "{}" is
		// returned.
		return retStr.endsWith(",") ? retStr.substring(0, length - 1) + "}" : "{}";
	}

	/**
	 * 调用服务后，根据输入字符串，进行分析，解析出返回值code，msg
	 * 
	 * @param retObjStr
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, String> convertRetCode(String retObjStr) throws JSONException {

		// Defaults are code "1" and msg "true"; input not starting with "{", such as plain text,
		// keeps them, while text starting with "{" must parse or a JSONException is thrown.
		Map<String, String> retMap = new HashMap<String, String>();
		// 设置默认成功标识
		String code = DEVICE_CODE_SUCCESS;
		String msg = "true";

		// 判断返回值格式（非JSON对象的返回值，如纯文本，用默认标识）
		JSONObject tempObj = retObjStr.startsWith("{") ? new JSONObject(retObjStr) : new JSONObject();

		// 拼在一起需要完成的标识
		if (tempObj.has(MA_RESULTCODE)) {
			// 先获取key值，再更新成code,msg，以及ext值，特殊处理
			String resultcode = tempObj.getString(MA_RESULTCODE);
			// resultcode replaces the code only when it contains "ERROR" ignoring case: "0" keeps
			// "1", whereas "error_x" is used as is. resultmsg is taken whenever resultcode is
			// present.
			if (resultcode.toUpperCase().contains("ERROR")) {
				code = resultcode;
			}
			if (tempObj.has(MA_RESULTMSG)) {
				msg = tempObj.getString(MA_RESULTMSG);
			}
		}

		retMap.put("code", code);
		retMap.put("msg", msg);
		return retMap;

	}

	/**
	 * 处理注册请求
	 * 
	 * @param serviceContext
	 * @param appContext
	 * @param serviceid
	 * @return
	 * @throws JSONException
	 */
	public static List<PushRegMeta> processPushReg(JSONObject serviceContext, JSONObject appContext, String serviceid) throws JSONException, NoSuchAlgorithmException {

		// 返回PushRegMeta信息
		List<PushRegMeta> pushRegs = new ArrayList<PushRegMeta>();

		// 默认注册
		BizTypeEnum biztype = BizTypeEnum.REGTOKEN;
		// 默认appid
		String appid = appContext.getString("appid");

		// The unregister service id selects UNBINDTOKEN; any other id keeps REGTOKEN. appid comes
		// from appContext and is required.
		if (UmContextUtil.PUSH_SERVICE_UNREG.equalsIgnoreCase(serviceid)) {
			biztype = BizTypeEnum.UNBINDTOKEN;
		}

		if (serviceContext.has(UmContextUtil.REQ_PUSHDATA)) {
			// pushdata is an array of arrays with positional entries [style, mac, pushtoken,
			// username], for example ["ios","m1","t1","u1"]. Without pushdata the method returns
			// null rather than an empty list.
			JSONArray array = serviceContext.getJSONArray(UmContextUtil.REQ_PUSHDATA);
			for (int i = 0; i < array.length(); i++) {
				JSONArray tempArray = array.getJSONArray(i);

				PushRegMeta meta = new PushRegMeta();

				String style = tempArray.getString(0);
				String mac = tempArray.getString(1);
				String pushtoken = tempArray.getString(2);
				String username = tempArray.getString(3);


				String password = username;

				meta.setBiztype(biztype);
				meta.setMac(mac);
				meta.setPushtoken(pushtoken);
				meta.setStyle(style);
				meta.setAppid(appid);
				// 新增用户
				meta.setUsername(username);
				meta.setPassword(password);

				pushRegs.add(meta);
			}

			return pushRegs;
		} else {
			return null;
		}

	}

	/**
	 * 将数组中的MetaVO数据更新进NC
	 * 
	 * @param metas
	 * @return
	 */
	public static List<String> storePushReg(List<PushRegMeta> metas) throws BusinessException {

		// Returns primary keys in the same order as metas; every meta must have a non-null style.
		List<String> pks = new ArrayList<String>();

		// 根据Token，判断存储在哪个里面
		// 先查询，如果存在，则更新；不存在，则新增

		ISMPushRegService pushRegService = NCLocator.getInstance().lookup(ISMPushRegService.class);
		for (PushRegMeta meta : metas) {

			String pushtoken = meta.getPushtoken();
			// 处理style
			String style = meta.getStyle().toUpperCase().contains("IOS") ? "ios" : "android";

			// The push token is the lookup key: an existing record has only the listed fields
			// updated and its token left as is, while a missing one is inserted with the token and
			// the current time.
			SMPushRegVO vo = pushRegService.getPushRegByToken(pushtoken);

			if (vo != null) {

				// 更新VO数据
				vo.setBiztype(meta.getBiztype().toString());
				vo.setStyle(style);
				vo.setDevice_mac(meta.getMac());
				vo.setDevice_status("1");

				vo.setMaappid(meta.getAppid());
				// 设置用户
				vo.setUsername(meta.getUsername());
				vo.setUserpass(meta.getPassword());

				pushRegService.updatePushReg(vo, new String[] { "biztype", "style", "device_mac", "device_status",
						"maappid", "username", "userpass" });

				// 生成返回实体主键
				pks.add(vo.getPk_reg());
			} else {
				vo = new SMPushRegVO();
				vo.setBiztype(meta.getBiztype().toString());

				vo.setStyle(style);
				vo.setDevice_mac(meta.getMac());
				vo.setDevice_status("1");
				vo.setPushtoken(pushtoken);
				vo.setMaappid(meta.getAppid());

				// 设置用户
				vo.setUsername(meta.getUsername());
				vo.setUserpass(meta.getPassword());

				vo.setCreatetime(new UFDateTime());
				String pk = pushRegService.addNewPushReg(vo);

				// 生成返回实体主键
				pks.add(pk);

			}
		}

		return pks;
	}

}
