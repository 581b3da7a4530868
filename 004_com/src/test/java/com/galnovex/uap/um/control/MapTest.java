/*
 * Checks the AMap-based map control and the location button on a Robolectric page. The first test
 * finds the inner map view in the control's tree and feeds markers through the "aroundpoi"
 * property. It then fires marker and map clicks whose actions and arguments land in the page's
 * actions list and lastArgs. The second test grants location permissions, clicks the button, and
 * simulates a fix through the shadow LocationManager.
 */
package com.galnovex.uap.um.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.galnovex.uap.um.control.gaodemapview.GaodeInnerMapView;
import com.galnovex.uap.um.testhost.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the map control places the page's markers and routes marker/map taps to the page. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Test
	public void markersFromThePageAndTapsBackToIt() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		UMMapView map = new UMMapView(page);
		page.root.addView(map);
		AMap amap = find(map).getAmap();
		// The starting count is kept so the assertions hold whatever markers the map already
		// shows.
		int before = amap.getMapScreenMarkers().size();
		map.setProperty("aroundpoi", "[{\"latitude\":59.91,\"longitude\":10.75,\"name\":\"Oslo\",\"onclick\":\"action:save\"},"
				+ "{\"latitude\":60.39,\"longitude\":5.32,\"name\":\"Bergen\"}]");
		assertEquals(before + 2, amap.getMapScreenMarkers().size());
		Marker oslo = null;
		// The Oslo marker is found by exact latitude 59.91, the value passed in; only that entry
		// carries an onclick action.
		for (Marker mk : amap.getMapScreenMarkers())
			if (mk.getPosition() != null && mk.getPosition().latitude == 59.91)
				oslo = mk;
		amap.performMarkerClick(oslo);
		// The marker's "action:save" is recorded as "save", and the marker's name reaches the page
		// in its arguments.
		assertEquals("save", page.actions.get(0));
		assertEquals("Oslo", page.lastArgs.getString("name"));

		// An empty array must remove the markers placed above, bringing the count back to its
		// starting value.
		map.setProperty("aroundpoi", "[]");
		assertEquals(before, amap.getMapScreenMarkers().size());
		map.setProperty("mapaction", "action:save");
		amap.performMapClick(new LatLng(1.5, 2.5));
		// mapaction sends a map click to the page as the second recorded action, with the tapped
		// latitude 1.5 passed as a string.
		assertEquals(2, page.actions.size());
		assertEquals("1.5", page.lastArgs.getString("latitude"));
	}

	/**
	 * Depth-first search that returns the first GaodeInnerMapView in the tree, or null when there
	 * is none.
	 */
	private static GaodeInnerMapView find(View v) {
		if (v instanceof GaodeInnerMapView)
			return (GaodeInnerMapView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GaodeInnerMapView r = find(((ViewGroup) v).getChildAt(i));
				if (r != null)
					return r;
			}
		return null;
	}

	@Test
	public void locationButtonHandsTheFixToItsListener() {
		PageActivity page = Robolectric.buildActivity(PageActivity.class).create().get();
		shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		UMLocationBtn button = new UMLocationBtn(page);
		page.root.addView(button);
		final double[] got = new double[2];
		button.setListenerLocationUpdates(new UMLocationBtn.ListenerLocationUpdates() {
			public void locationUpdates(Double latitude, Double longitude) {
				got[0] = latitude;
				got[1] = longitude;
			}
		});
		// The fix is simulated only after the click, and the listener is expected to receive it
		// once the looper is idled; IsGetLocation then reports true.
		button.performClick();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(59.91);
		fix.setLongitude(10.75);
		shadowOf((LocationManager) page.getApplicationContext().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(59.91, got[0], 1e-9);
		assertEquals(10.75, got[1], 1e-9);
		assertTrue(button.IsGetLocation());
	}
}
