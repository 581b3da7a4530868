package garvalor.mobile.platform.charts;

/**
 * Shape of a point marker.
 */
public enum MarkerKind {
	Rectangle, Ellipse, Cross, Plus, Pentagon, Star, Diamond, Triangle, Dash, Hexagon, Snow
}
