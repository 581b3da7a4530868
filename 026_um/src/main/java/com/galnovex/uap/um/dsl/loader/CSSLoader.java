/*
 * Turns CSS text into a tree of UNode rules and registers rules in the shared ICssContainer.
 * Comments are removed first, then each "selectors{declarations}" block is cut out, and convert
 * makes one node per comma-separated selector, all given the same parsed attribute collection. The
 * stream loader strips a leading "." before registering, loadFromString registers names as
 * written, and loadFromString2 also merges attributes from a base rule named after a colon. The
 * container must be non-null for any rule that gets registered.
 */
package com.galnovex.uap.um.dsl.loader;

import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.dsl.ICssContainer;
import com.galnovex.uap.um.dsl.core.CoreBase;
import com.galnovex.uap.um.dsl.core.UAttribute;
import com.galnovex.uap.um.dsl.core.UAttributeCollection;
import com.galnovex.uap.um.dsl.core.UNode;
import com.galnovex.uap.um.dsl.core.UNodeCollection;
import com.galnovex.uap.um.dsl.exception.TemplateLoaderException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;

/**
 * 
 * @title： CSSLoader
 * @desc ：读取css文件到template
 */
class CSSLoader extends TemplateLoader{
	
	/**
	 * Shared registry that receives the parsed rules; supplied by the caller and required by every
	 * registering path.
	 */
	private ICssContainer ctx = null;
	
	/**
	 * 构造函数
	 * @param container 读取完成的css确认的容器
	 */
	public CSSLoader(ICssContainer container){
		ctx = container;
	}

	@Override
	public UNode load(InputStream inputStream) throws IOException,
			TemplateLoaderException {
		UNode result = getNewNode("CSS");
		
		// Lines are joined with no separator, so declarations split over lines still parse, as
		// long as no token spans a line break.
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		String s = "";
		StringBuffer buff = new StringBuffer();
		while ((s = reader.readLine()) != null) {
			buff.append(s);
		}
		reader.close();
		int index = -1;
		String name = "";
		String attribute = "";
		String content = removeCommits(buff.toString());
		
		// Stops when no "{" is left or one sits at position 0, since a rule needs a non-empty
		// selector before it. Example: "p,.x{color:red}" gives name "p,.x" and attribute
		// "{color:red}".
		while ((index = content.indexOf("{"))>0) {
			name = content.substring(0,index);
			content = content.substring(index);
			int end = content.indexOf("}");
			if(end < 0){
				throw new TemplateLoaderException("CSS文件异常,{}不匹配");
			}
			
			attribute = content.substring(0,end + 1);
			content = content.substring(end + 1);
			UNodeCollection child = convert(name.trim(),attribute.trim());
			result.addChilds(child);
			for(UNode item : child){
				// Only class selectors are registered, under their name without the dot, so ".x"
				// is stored as "x".
				if(item.getName().startsWith(".")){
					item.setName(item.getName().substring(1));
					ctx.addRefCss(item);
				}
			}
		}
		return result;
	}

	@Override
	public UNode load(File file) throws IOException, TemplateLoaderException {
		return load(new FileInputStream(file));
	}
	
	/**
	 * Matches a rule header: a "#" or "." plus non-space characters, optional newlines and spaces,
	 * then "{", as in ".a {".
	 */
	protected final static Pattern pExpr = Pattern.compile("[\\#\\.]{1}[\\S]+[\\n]*[ ]*\\{{1}");
	@Override
	public UNode loadFromString(String expr) throws IOException,
			TemplateLoaderException {
		UNode result = getNewNode("CSS");
		String content = "";
		String key = "";
		Matcher matcher = pExpr.matcher(expr);
		int index = -1;
		String lastKey = "";
		int count = 0;
		// Each match closes the previous rule, whose text runs from its header up to the current
		// header; the count caps how many headers are processed.
		while (matcher.find() && count < 1092) {
			count++;
			key = matcher.group();
			if(index < 0){
				index = matcher.start();
			}else{
				content = expr.substring(index,matcher.start());
				parserCss(lastKey,content);
				index = matcher.start();
			}
			lastKey = key;
		}
		
		// Returns null when no header matched.
		if(index < 0){
			return null;
		}
		
		// The last rule extends to the end of the input.
		content = expr.substring(index);
		parserCss(key,content);
		return result;
	}
	
	/**
	 * Content begins with its own header, so the declarations are the text between the header's
	 * length and the last "}". Example: content ".a {x:1}" with key ".a {" gives tag ".a" and
	 * attribute "x:1".
	 */
	private void parserCss(String key,String content) throws TemplateLoaderException{
		if(Common.isEmpty(key) || Common.isEmpty(content)){
			return;
		}
		
		if(!key.endsWith("{")){
			return;
		}
		
		String tag = key.substring(0,key.length() - 1).trim();
		int pos = content.lastIndexOf("}");
		
		if(pos <= 0){
			return;
		}

		String attribute = content.substring(key.length(), pos).trim();
		beginToParser(tag, attribute);
	}
	
	/**
	 * Every selector node is registered with its "#" or "." prefix kept.
	 */
	private void beginToParser(String tag,String attribute) throws TemplateLoaderException{
		UNodeCollection nodes = convert(tag, attribute);
		for(UNode item : nodes){
			ctx.addRefCss(item);
			System.out.println(item);
		}
	}
	
	
	/**
	 * Parses like the stream loader, but a selector "name:base" is renamed to "name" after the
	 * attributes of any registered rule "base", "#base" or ".base" are merged into it; rules must
	 * therefore be registered before the ones that refer to them.
	 */
	public UNode loadFromString2(String source) throws IOException,
			TemplateLoaderException {
		UNode result = getNewNode("CSS");
		
		int index = -1;
		String name = "";
		String attribute = "";
		String content = removeCommits(source);
		
		while ((index = content.indexOf("{"))>0) {
			name = content.substring(0,index);
			content = content.substring(index);
			int end = content.indexOf("}");
			if(end < 0){
				throw new TemplateLoaderException("CSS文件异常,{}不匹配");
			}
			
			attribute = content.substring(0,end + 1);
			content = content.substring(end + 1);
			UNodeCollection child = convert(name.trim(),attribute.trim());
			result.addChilds(child);
			
			String parent = "";
			String n = "";
			UNode ext = null;
			for(UNode item : child){
				n = item.getName();
				int pos = n.indexOf(":");
				if(pos > 0){
					parent = n.substring(pos + 1);
					n = n.substring(0,pos);
					
					/*this is for m-arg1:m-arg2:m-arg3:.default{}
					 * this css is undefine,m-arg2 & m-arg3 maybe .default or #default
					 */
					ext = ctx.getRefCss(parent);
					if(ext != null){
						CoreBase.mergeAttribute(item,ext);
					}
					ext = ctx.getRefCss("#" + parent);
					if(ext != null){
						CoreBase.mergeAttribute(item,ext);
					}
					ext = ctx.getRefCss("." + parent);
					if(ext != null){
						CoreBase.mergeAttribute(item,ext);
					}
				}
				item.setName(n);
				ctx.addRefCss(item);
			}
		}
		return result;
	}
	
	private String removeCommits(String content) throws TemplateLoaderException{
		int index = -1;
		while ((index = content.indexOf("/*")) >= 0) {
			int end = content.indexOf("*/");
			if(end < index + 1){
				throw new TemplateLoaderException("没有找到匹配的*/，位置在" + String.valueOf(index));
			}
			String before = content.substring(0,index);
			String after = content.substring(end + 2);
			content = before + after;
 		}
		return content;
	}
	
	/**
	 * One node per comma-separated selector, all given the same attribute collection.
	 */
	private UNodeCollection convert(String name,String attribute) throws TemplateLoaderException{
		UNodeCollection result = new UNodeCollection();
		String[] selector = name.split(",");
		UAttributeCollection attrs = convertAttribute(attribute);
		for(String s : selector){
			UNode node = convertSelector(s);
			node.setAttributes(attrs);
			result.add(node);
		}
		
		return result;
	}
	
	private UNode convertSelector(String selector){
		return getNewNode(selector.trim());
	}
	
	/**
	 * Text of two characters or fewer, such as "{}", yields no attributes; braces are removed only
	 * when the text ends with "}". Example: "{color:'red';width:10}" gives color=red and width=10,
	 * with quotes stripped.
	 */
	private UAttributeCollection convertAttribute(String attribute) throws TemplateLoaderException{
		UAttributeCollection result = new UAttributeCollection();

		if(attribute.length() <= 2){
			return result;
		}
		String c = attribute;
		if(c.endsWith("}")){
			c = c.substring(1,c.length() - 1);
		}
		
		String[] sattrs = c.split(";");
		for(String attr : sattrs){
			if(attr.trim().isEmpty()){
				continue;
			}
			UAttribute r = null;
			// Splits at the first colon, so a value may itself contain colons.
			int pos = attr.indexOf(":");
			if(pos <= 0){
				throw new TemplateLoaderException("css属性" + attr + "格式异常");
			}
			
			String tag = attr.substring(0,pos).trim();
			String value = attr.substring(pos + 1).trim();
			if(tag.isEmpty()){
				throw new TemplateLoaderException("css属性" + attr + "的属性名为空");
			}
			boolean isString = (value.length() >=2 && value.startsWith("'") && value.endsWith("'")) || (value.length() >=2 && value.startsWith("\"") && value.endsWith("\""));
			if(isString){
				value = value.substring(1,value.length() - 1);
			}
			r = getAttribute(tag,value);
			if(r != null){
				result.add(r);
			}
		}
		
		return result;
	}
	
	private UAttribute getAttribute(String tag,String value) throws TemplateLoaderException{
		return new UAttribute(tag,value);
	}

	/**
	 * CSS cannot be read from an XML document, so this always fails.
	 */
	@Override
	public UNode load(Document doc) throws IOException, TemplateLoaderException {
		throw new TemplateLoaderException("css loader is not suppot the document object.");
	}

}
