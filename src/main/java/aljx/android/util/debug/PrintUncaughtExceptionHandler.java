/*
 * Handles an uncaught exception by logging the thread name, thread id and Dumper text of the
 * throwable under "Tracer", then killing the process; the kill sits in finally so it runs even
 * when logging throws.
 */
package aljx.android.util.debug;

import aljx.java.util.debug.Dumper;

import android.util.Log;

public class PrintUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Log.e("Tracer", String.format("uncaughtException %s(%d) \n%s",
                    thread.getName(), thread.getId(), Dumper.dump(ex)));
        } catch (Exception ignore) {
        } finally {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}
