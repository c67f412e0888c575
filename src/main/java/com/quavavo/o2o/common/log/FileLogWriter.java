/*
 * Appends log records to daily, size-limited text files in one directory, with error-priority
 * records kept in a file apart from all other priorities. write turns the frames into text and
 * writeFile routes by priority; each branch then reuses or replaces its cached file through
 * genLogFile before appending. A cached file is dropped when the date in its name is no longer
 * today's, when it reaches 2 MB, or when a write to it fails.
 */
package com.quavavo.o2o.common.log;

import android.text.TextUtils;

import com.quavavo.o2o.common.util.DateUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class FileLogWriter implements Log.ILogWriter {
    private File logDir;
    /**
     * Current target for non-error records; null makes the next write pick a file again.
     */
    private File plainFile;
    private String plainName;
    private File errorFile;
    private String errorName;

    public FileLogWriter(File logDir, String plainName, String errorName) {
        this.logDir = logDir;
        this.plainName = plainName;
        this.errorName = errorName;
    }

    @Override
    public int write(int priority, StackTraceElement[] elements, String tag, String msg) {
        StringBuilder sb = new StringBuilder();
        // Each frame becomes one line such as "Foo.bar  (Foo.java:42)"; null or empty frames give
        // empty stack text.
        if(elements != null && elements.length > 0) {
            for(StackTraceElement element : elements) {
                sb.append(getSimpleClassName(element.getClassName()) + "." + element.getMethodName()
                        + "  (" + element.getFileName() + ":" + element.getLineNumber() + ")\n");
            }
        }
        return writeFile(priority, sb.toString(), tag, msg);
    }

    private String getSimpleClassName(String name) {
        // Keeps the text after the last dot; a name without a dot gives index -1 + 1 = 0 and is
        // kept whole.
        return name.substring(name.lastIndexOf(".") + 1);
    }

    private int writeFile(int priority, String stack, String tag, String msg) {
        if(priority != android.util.Log.ERROR) {
            return writePlainLog(priority, stack, tag, msg);
        }
        return writeErrorLog(stack, tag, msg);
    }

    private int writePlainLog(int priority, String stack, String tag, String msg) {
        // A null or empty name turns plain logging off but still reports success (0).
        if(TextUtils.isEmpty(plainName)) return 0;
        // Names start with name_date_, so a file from an earlier day stops matching and a new one
        // is chosen.
        if(plainFile == null || !plainFile.getName().startsWith(
                plainName + "_" + DateUtil.dateToString("yyyy-MM-dd", new Date()) + "_")) {
            plainFile = genLogFile(plainName);
        }

        if(writeFile(plainFile, priority, stack, tag, msg) == 0) {
            // Reaching 2 MB only clears the cache; on the next call genLogFile skips past the full
            // file to the next index.
            if(plainFile.length() >= 2 * 1024 * 1024) {
                plainFile = null;
            }
            return 0;
        }

        return -1;
    }

    private int writeErrorLog(String stack, String tag, String msg) {
        if(TextUtils.isEmpty(errorName)) return 0;
        if(errorFile == null || !errorFile.getName().startsWith(
                errorName + "_" + DateUtil.dateToString("yyyy-MM-dd", new Date()) + "_")) {
            errorFile = genLogFile(errorName);
        }

        if(writeFile(errorFile, android.util.Log.ERROR, stack, tag, msg) == 0) {
            if(errorFile.length() >= 2 * 1024 * 1024) {
                errorFile = null;
            }
            return 0;
        }

        return -1;
    }

    private void close(Closeable c) {
        if(c != null) {
            try {
                c.close();
            } catch(Exception e) {}
        }
    }

    private int writeFile(File log, int priority, String stack, String tag, String msg) {
        // A null file, which genLogFile returns for a missing or unwritable directory, gives -1.
        if(log == null) return -1;
        FileWriter writer = null;
        try {
            writer = new FileWriter(log, true);
            // Each record is "[time][LEVEL][tag]<tab>msg", a newline, then the stack text and a
            // newline.
            writer.write(String.format("[%s][%s][%s]\t%s\n%s\n", DateUtil.dateToString("yyyy-MM-dd HH:mm:ss.SSS", new Date()),
                    getLevel(priority), tag, msg, stack));
            writer.flush();
            writer.close();
            return 0;
        } catch(IOException e) {
            // Clears whichever cache held this file so the next write looks for a file again.
            if(log == errorFile) {
                errorFile = null;
            } else {
                plainFile = null;
            }
            return -1;
        } finally {
            if(writer != null) {
                close(writer);
            }
        }
    }

    private File genLogFile(String nameFormat) {
        if(logDir == null || !logDir.canWrite()) return null;
        File logFile = null;

        String name = String.format("%s/%s_%s", logDir.getAbsolutePath(), nameFormat, DateUtil.dateToString("yyyy-MM-dd", new Date()));
        // Tries name_date_0.log, name_date_1.log and so on, taking the first that does not exist
        // or is under 2 MB.
        for(int i = 0; i < Integer.MAX_VALUE; i++) {
            logFile = new File(String.format("%s_%d.log", name, i));
            if(!logFile.exists() || logFile.length() < 2 * 1024 * 1024) break;
        }

        return logFile;
    }

    private String getLevel(int level) {
        switch(level) {
            case android.util.Log.ASSERT:
                return "ASSERT";
            case android.util.Log.DEBUG:
                return "DEBUG";
            case android.util.Log.ERROR:
                return "ERROR";
            case android.util.Log.INFO:
                return "INFO";
            case android.util.Log.VERBOSE:
                return "VERBOSE";
            case android.util.Log.WARN:
                return "WRAN";
            default:
                // Priorities outside the Android set are labelled PLAIN.
                return "PLAIN";
        }
    }
}
