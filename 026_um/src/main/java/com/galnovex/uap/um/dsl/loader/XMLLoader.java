/*
 * Converts a dom4j element tree into a UNode tree, substituting "@{name}" placeholders in
 * attribute values from a parameter map. Each element becomes a node named by its qualified name,
 * with its attributes, text with line breaks removed, and child nodes in document order, built
 * recursively.
 */
package com.galnovex.uap.um.dsl.loader;

import com.galnovex.uap.um.dsl.core.UNode;
import com.galnovex.uap.um.dsl.exception.TemplateLoaderException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 
 * @title XMLLoader
 * @description 读取的xml文件到template
 */
class XMLLoader extends TemplateLoader {
	public XMLLoader(){
		
	}

	/**
	 * Empty unless non-null parameters are passed, so substitution is skipped by default.
	 */
	private Map<String,String> mParams = new HashMap<String, String>();
	public XMLLoader(Map<String,String> params){
		if(params != null){
			mParams = params;
		}
	}
	
	@Override
	public UNode load(Document doc) throws TemplateLoaderException {
		Element root = doc.getRootElement();
		return convertTo(root);
	}
	
	private UNode convertTo(Element element) throws TemplateLoaderException{
		UNode result = getNewNode(element.getQualifiedName());
		@SuppressWarnings("unchecked")
		Iterator<Attribute> attributes = element.attributeIterator();
		while(attributes.hasNext()){
			Attribute attr = attributes.next();
			String text = attr.getText();
			result.addAttribute(attr.getName(), findVar(text));
		}
		result.setContent(trim(element.getText().replaceAll("\n", "").replaceAll("\r","")));
		@SuppressWarnings("unchecked")
		Iterator<Element> elements = element.elementIterator();
		while(elements.hasNext()){
			UNode child = convertTo(elements.next());
			result.addChilds(child);
		}
		
		return result;
	}
	

	/**
	 * Matches "@{" then one or more characters other than "#", "{" and "}", then "}".
	 */
	final static protected Pattern pExpr = Pattern.compile("\\@{1}\\{{1}[^#{}]+\\}{1}");
	/**
	 * Replaces every occurrence of each placeholder and matches again from the start, so
	 * placeholders inside a substituted value are also expanded, up to 100 passes. Example:
	 * "@{user}/x" with user=bob gives "bob/x"; an unknown or null-valued name becomes "".
	 */
	private String findVar(String text){
		if(mParams == null || mParams.size() < 1){
			return text;
		}
		Matcher matcher = pExpr.matcher(text);
		int index = 0;
		while (matcher.find() && index < 100) {
			index ++;
			String key = matcher.group();
			
			String name = key.substring(2,key.length() - 1);
			String value = "";
			if(mParams.containsKey(name)){
				value = mParams.get(name);
				if(value == null){
					value = "";
				}
			}
			text = text.replace(key, value);
			matcher = pExpr.matcher(text);
		}
		return text;
	}

	private String trim(String value){
		String r = value;
		while(r.startsWith("\n")){
			r = r.substring(1);
		}
		return r;
	}
}
