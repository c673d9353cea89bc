package solar5.utils;

/**
 *
 * An operating system enumeration providing platform specific constants.
 *
 */
public enum OperatingSystem implements OperatingSystemConstants {

    /**
     *
     * A <i>Mac OS</i> operating system.
     *
     */
    MAC("Library/Application Support/"),

    /**
     *
     * A Microsoft <i>Windows</i> operating system.
     *
     */
    WINDOWS(null),

    /**
     *
     * An unknown operating system.
     *
     */
    UNKNOWN(null);

    /**
     *
     * The system application data directory relative to the user home directory
     * or null if there is no such specification.
     *
     * @see #userHomeRelativeApplicationDataDirectoryPath()
     *
     */
    private final String _userHomeRelativeApplicationDataDirectoryPath;

    /**
     *
     * The time when this class was initialized, which is roughly the time the VM started.
     *
     * @see System#currentTimeMillis()
     *
     */
    public static final long STARTUP_TIME = System.currentTimeMillis();

    /**
     *
     * Creates a new <code>OperatingSystem</code> using the specified parameters.
     *
     * @param userHomeRelativeApplicationDataDirectoryPath The system application data directory relative to the user home directory or null if there is no such specification.
     *
     */
    OperatingSystem(String userHomeRelativeApplicationDataDirectoryPath) {
        // Only MAC has a path. WINDOWS and UNKNOWN store null, so callers of the getter must
        // handle null. The MAC path is relative to the home directory and ends with a slash.
        _userHomeRelativeApplicationDataDirectoryPath = userHomeRelativeApplicationDataDirectoryPath;
    }

    /**
     *
     * Returns the system application data directory relative to the user home directory,
     * or null if there is no such specification.  This is specified by platform.
     *
     * @return The system application data directory relative to the user home directory
     *         or null if there is no such specification.
     *
     */
    public String userHomeRelativeApplicationDataDirectoryPath() { return _userHomeRelativeApplicationDataDirectoryPath; }

    /**
     *
     * Returns if this operating system is a <i>Mac OS</i> operating system.
     *
     * @return If this operating system is a <i>Mac OS</i> operating system.
     *
     */
    public final boolean isMac() { return equals(MAC); }

    /**
     *
     * Returns if this operating system is a Microsoft <i>Windows</i> operating system.
     *
     * @return If this operating system is a Microsoft <i>Windows</i> operating system.
     *
     */
    public final boolean isWindows() { return equals(WINDOWS); }

    /**
     *
     * Returns if this operating system is an unknown operating system.
     *
     * @return If this operating system is an unknown operating system.
     *
     */
    public final boolean isUnknown() { return equals(UNKNOWN); }

    /**
     *
     * A lower case &quot;mac os&quot; prefix constant for detecting the Mac OS operating
     * system name.
     *
     */
    private static final String LOWER_CASE_MAC_OS_PREFIX = "mac os";

    /**
     *
     * A lower case &quot;windows&quot; prefix constant for detecting the Microsoft
     * family of operating systems name.
     *
     */
    private static final String LOWER_CASE_WINDOWS_OS_PREFIX = "windows";

    /**
     *
     * Returns the specified operating system name string parsed as an OperatingSystem flag.
     * Matching is case insensitive.  Currently, Mac-prefixed operating system
     * name strings and Windows-prefixed operating system name strings are supported,
     * prefixed respectively by &quot;mac os&quot; and &quot;windows&quot;.
     *
     * @param osNameString The operating system name string to parse.
     *
     * @return The OperatingSystem flag for the parsed operating system name string.
     *
     */
    public static final OperatingSystem parse(String osNameString) {
        OperatingSystem result;
        // osNameString must not be null. Lowercasing uses the default locale.
        String lowerCaseOSNameString = osNameString.toLowerCase();
        // Matching is by prefix only. "Windows 10" gives WINDOWS and "Mac OS X" gives MAC. "macOS"
        // has no space after "mac", so it gives UNKNOWN, as does any other name.
        if (lowerCaseOSNameString.startsWith(LOWER_CASE_WINDOWS_OS_PREFIX)) {
            result = WINDOWS;
        } else if (lowerCaseOSNameString.startsWith(LOWER_CASE_MAC_OS_PREFIX)) {
            result = MAC;
        } else {
            result = UNKNOWN;
        }
        return result;
    }

}
