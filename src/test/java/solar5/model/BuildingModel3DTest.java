package solar5.model;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import solar5.model.buildingModel3D.BuildingCellGrid;
import solar5.model.buildingModel3D.SimpleBuildingCell;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.server.Solar5Server;

class BuildingModel3DTest {

    private static void paint(final BuildingModel3D model, final int level, final int row0, final int column0, final int rows, final int columns, final SimpleBuildingCell.Kind kind) {
        final BuildingCellGrid grid = model.beginBuildingCellGridChanges(level);
        for (int row = row0; row < row0 + rows; row++) {
            for (int column = column0; column < column0 + columns; column++) {
                grid.setBuildingCellAt(row, column, new SimpleBuildingCell(kind));
            }
        }
        model.commitBuildingCellGridChanges(level, grid);
    }

    @Test
    void equalCellsAreInternedAndEditsWaitForCommit() {
        final BuildingModel3D model = new BuildingModel3D(1, false, false);
        final BuildingCellGrid grid = model.beginBuildingCellGridChanges(0);
        grid.setBuildingCellAt(1, 1, new SimpleBuildingCell(SimpleBuildingCell.Kind.ROOM));
        assertTrue(((SimpleBuildingCell) model.getBuildingCellAt(0, 1, 1)).isDefaultBuildingCell());
        assertEquals(1, model.getBuildingCellHash().getHashMapSize());

        paint(model, 0, 2, 3, 2, 3, SimpleBuildingCell.Kind.ROOM);
        assertSame(model.getBuildingCellAt(0, 2, 3), model.getBuildingCellAt(0, 3, 5));
        assertEquals(2, model.getBuildingCellHash().getHashMapSize());
        assertEquals(6, model.cellCount(BuildingModel3D.HABITABLE_CELL_FILTER));

        paint(model, 0, 2, 3, 2, 3, SimpleBuildingCell.Kind.EMPTY);
        assertEquals(1, model.getBuildingCellHash().getHashMapSize());
        assertTrue(model.isTopBuildingLevelEmpty());
    }

    @Test
    void levelsUnderTheRoofAndGroupedChangeEvents() throws Exception {
        final BuildingModel3D model = new BuildingModel3D(1, false, true);
        final int[] events = new int[1];
        model.addBuildingModel3DChangeListener(e -> events[0]++);
        model.pushChanging();
        paint(model, 0, 0, 0, 3, 2, SimpleBuildingCell.Kind.ROOM);
        model.addEmptyTopBuildingLevel();
        model.popChanging();
        EventQueue.invokeAndWait(() -> { });
        assertEquals(1, events[0]);
        assertEquals(3, model.getBuildingLevelsCount());
        assertEquals(2, model.roofLevelIndex());
        assertTrue(model.isTopBuildingLevelEmpty());

        paint(model, 1, 0, 0, 1, 1, SimpleBuildingCell.Kind.ROOM);
        model.removeEmptyTopBuildingLevel();
        assertEquals(3, model.getBuildingLevelsCount(), "a level with rooms stays");
        paint(model, 1, 0, 0, 1, 1, SimpleBuildingCell.Kind.EMPTY);
        model.removeEmptyTopBuildingLevel();
        model.removeEmptyTopBuildingLevel();
        assertEquals(2, model.getBuildingLevelsCount(), "the ground floor stays");

        paint(model, 1, 5, 5, 1, 1, SimpleBuildingCell.Kind.ROOF);
        assertTrue(model.isInvalidRoof());
        paint(model, 1, 5, 5, 1, 1, SimpleBuildingCell.Kind.EMPTY);
        paint(model, 1, 0, 0, 3, 2, SimpleBuildingCell.Kind.ROOF);
        assertFalse(model.isInvalidRoof());
    }

    @Test
    void wallsAndAreasOfTheSchemeFollowThePlanAndAreStored() throws Exception {
        final File home = Files.createTempDirectory("fp").toFile();
        final Solar5DataIntegrity sdi = new Solar5DataIntegrity(new Solar5Server(home));
        sdi.addProject("house");
        final BuildingModel3D model = sdi.getBuildingModel3DRef();
        paint(model, 0, 0, 0, 10, 15, SimpleBuildingCell.Kind.ROOM);
        EventQueue.invokeAndWait(() -> { });

        assertEquals(600f, sdi.getAdjustedSquareFootage());
        assertEquals(15, model.exposedEdgeCount(0, 0));
        assertEquals(10, model.exposedEdgeCount(0, 1));
        assertEquals(30f * 9f, sdi.getNetSurfaceArea(1));
        assertEquals(20f, sdi.getNetWallWidthOfAllLevels(2));
        assertEquals(600f, sdi.getNetSurfaceArea(5));
        sdi.setAreatAbsolute();
        assertEquals(600f, sdi.getAreat());
        assertEquals(1f, sdi.getFloors());

        final Solar5DataIntegrity reopened = new Solar5DataIntegrity(new Solar5Server(home));
        reopened.loadProject("house");
        assertEquals(150, reopened.getBuildingModel3DRef().cellCount(BuildingModel3D.HABITABLE_CELL_FILTER));
    }
}
