/*
 * Base for chart title elements, holding visibility, font, text color, antialiasing and rotation
 * angle. Each setter returns early when the value is unchanged and otherwise wraps the assignment
 * in changing() and changed(). Subclasses supply the default visibility and font, which only the
 * owner-taking constructor applies, and the appearance used when no explicit text color is set.
 */
package garvalor.mobile.platform.charts;

import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.TitleBaseAppearance;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public abstract class TitleBase extends ChartElement {

	protected boolean visible;
	protected DrawFont font;
	protected DrawColor textColor = DrawColor.EMPTY;
	protected boolean antialiasing;
	protected float angle;

	protected TitleBase(ChartElement owner) {
		super(owner);
		// These abstract defaults are called from the base constructor, so subclass overrides run
		// before the subclass's own field initializers.
		this.visible = getDefaultVisible();
		this.font = getDefaultFont();
		this.antialiasing = getDefaultAntialiasing();
	}

	/**
	 * Fields keep Java defaults here: not visible, null font, no antialiasing, angle 0, and an
	 * empty text color.
	 */
	protected TitleBase() {
		super();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		if (this.visible == value)
			return;
		changing();
		this.visible = value;
		changed();
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float value) {
		if (this.angle == value)
			return;
		changing();
		this.angle = value;
		changed();
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	public void setAntialiasing(boolean value) {
		if (this.antialiasing == value)
			return;
		changing();
		this.antialiasing = value;
		changed();
	}

	public DrawFont getFont() {
		return this.font;
	}

	public void setFont(DrawFont font) {
		// Compares references, so a distinct but equal font still fires changing() and changed().
		if (this.font == font)
			return;
		changing();
		this.font = font;
		changed();
	}

	public DrawColor getTextColor() {
		return textColor;
	}

	public void setTextColor(DrawColor color) {
		if (this.textColor == color)
			return;
		changing();
		this.textColor = color;
		changed();
	}

	/**
	 * Copies the title fields directly without changing() or changed(), and only when the source
	 * is also a TitleBase.
	 */
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof TitleBase) {
			TitleBase title = (TitleBase) obj;
			this.visible = title.visible;
			this.font = title.font;
			this.textColor = title.textColor;
			this.antialiasing = title.antialiasing;
			this.angle = title.angle;
		}
	}

	protected abstract boolean getDefaultVisible();

	protected abstract DrawFont getDefaultFont();

	protected boolean getDefaultAntialiasing() {
		return true;
	}

	/**
	 * Resolution order is the explicit color, then the text color of the skin's appearance for
	 * this title, then DrawColor.EMPTY when there is no skin or appearance.
	 */
	public DrawColor getActualTextColor() {
		if (!DrawColor.isEmpty(textColor))
			return textColor;
		MainAppearance skin = CommonUtils.getActualAppearance(this);
		TitleBaseAppearance appearance = null;
		if (skin != null)
			appearance = this.getAppearance(skin);
		if (appearance != null)
			return appearance.getTextColor();
		return DrawColor.EMPTY;
	}

	protected abstract TitleBaseAppearance getAppearance(MainAppearance skin);
}
