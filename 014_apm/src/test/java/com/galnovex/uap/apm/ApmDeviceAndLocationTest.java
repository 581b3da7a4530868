/*
 * Robolectric test covering three areas. First, that the app object is the APM application and
 * records a launch that an activity stop closes. Second, what device and installed-app data the
 * APM collects. Third, that a location listener delivers one fix only once a location permission
 * is granted. A local ApmServer runs for the whole class.
 */
package com.galnovex.uap.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galnovex.uap.apm.app.YYAPMApplication;
import com.galnovex.uap.apm.data.PhoneInfo;
import com.galnovex.uap.apm.data.UMDevice;
import com.galnovex.uap.apm.database.ApmDBUtils;
import com.galnovex.uap.apm.database.apmtables.ApmAppInfo;
import com.galnovex.uap.apm.location.APMLocationCallBack;
import com.galnovex.uap.apm.location.APMLocationListener;
import com.galnovex.uap.apm.location.APMLocationServiceManager;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xutils.x;

import apmserver.ApmServer;

/** Jobs 21 (device info), 22 (location) and 23 (YYAPMApplication as the host app's Application). */
@RunWith(RobolectricTestRunner.class)
public class ApmDeviceAndLocationTest {

    private static ApmServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApmTestSupport.startServer(false);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void applicationStartsTheApm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The Robolectric application must be a YYAPMApplication, and both
        // YYAPMApplication.getInstance and the xUtils x.app() must return that same object.
        assertTrue(app instanceof YYAPMApplication);
        assertSame(app, YYAPMApplication.getInstance());
        assertSame(app, x.app());
        // The launch row appears some time after start, so the test polls for it before reading
        // it.
        ApmTestSupport.waitFor("launch row", new Callable<Boolean>() {
            public Boolean call() {
                List<ApmAppInfo> apps = ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).findAll(ApmAppInfo.class);
                return apps != null && apps.size() == 1;
            }
        });
        ApmAppInfo launch = ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).findAll(ApmAppInfo.class).get(0);
        assertEquals("APM", launch.getAppname());
        assertEquals("1.0", launch.getApp_version());
        // A terminate date of 0 marks a launch that has not ended yet.
        assertEquals(0, launch.getTerminate_date());
        // App start is expected to have requested the APM settings from the server at least once.
        assertTrue(server.getSettingRequests().size() >= 1);

        // an activity stopping marks the end of the launch
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // setup has already taken the activity to resumed, so pause and stop follow the normal
        // lifecycle order.
        controller.pause().stop();
        launch = ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).findAll(ApmAppInfo.class).get(0);
        assertTrue(launch.getTerminate_date() >= launch.getLaunch_date());
        // The traffic used by this launch is expected as the string "1KB".
        assertEquals("1KB", launch.getNetwork_traffic());
    }

    @Test
    public void deviceInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // without the phone-state permission the device id is left out, no SecurityException
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Phone-state access is first switched off on the TelephonyManager shadow; isNull holds
        // when imei is missing or JSON null.
        shadowOf(tm).setReadPhoneStatePermission(false);
        assertTrue(UMDevice.getDeviceInfo(app).isNull("imei"));
        shadowOf(tm).setReadPhoneStatePermission(true);
        // Both the shadow flag and the granted permission are turned on before the full info is
        // read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        JSONObject info = UMDevice.getDeviceInfo(app);
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals("android", info.getString("os"));
        assertEquals(Build.VERSION.RELEASE, info.getString("version"));
        assertEquals(Build.MANUFACTURER, info.getString("manufacturer"));

        PhoneInfo phone = new PhoneInfo(app);
        assertEquals(Build.MODEL, phone.getModel());
        assertEquals(Build.VERSION.RELEASE, phone.getOsversion());
        // Under Robolectric no su path or test-keys tag is expected, so rooted reads "N".
        assertEquals("N", phone.getRooted());
        boolean listed = false;
        // The installed-app list must include this test app's own package.
        for (JSONObject a : phone.getListJsonObjects()) {
            listed |= app.getPackageName().equals(a.getString("packagename"));
        }
        assertTrue(listed);
    }

    @Test
    public void locationIsDeliveredOnceWithPermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        final Location[] got = new Location[1];
        APMLocationCallBack callBack = new APMLocationCallBack() {
            public void success(Location location) {
                got[0] = location;
            }
        };

        // without a location permission nothing is registered
        APMLocationServiceManager.getLocation(app, LocationManager.GPS_PROVIDER, 1, new APMLocationListener(app, 1, callBack));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        // The fix is pushed through the LocationManager shadow; with no permission no listener was
        // registered, so nothing arrives.
        shadowOf(lm).simulateLocation(fix);
        assertNull(got[0]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        APMLocationServiceManager.getLocation(app, LocationManager.GPS_PROVIDER, 1, new APMLocationListener(app, 1, callBack));
        shadowOf(lm).simulateLocation(fix);
        // Idling the main looper runs the callbacks posted to it, so delivery happens before the
        // assert.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(31.23, got[0].getLatitude(), 1e-6);
        // the listener removed itself after the first fix
        got[0] = null;
        // A copy of the first fix, moved to latitude 40 and one second later, so it is a newer fix
        // that a still-registered listener would report.
        Location next = new Location(fix);
        next.setLatitude(40.0);
        next.setTime(fix.getTime() + 1000);
        shadowOf(lm).simulateLocation(next);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(got[0]);
    }
}
