/*
 * Builds one label item for each grid text of an axis and places those items along it. When the
 * label is hidden, no items are created. `getMaxLength` creates a fresh painter for every item and
 * returns the largest extent across the axis. `layoutCartesian` offsets each painter to its tick
 * position. `createDrawCommand` gathers the item commands into one container. `getMaxLength` must
 * run before `createDrawCommand`, and not after `layoutCartesian`, because making new painters
 * discards the layout offsets.
 */
package garvalor.mobile.platform.charts.axes;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;

/**
 * 初始化坐标轴标签并且对其某些属性布局排版
 */
public class AxisLabelViewData {

	private AxisBase axis; // 所属坐标轴
	/**
	 * 用于描述标签中的每一个文本信息.
	 */
	AxisLabelItemCollection items;

	private AxisGridTextAndValues gridTextAndValues;

	/**
	 * 构造函数 textMeasurer这里未用到
	 */
	public AxisLabelViewData(TextMeasurer textMeasurer, AxisBase axis) {
		// The grid texts come from a new AxisGridTextAndValues built for this axis. Each item's
		// index is set to its text item's value.
		this.axis = axis;
		// 创建坐标轴的刻度信息
		gridTextAndValues = new AxisGridTextAndValues(axis);
		AxisLabel axisLabel = axis.getLabel();
		items = new AxisLabelItemCollection();
		// With a hidden label the collection stays empty. `getMaxLength` then returns 0, and the
		// draw command has no children.
		if (axis.getLabel().isVisible()) { // 如果标签可见
			for (AxisTextItem textItem : this.gridTextAndValues.getGridTexts()
					.getItems()) // 把标签的text点对应到坐标轴上
				items.add(new AxisLabelItem(axisLabel, new PointF(), textItem
						.getValue(), textItem));
		}
	}

	/**
	 * 获取列表
	 */
	public AxisLabelItemCollection getLabelItems() {
		return items;
	}

	/**
	 * 计算所有标签的最大长度(若垂直取width,非垂直取height),并为每个item创建绘制管理.
	 */
	public float getMaxLength() {
		// Labels of a vertical axis sit beside it, so their width is measured; labels of a
		// horizontal axis are measured by height.
		boolean isVertical = axis.isVertical();
		float maxLength = 0;
		for (AxisLabelItemBase item : items) {
			item.createTextPainter();
			RectF bounds = item.getBounds();
			maxLength = Math.max(maxLength, isVertical ? bounds.width() : bounds.height());
		}
		return maxLength;
	}

	/**
	 * 做一些关于坐标轴label的宽高基准点计算处理
	 */
	public void layoutCartesian(RectF bounds, float offset) {
		float left = bounds.left;
		float top = bounds.top;
		float right = bounds.right;
		float bottom = bounds.bottom;

		ChartPlot plot = axis.getPlot();
		AxisMapping axisMapping = axis.getAxisMapping();
		boolean isVertical = axis.isVertical();
		// Shifts the span by the scroll offset while keeping the visible series length. For
		// example, left 10, scroll -50 and visual width 300 give left -40 and right 260.
		if (!isVertical) {
			// 按滚动偏移量校正left/right基准点
			left += axisMapping.getScrollOffset();
			right = left + plot.getVisualSeriesBounds().width();

		} else {
			top += axisMapping.getScrollOffset();
			bottom = top + plot.getVisualSeriesBounds().height();
		}
		AxisPosition position = axis.getAxisPosition();
		// Turns offset from a distance into a coordinate, e.g. a Left axis with right 200 and
		// offset 30 puts labels at x 170. Top measures offset up from bottom.
		switch (position) {
		case Left:
			offset = right - offset;
			break;
		case Right:
			offset = left + offset;
			break;
		case Top:
			offset = bottom - offset;
			break;
		case Bottom:
			offset = top + offset;
			break;
		}

		for (AxisLabelItemBase item : items) { // 按刻度值偏移每个标签
			double index = item.getIndex();
			// Maps the tick value to a 0..1 fraction of the span. On a vertical axis with top 0,
			// bottom 200 and fraction 0.25, y is 150, so larger values sit higher. On a horizontal
			// axis with left 0, right 300 and fraction 0.25, x is 75.
			float cPos = axisMapping.valueToCoefficient(index);
			if (isVertical) {
				item.getPainter().offset(offset, bottom - (bottom - top) * cPos);
			} else {
				item.getPainter().offset(left + (right - left) * cPos, offset);
			}
		}
	}

	/**
	 * 去遍历items,将最终绘制的命令填入
	 */
	public DrawCommand createDrawCommand() {
		// Items are visited in collection order, and each child command is built from the painter
		// that item already holds.
		ContainerDrawCommand command = new ContainerDrawCommand();
		for (AxisLabelItemBase item : items) {
			command.addChildCommand(item.createDrawCommand());
		}
		return command;
	}
}
