/*
 * Process-wide singleton, built in a static block, that records which user fields may be shown.
 * setAllowShowFeilds replaces the whole allowed set. isAllowShowFeild answers from that set,
 * unless the YYIMChatManager settings flag getUserLoadedInCustomer is true, in which case every
 * field is allowed.
 */
package com.galnovex.sns.im.entity;

import com.galnovex.sns.im.core.YYIMChatManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UserFilter 过滤用户字段
 *
 */
public class UserFilter {
	private static UserFilter	instance;
	private Map<String,Boolean> enableFeild ;
	static {
		instance = new UserFilter();
	}
	private UserFilter() {
		enableFeild = new HashMap<String, Boolean>();
	};
	
	public static UserFilter getInstance() {
		return instance;
	}
	
	public boolean isAllowShowFeild(String feild) {
		if (YYIMChatManager.getInstance().getYmSettings().getUserLoadedInCustomer()) {
			return true;
		}
		// A field never passed to setAllowShowFeilds is denied, and the null check keeps a missing
		// entry from being unboxed.
		if (enableFeild.get(feild) == null) {
			return false;
		}
		return enableFeild.get(feild);
	}
	
	public void setAllowShowFeilds(List<String> feilds ) {
		// Clearing first means each call replaces the allowed set rather than adding to it.
		enableFeild.clear();
		for (String field : feilds) {
			enableFeild.put(field, true);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof UserFilter)) {
			return false;
		}

		UserFilter that = (UserFilter) o;

		return enableFeild != null ? enableFeild.equals(that.enableFeild) : that.enableFeild == null;

	}

	@Override
	public int hashCode() {
		return enableFeild != null ? enableFeild.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "UserFilter{" + "enableFeild=" + enableFeild + '}';
	}
}
