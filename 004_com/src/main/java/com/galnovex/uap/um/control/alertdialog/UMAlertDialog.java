/*
 * Assembles standard alert dialogs through a Builder that forwards the title, message, view and
 * buttons to the platform AlertDialog.Builder. show creates the dialog, can apply a window
 * animation style found by name, and can schedule an automatic dismiss on the main thread. The
 * outer dialog class only keeps its context.
 */
package com.galnovex.uap.um.control.alertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galnovex.uap.um.util.ResourceUtil;

/**
 * 消息框（对话框窗口可设位置等）：内容由Builder组装；Builder.show(anim, dismissDelay)可带窗口动画（anim样式名）与自动关闭（毫秒）
 */
public class UMAlertDialog extends android.app.Dialog {
	protected final Context mContext;

	public UMAlertDialog(Context context) {
		super(context);
		mContext = context;
	}

	public static class Builder {
		private final Context mContext;
		private final AlertDialog.Builder mBuilder;
		/**
		 * Set by each create or show, so getDialog returns the most recent dialog, or null before
		 * any.
		 */
		private AlertDialog mDialog;

		public Builder(Context context) {
			mContext = context;
			mBuilder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(int resid) {
			if (resid != 0)
				mBuilder.setTitle(resid);
			return this;
		}

		public Builder setTitle(String title) {
			mBuilder.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			mBuilder.setMessage(message);
			return this;
		}

		public Builder setView(View view) {
			mBuilder.setView(view);
			return this;
		}

		public Builder setPositiveButton(int resid, DialogInterface.OnClickListener l) {
			mBuilder.setPositiveButton(text(resid, "OK"), l);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener l) {
			mBuilder.setPositiveButton(text, l);
			return this;
		}

		public Builder setNeutralButton(int resid, DialogInterface.OnClickListener l) {
			mBuilder.setNeutralButton(text(resid, "Cancel"), l);
			return this;
		}

		public Builder setNeutralButton(String text, DialogInterface.OnClickListener l) {
			mBuilder.setNeutralButton(text, l);
			return this;
		}

		private CharSequence text(int resid, String def) {
			// A resource id of 0 falls back to the given text: "OK" for the positive button and
			// "Cancel" for the neutral one.
			return resid != 0 ? mContext.getText(resid) : def;
		}

		public AlertDialog create() {
			mDialog = mBuilder.create();
			return mDialog;
		}

		public AlertDialog getDialog() {
			return mDialog;
		}

		public AlertDialog show(String anim, String dismissDelay) {
			final AlertDialog dialog = create();
			int style = ResourceUtil.getStyleId(mContext, anim);
			// Animations are set before show so they apply to the opening; a style name that
			// yields 0 leaves the default animation.
			if (style != 0 && dialog.getWindow() != null)
				dialog.getWindow().setWindowAnimations(style);
			dialog.show();
			long delay = 0;
			try {
				if (dismissDelay != null && dismissDelay.length() > 0)
					delay = Long.parseLong(dismissDelay.trim());
			} catch (NumberFormatException ignore) {
			}
			// For example "1500" dismisses after 1.5 s. A blank, unparsable, zero or negative
			// value leaves the dialog open until it is closed elsewhere.
			if (delay > 0) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					public void run() {
						// Checking isShowing skips dialogs the user has already closed.
						if (dialog.isShowing())
							dialog.dismiss();
					}
				}, delay);
			}
			return dialog;
		}
	}
}
