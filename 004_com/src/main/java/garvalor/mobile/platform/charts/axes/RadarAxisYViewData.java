/*
 * Computes how much room a radar chart's value axis needs, places its label painters along that
 * axis, and builds the draw commands for its ticks, axis line and labels. measureCartesian returns
 * and stores the reserved thickness, and layoutCartesian stores the axis rectangle in the bounds
 * field. That rectangle is read by both command builders, so layout has to run before
 * createAxisDrawCommand. The label items are shared by all three steps: their bounds size the
 * axis, their index gives each one a position, and each item adds its own draw command.
 */
package garvalor.mobile.platform.charts.axes;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ClippingDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

public class RadarAxisYViewData extends RadarAxisViewData {

	public RadarAxisYViewData(TextMeasurer measurer, RadarAxisY axis) {
		super(measurer, axis);
		// Tick length in pixels; measureCartesian reserves it only when labels are visible, and
		// each tick line is this long.
		tickSize = 4;
	}

	/**
	 * Thickness is tick + spacing + widest label + padding + spacing; e.g. visible labels, widest
	 * 30, spacing 2, padding 3 gives 4+2+30+3+2 = 41. Because dim is an int, each compound
	 * assignment truncates fractional label widths.
	 */
	public float measureCartesian(float width, float height) {
		int dim = 0;
		float labelsDim = 0;

		if (getAxis().label.isVisible()) {
			for (AxisLabelItemBase item : items) {
				labelsDim = Math.max(labelsDim, item.getBounds().width());
			}
			dim += tickSize;
		}

		dim += spacing;
		dim += labelsDim;
		dim += padding + spacing;
		dimention = dim;
		return dim;
	}

	public void layoutCartesian(float left, float top, float right,
			float bottom) {
		bounds = new RectF(left, top, right, bottom);
		// The distance from the inner edge of the axis to the label anchor ends up as spacing +
		// tickSize - padding, so labels clear the tick.
		float offset = 0;
		switch (AxisLabelPosition.Outside) {
		case Outside:
			offset = spacing;
			offset += tickSize;
			break;
		case Inside:
			offset = -spacing;
			break;
		default:
			break;
		}
		offset -= padding;
		layoutCartesian(bounds, offset);
	}

	/**
	 * Uses the bounds argument rather than the field, and moves every label painter. The offset is
	 * measured inward from the side that faces the plot: for Left it is subtracted from the right
	 * edge, and for Right it is added to the left edge.
	 */
	public void layoutCartesian(RectF bounds, float offset) {
		if (!getAxis().getLabel().isVisible())
			return;
		float left = bounds.left;
		float top = bounds.top;
		float right = bounds.right;
		float bottom = bounds.bottom;
		AxisMapping axisMapping = getAxis().getAxisMapping();
		boolean isVertical = getAxis().isVertical();
		AxisPosition position = getAxis().getAxisPosition();
		switch (position) {
		case Left:
			offset = right - offset;
			break;
		case Right:
			offset = left + offset;
			break;
		case Bottom:
			offset = top + offset;
			break;
		case Top:
			offset = bottom - offset;
			break;
		default:
			break;
		}

		for (AxisLabelItemBase item : items) {
			double index = item.getIndex();
			float cPos = axisMapping.valueToCoefficient(index);
			if (isVertical) {
				// A coefficient of 0 puts the label at the bottom edge and 1 at the top; e.g. top
				// 0, bottom 200, cPos 0.25 gives y = 150.
				item.getPainter().offset(offset, bottom - (bottom - top) * cPos);
			} else {
				item.getPainter()
						.offset(left + (right - left) * cPos, offset);
			}
		}
	}

	/**
	 * Ticks come first, then the line and labels. When labels are hidden the tick builder returns
	 * null, and addChildCommand drops it.
	 */
	@Override
	protected DrawCommand createAxisDrawCommand() {
		DrawCommand drawCommand = new ContainerDrawCommand();
		drawCommand.addChildCommand(createAxisTiketDrawCommand());
		drawCommand.addChildCommand(createAxisLinesDrawCommand());
		return drawCommand;
	}

	private DrawCommand createAxisTiketDrawCommand() {
		// Ticks go with the labels: hidden labels have no items and reserve no tick length.
		if (!getAxis().getLabel().isVisible())
			return null;
		float aCenter = 0;
		AxisPosition position = getAxis().getAxisPosition();
		AxisMapping axisMapping = getAxis().getAxisMapping();
		boolean isVertical = getAxis().isVertical();
		boolean isAginst = position == AxisPosition.Top || position == AxisPosition.Right;
		float length = 0;
		float aStart = 0f;

		// Tick positions follow the visual series rectangle plus the scroll offset, not the axis
		// bounds, so they line up with the plotted data while it scrolls.
		RectF visualSeriesRect = plot.getVisualSeriesBounds();
		if (isVertical) {
			// The length is negative for vertical axes so that coefficient 0 maps to the bottom;
			// e.g. bottom 300, height 200, scroll 0, coefficient 0.5 gives y = 200.
			length = -visualSeriesRect.height();
			aStart = visualSeriesRect.bottom;
			aStart += axisMapping.getScrollOffset();
		} else {
			length = visualSeriesRect.width();
			aStart = visualSeriesRect.left;
			aStart += axisMapping.getScrollOffset();
		}

		switch (position) {
		case Left:
			aCenter = bounds.right - padding;
			break;
		case Right:
			aCenter = bounds.left + padding;
			break;
		case Bottom:
			aCenter = bounds.top + padding;
			break;
		case Top:
			aCenter = bounds.bottom - padding;
			break;
		default:
			break;
		}

		// Ticks grow away from the plot: Top/Right add tickSize and Left/Bottom subtract it. For
		// Left, with aCenter = right - padding, a tick ends 4 px further left, toward the labels.
		float opCoeef = isAginst ? 1 : -1;
		float tickStart = aCenter;
		float tickEnd = aCenter + opCoeef * tickSize;

		DrawColor lineColor = getAxis().actualColor();
		int thickness = getAxis().getThickness();
		DrawCommand drawCmd = new ContainerDrawCommand();
		DrawCommand childCommand = new SaveStateDrawCommand();
		// Children run in insertion order, so this clipping command executes before the tick lines
		// added after it; scrolled ticks that fall outside the axis rectangle are cut off.
		childCommand.addChildCommand(new ClippingDrawCommand(bounds));
		for (AxisLabelItemBase item : items) {
			float pos = aStart
					+ length
					* axisMapping.valueToCoefficient(item.getIndex());
			PointF p1, p2;
			if (isVertical) {
				p1 = new PointF(tickStart, pos);
				p2 = new PointF(tickEnd, pos);
			} else {
				p1 = new PointF(pos, tickStart);
				p2 = new PointF(pos, tickEnd);
			}
			childCommand.addChildCommand(LineStyle.createDrawCommand(p1, p2,
					lineColor, thickness));
		}

		drawCmd.addChildCommand(childCommand);

		return drawCmd;
	}

	/**
	 * The axis line spans the whole axis rectangle at the same inner coordinate as the ticks. The
	 * labels are added after the line, so they draw over it.
	 */
	private DrawCommand createAxisLinesDrawCommand() {
		float aCenter = 0;
		boolean isVertical = getAxis().isVertical();
		float aStart;
		float aEnd;
		if (isVertical) {
			aStart = bounds.bottom;
			aEnd = bounds.top;
		} else {
			aStart = bounds.left;
			aEnd = bounds.right;
		}

		AxisPosition position = getAxis().getAxisPosition();
		switch (position) {
		case Left:
			aCenter = bounds.right - padding;
			break;
		case Right:
			aCenter = bounds.left + padding;
			break;
		case Bottom:
			aCenter = bounds.top + padding;
			break;
		case Top:
			aCenter = bounds.bottom - padding;
			break;
		default:
			break;
		}

		DrawCommand drawCmd = new ContainerDrawCommand();
		PointF p1, p2;
		if (isVertical) {
			p1 = new PointF(aCenter, aStart);
			p2 = new PointF(aCenter, aEnd);
		} else {
			p1 = new PointF(aStart, aCenter);
			p2 = new PointF(aEnd, aCenter);
		}
		DrawColor lineColor = getAxis().actualColor();
		int thickness = getAxis().getThickness();
		drawCmd.addChildCommand(LineStyle.createDrawCommand(p1, p2, lineColor,
				thickness));

		AxisLabel label = getAxis().label;
		if (label.isVisible()) {
			DrawCommand labelsCommand = new SaveStateDrawCommand();
			for (AxisLabelItemBase item : items) {
				labelsCommand.addChildCommand(item.createDrawCommand());
			}
			drawCmd.addChildCommand(labelsCommand);
		}
		return drawCmd;
	}

}
