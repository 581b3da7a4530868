/*
 * Holds two ids, a previous one and a current one, each with its own sort number, as plain mutable
 * fields.
 */
package com.galnovex.uap.wb.process.rolelayoutsort;

public class LayoutSort {
	private String preId;
	private String curId;
	/**
	 * Boxed Integer, so it can be null until set; unboxing it to int while null throws
	 * NullPointerException.
	 */
	private Integer preSort;
	private Integer curSort;
	public String getPreId() {
		return preId;
	}
	public void setPreId(String preId) {
		this.preId = preId;
	}
	public String getCurId() {
		return curId;
	}
	public void setCurId(String curId) {
		this.curId = curId;
	}
	public Integer getPreSort() {
		return preSort;
	}
	public void setPreSort(Integer preSort) {
		this.preSort = preSort;
	}
	public Integer getCurSort() {
		return curSort;
	}
	public void setCurSort(Integer curSort) {
		this.curSort = curSort;
	} 
}
