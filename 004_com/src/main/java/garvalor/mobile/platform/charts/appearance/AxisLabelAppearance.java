package garvalor.mobile.platform.charts.appearance;

/**
 * Text colour of axis labels (element AxisLabel).
 */
public class AxisLabelAppearance extends TitleBaseAppearance {
	public AxisLabelAppearance() {
	}
}
