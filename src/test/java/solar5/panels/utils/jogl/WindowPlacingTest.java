package solar5.panels.utils.jogl;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import heed.utils.RelativeOrientation;
import solar5.model.BuildingModel3D;
import solar5.model.Draggable;
import solar5.model.DraggableKind;
import solar5.model.WindowKind;
import solar5.model.WindowsModel3D;
import solar5.model.buildingModel3D.BuildingCellGrid;
import solar5.model.buildingModel3D.SimpleBuildingCell;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.server.Solar5Server;
import solar5.utils.S5Point3D;

/** The picking and placing rules of the window layout, without drawing. */
class WindowPlacingTest {
    private static final Point CENTER = new Point(200, 150);

    private Solar5DataIntegrity sdi;
    private WindowsModel3D windows;
    private JOGLEventListener listener;

    /** A one-storey house of 10 x 8 cells (20 ft wide, 16 ft deep), its front at row 5. */
    @BeforeEach
    void house() throws Exception {
        sdi = new Solar5DataIntegrity(new Solar5Server(Files.createTempDirectory("place").toFile()));
        final BuildingModel3D model = sdi.getBuildingModel3DRef();
        final BuildingCellGrid grid = model.beginBuildingCellGridChanges(0);
        for (int row = 5; row < 13; row++) {
            for (int column = 10; column < 20; column++) {
                grid.setBuildingCellAt(row, column, new SimpleBuildingCell(SimpleBuildingCell.Kind.ROOM));
            }
        }
        model.commitBuildingCellGridChanges(0, grid);
        windows = new WindowsModel3D(sdi);
        listener = new JOGLEventListener(null, sdi, null, new Projection(), new ViewRotation(0, 15), new ViewOffset(), new BuildingRotation(0), false, windows, true);
        listener.reshape(null, 0, 0, 400, 300);
    }

    private DraggableKind kind(RelativeOrientation side) {
        for (DraggableKind kind : windows.copyOfDraggableKindList()) {
            if (kind instanceof WindowKind && kind.relativeOrientation() == side) {
                return kind;
            }
        }
        throw new AssertionError(side);
    }

    @Test
    void eachSideInViewIsTheFaceUnderTheCentre() {
        for (RelativeOrientation side : RelativeOrientation.values()) {
            listener.setViewOrientation(side);
            final S5Point3D point = new S5Point3D();
            assertEquals(side.asIndex(), listener.select3D(CENTER, -100, point, true), side.name());
        }
        listener.setViewOrientation(RelativeOrientation.FRONT);
        final S5Point3D point = new S5Point3D();
        listener.select3D(CENTER, -100, point, false);
        assertEquals(-10f, point.z, 1e-3);
        assertTrue(point.x > 20 && point.x < 40 && point.y > 0 && point.y < 9, point.toString());
    }

    @Test
    void groundAndSkyAreNoFace() {
        final S5Point3D point = new S5Point3D();
        assertEquals(-1, listener.select3D(new Point(5, 5), -100, point, true));
        assertEquals(-1, listener.select3D(new Point(5, 295), -100, point, true));
        listener.setViewOrientation(RelativeOrientation.ROOF);
        assertEquals(-1, listener.select3D(CENTER, -100, point, false));
    }

    @Test
    void aDropIsPutAtHeadHeightAndOntoItsWall() {
        final DraggableKind front = kind(RelativeOrientation.FRONT);
        // Dropped at the left corner, half off the wall: moved onto it, head at 6 ft 8 in.
        final Draggable draggable = new Draggable(front, 0, new S5Point3D(20.5f, 1f, -10f));
        final double[] offset = listener.findDraggableDropOffset(draggable);
        draggable.moveBy((float) offset[0], (float) offset[1], (float) offset[2]);
        final S5Point3D c = draggable.center();
        assertEquals(20f + front.width() / 2, c.x, 1e-4);
        assertEquals(((WindowKind) front).head() - front.height() / 2, c.y, 1e-4);
        assertEquals(-10f, c.z, 1e-4);
        assertTrue(listener.isLocationValid(draggable, RelativeOrientation.FRONT));
        assertFalse(listener.isLocationValid(draggable, RelativeOrientation.LEFT));
    }

    @Test
    void placesWhereTheWindowDoesNotFitAreRefused() {
        final DraggableKind front = kind(RelativeOrientation.FRONT);
        final float y = ((WindowKind) front).head() - front.height() / 2;
        // Off the end of the wall, off its plane, and over a window already there.
        assertFalse(listener.isLocationValid(new Draggable(front, 0, new S5Point3D(39f, y, -10f)), RelativeOrientation.FRONT));
        assertFalse(listener.isLocationValid(new Draggable(front, 0, new S5Point3D(30f, y, -12f)), RelativeOrientation.FRONT));
        final Draggable first = new Draggable(front, 0, new S5Point3D(30f, y, -10f));
        assertTrue(listener.isLocationValid(first, RelativeOrientation.FRONT));
        windows.addDraggable(first);
        assertFalse(listener.isLocationValid(new Draggable(front, 1, new S5Point3D(31f, y, -10f)), RelativeOrientation.FRONT));
        assertTrue(listener.isLocationValid(new Draggable(front, 1, new S5Point3D(30f + front.width(), y, -10f)), RelativeOrientation.FRONT));
    }

    @Test
    void viewAzimuthTurnsAroundTheHouse() {
        assertEquals(0f, JOGLEventListener.viewAzimuth(RelativeOrientation.FRONT));
        assertEquals(90f, JOGLEventListener.viewAzimuth(RelativeOrientation.RIGHT));
        assertEquals(180f, JOGLEventListener.viewAzimuth(RelativeOrientation.REAR));
        assertEquals(270f, JOGLEventListener.viewAzimuth(RelativeOrientation.LEFT));
        assertTrue(JOGLEventListener.viewElevation(RelativeOrientation.ROOF) > JOGLEventListener.viewElevation(RelativeOrientation.FRONT));
    }

    @Test
    void aSlopedRoofHidesTheFarWallAndTakesSkylightsOnTop() throws Exception {
        sdi = new Solar5DataIntegrity(new Solar5Server(Files.createTempDirectory("roof").toFile()));
        sdi.setRSlope(0.5f);
        final BuildingModel3D model = sdi.getBuildingModel3DRef();
        for (int level = 0; level < 2; level++) {
            final BuildingCellGrid grid = model.beginBuildingCellGridChanges(level);
            for (int row = 5; row < 13; row++) {
                for (int column = 10; column < 20; column++) {
                    grid.setBuildingCellAt(row, column, new SimpleBuildingCell(level == 0 ? SimpleBuildingCell.Kind.ROOM : SimpleBuildingCell.Kind.ROOF));
                }
            }
            model.commitBuildingCellGridChanges(level, grid);
        }
        windows = new WindowsModel3D(sdi);
        listener = new JOGLEventListener(null, sdi, null, new Projection(), new ViewRotation(0, 15), new ViewOffset(), new BuildingRotation(0), false, windows, true);
        listener.reshape(null, 0, 0, 400, 300);
        // From the left, above the eaves: the gable end, not the right wall behind it.
        listener.setViewOrientation(RelativeOrientation.LEFT);
        final S5Point3D point = new S5Point3D();
        assertEquals(RelativeOrientation.LEFT.asIndex(), listener.select3D(new Point(200, 140), -100, point, true));
        assertEquals(20f, point.x, 1e-3);
        assertTrue(point.y > 9, point.toString());

        listener.setViewOrientation(RelativeOrientation.ROOF);
        assertEquals(4, listener.select3D(CENTER, -100, point, true));
        final Draggable skylight = new Draggable(windows.copyOfDraggableKindList().get(6), 0, point);
        final double[] offset = listener.findDraggableDropOffset(skylight);
        skylight.moveBy((float) offset[0], (float) offset[1], (float) offset[2]);
        // The ridge is 8 ft from the eaves at half a foot a foot, above a 9 ft storey.
        assertEquals(13f, skylight.center().y, 1e-3);
        assertTrue(listener.isLocationValid(skylight, RelativeOrientation.ROOF));
    }
}
