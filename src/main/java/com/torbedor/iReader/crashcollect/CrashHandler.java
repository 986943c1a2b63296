package com.torbedor.iReader.crashcollect;

import android.content.Context;
import android.os.Build;

import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes every uncaught exception (and the non-fatal ones the code reports) to a crash file, for
 * CrashCollector to gather. Worker threads that are wrapped have their crashes recorded and
 * ignored instead of ending the app.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private File mCrashDir;
    private boolean mDebug;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /** Becomes the process's handler for uncaught exceptions; debug also prints each one. */
    public void init(Context context, boolean debug) {
        mDebug = debug;
        mCrashDir = new File(context.getFilesDir(), "crash");
        if (mDefaultHandler == null) {
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            mDefaultHandler = current == this ? null : current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /** The folder of the crash files, null before init. */
    public File getCrashDir() {
        return mCrashDir;
    }

    /** Crashes of this thread are recorded, and the app goes on. */
    public void wrapIgnoreThread(Thread thread) {
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                record(t, e, false);
            }
        });
    }

    /** Records an exception the code caught but wants known, as a non-fatal crash. */
    public static void throwCustomCrash(Throwable e) {
        INSTANCE.record(Thread.currentThread(), e, false);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        record(thread, e, true);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, e);
        }
    }

    private void record(Thread thread, Throwable e, boolean fatal) {
        if (e == null) {
            return;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("time=" + System.currentTimeMillis());
        pw.println("fatal=" + fatal);
        pw.println("thread=" + (thread == null ? "" : thread.getName()));
        pw.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
        e.printStackTrace(pw);
        pw.flush();
        if (mDebug) {
            e.printStackTrace();
        }
        if (mCrashDir != null) {
            String name = (fatal ? "crash_" : "custom_") + System.currentTimeMillis() + "_" + e.hashCode() + ".txt";
            FILE.writeFile(sw.toString().getBytes(), new File(mCrashDir, name).getAbsolutePath());
        }
    }
}
