package com.galnovex.uap.tenant.dto;

/**
 * A purchase period of an application, in days.
 */
public class Period {

	private int days;

	public Period(int days) {
		this.days = days;
	}

	public int getDays() {
		return days;
	}
}
