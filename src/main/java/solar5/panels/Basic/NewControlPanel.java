/*
 * Transparent vertical Box whose children stack from top to bottom.
 */
package solar5.panels.Basic;

import javax.swing.Box;
import javax.swing.BoxLayout;

final
class NewControlPanel extends
                      Box {

    NewControlPanel() {

        super(BoxLayout.PAGE_AXIS);

        this.setOpaque(false);
    }
}
