/*
 * Wraps an AlertDialog.Builder for dialogs that offer a list of items.
 */
package com.galnovex.uap.um.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选项列表对话框
 */
public class UMAlertDialog {
	private final AlertDialog.Builder mBuilder;
	private AlertDialog mDialog;

	public UMAlertDialog(Context context) {
		mBuilder = new AlertDialog.Builder(context);
	}

	public void addUMAlertDialogItems(String[] items, DialogInterface.OnClickListener listener) {
		mBuilder.setItems(items, listener);
	}

	public AlertDialog create() {
		// Each call builds a new dialog from the builder.
		mDialog = mBuilder.create();
		return mDialog;
	}

	public void show() {
		// A dialog is built only if none exists, so items added after the first build do not reach
		// it.
		if (mDialog == null)
			create();
		mDialog.show();
	}

	public AlertDialog getDialog() {
		return mDialog;
	}
}
