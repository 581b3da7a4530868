/*
 * Shows one map view filling a LinearLayout and configures it from the launch intent's extras. An
 * "auto" extra equal to "true" (any case) sets the map's auto property. Otherwise, a posx/posy
 * pair is passed on unchanged as strings. The UMActivity name hooks return null and the init hooks
 * do nothing, so all setup happens in onCreate.
 */
package com.galnovex.uap.um.control;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.galnovex.uap.um.application.ApplicationContext;
import com.galnovex.uap.um.core.UMActivity;

public class UMMapActivity extends UMActivity {
	@Override
	public String getNameSpace() {
		return null;
	}

	@Override
	public String getControllerName() {
		return null;
	}

	@Override
	public String getContextName() {
		return null;
	}

	private UMMapView map = null;
	LinearLayout ll = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ll = new LinearLayout(this);
		this.setContentView(ll);
		Intent intent = getIntent();
		// Either value of the mapsdk setting creates the same view and handles the extras the same
		// way.
		if (ApplicationContext.getCurrent(this).getValue("mapsdk").equalsIgnoreCase("gaode")) {
			map = new UMMapView(this);
			ll.addView(map);
			// auto wins: when it is "true", posx and posy are ignored even if present. Both
			// coordinates must exist before either is set.
			if (intent.hasExtra("auto") && intent.getStringExtra("auto").equalsIgnoreCase("true")) {
				map.setProperty("auto", "true");
			} else if (intent.hasExtra("posx") && intent.hasExtra("posy")) {
				String x = intent.getStringExtra("posx");
				String y = intent.getStringExtra("posy");
				map.setProperty("posx", x);
				map.setProperty("posy", y);
			}
		} else {
			map = new UMMapView(this);
			ll.addView(map);
			if (intent.hasExtra("auto") && intent.getStringExtra("auto").equalsIgnoreCase("true")) {
				map.setProperty("auto", "true");
			} else if (intent.hasExtra("posx") && intent.hasExtra("posy")) {
				String x = intent.getStringExtra("posx");
				String y = intent.getStringExtra("posy");
				map.setProperty("posx", x);
				map.setProperty("posy", y);
			}
		}
	}

	/**
	 * Empty; the layout and map are built in onCreate.
	 */
	@Override
	public void onInit(Bundle savedInstanceState) {
	}

	@Override
	public void onAfterInit() {
	}
}
