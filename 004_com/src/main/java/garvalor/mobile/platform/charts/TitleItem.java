/*
 * Holds the text of a title element and declares what a concrete title supplies: its dock side, a
 * size for the available space, and a layout into final bounds.
 */
package garvalor.mobile.platform.charts;

import android.graphics.RectF;

/**
 * A title with text that is measured and laid out by its container.
 */
public abstract class TitleItem extends TitleBase {

	private String text = "";

	protected TitleItem(ChartElement owner) {
		super(owner);
	}

	protected TitleItem(ChartElement owner, String text) {
		super(owner);
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public abstract DockStyle getDockStyle();

	public abstract Dimension measure(Dimension availSize);

	public abstract void layout(RectF bounds);

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		// Text is copied only from another TitleItem; any other element leaves this text unchanged
		// after the base state is copied.
		if (obj instanceof TitleItem)
			this.text = ((TitleItem) obj).text;
	}
}
