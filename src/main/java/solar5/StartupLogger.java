/*
 * Gives the app logger a fresh, uniquely named startup log file in the log directory, prefixed
 * with the lower-cased config target.
 */
package solar5;

import java.io.File;
import java.io.IOException;

import solar5.utils.ConfigTarget;

public class StartupLogger extends AppLogger {

	private static final String SEPARATOR = "-";

	private static final String PREFIX = "startup";

	private static final String SUFFIX = ".log";

	public static final String STARTUP_LOG_NAME = PREFIX + SUFFIX;

	private static File createStartupLogFile(final ConfigTarget configTarget, final File logDirectory) {
		// For example, a target named DEV gives files like "dev-startup-<digits>.log".
		final String prefix = configTarget.name().toLowerCase() + SEPARATOR + PREFIX + SEPARATOR;

		final File logFile;
		try {
			logFile = File.createTempFile(prefix, SUFFIX, logDirectory);
		} catch (IOException ex) {
			// On failure the error is logged, and null is passed to the superclass instead of
			// throwing.
			Log.severe("Could not create startup log file.", ex);
			return null;
		}

		return logFile;
	}

	StartupLogger(ConfigTarget configTarget, File defaultLogDirectory) {
		super(createStartupLogFile(configTarget, defaultLogDirectory));
	}
}
