/*
 * Robolectric test that drives ApmService the way a host app would and reads the resulting rows
 * back from the APM database. It covers page timings, request timings, crashes and user actions,
 * the trimming of the oldest rows at a limit, and where a key set in code is kept. A local
 * ApmServer runs for the whole class, and the database tests first wait for the launch row that
 * app start writes.
 */
package com.galnovex.uap.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galnovex.uap.apm.data.NetInfo;
import com.galnovex.uap.apm.database.ApmDBUtils;
import com.galnovex.uap.apm.database.apmtables.ApmActionInfo;
import com.galnovex.uap.apm.database.apmtables.ApmAppInfo;
import com.galnovex.uap.apm.database.apmtables.ApmCrashInfo;
import com.galnovex.uap.apm.database.apmtables.ApmNetInfo;
import com.galnovex.uap.apm.database.apmtables.ApmViewInfo;
import com.galnovex.uap.apm.utils.ApmService;
import com.galnovex.uap.apm.utils.CacheDataBase;
import com.galnovex.uap.apm.utils.ResourceUtils;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apmserver.ApmServer;

/** Job 19: what the host app reports is recorded in the APM database, trimmed as ApmService says. */
@RunWith(RobolectricTestRunner.class)
public class ApmCollectionTest {

    private static ApmServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // settings say: upload, but not on start, so the database is not dropped under the test
        server = ApmTestSupport.startServer(false);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Shorthand for the APM database handle under its standard name and version.
     */
    private static ApmDBUtils db() {
        return ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION);
    }

    /**
     * Polls until exactly one launch row exists; the row appears some time after app start, so
     * reading earlier could find none.
     */
    private static void waitForLaunchRow() throws Exception {
        ApmTestSupport.waitFor("launch row", new Callable<Boolean>() {
            public Boolean call() {
                List<ApmAppInfo> apps = db().findAll(ApmAppInfo.class);
                return apps != null && apps.size() == 1;
            }
        });
    }

    @Test
    public void recordsPagesNetworkCrashAndActions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        waitForLaunchRow();
        ApmService apm = ApmService.getInstance(app);

        // Any object can stand for a page; its row is looked up by its hashCode as a string.
        Object page = new Object();
        apm.startPage("win_main", page);
        apm.renderedPage(page);
        long rendered = db().findByKey(ApmViewInfo.class, "hashcode", page.hashCode() + "").getRendered_date();
        // The pause makes a later timestamp differ, so an overwritten rendered date would be
        // caught.
        Thread.sleep(5);
        // a second render keeps the first rendered time
        apm.renderedPage(page);
        apm.endPage(page);
        ApmViewInfo view = db().findByKey(ApmViewInfo.class, "hashcode", page.hashCode() + "");
        assertEquals(rendered, view.getRendered_date());
        assertEquals("win_main", view.getWindowid());
        // The stored class name is the simple name of the page object's class.
        assertEquals("Object", view.getClassname());
        assertTrue(view.getRendered_date() >= view.getOpen_date());
        assertTrue(view.getClose_date() >= view.getRendered_date());

        apm.startConnect("http://127.0.0.1/api/orders");
        apm.endConnect(new NetInfo("http://127.0.0.1/api/orders", "200", "OK", 3000));
        List<ApmNetInfo> nets = db().findAll(ApmNetInfo.class);
        assertEquals(1, nets.size());
        assertEquals("200", nets.get(0).getError_code());
        // A response size of 3000 is expected as "3KB".
        assertEquals("3KB", nets.get(0).getResponse_size());
        assertTrue(nets.get(0).getResponse_date() >= nets.get(0).getRequest_date());
        // a response with no recorded request is dropped
        apm.endConnect(new NetInfo("http://127.0.0.1/other", "500", "err", 10));
        assertEquals(1, db().findAll(ApmNetInfo.class).size());

        // an uncaught exception goes through the crash handler that init installed
        Thread crashing = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        // join waits until the thread and its uncaught exception handling have finished before the
        // database is read.
        crashing.start();
        crashing.join();
        List<ApmCrashInfo> crashes = db().findAll(ApmCrashInfo.class);
        assertEquals(1, crashes.size());
        assertEquals(IllegalStateException.class.getName(), crashes.get(0).getExceptionType());
        assertEquals("boom", crashes.get(0).getReason());
        // The stack mentions this class because the throwing Runnable is an anonymous class inside
        // it.
        assertTrue(crashes.get(0).getStack().contains("ApmCollectionTest"));

        apm.colectActionInfo(7, "{\"button\":\"save\"}");
        List<ApmActionInfo> actions = db().findAll(ApmActionInfo.class);
        assertEquals(1, actions.size());
        assertEquals(7, actions.get(0).getActionid());
    }

    @Test
    public void trimsOldestRowsAtTheLimit() throws Exception {
        waitForLaunchRow();
        int max = ApmDBUtils.MAX_NUM;
        int limit = ApmDBUtils.LIMT_NUM;
        // Shrinking the static limits makes trimming happen after five rows; they are restored in
        // finally because other tests share them.
        ApmDBUtils.MAX_NUM = 5;
        ApmDBUtils.LIMT_NUM = 2;
        try {
            ApmService apm = ApmService.getInstance(RuntimeEnvironment.getApplication());
            for (int i = 1; i <= 4; i++) {
                apm.colectActionInfo(i, "");
            }
            // Below the limit, all four rows stay.
            assertEquals(4, db().findAll(ApmActionInfo.class).size());
            // The fifth row reaches MAX_NUM 5, so the LIMT_NUM 2 oldest rows, ids 1 and 2, are
            // removed, leaving ids 3, 4 and 5 in insertion order.
            apm.colectActionInfo(5, "");
            List<ApmActionInfo> actions = db().findAll(ApmActionInfo.class);
            assertEquals(3, actions.size());
            assertEquals(3, actions.get(0).getActionid());
            assertNotNull(actions.get(2));
            assertEquals(5, actions.get(2).getActionid());
        } finally {
            ApmDBUtils.MAX_NUM = max;
            ApmDBUtils.LIMT_NUM = limit;
        }
    }

    /** a key set in code is kept where getAppKey looks when config.json gives none */
    @Test
    public void keepsTheKeySetInCode() {
        Application app = RuntimeEnvironment.getApplication();
        // The key is expected in the APM_INFO preferences under ResourceUtils.APP_KEY.
        ApmService.setKeyChannel(app, "code-key", "code-channel");
        CacheDataBase cache = new CacheDataBase(app, "APM_INFO");
        assertEquals("code-key", cache.read(ResourceUtils.APP_KEY, ""));
    }
}
