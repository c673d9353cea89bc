package solar5.utils;

import java.io.File;
import java.io.IOException;

public class Directory {

    private Directory() {}

    /**
     * Makes sure the directory exists, creating it and its parents when needed.
     */
    public static void validate(File directory) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs() && !directory.isDirectory()) {
            throw new IOException("Could not create directory: " + directory);
        }
    }
}
