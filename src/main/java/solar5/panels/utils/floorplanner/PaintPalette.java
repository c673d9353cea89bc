/*
 * Shows one toggle button per paint of the chosen button set, followed by Trees and Neighbor
 * buttons whose actions callers attach. setButtonSet rebuilds the toggles, keeping the selected
 * paint when the new set also holds it and otherwise selecting the set's first paint. The selected
 * paint, the enabled flag and the scheme's read-only state decide isEditingEnabled, and
 * buildingCellGridRangeFiller turns the selected paint into a PaintFiller for the grid edit.
 */
package solar5.panels.utils.floorplanner;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import solar5.Properties;
import solar5.Solar5App;
import solar5.model.buildingModel3D.BuildingCellGridRangeFiller;
import solar5.model.buildingModel3D.SimpleBuildingCell;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.view.ColorSimpleBuildingCell;

/**
 * The floor planner's paints for the current level, plus the trees and neighbour buttons. Button
 * sets: 0 basement, 1 ground floor over a basement, 2 ground floor, 3 upper floors, 4 roof.
 */
public class PaintPalette extends JPanel {
    private static final String SCREEN_NAME = "FloorPlanner";
    /**
     * Indexed by button set ID; the first paint of a set is the one selected when the previous
     * paint is not in it.
     */
    private static final Cell[][] BUTTON_SETS = {
        { Cell.ROOM, Cell.EMPTY },
        { Cell.ROOM, Cell.GARAGE, Cell.EMPTY },
        { Cell.ROOM, Cell.GARAGE, Cell.EMPTY },
        { Cell.ROOM, Cell.EMPTY },
        { Cell.ROOF, Cell.EMPTY } };
    private static final int SWATCH_SIZE = 12;

    private final Solar5DataIntegrity _sdi;
    private final JPanel _paintButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
    private final JButton _treesButton;
    private final JButton _neighborButton;
    private ButtonGroup _group;
    /**
     * Empty at start, so the constructor's setButtonSet finds no previous paint and selects the
     * first button.
     */
    private Cell[] _paints = new Cell[0];
    private JToggleButton[] _buttons = new JToggleButton[0];
    private boolean _enabled;

    public PaintPalette(final Solar5App app, final Solar5DataIntegrity sdi, final int buttonSetID) {
        super(new FlowLayout(FlowLayout.LEFT, 6, 4));
        _sdi = sdi;
        _treesButton = new JButton(Properties.getScreenString(SCREEN_NAME, "Trees"));
        _neighborButton = new JButton(Properties.getScreenString(SCREEN_NAME, "Neighbor"));
        add(_paintButtons);
        add(Box.createHorizontalStrut(12));
        add(_treesButton);
        add(_neighborButton);
        setButtonSet(buttonSetID, true);
    }

    private static Icon swatch(final Cell paint) {
        // The swatch colour is the one the view gives a cell of the Kind with the same name, so
        // Cell and Kind names must match or valueOf throws.
        final Color color = ColorSimpleBuildingCell.cellColor(new SimpleBuildingCell(SimpleBuildingCell.Kind.valueOf(paint.name())));
        return new Icon() {
            public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
                g.setColor(color);
                g.fillRect(x, y, SWATCH_SIZE, SWATCH_SIZE);
                g.setColor(Color.DARK_GRAY);
                // Width and height less one keep the outline inside the square filled above.
                g.drawRect(x, y, SWATCH_SIZE - 1, SWATCH_SIZE - 1);
            }

            public int getIconWidth() {
                return SWATCH_SIZE;
            }

            public int getIconHeight() {
                return SWATCH_SIZE;
            }
        };
    }

    /** Shows the paints of a level's button set; a disabled set cannot paint. */
    public void setButtonSet(final int buttonSetID, final boolean enabled) {
        // Read before the old buttons are dropped, as it is what carries the selection over.
        final Cell previous = selectedPaint();
        // Out-of-range IDs are clamped: -1 gives set 0 and 7 gives set 4.
        _paints = BUTTON_SETS[Math.max(0, Math.min(BUTTON_SETS.length - 1, buttonSetID))];
        _enabled = enabled;
        _paintButtons.removeAll();
        // A fresh group, so the dropped toggles take no part in the new selection.
        _group = new ButtonGroup();
        _buttons = new JToggleButton[_paints.length];
        int selected = 0;
        for (int i = 0; i < _paints.length; ++i) {
            // The label comes from screen strings keyed by paint name, e.g. PaintGARAGE.
            _buttons[i] = new JToggleButton(Properties.getScreenString(SCREEN_NAME, "Paint" + _paints[i].name()), swatch(_paints[i]));
            _buttons[i].setEnabled(enabled);
            _group.add(_buttons[i]);
            _paintButtons.add(_buttons[i]);
            if (_paints[i] == previous) {
                selected = i;
            }
        }
        _buttons[selected].setSelected(true);
        _paintButtons.revalidate();
        _paintButtons.repaint();
    }

    private Cell selectedPaint() {
        for (int i = 0; i < _buttons.length; ++i) {
            if (_buttons[i].isSelected()) {
                return _paints[i];
            }
        }
        // Null when no toggle is selected; isEditingEnabled and buildingCellGridRangeFiller treat
        // that as nothing to paint.
        return null;
    }

    /** Selects the paint whose button shows the given paint name (ROOM, GARAGE, ROOF, EMPTY). */
    public void selectPaint(final String paintName) {
        // A name not in the current set leaves the selection unchanged.
        for (int i = 0; i < _paints.length; ++i) {
            if (_paints[i].name().equals(paintName)) {
                _buttons[i].setSelected(true);
            }
        }
    }

    public boolean isEditingEnabled() {
        return _enabled && selectedPaint() != null && !_sdi.isReadOnlyScheme();
    }

    public BuildingCellGridRangeFiller buildingCellGridRangeFiller() {
        final Cell paint = selectedPaint();
        // Level 1 is passed as the ground floor when the scheme has a basement, else 0; with a
        // basement, a room painted on level 3 also fills the empty cells of levels 1 and 2 below
        // it.
        return paint == null ? null : new PaintFiller(paint, _sdi.isBasement() ? 1 : 0);
    }

    public void addTreesButtonActionListener(final ActionListener listener) {
        _treesButton.addActionListener(listener);
    }

    public void removeTreesButtonActionListener(final ActionListener listener) {
        _treesButton.removeActionListener(listener);
    }

    public void addNeighborButtonActionListener(final ActionListener listener) {
        _neighborButton.addActionListener(listener);
    }

    public void removeNeighborButtonActionListener(final ActionListener listener) {
        _neighborButton.removeActionListener(listener);
    }
}
