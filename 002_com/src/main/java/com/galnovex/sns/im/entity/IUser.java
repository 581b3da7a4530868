/*
 * Name, id and icon view shared by user-like entities, which chat groups implement too.
 */
package com.galnovex.sns.im.entity;

public interface IUser {

	String getName();

	String getId();

	String getIcon();

}
