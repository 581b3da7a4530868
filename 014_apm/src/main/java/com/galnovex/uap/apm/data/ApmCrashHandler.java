/*
 * Process-wide singleton that init installs as the default uncaught exception handler. On a crash
 * it saves the exception type, message and stack trace through ApmService. It then hands the
 * exception to the handler that was in place before, or logs it if there was none.
 */
package com.galnovex.uap.apm.data;

import android.content.Context;
import android.util.Log;

import com.galnovex.uap.apm.database.apmtables.ApmCrashInfo;
import com.galnovex.uap.apm.utils.ApmService;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把崩溃写入 APM_CrashInfo，再交给原来的处理器
 */
public class ApmCrashHandler implements Thread.UncaughtExceptionHandler {

    private static ApmCrashHandler instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private ApmCrashHandler() {
    }

    public static synchronized ApmCrashHandler getInstance() {
        if (instance == null) {
            instance = new ApmCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping a second install keeps the saved previous handler from being this same object,
        // which would make uncaughtException call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            ApmCrashInfo info = new ApmCrashInfo();
            info.setExceptionType(ex.getClass().getName());
            // String.valueOf turns a null message into the text "null".
            info.setReason(String.valueOf(ex.getMessage()));
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            info.setStack(sw.toString());
            ApmService.getInstance(mContext).colectCrashInfo(info);
        } catch (Throwable t) {
            Log.e("yyapm", "crash not recorded", t);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            Log.e("yyapm", "uncaught exception in " + thread.getName(), ex);
        }
    }
}
