/*
 * Horizontal navigation bar for floor levels: a Down button on the left, the level name in large
 * bold text centered by glue on both sides, and an Up button on the right. It keeps no reference
 * to the LevelModel after construction, so the owner must update the label text and button enabled
 * states and register action listeners through the methods here.
 */
package solar5.panels.Basic;

import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

import solar5.panels.utils.RelativeSize;
import solar5.panels.utils.Solar5Fonts;

class
LevelPanel extends
           Box {

    private final
    JLabel levelLabel;

    private final
    ControlPanelButton upButton;

    private final
    ControlPanelButton downButton;

    final
    void setLevelLabelText(String levelLabelText) {

        levelLabel.setText(levelLabelText);
    }

    final
    void setUpButtonEnabled(boolean enabled) {

        upButton.setEnabled(enabled);
    }

    final
    void setDownButtonEnabled(boolean enabled) {

        downButton.setEnabled(enabled);
    }

    final
    void addUpButtonActionListener(ActionListener listener) {

        upButton.addActionListener(listener);
    }

    final
    void removeUpButtonActionListener(ActionListener listener) {

        upButton.removeActionListener(listener);
    }

    final
    void addDownButtonActionListener(ActionListener listener) {

        downButton.addActionListener(listener);
    }

    final
    void removeDownButtonActionListener(ActionListener listener) {

        downButton.removeActionListener(listener);
    }

    LevelPanel(LevelModel levelModel) {

        super(BoxLayout.X_AXIS);

        // Only the constructor reads the model, to seed the label with the current level's name;
        // later level changes reach the label only through setLevelLabelText.
        levelLabel = new JLabel(levelModel.currentLevel().name());
        levelLabel.setFont(Solar5Fonts.createBoldFontVariant(levelLabel.getFont(), RelativeSize.LARGE));

        upButton   = ControlPanelButton.newButtonWithKey("Up");
        downButton = ControlPanelButton.newButtonWithKey("Down");

        ControlPanelButton.normalizeButtonSizes(upButton, downButton);

        add(downButton);

        add(Box.createHorizontalGlue());

        add(levelLabel);

        add(Box.createHorizontalGlue());

        add(upButton);

        // The empty border leaves 5 pixels above and below and 10 at each side.
        setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
    }
}
