/*
 * Reads XML templates into UNode trees with dom4j and picks the loader implementation through
 * static factories. Streams and strings are parsed into a Document by a SAXReader, and subclasses
 * turn that Document into nodes. The node type chosen by setNodeType decides which node class
 * getNewNode builds, so it must be set before loading.
 */
package com.galnovex.uap.um.dsl.loader;

import com.galnovex.uap.um.dsl.ICssContainer;
import com.galnovex.uap.um.dsl.core.MarkupNode;
import com.galnovex.uap.um.dsl.core.NodeType;
import com.galnovex.uap.um.dsl.core.ProgramNode;
import com.galnovex.uap.um.dsl.core.UNode;
import com.galnovex.uap.um.dsl.exception.TemplateLoaderException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 
 * @title TemplateLoader
 * @desc 读取xml文件到template
 */
public abstract class TemplateLoader extends ILoader {
	public enum LoaderType{
		CSS,
		XML;
	}

	/**
	 * Markup nodes by default; any other type produces ProgramNode instances.
	 */
	private NodeType mNodeType = NodeType.Markup;
	
	/**
	 * 构造新的UNode
	 * @param name
	 * @return
	 */
	protected UNode getNewNode(String name){
		if(mNodeType == NodeType.Markup){
			return new MarkupNode(name);
		}else{
			return new ProgramNode(name);
		}
	}

	public void setNodeType(NodeType type){
		mNodeType = type;
	}
	
	/**
	 * Any failure, including a missing file or a parse error, is reported with the absolute path
	 * and the cause's message.
	 */
	@Override
	public UNode load(File file) throws IOException, TemplateLoaderException {
		try{
			return load(new FileInputStream(file));
		}catch(Exception e){
			e.printStackTrace();
			throw new TemplateLoaderException("Load failed : " + file.getAbsolutePath() + " \n\r " + e.getMessage());
		}
	}

	@Override
	public UNode load(InputStream is) throws IOException,
			TemplateLoaderException {
		// Templates are always decoded as UTF-8, whatever the platform default.
		Reader reader = new InputStreamReader(is, Charset.forName("UTF-8"));
		
		try {
			return load(createReader().read(reader));
		} catch (Exception e) {
			throw new TemplateLoaderException(e);
		}finally{
			// Closing the reader also closes the caller's stream.
			if(reader != null){
				reader.close();
			}
		}
	}
	
	@Override
	public UNode loadFromString(String content) throws IOException, TemplateLoaderException {
		try{
			return load(createReader().read(new StringReader(content)));
		}catch(Exception e){
			// The message includes the whole input text.
			throw new TemplateLoaderException("load failed : " + content + "\n\r" + e.getMessage());
		}
	}
	
	/**
	 * 构造不解析外部实体的SAXReader
	 * @return
	 */
	private static SAXReader createReader(){
		SAXReader reader = new SAXReader();
		try{
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}catch(SAXException e){
			// the parser does not support these features
		}
		return reader;
	}
	
	public abstract UNode load(Document doc) throws IOException, TemplateLoaderException;
	
	/**
	 * Any type other than CSS yields an XMLLoader, which ignores the container.
	 */
	public static ILoader getLoader(LoaderType type,ICssContainer ctx){
		if(type == LoaderType.CSS){
			return new CSSLoader(ctx);
		}else{
			return new XMLLoader();
		}
	}
	
	public static ILoader getXmlLoader(Map<String,String> params){
		return new XMLLoader(params);
	}

	/**
	 * XML loader without a CSS container.
	 */
	public static ILoader getLoader(){
		return getLoader(LoaderType.XML,null);
	}
}
