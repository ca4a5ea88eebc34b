/*
 * Static helpers that write to the Android log under one shared tag. Each public method picks a
 * log level and passes its text to a buildMessage overload. That overload walks a fresh stack
 * trace to name the calling class and method, then prefixes the current thread id.
 */
package com.snail.clock.utils;

import android.util.Log;

import java.util.Locale;

public class sLog {

    /**
     * Public and not final, so any code can change the tag for all later lines.
     */
    public static String sTAG = "Snail_Clock";

    public static void v(String format, Object... args) {
        if ("release".equalsIgnoreCase("debug")) {
            Log.v(sTAG, buildMessage(format, args));
        }
    }

    public static void d(String msg) {
        if ("release".equalsIgnoreCase("debug")) {
            Log.d(sTAG, buildMessage(msg));
        }

    }

    private static void markLogin2File(String msgLog) {

    }

    /**
     * Logs with no condition around it, formatting args into the text.
     */
    public static void e(String format, Object... args) {
        Log.e(sTAG, buildMessage(format, args));
    }

    public static void e(Throwable t, String format, Object... args) {
        if ("release".equalsIgnoreCase("debug")) {
            Log.e(sTAG, buildMessage(format, args), t);
        }

    }

    public static void e(String msg) {
        if ("release".equalsIgnoreCase("debug")) {
            Log.e(sTAG, buildMessage(msg));
        }
    }

    /**
     * The else branch writes the bare text key=msg, with no caller or thread prefix.
     */
    public static void p(String key, String msg) {
        if ("release".equalsIgnoreCase("debug")) {
            Log.d(sTAG, buildMessage(key, msg));
        } else {
            Log.d(sTAG, key + "=" + msg);
        }
    }

    private static String buildMessage(String key, String value) {
        // Index 0 is buildMessage and index 1 the public method that called it, so the search
        // starts at 2 to reach the code that logged.
        StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
        String caller = "<unknown>";
        for (int i = 2; i < trace.length; i++) {
            Class<?> clazz = trace[i].getClass();
            if (clazz.equals(sLog.class)) {
                continue;
            }
            String callingClass = trace[i].getClassName();
            // Strips the package, then any outer class, so a.b.Outer$Inner plus method run gives
            // Inner.run.
            callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
            callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);
            caller = callingClass + "." + trace[i].getMethodName();
            break;
        }
        String returnMsg = "";
        try {
            StringBuilder msgResult = new StringBuilder();
            String msgHelper = "=";
            msgResult.append("---> " + key);
            msgResult.append(msgHelper).append(value);
            String threadIdstr = Thread.currentThread().getId() + "";
            // Gives, for example, [2] Foo.bar: ---> key=value; if formatting throws, the empty
            // string is returned.
            returnMsg = String.format(Locale.US, "[%s] %s: %s", threadIdstr, caller, msgResult.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnMsg;
    }

    private static String buildMessage(String format, Object... args) {
        String msg = (format == null) ? "null" : format;
        StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
        String caller = "<unknown>";

        for (int i = 2; i < trace.length; i++) {
            Class<?> clazz = trace[i].getClass();
            if (clazz.equals(sLog.class)) {
                continue;
            }
            String callingClass = trace[i].getClassName();
            callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
            callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);
            caller = callingClass + "." + trace[i].getMethodName();
            break;
        }
        String msgHelper = "---> ";
        StringBuilder msgResult = new StringBuilder(msgHelper);
        String returnMsg = "";
        try {

            // With no args the text is used as given, so a literal % in a plain message is never
            // parsed; with args, a bad pattern lands in the catch and the empty string is
            // returned.
            msgResult.append(args.length == 0 ? msg : String.format(Locale.US, msg, args));
            String threadIdstr = String.valueOf(Thread.currentThread().getId());
            // Gives, for example, [1] <MainActivity.onCreate>: ---> text, with the caller in angle
            // brackets.
            returnMsg = String.format(Locale.US, "[%s] <%s>: %s", threadIdstr, caller, msgResult.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(sTAG, e.getMessage());
        }

        return returnMsg;
    }

}
