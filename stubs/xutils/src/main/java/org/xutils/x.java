/*
 * Stand-in for xUtils3's org.xutils.x (the library is served only as an Android archive): entry point to the
 * database manager and the HTTP manager, holding the Application given to x.Ext.init.
 */
package org.xutils;

import android.app.Application;

import org.xutils.db.DbManagerImpl;
import org.xutils.http.HttpManagerImpl;

public final class x {

    private static volatile Application app;

    private x() {
    }

    public static Application app() {
        if (app == null) {
            throw new IllegalStateException("x.Ext.init(app) was not called");
        }
        return app;
    }

    public static HttpManager http() {
        return HttpManagerImpl.getInstance();
    }

    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        return DbManagerImpl.getInstance(daoConfig);
    }

    public static class Ext {
        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }
    }
}
