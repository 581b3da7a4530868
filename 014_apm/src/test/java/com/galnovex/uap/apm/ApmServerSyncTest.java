/*
 * Checks, under Robolectric, how the app syncs with a loopback APM server. The server starts
 * before the application, so the app's start-up settings request reaches it. The first test part
 * checks that request, the stored settings and the first upload. It then waits for the upload's
 * answer, which should leave a fresh database holding one launch record. The second part records
 * one page, network, action and crash event, asks for settings again, and expects the second
 * uploaded SQLite file to hold one row in each of five tables. One server is shared by the whole
 * class; waiting always goes through ApmTestSupport.waitFor, which also runs the main looper.
 */
package com.galnovex.uap.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.uap.apm.data.NetInfo;
import com.galnovex.uap.apm.database.ApmDBUtils;
import com.galnovex.uap.apm.database.apmtables.ApmAppInfo;
import com.galnovex.uap.apm.utils.ApmService;
import com.galnovex.uap.apm.utils.ColectApmInfo;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import apmserver.ApmServer;

/** Job 20: settings come from the APM server; the database is uploaded to it and then started afresh. */
@RunWith(RobolectricTestRunner.class)
public class ApmServerSyncTest {

    private static ApmServer server;

    /** up before the application starts, which asks for the settings */
    @BeforeClass
    public static void startServer() throws Exception {
        // The true argument is the initiativeUpload flag; the settings answer then tells the app
        // to upload at once, so the first upload needs no trigger from the test.
        server = ApmTestSupport.startServer(true);
    }

    @AfterClass
    public static void stopServer() {
        // Frees the fixed port, so a later test class can start its own server.
        server.stop();
    }

    /**
     * Uses >= n, so extra uploads still satisfy the wait; a shortfall fails with ApmTestSupport's
     * timeout AssertionError.
     */
    private void waitForUploads(final int n) throws Exception {
        ApmTestSupport.waitFor(n + " uploads", new Callable<Boolean>() {
            public Boolean call() {
                return server.getUploads().size() >= n;
            }
        });
    }

    @Test
    public void fetchesSettingsAndUploadsWhatWasRecorded() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // the application's start asked for the settings and, told to upload at once, uploaded
        waitForUploads(1);
        // Index 0 is the request made by the application's start, the first one the server saw.
        JSONObject asked = new JSONObject(server.getSettingRequests().get(0));
        assertEquals("android", asked.getString("type"));
        assertEquals(ApmTestSupport.APP_KEY, asked.getString("appKey"));
        assertEquals("default", asked.getString("channelKey"));
        // The settings are stored as strings under "APM_INFO"; "true" and "3600" are the values
        // passed to addApp in ApmTestSupport.startServer.
        SharedPreferences sp = app.getSharedPreferences("APM_INFO", Context.MODE_PRIVATE);
        assertEquals("true", sp.getString(ColectApmInfo.APMINFO_ISUPLOAD_INFO, ""));
        assertEquals("3600", sp.getString(ColectApmInfo.APMINFO_UPLOAD_FREQUENCY, ""));
        assertFalse(sp.getString(ColectApmInfo.APMINFO_UPLOAD_DB_TIME, "").isEmpty());
        // The first upload's data is a JSON device record; its platform field carries Build.MODEL.
        JSONObject device = new JSONObject(server.getUploads().get(0).data);
        assertEquals(ApmTestSupport.APP_KEY, device.getString("appKey"));
        assertEquals(android.os.Build.MODEL, device.getString("platform"));

        // the answer to the upload drops the database and records a new launch (on the main thread)
        ApmTestSupport.waitFor("upload answered", new Callable<Boolean>() {
            public Boolean call() {
                // The answer is delivered on the main thread and logs under tag yyapm, so the wait
                // is only over once a message starting with the success text shows up there.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("yyapm")) {
                    if (item.msg.startsWith("上传成功")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // After the drop, only the launch recorded in answer to the upload is left, so exactly one
        // row is expected.
        List<ApmAppInfo> apps = ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).findAll(ApmAppInfo.class);
        assertEquals(1, apps.size());

        ApmService apm = ApmService.getInstance(app);
        // The page is matched by this object, so startPage and endPage must get the same instance.
        Object page = new Object();
        apm.startPage("win_order", page);
        apm.endPage(page);
        apm.startConnect("http://127.0.0.1/api/x");
        apm.endConnect(new NetInfo("http://127.0.0.1/api/x", "404", "not found", 100));
        apm.colectActionInfo(2, "tap");
        apm.colectCrashInfo(new com.galnovex.uap.apm.database.apmtables.ApmCrashInfo());

        // A second settings request; because the server answers with initiative upload, the app
        // uploads again, which is the second upload waited for below.
        new ColectApmInfo().getApmSetting(app);
        waitForUploads(2);
        // Index 1 is the upload made after the database was started afresh; its file is opened
        // read-only on the server side.
        SQLiteDatabase uploaded = SQLiteDatabase.openDatabase(server.getUploads().get(1).sqliteDB.getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            // One row per table: the fresh launch plus the single page, network, action and crash
            // event recorded above.
            assertEquals(1, ApmTestSupport.count(uploaded, "APM_AppInfo"));
            assertEquals(1, ApmTestSupport.count(uploaded, "APM_ViewInfo"));
            assertEquals(1, ApmTestSupport.count(uploaded, "APM_NetInfo"));
            assertEquals(1, ApmTestSupport.count(uploaded, "APM_ActionInfo"));
            assertEquals(1, ApmTestSupport.count(uploaded, "APM_CrashInfo"));
        } finally {
            // In finally so a failed assertion still closes the uploaded file.
            uploaded.close();
        }
    }
}
