package garvalor.mobile.platform.charts.appearance;

/**
 * Styling of pie series (element PieType).
 */
public class PieTypeAppearance extends SeriesTypeAppearance {
	public PieTypeAppearance() {
	}
}
