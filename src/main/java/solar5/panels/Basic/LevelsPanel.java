/*
 * Row holding the add-level and remove-level buttons, each labelled from a resource key and given
 * a tool tip from FloorPlannerPanel screen strings. The panel only exposes enable switches and
 * listener registration; what a click does is decided by whoever registers the listeners.
 */
package solar5.panels.Basic;

import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;

import solar5.Solar5App;

class
LevelsPanel extends
            Box {

    private final
    JButton levelAddButton;

    private final
    JButton levelRemoveButton;

    final
    void setAddLevelButtonEnabled(boolean enabled) {

        levelAddButton.setEnabled(enabled);
    }

    final
    void setRemoveLevelButtonEnabled(boolean enabled) {

        levelRemoveButton.setEnabled(enabled);
    }

    final
    void addLevelAddButtonActionListener(ActionListener listener) {

        levelAddButton.addActionListener(listener);
    }

    final
    void removeLevelAddButtonActionListener(ActionListener listener) {

        levelAddButton.removeActionListener(listener);
    }

    final
    void addLevelRemoveButtonActionListener(ActionListener listener) {

        levelRemoveButton.addActionListener(listener);
    }

    final
    void removeLevelRemoveButtonActionListener(ActionListener listener) {

        levelRemoveButton.removeActionListener(listener);
    }

    LevelsPanel() {

        super(BoxLayout.LINE_AXIS);

        levelAddButton = ControlPanelButton.newButtonWithKey("LevelAddButtonText");

        levelRemoveButton = ControlPanelButton.newButtonWithKey("LevelRemoveButtonText");

        // Under the Mac OS X look and feel both buttons go through normalizeButtonSizes, and glue
        // is later placed between them so the remove button sits at the trailing edge; otherwise
        // they keep their own sizes and sit side by side.
        if (Solar5App.MAC_OS_X_LAF) { ControlPanelButton.normalizeButtonSizes(levelAddButton, levelRemoveButton); }

        levelAddButton.setToolTipText(FloorPlannerPanel.screenStringWithKey("LevelAddButtonToolTipText"));
        levelRemoveButton.setToolTipText(FloorPlannerPanel.screenStringWithKey("LevelRemoveButtonToolTipText"));

        add(levelAddButton);

        if (Solar5App.MAC_OS_X_LAF) { add(Box.createHorizontalGlue()); }

        add(levelRemoveButton);
    }
}
