/*
 * Builds a dropdown menu as a popup window that lists action items in a ListView and runs each
 * item's action when it is tapped. Styling comes from two places: constructor attributes set the
 * list background, and setProperty calls store row height, text and margin settings for later.
 * Items are queued with addAction, which marks the menu dirty, and show(anchor) rebuilds the
 * adapter from that list only when it is dirty before placing the popup relative to the anchor. A
 * tap dismisses the popup, runs the item's action through the activity and then notifies any
 * registered listener.
 */
package com.galnovex.uap.um.runtime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovex.uap.um.base.OnEventListener;
import com.galnovex.uap.um.base.UMAttributeHelper;
import com.galnovex.uap.um.base.UMAttributeSet;
import com.galnovex.uap.um.base.UMControl;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.base.UMEventListener;
import com.galnovex.uap.um.control.XVerticalLayout;
import com.galnovex.uap.um.core.UMActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class UMSpinnerMenu extends PopupWindow implements View.OnTouchListener,
		UMEventListener, UMControl {
	public static final String SHOWTYPE = "showtype";
	private String actionMenu;

	public String getActionMenu() {
		return actionMenu;
	}

	public void setActionMenu(String actionMenu) {
		this.actionMenu = actionMenu;
	}

	protected final int LIST_PADDING = 10;

	private Rect mRect = new Rect();
	/**
	 * Reused by show() to receive the anchor's on-screen x and y, avoiding an allocation per call.
	 */
	private final int[] mLocation = new int[2];
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Set by addAction and cleanAction and cleared by populateActions, so the adapter is rebuilt
	 * only after the item list changed.
	 */
	private boolean mIsDirty;

	/**
	 * Row height in pixels, set by the "height" property and used both for each row and for the
	 * square icon canvas; it stays 0 until that property is set.
	 */
	public int mHeight;
	/**
	 * Never reassigned in the code shown, so the non-bottom placements pass NO_GRAVITY.
	 */
	private int popupGravity = Gravity.NO_GRAVITY;

	private OnItemOnClickListener mItemOnClickListener;

	private ListView mListView;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private UMActivity mContext;

	XVerticalLayout mRootView;
	XVerticalLayout pRootView;

	public static interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int index);
	}

	/**
	 * The image and id fields are not set by any constructor; they are only copied into the click
	 * event arguments.
	 */
	public class ActionItem {
		public String image;
		public Drawable mDrawable;
		public CharSequence mTitle;
		public String mAction;
		public String id;

		public ActionItem(CharSequence title, String action) {
			this.mTitle = title;
			mAction = action;
		}

		public ActionItem(Drawable drawable, CharSequence title, String action) {
			this.mDrawable = drawable;
			this.mTitle = title;
			mAction = action;
		}

		public ActionItem(Context context, int titleId, int drawableId,
				String action) {
			this.mTitle = context.getResources().getText(titleId);
			this.mDrawable = context.getResources().getDrawable(drawableId);
			mAction = action;
		}

		public ActionItem(Context context, CharSequence title,
				Drawable drawable, String action) {
			this.mTitle = title;
			this.mDrawable = drawable;
			mAction = action;
		}
	}

	public UMSpinnerMenu(UMActivity context, UMAttributeSet attrs) {
		mContext = context;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		this.mScreenWidth = getScreenWidth(mContext);
		this.mScreenHeight = getScreenHeight(mContext);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

		// Passes a non-null background drawable to the popup, which PopupWindow relies on for
		// outside touches to dismiss it.
		setBackgroundDrawable(new BitmapDrawable());

		pRootView = new XVerticalLayout(mContext);
		pRootView.setBackgroundColor(Color.TRANSPARENT);
		mRootView = new XVerticalLayout(mContext);
		mListView = new ListView(context);
		mListView.setPadding(UMAttributeHelper.getSize("20"), 0,
				UMAttributeHelper.getSize("20"), 0);
		mListView.setScrollingCacheEnabled(false);

		// The "background-image" value is read as a colour, not an image, and takes precedence
		// over "background". With "border-radius" present the corner radius is a fixed 10 and that
		// attribute's value is not read; only the colour key is popped from attrs.
		if (attrs.containsKey("background-image")) {
			if (attrs.containsKey("border-radius")) {
				GradientDrawable gd = new GradientDrawable();
				gd.setColor(UMAttributeHelper.getColor(attrs
						.pop("background-image")));
				gd.setCornerRadius(10);
				mListView.setBackgroundDrawable(gd);
			} else {
				mListView.setBackgroundColor(UMAttributeHelper.getColor(attrs
						.pop("background-image")));
			}
		} else if (attrs.containsKey("background")) {
			if (attrs.containsKey("border-radius")) {
				GradientDrawable gd = new GradientDrawable();
				gd.setColor(UMAttributeHelper.getColor(attrs
						.pop("background")));
				gd.setCornerRadius(10);
				mListView.setBackgroundDrawable(gd);
			} else {
				mListView.setBackgroundColor(UMAttributeHelper.getColor(attrs
						.pop("background")));
			}
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mRootView.setBackgroundColor(UMAttributeHelper.getColor("#000000"));
		mRootView.addView(mListView, params);
		pRootView.addView(mRootView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(pRootView);
		initUI();
	}

	private void initUI() {
		// The click handler reads mActionItems by position, so the list must not change between
		// populating and showing without show() rebuilding the adapter.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int index, long id) {

				// Dismisses before running the action, so the popup is already closed when the
				// action or listener runs; the action runs only when its string is non-empty, and
				// the listener is called either way.
				dismiss();
				UMEventArgs eventArgs = new UMEventArgs(mContext);
				eventArgs.put("name", mActionItems.get(index).mTitle);
				eventArgs.put("id", mActionItems.get(index).id);
				eventArgs.put("action", mActionItems.get(index).mAction);
				eventArgs.put("image", mActionItems.get(index).image);
				if (!TextUtils.isEmpty(mActionItems.get(index).mAction)) {
					mContext.run(mActionItems.get(index).mAction, eventArgs,
							view);
				}
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(index),
							index);
				}

			}
		});
	}

	public void show(View anchor) {
		anchor.getLocationOnScreen(this.mLocation);
		this.mRect.set(this.mLocation[0], this.mLocation[1], this.mLocation[0]
				+ anchor.getWidth(), this.mLocation[1] + anchor.getHeight());
		// Rebuilding here rather than in addAction lets many items be added with a single adapter
		// rebuild.
		if (this.mIsDirty) {
			populateActions();
		}
		// Centres the popup over the anchor using the width given to setWidth; for example anchor
		// x 100, anchor width 80 and popup width 200 give 100 - 100 + 40 = 40.
		int offX = this.mLocation[0] - getWidth() / 2
				+ anchor.getWidth() / 2;
		// A right margin pins the popup to the right edge only when the centred position is past
		// mid-screen. The left check that follows runs on the result, so on a 1080 px screen a 600
		// px popup with a 20 px right margin lands at 460, and a set left margin then overrides
		// it.
		if (!TextUtils.isEmpty(margin_right) && offX > mScreenWidth / 2) {
			offX = mScreenWidth - getWidth()
					- UMAttributeHelper.getSize(margin_right);
		}
		if (!TextUtils.isEmpty(margin_left) && offX < mScreenWidth / 2) {
			offX = UMAttributeHelper.getSize(margin_left);
		}
		int offY = anchor.getHeight();

		pRootView.setPadding(0, UMAttributeHelper.getSize(margin_top), 0, 0);

		// Anchors in the lower third of the screen open from the bottom-left
		if (this.mLocation[1] > this.mScreenHeight / 3 * 2) {
			this.showAtLocation(anchor, Gravity.BOTTOM
					| Gravity.LEFT, offX, offY);

		} else {
			// "left" lines up the popup's left edge with the anchor's, "right" lines up the right
			// edges, and any other value uses the centred offX; all three open just below the
			// anchor's bottom.
			if ("left".equals(mShowType)) {
				this.showAtLocation(anchor, popupGravity,
						this.mLocation[0], mRect.bottom);
			} else if ("right".equals(mShowType)) {
				this.showAtLocation(anchor, popupGravity,
						this.mLocation[0] + anchor.getWidth() - getWidth(),
						this.mRect.bottom);
			} else {
				offY = this.mRect.bottom;
				this.showAtLocation(anchor, popupGravity, offX,
						offY);

			}
		}
	}

	/**
	 * Clearing the flag first means a later addAction marks the menu dirty again for the next
	 * show().
	 */
	private void populateActions() {
		this.mIsDirty = false;

		mListView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				TextView actionView = null;
				// Colour, size and alignment are applied only when a row is first created;
				// recycled rows keep the styling they were built with, and only text and icon are
				// refreshed.
				if (convertView == null) {
					actionView = new TextView(mContext);

					actionView
							.setLayoutParams(new AbsListView.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									mHeight));
					actionView.setTextColor(UMAttributeHelper.getColor(color));
					// A missing or non-numeric textsize throws, and the exception is swallowed so
					// the TextView keeps its default size.
					try {
						actionView.setTextSize(Integer.valueOf(textsize));
					} catch (Exception e) {

					}
					actionView.setGravity(getHAlign(halign));
					actionView.setSingleLine(true);
					actionView.setEllipsize(TextUtils.TruncateAt.END);
				} else {
					actionView = (TextView) convertView;
				}

				ActionItem item = mActionItems.get(position);
				actionView.setText(item.mTitle);
				actionView.setCompoundDrawablePadding(0);
				if (item.mDrawable != null) {
					Bitmap bitmap = drawableToBitamp(item.mDrawable);

					drawIconBitmap(bitmap, actionView, mHeight, mHeight);

				} else {
					// Clears any icon left on a recycled row by an earlier item.
					actionView.setCompoundDrawables(null, null, null, null);
				}

				return actionView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return mActionItems.get(position);
			}

			@Override
			public int getCount() {
				return mActionItems.size();
			}
		});

	}

	private int intrinsicWidth;
	private int intrinsicHeight;

	/**
	 * Renders any drawable into a bitmap at its intrinsic size, using a format with alpha unless
	 * the drawable reports itself opaque; the size is also stored in the intrinsic fields as a
	 * side effect.
	 */
	private Bitmap drawableToBitamp(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		Bitmap bitmap;
		intrinsicWidth = drawable.getIntrinsicWidth();
		intrinsicHeight = drawable.getIntrinsicHeight();
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;

		bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
		drawable.draw(canvas);
		return bitmap;

	}

	/**
	 * Scales the icon to the full canvas width, keeping its aspect ratio, and centres it
	 * vertically. With a 100x50 icon and a 90 px square, newHeight = 90 / 2.0 = 45 and the icon is
	 * drawn into (0, 22, 90, 67). The result is then shown at a fixed 16 size as the row's left
	 * compound drawable.
	 */
	private void drawIconBitmap(Bitmap icon, TextView text, int imageWidth,
			int imageHeight) {
		Bitmap bmp = Bitmap.createBitmap(imageWidth, imageHeight,
				Bitmap.Config.ARGB_8888);
		int realImageHeight = icon.getHeight();
		int realImageWidth = icon.getWidth();
		int newHeight = (int) (imageHeight / (realImageWidth * 1.0
				/ realImageHeight));

		Paint p = new Paint();
		Canvas c = new Canvas(bmp);

		c.drawBitmap(icon, null,
				new Rect(0, (imageHeight - newHeight) / 2, imageWidth,
						(imageHeight - newHeight) / 2 + newHeight), p);
		Drawable rs = new BitmapDrawable(bmp);
		rs.setBounds(0, 0, UMAttributeHelper.getSize("16"),
				UMAttributeHelper.getSize("16"));
		text.setCompoundDrawables(rs, null, null, null);
	}

	/**
	 * "center" and any unrecognised or null value both give full centring; left and right also
	 * centre vertically.
	 */
	private static int getHAlign(String halign) {
		if ("left".equalsIgnoreCase(halign)) {
			return Gravity.LEFT | Gravity.CENTER_VERTICAL;
		} else if ("right".equalsIgnoreCase(halign)) {
			return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		} else if ("center".equalsIgnoreCase(halign)) {
			return Gravity.CENTER;
		} else {
			return Gravity.CENTER;
		}
	}

	/**
	 * Null items are ignored and do not mark the menu dirty.
	 */
	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	/**
	 * An already empty list is left untouched, so no needless rebuild is triggered.
	 */
	public void cleanAction() {
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			mIsDirty = true;
		}
	}

	/**
	 * Out-of-range positions return null instead of throwing.
	 */
	public ActionItem getAction(int position) {
		if ((position < 0) || (position >= this.mActionItems.size())) {
			return null;
		}
		return mActionItems.get(position);
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		this.mItemOnClickListener = listener;
	}

	public int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;

	}

	/**
	 * Rounds by adding 0.5 before truncating: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = getScreenDensity(context);
		return (int) (dpValue * scale + 0.5);
	}

	/** 缩放 */
	public int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * Same rounding in reverse: 100 px at density 3 gives 33.33 + 0.5, truncated to 33 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	protected static final String DEFAULT_HEIGHT = "45dp";

	@Override
	public void init() {

	}

	@Override
	public void setup() {

	}

	/**
	 * Names that match no branch are ignored. "width" takes effect immediately, while text,
	 * colour, alignment and height settings apply only to rows built after the next populate. The
	 * margin_left, textsize and halign keys match case-insensitively; the other keys must match
	 * exactly.
	 */
	@Override
	public void setProperty(String name, String value) {
		if (name.equals("width")) {

			setWidth(UMAttributeHelper.getSize(value));

		} else if (name.equals("height")) {

			mHeight = UMAttributeHelper.getSize(value);

		} else if (name.equals("panelstyle")) {

			mRootView.setProperty(name, value);

		} else if (name.equals("border-color")) {
			/** 默认1px 固定值 */

			mRootView.setProperty("border-top-color", value);
			// Together these draw a 1 px border of the given colour on every side of the inner
			// layout.
			mRootView.setProperty("border-bottom-color", value);
			mRootView.setProperty("border-left-color", value);
			mRootView.setProperty("border-right-color", value);
			mRootView.setProperty("border-top-width", "1");
			mRootView.setProperty("border-bottom-width", "1");
			mRootView.setProperty("border-left-width", "1");
			mRootView.setProperty("border-right-width", "1");

		} else if (name.equals(SHOWTYPE)) {
			mShowType = value;
		} else if (name.equals("split-color")) {
			this.splitColor = value;
			// Color.parseColor throws IllegalArgumentException on an unparseable value, which
			// propagates to the caller.
			Drawable drawable = new ColorDrawable(Color.parseColor(splitColor));
			mListView.setDivider(drawable);
			mListView.setDividerHeight(1);
		} else if (name.equals("margin-right")) {
			this.margin_right = value;
		} else if (name.equals("margin-top")) {
			this.margin_top = value;
		} else if (name.equals("margin-bottom")) {
			this.margin_bottom = value;
		} else if (name.equals("color")) {
			this.color = value;
		} else if (name.equalsIgnoreCase("margin_left")) {
			this.margin_left = value;
		} else if (name.equalsIgnoreCase("textsize")) {
			this.textsize = value;
		} else if (name.equalsIgnoreCase("halign")) {
			this.halign = value;
		}

	}

	private String textsize;
	private String color;
	private String margin_right;
	private String margin_top;
	private String margin_bottom;
	private String margin_left;
	private String halign;
	private String splitColor;

	private String mShowType;

	@Override
	public void setProperty(UMAttributeSet params) {
		// The whole set is forwarded to the inner layout; none of the fields handled by the
		// single-name overload are updated here.
		mRootView.setProperty(params);
	}

	@Override
	public String getProperty(String name) {
		return null;
	}

	@Override
	public void setEvent(String eventName, OnEventListener event) {
		// Keys are lower-cased, so names differing only in case overwrite the same entry.
		events.put(eventName.toLowerCase(), event);
	}

	private HashMap<String, OnEventListener> events = new HashMap<String, OnEventListener>();

	@Override
	public String getAllProperty() {
		return null;
	}

	/**
	 * A zero resource id means there is no image, and the options are applied as layout properties
	 * instead.
	 */
	public void setBackgroundDrawable(int loadImage, UMAttributeSet options) {
		if (loadImage == 0) {
			mRootView.setProperty(options);
		} else {
			mRootView.setBackgroundResource(loadImage);
		}

	}

	/**
	 * Fades only the inner layout, not the transparent outer one holding the top padding.
	 */
	public void setAlpha(float a) {
		mRootView.setAlpha(a);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
