/*
 * Title element that can be docked to a side of a chart and supplies its own text styling. measure
 * builds a new label item and returns the size of its bounds. layout then moves that label's
 * painter to the center of the given bounds, or to their top edge when docked Top.
 * createDrawCommand hands drawing to the same label, so measure must run first: before it, layout
 * does nothing and createDrawCommand returns null.
 */
package garvalor.mobile.platform.charts;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.internal.TextPainterBase;

public abstract class DockableTitle extends TitleItem implements
		IDockableLayoutItem, ITextPropertiesProvider {

	/**
	 * Replaced on every measure call and null until the first one, which is why layout and
	 * createDrawCommand check it.
	 */
	TitleLabelItem _labelItem;

	private DockStyle _dockStyle;

	@Override
	public DockStyle getDockStyle() {
		return _dockStyle;
	}

	public void setDockStyle(DockStyle dockStyle) {
		_dockStyle = dockStyle;
	}

	protected DockableTitle(ChartElement owner) {
		super(owner);
	}

	protected DockableTitle(ChartElement owner, String text) {
		super(owner, text);
	}

	public DockableTitle() {
		// Empty text, docked at the bottom, with no owner.
		this("", DockStyle.Bottom);
	}

	public DockableTitle(String text, DockStyle dock) {
		super(null, text);
		_dockStyle = dock;
	}

	@Override
	public Dimension measure(Dimension availSize) {
		_labelItem = new TitleLabelItem(this);
		_labelItem.createTextPainter();
		return new Dimension(_labelItem.getBounds());
	}

	@Override
	public void layout(RectF bounds) {
		// The anchor starts at the center of the bounds, and only y changes for Top docking:
		// bounds (0,0)-(200,40) give (100,20), or (100,0) when docked Top.
		float x = bounds.centerX();
		float y = bounds.centerY();
		if (_labelItem != null) {
			if (getDockStyle() == DockStyle.Top) {
				y = bounds.top;
			}
			TextPainterBase painter = _labelItem.getPainter();
			if (painter != null) {
				_labelItem.getPainter().offset(x, y);
			}
		}
	}

	public DrawColor getBackColor() {
		return DrawColor.EMPTY;

	}

	/**
	 * The fill color is ignored; the title's own resolved text color is always used.
	 */
	public DrawColor getTextColor(DrawColor fillColor) {
		return getActualTextColor();
	}

	public DrawColor getBorderColor(DrawColor fillColor) {
		return DrawColor.EMPTY;
	}

	public FillStyle getFillStyle() {
		return null;
	}

	public BorderStyle getBorderStyle() {
		return null;
	}

	@Override
	protected boolean getDefaultVisible() {
		return true;
	}

	@Override
	protected DrawFont getDefaultFont() {
		return DefaultFonts.getDefaultFont();
	}

	protected TitleLabelItem getLabelItem() {
		return _labelItem;
	}

	public DrawCommand createDrawCommand() {
		if (_labelItem == null) {
			return null;
		}
		return _labelItem.createDrawCommand();
	}

}
