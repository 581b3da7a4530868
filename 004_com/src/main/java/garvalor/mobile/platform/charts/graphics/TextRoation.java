package garvalor.mobile.platform.charts.graphics;

/**
 * Pivot of rotated text: the point of the text box that stays on the anchor while it turns.
 */
public enum TextRoation {
	LeftTop, CenterTop, RightTop, LeftCenter, CenterCenter, RightCenter, LeftBottom, CenterBottom, RightBottom
}
