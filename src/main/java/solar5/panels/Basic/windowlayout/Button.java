package solar5.panels.Basic.windowlayout;

import javax.swing.JButton;

import solar5.Solar5App;

/**
 * Button of the window-layout screen, the small variant under the Mac look and feel (as Label).
 */
@SuppressWarnings("serial")
class Button extends JButton {
    Button(final String text) {
        super(text);
        if (Solar5App.MAC_OS_X_LAF) {
            putClientProperty("JComponent.sizeVariant", "small");
        }
    }
}
