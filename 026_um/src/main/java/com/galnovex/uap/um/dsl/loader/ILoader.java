/*
 * Base contract for template loaders: a file name, file, stream or string is loaded into a root
 * UNode. A file name is checked for null and existence before it is passed to load(File).
 */
package com.galnovex.uap.um.dsl.loader;

import com.galnovex.uap.um.dsl.core.NodeType;
import com.galnovex.uap.um.dsl.core.UNode;
import com.galnovex.uap.um.dsl.exception.TemplateLoaderException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * @title ILoader
 * @description load xml文件到template
 */
public abstract class ILoader {
	public UNode loadFromFile(String filename) throws IOException, TemplateLoaderException{
		if(filename == null){
			throw new TemplateLoaderException("文件不能为空");
		}
		File file = new File(filename);
		if(file.exists()){
			return this.load(file);
		}else{
			throw new TemplateLoaderException("文件不存在：" + filename);
		}
	}
	public abstract UNode load(File file) throws IOException, TemplateLoaderException;
	/**
	 * Treats the string as a file path, not as template text; use loadFromString for content.
	 */
	public UNode load(String path) throws IOException, TemplateLoaderException{
		return loadFromFile(path);
	}
	public abstract UNode load(InputStream inputStream)throws IOException,TemplateLoaderException;
	public abstract UNode loadFromString(String content) throws IOException, TemplateLoaderException;
	
	public abstract void setNodeType(NodeType type);
}
