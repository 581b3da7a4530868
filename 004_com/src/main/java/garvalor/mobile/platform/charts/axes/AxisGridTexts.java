/*
 * Turns a set of grid values into display items, one per value, each marked visible. The text of
 * each item is the label prefix, then the mapping's formatted value, then the label suffix.
 */
package garvalor.mobile.platform.charts.axes;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标轴上的刻度文本(包括text文本和刻度点在坐标轴上的值)
 */
public class AxisGridTexts {

	private IAxis axis; // 所在的坐标轴对象
	private List<AxisTextItem> items = new ArrayList<AxisTextItem>(); // 坐标轴的刻度

	/**
	 * 构造函数
	 */
	public AxisGridTexts(IAxis axis) {
		this.axis = axis;
	}

	/**
	 * 获取坐标轴上的刻度信息
	 */
	public List<AxisTextItem> getItems() {
		return items;
	}

	/**
	 * 根据gridValues,给items添加AxisTextItem. AxisTextItem包括: text,visible,value属性
	 */
	public void addGridValues(AxisGridValues gridValues) {
		// Appends to the existing list without clearing it, so a second call adds a second set of
		// items.
		for (Double value : gridValues.getValues()) {
			items.add(new AxisTextItem(constructText(value), true, value));
		}
	}

	/**
	 * 封装刻度值转化成显示的文本的方法
	 */
	private String constructText(double value) {
		// For example, with prefix "$", suffix " k", precision 0 and value 12, the text is "$12
		// k".
		AxisLabel label = this.axis.getLabel();
		return label.getBeginText()
				+ this.axis.getAxisMapping().getValueText(value)
				+ label.getEndText();
	}
}
