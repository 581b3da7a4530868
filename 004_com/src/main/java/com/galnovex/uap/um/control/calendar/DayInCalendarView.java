/*
 * Shows one day cell of the month grid: it inflates layout_dayitem into itself and finds its
 * children by resource name through ResourceUtil. Setters change the day number, text colors,
 * selection background and indicator images. setDetail draws schedule details in one of three
 * styles chosen by DayItemStyle, matched against MonthlyCalendarView's MODEL constants.
 * setAttendanceDetail maps attendance status codes to named drawables.
 */
package com.galnovex.uap.um.control.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.uap.um.log.ULog;
import com.galnovex.uap.um.util.ResourceUtil;

import java.util.List;

/**
 * 这是一个自定义的View控件，他是一个小日历中一个条目的显示效果
 *
 * <p>
 * 根据样式文件中的内容来设计的，包括一个显示天数的文字，一个代表被选中的背景的控件，以及一个显示当天是否有日程的红点。
 * </p>
 *
 *
 */
public class DayInCalendarView extends RelativeLayout{

    /**
     * 代表日期的文字TextView
     */
    private TextView number;

    /**
     * 代表被选中的背景的TextView
     */
    private TextView background;

    /**
     * 代表当前日期是否有日程安排的一个红点
     */
    private ImageView dot;

    /**
     * subText carries the text detail in the text styles; subTextPic carries the spot icon in icon
     * style.
     */
    private TextView subText;
    private TextView subTextPic;
    private Context context;
    /**
     * Drawable ids resolved by name in the constructor; setDotImg and setDotGrayImg replace them,
     * affecting only later setDetail calls, not icons already drawn.
     */
    private int lightspotImg;
    private int graylightpotImg;

    /**
     * Root of the inflated item, found by id; setNumberColor paints its background.
     */
    private RelativeLayout itemView = null;

    /**
     * Picks how setDetail renders; compared case-insensitively, starting in icon style.
     */
    private String DayItemStyle = MonthlyCalendarView.MODEL_ICON;

    public DayInCalendarView(Context c) {
        super(c);
        // Start time passed to ULog.time to log how long inflating and lookup took.
        long t =  System.currentTimeMillis();
        this.context = c;
        int id = ResourceUtil.getLayoutId(context, "layout_dayitem");

        LayoutInflater lyin = LayoutInflater.from(context);
        // attachToRoot true makes the inflated views children of this layout, so the findViewById
        // calls below search inside this item.
        lyin.inflate(id, this, true);

        // Ids are looked up by resource name at run time, so these names must match the layout and
        // drawable files.
        number = (TextView) this.findViewById(ResourceUtil.getId(context,
                "layout_dayitem_date"));
        background = (TextView) this.findViewById(ResourceUtil.getId(context,
                "layout_dayitem_background"));
        dot = (ImageView) this.findViewById(ResourceUtil.getId(context,
                "layout_dayitem_rounddot"));
        subText = (TextView) this.findViewById(ResourceUtil.getId(context,
                "layout_dayitem_detail"));
        subTextPic = (TextView) this.findViewById(ResourceUtil.getId(context,
                "layout_dayitem_detail_pic"));
        lightspotImg = ResourceUtil.getDrawableId(context,
                "lightspot");
        graylightpotImg = ResourceUtil.getDrawableId(context,
                "graylightpot");
        itemView = (RelativeLayout)this.findViewById(ResourceUtil.getId(context,
                "layout_dayitem"));

        ULog.time("testDay", t);
    }


    /**
     * 设置该条目的字体 即数字部分
     *
     * @param str
     *            所要显示的字体内容
     */
    public void setNumber(String str) {
        number.setText(str);
    }

    /**
     * (选中后)设置该条目的背景的颜色
     *
     * @param color
     *            所要设置的颜色
     */
    public void setSelectedBgColor(int color) {
        background.setBackgroundColor(color);
    }

    /**
     * (选中后)设置选择背景图片
     *
     * @param resourceId
     *            图片在drawable中的编号
     */
    public void setSelectedBgImg(int resourceId) {
        background.setBackgroundResource(resourceId);
    }

    public void setDotImg(int resImg) {
        lightspotImg = resImg;
    }

    public void setDotGrayImg(int resImg) {
        graylightpotImg = resImg;
    }

    /**
     * 使这个条目显示一个日程标志小红点
     */
    public void showDot() {
        dot.setVisibility(View.VISIBLE);
    }

    /*** 使这个条目显示选中状态 */
    public void showBackground() {
        background.setVisibility(View.VISIBLE);
    }

    /**
     * 使这个条目消除选中的背景
     */
    public void hideBackground() {
        background.setVisibility(View.GONE);
    }

    public void setTextColor(int color) {
        number.setTextColor(color);
    }

    public void setNumberColor(int color) {
        // Sets the background of the whole item container, not the color of the number text.
        itemView.setBackgroundColor(color);
    }

    public void setSubTextColor(int color) {
        subText.setTextColor(color);
    }

    public void setDetail(String aStr, String aStatus) {
        // Icon style: "Y" draws the gray spot, "N" the normal spot, and "Z" clears it with
        // resource 0. Any other value, null included, keeps the earlier icon; the icon view is
        // shown and the text hidden in every case.
        if(DayItemStyle.equalsIgnoreCase(MonthlyCalendarView.MODEL_ICON)) {
            subText.setVisibility(View.GONE);
            if ("Y".equals(aStr)) {
                subTextPic.setBackgroundResource(graylightpotImg);
            } else if ("N".equals(aStr)) {
                subTextPic.setBackgroundResource(lightspotImg);
            } else if ("Z".equals(aStr)) {
                //灭掉
                subTextPic.setBackgroundResource(0);
            }
            subTextPic.setVisibility(View.VISIBLE);
        } else if(DayItemStyle.equalsIgnoreCase(MonthlyCalendarView.MODEL_TEXT)) {
            // Shows only the first space-separated token, e.g. "Meeting 3" gives "Meeting"; null
            // leaves the previous text and visibility as they were.
            if(aStr != null) {
                String[] t = aStr.split(" ");
                subText.setText(t[0]);
                subText.setVisibility(View.VISIBLE);
            }
        } else if(DayItemStyle.equalsIgnoreCase(MonthlyCalendarView.MODEL_TEXTICON)){
            if(aStr != null) {
                String[] t = aStr.split(" ");
                subText.setText(t[0]);
                subText.setVisibility(View.VISIBLE);
            }
            // The dot background is gray for "Y" and the normal spot for any other status; a null
            // status keeps the previous background, but the dot is still made visible.
            if(aStatus != null) {
                if ("Y".equals(aStatus)) {
                    dot.setBackgroundResource(graylightpotImg);
                } else {
                    dot.setBackgroundResource(lightspotImg);
                }
            }
            dot.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 考勤日历有时一天有多条信息 需要拼接出来
     * */
    public void setAttendanceDetail(String aStatus, List<String> aDataList) {

        // Shows only the first entry; with two or more it is bracketed, e.g. ["A","B"] gives
        // "[A]". An empty or null list hides the text.
        if(aDataList!=null && aDataList.size()>0 ){
            if(aDataList.size()>1){
                subText.setText("["+ aDataList.get(0)+"]");
            }else {
                subText.setText(aDataList.get(0));
            }
            subText.setVisibility(View.VISIBLE);
        }else {
            subText.setVisibility(View.GONE);
        }

        // Codes "1" to "6" pick named drawables as the dot's image source; "0", unknown codes and
        // null hide it. This sets the image source while setDetail sets the background, so neither
        // replaces the other.
        if (aStatus!=null){
            dot.setVisibility(View.VISIBLE);
            if("1".equals(aStatus)){
                dot.setImageResource(ResourceUtil.getDrawableId(context, "cdzt"));

            }else if ("2".equals(aStatus)){

                dot.setImageResource(ResourceUtil.getDrawableId(context, "wcq"));
            }else if ("3".equals(aStatus)){

                dot.setImageResource(ResourceUtil.getDrawableId(context, "wszgzrc"));
            }else if ("4".equals(aStatus)){

                dot.setImageResource(ResourceUtil.getDrawableId(context, "wsckqsj"));
            }else if ("5".equals(aStatus)){

                dot.setImageResource(ResourceUtil.getDrawableId(context, "ztwc"));
            }else if ("6".equals(aStatus)){

                dot.setImageResource(ResourceUtil.getDrawableId(context, "kqddyc"));
            }else if ("0".equals(aStatus)){ // 无图标

                dot.setVisibility(View.GONE);
            }else {

                dot.setVisibility(View.GONE);
            }
        }else {
            dot.setVisibility(View.GONE);
        }
    }

    public void setDetailGone() {
        // INVISIBLE keeps the views' layout space; subTextPic is not touched, so an icon stays
        // until setDetail receives "Z".
        subText.setVisibility(View.INVISIBLE);
        if(dot!=null){
            dot.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Affects only later setDetail calls; current contents are not redrawn.
     */
    public void setDayItemStyle(String aStyle) {
        DayItemStyle = aStyle;
    }
}
