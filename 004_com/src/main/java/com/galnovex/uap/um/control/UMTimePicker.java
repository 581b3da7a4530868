/*
 * A wrapper around the platform TimePicker that makes it a configurable control, working either
 * inline or through a separate TimePickerDialog. Every setProperty call stores the property,
 * reapplies the hour and minute to the inline picker or to the dialog, and then forwards the
 * property to the shared ThirdControl. When the user picks a time, the hour and minute are stored
 * as unpadded strings, written into the activity's UM context under the bindfield key or under
 * "time", and onchange fires. getValue and getProperty use the stored hour and minute, and fall
 * back to the picker's current values when those are not set.
 */
package com.galnovex.uap.um.control;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.binder.IBinder;
import com.galnovex.uap.um.binder.IBindingAble;
import com.galnovex.uap.um.binder.UMTimePickerBinder;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.DateFormatUtil;

import java.util.Calendar;
import java.util.Date;

public class UMTimePicker extends TimePicker implements UMControl,
		IBindingAble {
	
	private String label;
	int valign;
	int halign;
	private String mHour = null;
	private String mMinute = null;
	private String timeFormat = "HH:mm";
	private boolean is24Hour = true;// 是否24小时显示
	private final int STYLE_DALOG = 1;
	private final int STYLE_SHOWIN = 2;
	/**
	 * The "style" property is parsed to an int; only 1 selects the dialog, and any other number
	 * keeps the inline picker.
	 */
	private int style = STYLE_SHOWIN;
	private TimePickerDialog timedialog = null;
	private Context mContext = null;

	private UMActivity activity = null;
	private UMEventArgs args = null;

	public UMTimePicker(Context context) {
		super(context);
		mContext = context;
		// The context must be a UMActivity; the listeners use it to write picked times into its UM
		// context.
		activity = (UMActivity) context;
		// One args object is shared by both listeners. If it has no non-empty "bindfield", times
		// are stored under "time".
		args = new UMEventArgs(activity);
	}

	protected ThirdControl mControl = new ThirdControl(this);
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}
	public void init() {
		mControl.init();
	}
	public void setup() {
		mControl.setup();
	}
	/**
	 * The checks are not exclusive, and whatever the name, every call reruns setMHour and the
	 * style block and then forwards to mControl.
	 */
	public void setProperty(String name, String value) {
		if (name.equals("format")) {
			timeFormat = value;
		}
		if (name.equals("style")) {
			// A non-numeric style makes Integer.valueOf throw NumberFormatException.
			style = Integer.valueOf(value);
		}
		if (name.equals("readonly")) {
			if (value.equals("true")) {
				this.setEnabled(false);
			} else if (value.equals("false")) {
				this.setEnabled(true);
			}
		}
		if (name.equals("disabled")) {
			if (value.equals("disabled")) {
				this.setEnabled(false);
			} else {
				this.setEnabled(true);
			}
		}

		if (name.equalsIgnoreCase("timestyle")) {
			String timeStyle = new String(value);
			// "AM" and "PM" both select 12-hour display; any other timestyle selects 24-hour.
			if (timeStyle.equals("AM")) {
				// 03 am
				is24Hour = false;
			} else if (timeStyle.equals("PM")) {
				// 23 am--》11 pm
				is24Hour = false;

			} else {
				// 8 am--》8
				is24Hour = true;
			}
		}

		if (name.equals("hour")) {
			mHour = new String(value);
		}
		if (name.equals("minute")) {
			mMinute = new String(value);
		}
		setMHour(mHour);

		if (style == STYLE_DALOG) {
			if (timedialog == null) {
				// The dialog is built once both the hour and the minute are known; later calls
				// only update its time.
				if (mHour != null && mMinute != null)
				timedialog = new TimePickerDialog(mContext, onTimeSetListener, Integer.parseInt(mHour),
						Integer.parseInt(mMinute), is24Hour);
			} else {
				// updateTime also parses mMinute, so the minute must already be set once the hour
				// is.
				if(mHour != null)
					timedialog.updateTime(Integer.parseInt(mHour), Integer.parseInt(mMinute));
			}
		} else {
			this.setIs24HourView(is24Hour);
			if (mHour != null) {
				this.setCurrentHour(Integer.parseInt(mHour));
			}

			if (mMinute != null) {
				this.setCurrentMinute(Integer.parseInt(mMinute));
			}
			// The listener is re-registered on every setProperty call, replacing the previous one.
			this.setOnTimeChangedListener(new OnTimeChangedListener() {

				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay,
						int minute) {
					String newHour = String.valueOf(hourOfDay);
					String newMinute = String.valueOf(minute);
					// An unchanged hour and minute are ignored, so the picker firing again with
					// the same time does not raise a second onchange.
					if(mHour!= null && mHour.equals(newHour) && mMinute != null && mMinute.equals(newMinute)){
						return;
					}
					mHour = newHour;
					mMinute = newMinute;
					String bindfield = args.getString("bindfield", "");
					if (!bindfield.equalsIgnoreCase("")) {
						// Values are not zero-padded: hour 8, minute 5 gives "8:5".
						args.put(bindfield, mHour + ":" + mMinute);
						activity.getUMContext().setValue(bindfield,
								mHour + ":" + mMinute);
					} else {
						args.put("time", mHour + ":" + mMinute);
						activity.getUMContext().setValue("time",
								mHour + ":" + mMinute);
					}
					mControl.onEvent("onchange", view, null);
				}
			});
		}
		mControl.setProperty(name,value);
	}

	public void setProperty(UMAttributeSet params) {
		mControl.setProperty(params);
	}

	/**
	 * Only in 12-hour mode: hours 13 to 23 keep their 24-hour value, which the picker shows as pm,
	 * 12 stays 12, and 0 becomes "0".
	 */
	private void setMHour(String ahour) {
		if (!is24Hour && ahour != null) {
			int hour = Integer.parseInt(ahour);
			if (hour >= 12) {
				if (hour == 12) {
					// 12 am //12 pm
				} else {
					// 23 am--》11 pm
					int currentHour = Integer.parseInt(ahour);
					mHour = String.valueOf(currentHour);
				}

			} else if (Integer.parseInt(ahour) == 0) {

				mHour = "0";

			}
		}

	}

	/**
	 * Does nothing until a dialog exists, which takes style 1 and both an hour and a minute.
	 */
	public void show() {
		if (timedialog != null) {
			timedialog.show();
		}
	}

	public void setUMTimePickerTitle(String title) {
		this.label = title;
		// The title reaches only a dialog that already exists; a dialog built later does not get
		// it.
		if (timedialog != null) {
			timedialog.setTitle(label);
		}
	}

	public String getUMTimePickerTitle() {
		return this.label;
	}

	/**
	 * Same handling as the inline listener, but without the unchanged-time check, so every
	 * confirmation fires onchange.
	 */
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = String.valueOf(hourOfDay);
			mMinute = String.valueOf(minute);
			String bindfield = args.getString("bindfield", "");
			if (!bindfield.equalsIgnoreCase("")) {
				args.put(bindfield, mHour + ":" + mMinute);
				activity.getUMContext().setValue(bindfield,
						mHour + ":" + mMinute);
			} else {
				args.put("time", mHour + ":" + mMinute);
				activity.getUMContext()
						.setValue("time", mHour + ":" + mMinute);
			}
			mControl.onEvent("onchange", view, null);
		}
	};

	public String getValue() {

		// The minute is always re-read from the picker, because mHour is never empty past the
		// first check.
		if (TextUtils.isEmpty(mHour)) {
			mHour = this.getCurrentHour() + "";
		}

		if (!TextUtils.isEmpty(mHour)) {
			mMinute = this.getCurrentMinute() + "";
		}
		String dateTime;
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so m is one below the calendar month. Only the time part
		// is kept by the "HH:mm:ss" pattern.
		int dd = c.get(Calendar.DATE);
		int sec = c.get(Calendar.SECOND);
		// Seconds come from the current clock: hour 9, minute 5 at second 42 builds "...9:5:42"
		// for the formatter.
		dateTime = y + "-" + m + "-" + dd + " " + mHour + ":" + mMinute + ":" + sec;
		return DateFormatUtil.formatToString(dateTime, "HH:mm:ss");
	}

	public void setDate(String date) {

		// The string is parsed with the current "format" pattern, which is "HH:mm" by default.
		Date d = DateFormatUtil.formatToData(date, timeFormat);
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int hour  = c.get(Calendar.HOUR_OF_DAY);
		int min  = c.get(Calendar.MINUTE);
		mHour = String.valueOf(hour);
		mMinute = String.valueOf(min);
		setMHour(mHour);

		if (mHour != null) {
			this.setCurrentHour(Integer.parseInt(mHour));
		}

		if (mMinute != null) {
			// The parsed int is set directly, while the hour goes through setMHour first.
			this.setCurrentMinute(min);
		}


	}

	public void changeTimePickerButtons() {
		LinearLayout NumberPickerParent = (LinearLayout) super.getChildAt(0);
		NumberPickerParent.getChildCount();
		LinearLayout NumberPicker = null;
	}

	public String getProperty(String name) {
		if(name.equals("value")) {
			return this.getValue();
		}
		if (name.equals("hour")) {
			// Falls back to the picker's own hour when none has been stored yet; minute below does
			// the same.
			if (!TextUtils.isEmpty(mHour)) {
				return mHour;
			} else {
				return this.getCurrentHour()+"";
			}
		} else if (name.equals("minute")) {
			if (!TextUtils.isEmpty(mMinute)) {
				return mMinute;
			} else {return this.getCurrentMinute()+"";
			}
		}
		return mControl.getProperty(name);

	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}

	@Override
	public IBinder getBinder(boolean isCreate) {
		// The binder is looked up or created through mControl as a UMTimePickerBinder for this
		// control.
		return mControl.getBinder(this, UMTimePickerBinder.class, isCreate);
	}

	@Override
	public IBinder getBinder() {
		return mControl.getBinder(this, UMTimePickerBinder.class);
	}

	@Override
	public void setBinder(IBinder binder) {
		mControl.setBinder(binder);
	}
}
