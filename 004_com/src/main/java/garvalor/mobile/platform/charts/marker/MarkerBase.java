package garvalor.mobile.platform.charts.marker;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * A point marker with its own fill and border styles; subclasses give the shape.
 */
public abstract class MarkerBase extends ChartElement {
	private FillStyle fillStyle;
	private BorderStyle borderStyle;

	protected MarkerBase() {
		this(null);
	}

	protected MarkerBase(ChartElement owner) {
		super(owner);
		fillStyle = new FillStyle(this);
		borderStyle = new BorderStyle(this);
		borderStyle.setVisible(true);
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	/**
	 * Copies the styles' values, so the copy keeps its own style objects.
	 */
	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof MarkerBase) {
			MarkerBase marker = (MarkerBase) obj;
			fillStyle.assign(marker.fillStyle);
			borderStyle.assign(marker.borderStyle);
		}
	}

	public abstract DrawCommand createDrawCommand(RectF bounds, DrawColor fillColor, DrawColor color2,
			DrawColor borderColor, int borderThickness);
}
