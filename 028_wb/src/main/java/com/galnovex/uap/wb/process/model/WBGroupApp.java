/*
 * Pairs an app group's name, icon and id with the list of its apps. The apps list is untyped, so
 * any element type goes in and readers must cast.
 */
package com.galnovex.uap.wb.process.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** An app group with its apps. */
public class WBGroupApp implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String icon;
	private String id;
	/**
	 * Unlike the lists in LayoutMenu and SideBarMenu, this one is null until set, so check before
	 * iterating.
	 */
	private List<?> apps;
	public WBGroupApp() {
	}
	/**
	 * Keeps the given apps list itself, not a copy.
	 */
	public WBGroupApp(String name, String icon, String id, List<?> apps) {
		this.name = name;
		this.icon = icon;
		this.id = id;
		this.apps = apps;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List<?> getApps() {
		return apps;
	}
	public void setApps(List<?> apps) {
		this.apps = apps;
	}
}
