/*
 * Installs a process-wide uncaught-exception handler that records each crash and then hands it on
 * to the handler that was installed before it. A crash is logged locally, packed into a LogEntity
 * of type CRASH with the stack trace and network type, and passed to LogService.
 */
package com.quavavo.o2o.util;

import android.content.Context;

import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.NetUtil;
import com.quavavo.o2o.model.LogEntity;
import com.quavavo.o2o.service.LogService;

import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The previously installed default handler, or null if there was none.
     */
    private final Thread.UncaughtExceptionHandler handler;
    public static final String TAG = "CrashHandler";

    public CrashHandler(Thread.UncaughtExceptionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, ex.getMessage(), ex);

        Context context = JiaApplication.getAppContext();
        LogEntity logEntity = new LogEntity();
        logEntity.type = "CRASH";
        logEntity.startTime = new Date();
        logEntity.endTime = new Date();
        logEntity.timeSpan = logEntity.startTime.getTime() - logEntity.endTime.getTime();
        logEntity.description = Log.getStackTraceString(ex);
        logEntity.startTime = new Date();
        logEntity.networkType = NetUtil.getNetworkType(context);
        LogService.sendLog(context, logEntity);

        // Forwarding keeps the earlier handler's behaviour after the log is sent; with no earlier
        // handler, the crash ends here.
        if (handler != null) {
            handler.uncaughtException(thread, ex);
        }
    }

    /**
     * Wraps whatever default is current, so each extra call adds another layer and the same crash
     * is logged once per layer.
     */
    public static void setDefaultUncaughtExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }
}
