/*
 * Copies value objects to and from org.json objects through their public getters and setters, and
 * publishes uploaded HTML or Word documents as files under a per-user "xtinfo" folder below the
 * server web path. entityToJson and jsonToEntity handle nested SuperVO values by recursing through
 * convertList2JArray and jsonToEntity. The publish methods read the server settings from the
 * IUMCache entry "serverinfo" and check built paths with isInsideDir. They then either reuse an
 * existing HTML file when the caller's cache flag is set, or write fresh files plus a ".log"
 * timestamp file that the getTrans...Ts methods read back. The file methods are static
 * synchronized, so they run one at a time on the class lock.
 */
package com.galnovex.uap.um.context.util;

import com.galnovex.uap.um.controller.UmControllerException;
import com.galnovex.uap.um.ma.pubitf.IUMCache;
import com.galnovex.uap.um.ma.vo.HtmlInfoVO;
import com.galnovex.uap.um.ma.vo.PicResourceVO;
import com.galnovex.uap.um.ma.vo.ServerinfoVO;
import com.galnovex.uap.um.ma.vo.WordInfoVO;
import com.galnovex.uap.um.xt.doc2html.DocToHtmlHelper;
import com.galnovex.uap.um.xt.doc2html.DocxToHtmlHelper;
import com.galnovex.uap.ump.log.UmpLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.bs.framework.common.NCLocator;
import nc.bs.logging.Logger;
import nc.vo.pub.SuperVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制层工具类
 */
public class UmControllerUtil {

	/**
	 * Suffix of the timestamp files that createHTMLInfoToURL and createWordInfoToURL write and
	 * that getTransHTMLTs and getTransWordTs read.
	 */
	private static final String TS_FILETYPE_NAME = ".log";

	/**
	 * Entity转Json
	 * 
	 * @param entity 源对象
	 * @param data 写入的Json对象
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes" })
	public static void entityToJson(Object entity, JSONObject data) throws Exception {
		if (entity == null) { return; }

		// getMethods returns public methods, inherited ones included. Only methods declared on
		// SuperVO itself are skipped, so subclass overrides still count. Object.getClass also
		// matches the getter pattern and yields a "class" key holding the class's toString.
		Method[] methods = entity.getClass().getMethods();

		for (Method method : methods) {
			if (method.getDeclaringClass().equals(SuperVO.class)) {
				continue;
			}

			String methodName = method.getName();

			if (methodName.startsWith("get")) {
				// The first letter after "get" is lower-cased, so getUserName becomes the key
				// "userName".
				String propertyName = methodName.substring(3, 4).toLowerCase().concat(methodName.substring(4, methodName.length()));
				Class[] classes = method.getParameterTypes();
				if (classes.length > 0) {
					continue;
				}
				Object retObj = method.invoke(entity);
				Logger.info("Class:" + entity.getClass().getSimpleName() + ",Method:" + methodName + ",Type:" + method.getReturnType().getSimpleName());
				if (List.class.isAssignableFrom(method.getReturnType())) {
					if (retObj != null) {
						data.put(propertyName, convertList2JArray((List) retObj));
					} else {
						data.put(propertyName, new JSONArray());
					}
				} else if (method.getReturnType().isArray()) {
					// Arrays are copied element by element into a list so they share
					// convertList2JArray. Its null result for an empty array is replaced with an
					// empty JSONArray.
					if (retObj != null) {
						int length = java.lang.reflect.Array.getLength(retObj);
						List tempList = new ArrayList();
						for (int i = 0; i < length; i++) {
							tempList.add(java.lang.reflect.Array.get(retObj, i));
						}
						Object arro = convertList2JArray(tempList);
						data.put(propertyName, arro == null ? new JSONArray() : arro);
					} else {
						data.put(propertyName, new JSONArray());
					}
				} else {
					if (retObj != null) {
						// Calls the getter a second time and stores its toString. A null value
						// becomes "", which jsonToEntity turns back into null for non-String
						// object types.
						data.put(propertyName, method.invoke(entity).toString());
					} else {
						data.put(propertyName, "");
					}
				}
			}
		}
		// Logs the whole object at error level on every call, nested calls included.
		Logger.error(data.toString());
	}

	/**
	 * Json转Entity
	 * 
	 * @param entity 目标对象
	 * @param data 源Json对象
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes" })
	public static void jsonToEntity(Object entity, JSONObject data) throws Exception {
		if (data == null) {
			return;
		}

		// Maps primitive parameter types to wrappers so a (String) constructor can be looked up.
		// Character has no such constructor, so char setters end in NoSuchMethodException.
		Map map = new HashMap() {
			{
				put(byte.class, Byte.class);
				put(short.class, Short.class);
				put(int.class, Integer.class);
				put(long.class, Long.class);
				put(boolean.class, Boolean.class);
				put(double.class, Double.class);
				put(char.class, Character.class);
				put(float.class, Float.class);
			}
		};

		// Keys are gathered first so each setter only runs when its property is present.
		// Properties missing from the JSON keep their current values.
		List<String> keys = new ArrayList<String>();

		Iterator<String> its = data.keys();

		while (its.hasNext()) {
			keys.add(its.next());
		}

		// The entity must not be null. Its setters are found the same way as the getters in
		// entityToJson.
		Method[] methods = entity.getClass().getMethods();
		for (Method method : methods) {
			if (method.getDeclaringClass().equals(SuperVO.class)) {
				continue;
			}

			String methodName = method.getName();
			if (methodName.startsWith("set")) {
				// "setAmount" maps to the key "amount". The key must match exactly, including
				// case.
				String propertyName = methodName.substring(3, 4).toLowerCase().concat(methodName.substring(4, methodName.length()));

				if (keys.contains(propertyName)) {
					Class[] classes = method.getParameterTypes();
					// Only single-argument setters are filled.
					if (classes.length == 1) {
						Logger.info("Class:" + entity.getClass().getSimpleName() + ",Method:" + methodName + ",Type:" + classes[0].getSimpleName());
						if (List.class.isAssignableFrom(classes[0])) {
							// The list receives raw JSON values (JSONObject, String, number), not
							// entities. An empty array arrives as null.
							method.invoke(entity, convertJArray2List(data.getJSONArray(propertyName)));
						} else if (classes[0].isArray()) {
							JSONArray jarr = data.getJSONArray(propertyName);
							int length = jarr == null ? 0 : jarr.length();
							Class elementType = classes[0].getComponentType();
							// The array is typed by the setter's component type. SuperVO elements
							// are filled recursively, String elements are cast, and any other
							// element type raises an exception.
							Object array = java.lang.reflect.Array.newInstance(elementType, length);
							if (jarr != null) {
								for (int i = 0; i < length; i++) {
									if (SuperVO.class.isAssignableFrom(elementType)) {
										// Nested entity types need an accessible no-argument
										// constructor.
										Object refVo = elementType.getDeclaredConstructor().newInstance();
										jsonToEntity(refVo, jarr.getJSONObject(i));
										((Object[]) array)[i] = refVo;
									} else if (elementType.equals(String.class)) {
										((Object[]) array)[i] = (String) jarr.get(i);
									} else {
										throw new Exception(elementType + " no support.jsontoentity");
									}
								}
							}
							method.invoke(entity, array);
						} else if (classes[0].equals(Object.class)) {
							// An Object parameter receives the JSON value unconverted.
							method.invoke(entity, data.get(propertyName));
						} else {
							Class parameterType = classes[0];
							if (classes[0].isPrimitive()) {
								// 基本类型换成包装类型，以便使用其String构造器
								parameterType = (Class) map.get(classes[0]);
							}
							// Any other parameter type needs a public (String) constructor, e.g.
							// Integer("12"). Without one, NoSuchMethodException is thrown. The empty
							// string that entityToJson writes for null reads back as null.
							Object object = null;
							// Primitive and String targets are always constructed; for example,
							// "12" gives Integer("12"), which invoke unboxes for an int setter.
							// For a primitive, an empty string fails with NumberFormatException.
							// Other types skip construction on "" and receive null.
							if (classes[0].isPrimitive() || parameterType.equals(String.class) || !"".equals(data.getString(propertyName))) {
								Constructor constructor = parameterType.getConstructor(new Class[] { java.lang.String.class });
								object = constructor.newInstance(new Object[] { data.getString(propertyName) });
							}
							method.invoke(entity, object);
						}
					}
				}
			}
		}
	}

	public static JSONArray convertList2JArray(final List list) throws Exception {
		// Null or empty input gives null, not an empty array. Callers must handle that.
		if (list == null || list.size() == 0) { return null; }
		JSONArray array = new JSONArray();
		for (Object obj : list) {
			JSONObject tempJson = new JSONObject();
			// SuperVO elements become nested JSON objects; everything else becomes its toString.
			if (obj instanceof SuperVO) {
				entityToJson(obj, tempJson);
				array.put(tempJson);
			} else {
				array.put(obj.toString());
			}
		}
		return array;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List convertJArray2List(final JSONArray array) throws JSONException {
		// Mirrors convertList2JArray: null or empty gives null, and elements stay as raw JSON
		// values.
		if (array == null || array.length() == 0) { return null; }
		List list = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.get(i));
		}
		return list;
	}

	public static synchronized String getTransWordTs(String userid, WordInfoVO wordInfoVO) {
		// Reads the file <webPath>/xtinfo/<userid>/<id>/<id>.log written by createWordInfoToURL.
		// It returns "" when the settings are missing, the VO is null, the path leaves xtinfo, or
		// the read fails.
		IUMCache umCache = NCLocator.getInstance().lookup(IUMCache.class);
		ServerinfoVO serverinfoVO = (ServerinfoVO) umCache.getObject("serverinfo");
		if (serverinfoVO == null || serverinfoVO.getWebPath() == null || "".equalsIgnoreCase(serverinfoVO.getWebPath())) {
			return "";
		}

		String webPath = serverinfoVO.getWebPath();
		if (webPath == null || "".equalsIgnoreCase(webPath)) {
			return "";
		}

		if (wordInfoVO != null) {

			String id = wordInfoVO.getId();
			String filePath = webPath + File.separator + "xtinfo" + File.separator + userid + File.separator + id + File.separator;
			// filePath already ends in a separator, so the path holds a doubled one.
			// Canonicalisation in isInsideDir folds it.
			File timeFile = new File(filePath + File.separator + id + TS_FILETYPE_NAME);
			File userDir = new File(webPath + File.separator + "xtinfo" + File.separator + userid);
			// A userid such as "../other" canonicalises outside xtinfo and is refused before any
			// read.
			if (!isInsideDir(new File(webPath + File.separator + "xtinfo"), userDir) || !isInsideDir(userDir, timeFile)) {
				return "";
			}
			try {
				return UmFileUtil.readFile(timeFile);
			} catch (IOException e) {
				UmpLogger.error("getTransWordTs error:" + e.getMessage());
			}
		}
		return "";
	}

	public static synchronized String getTransHTMLTs(String userid, HtmlInfoVO htmlInfoVO) {

		// Reads <webPath>/xtinfo/<userid>/<getDesName(htmlName)>.log, the same name that
		// createHTMLInfoToURL writes.
		IUMCache umCache = NCLocator.getInstance().lookup(IUMCache.class);
		ServerinfoVO serverinfoVO = (ServerinfoVO) umCache.getObject("serverinfo");
		if (serverinfoVO == null || serverinfoVO.getWebPath() == null || "".equalsIgnoreCase(serverinfoVO.getWebPath())) {
			return "";
		}

		String webPath = serverinfoVO.getWebPath();

		if (htmlInfoVO != null) {

			String infohtmlname = htmlInfoVO.getHtmlName();
			String infoPath = webPath + File.separator + "xtinfo" + File.separator + userid;
			File timeFile = new File(infoPath + File.separator + UmFileUtil.getDesName(infohtmlname) + TS_FILETYPE_NAME);
			File infoDir = new File(infoPath);
			if (!isInsideDir(new File(webPath + File.separator + "xtinfo"), infoDir) || !isInsideDir(infoDir, timeFile)) {
				return "";
			}

			try {
				return UmFileUtil.readFile(timeFile);
			} catch (IOException e) {
				UmpLogger.error("getTransHTMLTs error:" + e.getMessage());
			}

		}

		return "";
	}

	/**
	 * 
	 * @param userid 用户id
	 * @param htmlInfoVO HTML信息
	 * @return {"resultcode":"1","resultmsg":"获取文件成功！","url":"..."}
	 */
	public static synchronized String transHTMLInfoToURL(String userid, HtmlInfoVO htmlInfoVO) {

		// Returns resultcode "0" for missing settings, a null VO or a path outside xtinfo. It
		// returns "1" with a download URL otherwise. Failures while serving or writing are wrapped
		// in UmControllerException.
		IUMCache umCache = NCLocator.getInstance().lookup(IUMCache.class);
		ServerinfoVO serverinfoVO = (ServerinfoVO) umCache.getObject("serverinfo");
		if (serverinfoVO == null || serverinfoVO.getWebPath() == null || "".equalsIgnoreCase(serverinfoVO.getWebPath())) {
			return "{\"resultcode\":\"0\",\"resultmsg\":\"获取文件异常！\",\"url\":\"\"}";
		}

		String webPath = serverinfoVO.getWebPath();
		String downloadUrl = serverinfoVO.getDownloadUrl();

		if (htmlInfoVO != null) {

			String infohtmlname = htmlInfoVO.getHtmlName();

			String infoPath = webPath + File.separator + "xtinfo" + File.separator + userid;
			File infoFile = new File(infoPath);
			if (!isInsideDir(new File(webPath + File.separator + "xtinfo"), infoFile)) {
				return "{\"resultcode\":\"0\",\"resultmsg\":\"获取文件错误！\",\"url\":\"\"}";
			}

			if (!infoFile.exists()) {
				// The user folder is created up front so createHTMLInfoToURL can write into it.
				infoFile.mkdirs();
			}

			try {
				File htmlFile = new File(infoPath + File.separator + infohtmlname);
				if (!isInsideDir(infoFile, htmlFile)) {
					return "{\"resultcode\":\"0\",\"resultmsg\":\"获取文件错误！\",\"url\":\"\"}";
				}
				boolean fromCacheFlag = htmlInfoVO.isFromCacheFlag();
				// Reuses the stored page only when the caller asks for it and the path is an
				// existing regular file. Otherwise every file is rewritten.
				if (fromCacheFlag && htmlFile.exists() && htmlFile.isFile()) {

					String url = downloadUrl + "/" + "xtinfo" + "/" + userid + "/" + infohtmlname;
					// The whole URL is form-encoded, so its ":" and "/" come out as %3A and %2F.
					// The receiver must decode it.
					return "{\"resultcode\":\"1\",\"resultmsg\":\"MA Cache获取文件成功！\",\"url\":\"" + URLEncoder.encode(url, "utf-8") + "\"}";

				} else {
					return createHTMLInfoToURL(userid, htmlInfoVO, downloadUrl, infoPath, htmlFile);
				}
			} catch (Exception e) {
				throw new UmControllerException("UmControllerException: transHTMLInfoToURL exception", e);
			}
		}

		return "{\"resultcode\":\"0\",\"resultmsg\":\"获取文件错误！\",\"url\":\"\"}";

	}

	/**
	 * Writes the HTML bytes, then rebuilds the resource folder from the resource list, then
	 * records a timestamp. Each target path is checked against the user folder first.
	 */
	private synchronized static String createHTMLInfoToURL(String userid, HtmlInfoVO htmlInfoVO, String downloadUrl, String infoPath, File htmlFile)
			throws FileNotFoundException, IOException, UnsupportedEncodingException {
		byte[] infohtmlfile = htmlInfoVO.getHtmlFile();
		String infohtmlname = htmlInfoVO.getHtmlName();

		File infoDir = new File(infoPath);
		if (!isInsideDir(infoDir, htmlFile)) {
			throw new IOException("Invalid html file path: " + infohtmlname);
		}

		// The page file is marked for removal when the JVM exits normally.
		htmlFile.deleteOnExit();
		FileOutputStream fos = new FileOutputStream(htmlFile);
		try {
			fos.write(infohtmlfile);
		} finally {
			fos.flush();
			fos.close();
			fos = null;
		}

		String resoucedir = htmlInfoVO.getResouceDir();
		String resoucepath = infoPath + File.separator + resoucedir;
		File resouceDirFile = new File(resoucepath);
		if (!isInsideDir(infoDir, resouceDirFile)) {
			throw new IOException("Invalid resource directory: " + resoucedir);
		}

		// The resource folder is passed to UmFileUtil.delAllFiles, then recreated so the writes
		// below have a folder.
		UmFileUtil.delAllFiles(resoucepath);

		new File(resoucepath).mkdirs();

		List<PicResourceVO> resourcelist = htmlInfoVO.getResourceList();
		// The resource list must be non-null. Each name is checked so it cannot leave the resource
		// folder.
		for (PicResourceVO tempVO : resourcelist) {
			String resourcename = tempVO.getResourceName();
			byte[] resourcefile = (byte[]) tempVO.getResourceFile();

			File resourceFileTarget = new File(resoucepath + File.separator + resourcename);
			if (!isInsideDir(resouceDirFile, resourceFileTarget)) {
				throw new IOException("Invalid resource name: " + resourcename);
			}

			FileOutputStream tempFos = null;
			try {
				tempFos = new java.io.FileOutputStream(resourceFileTarget);
				tempFos.write(resourcefile);

			} finally {
				tempFos.flush();
				tempFos.close();
				tempFos = null;
			}

		}

		// A timestamp failure is only logged. The URL is still returned, and getTransHTMLTs then
		// returns an older value or "".
		try {
			if (!isInsideDir(infoDir, new File(infoPath + File.separator + UmFileUtil.getDesName(infohtmlname) + TS_FILETYPE_NAME))) {
				throw new IOException("Invalid time file name: " + infohtmlname);
			}
			UmFileUtil.writeFile(getCurrentTime().getBytes(), infoPath, UmFileUtil.getDesName(infohtmlname) + TS_FILETYPE_NAME);
		} catch (Exception e2) {
			UmpLogger.error("createHTMLInfoToURL error:" + e2.getMessage());
		}

		String url = downloadUrl + "/" + "xtinfo" + "/" + userid + "/" + infohtmlname;
		return "{\"resultcode\":\"1\",\"resultmsg\":\"获取文件成功！\",\"url\":\"" + URLEncoder.encode(url, "utf-8") + "\"}";
	}

	/**
	 * 
	 * @param userid 用户id
	 * @param wordInfoVO Word信息
	 * @return {"resultcode":"1","resultmsg":"获取文件成功！","url":"..."}
	 */
	public static synchronized String transWordInfoToURL(String userid, WordInfoVO wordInfoVO) {
		// Same result codes as transHTMLInfoToURL, but the page lives at
		// <webPath>/xtinfo/<userid>/<id>/<id>.html.
		IUMCache umCache = NCLocator.getInstance().lookup(IUMCache.class);
		ServerinfoVO serverinfoVO = (ServerinfoVO) umCache.getObject("serverinfo");
		if (serverinfoVO == null || serverinfoVO.getWebPath() == null || "".equalsIgnoreCase(serverinfoVO.getWebPath())) {
			return "{\"resultcode\":\"0\",\"resultmsg\":\"获取文件异常！\",\"url\":\"\"}";
		}

		String webPath = serverinfoVO.getWebPath();
		String downloadUrl = serverinfoVO.getDownloadUrl();

		if (webPath == null || "".equalsIgnoreCase(webPath)) {
			return "{\"resultcode\":\"0\",\"resultmsg\":\"获取文件异常！\",\"url\":\"\"}";
		}

		if (wordInfoVO != null) {

			String id = wordInfoVO.getId();
			String filePath = webPath + File.separator + "xtinfo" + File.separator + userid + File.separator + id + File.separator;
			File userDir = new File(webPath + File.separator + "xtinfo" + File.separator + userid);
			// Checks three levels: the user folder inside xtinfo, the id folder inside the user
			// folder, and the page inside the id folder. An id of ".." fails the second check.
			if (!isInsideDir(new File(webPath + File.separator + "xtinfo"), userDir) || !isInsideDir(userDir, new File(filePath))
					|| !isInsideDir(new File(filePath), new File(filePath + id + ".html"))) {
				return "{\"resultcode\":\"0\",\"resultmsg\":\"获取文件失败！\",\"url\":\"\"}";
			}

			try {
				boolean fromCacheFlag = wordInfoVO.isFromCacheFlag();
				File htmlFile = new File(filePath + id + ".html");
				// Cached pages are served only when the flag is set and <id>.html exists as a
				// regular file.
				if (fromCacheFlag && htmlFile.exists() && htmlFile.isFile()) {

					String url = downloadUrl + "/" + "xtinfo" + "/" + userid + "/" + id + "/" + id + ".html";
					return "{\"resultcode\":\"1\",\"resultmsg\":\"MA Cache获取文件成功！\",\"url\":\"" + URLEncoder.encode(url, "utf-8") + "\"}";
				} else {
					return createWordInfoToURL(userid, downloadUrl, wordInfoVO, filePath);
				}

			} catch (Exception e) {
				throw new UmControllerException("UmControllerException: transWordInfoToURL exception", e);
			}
		}

		return "{\"resultcode\":\"0\",\"resultmsg\":\"获取文件失败！\",\"url\":\"\"}";
	}

	/**
	 * Converts the uploaded document into filePath, then writes <id>.log. The returned URL points
	 * at <id>.html in the id folder.
	 */
	private synchronized static String createWordInfoToURL(String userid, String downloadUrl, WordInfoVO wordInfoVO, String filePath) throws Exception,
			UnsupportedEncodingException {
		byte[] content = wordInfoVO.getContent();
		String contentname = wordInfoVO.getContentName();
		String id = wordInfoVO.getId();

		String fileType = UmFileUtil.getFileType(contentname);
		// Only a "docx" extension (any case) uses the docx converter. Every other extension goes
		// to DocToHtmlHelper.
		if ("docx".equalsIgnoreCase(fileType)) {
			DocxToHtmlHelper docxHelper = new DocxToHtmlHelper();
			docxHelper.docx2html(content, filePath, id, contentname);
		} else {
			DocToHtmlHelper docHelper = new DocToHtmlHelper();
			docHelper.doc2html(content, filePath, id, contentname);
		}

		try {
			// A timestamp write failure is logged but does not stop the URL from being returned.
			UmFileUtil.writeFile(getCurrentTime().getBytes(), filePath, id + TS_FILETYPE_NAME);
		} catch (Exception e2) {
			UmpLogger.error("createWordInfoToURL error:" + e2.getMessage());
		}

		String url = downloadUrl + "/" + "xtinfo" + "/" + userid + "/" + id + "/" + id + ".html";
		return "{\"resultcode\":\"1\",\"resultmsg\":\"获取文件成功！\",\"url\":\"" + URLEncoder.encode(url, "utf-8") + "\"}";
	}

	/**
	 * Compares canonical paths, so ".." parts and links are resolved first. The trailing separator
	 * stops "/w/xtinfo2" from counting as inside "/w/xtinfo". An IOException answers false, so
	 * callers refuse the path.
	 */
	private static boolean isInsideDir(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.equals(basePath) || targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private synchronized static String getCurrentTime() {
		// A new formatter is made on each call and uses the JVM's default time zone. The pattern
		// is the same "yyyy-MM-dd HH:mm:ss" text stored in the .log files.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		return df.format(new Date());// new Date()为获取当前系统时间
	}
}
