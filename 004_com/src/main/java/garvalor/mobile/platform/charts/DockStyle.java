package garvalor.mobile.platform.charts;

/**
 * Side of the chart a dockable item (title, legend) is attached to.
 */
public enum DockStyle {
	Left, Top, Right, Bottom
}
