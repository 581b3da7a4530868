/*
 * Labels bubble series points and chooses which of a point's values to show through
 * valueToDisplay. It also keeps a position setting, and assign copies both settings when cloning.
 * Placement and connectors come from PointSeriesLabel, and only the vertical default changes, to
 * Center.
 */
package garvalor.mobile.platform.charts.serieslabel;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

public class BubbleSeriesLabel extends PointSeriesLabel {
	private BubbleLabelPosition position = BubbleLabelPosition.Center;
	private BubbleLabelValueToDisplay valueToDisplay = BubbleLabelValueToDisplay.Weight;

	public BubbleSeriesLabel(SeriesView seriesView) {
		super(seriesView);
	}

	protected BubbleSeriesLabel() {
		super();
	}

	public BubbleLabelPosition getPosition() {
		return position;
	}

	public void setPosition(BubbleLabelPosition position) {
		this.position = position;
	}

	public BubbleLabelValueToDisplay getValueToDisplay() {
		return valueToDisplay;
	}

	public void setValueToDisplay(BubbleLabelValueToDisplay value) {
		this.valueToDisplay = value;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new BubbleSeriesLabel();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		// The bubble settings are copied only from another BubbleSeriesLabel; any other label type
		// updates just the inherited state.
		if (obj instanceof BubbleSeriesLabel) {
			BubbleSeriesLabel label = (BubbleSeriesLabel) obj;
			this.position = label.position;
			this.valueToDisplay = label.valueToDisplay;
		}
	}

	@Override
	public double getActualPointValue(SeriesPoint seriesPoint) {
		// Weight reads value index 1 and Value reads index 0; any other constant falls back to the
		// base rule, which is the first value.
		switch (this.valueToDisplay) {
		case Weight:
			return seriesPoint.valueAt(1);
		case Value:
			return seriesPoint.valueAt(0);
		default:
			break;
		}
		return super.getActualPointValue(seriesPoint);
	}

	@Override
	protected Alignment defaultVAlignment() {
		return Alignment.Center;
	}
}
