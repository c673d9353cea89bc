package solar5.panels.utils;

import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Text field that shows numbers through a format pattern. A frozen field is disabled (it can be
 * thawed again); a petrified one stays frozen for good.
 */
public class Solar5TextField extends JTextField {

    private DecimalFormat format;
    private boolean petrified;

    public Solar5TextField(int columns, String formatPattern) {
        super(columns);
        setHorizontalAlignment(JTextField.RIGHT);
        setFormatPattern(formatPattern);
    }

    /**
     * Replaces the border by an empty one of the same size, so the field looks like plain text.
     */
    public static void makeBorderTransparent(JComponent component) {
        final Border border = component.getBorder();
        final Insets insets = border != null ? border.getBorderInsets(component) : new Insets(0, 0, 0, 0);
        component.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
        component.setOpaque(false);
    }

    /**
     * The pattern numbers are shown with; the symbols are always the plain ones ("." for
     * decimals), as the screens read the text back with Float.
     */
    public void setFormatPattern(String pattern) {
        format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }

    public void setValue(double value) {
        setText(format.format(value));
    }

    public void setValue(String value) {
        setText(value);
    }

    /** @return the number typed, or null when the text is not a number. */
    public Number getValue() {
        try {
            return Double.valueOf(getValueAsString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** @return the text without leading and trailing blanks. */
    public String getValueAsString() {
        return getText().trim();
    }

    public void setFrozen(boolean frozen) {
        setEnabled(!(frozen || petrified));
    }

    public void setPetrified(boolean petrified) {
        this.petrified = petrified;
        if (petrified) {
            setEnabled(false);
        }
    }
}
