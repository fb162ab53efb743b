package aljx.java.util.debug;

/**
 * Logger - hands every line to the installed LogImplementation; until one is given, lines go to
 * the console.
 */
public class Logger {

    public interface LogImplementation {
        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void w(String tag, String msg, Throwable tr);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable tr);
    }

    private static volatile LogImplementation sImplementation = new ConsoleLogger();

    public static void setLogImplementation(LogImplementation implementation) {
        sImplementation = implementation;
    }

    public static void d(String tag, String msg) {
        sImplementation.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        sImplementation.i(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        sImplementation.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        sImplementation.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        sImplementation.e(tag, msg, tr);
    }

    private static class ConsoleLogger implements LogImplementation {

        private void print(String level, String tag, String msg) {
            System.out.println(level + "/" + tag + ": " + msg);
        }

        @Override
        public void v(String tag, String msg) {
            print("V", tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
            print("D", tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            print("I", tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            print("W", tag, msg);
        }

        @Override
        public void w(String tag, String msg, Throwable tr) {
            print("W", tag, msg + "\n" + Dumper.dump(tr));
        }

        @Override
        public void e(String tag, String msg) {
            print("E", tag, msg);
        }

        @Override
        public void e(String tag, String msg, Throwable tr) {
            print("E", tag, msg + "\n" + Dumper.dump(tr));
        }
    }
}
