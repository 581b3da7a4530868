package com.galnovex.uap.ump.mvc.common;

public class ServiceProperty {

	/**
	 * Remote locators are cached by this value alone; module plays no part in lookup.
	 */
	private String dispatchUrl;

	private String module;

	/**
	 * @return dispatchUrl
	 */
	public String getDispatchUrl() {
		return dispatchUrl;
	}

	/**
	 * @param dispatchUrl
	 *            要设置的 dispatchUrl
	 */
	public void setDispatchUrl(String dispatchUrl) {
		this.dispatchUrl = dispatchUrl;
	}

	/**
	 * @return module
	 */
	public String getModule() {
		return module;
	}

	/**
	 * @param module
	 *            要设置的 module
	 */
	public void setModule(String module) {
		this.module = module;
	}

}
