/*
 * Parameter names for a page's id and unique id, a joint layout's unique id, and another
 * application's page id and unique id.
 */
package com.galnovex.uap.ump.common;

public interface ParamConstant {
	/**
	 * 页面ID
	 */
	public String PAGE_ID = "pageId";

	/**
	 * 页面标示
	 */
	public String PAGE_UNIQUE_ID = "pageUniqueId";

	/** 联合布局唯一标示 * */
	public String APP_UNIQUE_ID = "appUniqueId";

	/**
	 * 页面ID 其他应用
	 */
	public String OTHER_PAGE_ID = "otherPageId";

	/**
	 * 其他页面标示
	 */
	public String OTHER_PAGE_UNIQUE_ID = "otherPageUniqueId";

}
