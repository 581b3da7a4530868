/*
 * Static helpers for chart elements: finding the appearance by following owner links up to the
 * chart control, darkening colors for a hit state, rounding, growing rectangles and converting
 * between density units. getPx2dp and getPx2sp read a shared static Context, so setContext must be
 * called before either of them.
 */
package garvalor.mobile.platform.charts.utils;

import android.content.Context;
import android.graphics.RectF;
import android.util.TypedValue;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.graphics.DrawColor;

final public class CommonUtils
{
	public static MainAppearance getActualAppearance(ChartElement element)
	{
		ChartControl chart = findOwnerChart(element);
		return (chart != null) ? chart.getAppearance() : null;
	}

	/**
	 * Recursively follows getOwner until it reaches an element whose exact class is ChartControl,
	 * since a subclass does not match the class comparison. A chain that ends in null makes both
	 * this method and getActualAppearance return null.
	 */
	private static ChartControl findOwnerChart(ChartElement element)
	{
		if (element == null)
			return null;
		if (element.getClass() == ChartControl.class)
			return (ChartControl)element;
		return findOwnerChart(element.getOwner());
	}

	public static DrawColor correctColorForState(DrawColor color, boolean hitState)
	{
		// In hit state the color is mixed with black of alpha 125. Null or empty colors, and any
		// color outside hit state, are returned unchanged.
		if (hitState && color != null && !color.isEmpty())
			return ColorUtils.mixColor(ColorUtils.colorFromRGBValue(125, 0, 0, 0), color);
		return color;
	}

	public static int round(double value)
	{
		// Rounds halves upward: 2.5 becomes 3, while -2.5 becomes -2 because floor(-2.0) is -2.
		return (int)Math.floor(value + 0.5);
	}

	public static boolean stringIsEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	public static RectF inflateRect(RectF rect, float dx, float dy)
	{
		RectF outRect = new RectF(rect);
		// Insetting by negative amounts grows the copy on each side. With dx 5, left 10 and right
		// 20 become 5 and 25, and the passed rect is left untouched.
		outRect.inset(-dx, -dy);
		return outRect;
	}

	public static boolean isPad()
	{
		return false;
	}
	
	
	/**
	 * Converts dip to px.
	 */
	public static float dip2PX(Context context, float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP ,dip, context.getResources().getDisplayMetrics());
	}
	
	
	/*
	 * 处理尺寸大小
	 */
	private static Context context;
	
	
	public static void setContext(Context c){
		context = c;
	}
	
	public static Context getContext(Context c){
		return context;
	}
	
	/**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int getPx2dp(float pxValue) {
        // Scales by display density, then adds 0.5 before truncating. For example, 10 at density
        // 1.5 gives 15.5, which becomes 15.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }


    public static int getPx2sp(float pxValue) {
        // Like getPx2dp, but with the font-scaled density: 10 sp at scaled density 2.0 gives 20 px.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue * scale + 0.5f);
    }

}
