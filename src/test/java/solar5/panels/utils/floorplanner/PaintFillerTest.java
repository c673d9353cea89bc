/*
 * Applies PaintFiller to a BuildingModel3D the way the floor planner does and checks which levels
 * change. apply offers each level from 0 up to the edit level and fills only those the filler
 * accepts, inside one begin and commit pair per level. The tests cover room paint that also fills
 * lower levels while a garage and an empty level 0 stay, and an erase that reaches only the edit
 * level, with ranges clipped to the grid.
 */
package solar5.panels.utils.floorplanner;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

import solar5.model.BuildingModel3D;
import solar5.model.buildingModel3D.BuildingCellGrid;
import solar5.model.buildingModel3D.SimpleBuildingCell;

class PaintFillerTest {

    /** Runs a filler as the floor planner's mouse adapter does, over levels 0..editLevel. */
    private static void apply(final BuildingModel3D model, final PaintFiller filler, final int editLevel, final Rectangle range) {
        for (int level = 0; level <= editLevel; level++) {
            if (filler.fills(editLevel, level)) {
                final BuildingCellGrid grid = model.beginBuildingCellGridChanges(level);
                filler.fill(model, grid, editLevel, level, range);
                model.commitBuildingCellGridChanges(level, grid);
            }
        }
    }

    /**
     * The cast to SimpleBuildingCell suits only cells these tests painted.
     */
    private static SimpleBuildingCell.Kind kind(final BuildingModel3D model, final int level, final int row, final int column) {
        return ((SimpleBuildingCell) model.getBuildingCellAt(level, row, column)).kind();
    }

    @Test
    void roomsAboveGroundAreHeldUpButGaragesAndBasementStay() {
        final BuildingModel3D model = new BuildingModel3D(4, true, false);
        // A 2 by 2 garage at level 1, then a 3 by 2 room range, six cells, painted from level 3;
        // it overlaps the garage only at (1, 1).
        apply(model, new PaintFiller(Cell.GARAGE, 1), 1, new Rectangle(0, 0, 2, 2));
        apply(model, new PaintFiller(Cell.ROOM, 1), 3, new Rectangle(1, 1, 3, 2));

        // Levels 3 and 2 hold all six rooms; at level 1 the overlapping cell keeps its garage
        // while its neighbour outside the garage becomes a room, and level 0 gets nothing.
        assertEquals(6, model.cellCount(3, BuildingModel3D.HABITABLE_CELL_FILTER));
        assertEquals(6, model.cellCount(2, BuildingModel3D.HABITABLE_CELL_FILTER));
        assertEquals(SimpleBuildingCell.Kind.GARAGE, kind(model, 1, 1, 1));
        assertEquals(SimpleBuildingCell.Kind.ROOM, kind(model, 1, 1, 2));
        assertTrue(model.isLevelEmpty(0));
    }

    @Test
    void eraseClearsOnlyTheEditLevelAndRangesAreClipped() {
        final BuildingModel3D model = new BuildingModel3D(2, false, false);
        // Only four of the range's hundred cells fall inside the grid; the rest is clipped.
        apply(model, new PaintFiller(Cell.ROOM, 0), 1, new Rectangle(58, 43, 10, 10));
        assertEquals(4, model.cellCount(1, BuildingModel3D.HABITABLE_CELL_FILTER));

        final PaintFiller erase = new PaintFiller(Cell.EMPTY, 0);
        // From edit level 1, erase does not reach level 0, unlike the room paint above, which
        // filled level 0 as well.
        assertFalse(erase.fills(1, 0));
        // Erasing one of the four cells leaves three at level 1 and all four at level 0.
        apply(model, erase, 1, new Rectangle(59, 44, 1, 1));
        assertEquals(3, model.cellCount(1, BuildingModel3D.HABITABLE_CELL_FILTER));
        assertEquals(4, model.cellCount(0, BuildingModel3D.HABITABLE_CELL_FILTER));
    }
}
