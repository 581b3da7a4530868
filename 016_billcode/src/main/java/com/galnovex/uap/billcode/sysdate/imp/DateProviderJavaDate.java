/*
 * Supplies the current date from the JVM clock, a new Date on each call.
 */
package com.galnovex.uap.billcode.sysdate.imp;

import com.galnovex.uap.billcode.sysdate.ISysDateProvider;

import java.util.Date;

public class DateProviderJavaDate implements ISysDateProvider {
	public Date getDate() {
		return new Date();
	}
}
