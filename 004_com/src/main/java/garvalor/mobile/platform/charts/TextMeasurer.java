package garvalor.mobile.platform.charts;

import android.graphics.Paint;

import garvalor.mobile.platform.charts.graphics.ChartFont;
import garvalor.mobile.platform.charts.graphics.DrawFont;

/**
 * Measures text with the paint a DrawFont gives, padded by 2 pixels each way like Graphics2D.
 */
public class TextMeasurer {

	public TextMeasurer() {
	}

	/**
	 * Returns a new Dimension on each call. Null or empty text measures as 0 x 0.
	 */
	public static Dimension measureString(String text, DrawFont font) {
		if (text == null || text.length() == 0)
			return new Dimension();
		Paint paint = font != null ? ChartFont.fromUIFont(font, null).getPaint() : new Paint();
		float width = paint.measureText(text);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float height = fm.descent - fm.ascent;
		if (height <= 0)
			height = paint.getTextSize();
		return new Dimension(width + 2, height + 2);
	}
}
