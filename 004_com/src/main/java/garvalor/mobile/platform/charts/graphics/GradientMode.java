/*
 * Twelve directions: four along the edges, four along the diagonals and four running to or from
 * the centre.
 */
package garvalor.mobile.platform.charts.graphics;

/**
 * Direction of a gradient fill.
 */
public enum GradientMode {
	TopToBottom, BottomToTop, LeftToRight, RightToLeft, TopLeftToBottomRight, BottomRightToTopLeft,
	TopRightToBottomLeft, BottomLeftToTopRight, FromCenterHorizontal, ToCenterHorizontal,
	FromCenterVertical, ToCenterVertical
}
