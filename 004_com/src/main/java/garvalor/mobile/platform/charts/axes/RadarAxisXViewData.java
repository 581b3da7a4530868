/*
 * Measures, lays out and draws the labels of a radar X axis placed around the plot. measurePolar
 * finds the largest radius that leaves room for every label and records the largest label side.
 * layoutPolar is then called with the resulting box; it widens the box by half that size and
 * anchors each label on a circle at its angle. createAxisDrawCommand then emits the label draw
 * commands. Each angle is the mapping coefficient times a full turn, starting from the positive x
 * direction.
 */
package garvalor.mobile.platform.charts.axes;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public final class RadarAxisXViewData extends RadarAxisViewData {
	/**
	 * Largest label width or height found by measurePolar; 0 before any measurement.
	 */
	private float labelMaxSize;

	public RadarAxisXViewData(TextMeasurer textMeasurer, RadarAxisX axis) {
		super(textMeasurer, axis);
	}
	
	/**
	 * Example: width 400, height 300, one label at coefficient 0 sized 40 by 20. r = min(150, 160
	 * / 1) = 150, because the sine bound 130 / 0 is infinite in float division. labelMaxSize is
	 * 40, so the result is 110 plus spacing.
	 */
	public float measurePolar(float width, float height) {
		float w2 = 0.5f * width;
		float h2 = 0.5f * height;
		float r = Math.min(w2, h2);
		AxisLabel label = getAxis().getLabel();
		if(label.isVisible()) {
			// Float.MIN_VALUE is the smallest positive float, so any real label size replaces it.
			labelMaxSize = Float.MIN_VALUE;
			//get label sizes
			for (AxisLabelItemBase labelItem : items) {
				double pos = getAxis().getAxisMapping().valueToCoefficient(labelItem.getIndex());
				float cos = (float)Math.abs(Math.cos(Math.PI * 2 * pos));
				float sin = (float)Math.abs(Math.sin(Math.PI * 2 * pos));
				RectF bounds = labelItem.getBounds();
				r = Math.min(r, (w2 - bounds.width()) / cos );
				r = Math.min(r, (h2 - bounds.height()) / sin);
				labelMaxSize = Math.max(labelMaxSize, bounds.height());
				labelMaxSize = Math.max(labelMaxSize, bounds.width());
			}
			r = r - labelMaxSize;
		}
		return r + spacing;
	}
	
	/**
	 * Uses labelMaxSize from measurePolar, so measurePolar must run first; with labels hidden, it
	 * keeps its last value.
	 */
	public void layoutPolar(float left, float top, float right, float bottom) {
		float middleSize = labelMaxSize / 2.0f;
		left -= middleSize;
		top -= middleSize;
		right += middleSize;
		bottom += middleSize;
		bounds = new RectF(left, top, right, bottom);
		if(!getAxis().getLabel().isVisible()) {
			return;
		}
		// Labels sit on a circle just outside the circle inscribed in the widened box, pushed
		// further out by tickSize and spacing.
		float r = tickSize + spacing + (Math.min(right - left, bottom - top) / 2.0f);
		float cx = (left + right) / 2.0f;
		float cy = (top + bottom) / 2.0f;
		AxisMapping axisMapping = getAxis().getAxisMapping();
		for (AxisLabelItemBase item : items) {
			double cPos = axisMapping.valueToCoefficient(item.getIndex());
			float x = (float) (cx + r * Math.cos(Math.PI * 2 * cPos));
			float y =  (float) (cy + r * Math.sin(Math.PI * 2 * cPos));
			// Labels exactly at a quarter, half or three-quarter turn are centered horizontally on
			// their anchor; every other label is aligned Near.
			if(cPos < 0.25) {
				item.layout(x, y, Alignment.Near, Alignment.Center);
			}
			else if(Double.compare(cPos, 0.25) == 0) {
				item.layout(x, y, Alignment.Center, Alignment.Center);			
			}
			else if(cPos < 0.5) {
				item.layout(x, y, Alignment.Near, Alignment.Center);
			}
			else if(Double.compare(cPos, 0.5) == 0) {
				item.layout(x, y, Alignment.Center, Alignment.Center);			
			}
			else if(cPos < 0.75) {
				item.layout(x, y, Alignment.Near, Alignment.Center);
			}
			else if(Double.compare(cPos, 0.75) == 0) {
				item.layout(x, y, Alignment.Center, Alignment.Center);			
			}
			else {
				item.layout(x, y, Alignment.Near, Alignment.Center);
			}
		}
	}
	
	@Override
	protected DrawCommand createAxisDrawCommand() {
		AxisLabel label = getAxis().getLabel();
		AxisMapping axisMapping = getAxis().getAxisMapping();
		DrawColor lineColor = getAxis().actualColor();
		int thickness = getAxis().getThickness();
		DrawCommand command = new ContainerDrawCommand();
		// With labels hidden, the command stays an empty container, which also keeps the null
		// items from being read.
		if(label.isVisible()) {
			float r1, r2, sin, cos;
			double a;
			r1 = Math.min(getBounds().width(), getBounds().height()) / 2.0f; 
			r2 = r1;
			float cx = getBounds().centerX();
			float cy = getBounds().centerY();
			boolean showTicks = false;
			for (AxisLabelItemBase labelItem : items) {
				if(showTicks) {
					a = Math.PI * 2 * axisMapping.valueToCoefficient(labelItem.getIndex());
					sin = (float)Math.sin(a); cos = (float)Math.cos(a);
					PointF p1 = new PointF(cx + r1 * cos, cy + r1 * sin);
					PointF p2 = new PointF(cx + r2 * cos, cy + r2 * sin);
					command.addChildCommand(LineStyle.createDrawCommand(p1, p2, lineColor, thickness));				
				}
				command.addChildCommand(labelItem.createDrawCommand());
			}
		}
		return command;
	}
}
