/*
 * A date and time picker dialog that writes the picked value into the text box it is given. The
 * wheels are built from the current clock. They are then narrowed to optional "min" and "max"
 * bounds from the map and, on show, set from the box's existing text. The year and month wheels
 * resize the day wheel (and the year wheel also the month wheel) whenever they change. On confirm,
 * the wheel values are read back into the shared fields and formatted by the numeric style code.
 * The fields year to second carry that value between the steps.
 */
package com.galnovex.uap.um.control.calendar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.WriteValueAble;
import com.galnovex.uap.um.control.UMButton;
import com.galnovex.uap.um.control.UMTextView;
import com.galnovex.uap.um.control.UMViewWheelView;
import com.galnovex.uap.um.control.wheeldate.NumericWheelAdapter;
import com.galnovex.uap.um.control.wheeldate.OnWheelChangedListener;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.NumberFormatUtil;
import com.galnovex.uap.um.util.ResourceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @description UM日期时间选择框
 * 
 */
public class UMDateTimeDialog extends Dialog implements View.OnTouchListener,
		UMControl {
	/**
	 * Context used to build every child view and look up string resources.
	 */
	private Context mContext = null;
	/**
	 * Defaults for the year wheel. The wheel is first built with 1990 to 2100, then setLimitDate
	 * replaces either end with the year of a parsed "min" or "max" bound.
	 */
	private int START_YEAR = 1990, END_YEAR = 2100;

	/**
	 * State shared by all steps. month is 0-based after setTime and showDateTimePicker
	 * (Calendar.MONTH), but 1-based after getTime and setDateFromEdit, which read the value a
	 * wheel shows.
	 */
	private int year, month, day, hour, minute, second;
	/**
	 * The six wheels are created in showDateTimePicker. Everything that touches them, setLimitDate
	 * included, must run after it.
	 */
	private UMViewWheelView wv_year;
	private UMViewWheelView wv_month;
	private UMViewWheelView wv_day;
	private UMViewWheelView wv_hours;
	private UMViewWheelView wv_mins;
	private UMViewWheelView wv_sec;

	/**
	 * Images for the reset button's normal and pressed look, loaded once per dialog as the object
	 * is built.
	 */
	private Drawable imgDrawableNormal = BitmapUtil.getDrawableFromSrc("",
			"back_to_time_normal.png");
	private Drawable imgDrawablePress = BitmapUtil.getDrawableFromSrc("",
			"back_to_time_press.png");

	/**
	 * Both stops are the same colour, so the window background is a flat grey fill.
	 */
	int[] bgColors = new int[] { 0xff777777, 0xff777777 };
	GradientDrawable bgDrawable = new GradientDrawable(Orientation.TOP_BOTTOM,
			bgColors);

	/**
	 * Colours with alpha 0x70, so the button fills are translucent. Both get a 1-pixel stroke in
	 * showDateTimePicker.
	 */
	int[] btnPressColors = new int[] { 0x70222222, 0x70222222, 0x70222222 };
	GradientDrawable btnPressDrawable = new GradientDrawable(
			Orientation.TOP_BOTTOM, btnPressColors);

	int[] btnNormalColors = new int[] { 0x70eeeeee, 0x70eeeeee, 0x70eeeeee };
	GradientDrawable btnNormalDrawable = new GradientDrawable(
			Orientation.TOP_BOTTOM, btnNormalColors);

	/**
	 * Reset button in the title row. Tapping it swaps its image in onTouch and resets the wheels
	 * to the current time.
	 */
	private ImageView iv = null;
	/**
	 * Decides which wheel rows showDateTimePicker puts in the layout. It is read only while the
	 * layout is built, so changing it later has no effect on the shown rows.
	 */
	public DialogType dialogType;

	public enum DialogType {
		canSelectAll, canSelectYear, canSelectHour
	}

	/**
	 * Target box: read for the starting value in show and written in syncValue.
	 */
	private TextView edtTextView = null;
	/**
	 * Numeric style code that selects the output pattern in syncValue. A code with no case there
	 * writes an empty string.
	 */
	private int DateFormat = 0;
	private ThirdControl mControl = null;
	/**
	 * Optional settings read by key: "format" (pattern of the box's text and of the bounds), "min"
	 * and "max". A null map disables both bounds and the reading of the box in show.
	 */
	private HashMap<String, String> map = null;
	/**
	 * Bounds re-printed as "yyyy-MM-dd-HH-mm-ss". Splitting on "-" gives year at [0], month at [1]
	 * and day at [2]. For example "2024-05-10-00-00-00" gives 2024, 5 and 10.
	 */
	private String startLimitDate = null;
	private String endLimitDate = null;
	/**
	 * Text of the box at the time the view was built.
	 */
	private String oldvalue = null;

	/**
	 * Stores the arguments before initView, because building the view reads edtTextView, map and
	 * dialogType.
	 */
	public UMDateTimeDialog(Context context, DialogType dialogType,
			TextView textView, ThirdControl mControl,
			HashMap<String, String> hashMap, int transDateFormat) {
		super(context);
		this.mContext = context;
		this.dialogType = dialogType;
		this.edtTextView = textView;
		this.DateFormat = transDateFormat;
		this.map = hashMap;
		this.mControl = mControl;

		initView();
	}

	/**
	 * Builds the whole window: a title row with the reset image, a 1-pixel divider, then the wheel
	 * panel. The first line takes the box's text before the box is restyled.
	 */
	public void initView() {
		this.oldvalue = edtTextView.getText().toString();
		edtTextView.setCursorVisible(false);
		edtTextView.setBackgroundResource(android.R.color.transparent);
		// The dialog content is made 20 pixels narrower than the display width, with its height
		// set by its content.
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width - 20,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout topLayout = new LinearLayout(mContext);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams topParams = new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				UMAttributeHelper.getSize("50"));

		UMTextView tv = new UMTextView(mContext);
		LayoutParams leftParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 6.0f);
		leftParams.gravity = Gravity.CENTER_VERTICAL;
		leftParams.leftMargin = UMAttributeHelper.getSize("10");
		tv.setTextSize(UMAttributeHelper.getSize("15sp"));
		tv.getPaint().setFakeBoldText(true);
		tv.setText(ResourceUtil.getStringId(mContext, "selectDatetime"));

		// The image's weight is 1.0 against the title's 6.0, so the title takes most of the row
		// width.
		iv = new ImageView(mContext);
		LayoutParams rightParams = new LayoutParams(
				UMAttributeHelper.getSize("35"),
				UMAttributeHelper.getSize("35"), 1.0f);
		rightParams.gravity = Gravity.CENTER_VERTICAL;
		iv.setImageDrawable(imgDrawableNormal);
		// The touch listener only swaps images and returns false, so the click listener set at the
		// end of this method still fires.
		iv.setOnTouchListener(this);
		iv.setScaleType(ScaleType.FIT_CENTER);

		topLayout.addView(tv, leftParams);
		topLayout.addView(iv, rightParams);

		LinearLayout lineLayout = new LinearLayout(mContext);
		// 1-pixel line in a semi-transparent blue separating the title row from the wheels.
		lineLayout.setBackgroundColor(0xCD0F6FE6);
		ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);

		// Android requires window features to be requested before any content is added, so this
		// call must precede addContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		layout.addView(topLayout, topParams);
		layout.addView(lineLayout, lineParams);
		// showDateTimePicker creates the wheels and reads the current clock. The setLimitDate call
		// after it depends on wv_year existing.
		layout.addView(showDateTimePicker(), new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Runs after the wheels exist and rebuilds the year wheel from the bounds. The later
		// show() call positions all wheels from the box's text.
		setLimitDate();
		this.addContentView(layout, params);
		// The gradient drawable replaces the default dialog window background.
		this.getWindow().setBackgroundDrawable(bgDrawable);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setTime stores the month 0-based, which matches the month wheel's index for its
				// 1 to 12 adapter. The day needs minus one for the same reason: a day of 15 sits
				// at index 14.
				setTime();
				wv_year.setCurrentItem(year - START_YEAR);
				wv_month.setCurrentItem(month);
				wv_day.setCurrentItem(day - 1);
				wv_hours.setCurrentItem(hour);
				wv_mins.setCurrentItem(minute);
				wv_sec.setCurrentItem(second);
			}
		});
	}

	/**
	 * 设置最小和最大日期
	 */
	private void setLimitDate() {
		// Parses "min" and "max" with the map's "format" pattern (default "yyyy-MM-dd"), then
		// re-prints them in the dash-separated form that the listeners split. A failed parse is
		// swallowed. If "min" parsed but "max" did not, only the start bound is set.
		SimpleDateFormat formatter = null;
		Date date = null;

		if (map != null) {
			String styleFormat = "";
			if (map.containsKey("format")) {
				styleFormat = map.get("format");
			} else {
				styleFormat = "yyyy-MM-dd";
			}

			try {
				if (map.containsKey("min")) {
					formatter = new SimpleDateFormat(styleFormat);
					date = formatter.parse(map.get("min"));
					formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
					startLimitDate = formatter.format(date);
				}

				if (map.containsKey("max")) {
					formatter = new SimpleDateFormat(styleFormat);
					date = formatter.parse(map.get("max"));
					formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
					endLimitDate = formatter.format(date);
				}
			} catch (Exception ex) {

			}
		}

		// Only the year part narrows the wheel here. Month and day bounds are applied by the wheel
		// listeners when the boundary year is selected.
		if (startLimitDate != null)
			START_YEAR = Integer.parseInt(startLimitDate.split("-")[0]);
		if (endLimitDate != null)
			END_YEAR = Integer.parseInt(endLimitDate.split("-")[0]);

		// The year wheel is rebuilt from the limit years and keeps the current year, moved into the
		// allowed range.
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCurrentItem(Math.max(0, Math.min(year, END_YEAR) - START_YEAR));
	}

	/**
	 * 显示日期控件
	 */
	public LinearLayout showDateTimePicker() {
		// Both state drawables below share the same two GradientDrawable objects, so the stroke
		// set here shows on both buttons. A pressed button shows the darker fill. Otherwise, while
		// the window has focus, it shows the light fill.
		this.btnPressDrawable.setStroke(1, Color.parseColor("#d4d5db"));
		this.btnNormalDrawable.setStroke(1, Color.parseColor("#d4d5db"));
		StateListDrawable stateDrawableLeft = new StateListDrawable();
		stateDrawableLeft.addState(new int[] { android.R.attr.state_pressed },
				this.btnPressDrawable);
		stateDrawableLeft.addState(new int[] { android.R.attr.state_window_focused },
				this.btnNormalDrawable);
		StateListDrawable stateDrawableRight = new StateListDrawable();
		stateDrawableRight.addState(new int[] { android.R.attr.state_pressed },
				this.btnPressDrawable);
		stateDrawableRight.addState(new int[] { android.R.attr.state_window_focused },
				this.btnNormalDrawable);

		// Seeds the wheels with the current moment. Calendar.MONTH is 0-based, so in March month
		// is 2.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);

		// Month numbers with 31 and with 30 days. Any month in neither list is February.
		String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = new String[] { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		// Built from the default START_YEAR, since setLimitDate has not run yet. The index is year
		// minus START_YEAR: 2024 with 1990 gives 34.
		wv_year = new UMViewWheelView(mContext);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel(mContext.getString(ResourceUtil.getStringId(mContext,
				"year")));
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = new UMViewWheelView(mContext);
		// The adapter shows 1 to 12, so index = month value - 1, which equals the 0-based Calendar
		// month.
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel(mContext.getString(ResourceUtil.getStringId(mContext,
				"month")));
		wv_month.setCurrentItem(month);

		wv_day = new UMViewWheelView(mContext);
		wv_day.setCyclic(true);
		// month + 1 turns the 0-based Calendar month into the listed number. February (month 1)
		// falls through to the leap-year test. 2024 gives 29 days (divisible by 4, not by 100),
		// 1900 gives 28 (divisible by 100, not by 400), and 2000 gives 29 (divisible by 400).
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel(mContext.getString(ResourceUtil.getStringId(mContext,
				"day")));
		wv_day.setCurrentItem(day - 1);

		wv_hours = new UMViewWheelView(mContext);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setLabel(mContext.getString(ResourceUtil.getStringId(mContext,
				"hour")));
		wv_hours.setCurrentItem(hour);

		wv_mins = new UMViewWheelView(mContext);
		// Minutes and seconds use the "%02d" pattern; hours and dates use the adapter's plain
		// form.
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setLabel(mContext.getString(ResourceUtil.getStringId(mContext,
				"minute")));
		wv_mins.setCurrentItem(minute);

		wv_sec = new UMViewWheelView(mContext);
		wv_sec.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_sec.setCyclic(true);
		wv_sec.setCurrentItem(second);
		wv_sec.setLabel(mContext.getString(ResourceUtil.getStringId(mContext,
				"second")));

		// Runs when the year wheel changes. It resizes the day wheel for the new year and month,
		// narrows the month and day wheels when the year is a bound year, and restores full ranges
		// otherwise.
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(UMViewWheelView wheel, int oldValue,
					int newValue) {
				// Year from the wheel index: index 34 with START_YEAR 1990 gives 2034 - 10 = 2024.
				// The month is taken as the month wheel's index plus one.
				int year_num = newValue + START_YEAR;
				int max_month = 12, min_month = 1, max_day = 30, min_day = 1;

				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					max_day = 31;
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					max_day = 30;
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						max_day = 29;
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
						max_day = 28;
					}
				}

				// Updates the shared field from the shown item. The month listener later reads
				// this field when it checks the bounds.
				year = Integer.parseInt(wv_year.getAdapter().getItem(wv_year.getCurrentItem()));// 当前年份

				// In the start year, the month wheel begins at the bound month. For a "min" of
				// 2024-05-10, selecting 2024 gives months 5 to 12.
				if (startLimitDate != null && year == START_YEAR) {
					if (Integer.parseInt(startLimitDate.split("-")[1]) > min_month) {
						min_month = Integer.parseInt(startLimitDate.split("-")[1]);
						wv_month.setAdapter(new NumericWheelAdapter(min_month, max_month));
					}
				}
				if (endLimitDate != null && year == END_YEAR) {
					if (Integer.parseInt(endLimitDate.split("-")[1]) < max_day) {
						max_month = Integer.parseInt(endLimitDate.split("-")[1]);
						wv_month.setAdapter(new NumericWheelAdapter(min_month, max_month));
					}
				}
				// The year lies strictly inside the bounds, or a bound is absent: the full 12
				// months and the computed day count are put back if an earlier bound year shrank
				// them.
				if ((startLimitDate == null || year != START_YEAR) && (endLimitDate == null || year != END_YEAR)) {
					if (wv_month.getAdapter().getItemsCount() != 12) {
						wv_month.setAdapter(new NumericWheelAdapter(1, 12));
					}
					if (wv_day.getAdapter().getItemsCount() != max_day) {
						wv_day.setAdapter(new NumericWheelAdapter(1, max_day));
					}
				}

				// When the adapter yields no item for the index kept from the old range, the wheel
				// returns to its first entry. Without this, the parse on the next line would
				// receive null.
				if (wv_month.getAdapter().getItem(wv_month.getCurrentItem()) == null) {
					wv_month.setCurrentItem(0);
				}
				int month = Integer.parseInt(wv_month.getAdapter().getItem(
						wv_month.getCurrentItem()));// 当前月份

				// In the start year and start month, days begin at the bound day. For a "min" of
				// 2024-05-10, May 2024 offers 10 to 31.
				if (startLimitDate != null && year == START_YEAR && month == Integer.parseInt(startLimitDate.split("-")[1])) {
					if (Integer.parseInt(startLimitDate.split("-")[2]) > min_day) {
						min_day = Integer.parseInt(startLimitDate.split("-")[2]);
						wv_day.setAdapter(new NumericWheelAdapter(min_day, max_day));
					}
				}
				// In the end year and end month, days stop at the bound day. For a "max" of
				// 2025-08-20, August 2025 offers min_day to 20.
				if (endLimitDate != null && year == END_YEAR && month == Integer.parseInt(endLimitDate.split("-")[1])) {
					if (Integer.parseInt(endLimitDate.split("-")[2]) < max_day) {
						max_day = Integer.parseInt(endLimitDate.split("-")[2]);
						wv_day.setAdapter(new NumericWheelAdapter(min_day, max_day));
					}
				}
				if (wv_day.getAdapter().getItem(wv_day.getCurrentItem()) == null) {
					wv_day.setCurrentItem(0);
				}
			}
		};

		// Runs when the month wheel changes: it resizes the day wheel and applies the same day
		// bounds as the year listener.
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(UMViewWheelView wheel, int oldValue,
					int newValue) {
				// The month is read from the adapter's item, not the index, so it is the real
				// month even when the wheel starts at a later month.
				int month_num = Integer.parseInt(wv_month.getAdapter().getItem(
						wv_month.getCurrentItem()));
				int max_day = 30, min_day = 1;

				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					max_day = 31;
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					max_day = 30;
				} else {
					// The leap-year test uses the year wheel's index plus START_YEAR, with the
					// same rule as above.
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0
							&& (wv_year.getCurrentItem() + START_YEAR) % 100 != 0 || (wv_year
							.getCurrentItem() + START_YEAR) % 400 == 0)) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						max_day = 29;
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
						max_day = 28;
					}
				}

				int month = Integer.parseInt(wv_month.getAdapter().getItem(
						wv_month.getCurrentItem()));// 当前月份

				// The bound check uses the shared field year. The year listener, setTime, getTime
				// and setDateFromEdit keep that field updated.
				if (startLimitDate != null && year == START_YEAR && month == Integer.parseInt(startLimitDate.split("-")[1])) {
					if (Integer.parseInt(startLimitDate.split("-")[2]) > min_day) {
						min_day = Integer.parseInt(startLimitDate.split("-")[2]);
						wv_day.setAdapter(new NumericWheelAdapter(min_day, max_day));
					}
				}
				if (endLimitDate != null && year == END_YEAR && month == Integer.parseInt(endLimitDate.split("-")[1])) {
					if (Integer.parseInt(endLimitDate.split("-")[2]) < max_day) {
						max_day = Integer.parseInt(endLimitDate.split("-")[2]);
						wv_day.setAdapter(new NumericWheelAdapter(min_day, max_day));
					}
				}
				if (wv_day.getAdapter().getItem(wv_day.getCurrentItem()) == null) {
					wv_day.setCurrentItem(0);
				}
			}
		};

		// Only year and month changes reshape other wheels. Day, hour, minute and second wheels
		// have no listener.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		int textSize = 0;
		@SuppressWarnings("deprecation")
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();

		// All six wheels use the same text size, set through their public TEXT_SIZE field.
		textSize = UMAttributeHelper.getSize("14");
		wv_day.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
		wv_sec.TEXT_SIZE = textSize;

		LinearLayout parentLayout = new LinearLayout(mContext);
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		parentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout firstLine = new LinearLayout(mContext);
		firstLine.setPadding(0, 10, 0, 0);
		LinearLayout.LayoutParams firstParams = new LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Each wheel is a quarter of the display width. On a 1080-pixel display that is 270 pixels
		// per wheel.
		LinearLayout.LayoutParams yearParams = new LinearLayout.LayoutParams(
				width * 1 / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		firstLine.addView(wv_year, yearParams);
		LinearLayout.LayoutParams monthParams = new LinearLayout.LayoutParams(
				width * 1 / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		firstLine.addView(wv_month, monthParams);
		LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(
				width * 1 / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		firstLine.addView(wv_day, dayParams);

		LinearLayout secondLine = new LinearLayout(mContext);
		secondLine.setGravity(Gravity.CENTER);
		secondLine.setPadding(0, 10, 0, 0);
		LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams hourParams = new LinearLayout.LayoutParams(
				width * 1 / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		secondLine.addView(wv_hours, hourParams);
		LinearLayout.LayoutParams minParams = new LinearLayout.LayoutParams(
				width * 1 / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		secondLine.addView(wv_mins, minParams);
		LinearLayout.LayoutParams secParams = new LinearLayout.LayoutParams(
				width * 1 / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		secondLine.addView(wv_sec, secParams);

		LinearLayout thirdLine = new LinearLayout(mContext);
		thirdLine.setGravity(Gravity.CENTER);
		LayoutParams thirdParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		thirdParams.gravity = Gravity.CENTER;
		thirdLine.setPadding(UMAttributeHelper.getSize("20"),
				UMAttributeHelper.getSize("10"),
				UMAttributeHelper.getSize("20"),
				UMAttributeHelper.getSize("10"));
		// Confirm pads more on the right and cancel more on the left, so the gap between the two
		// buttons is wider.
		UMButton confirmBtn = new UMButton(mContext);
		confirmBtn.setTextSize(UMAttributeHelper.getSize("20sp"));
		confirmBtn.setPadding(UMAttributeHelper.getSize("10"),
				UMAttributeHelper.getSize("5"),
				UMAttributeHelper.getSize("20"),
				UMAttributeHelper.getSize("5"));
		confirmBtn.setText(ResourceUtil.getStringId(mContext, "confirm"));
		confirmBtn.setBackgroundDrawable(stateDrawableLeft);
		UMButton cancelBtn = new UMButton(mContext);
		cancelBtn.setTextSize(UMAttributeHelper.getSize("20sp"));
		cancelBtn.setPadding(UMAttributeHelper.getSize("20"),
				UMAttributeHelper.getSize("5"),
				UMAttributeHelper.getSize("10"),
				UMAttributeHelper.getSize("5"));
		cancelBtn.setText(ResourceUtil.getStringId(mContext, "cancel"));
		cancelBtn.setBackgroundDrawable(stateDrawableRight);
		new UMEventArgs(
				(UMActivity) edtTextView.getContext());
		// Confirm writes the value before closing. Cancel only closes, leaving the box's text as
		// it was.
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				syncValue();// 给文本框赋值
				dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		LayoutParams leftParamsBtn = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		leftParamsBtn.rightMargin = UMAttributeHelper.getSize("10");
		LayoutParams rightParamsBtn = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		rightParamsBtn.leftMargin = UMAttributeHelper.getSize("10");

		thirdLine.addView(confirmBtn, leftParamsBtn);
		thirdLine.addView(cancelBtn, rightParamsBtn);

		// canSelectAll shows both rows and canSelectHour only the time row. canSelectYear shows
		// only the date row and drops the day wheel when the "format" key equals "yyyy-MM" (case
		// ignored). The button row is always added last.
		if (dialogType == DialogType.canSelectAll) {
			parentLayout.addView(firstLine, firstParams);
			parentLayout.addView(secondLine, secondParams);
		} else if (dialogType == DialogType.canSelectYear) {
			String format = map != null ? map.get("format") : null;
			if ("yyyy-MM".equalsIgnoreCase(format))
				firstLine.removeView(wv_day);
			parentLayout.addView(firstLine, firstParams);
		} else if (dialogType == DialogType.canSelectHour) {
			parentLayout.addView(secondLine, secondParams);
		}

		parentLayout.addView(thirdLine, thirdParams);
		return parentLayout;
	}

	/**
	 * Reads the clock into the fields with a 0-based month, the same convention showDateTimePicker
	 * uses.
	 */
	public void setTime() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);
	}

	/**
	 * Reads each wheel's shown item, not its index, so month here is 1-based (March is 3) and day
	 * is the real day even on a narrowed wheel.
	 */
	public void getTime() {
		year = Integer.parseInt(wv_year.getAdapter().getItem(
				wv_year.getCurrentItem()));
		month = Integer.parseInt(wv_month.getAdapter().getItem(
				wv_month.getCurrentItem()));
		day = Integer.parseInt(wv_day.getAdapter().getItem(
				wv_day.getCurrentItem()));
		hour = Integer.parseInt(wv_hours.getAdapter().getItem(
				wv_hours.getCurrentItem()));
		minute = Integer.parseInt(wv_mins.getAdapter().getItem(
				wv_mins.getCurrentItem()));
		second = Integer.parseInt(wv_sec.getAdapter().getItem(
				wv_sec.getCurrentItem()));
	}

	/**
	 * 设置文本框时间日期
	 */
	private void setDateFromEdit(String time, String style) {
		// Parses the box's text with the given pattern and splits the re-printed
		// "yyyy-MM-dd-HH-mm-ss" string into six numbers. For example "2024-03-15" with
		// "yyyy-MM-dd" gives "2024-03-15-00-00-00", which sets month index 2 and day index 14.
		// Only ParseException is caught, so text that does not parse leaves the fields and wheels
		// as they were.
		SimpleDateFormat formatter = null;
		Date date = null;

		try {
			formatter = new SimpleDateFormat(style);
			date = formatter.parse(time);
			formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			time = formatter.format(date);
		} catch (ParseException ex) {
			time = "";
		}

		if (!"".equals(time)) {
			String[] timeArray = time.split("-");
			year = Integer.parseInt(timeArray[0]);
			month = Integer.parseInt(timeArray[1]);
			day = Integer.parseInt(timeArray[2]);
			hour = Integer.parseInt(timeArray[3]);
			minute = Integer.parseInt(timeArray[4]);
			second = Integer.parseInt(timeArray[5]);

			// The wheel indexes are computed as if the month and day wheels start at 1 and the
			// year wheel at START_YEAR.
			wv_year.setCurrentItem(year - START_YEAR);
			wv_month.setCurrentItem(month - 1);
			wv_day.setCurrentItem(day - 1);
			wv_hours.setCurrentItem(hour);
			wv_mins.setCurrentItem(minute);
			wv_sec.setCurrentItem(second);
		}
	}

	/**
	 * Called by the confirm button. It reads the wheels into the fields, then builds the text
	 * chosen by DateFormat and writes it into the box.
	 */
	public void syncValue() {
		getTime();

		// The null check comes after getTime, so the fields are still refreshed when there is no
		// box.
		if (this.edtTextView == null)
			return;
		// There is no default case, so an unknown style code writes this empty string into the
		// box.
		String value = "";
		// Codes 99 and 100, 199 and 200, 299 and 300, and 101 and 102 each build the same string.
		// Cases without NumberFormatUtil use plain int text: for example 101 gives "2024-3-5" for
		// March 5.
		switch (DateFormat) {
		case DATE_STYLE:
			value = year
					+ "-"
					+ NumberFormatUtil.format(month)
					+ "-"
					+ NumberFormatUtil.format(day);
			break;
		case 100:
			value = year
					+ "-"
					+ NumberFormatUtil.format(month)
					+ "-"
					+ NumberFormatUtil.format(day);
			break;
		case 101:
			value = year + "-" + month + "-" + day;
			break;
		case 102:
			value = String
					.valueOf(year)
					+ "-"
					+ month
					+ "-"
					+ day;
			break;
		case 103:
			value = year + "-" + NumberFormatUtil.format(month);
			break;
		case 104:
			value = year + "年" + month + "月" + day + "日";
			break;
		case 105:
			value = year + "年" + month + "月";
			break;
		case 106:
			value = month + "月" + day + "日";
			break;
		// Date and time with every field passed through NumberFormatUtil, joined by "-", " " and
		// ":".
		case DATETIME_STYLE:
			value = year
					+ "-"
					+ NumberFormatUtil.format(month)
					+ "-"
					+ NumberFormatUtil.format(day)
					+ " "
					+ NumberFormatUtil.format(hour)
					+ ":"
					+ NumberFormatUtil.format(minute)
					+ ":"
					+ NumberFormatUtil.format(second);
			break;
		case 200:
			value = year
					+ "-"
					+ NumberFormatUtil.format(month)
					+ "-"
					+ NumberFormatUtil.format(day)
					+ " "
					+ NumberFormatUtil.format(hour)
					+ ":"
					+ NumberFormatUtil.format(minute)
					+ ":"
					+ NumberFormatUtil.format(second);
			break;
		// Plain month and day, with formatted time parts.
		case 201:
			value = year + "-";
			value += month + "-";
			value += day + " ";
			value += NumberFormatUtil.format(hour) + ":";
			value += NumberFormatUtil.format(minute) + ":";
			value += NumberFormatUtil.format(second);
			break;
		// Every part is plain int text: 9:07:03 on March 5 gives "2024-3-5 9:7:3".
		case 202:
			value = year + "-";
			value += month + "-";
			value += day + " ";
			value += hour + ":";
			value += minute + ":";
			value += second;
			break;
		case 203:
			// Hours 13 to 23 become 1 to 11 with 下午, 12 stays with 下午; 0 stays as it is with 上午. The
			// field hour itself is reduced.
			if (hour >= 12) {
				if (hour > 12) hour = hour -12;
				value = year
						+ "-"
						+ NumberFormatUtil.format(month)
						+ "-"
						+ NumberFormatUtil.format(day)
						+ " "
						+ NumberFormatUtil.format(hour)
						+ ":"
						+ NumberFormatUtil.format(minute)
						+ " "
						+ "下午";
			} else {
				value = year
						+ "-"
						+ NumberFormatUtil.format(month)
						+ "-"
						+ NumberFormatUtil.format(day)
						+ " "
						+ NumberFormatUtil.format(hour)
						+ ":"
						+ NumberFormatUtil.format(minute)
						+ " "
						+ "上午";
			}
			break;
		// Like 199 but without seconds.
		case 204:
			value = year
					+ "-"
					+ NumberFormatUtil.format(month)
					+ "-"
					+ NumberFormatUtil.format(day)
					+ " "
					+ NumberFormatUtil.format(hour)
					+ ":"
					+ NumberFormatUtil.format(minute);
			break;
		// Same 12-hour conversion as 203, with plain month and day. The hour field is changed, but
		// the next call re-reads it from the wheel in getTime.
		case 205:
			if (hour >= 12) {
				if (hour > 12) hour = hour -12;
				value = year + "-" + month + "-" + day + " " + NumberFormatUtil.format(hour) + ":" + NumberFormatUtil.format(minute) + " " + "下午";
			} else {
				value = year + "-" + month + "-" + day + " " + NumberFormatUtil.format(hour) + ":" + NumberFormatUtil.format(minute) + " " + "上午";
			}
			break;
		// 24-hour time without seconds and without a 上午/下午 marker.
		case 206:
			value = year + "-" + month + "-" + day + " " + NumberFormatUtil.format(hour) + ":" + NumberFormatUtil.format(minute);
			break;
		// Formatted parts up to minutes, but the seconds are plain int text.
		case 207:
			value = year + "年" + NumberFormatUtil.format(month) + "月" + NumberFormatUtil.format(day) + "日"
					+ NumberFormatUtil.format(hour) + "时" + NumberFormatUtil.format(minute) + "分" + second + "秒";
			break;
		case 208:
			value = year + "年" + NumberFormatUtil.format(month) + "月" + NumberFormatUtil.format(day) + "日"
					+ NumberFormatUtil.format(hour) + "时" + NumberFormatUtil.format(minute) + "分";
			break;
		// Time-only codes ignore the date fields.
		case TIME_STYLE:
			value = NumberFormatUtil.format(hour)
					+ ":"
					+ NumberFormatUtil.format(minute)
					+ ":"
					+ NumberFormatUtil.format(second);
			break;
		case 300:
			value = NumberFormatUtil.format(hour) + ":"
					+ NumberFormatUtil.format(minute) + ":"
					+ NumberFormatUtil.format(second);
			break;
		// Like 300 but with the hour as plain int text, so 9 o'clock stays "9".
		case 301:
			value = hour + ":" + NumberFormatUtil.format(minute) + ":"
					+ NumberFormatUtil.format(second);
			break;
		// Time-only 12-hour form with the same hour conversion as 203, followed by two spaces and
		// the marker.
		case 302:
			if (hour >= 12) {
				if (hour > 12) hour = hour - 12;
				value = NumberFormatUtil.format(hour) + ":"
						+ NumberFormatUtil.format(minute) + "  " + "下午";
			} else {
				value = NumberFormatUtil.format(hour) + ":"
						+ NumberFormatUtil.format(minute) + "  " + "上午";
			}
			break;
		case 303:
			value = NumberFormatUtil.format(hour) + ":"
					+ NumberFormatUtil.format(minute);
			break;
		// Plain ints with Chinese unit characters: 9:07:03 gives "9时7分3秒".
		case 304:
			value = hour + "时" + minute + "分" + second + "秒";
			break;
		case 305:
			value = hour + "时" + minute + "分";
			break;
		}

		// Boxes implementing WriteValueAble get the value through writeValue. All other boxes get
		// setText.
		if (edtTextView instanceof WriteValueAble) {
			((WriteValueAble) edtTextView).writeValue(value);
		} else {
			edtTextView.setText(value);
		}
	}

	/**
	 * Swaps the reset image while the finger is down and restores it on release. Returning false
	 * leaves the event unconsumed, so the view's normal click handling runs the reset.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			iv.setImageDrawable(imgDrawablePress);
			break;
		case MotionEvent.ACTION_UP:
			iv.setImageDrawable(imgDrawableNormal);
			break;
		}

		return false;
	}

	/**
	 * After the window is shown, positions the wheels from the box's text using the "format" key,
	 * or "yyyy-MM-dd" if the map has none. With no map, the wheels keep the current time.
	 */
	@Override
	public void show() {
		super.show();
		// Text that does not parse, such as an empty box, leaves the wheels where
		// showDateTimePicker or the bounds put them.
		if (map != null) {
			if (map.containsKey("format")) {
				setDateFromEdit(edtTextView.getText().toString(),
						map.get("format"));
			} else {
				setDateFromEdit(edtTextView.getText().toString(), "yyyy-MM-dd");
			}
		}
	}

	/**
	 * Style codes 99, 199 and 299 build the same text as 100, 200 and 300.
	 */
	public final static int DATE_STYLE = 99, DATETIME_STYLE = 199,
			TIME_STYLE = 299;

	/**
	 * The UMControl methods up to getAllProperty are empty or return null. The dialog is set up
	 * only through its constructor.
	 */
	@Override
	public void init() {
	}

	@Override
	public void setup() {
	}

	@Override
	public void setProperty(String name, String value) {
	}

	@Override
	public void setProperty(UMAttributeSet params) {
	}

	@Override
	public String getProperty(String name) {
		return null;
	}

	@Override
	public void setEvent(String eventName,
			OnEventListener listener) {
	}

	/**
	 * Returns the text form of the ThirdControl passed to the constructor, so that argument must
	 * not be null when this is called.
	 */
	@Override
	public String getAllProperty() {
		return this.mControl.toString();
	}
}
