/*
 * Locates the Desktop folder under the user's home directory.
 */
package solar5.utils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Places of the Mac OS X user's environment.
 */
class S5MacEIOUtils {

    private S5MacEIOUtils() {}

    static File findUserDesktopFolder() throws FileNotFoundException {
        final File desktop = new File(System.getProperty("user.home"), "Desktop");
        // A Desktop that is missing or is not a directory raises FileNotFoundException with the
        // expected path.
        if (!desktop.isDirectory()) {
            throw new FileNotFoundException(desktop.getPath());
        }
        return desktop;
    }
}
