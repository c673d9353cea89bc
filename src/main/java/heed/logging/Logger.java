/*
 * Static logging facade in which every record goes to one java.util.logging logger. The
 * caller-located forms pass through log, which finds the calling class and method by walking the
 * stack and then hands off to logp. The log* forms call logp directly with a class and method
 * supplied by the caller, so they skip the stack walk. logp checks the level again, fills
 * MessageFormat placeholders only when arguments are given, and attaches the throwable when there
 * is one.
 */
package heed.logging;

import java.text.MessageFormat;
import java.util.logging.Level;

/**
 * Static logging facade over <code>java.util.logging</code>. Messages may hold
 * <code>java.text.MessageFormat</code> placeholders (<code>{0}</code>, <code>{1}</code> ...) filled
 * from the trailing arguments. The source class and method of each record are those of the caller,
 * except for the <code>log*</code> forms, which name them explicitly.
 */
public class Logger {

    /**
     * Every record uses this one logger name, so level and handler settings made on that name
     * govern all output from this class.
     */
    private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger("solar5");

    private static final StackWalker WALKER = StackWalker.getInstance();

    protected Logger() {}

    protected static java.util.logging.Logger getLogger() {
        return LOGGER;
    }

    /**
     * Walks the current thread's stack from the top and skips frames of this class and of
     * solar5.Log, so the first frame left is the caller; returns null when no other frame exists.
     */
    private static StackWalker.StackFrame caller() {
        return WALKER.walk(frames -> frames
                .filter(f -> !f.getClassName().equals(Logger.class.getName()) && !f.getClassName().equals("solar5.Log"))
                .findFirst().orElse(null));
    }

    /**
     * The level is checked before the stack walk so that filtered-out records never pay for
     * walking the stack; a missing caller is reported as "?".
     */
    private static void log(Level level, Throwable thrown, String message, Object... params) {
        if (!LOGGER.isLoggable(level)) {
            return;
        }
        final StackWalker.StackFrame frame = caller();
        logp(level, (frame == null) ? "?" : frame.getClassName(), (frame == null) ? "?" : frame.getMethodName(), thrown, message, params);
    }

    /**
     * The level is checked here too because the log* forms enter directly.
     */
    private static void logp(Level level, String sourceClass, String sourceMethod, Throwable thrown, String message, Object... params) {
        if (!LOGGER.isLoggable(level)) {
            return;
        }
        // With no arguments the message is kept verbatim, so its braces and quotes are not parsed
        // as a pattern; with arguments, "RETURN {0}" and 5 give "RETURN 5". A null message becomes
        // "null".
        final String text = (params == null || params.length == 0) ? String.valueOf(message) : MessageFormat.format(String.valueOf(message), params);
        if (thrown != null) {
            LOGGER.logp(level, sourceClass, sourceMethod, text, thrown);
        } else {
            LOGGER.logp(level, sourceClass, sourceMethod, text);
        }
    }

    /**
     * A Class argument names itself, for callers in static code; null gives "?"; any other object
     * gives its runtime class, so a subclass is named rather than the declaring class.
     */
    private static String className(Object source) {
        return (source instanceof Class) ? ((Class<?>) source).getName() : (source == null) ? "?" : source.getClass().getName();
    }

    public static void entering() {
        log(Level.FINER, null, "ENTRY");
    }

    public static void entering(Object argument) {
        log(Level.FINER, null, "ENTRY {0}", argument);
    }

    public static void entering(String message, Object... params) {
        log(Level.FINER, null, "ENTRY " + message, params);
    }

    public static void exiting() {
        log(Level.FINER, null, "RETURN");
    }

    public static void exiting(Object result) {
        log(Level.FINER, null, "RETURN {0}", result);
    }

    public static void finer(String message, Object... params) {
        log(Level.FINER, null, message, params);
    }

    public static void finest(String message, Object... params) {
        log(Level.FINEST, null, message, params);
    }

    public static void info(String message, Object... params) {
        log(Level.INFO, null, message, params);
    }

    public static void warning(String message, Object... params) {
        log(Level.WARNING, null, message, params);
    }

    public static void warning(Throwable thrown) {
        log(Level.WARNING, thrown, String.valueOf(thrown));
    }

    public static void severe(String message) {
        log(Level.SEVERE, null, message);
    }

    public static void severe(String message, Throwable thrown) {
        log(Level.SEVERE, thrown, message);
    }

    public static void severe(Throwable thrown) {
        log(Level.SEVERE, thrown, String.valueOf(thrown));
    }

    public static void throwing(Throwable thrown) {
        log(Level.FINER, thrown, "THROW");
    }

    /**
     * The new Throwable only carries the current stack trace, so a trace of this point is logged
     * at FINE without any error.
     */
    public static void printStackTrace(String message) {
        log(Level.FINE, new Throwable(message), message);
    }

    public static void printStackTrace(Throwable thrown) {
        log(Level.SEVERE, thrown, String.valueOf(thrown));
    }

    public static void logEntering(Object source, String method) {
        logp(Level.FINER, className(source), method, null, "ENTRY");
    }

    public static void logEntering(Object source, String method, String message, Object... params) {
        logp(Level.FINER, className(source), method, null, "ENTRY " + message, params);
    }

    public static void logExiting(Object source, String method, Object result) {
        logp(Level.FINER, className(source), method, null, "RETURN {0}", result);
    }

    public static void logFiner(Object source, String method, String message, Object... params) {
        logp(Level.FINER, className(source), method, null, message, params);
    }

    public static void logWarning(Object source, String method, String message, Object... params) {
        logp(Level.WARNING, className(source), method, null, message, params);
    }
}
