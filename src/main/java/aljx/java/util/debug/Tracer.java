package aljx.java.util.debug;

/**
 * Tracer - writes through Logger under the tag "Tracer"; print names the calling class and
 * method.
 */
public class Tracer {

    private static final String TAG = "Tracer";

    public static void print() {
        Logger.d(TAG, caller() + "()");
    }

    public static void print(String msg) {
        Logger.d(TAG, caller() + "() " + msg);
    }

    public static void i(String msg) {
        Logger.i(TAG, msg);
    }

    public static void e(String msg) {
        Logger.e(TAG, msg);
    }

    public static void e(Throwable tr) {
        Logger.e(TAG, String.valueOf(tr), tr);
    }

    public static void e(String msg, Throwable tr) {
        Logger.e(TAG, msg, tr);
    }

    public static void w(String msg, Throwable tr) {
        Logger.w(TAG, msg, tr);
    }

    /**
     * @param depth 0 is getMethodName itself, 1 the method that called it
     */
    public static String getMethodName(int depth) {
        return new Throwable().getStackTrace()[depth].getMethodName();
    }

    /**
     * The frame two above this one: print's caller.
     */
    private static String caller() {
        StackTraceElement frame = new Throwable().getStackTrace()[2];
        String className = frame.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + frame.getMethodName();
    }
}
