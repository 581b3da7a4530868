package garvalor.mobile.platform.charts;

/**
 * Placement of an item against a reference: Near is the left/top side, Far the right/bottom side.
 */
public enum Alignment {
	Near, Center, Far
}
