package solar5.utils;

/**
 * Small string helpers.
 */
public final class S5StringUtils {

    /**
     * The separator put between the joined parts: a tab, so a log line splits back into its fields.
     */
    private static final String SEPARATOR = "\t";

    private S5StringUtils() {
    }

    /**
     * Joins the parts into one line, separated by tabs; a null part is written as "null".
     *
     * @param parts the parts to join.
     * @return the joined line, empty for no parts.
     */
    public static String join(String[] parts) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
