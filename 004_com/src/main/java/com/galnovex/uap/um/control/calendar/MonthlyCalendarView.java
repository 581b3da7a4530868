/*
 * Lays out 42 DayInCalendarView cells as a 7-column by 6-row grid of square cells, plus a 2-px
 * black line at the bottom. setMonth numbers the cells for a given month with Monday in the first
 * column, hides the rest and returns the grid height. The selection is kept as a day number, and
 * startPosition maps it to a cell, so setMonth must run before setChosen, getChosenY or
 * setMonthScheduleinfo give meaningful cells. setChosen selects by day or by pixel position.
 * setMonthScheduleinfo writes DayEventCountVO entries into cells in the style set by
 * setDayItemStyle, and the style and image setters forward to every cell.
 */
package com.galnovex.uap.um.control.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.uap.um.log.Log;
import com.galnovex.uap.um.log.ULog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 这是一个月历的自定义控件，由月历的Item所组成。
 *
 * <p>
 * 在月历控件中，通过控制日历以及项目小红点的显示来对日程进行提示，同时记录选中的天数。
 * </p>
 *
 *
 */
public class MonthlyCalendarView extends RelativeLayout {
    private Context context;

    /**
     * Cell width and height in pixels; both constructors set them to unitHeight, so cells are
     * square.
     */
    private float unitX, unitY;
    /**
     * Chosen day of the month, 1-based; it is 0 only before the first clearChosen, which then has
     * no background to hide.
     */
    private int day;
    /**
     * Index of the cell holding day 1, equal to its weekday column with Monday 0; day d lives in
     * viewList[startPosition + d - 1].
     */
    private int startPosition;

    private int year;
    private int month;
    /**
     * Pixel height from the last setMonth; also bounds the hit test in setChosen(x, y).
     */
    private int height;

    /**
     * 日历条目控件的列表
     */
    private List<DayInCalendarView> viewList;

    public static String  MODEL_ICON = "icon";
    public static String  MODEL_TEXT = "text";
    public static String  MODEL_TEXTICON = "texticon";

    /**
     * Passed on to the cells; setMonthScheduleinfo branches on it to decide what each cell
     * receives.
     */
    private String DayItemStyle = MODEL_ICON;


    /**
     * @param c Context
     * @param unitHeight 日历条目高度
     */
    public MonthlyCalendarView(Context c, int unitHeight) {
        super(c);
        context = c;
        unitY = unitHeight;
        unitX = unitY;

        // Start time for ULog.time, which logs how long building the grid took.
        long t = System.currentTimeMillis();
        // initData must run first because initView adds every cell to viewList.
        initData();
        initView();
        ULog.time("testMonthly", t);
    }

    /**
     * @param c Context
     * @param attrs AttributeSet属性化标签对象
     * @param unitHeight 日历条目高度
     */
    public MonthlyCalendarView(Context c, AttributeSet attrs, int unitHeight) {
        super(c, attrs);
        context = c;
        unitY = unitHeight;
        unitX = unitY;

        initData();
        initView();
    }

    /**
     * Stores the style and pushes it to all 42 cells, which read it in their own setDetail.
     */
    public void setDayItemStyle(String aStyle){
        DayItemStyle = aStyle;

        for (int i = 0; i < viewList.size(); i++) {
            DayInCalendarView itemCalendarView = viewList.get(i);
            itemCalendarView.setDayItemStyle(aStyle);
        }
    }

    /**
     * 影响this月历列表中的所有条目均被赋值
     *
     * @param year
     *            所需显示的日历的年份
     * @param month
     *            所需显示的日历的月份
     * @return 月历的高度
     */
    public int setMonth(int year, int month) {
        // 更新月份和年份，并计算今天是否位于此月历中
        int firstDayOfYear;
        int monthDays;
        this.year = year;
        this.month = month;
        Calendar calendar = Calendar.getInstance();

        // In the current month, clearChosen runs before startPosition is recomputed, so it hides
        // the background at the previous month's index; then today is selected. For other months
        // day is reset to 1, but no cell is highlighted.
        if (year == calendar.get(Calendar.YEAR)
                && month == calendar.get(Calendar.MONTH)) {
            clearChosen();
            int today = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(year, month, 1);
            // DAY_OF_WEEK runs Sunday 1 to Saturday 7; adding 5 mod 7 gives Monday 0 to Sunday 6,
            // e.g. Sunday (1+5)%7 = 6 and Wednesday (4+5)%7 = 2.
            startPosition = (calendar.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7;
            setChosen(today);
        } else {
            clearChosen();
            calendar.set(year, month, 1);
            startPosition = (calendar.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7;
        }

        // 获取这一月的天数
        firstDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        // December is fixed at 31 because the next 1st falls in the next year, where DAY_OF_YEAR
        // restarts. Other months subtract, e.g. in a leap year March 1 is day 61 and February 1 is
        // day 32, giving 29.
        if (month == Calendar.DECEMBER) {
            monthDays = 31;
        } else {
            calendar.set(year, month + 1, 1);
            monthDays = calendar.get(Calendar.DAY_OF_YEAR) - firstDayOfYear;
        }

        // 对日历条目重新设定
        for (int i = 0; i < 42; i++) {
            DayInCalendarView view = viewList.get(i);
            if (i < startPosition) {
                view.setVisibility(View.GONE);
            } else if (i < startPosition + monthDays && i >= startPosition) {
                view.setNumber(String.valueOf(i - startPosition + 1));
                view.setVisibility( View.VISIBLE);
                if (i % 7 == 5 || i % 7 == 6)
                    view.setTextColor(0x8F000000);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        // Uses the row count (monthDays + startPosition) / 7 rounded up, times unitY, plus 0.2648
        // * unitX. For example, 31 days starting in column 5 fill 36 cells, giving 6 rows, while
        // 28 days starting Monday fill exactly 4.
        if ((monthDays + startPosition) % 7 == 0)
            height = (monthDays + startPosition) / 7 * (int) unitY + (int)(unitX*0.2648);
        else
            height = (1 + (monthDays + startPosition) / 7) * (int) unitY + (int)(unitX*0.2648);
        return height;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * @return 日历的高度
     */
    public int getMonthHeight() {
        return height;
    }

    /**
     * @return 选中条目所在行的纵坐标
     */
    public int getChosenY() {
        // Top of the chosen day's row, e.g. day 10 with startPosition 2 gives (9+2)/7 = 1, so one
        // unitY down.
        return (day - 1 + startPosition) / 7 * (int) unitY;
    }

    /**
     * 清除这一月历选中的条目
     */
    public void clearChosen() {
        // Afterwards day is 1 even though no cell shows a selection background.
        if (day > 0)
            this.viewList.get(startPosition + day - 1).hideBackground();
        day = 1;
    }

    /**
     * 设定没有选中的条目为被选中
     *
     * @param chosenDay
     *            被选中的日期(在1-31之间)
     */
    public void setChosen(int chosenDay) {
        // Values outside 1-31 are ignored and leave the selection as it was.
        if (chosenDay < 1 || chosenDay > 31)
            return;
        clearChosen();
        day = chosenDay;
        viewList.get(startPosition + chosenDay - 1).showBackground();
    }

    /**
     * 通过绝对地址来设定在月历中的选择
     *
     * @param x
     *            像素坐标x
     * @param y
     *            像素坐标y
     * @return 选中的几号 , -1 表示未命中
     */
    public int setChosen(int x, int y) {
        Log.d("asdfasdfasdf" , ""+x+"---"+y);
        // The hit area is 7 * unitX wide and height tall; anything outside returns -1.
        if (x < 0 || y < 0 || x >= unitX * 7 || y >= height) {
            return -1;
        }

        // With unitX = unitY = 100 and startPosition 3, the point (250, 130) gives column 2, row
        // 1, index 9, and day 9 - 3 + 1 = 7; hidden padding cells return -1 and keep the
        // selection.
        int coorX = x / (int) unitX;
        int coorY = y / (int) unitY;
        if (coorY * 7 + coorX >= this.viewList.size()
                || this.viewList.get(coorY * 7 + coorX).getVisibility() != View.VISIBLE) {
            return -1;
        }
        // The previous cell is found from the old day before day is reassigned below.
        this.viewList.get(startPosition + day - 1).hideBackground();
        Log.i("                   " + (coorY*7+coorX));
        this.viewList.get(coorY * 7 + coorX).showBackground();
        day = (coorY * 7 + coorX - startPosition + 1);
        return day;
    }

    private void initData() {

        viewList = new ArrayList<DayInCalendarView>();
    }

    /*** 初始化控件 */
    private void initView() {
        // Uses 42 cells (6 rows of 7), enough for any month. startPosition is still 0 here, so
        // topMargin is (i/7) * unitY; cells sit at fixed margins from the top-left, and setMonth
        // only shows and hides them.
        for (int i = 0; i < 42; i++) {
            DayInCalendarView itemCalendarView = new DayInCalendarView(context);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            params.leftMargin = (i % 7) * (int) unitX;
            params.topMargin = ((startPosition + i) / 7) * (int) unitY;
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.addView(itemCalendarView, params);
            viewList.add(itemCalendarView);
        }

        // Adds a 2-px black line along the bottom edge of the grid.
        TextView textView = new TextView(context);
        textView.setBackgroundColor(0xFF000000);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 2);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(textView, params);
    }

    /**
     * Applies to all 42 cells, hidden ones included.
     */
    public void setDayItemBgColor(int color) {
        for (int i = 0; i < viewList.size(); i++) {
            DayInCalendarView itemCalendarView = viewList.get(i);
            itemCalendarView.setSelectedBgColor(color);
        }
    }

    public void setDayItemBgImg(int resImg) {
        for (int i = 0; i < viewList.size(); i++) {
            DayInCalendarView itemCalendarView = viewList.get(i);
            itemCalendarView.setSelectedBgImg(resImg);
        }
    }

    public void setDayItemDotImg(int resImg) {
        for (int i = 0; i < viewList.size(); i++) {
            DayInCalendarView itemCalendarView = viewList.get(i);
            itemCalendarView.setDotImg(resImg);
        }
    }
    public void setDayItemDotGrayImg(int resImg) {
        for (int i = 0; i < viewList.size(); i++) {
            DayInCalendarView itemCalendarView = viewList.get(i);
            itemCalendarView.setDotGrayImg(resImg);
        }
    }

    /**
     * Hides details in every cell, then selects day through setChosen, which ignores values
     * outside 1-31.
     */
    public void clearData(int day) {
        for (int i = 0; i < 42; i++) {
            DayInCalendarView view = viewList.get(i);
            view.setDetailGone();
        }
        setChosen(day);
    }

    public void clearData() {
        for (int i = 0; i < 42; i++) {
            DayInCalendarView view = viewList.get(i);
            view.setDetailGone();
        }
    }

    public void setMonthScheduleinfo(List<DayEventCountVO> infoList, int y,int m) {
        // A null or empty list returns with every cell keeping its previous details; otherwise all
        // details are hidden first and then each entry's cell is refilled.
        Log.i("infoList size :"+(infoList == null ? 0 : infoList.size()));
        if (infoList != null && infoList.size() > 0) {
            for (int i = 0; i < 42; i++) {
                DayInCalendarView view = viewList.get(i);
                view.setDetailGone();
            }
            for (int j = 0; j < infoList.size(); j++) {
                DayEventCountVO daycountevent = new DayEventCountVO();
                daycountevent = infoList.get(j);
                // getDay is read as "yyyy-MM-dd ...": the first space token is split on '-', and
                // its third part is the day, e.g. "09" gives 9 and cell 9 + startPosition - 1.
                // Only the day part picks the cell, and a non-numeric day throws
                // NumberFormatException from parseInt.
                String[] t = daycountevent.getDay().split(" ");
                int day = -1;
                if (t.length > 0) {
                    String[] date = t[0].split("-");
                    if (date.length >= 3) {
                        day = Integer.parseInt(date[2]);
                        // In icon style, an entry with events or expired items passes its expired
                        // flag, so setDetail draws gray for "Y" and the normal spot for "N";
                        // entries with neither flag "Y" send "Z" to clear the icon.
                        if(DayItemStyle.equalsIgnoreCase(MODEL_ICON)){
                            if ("Y".equals(daycountevent.getIshaveevents())
                                    || "Y".equals(daycountevent.getIshaveexpired())) {
                                viewList.get(day + startPosition - 1).setDetail(
                                        daycountevent.getIshaveexpired(), null);
                            }else {
                                // 覆盖掉图标
                                viewList.get(day + startPosition - 1).setDetail(
                                        "Z", null);
                            }
                        }else if(DayItemStyle.equalsIgnoreCase(MODEL_TEXT)){
                            viewList.get(day + startPosition - 1).setDetail(
                                    daycountevent.getMessage(), null);

                            // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and
                            // throws IllegalArgumentException for strings it cannot parse.
                            String color = daycountevent.getBackcolor();
                            if ( color != null)
                                viewList.get(day + startPosition - 1).setSubTextColor(Color.parseColor(color));

                        }else if(DayItemStyle.equalsIgnoreCase(MODEL_TEXTICON)){
                            // In texticon style, a cell gets text and a dot only when an event or
                            // expired flag is "Y", but the text color is applied either way.
                            if ("Y".equals(daycountevent.getIshaveevents())
                                    || "Y".equals(daycountevent.getIshaveexpired())) {
                                viewList.get(day + startPosition - 1).setDetail(
                                        daycountevent.getMessage(), daycountevent.getIshaveexpired());
                            }

                            String color = daycountevent.getBackcolor();
                            if ( color != null)
                                viewList.get(day + startPosition - 1).setSubTextColor(Color.parseColor(color));

                        }
                    }
                }
            }

        }
    }
}
