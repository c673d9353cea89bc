package solar5.panels.utils;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * A bold label for the lines of an input screen's top bar.
 */
class Solar5HeaderLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    Solar5HeaderLabel(String text) {
        super(text);
        setFont(getFont().deriveFont(Font.BOLD));
    }
}
