/*
 * Checks that PrintUncaughtExceptionHandler logs the thread and stack trace, kills the process and
 * then calls System.exit. A SecurityManager that vetoes exit lets the test survive the exit call
 * and keep the status it was given. The previous manager is restored afterwards.
 */
package aljx.android.util.debug;

import static org.junit.Assert.*;

import android.os.Process;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PrintUncaughtExceptionHandlerTest {

    /** Refuses System.exit, keeping its status, and allows everything else. */
    static class NoExit extends SecurityManager {
        Integer status;

        @Override
        public void checkExit(int s) {
            status = s;
            // Throwing is what keeps the JVM alive; the exception propagates out of
            // uncaughtException into the catch below.
            throw new SecurityException("exit " + s);
        }

        @Override
        public void checkPermission(Permission perm) {
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void logsThenEndsTheProcess() {
        Thread t = new Thread("worker");
        NoExit noExit = new NoExit();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(noExit);
        try {
            new PrintUncaughtExceptionHandler().uncaughtException(t, new IllegalStateException("boom"));
            // Reaching this line would mean exit was never attempted.
            fail("System.exit was not reached");
        } catch (SecurityException expected) {
        } finally {
            // The restore runs in finally, so later tests run under the original manager even if
            // this one fails.
            System.setSecurityManager(before);
        }
        assertEquals(Integer.valueOf(10), noExit.status);
        // ShadowProcess records the kill of the test's own pid instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        String msg = ShadowLog.getLogsForTag("Tracer").get(0).msg;
        // Expected format: thread name, the id in parentheses, a space and newline, then the
        // exception's text and its first stack frame.
        assertTrue(msg, msg.startsWith("uncaughtException worker(" + t.getId()
                + ") \njava.lang.IllegalStateException: boom\n\tat "));
    }
}
