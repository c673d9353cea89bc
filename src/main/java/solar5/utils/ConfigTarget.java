package solar5.utils;

/**
 * What the program is built and configured for; the name starts the start-up log's file name.
 */
public enum ConfigTarget {
    RELEASE, DEBUG
}
