package heed.solarpositionview.view;

import java.awt.Insets;

/**
 * Margins shared by the control strip's buttons, drawn as segments of a group.
 */
interface CPSegmentedButton {

    /** Text buttons under the Mac OS X look and feel. */
    Insets MAC_TEXT_BUTTON_MARGIN = new Insets(0, 4, 0, 4);

    /** Step (icon) buttons under the Mac OS X look and feel. */
    Insets MAC_ICON_BUTTON_MARGIN = new Insets(0, 2, 0, 2);

    /** The play button under the Mac OS X look and feel. */
    Insets MAC_PLAY_ICON_BUTTON_MARGIN = new Insets(0, 6, 0, 6);

    /** Every button under the other looks and feels. */
    Insets PC_BUTTON_MARGIN = new Insets(1, 2, 1, 2);
}
