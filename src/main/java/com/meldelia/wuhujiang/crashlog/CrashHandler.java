/*
 * Installs itself as the process-wide default uncaught-exception handler. For each crash it
 * appends the time, the thread name and the stack trace to crash.log in the context's files
 * folder. It then passes the crash to whichever handler was the default before init.
 */
package com.meldelia.wuhujiang.crashlog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes each uncaught exception's stack trace, with its time, to crash.log in the app's files
 * folder, then hands it on to the handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any crash, because uncaughtException reads context. A repeated call only
     * replaces the context.
     */
    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init (a new MainActivity) keeps the first one's previous handler.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file is opened in append mode, so earlier crashes stay in it. Try-with-resources
        // closes the file before the crash is handed on.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + thread.getName());
            ex.printStackTrace(out);
        } catch (IOException e) {
            Log.e("CrashHandler", "crash log not written", e);
        }
        // The crash is handed on even when writing the log failed.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
