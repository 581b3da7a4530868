/*
 * Describes how the tick texts of one axis look: the label mode, a prefix and a suffix. It also
 * supplies defaults for visibility, antialiasing and font. Styling comes from the label appearance
 * inside the XY plot's axis appearance. `assign` first copies the base title properties, then the
 * mode and both affixes. Clones start from the no-argument constructor, which leaves `axis` null,
 * and `assign` does not copy it.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DefaultFonts;
import garvalor.mobile.platform.charts.TitleBase;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.TitleBaseAppearance;
import garvalor.mobile.platform.charts.graphics.DrawFont;

/**
 * 处理坐标轴上的文本
 */
public class AxisLabel extends TitleBase {

	private AxisBase axis; // 该标签所属坐标轴对象
	/**
	 * Null until set. `AxisMapping.getValueText` only takes the series path for Series mode, so
	 * null gives numeric formatting.
	 */
	private AxisLabelMode labelMode; // 标签的显示方式
	private String beginText = ""; // 标签文本的前缀
	private String endText = ""; // 标签文本的后缀

	/**
	 * 构造函数
	 */
	public AxisLabel(AxisBase axis) {
		super(axis);
		this.axis = axis;
	}

	protected AxisLabel() {
		super();
	}

	/**
	 * 获取标签的显示方式
	 */
	public AxisLabelMode getLabelMode() {
		return this.labelMode;
	}

	public void setLabelMode(AxisLabelMode value) {
		this.labelMode = value;
	}

	/**
	 * 获取所在坐标轴
	 */
	public AxisBase getAxis() {
		return this.axis;
	}

	/**
	 * Called with the chart's main appearance, which must be non-null here, since the call chain
	 * is not checked.
	 */
	protected TitleBaseAppearance getAppearance(MainAppearance mainAppearance) {
		return mainAppearance.xyPlotAppearance().getAxisAppearance()
				.getLabelAppearance();
	}

	/**
	 * 默认情况下,需要启用抗锯齿
	 */
	protected boolean getDefaultAntialiasing() {
		return true;
	}

	/**
	 * 是否显示标签
	 */
	protected boolean getDefaultVisible() {
		return true;
	}

	/**
	 * 标签文本字体
	 */
	protected DrawFont getDefaultFont() {
		return DefaultFonts.getSystemFont13();
	}

	protected ChartElement createObjectForClone() {
		return new AxisLabel();
	}

	/**
	 * 获取标签文本开始部分显示的内容
	 */
	public String getBeginText() {
		return beginText;
	}

	/**
	 * 设置标签文本开始部分显示的内容
	 */
	public void setBeginText(String beginText) {
		this.beginText = beginText;
	}

	/**
	 * 获取标签文本结束部分显示的内容
	 */
	public String getEndText() {
		return endText;
	}

	/**
	 * 设置标签文本结束部分显示的内容
	 */
	public void setEndText(String endText) {
		this.endText = endText;
	}

	/**
	 * Copies only when the source is also an AxisLabel. Other sources receive just the base
	 * properties.
	 */
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof AxisLabel) {
			AxisLabel anotherLabel = (AxisLabel) obj;
			this.labelMode = anotherLabel.labelMode;
			this.beginText = anotherLabel.beginText;
			this.endText = anotherLabel.endText;
		}
	}
}
