/*
 * Serves as a single renderer reused for every cell. The caller sets the insets and paints through
 * getFloorPlanCellRendererComponent, then has the returned component paint, so each call replaces
 * the settings left by the previous cell.
 */
package solar5.panels.utils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;

import javax.swing.JComponent;

/**
 * Paints one floor-plan cell: the background over the whole cell, the foreground inside the cell
 * insets. Either paint may be null (nothing painted).
 */
final class FloorPlanCellRenderer extends JComponent {
    private Insets _cellInsets = new Insets(0, 0, 0, 0);
    private Paint _foreground;
    private Paint _background;

    FloorPlanCellRenderer() {
        setOpaque(false);
    }

    /**
     * The insets are read only when foreground is non-null, and then they must not be null.
     */
    Component getFloorPlanCellRendererComponent(final Insets cellInsets, final Paint foreground, final Paint background) {
        _cellInsets = cellInsets;
        _foreground = foreground;
        _background = background;
        return this;
    }

    @Override
    protected void paintComponent(final Graphics g) {
        final Graphics2D g2 = (Graphics2D) g;
        if (_background != null) {
            g2.setPaint(_background);
            g2.fillRect(0, 0, getWidth(), getHeight());
        }
        if (_foreground != null) {
            g2.setPaint(_foreground);
            // With a 20 by 20 cell and insets of 2 on each side, the foreground fills 16 by 16
            // starting at (2, 2).
            g2.fillRect(_cellInsets.left, _cellInsets.top, getWidth() - _cellInsets.left - _cellInsets.right, getHeight() - _cellInsets.top - _cellInsets.bottom);
        }
    }
}
