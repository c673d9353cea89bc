package solar5;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

/**
 * Writes the program's log records, from the level set by the <code>solar5.logLevel</code>
 * setting (default FINER), into one file.
 */
class AppLogger {

    protected AppLogger(File logFile) {
        if (logFile == null) {
            return;
        }
        try {
            final FileHandler handler = new FileHandler(logFile.getPath());
            handler.setFormatter(new SimpleFormatter());
            handler.setLevel(Level.ALL);
            final java.util.logging.Logger logger = java.util.logging.Logger.getLogger("solar5");
            logger.setLevel(Level.parse(System.getProperty("solar5.logLevel", "FINER")));
            logger.addHandler(handler);
        } catch (IOException ex) {
            Log.severe("Could not open log file " + logFile, ex);
        }
    }
}
