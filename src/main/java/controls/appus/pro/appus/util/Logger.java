/*
 * Debug logging that tags each message with the caller's source file name. While DEBUG is false,
 * both methods return before touching the stack.
 */
package controls.appus.pro.appus.util;

public class Logger {
    private static final boolean DEBUG = false;

    public static void d(String message) {
        if (!DEBUG) return;
        android.util.Log.e(getClassName(), message);
    }

    public static void e(String message) {
        if (!DEBUG) return;
        android.util.Log.e(getClassName(), message);
    }

    private static final int STACK_TRACE_LEVELS_UP = 5;

    // Source file name of the logging caller, without the ".java" extension
    private static String getClassName() {
        String fileName = Thread.currentThread().getStackTrace()[STACK_TRACE_LEVELS_UP].getFileName();

        if (fileName == null) {
            return "UNKNOWN Class name";
        }

        // Dropping the last five characters strips ".java", so "MainActivity.java" becomes
        // "MainActivity".
        return fileName.substring(0, fileName.length() - 5);
    }

}
