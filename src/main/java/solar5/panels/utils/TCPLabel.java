package solar5.panels.utils;

import javax.swing.JLabel;

/**
 * Trailing label of a form line (units or a remark after the line's label).
 */
class TCPLabel extends JLabel {

    TCPLabel(String text) {
        super(text);
    }
}
