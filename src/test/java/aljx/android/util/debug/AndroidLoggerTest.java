/*
 * Checks that Tracer output reaches Android's log under the tag "Tracer", read back through
 * ShadowLog. print logs at DEBUG, prefixed with the calling class and method. i logs at INFO and
 * splits a long message into chunks framed by start and end markers.
 */
package aljx.android.util.debug;

import static org.junit.Assert.*;

import aljx.java.util.debug.Tracer;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidLoggerTest {

    /**
     * Clears the shadow log first so that only this call's lines are collected, and requires every
     * one of them to be at INFO.
     */
    private static List<String> logged(String msg) {
        ShadowLog.clear();
        Tracer.i(msg);
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracer")) {
            assertEquals(Log.INFO, item.type);
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void tracerLinesReachTheLog() {
        Tracer.print("hello");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Tracer").get(0);
        assertEquals(Log.DEBUG, item.type);
        assertEquals("AndroidLoggerTest.tracerLinesReachTheLog() hello", item.msg);
    }

    @Test
    public void chunksAndMarkers() {
        String s4000 = "a".repeat(4000);
        // Expected: 4000 chars give one line with no markers; 4001 give a header with size and
        // line count, a 4000-char chunk, the leftover "b" and the end marker; an empty message
        // logs nothing.
        assertEquals(List.of(s4000), logged(s4000));
        assertEquals(List.of("=====start=====(size = 4001 lines = 2)\n", s4000, "b", "=====end====="),
                logged(s4000 + "b"));
        assertEquals(List.of(), logged(""));
    }
}
