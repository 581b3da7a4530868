/*
 * Static helpers for building bill-code segments: formatting and parsing dates with
 * SimpleDateFormat, mapping an element's year, month or day reference to a yyyy, yyyyMM or
 * yyyyMMdd pattern, and padding or cutting a string to a fixed length. getDateElemSNRefer chains
 * getDateReferString into formatDate and yields an empty string when the reference is not a date
 * one.
 */
package com.galnovex.uap.billcode.utils;

import com.galnovex.uap.billcode.BillCodeEngineContext;
import com.galnovex.uap.billcode.model.IBillCodeElemVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BillCodeProcessUtils {

	/**
	 * Logs under the BillCodeEngineContext category rather than this class.
	 */
	private static final Log logger = LogFactory.getFactory().getInstance(BillCodeEngineContext.class);
	
	/**
	 * 单据号中对指定格式的日期进行格式化
	 * DateFormat为简单的日期格式:
	 * 1.yy
	 * 2.yyyy
	 * 3.yyMM
	 * 4.yyyyMM
	 * 5.yyMMdd
	 * 6.yyyyMMdd
	 * @param date
	 * @param format
	 * @return
	 */
	public static String formatDate(Date date, String format) {
		// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; the
		// pattern is trimmed first.
		SimpleDateFormat sdf = new SimpleDateFormat(format.trim());
		return sdf.format(date);
	}
	
	/**
	 * 根据源时间字符串视情况取出日期型时间值
	 * @param dateString
	 * @param format
	 * @return
	 */
	public static Date getDatebyDateString(String dateString,String format){
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = sdf.parse(dateString.trim());
		} catch (ParseException e) {
			// A parse failure is only logged, so callers get null and must check for it.
			logger.error(e);
		}
		return date;
	}

	/**
	 * 根据参照日期属性的信息来返回字符串格式的日期格式的信息
	 * 
     * <li>在编码元素值分析结果执行支持的 YEAR、MON、DAY 三种日期原值的语义参照，
     * <li>来生成对应支持的格式化日期字符串
	 * 
	 * @param referValue
	 * @return
	 */

	public static String getDateReferString(int referValue) {
		String dateReferString = "";
		if (referValue == IBillCodeElemVO.REF_YEAR)
			dateReferString = IBillCodeElemVO.DATEFORMAT_YYYY;
		else if (referValue == IBillCodeElemVO.REF_MON)
			dateReferString = IBillCodeElemVO.DATEFORMAT_YYYYMM;
		else if (referValue == IBillCodeElemVO.REF_DAY)
			dateReferString = IBillCodeElemVO.DATEFORMAT_YYYYMMDD;
		return dateReferString;
	}

	public static String getDateElemSNRefer(int referValue, Date date) {
		String dateElemSNRefer = "";
		String dateReferFromatString = getDateReferString(referValue);
		// Values other than REF_YEAR, REF_MON and REF_DAY map to an empty pattern and skip
		// formatting.
		if(!dateReferFromatString.trim().equals("")){
			dateElemSNRefer = formatDate(date, dateReferFromatString);
		}
		
		return dateElemSNRefer;
	}

	/*
	 * 补齐元素方法
	 * 
	 */
	public static String formatString(int fillStyle, String fillSign,
			int length, String originStr) {

		String formatedStr = "";

		// Too-long input is cut to its first length characters: "ABCDEFG" at length 5 gives
		// "ABCDE".
		if (originStr.trim().length() >= length) {
			formatedStr = originStr.substring(0, length);
		}
		else {

			StringBuffer sb = new StringBuffer();
			StringBuffer fillSignStr = new StringBuffer();
			for (int i = 0; i < length - originStr.length(); i++) {
				fillSignStr.append(fillSign.trim());
			}

			// With fill "0", length 5 and "AB", left fill gives "000AB" and right fill gives
			// "AB000"; FIllSTYLE_NOT returns "AB" unpadded, and any other style returns an empty
			// string.
			if (fillStyle == IBillCodeElemVO.FIllSTYLE_NOT) {
				sb.append(originStr);
			} else if (fillStyle == IBillCodeElemVO.FIllSTYLE_RIGHT) {
				sb.append(originStr).append(fillSignStr);
			} else if (fillStyle == IBillCodeElemVO.FIllSTYLE_LEFT) {
				sb.append(fillSignStr).append(originStr);
			}
			formatedStr = sb.toString();
		}
		return formatedStr;
	}

}
