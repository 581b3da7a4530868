/*
 * Holds the per-day summary a calendar cell shows, as plain strings with getters and setters and
 * no checks. The day, flags, message and background colour are stored exactly as given, so any
 * parsing is left to the code that reads them.
 */
package com.galnovex.uap.um.control.calendar;

/**
 * 日历某天的事件概况：日期、是否有事件/过期事件（"Y"/"N"）、提示文字、背景色
 */
public class DayEventCountVO {
	private String day;
	private String ishaveevents;
	private String ishaveexpired;
	private String message;
	private String backcolor;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getIshaveevents() {
		return ishaveevents;
	}

	public void setIshaveevents(String value) {
		ishaveevents = value;
	}

	public String getIshaveexpired() {
		return ishaveexpired;
	}

	public void setIshaveexpired(String value) {
		ishaveexpired = value;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getBackcolor() {
		return backcolor;
	}

	public void setBackcolor(String backcolor) {
		this.backcolor = backcolor;
	}
}
