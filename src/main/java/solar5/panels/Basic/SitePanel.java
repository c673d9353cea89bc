package solar5.panels.Basic;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;

import solar5.panels.utils.FloorPlannerComponent;

/**
 * The site around the floor plan: the grid in the centre, the rear label above it, the front below,
 * the left and right labels turned on their sides. Short of room, the side labels go first.
 */
final class SitePanel extends JPanel {
    private static final int GAP = 4;
    /** Quarter turns: the left label reads upward, the right one downward. */
    private static final int LEFT_QUADRANTS = -1;
    private static final int RIGHT_QUADRANTS = 1;

    SitePanel(final FloorPlannerComponent grid, final String rear, final String front, final String right, final String left, final Font font, final Color background) {
        super(new CompactBorderLayout(GAP, GAP));
        setBackground(background);
        setOpaque(true);
        grid.setOpaque(false);
        add(grid, CompactBorderLayout.CENTER);
        add(new OptionalCompactableSiteLabel(rear, font), CompactBorderLayout.NORTH);
        add(new OptionalCompactableSiteLabel(front, font), CompactBorderLayout.SOUTH);
        add(new RotatedCompactableSiteLabel(left, font, LEFT_QUADRANTS), CompactBorderLayout.WEST);
        add(new RotatedCompactableSiteLabel(right, font, RIGHT_QUADRANTS), CompactBorderLayout.EAST);
    }
}
