/*
 * Forwards each Logger call to android.util.Log at the matching level, splitting long messages
 * into 4000-character chunks. Each public method picks a LogLevel and hands off to safeLog, which
 * slices the text and calls log once per chunk; log maps the level onto Log.v, d, i, w or e. The
 * overloads that take a Throwable append a newline and the Dumper text of the throwable before
 * chunking.
 */
package aljx.android.util.debug;

import aljx.java.util.debug.Dumper;
import aljx.java.util.debug.Logger;

import android.util.Log;

/**
 * AndroidLogger - Android Log 输出替代品
 */
public class AndroidLogger implements Logger.LogImplementation {

    /**
     * Maximum number of characters handed to a single Log call; longer text is cut at multiples of
     * this offset.
     */
    private static final int LOG_CHUNK_SIZE = 4000;

    private enum LogLevel {
        V,
        D,
        I,
        W,
        E
    }

    /**
     * 分块输出,Android 系统输出日志内容长度有限,超过限度的日志将被截断,输出结果不完整
     *
     * @param level 日志级别
     * @param tag   日志标签
     * @param msg   日志内容
     */
    private void safeLog(LogLevel level, String tag, String msg) {
        // Ceiling division: a 9000-character message gives 9000 / 4000 = 2 plus 1 for the
        // remainder, so 3 chunks framed by start and end markers, while 8000 characters give
        // exactly 2.
        int msgLines = msg.length() / LOG_CHUNK_SIZE + (msg.length() % LOG_CHUNK_SIZE == 0 ? 0 : 1);
        if (msgLines > 1) {
            log(level, tag, "=====start=====(size = " + msg.length() + " lines = " + msgLines + ")\n");
        }
        final int len = msg.length();
        // An empty message makes len 0, so the loop never runs and nothing is logged, not even an
        // empty line.
        for (int i = 0; i < len; i = i + LOG_CHUNK_SIZE) {
            int end = Math.min(len, i + LOG_CHUNK_SIZE);
            log(level, tag, msg.substring(i, end));
        }
        if (msgLines > 1) {
            log(level, tag, "=====end=====");
        }
    }

    private void log(LogLevel level, String tag, String msg) {
        switch (level) {
            case V:
                Log.v(tag, msg);
                break;
            case D:
                Log.d(tag, msg);
                break;
            case I:
                Log.i(tag, msg);
                break;
            case W:
                Log.w(tag, msg);
                break;
            case E:
                Log.e(tag, msg);
                break;
        }
    }

    @Override
    public void v(String tag, String msg) {
        safeLog(LogLevel.V, tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        safeLog(LogLevel.D, tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        safeLog(LogLevel.I, tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        safeLog(LogLevel.W, tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        safeLog(LogLevel.W, tag, msg + "\n" + Dumper.dump(tr));
    }

    @Override
    public void e(String tag, String msg) {
        safeLog(LogLevel.E, tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        safeLog(LogLevel.E, tag, msg + "\n" + Dumper.dump(tr));
    }
}
