/*
 * Declares read and write access to a user's login name, name and id.
 */
package com.galnovex.uap.ieop.security.entity.IEntry;

public interface IUser {
	
	String getLoginName();

	void setLoginName(String loginName);

	String getName();

	void setName(String name);

	String getId();

	void setId(String id);
}
