package solar5;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import solar5.utils.Directory;

/**
 * A static global logging class for debugging, error, and other status
 * information. It provides a simple way to output such information using a
 * clean, consistent coding convention.
 * 
 * Use single level logging calls like <code>debug.println("message")</code> or
 * <code>err.println(e.toString())</code>. The level at which messages are
 * shown in a dialog can be changed using methods like
 * <code>Logger.setDialogLogLevel(Logger.DEBUG)</code>. All output can be turned
 * on or off using <code>setEnabled</code>.
 * 
 * The levels are in the spirit of <code>syslogd(8)</code> and are arranged in
 * order of severity from most to least severe. <code>CONSOLE</code>,
 * <code>DIALOG</code> and <code>FILE</code> are extra levels; messages at
 * <code>DIALOG</code> are always shown in a dialog.
 * 
 * Messages are passed on to the underlying <code>java.util.logging</code>
 * logger.
 */
@Deprecated
public class Logger extends Log {
    private static final String STD_OUT_LOG = "STD_OUT.log";

    private static final String STD_ERR_LOG = "STD_ERR.log";

    private static final int MAXIMUM_ARCHIVED_LOG_FILE_COUNT = 10;

    /**
     * Deletes every entry in the directory, so it must run only after the logs have been archived.
     * A failed delete is logged and the loop goes on with the next file. Only directories reach
     * this call, so listFiles returns an array here.
     */
    private static void deleteOldLogFiles(final File logDirectory) {
        for (final File file : logDirectory.listFiles()) {
            try {
                if (!file.delete()) {
                    throw new IOException("Could not delete file: " + file);
                }
            } catch (IOException ex) {
                severe(ex);
            }
        }

    }

    // Logging levels, from most to least severe.
    public static final int NEVER = 0;

    /**
     * Smaller numbers are more severe. The dialog check depends on this order.
     */
    public static final int EMERG = 1;

    public static final int ALERT = 2;

    public static final int CRIT = 3;

    public static final int ERR = 4;

    public static final int WARNING = 5;

    public static final int NOTICE = 6;

    public static final int INFO = 7;

    public static final int DEBUG = 8;

    /**
     * Extra level logged at <code>Level.INFO</code>.
     */
    public static final int CONSOLE = 97;
    /**
     * Level of logging whose messages are always shown in a dialog.
     */
    public static final int DIALOG = 98;
    /**
     * Extra level logged at <code>Level.FINEST</code>.
     */
    public static final int FILE = 99;

    // Default logging levels and their corresponding getters and setters. These can be
    // changed to be less verbose.
    private static int consoleLevel = INFO;

    /**
     * Any level numerically at or below this opens a dialog. The default of WARNING covers EMERG
     * through WARNING.
     */
    private static int dialogLevel = WARNING;

    private static int fileLevel = DEBUG;

    // Objects which can be used to issue logging calls.
    public static final Logger emerg = new Logger(EMERG);

    public static final Logger alert = new Logger(ALERT);

    public static final Logger crit = new Logger(CRIT);

    public static final Logger err = new Logger(ERR);

    public static final Logger warning = new Logger(WARNING);

    public static final Logger notice = new Logger(NOTICE);

    public static final Logger info = new Logger(INFO);

    public static final Logger debug = new Logger(DEBUG);

    // Objects for the extra console, dialog, and file levels.
    public static final Logger console = new Logger(Logger.CONSOLE);

    public static final Logger dialog = new Logger(Logger.DIALOG);

    public static final Logger file = new Logger(Logger.FILE);

    // Enabling

    /**
     * Global switch for enabling and disabling all logging output.
     */
    private static volatile boolean enabled = true;

    // The level that this object represents
    private final int _level;

    /**
     * Volatile so that a delegate set on one thread is seen by loggers running on other threads.
     */
    private static volatile Solar5App dialogDelegate;

    private static PrintWriter logWriter;

    public static final int getConsoleLogLevel() {
        return consoleLevel;
    }

    /**
     * The level setters do no range check. A value of 0 (NEVER) means only DIALOG messages open a
     * dialog.
     */
    public static final void setConsoleLogLevel(int level) {
        consoleLevel = level;
    }

    public static final int getDialogLogLevel() {
        return dialogLevel;
    }

    public static final void setDialogLogLevel(int level) {
        dialogLevel = level;
    }

    public static final int getFileLogLevel() {
        return fileLevel;
    }

    public static final void setFileLogLevel(int level) {
        fileLevel = level;
    }

    public static final void setDialogDelegate(Solar5App delegate) {
        dialogDelegate = delegate;
    }

    // Convenience methods
    public static final int getLevelFromString(String string) {
        // Matching is exact and case-sensitive. Only NEVER through DEBUG are recognised; null and
        // any other text give -1.
        if (string == null) {
            return -1;
        } else if (string.equals("NEVER")) {
            return NEVER;
        } else if (string.equals("EMERG")) {
            return EMERG;
        } else if (string.equals("ALERT")) {
            return ALERT;
        } else if (string.equals("CRIT")) {
            return CRIT;
        } else if (string.equals("ERR")) {
            return ERR;
        } else if (string.equals("WARNING")) {
            return WARNING;
        } else if (string.equals("NOTICE")) {
            return NOTICE;
        } else if (string.equals("INFO")) {
            return INFO;
        } else if (string.equals("DEBUG")) {
            return DEBUG;
        } else {
            return -1;
        }
    }

    //-------------------------------------------------------------------------
    // Initialization
    //

    /**
     * Archives and deletes old log files in the log directory (or creates the
     * directory if it does not exist yet) and, unless the Java console is used,
     * redirects <code>System.out</code> and <code>System.err</code> to files in
     * that directory.
     * 
     * @throws IOException if the log directory could not be created
     */
    public static synchronized void initialize(File logDirectory) throws IOException {
        // Archiving must come before deleting, or the previous run's logs would be lost.
        if (logDirectory.isDirectory()) {
            LogArchiver.archiveLogs(logDirectory, MAXIMUM_ARCHIVED_LOG_FILE_COUNT);
            deleteOldLogFiles(logDirectory);
        } else {
            try {
                // A failure here is rethrown with the original as its cause, and no stream is
                // redirected.
                Directory.validate(logDirectory);
            } catch (IOException ex) {
                throw new IOException("Could not initialize logging.", ex);
            }
        }

        // Unless the Java console is used, redirect System.out and System.err to log files.
        if (!Solar5App.isUseJavaConsole()) {
            try {
                // FileOutputStream replaces an existing file. The two streams are redirected
                // independently, so if one fails the other can still be switched.
                System.setOut(new PrintStream(new FileOutputStream(new File(logDirectory, STD_OUT_LOG))));
            } catch (FileNotFoundException ex) {
                severe(ex);
                // EMERG is below every dialog level except NEVER, so by default this failure also
                // opens a dialog.
                Logger.emerg.println(Logger.class, ".initialize: FileNotFoundException: " + ex.getMessage());
            }
            try {
                System.setErr(new PrintStream(new FileOutputStream(new File(logDirectory, STD_ERR_LOG))));
            } catch (FileNotFoundException ex) {
                severe(ex);
                Logger.emerg.println(Logger.class, ".initialize: FileNotFoundException: " + ex.getMessage());
            }
        }
    }

    /**
     * The enabled flag is static, so every logger instance reads and writes the same switch.
     */
    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    /**
     * Creates a logger that logs at the given level.
     */
    public Logger(int level) {
        // Any int is accepted. Values outside the known levels are logged at FINEST and open a
        // dialog only through the numeric check.
        _level = level;
    }

    private void printlnInternal(String sourceClass, String sourceMethod, String value) {
        String sourceClassString = (sourceClass != null) ? sourceClass : "?";
        String sourceMethodString = (sourceMethod != null) ? sourceMethod : "?";
        Level loggingLevel;
        // Several local levels collapse onto one java.util.logging level. All of EMERG to ERR
        // become SEVERE.
        switch (_level) {
            case NEVER:
                loggingLevel = Level.OFF;
                break;
            case EMERG:
            case ALERT:
            case CRIT:
            case ERR:
                loggingLevel = Level.SEVERE;
                break;
            case WARNING:
                loggingLevel = Level.WARNING;
                break;
            case NOTICE:
            case INFO:
            case Logger.CONSOLE:
            case Logger.DIALOG:
                loggingLevel = Level.INFO;
                break;
            case FILE:
            case DEBUG:
                loggingLevel = Level.FINEST;
                break;
            default:
                // Don't really know, so assume most verbose Logger level.
                loggingLevel = Level.FINEST;
                break;
        }
        getLogger().logp(loggingLevel, sourceClassString, sourceMethodString, value);
    }

    /**
     * Logs the value and, if the level of this logger calls for it, shows it in
     * a dialog box.
     * 
     * @param sourceClass name of the calling class, or null
     * @param sourceMethod name of the calling method, or null
     * @param value string that will be printed.
     */
    public synchronized void println(String sourceClass, String sourceMethod, String value) {
        // When disabled, nothing is logged and no dialog is shown.
        if (!enabled) {
            return;
        }

        printlnInternal(sourceClass, sourceMethod, value);
        // Show dialog if required
        if ((_level <= dialogLevel) || (_level == Logger.DIALOG)) {
            showDialog(_level, value);
        }
    }

    /**
     * Logs the value, taking a leading <code>".method:"</code> prefix as the
     * name of the calling method.
     * 
     * @param sourceClass name of the calling class, or null
     * @param valuePossiblyStartingWithMethodName string that will be printed.
     */
    private void println(String sourceClass, String valuePossiblyStartingWithMethodName) {
        // ".open: failed" logs method "open" with the message " failed", keeping the leading
        // space. ".open" alone logs method "open" with an empty message. The split limit of 2
        // leaves any later colons in the message.
        if (valuePossiblyStartingWithMethodName.startsWith(".")) {
            String valueWithoutLeadingPeriod = valuePossiblyStartingWithMethodName.substring(1);
            if (valueWithoutLeadingPeriod.contains(":")) {
                final String[] splitStrings = valueWithoutLeadingPeriod.split(":", 2);
                println(sourceClass, splitStrings[0], splitStrings[1]);
            } else {
                println(sourceClass, valueWithoutLeadingPeriod, "");
            }
        } else {
            println(sourceClass, null, valuePossiblyStartingWithMethodName);
        }
    }

    public void println(Class staticCaller, String value) {
        // A Class caller is named directly, while an Object caller is named by its runtime class.
        String callerName = (staticCaller != null) ? staticCaller.getName() : null;

        println(callerName, value);
    }

    public void println(Object caller, String value) {
        String callerName = (caller != null) ? caller.getClass().getName() : null;

        println(callerName, value);
    }

    public void println(Object value) {
        // The value must not be null, because toString is called on it.
        println(null, null, value.toString());
    }

    /**
     * Shows the message through the dialog delegate, or in a
     * <code>JOptionPane</code> if no delegate is set.
     */
    private void showMessageDialog(Object message, String title, int messageType) {
        // With no delegate, the dialog has no parent window and blocks the calling thread until it
        // is dismissed.
        if (dialogDelegate != null) {
            dialogDelegate.showMessageDialog(message, title, messageType);
        } else {
            // No app window to put it over.
            JOptionPane.showMessageDialog(null, message, title, messageType);
        }
    }

    /**
     * Shows a dialog with the text given for the severity specified.
     */
    private void showDialog(int level, String dialogText) {
        // CONSOLE, DIALOG, FILE and unknown levels match no case. They keep the empty title key
        // and ERROR_MESSAGE.
        String titleKey = "";
        String titleDefault = "";
        int messageType = JOptionPane.ERROR_MESSAGE;
        switch (level) {
            case (EMERG):
                titleKey = "Logger.str.emerg";
                titleDefault = "Emergency";
                messageType = JOptionPane.ERROR_MESSAGE;
                break;
            case (ALERT):
                titleKey = "Logger.str.alert";
                titleDefault = "Alert";
                messageType = JOptionPane.ERROR_MESSAGE;
                break;
            case (CRIT):
                titleKey = "Logger.str.crit";
                titleDefault = "Critical";
                messageType = JOptionPane.ERROR_MESSAGE;
                break;
            case (ERR):
                titleKey = "Logger.str.err";
                titleDefault = "Error";
                // The icon is one step milder than the level: ERR shows a warning icon and WARNING
                // shows an information icon.
                messageType = JOptionPane.WARNING_MESSAGE;
                break;
            case (WARNING):
                titleKey = "Logger.str.warning";
                titleDefault = "Warning";
                messageType = JOptionPane.INFORMATION_MESSAGE;
                break;
            case (NOTICE):
                titleKey = "Logger.str.notice";
                titleDefault = "Notice";
                messageType = JOptionPane.INFORMATION_MESSAGE;
                break;
            case (INFO):
                titleKey = "Logger.str.info";
                titleDefault = "Information";
                messageType = JOptionPane.INFORMATION_MESSAGE;
                break;
            case (DEBUG):
                titleKey = "Logger.str.debug";
                titleDefault = "Debug";
                messageType = JOptionPane.PLAIN_MESSAGE;
                break;
        }
        // If the title lookup throws a NullPointerException, the dialog is still shown with the
        // fallback title. The exception is then passed on to the caller of println.
        try {
            final String title = Properties.getResourceString(titleKey);
            showMessageDialog(dialogText, title, messageType);
        } catch (NullPointerException npe) {
            showMessageDialog(dialogText, titleDefault, messageType);
            throw npe;
        }
    }
}
