package com.galnovex.iuap.mvc.type;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the platform MVC's search parameters. */
public class SearchParams {
	private Map<String, Object> searchMap = new HashMap<String, Object>();
	public Map<String, Object> getSearchMap() { return searchMap; }
	public void setSearchMap(Map<String, Object> searchMap) { this.searchMap = searchMap; }
}
