package garvalor.mobile.platform.charts.spec.cardex;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One card of the cardex: a tab (tag) with the section title on top, then the card content
 * (usually a chart view) added by the adapter. index is the card's position in the adapter.
 */
public class UFChartCardexItem extends LinearLayout {
	public View tag;
	public TextView title;
	private int index;

	public UFChartCardexItem(Context context, int index) {
		super(context);
		this.index = index;
		setOrientation(VERTICAL);
		int tagHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
				context.getResources().getDisplayMetrics());
		title = new TextView(context);
		title.setGravity(Gravity.CENTER_VERTICAL);
		tag = title;
		addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, tagHeight));
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
