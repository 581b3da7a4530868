/*
 * An input field that holds a time or a date-time value, shows it in a configurable format, and
 * opens a date-time picker dialog when tapped. A "value" property is split at spaces; the last
 * piece kept becomes the time, and the full split stays in timeStr so later code can tell whether
 * a date prefix exists. "format" re-renders any saved time, so value and format can arrive in
 * either order. writeValue takes a new time, updates the text, and, when an onchange handler
 * exists, passes a full date-time string to the binder and fires onchange with the old and new
 * values.
 */
package com.galnovex.uap.um.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEditText;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.WriteValueAble;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.control.calendar.DateTimePickDialogUtil;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.util.DateFormatUtil;

import java.util.Calendar;
import java.util.HashMap;

public class UMTimeEdit extends UMEditText implements UMControl, WriteValueAble {

	/**
	 * Starts at 299; each "format" call with a recognised pattern adds its own offset, so a first
	 * call with "HH:mm" leaves 303.
	 */
	private int TIME_STYLE = 299;

	private String mHour = null;
	private String mMinute = null;
	private DateTimePickDialogUtil timedialog = null;
	private Context mContext = null;
	private boolean canEditable = true;// 是否编辑true为可以编辑，false为只读状态
	private boolean canUse = true;// 是否可用（disabled）

	/**
	 * Holds only the time part of the last value; for a value like "<date> 08:30" it is "08:30".
	 */
	private String time; // 用来保存文本框当中的时间
	private String format;
	/**
	 * The space-split value. Length above 1 means a date is present, with the date in timeStr[0];
	 * writeValue and getProperty branch on this.
	 */
	private String[] timeStr;
	private HashMap<String, String> map = new HashMap<String, String>();
	private Calendar c = Calendar.getInstance(); // 创建日历
	private String oldStr = "";

	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}
	public void init() {
		mControl.init();
	}
	public void setup() {
		mControl.setup();
	}
	public void setProperty(String name, String value) {
		if (name.equals("value")) {
				timeStr = value.split(" ");
				// 获取用户选择的时间
				if(timeStr.length>1){
					time = timeStr[1].toString();
				} else {
					time=timeStr[0].toString();
				}
				// A value with a space is not displayed here; its time part is shown once a format
				// is set.
				if (!TextUtils.isEmpty(format) && !value.contains(" ")){
					setText(DateFormatUtil.formatToString(value, format));
				}
		} else if (name.equals("format")) {
			format = value;
			if (value.equalsIgnoreCase("HH:mm:ss")) {
				TIME_STYLE += 1;
			} else if (value.equalsIgnoreCase("H:mm:ss")) {
				TIME_STYLE += 2;
			} else if (value.equalsIgnoreCase("hh:mm a")) {
				TIME_STYLE += 3;
			} else if (value.equalsIgnoreCase("HH:mm")) {
				TIME_STYLE += 4;
			} else if (value.equalsIgnoreCase("H时m分s秒")) {
				TIME_STYLE += 5;
			} else if (value.equalsIgnoreCase("H时m分")) {
				TIME_STYLE += 6;
			}
			// Setting format after value re-renders the saved time, so the text does not depend on
			// which property came first.
			if (!TextUtils.isEmpty(time)){
				setText(DateFormatUtil.formatToString(time, format));
			}
			map.put(name, value);
		} else if (name.equals("disabled")) {
			// Any value other than "disabled" re-enables the field, but canUse is only ever
			// cleared here, never set back to true.
			if (value.equals("disabled")) {
				setEnabled(false);
				canUse = false;
			} else {
				setEnabled(true);
			}
		} else if (name.equals("readonly")) {
			// Values other than "true" or "false" leave the enabled state unchanged.
			if (value.equals("true")) {
				setEnabled(false);
			} else if (value.equals("false")) {
				setEnabled(true);
			}
		} else {
			super.setProperty(name, value);
		}
	}

	public void setProperty(UMAttributeSet params) {

		// onchange and value are popped so the attribute set handed to the superclass no longer
		// holds them; value goes through this class's own parsing instead.
		if (params.containsKey("onchange")) {
			String value = params.pop("onchange");
			// register onchange event
			this.setProperty("onchange", value);
		}
		if (params.containsKey("value")) {
			String value = params.pop("value");
			this.setProperty("value", value);
		}
		super.setProperty(params);
	}

	public UMTimeEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(context);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				setOnClick();
			}
		});
	}

	private void init(Context context) {

		// Vertical padding is zeroed, and the field cannot take focus on touch, so a tap reaches
		// the click listener instead of starting text entry.
		this.setPadding(getPaddingLeft(),0,getPaddingRight(),0);
		this.setFocusableInTouchMode(false);
		this.setBackgroundColor(Color.TRANSPARENT);

	}

	public UMTimeEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				setOnClick();
			}
		});
	}

	public UMTimeEdit(Context context) {
		super(context);
		mContext = context;
		init(context);
		if(!canUse){
			return;
		}
		// 判断是否该控件是只读状态，是只读，take事件直接return
		if (!canEditable) {
			Toast.makeText(getContext(), "目前处于只读状态，无法更新时间！", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// 点击时创建dialog
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				setOnClick();
			}
		});
		// Returning false leaves the long press unconsumed.
		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				return false;
			}
		});
	}

	@SuppressLint("InlinedApi")
	public void setOnClick() {

		// The dialog is built on the first tap and reused afterwards; the context must be an
		// Activity or the cast throws.
		if (timedialog == null) {
			timedialog = new DateTimePickDialogUtil((Activity) this.getContext());
		}
		String color = mControl.getProperty("background");
		if(!TextUtils.isEmpty(color)){
			this.setProperty("background", color);
		}
		String value = mControl.getProperty("border-radius");
		if(!TextUtils.isEmpty(value)){
			this.setProperty("border-radius", value);
		}
		// The dialog gets the current text and format as its starting point.
		timedialog.dateTimePicKDialog(this, 1, getText().toString(), format);
	}

	/**
	 * Placeholder date placed before time-only values in the event arguments and in binder data.
	 */
	String date = "0000-00-00";

	public String getProperty(String name) {
		if (name.equals("value")) {
			// 判断有无time，以及有无date
			if (timeStr != null && timeStr.length > 1) {
				return DateFormatUtil.formatToString(time, format);
			}
			if (TextUtils.isEmpty(time)) {
				return "";
			}
			return DateFormatUtil.formatToString(time, format);
		} else if (name.equalsIgnoreCase("type")) {
			return "time";
		}

		return super.getProperty(name);
	}

	@Override
	public void writeValue(String value) {
		// The old text is captured before setText replaces it, so the change check can compare the
		// two.
		String oldvalue = getText().toString();
		time = value;
		setText(value);

		// With no onchange handler, the text still changes but the binder is not given the value.
		if (mControl.getEvent("onchange") == null) {
			return;
		}
		if (oldvalue.equals(value)) {
			return;
		}
		UMActivity activity = (UMActivity) this.getContext();
		UMEventArgs args = UMEventArgs.obtain(activity);
        if (TextUtils.isEmpty(oldvalue)) {
        	args.put("oldvalue", oldvalue);
        } else if (timeStr != null && timeStr.length > 1) {
        	oldvalue = timeStr[0].toString()+" "+oldvalue;
        	args.put("oldvalue", DateFormatUtil.formatToString(oldvalue,"yyyy-MM-dd HH:mm:ss"));
        } else {
        	args.put("oldvalue", date + " " + DateFormatUtil.formatToString(oldvalue,"HH:mm:ss"));
        }
        if (TextUtils.isEmpty(value)) {
        	args.put("newvalue", value);
        } else if (timeStr != null && timeStr.length > 1) {
        	args.put("newvalue", DateFormatUtil.formatToString(timeStr[0].toString()+" "+value,"yyyy-MM-dd HH:mm:ss"));
        } else {
        	args.put("newvalue", date + " "
					+ DateFormatUtil.formatToString(value,"HH:mm:ss"));
        }


		// The binder receives the same date-plus-time string built for newvalue.
		IBinder binder = getBinder();
		if (binder != null) {
			if (timeStr != null && timeStr.length > 1) {
				value = timeStr[0].toString() + " " + value;
				binder.dataCollect(DateFormatUtil.formatToString(value,
						"yyyy-MM-dd HH:mm:ss"));
			} else {
				binder.dataCollect(date + " "
						+ DateFormatUtil.formatToString(value, "HH:mm:ss"));
			}

		}
		mControl.onEvent("onchange", this, args);
	}
}
