package garvalor.mobile.platform.charts.appearance;

/**
 * Styling of area series (element AreaType).
 */
public class AreaTypeAppearance extends SeriesTypeAppearance {
	public AreaTypeAppearance() {
	}
}
