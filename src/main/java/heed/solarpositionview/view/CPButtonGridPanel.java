/*
 * Panel that lays buttons out in one row of equal-width cells.
 */
package heed.solarpositionview.view;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * ボタングループ<br>
 */
class CPButtonGridPanel extends JPanel {
    
    CPButtonGridPanel() {
        super(new GridLayout(1, 0));
    }
}
