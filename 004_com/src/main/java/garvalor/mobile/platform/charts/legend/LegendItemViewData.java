/*
 * Measures one legend item, a marker followed by its text, and builds its draw command at a given
 * location. The size is fixed in the constructor from the text measurement, the marker size and
 * the legend's text offset. setOffset must be called before createDrawCommand, because the draw
 * position is the location shifted by that offset.
 */
package garvalor.mobile.platform.charts.legend;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.Legend;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PositionedTextDrawCommand;

public class LegendItemViewData {
	private Legend legend;
	private ILegendItem legendItem;

	private Dimension textSize;
	private Dimension markerSize;

	private Dimension size;

	private boolean textVisible;
	private boolean markerVisible;

	private Point offset;

	/**
	 * Text and marker count as visible if either the item or the legend says so, and the text
	 * offset is added only when both show. For example, text 50 by 12, marker 10 by 16 and offset
	 * 4 give a size of 64 by 16.
	 */
	public LegendItemViewData(Legend legend, ILegendItem legendItem) {
		this.legend = legend;
		this.legendItem = legendItem;
		
		textSize = TextMeasurer.measureString(legendItem.getText(), legendItem.getFont());
		markerSize = legendItem.getMarkerSize();
		textVisible = legendItem.isTextVisible() || legend.isTextVisible();
		markerVisible = legendItem.isMarkerVisible() || legend.isMarkerVisible();

		size = new Dimension();
		if (textVisible) {
			size.width = textSize.width;
			size.height = textSize.height;
		}
		if (markerVisible) {
			size.width += markerSize.width;
			if (markerSize.height > size.height) {
				size.height = markerSize.height;
			}
		}
		if (textVisible && markerVisible) {
			size.width += legend.getTextOffset();
		}
		
	}

	public Legend getLegend() {
		return legend;
	}
	
	public ILegendItem getItem() {
		return legendItem;
	}
	
	/**
	 * Copies the point, so later changes to the caller's point do not move this item.
	 */
	public void setOffset(Point offset) {
		this.offset = new Point(offset);
	}

	public Dimension getSize() {
		return size;
	}
	
	public DrawCommand createDrawCommand(PointF location) {

		PointF textLocation = new PointF();
		RectF markerBounds = new RectF();

		PointF localLocation = new PointF(location.x, location.y);
		localLocation.offset(offset.x, offset.y);
		if (markerVisible) {
			float markerOffset = 0;
			float textOffset = 0;
			// Centers the shorter of text and marker on the taller one. With text height 12 and
			// marker height 16, delta is -2 and the text moves down 2.
			float delta = (textSize.height - markerSize.height) / 2;
			if (delta < 0) {
				textOffset = -delta;
			} else {
				markerOffset = delta;
			}

			textLocation = new PointF(localLocation.x + markerSize.width + legend.getTextOffset(), localLocation.y
					+ textOffset);
			
			markerBounds = new RectF();
			// The marker gets non-empty bounds only when both the legend and the item show it,
			// though space for it is reserved when either does.
			if (legend.isMarkerVisible() && legendItem.isMarkerVisible()) {
				markerBounds = new RectF(localLocation.x, localLocation.y + markerOffset, localLocation.x
						+ markerSize.width, localLocation.y + markerOffset + markerSize.height);
			}
		} else {
			textLocation = localLocation;
			markerBounds = new RectF();
		}

		DrawCommand command = new ContainerDrawCommand();
		command.addChildCommand(legendItem.createDrawCommand(markerBounds));
		// Text is drawn according to the item's own flag only, not the legend's.
		if (legendItem.isTextVisible()) {
			DrawCommand textCommand = new PositionedTextDrawCommand(legendItem.getText(),
					legendItem.getFont(), legendItem.getTextColor(), textLocation);
			command.addChildCommand(textCommand);
		}

		return command;
	}

}
