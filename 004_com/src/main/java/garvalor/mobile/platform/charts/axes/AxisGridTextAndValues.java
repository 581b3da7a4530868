package garvalor.mobile.platform.charts.axes;

/**
 * The tick values of an axis and the label texts made from them.
 */
public class AxisGridTextAndValues {
	private AxisGridValues gridValues;
	private AxisGridTexts gridTexts;

	public AxisGridTextAndValues(IAxis axis) {
		gridValues = new AxisGridValues(axis);
		gridTexts = new AxisGridTexts(axis);
		gridTexts.addGridValues(gridValues);
	}

	public AxisGridTexts getGridTexts() {
		return gridTexts;
	}
}
