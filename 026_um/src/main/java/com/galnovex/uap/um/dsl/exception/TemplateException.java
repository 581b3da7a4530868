/*
 * Carries a template error message or a wrapped exception, together with the view id, template
 * file name and error code where the failure happened. When the wrapped exception is itself a
 * TemplateException, its three fields are copied first, and any view id or file passed to the
 * constructor then replaces the copied value.
 */
package com.galnovex.uap.um.dsl.exception;

import com.galnovex.uap.um.common.ConsoleLog;

/**
 * 
 * @title: TemplateException.java
 * @package com.galnovex.uap.um.dsl.exception
 * @description: dsl template 异常基类
 */
public class TemplateException extends Exception {
	private static final long serialVersionUID = 2048906239101148912L;
	private String viewId = "";
	/**
	 * Default error code, kept unless a setter or a wrapped TemplateException replaces it.
	 */
	private String errorCode = "110";
	private String filename ="";

	/**
	 * 获取异常发生的view id
	 * @return
	 */
	public String getViewId() {
		return viewId;
	}
	/**
	 * 获取异常的error code
	 * @return
	 */
	public String getErrorCode() {
		return errorCode;
	}
	/**
	 * 获取异常发生的template file
	 * @return
	 */
	public String getFileName() {
		return filename;
	}
	/**
	 * 设置error code
	 * @param errorCode
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	
	/**
	 * constructor
	 */
	public TemplateException(String message){
		super(message);
		ConsoleLog.e(message);
	}
	/**
	 * Logs the cause's message and inherits view id, file and code from a wrapped
	 * TemplateException.
	 */
	public TemplateException(Exception e){
		super(e);
		translate(e);
		ConsoleLog.e(e.getMessage());
	}
	/**
	 * Unlike the other wrapping constructors this one does not log; the given view id overrides
	 * any copied one.
	 */
	public TemplateException(String viewid,Exception e){
		super(e);
		translate(e);
		this.viewId = viewid;
	}
	public TemplateException(String file,String viewid,Exception e){
		super(e);
		translate(e);
		ConsoleLog.e(e.getMessage());
		this.viewId = viewid;
		this.filename = file;
	}
	
	/**
	 * Non-template causes leave the defaults untouched.
	 */
	private void translate(Exception e){
		if(e instanceof TemplateException){
			TemplateException te = (TemplateException)e;
			this.filename = te.filename;
			this.errorCode = te.errorCode;
			this.viewId = te.viewId;
		}
	}
}
