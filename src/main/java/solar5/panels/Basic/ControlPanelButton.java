/*
 * Builds the floor planner's control buttons, always through newButtonWithKey, which looks up the
 * text with FloorPlannerPanel.screenStringWithKey. Under the Mac OS X look and feel each button is
 * made small and textured, and it cannot take focus.
 */
package solar5.panels.Basic;

import java.awt.Dimension;

import javax.swing.JButton;

import solar5.Solar5App;

class ControlPanelButton extends JButton
{
    private ControlPanelButton (final String key) {
        super(key);
        if (Solar5App.MAC_OS_X_LAF) {
            setFocusable(false);
            putClientProperty("JComponent.sizeVariant", "small");
            putClientProperty("JButton.buttonType", "textured");
        }

    }

    /** Makes the preferred sizes of two buttons the same. */
    static final void normalizeButtonSizes (final JButton prev, final JButton next) {
        // Each preferred size grows to the larger of the two on each axis, so 60x20 and 80x18 both
        // become 80x20.
        final Dimension prevPreferredSize = prev.getPreferredSize();
        final Dimension nextPreferredSize = next.getPreferredSize();
        if (prevPreferredSize.width < nextPreferredSize.width) {
            prevPreferredSize.width = nextPreferredSize.width;
        }
        if (prevPreferredSize.height < nextPreferredSize.height) {
            prevPreferredSize.height = nextPreferredSize.height;
        }
        prev.setPreferredSize(prevPreferredSize);
        next.setPreferredSize(prevPreferredSize);
    }

    static final ControlPanelButton newButtonWithKey (final String key) {
        return new ControlPanelButton(FloorPlannerPanel.screenStringWithKey(key));
    }

}
