/*
 * Minimal page on UMActivity for the tests. Creation builds a vertical LinearLayout as the content
 * view and exposes it as root, and the public fields record what the save action and the echo
 * service were called with, so tests can read the results directly.
 */
package com.galnovex.uap.um.testhost;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;

import java.util.ArrayList;
import java.util.List;

/** A small page built on UMActivity, as a generated page would be: one root layout and action handlers. */
public class PageActivity extends UMActivity {
	public final List<String> actions = new ArrayList<String>();
	public UMEventArgs lastArgs;
	public View lastSender;
	public LinearLayout root;

	@Override
	public String getContextName() {
		return "page";
	}

	@Override
	public void onInit(Bundle savedInstanceState) {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		setContentView(root);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onInit runs right after super.onCreate, so root already exists when Robolectric's
		// create() returns.
		super.onCreate(savedInstanceState);
		onInit(savedInstanceState);
	}

	/**
	 * The tests reach this method through "action:save". It keeps the order of calls in actions,
	 * and the arguments and sender of the latest call only.
	 */
	public void actionSave(View v, UMEventArgs args) {
		actions.add("save");
		lastArgs = args;
		lastSender = v;
	}

	/** A service reachable as "com.galnovex.uap.um.testhost.PageActivity.echo". */
	public static String echo(UMEventArgs args) {
		// The cast requires that the args were built with a PageActivity; any other activity makes
		// it fail.
		PageActivity page = (PageActivity) args.getUMActivity();
		page.actions.add("echo:" + args.getString("text"));
		return "echo " + args.getString("text");
	}
}
