package solar5.utils;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JDialog;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import solar5.Log;
import solar5.Properties;
import solar5.Solar5App;

/**
 *
 * Solar5 LAF utilities including OS version and JVM version services.
 *
 */
public class S5LAFUtils {

    private static final boolean WINDOWS_OS;

    private static final boolean MAC_OS;

    static {
        // Makes sure the operating system is determined first.
        Solar5App.getOperatingSystem();
        WINDOWS_OS = Solar5App.isWindowsOS();
        // The flags are exclusive: MAC_OS is always false when WINDOWS_OS is true.
        MAC_OS = !WINDOWS_OS && Solar5App.isMacOS();
    }

    /**
     *
     * The operating system version number or build identifier.
     *
     * @see System#getProperty(java.lang.String) System.getProperty("os.version")
     *
     */
    private static final String OS_VERSION = System.getProperty("os.version");

    /**
     *
     * The installed Java version number or build identifier.
     *
     * @see System#getProperty(java.lang.String) System.getProperty("java.version")
     *
     */
    private static final String JAVA_VERSION = System.getProperty("java.version");

    /**
     *
     * If the running Java VM is a 64-bit implementation, as reported by the
     * "sun.arch.data.model" system property.
     *
     * @see Integer#getInteger(java.lang.String)
     *
     */
    private static final boolean JAVA64 = (Integer.getInteger("sun.arch.data.model", 0) == 64);

    /** The platform-particular line separator. */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /** If the system LAF flag is valid. */
    private static boolean _validSystemLAF;

    /** If the system LAF flag is being initialized. */
    private static boolean _initializingSystemLAF;

    /** If this JVM is operating in the system LAF. */
    private static boolean _systemLAF;

    /**
     *
     * Sets if this JVM is operating in the system LAF, marks the flag valid and
     * wakes up any waiting threads.
     *
     * @param systemLAF If this JVM is operating in the system LAF.  If false, a non-system LAF.
     *
     */
    private static synchronized void setSystemLAF(boolean systemLAF) {
        Log.entering(systemLAF);
        // All three fields change under the class lock, and notifyAll then wakes every thread
        // waiting in isSystemLAF.
        _validSystemLAF = true;
        _initializingSystemLAF = false;
        _systemLAF = systemLAF;
        S5LAFUtils.class.notifyAll();
        Log.exiting();
    }

    /**
     *
     * Initializes the system LAF flag on the event dispatch thread.
     *
     */
    private static final void initializeSystemLAF() {
        Log.entering();
        // UIManager is queried on the event dispatch thread. The result reaches waiting threads
        // only through setSystemLAF.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public final void run() {
                Log.entering("<initializeSystemLAF>");
                String systemLookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
                Log.finer("systemLookAndFeelClassName: {0}", systemLookAndFeelClassName);
                LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
                Log.finer("lookAndFeel: {0}", lookAndFeel);
                // True only when the installed look and feel is the exact system class, by name. A
                // subclass counts as false.
                boolean systemLAF = systemLookAndFeelClassName.equals(lookAndFeel.getClass().getName());
                setSystemLAF(systemLAF);
                Log.exiting("<initializeSystemLAF>");
            }
        });
        Log.exiting();
    }

    /**
     *
     * Reports if this JVM is operating in the system LookAndFeel, waiting until
     * this has been determined on the event dispatch thread.
     *
     * @return If this JVM is operating in the system LookAndFeel.
     *
     * @see javax.swing.UIManager#getSystemLookAndFeelClassName()
     * @see javax.swing.UIManager#getLookAndFeel()
     *
     * @see #setSystemLAF(boolean)
     *
     */
    public static synchronized boolean isSystemLAF() {
        // Must not be called on the event dispatch thread before the flag is valid, because it
        // waits for a runnable queued on that same thread.
        Log.entering();
        boolean interrupted = false;
        // The loop re-checks the flag after each wakeup, so spurious wakeups are harmless.
        while (!_validSystemLAF) {
            // Only the first caller schedules initialization. Later callers just wait on the class
            // lock, which wait releases.
            if (!_initializingSystemLAF) {
                Log.finer("WILL initializeSystemLAF.");
                _initializingSystemLAF = true;
                initializeSystemLAF();
            }
            Log.finer("WILL wait.");
            // The loop keeps waiting for the flag, and the interrupt status is restored after it.
            try { S5LAFUtils.class.wait(); } catch (InterruptedException ex) { Log.warning(ex); interrupted = true; }
            Log.finer("DID wait.");
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        boolean result = _systemLAF;
        Log.exiting(result);
        return result;
    }

    /**
     *
     * Returns the operating system version number or build identifier.
     *
     * @return The operating system version number or build identifier.
     *
     * @see System#getProperty(java.lang.String) System.getProperty("os.version")
     *
     */
    public static String getOSVersion() { return OS_VERSION; }

    /**
     *
     * Returns the installed Java version number or build identifier.
     *
     * @return The installed Java version number or build identifier.
     *
     * @see System#getProperty(java.lang.String) System.getProperty("java.version")
     *
     */
    public static String getJavaVersion() { return JAVA_VERSION; }

    /**
     *
     * Returns if the running Java VM is a 64-bit implementation.
     *
     * @return If the running Java VM is a 64-bit implementation.
     *
     */
    public static boolean isJava64() { return JAVA64; }

    /**
     *
     * Returns if this JVM is in the Windows LookAndFeel, that is if the operating
     * system is Windows and this JVM is operating in the system LAF.
     *
     * @return If this JVM is in the Windows LAF.
     *
     */
    public static boolean isWindowsLAF() {
        // isSystemLAF may block, so it is only consulted on Windows.
        if (WINDOWS_OS) {
            if (isSystemLAF()) return true;
        }
        return false;
    }

    /**
     *
     * Returns if the application may change UI colors.
     *
     * @return If the application may change UI colors.
     *
     */
    public static boolean isAppMayChangeUIColors() {
        return !MAC_OS;
    }

    /**
     *
     * Returns if this JVM prefers objects in the same group show the same width.
     *
     * @return True if this JVM prefers objects in the same group show the same width.
     *
     */
    public static boolean isPreferGroupedObjectsHaveSameWidth() {
        return true;
    }

    /**
     *
     * Returns if this JVM prefers using the AWT FileDialog FileChooser implementation.
     *
     * @return True if this JVM operating system prefers using the AWT FileChooser implementation.
     *
     */
    public static boolean isPreferAWTFileChooser() {
        return MAC_OS;
    }

    /**
     * Null-safe. The directory must be both readable and writable.
     */
    private static boolean isRWDirectory(File file) {
        if (
            (file != null)
            && (file.isDirectory())
            && (file.canRead())
            && (file.canWrite())
        ) {
            return true;
        }
        return false;
    }

    private static String getErrorString(String key, String defaultValue) {
        return Properties.getErrorString(key, defaultValue);
    }

    /**
     *
     * Returns this user's desktop directory, or null if not found.
     * <p>
     * On Mac OS X this delegates to the Mac desktop folder lookup.  Otherwise the
     * localized and then the non-localized desktop directory in the user home directory
     * are tried, and finally the user home directory itself.
     *
     * @param userHomeProperty           The System property "user.home" specifying the user's home directory.
     * @param localizedDesktopName       The localized desktop directory name relative to a user home directory.
     * @param nonLocalizedDesktopName    The non-localized desktop directory name relative to a user home directory.
     *
     * @return The user's desktop directory, or null if not found.
     *
     */
    public static File findUserDesktopDirectory(String userHomeProperty, String localizedDesktopName, String nonLocalizedDesktopName) {
        // On Mac the parameters are ignored. A failed lookup logs and returns null with no
        // fallback.
        if (MAC_OS) {
            try {
                return S5MacEIOUtils.findUserDesktopFolder();
            } catch (FileNotFoundException ex) {
                Log.severe(ex);
                return null;
            }
        }
        // The lookup order is the localized desktop, then the non-localized one, then the home
        // directory itself. A null home gives null.
        if (userHomeProperty != null) {
            File userHomeDirectory = new File(userHomeProperty);
            if (localizedDesktopName != null) {
                File desktopDirectory = new File(userHomeDirectory, localizedDesktopName);
                if (isRWDirectory(desktopDirectory)) return desktopDirectory;
            }
            if (nonLocalizedDesktopName != null) {
                File desktopDirectory = new File(userHomeDirectory, nonLocalizedDesktopName);
                if (isRWDirectory(desktopDirectory)) return desktopDirectory;
            }
            if (isRWDirectory(userHomeDirectory)) return userHomeDirectory;
        }
        return null;
    }

    /**
     *
     * The Dialog.ModalityType class name.
     *
     */
    private static final String DIALOG_MODALITY_TYPE_CLASS_NAME    = "java.awt.Dialog$ModalityType";
    private static final String VALUE_OF_METHOD_NAME               = "valueOf";
    private static final String SET_MODALITY_TYPE_METHOD_NAME      = "setModalityType";
    private static final String DOCUMENT_MODAL_ENUM_CONSTANT_NAME  = "DOCUMENT_MODAL";

    /**
     *
     * Enables document modal sheet behavior for the specified dialog if this JVM is
     * in OS X.
     * <p>
     * This method is ignored otherwise.
     *
     * @param dialog The JDialog to set the document modal sheet attributes to.
     *
     */
    public static final void enableDocumentModalSheet(JDialog dialog) {
        // Does nothing off Mac. The client property asks the Mac look and feel to show the dialog
        // as a sheet attached to its document window.
        if (MAC_OS) {
            dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
            dialog.getRootPane().putClientProperty("apple.awt.documentModalSheet", Boolean.TRUE);
        }
    }

}
