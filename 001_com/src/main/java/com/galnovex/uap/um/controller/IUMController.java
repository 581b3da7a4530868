package com.galnovex.uap.um.controller;

/**
 * um MVC的 controller 基类，
 */
public interface IUMController {

	/**
	 * 获取输入参数
	 * 存在此key
	 */
	public static final String INPUT_PARAMETER = "INPUT_PARAMETER";
	
	/**
	 * 调用action方法
	 * @param action
	 * @return
	 */
	public abstract Object callAction(String action) throws Exception;

	/**
	 * 设置当前状态
	 * @param key
	 * @param value
	 */
	public abstract void setCurrentState(String key, Object value);

	/**
	 * 获取当前状态
	 * @param key
	 * @return
	 */
	public abstract Object getCurrentState(String key);

}
