package garvalor.mobile.platform.charts;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;

import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.LegendAppearance;
import garvalor.mobile.platform.charts.draw.ClippingDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.legend.ILegendItem;
import garvalor.mobile.platform.charts.legend.LegendItemViewData;
import garvalor.mobile.platform.charts.series.Series;

/**
 * Represents the chart's legend and its settings.
 * 
 */
public class Legend extends ChartElement implements IDockableLayoutItem {

	private boolean visible = true;
	private int textOffset = 2;
	private int verticalIndent = 2;
	private int horizontalIndent = 4;
	private DockStyle dockStyle = DockStyle.Right;
	private boolean markerVisible = true;
	private Dimension markerSize = new Dimension(20.0F, 16.0F);
	private boolean textVisible = true;
	private DrawFont font = DefaultFonts.getSystemFont13();
	private Padding padding = new Padding(2);
	private FillStyle fillStyle;
	private BorderStyle borderStyle;
	/**
	 * EMPTY means "use the appearance color"; see getActualTextColor.
	 */
	private DrawColor textColor = DrawColor.EMPTY; // default color
	private DrawColor backColor = DrawColor.EMPTY; // default color
	private ChartCollection<LegendItemGroup> itemGroups;
	private Dimension legendSize;
	private float availableWidth;

	private RectF bounds;

	private Legend() {

	}

	public Legend(ChartControl owner) {
		super(owner);
		this.fillStyle = new FillStyle();
		this.borderStyle = new BorderStyle();
	}

	public ChartControl getChart() {
		return (ChartControl) getOwner();
	}

	/**
	 * Returns a value indicating the docking side of the chart control to which
	 * the legend is dock.
	 * 
	 * @return Legend.DockStyle enumeration values indicating the legend's
	 *         sticking side.
	 */
	public DockStyle getDockStyle() {
		return dockStyle;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = value;
	}

	/**
	 * Gets or sets a value which specifies the size of the indent between a
	 * marker and the name of a series.
	 * 
	 * @return int
	 */
	public int getTextOffset() {
		return textOffset;
	}

	public void setTextOffset(int offset) {
		textOffset = offset;
	}

	/**
	 * Gets or sets a value which specifies the size of vertical indent between
	 * adjacent markers within one column or markers in separate columns in the
	 * legend.
	 */
	public int getVerticalIndent() {
		return verticalIndent;
	}

	public void setVerticalIndent(int indent) {
		verticalIndent = indent;
	}

	/**
	 * Gets or sets a value which specifies the size of horizontal indent
	 * between adjacent markers within one row or markers in separate rows in
	 * the legend.
	 */
	public int getHorizontalIndent() {
		return horizontalIndent;
	}

	public void setHorizontalIndent(int indent) {
		horizontalIndent = indent;
	}

	/**
	 * Gets or sets a value indicating whether a marker is visible.
	 */
	public boolean isMarkerVisible() {
		return markerVisible;
	}

	public void setMarkerVisible(boolean visible) {
		markerVisible = visible;
	}

	/**
	 * Gets or sets the available width and height in pixels for the drawing
	 * markers for each series.
	 */
	public Dimension getMarkerSize() {
		return markerSize;
	}

	public void setMarkerSize(Dimension size) {
		markerSize = size;
	}

	public boolean isTextVisible() {
		return textVisible;
	}

	public void setTextVisible(boolean visible) {
		textVisible = visible;
	}

	/**
	 * Gets or sets the font attributes of the text representing the names of
	 * items to be shown in the legend.
	 */
	public DrawFont getFont() {
		return font;
	}

	public void setFont(DrawFont font) {
		this.font = font;
	}

	/**
	 * Gets the padding settings.
	 */
	public Padding getPadding() {
		return padding;
	}

	/**
	 * Gets a value indicating fill style settings, allowing you to colorize the
	 * chart background.
	 */
	public FillStyle getFillStyle() {
		return fillStyle;
	}

	/**
	 * Gets the border style settings.
	 */
	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	/**
	 * Gets or sets the chart legend background color.
	 */
	public DrawColor getBackColor() {
		return backColor;
	}

	public void setBackColor(DrawColor color) {
		backColor = color;
	}

	/**
	 * Sets a value indicating the corresponding docking edge of the parent
	 * chart.
	 * 
	 * @param dockStyle
	 *            DockStyle.Top, DockStyle.Bottom, DockStyle.Left or
	 *            DockStyle.Right property value of the DockStyle enumeration.
	 */
	public void setDockStyle(DockStyle dockStyle) {
		// Setting the current value is a no-op and raises no change notifications. changing and
		// changed bracket the real update.
		if (this.dockStyle == dockStyle) {
			return;
		}
		changing();
		this.dockStyle = dockStyle;
		changed();
	}

	/**
	 * Gets legend appearance option
	 * 
	 * @return the appearance
	 */
	public LegendAppearance getAppearance() {
		// Assumes the owner is a ChartControl.
		return ((ChartControl) getOwner()).getAppearance()
				.chartAppearance().getLegendAppearance();
	}

	/**
	 * Gets actual background color of legend.
	 * 
	 * @return color
	 */
	public DrawColor getActualBackColor() {
		// An empty back color falls back to the chart appearance's legend color.
		if (backColor.isEmpty()) {
			return getAppearance().getBackColor();
		} else {
			return backColor;
		}
	}

	/**
	 * Gets actual text color of legend.
	 * 
	 * @return
	 */
	public DrawColor getActualTextColor() {
		if (textColor.isEmpty()) {
			return getAppearance().getTextColor();
		} else {
			return textColor;
		}
	}

	/**
	 * Gets actual border color of legend
	 * 
	 * @return
	 */
	public DrawColor getActualBorderColor() {
		// The same fallback applies to the border: an empty color resolves to the appearance's
		// border color.
		if (borderStyle.getColor().isEmpty()) {
			return getAppearance().getBorderColor();
		} else {
			return borderStyle.getColor();
		}
	}

	public FillStyle getActualFillStyle() {
		// FillMode.None means no fill of its own, so the appearance fill style is used.
		if (fillStyle.getFillMode() == FillMode.None) {
			return getAppearance().getFillStyle();
		} else {
			return fillStyle;
		}
	}

	/**
	 * calculates the legend size
	 */
	public Dimension measure(Dimension bounds) {
		// A hidden legend measures as zero size. itemGroups and legendSize are left as they were.
		if (!visible) {
			return new Dimension();
		}
		itemGroups = new ChartCollection<Legend.LegendItemGroup>();
		availableWidth = bounds.width;

		// Gets all legend items and create a view-data items
		// depend on them
		ArrayList<ILegendItem> legendItems = new ArrayList<ILegendItem>();
		// Items are collected from every data series, in series order. A series may contribute
		// several items.
		Series[] actualSeries = getChart().getDataSeries().toArray(
				new Series[0]);
		for (Series s : actualSeries) {
			Collections.addAll(legendItems, s.getSeriesData().getLegendItems());
		}

		LegendItemGroup currentGroup = new LegendItemGroup();
		for (ILegendItem legendItem : legendItems) {
			LegendItemViewData viewData = new LegendItemViewData(this,
					legendItem);
			currentGroup.add(viewData);
		}

		// Legend has only one group of items
		itemGroups.add(currentGroup);

		// Get size of legend
		legendSize = LegendSizeCalculator.calculate(this, itemGroups, bounds);

		return legendSize;
	}

	/**
	 * lays out legend's elements
	 */

	public void layout(RectF _bounds) {
		// Calculate each item's offset
		if ((dockStyle == DockStyle.Left || dockStyle == DockStyle.Right))

		{
			// layout relies on itemGroups and legendSize from the last measure, so measure must
			// run first. Left and Right stack items; other dock styles lay them out in rows.
			calculateVerticalOffsets();
		} else {
			calculateHorizontalOffsets();
		}

		// Only the origin comes from the given rect. The size is the measured legendSize, not the
		// rect's size.
		bounds = new RectF(_bounds);
		bounds.set(_bounds.left, _bounds.top, _bounds.left
				+ legendSize.getWidth(), _bounds.top + legendSize.getHeight());

	}

	private void calculateVerticalOffsets() {
		int x = padding.left;
		int y = padding.top;
		// Only the first group is placed; measure always builds exactly one.
		ArrayList<LegendItemViewData> currentGroup = itemGroups.get(0);
		for (LegendItemViewData viewData : currentGroup) {
			viewData.setOffset(new Point(x, y));
			// Example: with padding.top 2, item height 16 and verticalIndent 2, the offsets are y
			// = 2, 20, 38.
			y += viewData.getSize().getHeight() + verticalIndent;

		}
	}

	private void calculateHorizontalOffsets() {
		int x = padding.left;
		int y = padding.top;
		LegendItemGroup currentGroup = itemGroups.get(0);
		float width = 0.0f;
		for (LegendItemViewData viewData : currentGroup) {
			viewData.setOffset(new Point(x, y));
			switch (dockStyle) {
			case Top:
			case Bottom:
				// 换行
				// Wraps by the rule of HLayoutLegendSizeCalculator.calculateWidth, so the rows are
				// the measured ones.
				if (width + viewData.getSize().width > availableWidth){
					width=0.0f;
					y +=  viewData.getSize().height+ horizontalIndent;
					x = padding.left;
					// The offset was set before the wrap check, so the wrapped item's offset is
					// set again on the new row.
					viewData.setOffset(new Point(x, y));
				}
				x += viewData.getSize().getWidth() + horizontalIndent;
				width+=viewData.getSize().width + horizontalIndent;
				break;
			default:
				// Other dock styles place every item in a single row with no wrapping.
				x += viewData.getSize().getWidth() + horizontalIndent;
				break;
			}
		}
	}

	private class LegendItemGroup extends
			ChartCollection<LegendItemViewData> {
	}

	/**
	 * Chooses a horizontal or vertical sizing strategy from the legend's dock style. Each measure
	 * creates a fresh calculator.
	 */
	private static abstract class LegendSizeCalculator {

		// Legend used for calculations;
		protected Legend legend;

		// Collections of legend-groups
		protected ChartCollection<LegendItemGroup> itemGroups;

		// Available bounds for item to place
		protected Dimension bounds;

		protected LegendSizeCalculator(Legend legend,
				ChartCollection<LegendItemGroup> itemGroups, Dimension bounds) {
			this.legend = legend;
			this.itemGroups = itemGroups;
			this.bounds = bounds;
		}

		public static Dimension calculate(Legend legend,
				ChartCollection<LegendItemGroup> itemGroups, Dimension bounds) {
			// Get calculator for horizontal or vertical legend item layout
			LegendSizeCalculator calculator = createInstance(legend,
					itemGroups, bounds);
			// Calculate and return the result
			return calculator.calculateSize();
		}

		protected Dimension calculateSize() {
			// Java evaluates arguments left to right, so calculateWidth runs before
			// calculateHeight. Height depends on that order, because it reads the line count that
			// the width pass produces.
			return new Dimension(calculateWidth(), calculateHeight());
		}

		protected abstract float calculateWidth();

		protected abstract float calculateHeight();

		private static LegendSizeCalculator createInstance(Legend legend,
				ChartCollection<LegendItemGroup> itemGroups, Dimension bounds) {
			switch (legend.dockStyle) {
			case Top:
			case Bottom:
				return new HLayoutLegendSizeCalculator(legend, itemGroups,
						bounds);

			case Left:
			case Right:
				return new VLayoutLegendSizeCalculator(legend, itemGroups,
						bounds);
			}
			return null;
		}

	}

	/**
	 * Specifies horizontal size calculator
	 */
	private static class HLayoutLegendSizeCalculator extends
			LegendSizeCalculator {

		protected HLayoutLegendSizeCalculator(Legend legend,
				ChartCollection<LegendItemGroup> itemGroups, Dimension bounds) {
			super(legend, itemGroups, bounds);
		}

		/**
		 * Line count found by calculateWidth. It starts at 1 because each calculator instance is
		 * used once.
		 */
		private int linenumber = 1;

		protected float calculateWidth() {
			float totalWidth = 0;
			float containerwidth = bounds.width;
			for (LegendItemGroup group : itemGroups) {
				// Calculate horizontal indents between Y markers
				int groupCount = group.size();
				// Indents between items, used as the floor for the widest line. Example: 3 items
				// with indent 4 give 8.
				float widthinit = (groupCount > 1) ? legend
						.getHorizontalIndent() * (groupCount - 1) : 0;
				float width = 0;
				float widthtem = widthinit;
				// Sum item widths, keeping the widest line
				for (LegendItemViewData itemData : group) {
					// 超过容器则换行
					if (containerwidth < width + itemData.getSize().getWidth()) {
						linenumber += 1;
						if (widthtem < width) {
							widthtem = width;
						}
						width = 0;
					}
					width += itemData.getSize().getWidth()
							+ legend.getHorizontalIndent();

				}
				// The last line is not closed by a wrap, so it is compared here.
				if (widthtem <= width) {
					widthtem = width;
				}
				totalWidth = Math.max(widthtem, totalWidth);
			}
			// An empty legend gets no padding and stays zero-sized.
			if (totalWidth > 0) {
				// Add left and right padding
				totalWidth += legend.padding.left + legend.padding.right;
			}
			return totalWidth;
		}

		protected float calculateHeight() {
			float totalHeight = 0;
			// Calculate each group item's most height and total items' height
			// for all groups
			for (LegendItemGroup group : itemGroups) {
				float rowheight = 0;
				for (LegendItemViewData itemData : group) {
					rowheight = Math
							.max(rowheight, itemData.getSize().getHeight());
				}
				// Every row is as tall as the tallest item plus horizontalIndent. Example: tallest
				// 16, indent 4, 2 lines gives 40; with padding 2 and 2 the total is 44.
				rowheight += legend.getHorizontalIndent();
				rowheight *= linenumber;
				totalHeight += rowheight;
			}
			if (totalHeight > 0) {
				// Add top and bottom padding
				totalHeight += legend.padding.top + legend.padding.bottom;
				if (itemGroups.size() > 1) {
					totalHeight += legend.verticalIndent * (itemGroups.size() - 1);
				}
			}
			return totalHeight;
		}
	}

	/**
	 * Specifies Vertical size calculator
	 */
	private static class VLayoutLegendSizeCalculator extends
			LegendSizeCalculator {

		protected VLayoutLegendSizeCalculator(Legend legend,
				ChartCollection<LegendItemGroup> itemGroups, Dimension bounds) {
			super(legend, itemGroups, bounds);
		}

		protected float calculateWidth() {
			float totalWidth = 0;
			// Calculate each group item's most width and total items' width for
			// all groups
			for (LegendItemGroup group : itemGroups) {
				float width = 0;
				for (LegendItemViewData itemData : group) {
					// Each group is as wide as its widest item, and groups sit side by side.
					width = Math.max(width, itemData.getSize().getWidth());
				}
				totalWidth += width;
			}
			if (totalWidth > 0) {
				// Add left and right padding
				totalWidth += legend.padding.left + legend.padding.right;
				// Add indent between adjacent Y markers
				if (itemGroups.size() > 1) {
					totalWidth += legend.horizontalIndent * (itemGroups.size() - 1);
				}
			}
			return totalWidth;
		}

		protected float calculateHeight() {
			float totalHeight = 0;
			// Calculate each group item's most height and total items' height
			// for all groups
			for (LegendItemGroup group : itemGroups) {
				int groupCount = group.size();
				// Item heights are summed with verticalIndent between items. Example: 3 items of
				// 16 with indent 2 give 52; with padding 2 and 2 the total is 56.
				float height = groupCount > 1 ? legend.verticalIndent
						* (groupCount - 1) : 0;
				for (LegendItemViewData itemData : group) {
					height += itemData.getSize().getHeight();
				}
				totalHeight = Math.max(height, totalHeight);
			}
			if (totalHeight > 0) {
				// Add top and bottom padding
				totalHeight += legend.padding.top + legend.padding.bottom;
			}
			return totalHeight;
		}
	}

	@Override
	protected ChartElement createObjectForClone() {
		// The no-argument constructor is used only as a clone target.
		return new Legend();
	}

	/**
	 * Creates a command to draw this element
	 */
	public DrawCommand createDrawCommand() {
		ContainerDrawCommand container = new ContainerDrawCommand();
		// Background and border are drawn only when the chart uses appearance back colors. Either
		// way, bounds must already be set by layout.
		if (getChart().isUseAppearanceBackColor()) {
			DrawCommand commandBackground = getActualFillStyle()
					.createDrawCommand(bounds, getActualBackColor(),
							getActualFillStyle().getColor2());
			container.addChildCommand(commandBackground);
			DrawCommand commandBorder = borderStyle.createDrawCommand(bounds,
					getActualBorderColor(), borderStyle.getThickness());

			container.addChildCommand(commandBorder);
		}
		SaveStateDrawCommand saveStateDraward = new SaveStateDrawCommand();
		// The clip sits inside the save-state command, so it covers only the item commands added
		// to it.
		saveStateDraward.addChildCommand(new ClippingDrawCommand(bounds));

		// Items draw from the legend's top-left corner plus their own offsets.
		PointF point = new PointF(bounds.left, bounds.top);

		for (LegendItemGroup itemGroup : itemGroups) {
			for (LegendItemViewData viewData : itemGroup) {
				saveStateDraward.addChildCommand(viewData
						.createDrawCommand(point));
			}
		}
		container.addChildCommand(saveStateDraward);
		return container;
	}

}
