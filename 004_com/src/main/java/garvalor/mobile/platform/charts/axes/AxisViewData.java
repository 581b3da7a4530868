/*
 * Lays out one cartesian axis and builds its draw commands: grid lines, tick marks, the axis line
 * and the labels. The constructor creates the label view data. calculateLength then adds tick,
 * spacing, label and padding sizes into the axis thickness. layoutCartesian stores the bounds and
 * places the labels, and createDrawCommand puts the parts into one container. createDrawCommand
 * and the tick and line builders read bounds, so layoutCartesian must run before them. Grid-line
 * and tick positions map values through the axis mapping onto the plot's visual series bounds,
 * shifted by the mapping's scroll offset.
 */
package garvalor.mobile.platform.charts.axes;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.appearance.GridLinesAppearance;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ClippingDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.IntervalIterator;

public class AxisViewData {
	/**
	 * Thickness of the axis across its direction, set by calculateLength and 0 before that.
	 */
	private int dimention;
	private Axis2D axis;
	private XYPlot plot; 
	private TextMeasurer textMeasurer;
	private AxisLabelViewData labelViewData;
	private int spacing;
	private int tickSize;
	private int padding;
	private float labelsDimention;
	/**
	 * Set by layoutCartesian and null until then.
	 */
	private RectF bounds;
	
	public AxisViewData(TextMeasurer textMeasurer, Axis2D axis) {
		super();
		this.textMeasurer = textMeasurer;
		this.axis = axis;
		this.plot = axis.getXYPlot();
		// Tick length counts toward the axis thickness when labels are visible, and toward the
		// label offset in layoutCartesian.
		this.tickSize = 4;
		calculateLabelViewData();
	}
	
	public int getDimention() {
		return dimention;
	}
	
	public Axis2D getAxis() {
		return axis;
	}
	
	public RectF getBounds() {
		return bounds;
	}
	
	/**
	 * Computes the axis thickness and caches it together with the label size. Example: visible
	 * labels whose longest is 30.7, tickSize 4, spacing and padding 0. The compound += on the int
	 * truncates 4 + 30.7, so dim becomes 34, and 34 is returned.
	 */
	public float calculateLength() {
		int dim = 0;
		float labelsDim = 0;
		AxisLabel label = axis.label;
		// When labels are hidden, neither the label size nor the tick size is counted, so only
		// spacing and padding remain.
		if(label.isVisible()) {
			labelsDim = Math.max(labelsDim, this.labelViewData.getMaxLength());
			dim += this.tickSize;
		}		
		dim += this.spacing;
		dim += labelsDim;
		dim += this.padding + spacing;
		dimention = dim;
		labelsDimention = labelsDim;
		return dim;
	}
	
	/**
	 * Keeps the rectangle given by the caller and moves the labels away from the axis line by
	 * spacing plus tick length, less padding. With spacing and padding at 0, the offset equals
	 * tickSize, 4.
	 */
	public void layoutCartesian(float left, float top, float right, float bottom) {
		bounds = new RectF(left, top, right, bottom);
		float offset = 0.0f;
		AxisLabelPosition labelPosition = AxisLabelPosition.Outside;
		switch(labelPosition) {
		case Outside:
			offset = spacing;
			offset += tickSize;
			break;
		case Inside:
			offset = -spacing;
			break;
		}
		offset += -padding;
		labelViewData.layoutCartesian(bounds, offset);
	}
	
	public DrawCommand createDrawCommand() {
		ContainerDrawCommand command = new ContainerDrawCommand();
		//Grid lines
		command.addChildCommand(createGridLinesDrawCommand());
		//Striplines 
		command.addChildCommand(createStriplinesDrawCommand());
		//Axis ticks
		command.addChildCommand(createAxisTiketDrawCommand());
		//Axis line and labels
		command.addChildCommand(createAxisLinesDrawCommand());
		return command;
	}
	
	/**
	 * Draws one line across the series area for each interval value of the axis mapping, except
	 * the first value.
	 */
	private DrawCommand createGridLinesDrawCommand() {
		GridLines gridLines = axis.gridLines;
		if(!gridLines.isVisible())
			return null;
		float start, length;
		AxisMapping axisMapping = axis.getAxisMapping();
		RectF rect = new RectF(plot.getSeriesBounds());
		float x1, x2;
		boolean isVertical = axis.isVertical();
		RectF visualSeriesRect = plot.getVisualSeriesBounds();
		// Vertical axes run from bottom to top, so length is negative. With bottom 300 and height
		// 200, coefficient 0.25 lands at 300 - 50 = 250, and then the scroll offset is added.
		if(isVertical) {
			start = visualSeriesRect.bottom;
			length = -visualSeriesRect.height();
			x1 = rect.left;
			x2 = rect.right;
			start += axisMapping.getScrollOffset();					
		}
		else {
			start = visualSeriesRect.left;
			length = visualSeriesRect.width();
			x1 = rect.top;
			x2 = rect.bottom;
			start += axisMapping.getScrollOffset();
		}
		GridLinesAppearance lineAppearance = axis.getAppearance().getLineAppearance();
		ContainerDrawCommand command = new ContainerDrawCommand();
		IntervalIterator iterator = axisMapping.createIterator();
		boolean first = true;
		do {
			double current = iterator.current();
			// In a do-while loop, continue still runs iterator.next(), so the iterator moves on
			// and the first value simply gets no line.
			if(first) {
				first = false;
				continue;
			}
			float posF = start + length * axisMapping.valueToCoefficient(current);
			PointF p1, p2;
			if(isVertical) {
				p1 = new PointF(x1, posF);
				p2 = new PointF(x2, posF);
			}
			else {
				p1 = new PointF(posF, x1);
				p2 = new PointF(posF, x2);
			}
			// If the grid lines have no color of their own, the appearance's grid color is used.
			DrawCommand lineCommand = LineStyle.createDrawCommand(p1, p2, gridLines.getActualColor(lineAppearance), gridLines.getLineStyle().getThickness(), axis.actualDashed());
			command.addChildCommand(lineCommand);		
		}
		while(iterator.next());
		return command;
	}
	

	
	private DrawCommand createStriplinesDrawCommand() {
		return null;
	}
	
	/**
	 * Draws one tick per label item at the label's mapped position, all clipped to the axis
	 * bounds.
	 */
	private DrawCommand createAxisTiketDrawCommand() {
		float length;
		AxisPosition position = axis.getAxisPosition();
		AxisMapping axisMapping = axis.getAxisMapping();
		boolean isVertical = axis.isVertical();
		// Bottom and Right axes draw ticks toward +x/+y; Left and Top draw them toward -x/-y.
		boolean isAginst = position == AxisPosition.Bottom || position == AxisPosition.Right;
		length = 0.0f;
		float aStart = 0.0f;
		float aCenter = 0.0f;
		RectF visualSeriesRect = plot.getVisualSeriesBounds();
		if(isVertical) {
			length = -visualSeriesRect.height();
			aStart = visualSeriesRect.bottom;
			aStart += axisMapping.getScrollOffset();			
		}
		else {
			length = visualSeriesRect.width();
			aStart = visualSeriesRect.left;
			aStart += axisMapping.getScrollOffset();
		}
		// aCenter is the bounds edge that faces the series area, moved inward by padding;
		// createAxisLinesDrawCommand places the axis line at the same spot.
		switch(position) {
			case Left:
				aCenter = bounds.right - padding;
				break;
			case Right:
				aCenter = bounds.left + padding;
				break;
			case Top:
				aCenter = bounds.bottom - padding;
				break;
			case Bottom:
				aCenter = bounds.top + padding;
				break;
		}
		// Example: a Left axis with bounds.right 80 and padding 0 gives ticks from x 80 to x 76. A
		// Bottom axis with bounds.top 300 gives ticks from y 300 to y 304.
		float opCoeef = isAginst ? 1.0f : -1.0f;
		float tickStart = aCenter;
		float tickEnd = aCenter + opCoeef * tickSize;
		Axis2D axis2D = axis;
		DrawColor lineColor = axis2D.actualColor();
		ContainerDrawCommand command = new ContainerDrawCommand();
		SaveStateDrawCommand stateDrawCommand = new SaveStateDrawCommand();
		// The clip goes into the saved state before the tick lines, so it covers all of them.
		stateDrawCommand.addChildCommand(new ClippingDrawCommand(bounds));
		for(AxisLabelItemBase label : labelViewData.getLabelItems()) {
			float pos = aStart + length * axisMapping.valueToCoefficient(label.getIndex());
			PointF p1, p2;
			if(isVertical) {
				p1 = new PointF(tickStart, pos);
				p2 = new PointF(tickEnd, pos);
			}
			else {
				p1 = new PointF(pos, tickStart);
				p2 = new PointF(pos, tickEnd);
			}
			stateDrawCommand.addChildCommand(LineStyle.createDrawCommand(p1, p2, lineColor, axis2D.getThickness(), axis2D.actualDashed()));
		}
		command.addChildCommand(stateDrawCommand);
		return command;
	}
	
	/**
	 * The axis line spans the full length of the bounds. Ticks and grid lines instead follow the
	 * visual series bounds plus the scroll offset.
	 */
	private DrawCommand createAxisLinesDrawCommand() {
		float aStart, aEnd;
		float aCenter = 0;
		boolean isVertical = axis.isVertical();
		if(isVertical) {
			aStart = bounds.bottom;
			aEnd = bounds.top;	
		}
		else {
			aStart = bounds.left;
			aEnd = bounds.right;
		}
		AxisPosition position = axis.getAxisPosition();
		switch(position) {
		case Left:
			aCenter = bounds.right - padding;
			break;
		case Right:
			aCenter = bounds.left + padding;
			break;
		case Top:
			aCenter = bounds.bottom - padding;
			break;
		case Bottom:
			aCenter = bounds.top + padding;
			break;
		}		
		ContainerDrawCommand command = new ContainerDrawCommand();
		//First axis line - x
		PointF p1, p2;
		if(isVertical) {
			p1 = new PointF(aCenter, aStart);
			p2 = new PointF(aCenter, aEnd);
		}
		else {
			p1 = new PointF(aStart, aCenter);
			p2 = new PointF(aEnd, aCenter);			
		}
		Axis2D axis2D = axis;
		DrawColor lineColor = axis2D.actualColor();
		// A hidden axis skips only its line; the labels still follow their own visibility flag.
		if(axis2D.isVisible()) {
			command.addChildCommand(LineStyle.createDrawCommand(p1, p2, lineColor, axis2D.getThickness(), axis2D.actualDashed()));
		}
		AxisLabel label = axis.label;
		if(label.isVisible()) {
			SaveStateDrawCommand stateDrawCommand = new SaveStateDrawCommand();
			// Labels are clipped to the axis bounds only for the X axis with scrolling enabled, so
			// labels scrolled past the axis ends are cut off.
			if(axis == plot.getAxisX() && plot.isEnableScrolling()) {
				DrawCommand clipCommand = new ClippingDrawCommand(bounds);
				stateDrawCommand.addChildCommand(clipCommand);
			}
			stateDrawCommand.addChildCommand(labelViewData.createDrawCommand());
			command.addChildCommand(stateDrawCommand);
		}
		return command;
	}
	
	private void calculateLabelViewData() {
		this.labelViewData = new AxisLabelViewData(textMeasurer, axis);
	}
}
