package garvalor.mobile.platform.charts;

/**
 * Inner spacing of an element, in whole pixels per side.
 */
public class Padding {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public Padding() {
	}

	public Padding(int all) {
		left = top = right = bottom = all;
	}
}
