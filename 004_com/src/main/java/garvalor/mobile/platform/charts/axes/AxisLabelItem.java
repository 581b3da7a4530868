package garvalor.mobile.platform.charts.axes;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.internal.RotatedTextPainterNearLine;
import garvalor.mobile.platform.charts.internal.TextPainterBase;

/**
 * A tick label placed beside its axis line: to the left of a vertical axis, below a horizontal
 * one, turned by the label angle.
 */
public class AxisLabelItem extends AxisLabelItemBase {

	public AxisLabelItem(AxisLabel label, PointF basePoint, double index, AxisTextItem textItem) {
		super(label, basePoint, index, textItem);
	}

	@Override
	protected TextPainterBase createTextPainterInternal() {
		Dimension size = TextMeasurer.measureString(text, getFont());
		AxisBase axis = label.getAxis();
		return new RotatedTextPainterNearLine(text, size, this, new PointF(basePoint.x, basePoint.y),
				axis.getNearTextPosition(), label.getAngle());
	}
}
