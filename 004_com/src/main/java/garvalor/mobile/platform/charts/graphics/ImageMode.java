package garvalor.mobile.platform.charts.graphics;

/**
 * How a brush image covers the filled area.
 */
public enum ImageMode {
	NORMAL, STRETCH, TILE, CENTER
}
