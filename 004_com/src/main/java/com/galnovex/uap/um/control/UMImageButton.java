/*
 * Builds a button from an icon view and a text label inside a LinearLayout, configured through
 * string-named properties. setProperty records the normal and pressed looks (background image or
 * color, label colors, icon bitmaps) in fields and passes names it does not fully handle to a
 * ThirdControl, which also answers unknown getProperty names and receives events. onTouchEvent,
 * the long-click handler setLo and the "checked" property read those fields back to show either
 * the normal or the pressed look. isToggle decides whether a press flips isChecked or only shows
 * the pressed look until release. setImgType places the icon, an optional spacer and the label
 * according to "imagebuttontype" and "text-align".
 */
package com.galnovex.uap.um.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.third.ThirdControl;
import com.galnovex.uap.um.util.BitmapUtil;
import com.galnovex.uap.um.util.SimpleCallback;

public class UMImageButton extends LinearLayout implements UMControl {

	/**
	 * These children are made once in init(Context) and moved with removeAllViews/addView. spacer
	 * is sized for each layout: space wide by 2 tall in a row, or 2 wide by space tall in a
	 * column.
	 */
	private UMLabel mLabel = null;
	private UMImage mImage = null;
	private View spacer = null;

	/**
	 * Returns the value stored by the "tag" property, or null if "tag" was never set.
	 */
	public String getTagValue() {
		return this.tag;
	}

	public UMImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UMImageButton(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Neither constructor adds the children here; in this class they are attached only by the
	 * imagebuttontype and icon-text-spacing branches of setProperty, through setImgType.
	 */
	private void init(Context context) {
		this.spacer = new View(context);
		this.mLabel = new UMLabel(context);
		this.mLabel.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		this.mImage = new UMImage(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mImage.setLayoutParams(lp);
		mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

		setClickable(true);
		setPadding(0, 0, 0, 0);
		// Registering the listener makes the view long-clickable as well as clickable.
		setLongclick();
	}

	// long click
	public void setLongclick() {

		// Returning true consumes the long press, so Android does not also fire a normal click on
		// release.
		this.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				setLo();
				return true;
			}
		});
	}

	/**
	 * Restores the normal look and, for a toggle, flips isChecked and shows the look for the new
	 * state. Example: a toggle that was unchecked is flipped to true by ACTION_DOWN; an
	 * ACTION_CANCEL then calls this method, which flips it back to false and reapplies the normal
	 * background, icon and label color.
	 */
	public void setLo() {
		if (!TextUtils.isEmpty(this.backgroundImage))
			setProperty("background-image", this.backgroundImage);
		if (!TextUtils.isEmpty(this.backgroundColor))
			setProperty("background", this.backgroundColor);
		// The label colors set here can be overwritten by the isToggle branches further down; the
		// last write wins.
		if ((this.colorLabel != 0) && (!this.isFontPressed)) {
			this.mLabel.setTextColor(this.colorLabel);
		}
		if (this.pressedLabel != 0 && this.isToggle) {
			this.mLabel.setTextColor(this.pressedLabel);
		}
		if (this.gradient != null) {
			setProperty("gradient", gradient);
		}

		if (!isToggle) {
			if (iconImageBitmap != null) {
				this.mImage.setBackgroundDrawable(iconImageBitmap);
			}
		}
		if (!isToggle)
			if (this.colorLabel != 0) {
				this.mLabel.setTextColor(this.colorLabel);
			}
		if (isToggle) {
			isChecked = !isChecked;
			if (!isChecked) {
				if (this.colorLabel != 0) {
					this.mLabel.setTextColor(this.colorLabel);
				}
				if (!TextUtils.isEmpty(this.backgroundImage)) {
					setProperty("background-image", this.backgroundImage);

				}
				if (iconImageBitmap != null) {
					this.mImage.setBackgroundDrawable(iconImageBitmap);
				}
				if (!TextUtils.isEmpty(this.backgroundColor)) {
					setProperty("background", this.backgroundColor);

				}
			} else {
				if (this.pressedLabel != 0)
					this.mLabel.setTextColor(this.pressedLabel);
				// Pressed values go through UMAttributeHelper; calling this.setProperty here would
				// overwrite backgroundImage and clear backgroundColor.
				if (!TextUtils.isEmpty(this.pressedImage))
					UMAttributeHelper.setProperty(this, "background-image",
							this.pressedImage);
				if (!TextUtils.isEmpty(this.pressedColor))
					UMAttributeHelper.setProperty(this, "background",
							this.pressedColor);
			}
		}
	}

	/**
	 * Resends each border value that mControl reports, and ACTION_UP calls it after every
	 * background change. getProperty must return a non-null string for each border name, because
	 * isEmpty() is called on it directly.
	 */
	private void setBorder() {
		if (!this.getProperty("border-radius").isEmpty())
			this.setProperty("border-radius",
					this.getProperty("border-radius"));
		if (!this.getProperty("border-top-width").isEmpty())
			this.setProperty("border-top-width",
					this.getProperty("border-top-width"));
		if (!this.getProperty("border-bottom-width").isEmpty())
			this.setProperty("border-bottom-width",
					this.getProperty("border-bottom-width"));
		if (!this.getProperty("border-left-width").isEmpty())
			this.setProperty("border-left-width",
					this.getProperty("border-left-width"));
		if (!this.getProperty("border-right-width").isEmpty())
			this.setProperty("border-right-width",
					this.getProperty("border-right-width"));
		if (!this.getProperty("border-top-color").isEmpty())
			this.setProperty("border-top-color",
					this.getProperty("border-top-color"));
		if (!this.getProperty("border-bottom-color").isEmpty())
			this.setProperty("border-bottom-color",
					this.getProperty("border-bottom-color"));
		if (!this.getProperty("border-left-color").isEmpty())
			this.setProperty("border-left-color",
					this.getProperty("border-left-color"));
		if (!this.getProperty("border-right-color").isEmpty())
			this.setProperty("border-right-color",
					this.getProperty("border-right-color"));
	}

	/**
	 * Pressed-state visuals are handled only while touchEnabled is true, which setImageFDisable sets
	 * when "disabled" is "false". super.onTouchEvent always runs, so click and long-click dispatch
	 * still happen either way.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// When touchEnabled is false the switch is skipped, but the event still reaches
		// super.onTouchEvent.
		if (this.touchEnabled) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// A toggle flips its state on press, while a plain button always counts as checked
				// while held. Either way the pressed look is applied below.
				if (isToggle) {
					isChecked = !isChecked;
				} else {
					isChecked = true;
				}
				if (!TextUtils.isEmpty(this.pressedImage))
					UMAttributeHelper.setProperty(this, "background-image",
							this.pressedImage);
				if (!TextUtils.isEmpty(this.pressedColor))
					UMAttributeHelper.setProperty(this, "background",
							this.pressedColor);

				// isSelectedImg and isSelectedColor are set by the icon-pressed-image,
				// icon-pressed-color and checked properties, so the icon changes only once one of
				// those has been given.
				if (this.isSelectedImg) {
					this.mImage.setBackgroundDrawable(this.clickimgBitmap);
				}

				if (this.isSelectedColor) {
					this.mImage.setBackgroundColor(this.clickcolor);

				}
				if (this.isFontPressed) {
					this.mLabel.setTextColor(this.pressedLabel);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				setLo();

				break;
			case MotionEvent.ACTION_UP:

				// Normal background choice: the image if set, otherwise the color, otherwise
				// "00000000" as the fallback.
				if (!TextUtils.isEmpty(this.backgroundImage)) {
					setProperty("background-image", this.backgroundImage);
					setBorder();
				} else if (!TextUtils.isEmpty(this.backgroundColor)) {
					setProperty("background", this.backgroundColor);
					setBorder();
				} else {
					setProperty("background", "00000000");
					setBorder();
				}
				if ((this.colorLabel != 0) && (!this.isFontPressed)) {
					this.mLabel.setTextColor(this.colorLabel);
				}
				if (this.pressedLabel != 0 && this.isToggle) {
					this.mLabel.setTextColor(this.pressedLabel);
				}

				if (this.gradient != null)
					setProperty("gradient", gradient);
				if (!isToggle) {
					if (iconImageBitmap != null) {
						this.mImage.setBackgroundDrawable(iconImageBitmap);
					}
				}
				if (!isToggle)
					if (this.colorLabel != 0) {
						this.mLabel.setTextColor(this.colorLabel);
					}
				// Example: an unchecked toggle pressed once has isChecked true by now, so the
				// pressed background is reapplied after the reset above and stays. On the next
				// press isChecked becomes false, and only the normal look remains.
				if (isToggle) {
					if (!isChecked) {
						if (this.colorLabel != 0) {
							this.mLabel.setTextColor(this.colorLabel);
						}

						if (iconImageBitmap != null) {
							this.mImage.setBackgroundDrawable(iconImageBitmap);
						}
					} else {
						if (!TextUtils.isEmpty(this.pressedImage))
							UMAttributeHelper.setProperty(this,
									"background-image", this.pressedImage);
						if (!TextUtils.isEmpty(this.pressedColor))
							UMAttributeHelper.setProperty(this, "background",
									this.pressedColor);

					}
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Returns a boxed Boolean built from the primitive field, so it is never null.
	 */
	public Boolean isChecked() {
		return this.isChecked;
	}

	/**
	 * Unboxing throws NullPointerException for a null argument. Only the flag changes here; unlike
	 * the "checked" property, nothing visual is updated.
	 */
	public void setChecked(Boolean checked) {
		this.isChecked = checked;
	}

	public void setText(String txt) {
		this.mLabel.setText(txt);
	}

	/**
	 * Created during field initialization, before either constructor body runs, so init(Context)
	 * and every delegating method can use it.
	 */
	ThirdControl mControl = new ThirdControl(this);
	private BitmapDrawable iconImageBitmap;
	private BitmapDrawable clickimgBitmap;
	private int colorLabel = 0;

	private String colorLabelColor;
	private int clickcolor;
	private String fontWeight = "normal";
	private String tag;
	private String location;

	/**
	 * Public no-argument init, separate from the private init(Context); it only forwards to
	 * mControl.
	 */
	public void init() {
		mControl.init();
	}

	public void setup() {

		mControl.setup();
	}

	private String pressedColor;
	private String backgroundImage;
	private String backgroundColor;
	private String pressedImage;
	/**
	 * These defaults are only what getProperty reports. The icon's layout params change only when
	 * icon-width or icon-height is set.
	 */
	private String iconHeight = "10";
	private String iconWidth = "10";
	private String pressedLabelColor;
	private String iconPressedImage;
	private String fontSize;
	private boolean isSelectedColor = false;
	private boolean isSelectedImg = false;
	private boolean isChecked = false;
	private boolean isFontPressed = false;
	private boolean isHasLoad = false;
	private boolean isPressColor = false;
	/**
	 * A button is a toggle unless "istogglebutton" is set to something other than "true".
	 */
	private boolean isToggle = true;
	private String textLocation = "bottom";
	private boolean hasSpace = false;
	private boolean enable = true;

	private int pressedLabel = 0;

	// 图标与文字的间距
	private int space = 5;

	private static final String TEXT_ICON = "icontext";
	private static final String SINGLE_ICON = "icon";
	private static final String SINGLE_TEXT = "text";
	/**
	 * style must only ever hold one of these constant references, because setImgType compares it
	 * with != rather than equals.
	 */
	private String style = TEXT_ICON;
	private boolean isContaninIcon;
	private String gradient;

	@Override
	public void setProperty(String name, String value) {
		/**
		 * 外层控件的属性 图标和文件在控件中的位置
		 */
		if (name.equalsIgnoreCase("imagebuttontype")) {
			// An unrecognized value leaves style unchanged, but the layout for the current style
			// is still rebuilt below.
			if (value.equalsIgnoreCase(TEXT_ICON)) {
				style = TEXT_ICON;
			} else if (value.equalsIgnoreCase(SINGLE_ICON)) {
				style = SINGLE_ICON;
			} else if (value.equalsIgnoreCase(SINGLE_TEXT)) {
				style = SINGLE_TEXT;
			}
			if (style.equalsIgnoreCase(TEXT_ICON)) {
				setImgType();
			} else if (style.equalsIgnoreCase(SINGLE_ICON)) {
				this.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				this.removeAllViews();
				this.addView(mImage);
				// Clearing isHasLoad lets a later switch back to icontext rebuild the default
				// bottom layout, which would otherwise be skipped.
				this.isHasLoad = false;
			} else if (style.equalsIgnoreCase(SINGLE_TEXT)) {
				this.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				mLabel.setGravity(Gravity.CENTER_HORIZONTAL);
				this.removeAllViews();
				this.addView(mLabel);
				this.isHasLoad = false;
			}
			return;
		} else if (name.equalsIgnoreCase("text-align")) {
			// Only stored here; the new position takes effect the next time setImgType runs,
			// through imagebuttontype or icon-text-spacing.
			this.location = value;
			return;
		} else if (name.equalsIgnoreCase("value")) {
			mLabel.setText(value);
			return;
		} else if (name.equalsIgnoreCase("gradient")) {
			// No return follows, so "gradient" is also passed on to mControl.setProperty by the
			// final else branch. setLo and ACTION_UP resend the stored value.
			this.gradient = value;
		}
		if (name.equalsIgnoreCase("disabled")) {
			this.setImageFDisable(value);
			return;
		} else if (name.equalsIgnoreCase("icon-background-image")) {
			// Set even for an empty value, which lets the default bottom layout add the spacer.
			this.isContaninIcon = true;
			if (value.isEmpty()) {
				this.iconImageBitmap = null;
				this.mImage.setBackgroundDrawable(null);
			} else {
				// The load is asynchronous, so iconImageBitmap stays unchanged until the callback
				// runs.
				BitmapUtil.loadBitmapAsync(value, getContext(),
						new SimpleCallback() {
							public void callback(int what, Object value) {
								switch (what) {
								// Only result code 1 is handled; any other code leaves the icon as
								// it was.
								case 1: {
									iconImageBitmap = new BitmapDrawable(
											(Bitmap) value);
									mImage.setBackgroundDrawable(iconImageBitmap);
								}
									break;

								}

							}
						});
			}
			return;
		} else if (name.equalsIgnoreCase("checked")) {
			// Ignored for non-toggle buttons, and values other than "true" or "false" change
			// nothing.
			if (!isToggle)
				return;
			if (value.equalsIgnoreCase("true")) {
				this.isChecked = true;
				if (clickimgBitmap != null) {
					// These flags stay set after unchecking, so later presses also use the pressed
					// icon and label color.
					this.isSelectedImg = true;
					this.mImage.setBackgroundDrawable(clickimgBitmap);
				}
				if (clickcolor != 0) {
					this.isSelectedColor = true;
					this.mImage.setBackgroundColor(clickcolor);
				}
				if (pressedLabel != 0) {
					this.isFontPressed = true;
					mLabel.setTextColor(pressedLabel);
				}
				if (!TextUtils.isEmpty(this.pressedImage))
					UMAttributeHelper.setProperty(this, "background-image",
							this.pressedImage);
				if (!TextUtils.isEmpty(this.pressedColor))
					UMAttributeHelper.setProperty(this, "background",
							this.pressedColor);

			} else if (value.equalsIgnoreCase("false")) {
				this.isChecked = false;
				if (!TextUtils.isEmpty(this.backgroundImage))
					setProperty("background-image", this.backgroundImage);
				if (colorLabel != 0) {
					mLabel.setTextColor(colorLabel);
				}
				if (!TextUtils.isEmpty(this.backgroundColor))
					setProperty("background", this.backgroundColor);
				if (iconImageBitmap != null) {
					this.mImage.setBackgroundDrawable(iconImageBitmap);
				}
			}
			return;
		} else if (name.equalsIgnoreCase("color")) {
			this.colorLabelColor = value;
			// Color.parseColor throws IllegalArgumentException for text it cannot parse, and
			// colorLabelColor is stored before that happens.
			colorLabel = Color.parseColor(value);
			mLabel.setTextColor(colorLabel);
			return;
			// 按下状态字体颜色
		} else if (name.equalsIgnoreCase("font-pressed-color")) {
			this.isFontPressed = true;
			this.pressedLabelColor = value;
			pressedLabel = Color.parseColor(value);
			return;
			// 图标按下状态图片
		} else if (name.equalsIgnoreCase("icon-pressed-image")) {
			this.isSelectedImg = true;
			this.iconPressedImage = value;
			// Loaded synchronously, unlike the icon-background-image branch.
			this.clickimgBitmap = new BitmapDrawable(BitmapUtil
					.loadIdImage(value, getContext()));
			return;
			// 图标与文字的距离
		} else if (name.equalsIgnoreCase("icon-text-spacing")) {
			this.hasSpace = true;
			this.isHasLoad = false;
			// hasSpace and the cleared isHasLoad flag make setImgType add a spacer of this size on
			// its next rebuild.
			space = UMAttributeHelper.getSize(value);
			setImgType();
			return;
			// 是几态按钮
		} else if (name.equalsIgnoreCase("istogglebutton")) {
			if (value.equalsIgnoreCase("true")) {
				this.isToggle = true;
			} else {
				this.isToggle = false;
			}
			return;
		} else if (name.equalsIgnoreCase("icon-width")) {
			this.iconWidth = value;
			// mImage has layout params from init(Context), so getLayoutParams() is not null here.
			this.mImage.getLayoutParams().width = UMAttributeHelper
					.getLayoutParameter(value, 1);
			this.mImage.setLayoutParams(mImage.getLayoutParams());
			return;
		} else if (name.equalsIgnoreCase("icon-height")) {
			this.iconHeight = value;
			this.mImage.getLayoutParams().height = UMAttributeHelper
					.getLayoutParameter(value, 1);
			this.mImage.setLayoutParams(mImage.getLayoutParams());
			return;
		} else if (name.equalsIgnoreCase("background-image")) {
			// No return follows: the value is stored and then passed on to mControl.setProperty by
			// the final else branch. The "background" branch below does the same.
			this.backgroundImage = value;
			this.backgroundColor = "";

		}
		if (name.equalsIgnoreCase("pressed-image")) {
			this.pressedImage = value;
			return;
		} else if (name.equalsIgnoreCase("background")) {
			this.backgroundColor = value;
			this.backgroundImage = "";
		}
		if (name.equalsIgnoreCase("pressed-color")) {
			// Stored only; the final else is not reached, so mControl never receives
			// pressed-color.
			this.isPressColor = true;
			this.pressedColor = value;
		}
		// 按钮选择状态时图标的颜色
		else if (name.equalsIgnoreCase("icon-pressed-color")) {
			this.isSelectedColor = true;
			String tmp = new String(value);
			clickcolor = (Color.parseColor(tmp));
		} else if (name.equalsIgnoreCase("font-size")) {
			this.fontSize = value;
			// Integer.parseInt throws NumberFormatException for anything other than a whole
			// number.
			mLabel.setTextSize(Integer.parseInt(fontSize));
		} else if (name.equalsIgnoreCase("tag")) {
			this.tag = value;
		} else if (name.equalsIgnoreCase("font-weight")) {
			this.fontWeight = value;
			// The check is case-sensitive, so "Bold" turns fake bold off.
			if (fontWeight.equals("bold")) {
				TextPaint tp = mLabel.getPaint();
				tp.setFakeBoldText(true);
				fontWeight = "bold";
			} else {
				TextPaint tp = mLabel.getPaint();
				tp.setFakeBoldText(false);
			}
			// Setting the same text again refreshes the label after its paint has changed.
			mLabel.setText(mLabel.getText());
		} else if (name.equalsIgnoreCase("font-family")) {
			String fontFamily = value;
			Typeface tf = Typeface.create(fontFamily, Typeface.NORMAL);
			mLabel.setTypeface(tf);
			mLabel.setText(mLabel.getText());
		} else {
			// Names not handled above, plus gradient, background-image and background, end up
			// here.
			mControl.setProperty(name, value);
		}
	}

	/**
	 * Only the exact string "false" enables the button. "true", "FALSE" or any other value
	 * disables clicks, touch visuals and the enabled state.
	 */
	private void setImageFDisable(String value) {
		if (value.equals("false")) {
			this.touchEnabled = true;
			this.setClickable(true);
			this.setEnabled(true);
		} else {
			this.touchEnabled = false;
			this.setClickable(false);
			this.setEnabled(false);
		}

	}

	/**
	 * When both background keys are present, background-image wins because it is read second and
	 * clears backgroundColor. The whole set is still forwarded to mControl.
	 */
	public void setProperty(UMAttributeSet params) {
		if (params.containsKey("background")) {
			this.backgroundColor = params.get("background");
			this.backgroundImage = "";

		}

		if (params.containsKey("background-image")) {
			this.backgroundImage = params.get("background-image");
			this.backgroundColor = "";

		}

		if (params.containsKey("pressed-image")) {
			this.pressedImage = params.get("pressed-image");
		}

		if (params.containsKey("pressed-color")) {
			this.isPressColor = true;
			this.pressedColor = params.get("pressed-color");
		}
		if (params.containsKey("disabled")) {
			this.setImageFDisable(params.get("disabled"));
		}

		mControl.setProperty(params);
	}

	/**
	 * 当几态图标需要发生变化时触发
	 */
	private void setImgType() {
		// Identity comparison works only because style is always assigned one of the constants.
		if (this.style != TEXT_ICON)
			return;
		if (!TextUtils.isEmpty(location)) {
			textLocation = location;
			removeAllViews();
			// left puts the label first in a row (label, spacer, icon); right reverses that order;
			// top uses a column with the label above the icon.
			if (location.equalsIgnoreCase("left")) {
				this.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				this.setOrientation(LinearLayout.HORIZONTAL);
				this.mLabel.setGravity(Gravity.CENTER_VERTICAL);
				this.mLabel.setIncludeFontPadding(false);
				this.addView(mLabel);
				if (this.hasSpace) {
					spacer.setLayoutParams(new LinearLayout.LayoutParams(
							space, 2));
					this.addView(spacer);
				}
				this.addView(mImage);
			} else if (location.equalsIgnoreCase("right")) {
				this.removeAllViews();
				this.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				this.setOrientation(LinearLayout.HORIZONTAL);
				this.addView(mImage);
				if (this.hasSpace) {
					spacer.setLayoutParams(new LinearLayout.LayoutParams(
							space, 2));
					this.addView(spacer);
				}
				this.mLabel.setIncludeFontPadding(false);
				this.addView(mLabel);
			} else if (location.equalsIgnoreCase("top")) {
				this.removeAllViews();
				this.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				this.setOrientation(LinearLayout.VERTICAL);
				this.mLabel.setGravity(Gravity.CENTER_HORIZONTAL);
				this.mLabel.setIncludeFontPadding(false);
				this.addView(mLabel);
				if (this.hasSpace) {
					this.addView(spacer);
					spacer.setLayoutParams(new LinearLayout.LayoutParams(2,
							space));
				}
				this.addView(mImage);
			} else {

				// Any other non-empty location, including "bottom", gives a column with the icon
				// above the label.
				this.removeAllViews();
				this.setOrientation(LinearLayout.VERTICAL);
				this.mLabel.setGravity(Gravity.CENTER_HORIZONTAL);
				this.addView(mImage);

				if (this.hasSpace) {
					spacer.setLayoutParams(new LinearLayout.LayoutParams(2,
							space));
					this.addView(spacer);
				}

				this.mLabel.setIncludeFontPadding(false);
				this.addView(mLabel);
			}
		} else {
			// The default bottom layout is built once. isHasLoad blocks a second addView of
			// children that already have a parent, and views are removed first.
			if (!this.isHasLoad && this.textLocation == "bottom") {

				this.removeAllViews();
				this.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				this.setOrientation(LinearLayout.VERTICAL);
				this.mLabel.setGravity(Gravity.CENTER_HORIZONTAL);
				this.addView(mImage);
				// In this default branch the spacer also needs isContaninIcon. hasSpace is reset
				// afterwards, so the spacer is added only on this rebuild.
				if (this.hasSpace && this.isContaninIcon) {
					spacer.setLayoutParams(new LinearLayout.LayoutParams(2,
							space));
					this.addView(spacer);
				}
				this.mLabel.setIncludeFontPadding(false);
				this.addView(mLabel);
				this.isHasLoad = true;
				this.hasSpace = false;
			}
		}
	}

	public void setEvent(String eventName, OnEventListener l) {
		mControl.setEvent(eventName, l);
	}

	private boolean touchEnabled = true;

	@Override
	public String getProperty(String name) {
		if (name.equalsIgnoreCase("checked")) {
			if (isChecked) {
				return "true";
			} else
				return "false";
		} else if (name.equalsIgnoreCase("font-size")) {
			return fontSize;
		} else if (name.equalsIgnoreCase("imagebuttontype")) {
			return style;
		} else if (name.equalsIgnoreCase("type")) {
			return "imagebutton";
		} else if (name.equalsIgnoreCase("istogglebutton")) {
			return String.valueOf(isToggle);
		} else if (name.equalsIgnoreCase("font-pressed-color")) {
			// When font-pressed-color was never set, String.valueOf returns the text "null" rather
			// than null, unlike "color", which returns null.
			return String.valueOf(pressedLabelColor);
		} else if (name.equalsIgnoreCase("color")) {
			return colorLabelColor;
		} else if (name.equalsIgnoreCase("font-weight")) {
			return fontWeight;
		} else if (name.equalsIgnoreCase("text-align")) {
			// Returns the last location that was applied, default "bottom", rather than a
			// text-align value not yet applied.
			return textLocation;
		} else if (name.equalsIgnoreCase("icon-text-spacing")) {
			// Reports the converted spacing from UMAttributeHelper.getSize, not the string that
			// was passed in.
			return String.valueOf(space);
		} else if (name.equalsIgnoreCase("icon-pressed-image")) {
			return iconPressedImage;
		} else if (name.equalsIgnoreCase("background-image")) {
			return backgroundImage;
		} else if (name.equalsIgnoreCase("pressed-image")) {
			return pressedImage;
		} else if (name.equalsIgnoreCase("pressed-color")) {
			return pressedColor;
		} else if (name.equalsIgnoreCase("icon-width")) {
			return iconWidth;
		} else if (name.equalsIgnoreCase("icon-height")) {
			return iconHeight;
		} else {
			return mControl.getProperty(name);
		}
	}

	@Override
	public String getAllProperty() {

		// The full property listing comes only from mControl's string form; the fields held in
		// this class are not included.
		return mControl.toString();
	}

}
