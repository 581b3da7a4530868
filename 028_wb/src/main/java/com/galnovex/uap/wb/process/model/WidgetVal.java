/*
 * Pairs a widget group's id, code and name with its widgets. The widget list is untyped and starts
 * null.
 */
package com.galnovex.uap.wb.process.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** A widget group with its widgets. */
public class WidgetVal implements Serializable {
	private static final long serialVersionUID = 1L;
	private String groupId;
	private String groupCode;
	private String groupName;
	/**
	 * Null until setWidgetList is called; List<?> accepts any element type, so readers must cast
	 * each element.
	 */
	private List<?> widgetList;
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupCode() {
		return groupCode;
	}
	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public List<?> getWidgetList() {
		return widgetList;
	}
	public void setWidgetList(List<?> widgetList) {
		this.widgetList = widgetList;
	}
}
