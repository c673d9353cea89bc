package solar5.panels.utils;

import java.text.MessageFormat;

import javax.swing.JLabel;

/**
 * Label whose text is a {@link MessageFormat} pattern, filled by {@link #setLabelParameters(Object[])}.
 * Until then the pattern shows as it is.
 */
class ParameterizedLabel extends JLabel {

    private final String pattern;

    ParameterizedLabel(String pattern) {
        super(pattern);
        this.pattern = pattern;
    }

    void setLabelParameters(Object[] parameters) {
        setText(MessageFormat.format(pattern, parameters));
    }
}
