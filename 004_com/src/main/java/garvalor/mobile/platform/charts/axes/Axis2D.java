/*
 * Holds what a drawn 2D axis adds to the shared axis state: line color, visibility, thickness, a
 * dashed flag and a title. The "actual" getters fall back to the axis appearance of the chart's
 * main appearance when the axis has no setting of its own. The constructor that takes a plot sets
 * the color to EMPTY, so `actualColor` reads the appearance until `setColor` stores a real color.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.appearance.AxisAppearance;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * 坐标轴2D基类
 */
public abstract class Axis2D extends AxisBase {

	/**
	 * Set to DrawColor.EMPTY by the plot constructor and left null by the no-argument one;
	 * `actualColor` treats an empty color as "use the appearance color".
	 */
	private DrawColor color; // 轴线颜色
	private boolean visible = true; // 是否显示轴线
	private int thickness = 1; // 轴线粗细
	private AxisTitle _title;
	private boolean dashed = false;

	protected Axis2D() {
	}

	/**
	 * The base constructor runs first and builds the grid lines, the mapping and the label
	 * (through `createLabel`); the title is built afterwards with this axis as its owner.
	 */
	protected Axis2D(XYPlot plot) {
		super(plot);
		color = DrawColor.EMPTY;
		thickness = 1;
		_title = new AxisTitle(this);
	}

	/**
	 * 获取所在坐标系
	 */
	public XYPlot getXYPlot() {
		return (XYPlot) getPlot();
	}

	/**
	 * 获取坐标轴的颜色
	 */
	public DrawColor getColor() {
		return color;
	}

	/**
	 * 设置坐标轴的颜色
	 */
	public void setColor(DrawColor color) {
		this.color = color;
	}

	/**
	 * 获取坐标轴是否可见
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * 获取坐标轴的标签对象,管理坐标轴上的文本
	 */
	public AxisLabel getLabel() {
		// Returns the label that `AxisBase` built through `createLabel` during construction.
		return label;
	}

	/**
	 * 设置坐标轴是否可见
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * 获取坐标轴的粗细
	 */
	public int getThickness() {
		return thickness;
	}

	/**
	 * 设置坐标轴的粗细
	 */
	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	/**
	 * 获取当前轴是不是首轴
	 */
	public boolean isPrimaryAxis() {
		// True only when the axis has a plot, the plot has a primary series, and this axis is that
		// plot's X axis.
		ChartPlot plot = this.getPlot();
		if (plot == null) {
			return false;
		}
		if (plot.primarySeries() == null) {
			return false;
		}
		return this.getXYPlot().getAxisX() == this;
	}

	protected AxisLabel createLabel() {
		return new AxisLabel(this);
	}

	/**
	 * Returns null when the chart has no main appearance; otherwise returns the axis appearance of
	 * the XY plot appearance.
	 */
	public AxisAppearance getAppearance() {
		MainAppearance mainAppearance = this.getPlot()
				.getChart().getAppearance();
		if (mainAppearance == null) {
			return null;
		}
		return mainAppearance.xyPlotAppearance().getAxisAppearance();
	}

	public DrawColor actualColor() {
		if (DrawColor.isEmpty(this.color)) {
			return this.getAppearance().getColor();
		}
		return color;
	}

	/**
	 * Once the field is true it is returned as is; while it is false, every call reads the
	 * appearance and stores its value.
	 */
	public boolean actualDashed() {
		if (!dashed) {
			this.dashed = this.getAppearance().isDashed();
		}
		return this.dashed;
	}

	public AxisTitle getTitle() {
		return this._title;
	}
}
