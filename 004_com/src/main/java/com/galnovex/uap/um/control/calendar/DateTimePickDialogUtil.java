/*
 * Opens a time or date picker seeded from the control's current text. When the user confirms, it
 * formats the chosen value and writes it back through WriteValueAble. The picker and its callback
 * share one Calendar, so fields the picker does not show keep their parsed or current values.
 */
package com.galnovex.uap.um.control.calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.galnovex.uap.um.base.WriteValueAble;
import com.galnovex.uap.um.util.DateFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期/时间选择对话框：选定后按格式写回控件（type 1为时间，默认"HH:mm"；其他为日期，默认"yyyy-MM-dd"）
 */
public class DateTimePickDialogUtil {
	public static final int TYPE_TIME = 1;
	private final Activity mActivity;
	private Dialog mDialog;

	public DateTimePickDialogUtil(Activity activity) {
		mActivity = activity;
	}

	public Dialog getDialog() {
		return mDialog;
	}

	public Dialog dateTimePicKDialog(final WriteValueAble target, int type, String current, String format) {
		final Calendar c = Calendar.getInstance();
		Date d = DateFormatUtil.formatToData(current, format);
		// When the current text yields no date, the picker starts at the present moment.
		if (d != null)
			c.setTime(d);
		if (type == TYPE_TIME) {
			final String f = format == null || format.length() == 0 ? "HH:mm" : format;
			mDialog = new TimePickerDialog(mActivity, new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					c.set(Calendar.HOUR_OF_DAY, hourOfDay);
					c.set(Calendar.MINUTE, minute);
					// Seconds are zeroed so a format that shows them gives :00; picking 9:05 with
					// the default format writes "09:05".
					c.set(Calendar.SECOND, 0);
					target.writeValue(new SimpleDateFormat(f).format(c.getTime()));
				}
			}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		} else {
			final String f = format == null || format.length() == 0 ? "yyyy-MM-dd" : format;
			mDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker counts months from 0, as Calendar does, so they pass through
					// unchanged.
					c.set(year, month, day);
					target.writeValue(new SimpleDateFormat(f).format(c.getTime()));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		mDialog.show();
		return mDialog;
	}
}
