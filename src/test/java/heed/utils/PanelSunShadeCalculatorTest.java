/*
 * Builds a house in a fresh data store under a temporary directory and places one window on its
 * front wall. The tests then read the sunlight table from PanelSunShadeCalculator, indexed by
 * month, then hour, then draggable kind, where an hour's entry may be null. Comparing tables with
 * and without a wing shows which hours the wing shades. A last test gives TimeState a stub Model
 * and checks the drawable bounds of a kind spread over its instances.
 */
package heed.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import solar5.model.BuildingModel3D;
import solar5.model.DraggableKind;
import solar5.model.WindowsModel3D;
import solar5.model.buildingModel3D.BuildingCellGrid;
import solar5.model.buildingModel3D.SimpleBuildingCell;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.server.Solar5Server;

class PanelSunShadeCalculatorTest {

    /**
     * Zero-based month 11 and hours of the day, used as indexes into the sunlight table.
     */
    private static final int DECEMBER = 11, NOON = 12, MIDNIGHT = 0;

    private static void paintRooms(BuildingModel3D model, int row0, int column0, int rows, int columns) {
        // Edits go to the grid returned by begin and take effect only at commit; both calls here
        // use level 0.
        final BuildingCellGrid grid = model.beginBuildingCellGridChanges(0);
        for (int row = row0; row < row0 + rows; row++) {
            for (int column = column0; column < column0 + columns; column++) {
                grid.setBuildingCellAt(row, column, new SimpleBuildingCell(SimpleBuildingCell.Kind.ROOM));
            }
        }
        model.commitBuildingCellGridChanges(0, grid);
    }

    /**
     * A one-storey house facing south at latitude 38.5 with one window on its front wall (row 10,
     * z = -20), and optionally a wing standing out in front of the wall, west of the window.
     */
    private static float[][][] sunlight(boolean wing) throws Exception {
        final File home = Files.createTempDirectory("sun").toFile();
        final Solar5DataIntegrity sdi = new Solar5DataIntegrity(new Solar5Server(home));
        final BuildingModel3D model = sdi.getBuildingModel3DRef();
        paintRooms(model, 10, 10, 5, 10);
        if (wing) {
            paintRooms(model, 0, 5, 10, 5);
        }
        sdi.setWindowwidth(0, 3);
        sdi.setWindowheight(0, 4);
        sdi.setWindowquantity(0, 1);
        sdi.setWindowPosition(0, 0, 22, 4.5f, -20);
        return new PanelSunShadeCalculator(null, sdi, new WindowsModel3D(sdi)).sunlight();
    }

    private static float day(float[][][] sunlight, int month) {
        float sum = 0;
        // Sums the first kind's value over every hour of the month, counting a null hour as no
        // sunlight.
        for (float[] hour : sunlight[month]) {
            if (hour != null) {
                sum += hour[0];
            }
        }
        return sum;
    }

    @Test
    void aSouthWindowIsSunlitAtNoonInWinterAndNotAtNight() throws Exception {
        final float[][][] sunlight = sunlight(false);
        assertEquals(1f, sunlight[DECEMBER][NOON][0], 1e-6f);
        // At midnight the hour's entry may be absent or zero; the test accepts either.
        assertTrue(sunlight[DECEMBER][MIDNIGHT] == null || sunlight[DECEMBER][MIDNIGHT][0] == 0);
        // The other kinds have no units.
        assertEquals(0f, sunlight[DECEMBER][NOON][1], 0f);
    }

    @Test
    void aWingInFrontOfTheWallShadesTheWindowInTheAfternoon() throws Exception {
        final float[][][] open = sunlight(false);
        final float[][][] shaded = sunlight(true);
        assertEquals(1f, shaded[DECEMBER][NOON][0], 1e-6f);
        // The wing stands west of the window, so at 15 it should block part of the afternoon sun,
        // while noon stays fully sunlit.
        assertTrue(shaded[DECEMBER][15][0] < open[DECEMBER][15][0], shaded[DECEMBER][15][0] + " vs " + open[DECEMBER][15][0]);
        assertTrue(day(shaded, DECEMBER) < day(open, DECEMBER));
        // The morning sun comes from the east, away from the wing.
        assertEquals(open[DECEMBER][9][0], shaded[DECEMBER][9][0], 1e-6f);
    }

    @Test
    void aDrawnKindsBoundsCoverTheCellsOfAllItsUnits() throws Exception {
        final Solar5DataIntegrity sdi = new Solar5DataIntegrity(new Solar5Server(Files.createTempDirectory("row").toFile()));
        final List<DraggableKind> kinds = new WindowsModel3D(sdi).copyOfDraggableKindList();
        // The stub reports three instances of every kind, six hours of daylight on each side of
        // noon, a scale of 1 and a zero view matrix, and it marks only kind 0 to be drawn.
        final TimeState state = new TimeState(new Model() {
            public int draggableKindCount() { return kinds.size(); }
            public int draggableKindInstanceCount(int kindIndex) { return 3; }
            public Iterable<DraggableKind> draggableKinds() { return kinds; }
            public int halfDaylightHours(int month) { return 6; }
            public float modelScale() { return 1; }
            public boolean shouldDrawDraggableKind(int kindIndex, float[] viewMatrix, float modelScale) { return kindIndex == 0; }
            public float[] viewMatrix(int month, int hour) { return new float[16]; }
        }, DECEMBER, NOON);
        // The three instances of kind 0 are expected to give a 30 by 10 rectangle at the origin.
        assertEquals(new Rectangle(0, 0, 30, 10), state.kindDrawableBounds(0));
    }
}
