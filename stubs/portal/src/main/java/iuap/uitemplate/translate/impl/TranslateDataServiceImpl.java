package iuap.uitemplate.translate.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import iuap.uitemplate.translate.ITranslateDataService;

/**
 * Stand-in for the UI-template translator: binds the head data (JSON) onto the named class, and renders an entity as
 * {"template": ..., "head": entity}. Registered as bean "TranslateDataServiceImpl" in the Spring XML.
 */
public class TranslateDataServiceImpl implements ITranslateDataService {
	public Object translateJSONToEntityByTemplateAndJsonData(String templateInfo, String headData, String className) {
		try {
			return JSON.parseObject(headData, Class.forName(className));
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("unknown class " + className, e);
		}
	}
	public Object translateEntityToJSONByTemplate(String templateInfo, Object entity) {
		JSONObject o = new JSONObject();
		o.put("template", templateInfo);
		o.put("head", JSON.toJSON(entity));
		return o;
	}
}
