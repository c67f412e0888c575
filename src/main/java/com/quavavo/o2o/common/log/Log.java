/*
 * Static logging front end that drops records below LogLevel and hands the rest to every
 * registered writer. Records below WARN are queued and written by one daemon thread; WARN and
 * above are written on the caller's thread, and the two-argument calls at those levels also
 * capture the caller's stack. The stack is cut down to the first methodCount frames that are not
 * from platform packages, this class, or classes marked NoStackTrace. The writer list is guarded
 * by syncObj, so writing never overlaps addWriter or clearWriter.
 */
package com.quavavo.o2o.common.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

@Deprecated
public final class Log {
    private Log() {}

    private static final Object syncObj = new Object();
    private static ArrayList<ILogWriter> writers = new ArrayList<>();
    private static BlockingDeque<WriteLogTask> logDeque = new LinkedBlockingDeque<>();
    /**
     * Records with priority below this value are dropped; 0 lets every Android priority through.
     */
    public static int LogLevel = 0;
    private static boolean mQuit = false;
    /**
     * Maximum number of caller frames kept after filtering.
     */
    public static int methodCount = 2;

    public static void clearWriter() {
        synchronized(syncObj) {
            writers.clear();
        }
    }

    public static void addWriter(ILogWriter writer) {
        synchronized(syncObj) {
            // A writer equal to one already present is not added again.
            if(!writers.contains(writer)) {
                writers.add(writer);
            }
        }
    }

    public static int v(String tag, String msg) {
        return println(0, android.util.Log.VERBOSE, tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        // The throwable's trace goes into the message text, and no caller stack is captured
        // because tracking is false.
        return println(0, android.util.Log.VERBOSE, false, tag, msg + '\n' + getStackTraceString(tr));
    }

    public static int d(String tag, String msg) {
        return println(0, android.util.Log.DEBUG, tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return println(0, android.util.Log.DEBUG, false, tag, msg + '\n' + getStackTraceString(tr));
    }

    public static int i(String tag, String msg) {
        return println(0, android.util.Log.INFO, tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return println(0, android.util.Log.INFO, false, tag, msg + '\n' + getStackTraceString(tr));
    }

    public static int w(String tag, String msg) {
        return println(0, android.util.Log.WARN, tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return println(0, android.util.Log.WARN, false, tag, msg + '\n' + getStackTraceString(tr));
    }

    public static int e(String tag, String msg) {
        return println(0, android.util.Log.ERROR, tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return println(0, android.util.Log.ERROR, false, tag, msg + '\n' + getStackTraceString(tr));
    }


    public static String getStackTraceString(Throwable tr) {
        if(tr == null) {
            return "";
        }

        // Returns empty when any cause in the chain is an UnknownHostException, so such traces are
        // not logged.
        for(Throwable t = tr; t != null; t = t.getCause()) {
            if(t instanceof UnknownHostException) {
                return "";
            }
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static int println(int skip, int priority, String tag, String msg) {
        // Caller stacks are captured only for WARN and above.
        return println(skip, priority, priority >= android.util.Log.WARN, tag, msg);
    }

    private static int println(int skip, int priority, boolean tracking,  String tag, String msg) {
        if (priority >= LogLevel) {
            StackTraceElement[] stacks = null;
            WriteLogTask task = new WriteLogTask(priority, tag, msg, tracking ? Thread.currentThread().getStackTrace() : null);
            // Below WARN the record is queued and this call returns before it is written;
            // otherwise writers run here while holding syncObj.
            if(priority < android.util.Log.WARN) {
                logDeque.add(new WriteLogTask(priority, tag, msg, tracking ? Thread.currentThread().getStackTrace() : stacks));
            } else {
                StackTraceElement[] newTrack = cleanStackTrace(task.elements);
                synchronized(syncObj) {
                    for(ILogWriter writer : writers) {
                        try {
                            writer.write(task.priority, newTrack, task.tag, task.msg);
                        } catch(Exception e) {
                            // A failing writer is reported through the platform wtf call and the
                            // remaining writers still run.
                            android.util.Log.wtf("LOG", e.getMessage(), e);
                        }
                    }
                }
            }
        }
        // Returns 0 whether or not the record passed LogLevel.
        return 0;
    }

    private static StackTraceElement[] cleanStackTrace(StackTraceElement[] track) {
        ArrayList<StackTraceElement> elements = new ArrayList<StackTraceElement>();
        if(track != null && track.length > 0) {
            int i = 0;
            int j = 0;

            // Keeps frames in order, skipping filtered ones, until methodCount are kept; with
            // methodCount 2 and frames [java.lang.Thread, Log, Log, A, B, C] the result is [A, B].
            while(i < track.length && j < methodCount) {
                if(!noTrack(track[i])) {
                    j++;
                    elements.add(track[i]);
                }
                i++;
            }
        }

        return elements.toArray(new StackTraceElement[elements.size()]);
    }

    private static boolean noTrack(StackTraceElement stack) {
        if(stack.getClassName().startsWith("dalvik.")
                || stack.getClassName().startsWith("android.")
                || stack.getClassName().startsWith("java.")
                || stack.getClassName().startsWith("javax.")) {
            return true;
        } else {
            // Other classes are classified once by the hash of their name and remembered in
            // noTrackItem or trackItem; noTrackItem's lock guards both lists.
            int hash = stack.getClassName().hashCode();
            synchronized(noTrackItem) {
                if(noTrackItem.contains(hash)) return true;
                if(trackItem.contains(hash)) return false;
            }
            try {
                // A class that cannot be loaded counts as trackable.
                Class<?> klass = Class.forName(stack.getClassName());
                NoStackTrace notrack = klass.getAnnotation(NoStackTrace.class);
                if(notrack != null) {
                    synchronized(noTrackItem) {
                        noTrackItem.add(hash);
                    }
                    return true;
                }
            } catch(ClassNotFoundException e) {

            }
            synchronized(noTrackItem) {
                trackItem.add(hash);
            }
        }
        return false;
    }

    public static final String CURRENT_CLASS = Log.class.getName();
    /**
     * Declared before the static block below so the list exists when that block fills it.
     */
    private static ArrayList<Integer> noTrackItem = new ArrayList<>();
    private static ArrayList<Integer> trackItem = new ArrayList<>();

    // frames of this class and its writer thread are never reported
    static {
        noTrackItem.add(CURRENT_CLASS.hashCode());
        noTrackItem.add((CURRENT_CLASS + "$1").hashCode());
    }

    /**
     * Takes queued records one at a time and writes them like the synchronous path; an interrupt
     * is reported and the loop goes on unless mQuit is set.
     */
    private static Thread logWriter = new Thread(new Runnable() {
        @Override
        public void run() {
            while(true) {
                WriteLogTask task;
                try {
                    task = logDeque.take();
                } catch (InterruptedException e) {
                    android.util.Log.wtf("LOG", e.getMessage(), e);

                    if(mQuit) return;
                    continue;
                }

                StackTraceElement[] newTrack = cleanStackTrace(task.elements);

                synchronized(syncObj) {
                    for(ILogWriter writer : writers) {
                        try {
                            writer.write(task.priority, newTrack, task.tag, task.msg);
                        } catch(Exception e) {
                            android.util.Log.wtf("LOG", e.getMessage(), e);
                        }
                    }
                }
            }
        }
    });
    static {
        logWriter.setName("LOG-WRITER");
        // Daemon, so this thread does not keep the process alive.
        logWriter.setDaemon(true);
        logWriter.start();
    }

    /**
     * One queued call; elements is the raw stack, or null when none was captured.
     */
    private static class WriteLogTask {
        private int priority;
        private String tag;
        private String msg;
        private StackTraceElement[] elements;

        public WriteLogTask(int priority, String tag, String msg, StackTraceElement[] elements) {
            this.priority = priority;
            this.tag = tag;
            this.msg = msg;
            this.elements = elements;
        }
    }

    /**
     * Receives the filtered frames, which may be empty, on either the writer thread or the logging
     * thread; Log ignores the returned value.
     */
    public interface ILogWriter {
        int write(int level, StackTraceElement[] stack, String tag, String msg);
    }
}
