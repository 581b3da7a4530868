/*
 * Serializable holder tying one AppArea to a list of AppGroup entries; both start null, are set
 * only by the setters, and getGroup returns the stored list as is, null included.
 */
package com.galnovex.uap.wb.process.model;

import com.galnovex.uap.wb.entity.management.AppArea;
import com.galnovex.uap.wb.entity.management.AppGroup;

import java.io.Serializable;
import java.util.List;

public class AppAreaGroup implements Serializable {
	private static final long serialVersionUID = 1406432783092310710L;

	private AppArea area;
	
	private List<AppGroup> group;

	public AppArea getArea() {
		return area;
	}

	public void setArea(AppArea area) {
		this.area = area;
	}

	public List<AppGroup> getGroup() {
		return group;
	}

	public void setGroup(List<AppGroup> group) {
		this.group = group;
	}

}
