/*
 * Logging entry points whose d and e bodies are empty, so every call produces no output.
 * getClassName reads the file name five frames up the current stack and strips .java, so
 * MainActivity.java becomes MainActivity.
 */
package software.mitaza.caralarm.util;

public class Logger {

    private static final boolean DEBUG = false;
    private static final int STACK_TRACE_LEVELS_UP = 5;

    private static String getClassName() {
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        String clazzName = ste[STACK_TRACE_LEVELS_UP].getFileName();
        if (clazzName == null) {
            return "UNKNOWN Class name";
        }
        clazzName = clazzName.substring(0, clazzName.length() - ".java".length());
        return clazzName;
    }

    public static void d(String text) {
    }

    public static void e(String text) {
    }
}
