/*
 * Implements a collapsible month calendar control. A calendar panel holds three stacked
 * MonthlyCalendarView instances (previous, current and next month) inside a
 * ControllableScrollView, above a schedule panel that receives the control's child views. On a
 * long scroll, one month view is recycled and the three references rotate. onMonthNow then
 * recomputes the title and date range and raises ON_MONTHCHANGED through the ThirdControl
 * delegate, while a tap on a day raises ON_DAYCHANGED. Expand and collapse run on a Timer ticking
 * every millisecond that posts to a Handler, which moves the panel height one pixel per tick while
 * timerPaused is false. CalendarDataParser takes the JSON reply and fills the middle month's event
 * data; several public static fields carry the title, dates and request state and are shared by
 * every instance.
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMListViewBase;
import com.galnovex.uap.um.control.calendar.ControllableScrollView;
import com.galnovex.uap.um.control.calendar.DayEventCountVO;
import com.galnovex.uap.um.control.calendar.MonthlyCalendarView;
import com.galnovex.uap.um.control.calendar.onLongScrollListener;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the host framework's UMControl, as the touch listener of both panels and as the scroll
 * view's long-scroll listener.
 */
public class UMHRCalendarView extends LinearLayout implements UMControl, View.OnTouchListener, onLongScrollListener {
	/**
	 * Expanded panel height; starts at 0.6 of the screen width and is replaced by the middle
	 * month's height plus WEEKTEXT_HEIGHT in onAutoLocationCompleted.
	 */
	private int HEADER_HEIGHT_SHOW;// 日历显示总高度
	/**
	 * Collapsed panel height, 0.2 of the screen width; it is not changed after initData.
	 */
	private int HEADER_HEIGHT_HIDE;
	private int UNIT_WIDTH;
	private int UNIT_HEIGHT;
	private int WEEKTEXT_HEIGHT;
	private int BOTTOMEMPTY_HEIGHT;

	private Context context;
	private RelativeLayout calendarPanel; // 下钻panel
	private LinearLayout schedulePanel;// 备忘录panel

	/**
	 * Current panel height in pixels, stepped by the timer and by drags, and kept equal to
	 * params.height whenever it changes.
	 */
	private int calendarPanelHeight;// 用于动画
	private TimerTask oneMilSec;
	private Timer timer;
	private Handler handler;// 消息处理机
	private float resolutionWidth;
	/**
	 * Settled state, changed only when an expand or collapse animation reaches its end; touch
	 * handling and taps branch on it.
	 */
	private boolean isShow = true; // 展开-收起 -- 切换
	/**
	 * While true the timer thread posts no animation steps; showAllCalender, hideAllCalender and
	 * onAutoLocationCompleted clear it.
	 */
	private boolean timerPaused = true; // 定时器暂停
	/**
	 * Target direction of the running animation, which the handler reads on every tick.
	 */
	private boolean isShowing = true; // 展开-收起
	/**
	 * Set by the scroll view's onLocationChanged and cleared on completion; while true every timer
	 * tick asks the handler to run autoRelocate.
	 */
	private boolean locationChanged = false;
	private boolean locationChangeComplete = true;
	/**
	 * When true, expanding grows the panel without scrolling the month content; set after a day is
	 * chosen or the expanded height changes, and cleared when fully collapsed.
	 */
	private boolean scrollStart = false;
	private int rawPointY = 0;
	/**
	 * Set on ACTION_DOWN; true means the touch began on the panel that may not drag in the current
	 * state, so the release does nothing.
	 */
	private boolean doNotMove = true;
	private ControllableScrollView calendarContentScrollView;// ScrollView容器中放置多个月份控件
	private RelativeLayout calendarContent;// 月份控件的容器
	private int year;//当前年
	private int month;//当前月
	private int day;//当前天
	/**
	 * Height of the top month view, which is also the scroll offset that shows the middle month at
	 * the top.
	 */
	private int topMonthHeight;// 最上月份的高度
	private LinearLayout.LayoutParams params;
	/**
	 * Ratio of the chosen row's Y to the expand range (SHOW minus HIDE), used to scroll the
	 * content in proportion to the panel height.
	 */
	private float pace;

	/**
	 * The three month views shown at any time; onLongScroll rotates these references after
	 * recycling one view.
	 */
	private MonthlyCalendarView topMonthView = null;// 最上，中，最下的引用
	private MonthlyCalendarView bottomMonthView = null;
	private MonthlyCalendarView middleMonthView = null;
	/**
	 * Static, so every instance shares these values; maintitle is "yyyy-MM" of the middle month
	 * and the dates are the strings sent with events.
	 */
	public static String maintitle;
	public static String beginDate;
	public static String endDate;
	public static String showDate; // 当前界面时间
	/**
	 * Starts at the current time but is moved to day 1 of the field year and month by onAreaClick
	 * and setCalendarData, so later reads in toToday see that month.
	 */
	private Calendar calendar = Calendar.getInstance();
	private int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	/**
	 * Captured once at construction; onMonthNow compares against these to tell whether the middle
	 * month is the current one.
	 */
	private int tempmonth = calendar.get(Calendar.MONTH);// 当前月份
	private int tempyear = calendar.get(Calendar.YEAR);// 当前年份
	SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Only letters are pattern characters in SimpleDateFormat, so the digits and colons here are
	 * copied literally and this prints day 01 at 00:00:00 of the given month.
	 */
	SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-01 00:00:00");// 当月的第一天,就是开始时间
	SimpleDateFormat format4 = new SimpleDateFormat("yyyy-MM-dd 23:59:59");// 当前天的23点59分59秒
	SimpleDateFormat format3 = new SimpleDateFormat("ZZZZZ");
	private Date today = new Date();
	private String tempString = format3.format(today);
	private Date tempDate;
	/**
	 * This drops a leading "+" of the formatted offset but keeps a "-", so a zone west of UTC stays negative.
	 */
	public static String timeZone = (new SimpleDateFormat("ZZZZZ").format(new Date())).replaceFirst("^\\+", "");
	/**
	 * ID of the device's default zone, read once when the class is loaded.
	 */
	public static String timeZoneName = TimeZone.getDefault().getID();
	public static boolean clickToday = false;
	private int y;//当前年
	private int m;

	/**
	 * Set true and then false inside CalendarDataParser.
	 */
	public static Boolean ishaveData = false;//ishaveData --标记 是否成功 接收  日历详细 数据
	/**
	 * Set when an event is raised and cleared by CalendarDataParser; onMonthNow sends no month
	 * request while it is true.
	 */
	public static Boolean isResquested = false;//isResquested --标记 是否 已经请求了数据。 防止多次请求数据
	public static final String ON_DAYCHANGED = "ondaychanged";// 日期点击事件
	public static final String ON_MONTHCHANGED = "onmonthchanged";// 翻月事件
	private String mEventdaymodel = null;
	private String mBackgroud = null;
	private String mDayItemBgColor = null;
	private String mDayItemBg = null;
	private String mDayItemDotImg = null;
	private String mDayItemDotGrayImg = null;
	/**
	 * Rebuilt on each parse; only entries that carry a day are kept.
	 */
	private List<DayEventCountVO> calendereventlist = new ArrayList<DayEventCountVO>();// 一个月的数据

	public boolean isShowing() {
		return isShowing;
	}

	public void setShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}

	/**
	 * Inflates the layout first because initView looks up the panels inflated here, and initData
	 * must run before initView since generateCalendar needs the cell sizes it computes.
	 */
	public UMHRCalendarView(Context c) {
		super(c);
		context = c;
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_calendarview"), this, true);
		initData();
		initView();
	}

	public UMHRCalendarView(Context c, AttributeSet attr) {
		super(c, attr);
		context = c;
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_calendarview"), this, true);
		initData();
		initView();
	}

	/**
	 * month is zero-based, as generateCalendar treats 0 and 11 as year edges; only the fields
	 * change, so call resetAll afterwards to rebuild the three months.
	 */
	public void setDate(int y,int m,int d){
		year=y;
		month=m;
		day=d;
	}
	
	// 清空并重新生成三个月份视图
	public void resetAll(){
		Log.d("resetAll","ok");
		// Removing first keeps view ids unique, since generateCalendar gives the new views the
		// same ids 13*year+month.
		calendarContent.removeAllViews();
		generateCalendar();
	}
	
	@Override
	public void onLongScroll(boolean isUp) {
		if (isUp) {

			int month = topMonthView.getMonth();
			int year = topMonthView.getYear();

			MonthlyCalendarView convertView = bottomMonthView;
			calendarContent.removeView(convertView);

			convertView = new MonthlyCalendarView(context, UNIT_HEIGHT);
			setInitProperty(convertView);
			int id = -1;
			MonthlyCalendarView topView = topMonthView;
			// January wraps to December of the previous year. Ids are 13*year+month; month stays
			// below 13, so each month gets its own id, e.g. December of year Y gets 13Y+11 and the
			// next January 13Y+13.
			if (month == 0) {
				convertView.setMonth(year - 1, 11);
				id = 13 * (year - 1) + 11;
			} else {
				convertView.setMonth(year, month - 1);
				id = 13 * year + (month - 1);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, convertView.getMonthHeight());
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			convertView.setId(id);
			calendarContent.addView(convertView, params);

			// The old top view is re-anchored below the new one; the old middle still sits below
			// the old top, so the chain becomes new, old top, old middle.
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, topView.getMonthHeight());
			params.addRule(RelativeLayout.BELOW, id);
			topView.setLayoutParams(params);

			// 重整 三个控件的 ：底 中 顶
			bottomMonthView = middleMonthView;
			middleMonthView = topMonthView;
			topMonthView = convertView;
			topMonthHeight = topMonthView.getMonthHeight();

			onMonthNow(middleMonthView.getYear(), middleMonthView.getMonth());
			// Heights must be set before reLocate so the scroll view can place the new middle
			// month.
			calendarContentScrollView.setHeight(topMonthView.getMonthHeight(), middleMonthView.getMonthHeight(), bottomMonthView.getMonthHeight());
			// 光标跳跃的 移动效果
			calendarContentScrollView.reLocate(true);// bottom 视图被顶替
			// 定位完毕后，才能重新滑动
			calendarContentScrollView.setReady();
			float y = middleMonthView.getChosenY();
			float z = HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE;
			pace = y / z; // 看图上的三角比例线
		} else {

			int month = bottomMonthView.getMonth();
			int year = bottomMonthView.getYear();

			MonthlyCalendarView convertView = topMonthView;
			calendarContent.removeView(convertView);

			// 中间视图改为贴顶布局
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, middleMonthView.getMonthHeight());
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			middleMonthView.setLayoutParams(params);
			convertView = new MonthlyCalendarView(context, UNIT_HEIGHT);
			setInitProperty(convertView);
			int id = -1;
			if (month == 11) {
				convertView.setMonth(year + 1, 0);
				id = 13 * (year + 1) + 0;
			} else {
				convertView.setMonth(year, month + 1);
				id = 13 * year + (month + 1);
			}
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, convertView.getMonthHeight());
			// Anchored below the old bottom view, whose id is 13*year+month for the year and month
			// read from it above.
			params.addRule(RelativeLayout.BELOW, 13 * year + month);
			convertView.setId(id);
			calendarContent.addView(convertView, params);

			// 重整 三个控件的 ：底 中 顶
			topMonthView = middleMonthView;
			middleMonthView = bottomMonthView;
			bottomMonthView = convertView;
			topMonthHeight = topMonthView.getMonthHeight();

			float y = middleMonthView.getChosenY();
			float z = HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE;
			pace = y / z; // 看图上的三角比例线

			onMonthNow(middleMonthView.getYear(), middleMonthView.getMonth());// 上移后，需要更新title
			calendarContentScrollView.setHeight(topMonthView.getMonthHeight(), middleMonthView.getMonthHeight(), bottomMonthView.getMonthHeight());
			// 光标跳跃的 移动效果
			calendarContentScrollView.reLocate(false);// top 视图被顶替
			calendarContentScrollView.setReady();
		}
		// Cleared so the next tap outside the month in onAreaClick falls back to today or day 1.
		selectDay = 0;
	}

	@Override
	public void onLocationChanged() {
		locationChanged = true;
	}

	@Override
	public void onAutoLocationCompleted(int height, int position) {
		locationChanged = false;

		if (position == 2) {
			onMonthNow(middleMonthView.getYear(), middleMonthView.getMonth());// 上移后，需要更新title
		}
		isShowing = true;
		if (HEADER_HEIGHT_SHOW != height + WEEKTEXT_HEIGHT) {
			HEADER_HEIGHT_SHOW = height + WEEKTEXT_HEIGHT;
			timerPaused = false;
			float y = middleMonthView.getChosenY();
			float z = HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE;
			pace = y / z; // 看图上的三角比例线
			scrollStart = true;
		}
	}

	/**
	 * Gregorian rule: divisible by 4 and not by 100, or divisible by 400; so a year divisible by
	 * 100 but not by 400 is not leap.
	 */
	public boolean idLeapYear(int year) {
		if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
			return true;
		} else {
			return false;
		}
	}

	// 获得 某月 某年 的 天数
	public int getDays(int month, int year) {
		int maxDay = 0;
		switch (month) {
		case 1:
			maxDay = 31;
			break;
		case 3:
			maxDay = 31;
			break;
		case 5:
			maxDay = 31;
			break;
		case 7:
			maxDay = 31;
			break;
		case 8:
			maxDay = 31;
			break;
		case 10:
			maxDay = 31;
			break;
		case 12:
			maxDay = 31;
			break;
		case 2:
			maxDay = idLeapYear(year) ? 29 : 28;
			break;
		default:
			maxDay = 30;
			break;
		}
		return maxDay;
	}

	/**
	 * Day chosen by the last valid tap; 0 means none since the last page change.
	 */
	int selectDay = 0;// 点击事件之前，选中的天

	@Override
	public void onAreaClick(int X, int Y) {
		// Moves the shared calendar to day 1 of the field month; the miss branch reads its month
		// back.
		calendar.set(year, month, 1);
		maxDay = getDays((middleMonthView.getMonth()+1), year);
		if (isShow) {
			// 点击事件之前，选中的天。 如果选中
			// 大于 当前的maxDay 现在被切换到的月份的第一天，急待透明！
			if (middleMonthView.setChosen(X, Y) <= maxDay && middleMonthView.setChosen(X, Y) >= 1) {
				middleMonthView.clearChosen();
				selectDay = middleMonthView.setChosen(X, Y);
				onCalenderItemClick(selectDay);
				float y = middleMonthView.getChosenY();
				float z = HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE;
				pace = y / z; // 看图上的三角比例线
				scrollStart = true;
			} else {

				if (selectDay != 0) {
					// 选中前默认点击行为后变1 .原先没有选了。 置透明
					setDayBg(selectDay);
				} else {
					// 今天原先为 为选中，而本月+本天 来到了 本月默认选中的1号
					int m = calendar.get(Calendar.MONTH) + 1;
					// calendar was set above to the field month, so this checks whether the middle
					// month is that month before highlighting the field day.
					int currentMonth = middleMonthView.getMonth()+1;
					if (currentMonth == m) {
						setDayBg(day);
					} else {
						setDayBg(1);
					}
				}
			}
		} else {
			// 如果 中间月份 的被选中 大于 当前的maxDay 现在被切换到的月份的第一天，急待透明！
			if (middleMonthView.setChosen(X, Y) <= maxDay && middleMonthView.setChosen(X, Y) >= 1) {
				// While collapsed only one week row is visible, so the chosen row's Y is reused
				// and X alone picks the day.
				onCalenderItemClick(middleMonthView.setChosen(X, middleMonthView.getChosenY()));
				scrollStart = false;
			}
		}
	}

	/**
	 * Sizes come from the screen width; e.g. width 1080 gives SHOW 648, HIDE 216, cells of 154, a
	 * week bar of 67 and a bottom gap of 40 pixels.
	 */
	private void initData() {
		resolutionWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();// 屏幕宽度
		HEADER_HEIGHT_SHOW = (int) (resolutionWidth * 0.6);// 日历显示总高度，居中按钮显示高度（只显示按钮时）
		HEADER_HEIGHT_HIDE = (int) (resolutionWidth * 0.2);

		UNIT_WIDTH = (int) (resolutionWidth / 7);
		UNIT_HEIGHT = (int) (resolutionWidth / 7);

		WEEKTEXT_HEIGHT = (int) (resolutionWidth * 0.0625);// bar 周day显示
		BOTTOMEMPTY_HEIGHT = (int) (resolutionWidth * 0.0375);// 填空效果

		calendarPanelHeight = HEADER_HEIGHT_SHOW;// 动画
		// ========================================================
		maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);// 当前月份的最大天数，
		showDate = format.format(today);
		beginDate = format1.format(today);
		// Digits in the pattern are literals, so with maxDay 30 this prints the 30th at 23:59:59
		// of the current month.
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-" + maxDay + " 23:59:59");// 当前日24点
		endDate = format2.format(today);
		y = calendar.get(Calendar.YEAR);// 获取当前年份
		m = calendar.get(Calendar.MONTH) + 1;// 获取当前月份
		// ==============================================================

		// 获得当前日期
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, HEADER_HEIGHT_SHOW);
		// Created on the constructing thread, so its messages run on that thread; the timer thread
		// only posts what 0 (one animation step) or what 1 (scroll relocation).
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (isShowing) {// 展开
						// If the expanded height shrank below the current height, step down until
						// it matches; increaseCalendarPanelHeight then pauses the timer.
						if (calendarPanelHeight <= HEADER_HEIGHT_SHOW) {
							increaseCalendarPanelHeight();
						} else {
							decreaseCalenderPanelHeight();
						}
					} else {
						decreaseCalenderPanelHeight();
					}
					break;
				case 1:
					calendarContentScrollView.autoRelocate();// 移动准备
					break;
				}
			}
		};
		// Started here so animation works before attachment; onAttachedToWindow starts a new timer
		// only after a detach cancelled this one.
		startTimer();
	}

	private void startTimer() {
		// Runs on the Timer's thread and only posts messages, so all view changes happen in the
		// handler.
		oneMilSec = new TimerTask() {

			@Override
			public void run() {
				if (!timerPaused) {
					handler.sendEmptyMessage(0);
				}
				if (locationChanged) {
					handler.sendEmptyMessage(1);
				}

			}
		};
		timer = new Timer();
		// 定时器全程运行，由 timerPaused、locationChanged 标志决定是否执行 展开收起 等 功能
		timer.scheduleAtFixedRate(oneMilSec, 0, 1);// 移动速度设置
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (timer == null) {
			startTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// A cancelled Timer cannot be scheduled again, so it is dropped and startTimer builds a
		// new one on the next attach.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDetachedFromWindow();
	}

	private void initView() {
		calendarPanel = (RelativeLayout) findViewById(ResourceUtil.getId(context, "layout_calendarview_calendar_panel"));
		// 周day标题
		for (int i = 0; i < 7; i++) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			switch (i) {
			case 0:
				textView.setText(ResourceUtil.getStringId(context, "monday"));
				break;
			case 1:
				textView.setText(ResourceUtil.getStringId(context, "tuesday"));
				break;
			case 2:
				textView.setText(ResourceUtil.getStringId(context, "wednesday"));
				break;
			case 3:
				textView.setText(ResourceUtil.getStringId(context, "thursday"));
				break;
			case 4:
				textView.setText(ResourceUtil.getStringId(context, "friday"));
				break;
			case 5:
				textView.setText(ResourceUtil.getStringId(context, "saturday"));
				break;
			case 6:
				textView.setText(ResourceUtil.getStringId(context, "sunday"));
				break;
			}
			textView.setTextSize(14);
			textView.setTextColor(0xaf000000);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UNIT_WIDTH, WEEKTEXT_HEIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.leftMargin = i * UNIT_WIDTH;
			calendarPanel.addView(textView, params);
		}
		calendarPanel.setOnTouchListener(this);
		schedulePanel = (LinearLayout) findViewById(ResourceUtil.getId(context, "layout_calendarview_schedule_panel"));
		schedulePanel.setOnTouchListener(this);
		calendarContentScrollView = (ControllableScrollView) findViewById(ResourceUtil.getId(context, "layout_calendarview_calendar_scrollpanel"));
		// Paging between months is on while expanded; decreaseCalenderPanelHeight turns it off at
		// the collapsed height.
		calendarContentScrollView.setScrollMode(true);
		calendarContentScrollView.setOnLongScrollListener(this);
		calendarContent = (RelativeLayout) findViewById(ResourceUtil.getId(context, "layout_calendarview_calendardetail"));
		generateCalendar();
	}

	/**
	 * Builds top, middle and bottom in that order, each anchored below the previous one by id, and
	 * tells the scroll view the three heights.
	 */
	private void generateCalendar() {
		int id = -1;
		int toph;
		int midh = 0;
		int bottomh = 0;
		MonthlyCalendarView view = new MonthlyCalendarView(context, UNIT_HEIGHT);
		if (month != 0) {
			toph = view.setMonth(year, month - 1);
			id = 13 * year + (month - 1);
			view.setId(id);
		} else {
			id = 13 * (year - 1) + 11;
			toph = view.setMonth(year - 1, 11);
			view.setId(id);
		}
		topMonthHeight = toph;
		topMonthView = view;
		setInitProperty(topMonthView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, toph);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		calendarContent.addView(topMonthView, params);

		view = new MonthlyCalendarView(context, UNIT_HEIGHT);
		view.setId(13 * year + month);
		midh = view.setMonth(year, month);
		middleMonthView = view;
		setInitProperty(middleMonthView);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, midh);
		params.addRule(RelativeLayout.BELOW, id);
		calendarContent.addView(middleMonthView, params);

		view = new MonthlyCalendarView(context, UNIT_HEIGHT);
		if (month != 11) {
			id = 13 * year + (month + 1);
			bottomh = view.setMonth(year, month + 1);
			view.setId(id);
		} else {
			id = 13 * (year + 1) + 0;
			bottomh = view.setMonth(year + 1, 0);
			view.setId(id);
		}
		bottomMonthView = view;
		setInitProperty(bottomMonthView);
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomh);
		params.addRule(RelativeLayout.BELOW, 13 * year + month);
		calendarContent.addView(bottomMonthView, params);

		calendarContentScrollView.setHeight(toph, midh, bottomh);
		// Posted so it runs after layout; scrolling by toph shows the middle month at the top.
		calendarContentScrollView.post(new Runnable() {
			public void run() {
				calendarContentScrollView.scrollTo(0, toph);
			}
		});

		float y = middleMonthView.getChosenY();
		float z = HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE;
		pace = y / z; // 看图上的三角比例线
		// A newly built view reports height 0 until laid out, so while expanded this fits the
		// expanded height to the middle month.
		if( middleMonthView.getHeight()!=HEADER_HEIGHT_SHOW&&isShow)
		onAutoLocationCompleted(middleMonthView.getMonthHeight(), 2);// 展开
	}

	/**
	 * A request more than 199 pixels from the current height is ignored. The offset keeps the
	 * chosen row in view: topMonthHeight at SHOW, plus the chosen Y at HIDE. E.g. SHOW 648, HIDE
	 * 216 and chosen Y 308 give pace 308/432, about 0.713; at height 432 the offset is 216*0.713,
	 * about 154, plus topMonthHeight.
	 */
	private void setCalendarPanelHeight(int h) {
		if (Math.abs(calendarPanelHeight - h) < 200) {

			calendarPanelHeight = h;
			params.height = h;
			calendarPanel.setLayoutParams(params);
			// 保证 ： 中间那个月份 的高度是一样的，只是整体往上飘动。
			calendarContentScrollView.scrollTo((int) ((HEADER_HEIGHT_SHOW - h) * pace + topMonthHeight));
		}
	}

	/**
	 * Same 200-pixel limit, but the content is not scrolled; used while scrollStart is set.
	 */
	private void setCalendarPanelHeightWithOutScroll(int h) {
		// 不涉及滑动
		if (Math.abs(h - calendarPanelHeight) < 200) {
			calendarPanelHeight = h;

			params.height = h;
			calendarPanel.setLayoutParams(params);

		}
	}

	/**
	 * One pixel per tick; at the expanded height it enables paging, records the settled state and
	 * pauses the timer.
	 */
	private void increaseCalendarPanelHeight() {
		if (calendarPanelHeight < HEADER_HEIGHT_SHOW) {
			if (scrollStart) {
				setCalendarPanelHeightWithOutScroll(calendarPanelHeight + 1);
			} else
				setCalendarPanelHeight(calendarPanelHeight + 1);
		} else {
			calendarContentScrollView.setScrollMode(true);
			isShow = true;
			timerPaused = true;
		}
	}

	/**
	 * Same selection logic as onAreaClick, but maxDay comes from the shared calendar after moving
	 * it to the field month, and a miss restores no earlier selection.
	 */
	private void setCalendarData(int X, int Y) {
		// 当前月份，包括虚影
		calendar.set(year, month, 1);// 日期字段的最大值将依赖于当前时间戳。
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		if (isShow) {

			// 选中的天数 不能 多于 中间月份的 最大值
			if (middleMonthView.setChosen(X, Y) <= maxDay && middleMonthView.setChosen(X, Y) >= 1) {
				middleMonthView.clearChosen();
				onCalenderItemClick(middleMonthView.setChosen(X, Y));
				float y = middleMonthView.getChosenY();
				float z = HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE;
				pace = y / z; // 看图上的三角比例线
				scrollStart = true;
			}
		} else {
			// 如果 中间月份 的被选中 大于 当前的maxDay 现在被切换到的月份的第一天，急待透明！
			if (middleMonthView.setChosen(X, Y) <= maxDay && middleMonthView.setChosen(X, Y) >= 1) {
				onCalenderItemClick(middleMonthView.setChosen(X, middleMonthView.getChosenY()));
				scrollStart = false;
			}
		}
	}

	/**
	 * Applies the stored styles to a new view, so months created by paging match those styled by
	 * setProperty; Color.parseColor throws IllegalArgumentException for an unknown color string.
	 */
	private void setInitProperty(MonthlyCalendarView view) {
		if (mEventdaymodel != null) {
			view.setDayItemStyle(mEventdaymodel);
		}
		if (mBackgroud != null) {
			view.setBackgroundColor(Color.parseColor(mBackgroud));
		}
		if (mDayItemBgColor != null) {
			view.setDayItemBgColor(Color.parseColor(mDayItemBgColor));
		}
		if (mDayItemBg != null) {
			view.setDayItemBgImg(BitmapUtil.getImageResourceIDByImageFileName(context, mDayItemBg));
		}
		if (mDayItemDotImg != null) {
			view.setDayItemDotImg(BitmapUtil.getImageResourceIDByImageFileName(context, mDayItemDotImg));
		}
		if (mDayItemDotGrayImg != null) {
			view.setDayItemDotGrayImg(BitmapUtil.getImageResourceIDByImageFileName(context, mDayItemDotGrayImg));
		}
	}

	/**
	 * One pixel per tick down to HIDE; there it disables paging, records the collapsed state,
	 * clears scrollStart and pauses the timer.
	 */
	private void decreaseCalenderPanelHeight() {
		if (calendarPanelHeight > HEADER_HEIGHT_HIDE) {
			setCalendarPanelHeight(calendarPanelHeight - 1);
		} else {
			calendarContentScrollView.setScrollMode(false);
			isShow = false;
			if (scrollStart)
				scrollStart = false;
			timerPaused = true;
		}

	}

	/**
	 * Only sets the target and unpauses; the handler moves the height. Schedule children are
	 * disabled while the calendar is expanded.
	 */
	private void showAllCalender() {
		isShowing = true;
		float y = middleMonthView.getChosenY();
		float z = HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE;
		pace = y / z; // 看图上的三角比例线
		timerPaused = false;

		setEnableChild(schedulePanel, false);
	}

	/**
	 * Collapses through the timer as showAllCalender expands, and re-enables the schedule panel's
	 * children.
	 */
	public void hideAllCalender() {
		isShowing = false;
		float y = middleMonthView.getChosenY();
		float z = HEADER_HEIGHT_SHOW - HEADER_HEIGHT_HIDE;
		pace = y / z; // 看图上的三角比例线
		timerPaused = false;

		setEnableChild(schedulePanel, true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			rawPointY = (int) event.getRawY();
			if (v.getId() == ResourceUtil.getId(context, "layout_calendarview_calendar_panel")) {
				if (isShow) {
					doNotMove = true;
					return false; // 不处理
				} else {
					doNotMove = false;
					return true; // 获得事件，但能移动
				}
			} else if (v.getId() == ResourceUtil.getId(context, "layout_calendarview_schedule_panel")) {
				if (isShow) {
					doNotMove = false;
					return true; // 获得事件，可移动
				} else {
					doNotMove = true;
					return false; // 不处理
				}
			} else
				return true; // 获得事件
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			Math.abs((int) event.getRawY() - rawPointY);
			if (v.getId() == ResourceUtil.getId(context, "layout_calendarview_calendar_panel")) {
				// Dragging down from the collapsed state: HIDE plus the downward distance, clamped
				// to the range.
				int height = (int) event.getRawY() + HEADER_HEIGHT_HIDE - rawPointY;
				if (height > HEADER_HEIGHT_HIDE && height < HEADER_HEIGHT_SHOW) {
					setCalendarPanelHeight(height);
				} else if (height < HEADER_HEIGHT_HIDE) {
					setCalendarPanelHeight(HEADER_HEIGHT_HIDE);
				} else {
					setCalendarPanelHeight(HEADER_HEIGHT_SHOW);
				}
				return true;
			} else if (v.getId() == ResourceUtil.getId(context, "layout_calendarview_schedule_panel")) {
				// Dragging up from the expanded state: SHOW plus the distance, which is negative
				// when moving up.
				int height = HEADER_HEIGHT_SHOW + (int) event.getRawY() - rawPointY;
				if (height < HEADER_HEIGHT_SHOW && height > HEADER_HEIGHT_HIDE) {
					setCalendarPanelHeight(height);
				} else if (height < HEADER_HEIGHT_HIDE) {
					setCalendarPanelHeight(HEADER_HEIGHT_HIDE);
				} else {
					setCalendarPanelHeight(HEADER_HEIGHT_SHOW);
				}
				return true;
			} else {
				return false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!doNotMove) {
				if (isShow) {
					// An expanded drag only starts on the schedule panel, so the panel test holds
					// for every release that reaches here and the calendar collapses.
					if (rawPointY - event.getRawY() > 50 || (v.getId() == ResourceUtil.getId(context, "layout_calendarview_schedule_panel"))) {
						hideAllCalender();
					} else {
						showAllCalender();
					}
				} else {
					// A collapsed drag only starts on the calendar panel, so every release that
					// reaches here expands the calendar.
					if (event.getRawY() - rawPointY > 50 || v.getId() == ResourceUtil.getId(context, "layout_calendarview_calendar_panel")) {
						showAllCalender();
					} else {
						hideAllCalender();
					}
				}
			}
			return true;
		} else {
			return false;// 不拦截 滑动事件。
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent mv) {
		if (mv.getAction() == MotionEvent.ACTION_MOVE) {
			return false;
		} else {
			return false;
		}
	}

	/**
	 * 清除 三个月份组件中选中的部分数据。
	 * 
	 * @param day
	 */
	public void clearData(int day) {
		topMonthView.clearData();
		bottomMonthView.clearData();
		middleMonthView.clearData(day);
	}

	/* 设置当前 被选中/touch的某一天的背景 */
	public void setDayBg(int day) {
		middleMonthView.setChosen(day);
	}

	/**
	 * 填充给定月份的事件数据
	 * @param infoList 事件数据集合
	 * @param y 年
	 * @param m 月
	 */
	public void setMonthScheduleinfo(List<DayEventCountVO> infoList, int y, int m) {
		middleMonthView.setMonthScheduleinfo(infoList, y, m);
	}

	/* 获取点击的日期 */
	private void onCalenderItemClick(int day) {
		if (day < 10) {
			showDate = maintitle + "-0" + Integer.toString(day);

		} else {
			showDate = maintitle + "-" + Integer.toString(day);

		}
		if (showDate.equals(format0.format(today))) {
			showDate = format.format(today);
		} else {
			showDate = showDate + " 23:59:59";
		}
		getClickDayData();// 点击日期 回调
	}

	/**
	 * month is zero-based: 8 gives "-09" and 9 gives "-10".
	 */
	private void onMonthNow(int year, int month) {
		Log.i("onMonthNow");
		if (month < 9) {
			maintitle = year + "-0" + (month + 1);
		} else if (month == 12) {
			maintitle = (year + 1) + "-0" + (1);
		} else {
			maintitle = year + "-" + (month + 1);
		}
		
		// A month other than the one current at construction has its shown data cleared, keeping
		// day 1 in the middle view.
		if(tempmonth!=month||tempyear!=year){
			clearData(1);
		}
		Log.i("clickToday  "+clickToday);
		Log.i("isResquested  "+isResquested);
		if(clickToday==false){//如果点击“今天”，那么不执行下面的请求数据业务了
			// Paging back to the current month acts like pressing today.
			if(tempyear == year && tempmonth == month){ //如果点击的是“本月”，则相当于点击了“今天”
				toToday();
			}else{
				// isResquested blocks a new month request until CalendarDataParser reports that
				// the previous one returned.
				if(isResquested==false){//没有在请求数据过程中，才可以发出下一个请求数据
					// 切换
					Calendar calendar = new GregorianCalendar(year, month, 1);// 所选月份的第一天
					tempDate = calendar.getTime();
					showDate = format.format(tempDate);//以下根据 中间视图 数据的切换 更改 前后月时间段
					maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);// 当前月份的最大天数，
					beginDate = format1.format(tempDate);
					// As in initData and toToday, this endDate is the last second of the month.
					SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-"+Integer.toString(maxDay) + " 23:59:59");
					endDate = format2.format(tempDate);// 当月最后一天
					y = year;// 获取当前年份
					m = month + 1;// 获取当前月份
					getNextMonthData();// 翻月 回调
				}
			}
		}
		
	}

	boolean toToday = false;

	/* 今日事件回调自身。 刷新界面事件 */
	public void toToday() {
		Log.i("  toToday ");
		clickToday = true;
		if(toToday)resetAll();
		toToday=true;
		maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);// 当前月份的最大天数，
		showDate = format.format(today);
		beginDate = format1.format(today);
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-" + maxDay + " 23:59:59");// 当前日24点
		endDate = format2.format(today);
		y = calendar.get(Calendar.YEAR);// 获取当前年份
		m = calendar.get(Calendar.MONTH) + 1;// 获取当前月份
		getNextMonthData();// 翻月 回调
	}

	/** 移动触发 */
	private void getNextMonthData() {
		isResquested = true;// 设置数据请求 标志
		UMEventArgs args = new UMEventArgs((UMActivity) context);
		args.put("calendarbegindate", beginDate);
		args.put("calendarenddate", endDate);
		args.put("calendartimezone", timeZone);// 时区
		mControl.onEvent(ON_MONTHCHANGED, this, args);
		Log.d("getNextMonthData","ok");
	}

	/** 日期点击触发 */
	private void getClickDayData() {
		isResquested = true;// 设置数据请求 标志
		UMEventArgs args = new UMEventArgs((UMActivity) context);
		args.put("calendarcurrDate", showDate);// 日期。
		args.put("calendartimezone", timeZone);// 时区
		mControl.onEvent(ON_DAYCHANGED, this, args);
		Log.d("getClickDayData","ok");
	}

	@Override
	public void addView(View control) {
		schedulePanel.addView(control);
		if (control instanceof ViewGroup)
			setEnableChild((ViewGroup) control, false);
		else
			control.setEnabled(false);
	}

	/**
	 * Recurses through nested groups and sets only leaf views; the group views themselves keep
	 * their own enabled state.
	 */
	private void setEnableChild(ViewGroup panel, boolean enabled) {
		for (int i = 0; i < panel.getChildCount(); i++) {
			// List views are always left enabled and clickable whatever enabled is, and their children
			// are not visited.
			if (panel.getChildAt(i) instanceof UMListViewBase) {
				panel.getChildAt(i).setEnabled(true);
				panel.getChildAt(i).setClickable(true);
			} else if (panel.getChildAt(i) instanceof ViewGroup) {
				ViewGroup v = (ViewGroup) panel.getChildAt(i);
				setEnableChild(v, enabled);
			} else {
				View v = panel.getChildAt(i);
				v.setEnabled(enabled);
			}
		}
	}

	/**
	 * Delegate that receives properties not handled here, holds event listeners and raises the
	 * month and day events through onEvent.
	 */
	ThirdControl mControl = new ThirdControl(this);

	@Override
	public void init() {
		mControl.init();
	}

	@Override
	public void setup() {
		mControl.setup();
	}

	@Override
	public void setProperty(String name, String value) {
		if (name.equals("disabled")) {
			if (value.equals("disabled")) {
				setClickable(false);
				setEnabled(false);
			} else {
				setClickable(true);
				setEnabled(true);
			}
		} else if (name.equalsIgnoreCase("eventdaymodel")) {// 事件日显示样式
			mEventdaymodel = value;
			middleMonthView.setDayItemStyle(value);
			topMonthView.setDayItemStyle(value);
			bottomMonthView.setDayItemStyle(value);
		} else {
			mControl.setProperty(name, value);
		}
	}

	/** 初始化设置样式 */
	@Override
	public void setProperty(UMAttributeSet params) {

		String value;
		if (params.containsKey("backgroud")) {
			value = params.pop("backgroud");
			middleMonthView.setBackgroundColor(Color.parseColor(value));
			mBackgroud = value;
			topMonthView.setBackgroundColor(Color.parseColor(value));
			bottomMonthView.setBackgroundColor(Color.parseColor(value));
		}
		if (params.containsKey("cal-selectedDate-background")) {
			value = params.pop("cal-selectedDate-background");
			middleMonthView.setDayItemBgColor(Color.parseColor(value));
			mDayItemBgColor = value;
			topMonthView.setDayItemBgColor(Color.parseColor(value));
			bottomMonthView.setDayItemBgColor(Color.parseColor(value));
		}
		if (params.containsKey("cal-selectedDate-background-image")) {
			value = params.pop("cal-selectedDate-background-image");
			middleMonthView.setDayItemBgImg(BitmapUtil.getImageResourceIDByImageFileName(context, value));
			mDayItemBg = value;
			topMonthView.setDayItemBgImg(BitmapUtil.getImageResourceIDByImageFileName(context, value));
			bottomMonthView.setDayItemBgImg(BitmapUtil.getImageResourceIDByImageFileName(context, value));
		}
		if (params.containsKey("cal-eventDay-icon")) {
			value = params.pop("cal-eventDay-icon");
			middleMonthView.setDayItemDotImg(BitmapUtil.getImageResourceIDByImageFileName(context, value));
			mDayItemDotImg = value;
			topMonthView.setDayItemDotImg(BitmapUtil.getImageResourceIDByImageFileName(context, value));
			bottomMonthView.setDayItemDotImg(BitmapUtil.getImageResourceIDByImageFileName(context, value));
		}
		if (params.containsKey("cal-expiredEventDay-Icon")) {
			value = params.pop("cal-expiredEventDay-Icon");
			middleMonthView.setDayItemDotGrayImg(BitmapUtil.getImageResourceIDByImageFileName(context, value));
			mDayItemDotGrayImg = value;
			topMonthView.setDayItemDotGrayImg(BitmapUtil.getImageResourceIDByImageFileName(context, value));
			bottomMonthView.setDayItemDotGrayImg(BitmapUtil.getImageResourceIDByImageFileName(context, value));
		}
		mControl.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		// Reads from the delegate's attribute map, so values handled only in this class, such as
		// eventdaymodel, are not returned from there.
		return mControl.getAttributes().get(name);
	}

	@Override
	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	/**
	 * 日历一个月的数据解析：解析 CalendarData 数组，设置选中日、标题和事件数据，
	 * 然后触发日期点击事件。
	 */
	public void CalendarDataParser(String data) {
		clickToday = false;
		isResquested = false;// 数据回来了
		Log.d("calendardata",data);
		
		schedulePanel.invalidate();
		if (data != null && data.length() > 10 && data.contains("CalendarData")) {// 解除数据解析
			ishaveData = true;
			this.calendereventlist.clear();
			try {
				JSONObject jsonObject = new JSONObject(data);
				JSONArray jsonArray = jsonObject.getJSONArray("CalendarData");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject dayData = (JSONObject) jsonArray.opt(i);
					String tempDay = null;
					String tempIshaveevents = null;
					String tempIshaveexpired = null;
					String tempMessage = null;
					String tempBackcolor = null;
					// Entries without a day are skipped; the other keys are optional and stay
					// unset when missing.
					if (!dayData.isNull("day")) {
						tempDay = dayData.getString("day");
						if (!dayData.isNull("ishaveevents"))
							tempIshaveevents = dayData.getString("ishaveevents");
						if (!dayData.isNull("ishaveexpired"))
							tempIshaveexpired = dayData.getString("ishaveexpired");
						if (!dayData.isNull("message"))
							tempMessage = dayData.getString("message");
						if (!dayData.isNull("backcolor"))
							tempBackcolor = dayData.getString("backcolor");
					}
					DayEventCountVO daycountevent = new DayEventCountVO();
					if (tempDay != null) {
						daycountevent.setDay(tempDay);
						if (tempIshaveevents != null)
							daycountevent.setIshaveevents(tempIshaveevents);
						if (tempIshaveexpired != null)
							daycountevent.setIshaveexpired(tempIshaveexpired);
						if (tempMessage != null)
							daycountevent.setMessage(tempMessage);
						if (tempBackcolor != null)
							daycountevent.setBackcolor(tempBackcolor);
						this.calendereventlist.add(daycountevent);
					}

				}

			} catch (JSONException e) {
				// On a JSON error parsing stops, and the entries read so far are kept.
				e.printStackTrace();
			}
			ishaveData = false;
			/***************** 以下为定制化服务了。 更改maintitle的逻辑 ********************/
			// 以下用于设置 首次加载时 日历正确选中 某一日

			// 截取 日 数字
			int day = ((int) ((((int) showDate.charAt(8)) - 48) * 10 + (((int) showDate.charAt(9))) - 48));
			setDayBg(day);
			
			
			// Characters 5 and 6 give the month of showDate, compared with the shared calendar's
			// one-based month.
			if( ((int) ((((int) showDate.charAt(5)) - 48) * 10 + (((int) showDate.charAt(6)))) - 48) != calendar.get(Calendar.MONTH) + 1){
				setDayBg(day);
			}

			// 截取 标题范围
			String titleString = showDate.substring(0, 7);// 注意子串是[i,j)
			maintitle = titleString;
			// y and m hold the one-based month last set by initData, onMonthNow or toToday.
			if (calendereventlist != null && calendereventlist.size() > 0)
				setMonthScheduleinfo(this.calendereventlist, y, m);
			
			// 点击今天时使用这个
			getClickDayData();
			calendarPanel.invalidate();
		}
	}

	@Override
	public String getAllProperty() {
		return mControl.toString();
	}
}
