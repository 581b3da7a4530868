/*
 * Helpers for the APM tests. It starts a loopback ApmServer on the fixed port with one registered
 * app key, and the app's config must point at that port and key. It waits for a condition while
 * running Robolectric's main looper. It also counts rows in a table of an SQLite file, reporting 0
 * when the table was never created.
 */
package com.galnovex.uap.apm;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import apmserver.ApmServer;

/** The loopback APM server the shipped assets/www/config.json points at, and waiting for the app's threads. */
final class ApmTestSupport {

    static final String APP_KEY = "apm-demo-app";
    static final int PORT = 18090;

    private ApmTestSupport() {
    }

    /**
     * Each call gets a new temporary directory, so server storage never carries over between runs;
     * the app is registered as uploading with frequency 3600.
     */
    static ApmServer startServer(boolean initiativeUpload) throws IOException {
        File dir = Files.createTempDirectory("apmserver").toFile();
        return new ApmServer(dir).addApp(APP_KEY, true, 3600, initiativeUpload).start(PORT);
    }

    /** runs the main looper (where x.http() delivers) until the condition holds */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // A 15-second deadline, after which the caller gets an AssertionError naming what it
        // waited for.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs tasks queued on the main looper first, so answers delivered there can make the
            // condition true.
            shadowOf(Looper.getMainLooper()).idle();
            // Boolean.TRUE.equals treats a null result as false.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            // Short pause so background threads can make progress between checks.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static int count(SQLiteDatabase db, String table) {
        // Checks sqlite_master first, so a table the app never created counts as 0 instead of
        // making the second query fail.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            c.moveToFirst();
            if (c.getInt(0) == 0) {
                return 0;
            }
        } finally {
            c.close();
        }
        c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }
}
