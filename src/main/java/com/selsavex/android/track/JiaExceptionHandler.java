/*
 * Replaces the process-wide uncaught exception handler. Outside debug mode it sends the crash's
 * stack trace as a "crash" analytics event from a helper thread and waits briefly for it. It then
 * relaunches the app's launcher activity and exits the process. In debug mode it passes the
 * exception to the handler that was the default when this class was loaded, so the usual crash
 * behaviour shows. JiaTrack.create installs it once and supplies the JiaTrack whose analytics
 * client and isDebug flag it reads.
 */
package com.selsavex.android.track;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

class JiaExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final JiaTrack jiaTrack;
    private final Context appContext;
    /**
     * Read during class initialization. JiaTrack.create triggers that by constructing this handler
     * before it calls setDefaultUncaughtExceptionHandler, so this holds the handler that was in
     * place before this one.
     */
    private static Thread.UncaughtExceptionHandler mDefaultHandler = Thread
            .getDefaultUncaughtExceptionHandler();

    JiaExceptionHandler(Context context, JiaTrack jiaTrack) {
        this.jiaTrack = jiaTrack;
        this.appContext = context.getApplicationContext();
    }

    private boolean handleException(final Throwable ex) {
        final String errorinfo = getErrorInfo(ex);
        Thread tracking = new Thread() {
            @Override
            public void run() {

                // The tracking thread gets its own Looper. Looper.loop() then blocks and nothing
                // quits it, so the thread does not end on its own and join below waits out the
                // full timeout.
                Looper.prepare();
                jiaTrack.getAnalytics().track("crash",
                        new com.segment.analytics.Properties().putValue("message", errorinfo));
                Looper.loop();
            }

        };
        tracking.start();
        Log.e(ex.toString());
        // Gives the tracking thread up to 3 s to record the event before handleCollapse ends the
        // process.
        try {
            tracking.join(3000);
        } catch (InterruptedException ignored) {
        }
        // uncaughtException does not read this result.
        return false;
    }

    /**
     * Renders the full stack trace, causes included, into one string by printing it to a
     * StringWriter.
     */
    private static String getErrorInfo(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        throwable.printStackTrace(pw);
        pw.close();
        String error = writer.toString();
        return error;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // In debug mode no crash event is tracked and the app is not relaunched.
        if (jiaTrack.isDebug) {
            mDefaultHandler.uncaughtException(thread, ex);
            return;
        }
        handleException(ex);
        handleCollapse();
    }

    private void handleCollapse() {
        String mAppFile = appContext.getFilesDir()
                .getAbsolutePath();
        try {
            Runtime.getRuntime().exec(
                    "rmdir " + mAppFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This is null when the package has no launcher activity, and then the process just exits.
        // NEW_TASK is required because the launch comes from the application context, not from an
        // activity.
        Intent intent = appContext.getPackageManager()
                .getLaunchIntentForPackage(appContext.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
        // Ends the crashed process with status -1 once the relaunch intent has been handed to the
        // system.
        System.exit(-1);
    }


}
