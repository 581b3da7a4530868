/*
 * Shows a spinner with a line of text that the user cannot cancel, and getInstance caches one
 * instance per page. Each instance keeps a default text, an opacity and a background colour. The
 * window is built lazily on the first show, so settings made before then shape it; later calls to
 * show only swap the text and reveal the window if it is hidden.
 */
package com.galnovex.uap.um.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 等待框：转圈与文字；默认文字经getInstance(ctx).setProperty("value", ..)为每个页面设定
 */
public class UMProgressDialog {
	/**
	 * Keys are held weakly, so a page's entry can be dropped once nothing else refers to that
	 * page.
	 */
	private static final WeakHashMap<Context, UMProgressDialog> instances = new WeakHashMap<Context, UMProgressDialog>();
	// Held weakly: the cached instance of a page is the value of its own key in instances.
	private final WeakReference<Context> mContext;
	private Dialog mDialog;
	private TextView mText;
	private String mValue = "";
	private float mOpacity = 0.5f;
	private int mBackground = Color.BLACK;

	public static synchronized UMProgressDialog getInstance(Context ctx) {
		UMProgressDialog rs = instances.get(ctx);
		if (rs == null) {
			rs = new UMProgressDialog(ctx);
			instances.put(ctx, rs);
		}
		return rs;
	}

	public UMProgressDialog(Context context) {
		mContext = new WeakReference<Context>(context);
		UMProgressDialog def;
		synchronized (UMProgressDialog.class) {
			// A dialog created with its own opacity and background still takes the page's cached
			// default text.
			def = instances.get(context);
		}
		if (def != null)
			mValue = def.mValue;
	}

	public UMProgressDialog(Context context, String opacity, String background) {
		this(context);
		try {
			if (opacity != null && opacity.length() > 0)
				mOpacity = Float.parseFloat(opacity);
		} catch (NumberFormatException ignore) {
		}
		try {
			if (background != null && background.length() > 0)
				mBackground = Color.parseColor(background);
		} catch (IllegalArgumentException ignore) {
		}
	}

	/**
	 * An opacity set here takes effect only if it is set before the window is built.
	 */
	public void setProperty(String name, String value) {
		if ("value".equalsIgnoreCase(name))
			mValue = value;
		else if ("opacity".equalsIgnoreCase(name))
			mOpacity = Float.parseFloat(value);
	}

	public String getProperty(String name) {
		return "value".equalsIgnoreCase(name) ? mValue : null;
	}

	private void build() {
		Context context = mContext.get();
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back does not close it; only dismiss does.
		mDialog.setCancelable(false);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setPadding(40, 40, 40, 40);
		ll.addView(new ProgressBar(context));
		mText = new TextView(context);
		mText.setTextColor(Color.WHITE);
		ll.addView(mText);
		mDialog.setContentView(ll);
		if (mDialog.getWindow() != null) {
			ColorDrawable bg = new ColorDrawable(mBackground);
			// Opacity maps 0..1 to alpha 0..255, so the default 0.5 gives 127.
			bg.setAlpha((int) (mOpacity * 255));
			mDialog.getWindow().setBackgroundDrawable(bg);
		}
	}

	/** message为空时显示默认文字 */
	public void show(String message) {
		if (mDialog == null)
			build();
		mText.setText(message == null || message.length() == 0 ? mValue : message);
		if (!mDialog.isShowing())
			mDialog.show();
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	public String getText() {
		// Before the first show there is no text view yet, so the default text is reported.
		return mText == null ? mValue : mText.getText().toString();
	}
}
