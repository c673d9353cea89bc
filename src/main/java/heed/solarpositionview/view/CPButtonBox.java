/*
 * Horizontal container that lines its buttons up in a single row.
 */
package heed.solarpositionview.view;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * ボタングループ<br>
 */
class CPButtonBox extends Box {
    
    CPButtonBox() {
        super(BoxLayout.LINE_AXIS);
    }
}
