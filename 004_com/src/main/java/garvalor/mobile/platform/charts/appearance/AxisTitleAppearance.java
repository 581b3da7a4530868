package garvalor.mobile.platform.charts.appearance;

/**
 * Text colour of axis titles (element AxisTitle).
 */
public class AxisTitleAppearance extends TitleBaseAppearance {
	public AxisTitleAppearance() {
	}
}
