/*
 * Zips every regular file of a log folder into one archive named with the current milliseconds, in
 * a sibling folder named after the log folder plus "-archive". It then deletes the oldest archives
 * there beyond the given maximum; a failed zip skips the pruning.
 */
package solar5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Keeps the previous runs' logs: the files of a log directory are zipped into
 * <code>archive/logs-&lt;time&gt;.zip</code> beside them, and only the newest archives are kept.
 */
class LogArchiver {

    static final String ARCHIVE_DIRECTORY = "archive";

    private LogArchiver() {}

    static void archiveLogs(File logDirectory, int max) {
        final File[] files = logDirectory.listFiles(File::isFile);
        // A missing folder (null) or one without files makes no empty archive.
        if (files == null || files.length == 0) {
            return;
        }
        final File archiveDirectory = new File(logDirectory.getParentFile(), logDirectory.getName() + "-" + ARCHIVE_DIRECTORY);
        try {
            solar5.utils.Directory.validate(archiveDirectory);
            final File archive = new File(archiveDirectory, "logs-" + System.currentTimeMillis() + ".zip");
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
                for (File file : files) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    try (InputStream in = new FileInputStream(file)) {
                        in.transferTo(zip);
                    }
                    zip.closeEntry();
                }
            }
        } catch (IOException ex) {
            Log.severe(ex);
            return;
        }
        final File[] archives = archiveDirectory.listFiles((dir, name) -> name.endsWith(".zip"));
        // File order compares the paths as text, so equal-length millisecond stamps sort oldest
        // first.
        Arrays.sort(archives);
        // Deletes the first length minus max: 7 archives with max 5 lose the two oldest, and with
        // max at least the count nothing goes.
        for (int i = 0; i < archives.length - max; i++) {
            if (!archives[i].delete()) {
                Log.warning("Could not delete old log archive: " + archives[i]);
            }
        }
    }
}
