package solar5.panels.utils;

/**
 * Settings of the input field of one form line: its width in columns and the number format
 * pattern ({@link java.text.DecimalFormat}) its values are shown with.
 */
public class InputFieldProperties {

    public static final int DEFAULT_COLUMNS = 8;
    public static final String DEFAULT_FORMAT_PATTERN = "0.####";

    private final int columns;
    private final String formatPattern;

    public InputFieldProperties(int columns, String formatPattern) {
        this.columns = columns;
        this.formatPattern = formatPattern;
    }

    public InputFieldProperties() {
        this(DEFAULT_COLUMNS, DEFAULT_FORMAT_PATTERN);
    }

    /**
     * Reads "columns[,pattern]", e.g. "6,0.00"; missing or unreadable parts take the defaults.
     */
    public static InputFieldProperties parse(String text) {
        if (text == null) {
            return new InputFieldProperties();
        }
        final String[] parts = text.split(",", 2);
        int columns = DEFAULT_COLUMNS;
        try {
            columns = Integer.parseInt(parts[0].trim());
        } catch (NumberFormatException e) {
            // keep the default width
        }
        final String pattern = parts.length > 1 && !parts[1].trim().isEmpty() ? parts[1].trim() : DEFAULT_FORMAT_PATTERN;
        return new InputFieldProperties(columns, pattern);
    }

    public int getColumns() {
        return columns;
    }

    public String getFormatPattern() {
        return formatPattern;
    }
}
