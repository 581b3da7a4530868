/*
 * Represents one tick text on an axis. The constructor copies visibility, text, value, text color
 * and font at creation time, so later label changes are not seen by existing items. A subclass
 * supplies the text painter. `getPainter` creates it lazily, and `createTextPainter` replaces it
 * on every call. `getBounds` and `createDrawCommand` read the painter field directly, so a painter
 * must be created before either is called. As a text properties provider, it returns empty back
 * and border colors and null fill and border styles.
 */
package garvalor.mobile.platform.charts.axes;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.internal.TextPainterBase;

/**
 * 坐标轴上的文本绘制管理.主要管理具体的一个文本点
 */
public abstract class AxisLabelItemBase implements ITextPropertiesProvider {
	/**
	 * A PointF kept as given; the layout code offsets the painter and does not move this point.
	 */
	protected PointF basePoint; // 文本显示的基准点
	private boolean visible;
	private double value; // 该文本点在坐标轴上的值位置
	/**
	 * Stored as a double, but `setIndex` only accepts an int. `AxisLabelViewData` stores the tick
	 * value here and maps it to a position.
	 */
	private double index;
	protected String text; // 文本点
	private DrawColor textColor; // 文本颜色
	private DrawFont font; // 文本字体
	protected AxisLabel label; // 该文本主要属性定义
	private TextPainterBase painter; // 真正管理绘制的

	/**
	 * 构造函数,绝大部分属性通过label定义
	 */
	protected AxisLabelItemBase(AxisLabel label, PointF basePoint, double index,
			AxisTextItem textItem) {
		this.label = label;
		this.basePoint = basePoint;
		this.index = index;
		this.visible = textItem.isVisible();
		this.text = textItem.getText(); // 文本
		this.value = textItem.getValue(); // 将该文本点映射到坐标轴的值上
		// The label's actual text color at construction. `createDrawCommand` and `getTextColor`
		// both use this copy.
		this.textColor = label.getActualTextColor();
		this.font = label.getFont();
	}

	/**
	 * 获取该文本显示的矩形区域
	 */
	public RectF getBounds() {
		return this.painter.getBounds();
	}

	/**
	 * 获取文本绘制管理对象
	 */
	public TextPainterBase getPainter() {
		// Builds the painter on first use only; later calls return the same one until
		// `createTextPainter` is called again.
		if (this.painter == null)
			this.createTextPainter();
		return this.painter;
	}

	/**
	 * 创建绘制管理
	 */
	public TextPainterBase createTextPainter() {
		// Every call makes a new painter and drops the old one, along with any offsets already
		// applied to it.
		this.painter = this.createTextPainterInternal();
		return this.painter;
	}

	/**
	 * 需要具体的坐标轴子类实现相应的绘制管理对象
	 */
	protected abstract TextPainterBase createTextPainterInternal();

	/**
	 * 创建单一的绘制命令,使用文本颜色绘制
	 */
	public DrawCommand createDrawCommand() {
		// Uses the text color copied at construction.
		return this.painter.createDrawCommand(this.textColor);
	}

	public double getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * 这里默认返回label的antialiasing值
	 */
	public boolean isAntialiasing() {
		return this.label.isAntialiasing();
	}

	/**
	 * 返回该文本的字体属性
	 */
	public DrawFont getFont() {
		return this.font;
	}

	/**
	 * 返回背景颜色,这里返回空Color
	 */
	public DrawColor getBackColor() {
		return DrawColor.EMPTY;
	}

	/**
	 * 返回文本颜色,参数color未被用到,始终返回构造时从label取得的颜色
	 */
	public DrawColor getTextColor(DrawColor color) {
		return this.textColor;
	}

	/**
	 * 返回边框颜色,这里返回空Color
	 */
	public DrawColor getBorderColor(DrawColor color) {
		return DrawColor.EMPTY;
	}

	/**
	 * 填充样式
	 */
	public FillStyle getFillStyle() {
		return null;
	}

	/**
	 * 边框样式
	 */
	public BorderStyle getBorderStyle() {
		return null;
	}

	/**
	 * 布局处理,按对齐方式将文本绘制管理偏移到基准点(x,y)
	 */
	public void layout(float x, float y, Alignment hAlign, Alignment vAlign) {
		// Aligns the text to (x, y) using the painter's bounds. For example, with x 100 and width
		// 40, Far gives dx 60, Center gives 80 and Near gives 100. dy follows the same rule with
		// the height. An alignment outside these three cases leaves that shift at 0.
		float dx = 0;
		float dy = 0;
		switch (hAlign) {
		case Far:
			dx = x - this.getBounds().width();
			break;
		case Center:
			dx = x - this.getBounds().width() / 2;
			break;
		case Near:
			dx = x;
			break;
		}

		switch (vAlign) {
		case Far:
			dy = y - this.getBounds().height();
			break;
		case Center:
			dy = y - this.getBounds().height() / 2;
			break;
		case Near:
			dy = y;
			break;
		}
		// The bounds above are read through the painter field before this call, so the painter
		// must already exist when layout starts.
		this.getPainter().offset(dx, dy);

	}
}
