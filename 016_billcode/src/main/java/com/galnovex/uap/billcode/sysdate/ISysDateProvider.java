/*
 * Abstracts the source of the current date behind one method.
 */
package com.galnovex.uap.billcode.sysdate;

import java.util.Date;

/**
 * 系统日期获取器
 */
public interface ISysDateProvider {
	public Date getDate();
}
