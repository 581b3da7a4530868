/*
 * Keeps the state that every axis shares: grid lines, a value mapping and a label. The plot
 * constructor builds all three through factory methods that subclasses override. Because those
 * overrides run inside the base constructor, they run before any subclass constructor body. The
 * no-argument constructor leaves all three fields null.
 */
package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.NearTextPosition;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * 坐标轴基类
 */
public abstract class AxisBase extends ChartElement implements IAxis {

	protected GridLines gridLines; // 网格线
	protected AxisMapping axisMapping; // 坐标轴映射
	protected AxisLabel label; // 坐标轴上的标签

	protected AxisBase() {

	}

	/**
	 * 构造函数
	 */
	protected AxisBase(ChartPlot plot) {
		// The mapping gets a margin of 0.5 here, which replaces its own default of -2. The label
		// is created last.
		super(plot);
		// 创建网格线
		gridLines = createGridLines();
		// 创建坐标轴的定义域
		axisMapping = createAxisMapping();
		// 设置坐标轴映射的margin为0.5
		axisMapping.setMargin(0.5);
		// 创建坐标轴标签对象
		label = createLabel();
	}

	/**
	 * 创建坐标轴的定义域
	 */
	protected AxisMapping createAxisMapping() {
		return new AxisMapping(this);
	}

	/**
	 * 子类返回网格线的格式
	 */
	protected abstract GridLines createGridLines();

	/**
	 * 子类实现创建相应标签对象
	 */
	protected abstract AxisLabel createLabel();

	public abstract boolean isVertical();

	public abstract boolean isValueAxis();

	/**
	 * Vertical axes place nearby text to their left; horizontal axes place it below.
	 */
	protected NearTextPosition getNearTextPosition() {
		return isVertical() ? NearTextPosition.Left : NearTextPosition.Bottom;
	}

	/**
	 * Precision 0 gives whole-number tick texts, and it also makes the automatic interval in
	 * `AxisMapping` at least 1.
	 */
	public int getPrecision() {
		return 0;
	}

	public abstract boolean isPrimaryAxis();

	public abstract DrawColor actualColor();

	public abstract int getThickness();

	/**
	 * 获取所在图表
	 */
	public ChartPlot getPlot() {
		// Assumes the owner given to the constructor is a ChartPlot; any other owner type makes
		// this cast throw.
		return (ChartPlot) this.getOwner();
	}

	/**
	 * 获取定义域
	 */
	public AxisMapping getAxisMapping() {
		return axisMapping;
	}

	public abstract AxisPosition getAxisPosition();

}
