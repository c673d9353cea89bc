package solar5.panels.utils;

import java.awt.Font;

import javax.swing.JLabel;

import solar5.Solar5App;

/**
 * Small label, like the one of the sun-position view.
 */
@SuppressWarnings("serial")
final class CPLabel extends JLabel {
    private static final float SIZE_DELTA = -2f;

    CPLabel(final String s) {
        super(s);
        // On macOS the small size variant is used; elsewhere the font shrinks by 2 points.
        if (Solar5App.MAC_OS_X_LAF) {
            putClientProperty("JComponent.sizeVariant", "small");
        } else {
            final Font defaultFont = getFont();
            setFont(defaultFont.deriveFont(defaultFont.getSize() + SIZE_DELTA));
        }
    }
}
