package solar5.panels.utils;

import java.awt.LayoutManager;

import heed.panels.utils.HEEDTexturedBackgroundPanel;

/**
 * The textured background of the screens' top bars.
 */
class EdisonBGPanel extends HEEDTexturedBackgroundPanel {

    EdisonBGPanel(LayoutManager layout) {
        super(layout);
    }
}
