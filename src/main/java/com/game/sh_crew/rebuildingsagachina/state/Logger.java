/*
 * Writes log lines through android.util.Log under one fixed tag; every public method funnels into
 * write, which finds the caller from the stack and puts the caller's simple class name and method
 * name before the message.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import android.util.Log;

/**
 * ログ出力クラスです。Every line goes to android.util.Log under one tag, headed by the calling
 * class and method. begin() and end() mark a method's entry and exit.
 */
public class Logger {

    /**
     * One tag for every line, so a single logcat filter catches them all.
     */
    private static final String TAG = "RebuildingSaga";

    private static void write(int priority, String message) {
        // [0] is this method, [1] the public Logger method, [2] its caller.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        // A caller com.x.Foo.bar gives "Foo#bar start"; a class name without a dot is used whole.
        Log.println(priority, TAG, className.substring(className.lastIndexOf('.') + 1)
                + "#" + caller.getMethodName() + " " + message);
    }

    public static void begin() {
        write(Log.VERBOSE, "start");
    }

    public static void end() {
        write(Log.VERBOSE, "end");
    }

    public static void log(String message) {
        write(Log.VERBOSE, message);
    }

    public static void debug(String message) {
        write(Log.DEBUG, message);
    }

    public static void info(String message) {
        write(Log.INFO, message);
    }

    public static void warn(String message) {
        write(Log.WARN, message);
    }

    public static void error(String message) {
        write(Log.ERROR, message);
    }

    public static void exception(String message, Exception e) {
        // The stack trace goes into the same line's message, after a newline.
        write(Log.ERROR, message + "\n" + Log.getStackTraceString(e));
    }
}
