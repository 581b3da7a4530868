/*
 * Loads filter definitions for each application from MA_HOME/configure/<appid>/mafilter.xml and
 * caches them in four static maps keyed by appid. Two maps hold app-level request and response
 * filter lists, and two hold service-level request and response filters grouped by serviceid. Each
 * public getter checks its own cache, falls back to the "default" entry for a null or empty appid,
 * and otherwise parses the file, keeps only its own part of the result and stores it. All methods
 * are static synchronized on the class, so the check-then-put on the caches is atomic, and callers
 * share the cached list and map instances.
 */
package com.galnovex.uap.um.filter;

import com.galnovex.uap.ump.util.MAHomeFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * The Class MaFilterFactory.
 */
public class MaFilterFactory {

	/**
	 * Keys of the map returned by parseFilterXML; each getter reads exactly one of these four.
	 */
	public static final String SERVICE_KEY_REQFILTER = "servreqfilter";

	public static final String SERVICE_KEY_RESFILTER = "servresfilter";

	public static final String APP_KEY_REQFILTER = "appreqfilter";

	public static final String APP_KEY_RESFILTER = "appresfilter";

	/**
	 * Directory under MA_HOME that holds one subdirectory per appid.
	 */
	public static final String CONFIGURE_DIR = "configure";

	/** The req filter map. */
	private static Map<String, Map<String, List<MaFilterMeta>>> servReqFilterMap = new HashMap<String, Map<String, List<MaFilterMeta>>>();

	/** The res filter map. */
	private static Map<String, Map<String, List<MaFilterMeta>>> servResFilterMap = new HashMap<String, Map<String, List<MaFilterMeta>>>();

	/** The app req filter list. */
	private static Map<String, List<MaFilterMeta>> appReqFilterMap = new HashMap<String, List<MaFilterMeta>>();

	/** The res filter list. */
	private static Map<String, List<MaFilterMeta>> appResFilterMap = new HashMap<String, List<MaFilterMeta>>();

	/** The Constant MA_FILTER_XML. */
	private static final String MA_FILTER_XML = "mafilter.xml";

	/** The Constant DEFAULT_APPID. */
	private static final String DEFAULT_APPID = "default";

	/**
	 * Instantiates a new MaFilter factory.
	 */
	private MaFilterFactory() {

	}

	/**
	 * Gets the app req filter list.
	 *
	 * @param appid
	 *            the appid
	 *
	 * @return the app req filter list
	 */
	public static synchronized List<MaFilterMeta> getAppReqFilterList(String appid) {
		// A cached entry is returned even when its value is null, so an appid whose file was
		// missing is not looked up again.
		if (appid != null && appReqFilterMap.containsKey(appid)) {
			return appReqFilterMap.get(appid);
		}

		// The default entry exists only after some call has asked for appid "default" and gone
		// through the parse branch below.
		if (appid == null || "".equalsIgnoreCase(appid)) {
			return appReqFilterMap.get(DEFAULT_APPID);
		} else {
			// The whole file is parsed but only the app request list is kept; the other getters
			// parse the same file again for their own part. When the file is absent, the empty
			// result map gives null here, and that null is cached.
			List<MaFilterMeta> reqList = (List<MaFilterMeta>) parseFilterXML(appid).get(APP_KEY_REQFILTER);
			appReqFilterMap.put(appid, reqList);
			return reqList;
		}
	}

	/**
	 * Gets the app res filter list.
	 *
	 * @param appid
	 *            the appid
	 *
	 * @return the app res filter list
	 */
	public static synchronized List<MaFilterMeta> getAppResFilterList(String appid) {

		if (appid != null && appResFilterMap.containsKey(appid)) {
			return appResFilterMap.get(appid);
		}

		if (appid == null || "".equalsIgnoreCase(appid)) {
			return appResFilterMap.get(DEFAULT_APPID);
		} else {
			List<MaFilterMeta> resList = (List<MaFilterMeta>) parseFilterXML(appid).get(APP_KEY_RESFILTER);
			appResFilterMap.put(appid, resList);
			return resList;
		}
	}

	/**
	 * Gets the req filter map.
	 *
	 * @param appid
	 *            the appid
	 *
	 * @return the req filter map
	 */
	public static synchronized Map<String, List<MaFilterMeta>> getSerReqFilterMap(String appid) {
		if (appid != null && servReqFilterMap.containsKey(appid)) {
			return servReqFilterMap.get(appid);
		}
		if (appid == null || "".equalsIgnoreCase(appid)) {
			return servReqFilterMap.get(DEFAULT_APPID);
		} else {
			// Service request filters map each serviceid to the filters for that service, in
			// document order.
			Map<String, List<MaFilterMeta>> reqMap = (Map<String, List<MaFilterMeta>>) parseFilterXML(appid).get(
					SERVICE_KEY_REQFILTER);
			servReqFilterMap.put(appid, reqMap);
			return reqMap;
		}

	}

	/**
	 * Gets the res filter map.
	 *
	 * @param appid
	 *            the appid
	 *
	 * @return the res filter map
	 */
	public static synchronized Map<String, List<MaFilterMeta>> getSerResFilterMap(String appid) {
		if (appid != null && servResFilterMap.containsKey(appid)) {
			return servResFilterMap.get(appid);
		}
		if (appid == null || "".equalsIgnoreCase(appid)) {
			return servResFilterMap.get(DEFAULT_APPID);
		} else {
			Map<String, List<MaFilterMeta>> resMap = (Map<String, List<MaFilterMeta>>) parseFilterXML(appid).get(
					SERVICE_KEY_RESFILTER);
			servResFilterMap.put(appid, resMap);
			return resMap;
		}
	}

	/**
	 * Parses the filter xml.
	 *
	 * @param appid
	 *            the appid
	 *
	 * @return the map
	 */
	private static synchronized Map<String, Object> parseFilterXML(String appid) {
		// 取得拦截器
		String filterPath = MAHomeFactory.MA_HOME + File.separator + CONFIGURE_DIR + File.separator + appid
				+ File.separator + MA_FILTER_XML;
		// Stays empty when the path does not exist or is not a regular file, so every key lookup
		// on it yields null.
		Map<String, Object> retMap = new HashMap<String, Object>();
		File filterFile = new File(filterPath);
		if (filterFile.exists() && filterFile.isFile()) {
			SAXReader saxReader;
			try {
				saxReader = new SAXReader();
				// 禁止解析外部实体
				saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// Also keeps the parser from fetching an external DTD while reading.
				saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				Document doc = saxReader.read(new File(filterPath));
				// Each XPath query picks the filter elements of one of the four sections. A
				// missing section yields an empty node list, and so an empty result list or map.
				List appReqFilterList = doc.selectNodes("//mafilter/app-request-filter/filter");
				List<MaFilterMeta> appReqList = convertAppElements(appReqFilterList);

				List serReqFilterList = doc.selectNodes("//mafilter/request-filter/filter");
				Map<String, List<MaFilterMeta>> serReqMap = convertSerElements(serReqFilterList);

				List appResFilterList = doc.selectNodes("//mafilter/app-response-filter/filter");
				List<MaFilterMeta> appResList = convertAppElements(appResFilterList);

				List serResFilterList = doc.selectNodes("//mafilter/response-filter/filter");
				Map<String, List<MaFilterMeta>> serResMap = convertSerElements(serResFilterList);
				retMap.put(APP_KEY_REQFILTER, appReqList);
				retMap.put(APP_KEY_RESFILTER, appResList);
				retMap.put(SERVICE_KEY_REQFILTER, serReqMap);
				retMap.put(SERVICE_KEY_RESFILTER, serResMap);

			} catch (DocumentException e) {
				// Parse and feature-setting failures are rethrown as the unchecked
				// MaFilterException, so they reach the getter's caller and nothing is cached for
				// that appid.
				throw new MaFilterException(e);
			} catch (SAXException e) {
				throw new MaFilterException(e);
			}
		}
		return retMap;
	}

	/**
	 * Convert ser elements.
	 *
	 * @param elements
	 *            the elements
	 *
	 * @return the map
	 */
	private static synchronized Map<String, List<MaFilterMeta>> convertSerElements(List<Node> elements) {
		Map<String, List<MaFilterMeta>> retMap = new HashMap<String, List<MaFilterMeta>>();
		for (Iterator iter = elements.iterator(); iter.hasNext();) {
			// The cast holds because the XPath selects only filter elements.
			Element element = (Element) iter.next();
			MaFilterMeta meta = new MaFilterMeta();
			meta.setId(element.attributeValue("id"));
			String serviceId = element.attributeValue("serviceid");
			// Without a serviceid attribute, the meta keeps no serviceId and is grouped under a
			// null key, which HashMap allows.
			if (serviceId != null) {
				meta.setServiceId(serviceId);
			}
			meta.setClassName(element.attributeValue("class"));
			// Example: filters with serviceid s1, s1, s2 give {s1=[first, second], s2=[third]}.
			if (retMap.containsKey(serviceId)) {
				retMap.get(serviceId).add(meta);
			} else {
				List<MaFilterMeta> maFilterMetas = new ArrayList<MaFilterMeta>();
				maFilterMetas.add(meta);
				retMap.put(serviceId, maFilterMetas);
			}
		}
		return retMap;
	}

	/**
	 * Convert app elements.
	 *
	 * @param elements
	 *            the elements
	 *
	 * @return the list
	 */
	private static synchronized List<MaFilterMeta> convertAppElements(List<Node> elements) {
		// App filters keep only id and class, in document order; any serviceid attribute is
		// ignored.
		List<MaFilterMeta> retList = new ArrayList<MaFilterMeta>();
		for (Iterator iter = elements.iterator(); iter.hasNext();) {
			Element element = (Element) iter.next();
			MaFilterMeta meta = new MaFilterMeta();
			meta.setId(element.attributeValue("id"));
			meta.setClassName(element.attributeValue("class"));
			retList.add(meta);
		}
		return retList;
	}
}
