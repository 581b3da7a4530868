/*
 * Builds the card screen: a bold centred title bar, the card stack view placed directly beneath
 * it, and a drawer image from the classpath as the background. Sizes pass through dip2PX: 30 for
 * the title height, and 320 by 450 for the card view. The card view is exposed through a getter so
 * callers can configure it, and the title text can be replaced after construction.
 */
package garvalor.mobile.platform.charts.spec.cardex;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import garvalor.mobile.platform.charts.ChartView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class UFChartCardexLayout extends RelativeLayout {
	static final String TAG = "UFChartCardexLayout";
	private String mTitleValue = "UFChartCardex";
	private TextView mTitle = null;
	private UFChartCardexView mCardexView; 
	
	
	public UFChartCardexLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Add title
		mTitle = new TextView(context);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setText(mTitleValue);
		// The card view's BELOW rule uses this id, so the title needs one before the card view is
		// added.
		mTitle.setId(1);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				(int) CommonUtils.dip2PX(context, 30));
		this.addView(mTitle, params);

		// Add cardex view
		mCardexView = new UFChartCardexView(context);
		RelativeLayout.LayoutParams cardexParams = new RelativeLayout.LayoutParams(
				(int) CommonUtils.dip2PX(context, 320), (int) CommonUtils
						.dip2PX(context, 450));
		cardexParams.addRule(RelativeLayout.BELOW, mTitle.getId());
		this.addView(mCardexView, cardexParams);

		// Set drawer cabinet
		String bgName = "resources/cardex/cardex_drawer.jpg";
		// A relative name resolves against ChartView's package on the classpath; the finally block
		// closes the stream whether or not decoding throws.
		InputStream in = ChartView.class.getResourceAsStream(bgName);
		Drawable bg;
		try {
			bg = Drawable.createFromStream(in, "cardex_drawer");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		this.setBackgroundDrawable(bg);

	}
	
	public UFChartCardexView getCardexView() {
		return mCardexView;
	}

	public void setTitle(String title) {
		mTitleValue = title;
		mTitle.setText(title);
	}
}
