/*
 * Checks window placement in the window layout view and the mapping between compass and
 * house-relative orientations. The first test builds a scheme over a temporary directory with a
 * block of rooms on level 0 and shows its model in a GL canvas inside a frame. It delivers
 * synthetic drops to the ModelViewListener and reads the window counts and positions back from the
 * scheme. The second test follows the view's relative side and compass direction as the view
 * rotates, and records each compass change the model announces.
 */
package solar5.panels.Basic.windowlayout;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import heed.utils.AbsoluteOrientation;
import heed.utils.RelativeOrientation;
import solar5.AppFixture;
import solar5.model.BuildingModel3D;
import solar5.model.DraggableKind;
import solar5.model.WindowKind;
import solar5.model.WindowsModel3D;
import solar5.model.buildingModel3D.BuildingCellGrid;
import solar5.model.buildingModel3D.SimpleBuildingCell;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.jogl.ScalableGLJPanel;
import solar5.server.Solar5Server;

class WindowLayoutTest {

    private static Solar5DataIntegrity sdiWithHouse() throws Exception {
        // Every call gets its own temporary directory, so each house starts from an empty project.
        final Solar5DataIntegrity sdi = new Solar5DataIntegrity(new Solar5Server(Files.createTempDirectory("layout").toFile()));
        final BuildingModel3D model = sdi.getBuildingModel3DRef();
        // Cells are edited on a grid taken from the model for level 0, and the edits take effect
        // only when the grid is committed.
        final BuildingCellGrid grid = model.beginBuildingCellGridChanges(0);
        // Rows 5 to 12 and columns 10 to 19 give a block of 8 by 10 = 80 room cells.
        for (int row = 5; row < 13; row++) {
            for (int column = 10; column < 20; column++) {
                grid.setBuildingCellAt(row, column, new SimpleBuildingCell(SimpleBuildingCell.Kind.ROOM));
            }
        }
        model.commitBuildingCellGridChanges(0, grid);
        return sdi;
    }

    private static DraggableKind windowKind(WindowsModel3D windows, RelativeOrientation side) {
        // Returns the first window kind that faces the given side, and fails with the side when no
        // kind does.
        for (DraggableKind kind : windows.copyOfDraggableKindList()) {
            if (kind instanceof WindowKind && kind.relativeOrientation() == side) {
                return kind;
            }
        }
        throw new AssertionError(side);
    }

    /** A drop of a kind at a point of the view, as the drag-and-drop system delivers it. */
    private static DropTargetDropEvent drop(DropTarget target, Point point, DraggableKind kind) {
        // Overrides getTransferable so that the listener receives the kind itself as the dragged
        // data.
        return new DropTargetDropEvent(target.getDropTargetContext(), point, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            @Override
            public Transferable getTransferable() {
                return kind;
            }
        };
    }

    @Test
    void aKindDroppedOnAWallIsPlacedAndCounted() throws Exception {
        final Solar5DataIntegrity sdi = sdiWithHouse();
        final Model model = new Model(sdi);
        final ScalableGLJPanel canvas = new ScalableGLJPanel(true);
        final ModelViewListener listener = new ModelViewListener(AppFixture.app(), model, canvas);
        final JFrame frame = new JFrame();
        final DropTarget[] target = new DropTarget[1];
        // All Swing and canvas setup runs on the event thread. The DropTarget makes the listener
        // receive the canvas's drops.
        EventQueue.invokeAndWait(() -> {
            canvas.setPreferredSize(new Dimension(400, 300));
            frame.add(canvas);
            frame.pack();
            frame.setVisible(true);
            listener.addListeners();
            target[0] = new DropTarget(canvas, listener);
        });
        try {
            EventQueue.invokeAndWait(canvas::display);
            final WindowsModel3D windows = model.getWindowsModel3D();
            final DraggableKind front = windowKind(windows, RelativeOrientation.FRONT);
            final DraggableKind left = windowKind(windows, RelativeOrientation.LEFT);
            // The centre of the 400 × 300 canvas.
            final Point overFrontWall = new Point(200, 150);

            EventQueue.invokeAndWait(() -> listener.drop(drop(target[0], overFrontWall, front)));
            // One front window is counted for that kind, and position 0 of the kind is stored.
            assertEquals(1, (int) sdi.getWindowquantity(front.index()));
            assertEquals(1, windows.copyOfDraggableList().size());
            assertNotNull(sdi.getWindowPosition(front.index(), 0));

            // The same place again is taken, beside the house is no face, and the front wall is
            // no face for a left-side window: nothing changes.
            EventQueue.invokeAndWait(() -> listener.drop(drop(target[0], overFrontWall, front)));
            EventQueue.invokeAndWait(() -> listener.drop(drop(target[0], new Point(5, 295), front)));
            EventQueue.invokeAndWait(() -> listener.drop(drop(target[0], new Point(120, 150), left)));
            assertEquals(1, (int) sdi.getWindowquantity(front.index()));
            assertEquals(0, (int) sdi.getWindowquantity(left.index()));
            assertEquals(1, windows.copyOfDraggableList().size());

            // Turned to the left side, the left window goes on.
            model.setCompassOrientation(AbsoluteOrientation.WEST);
            EventQueue.invokeAndWait(() -> listener.drop(drop(target[0], overFrontWall, left)));
            assertEquals(1, (int) sdi.getWindowquantity(left.index()));
            // A WindowsModel3D built anew from the scheme sees both windows, so the drops were
            // stored in the scheme and not only in the view's model.
            assertEquals(2, new WindowsModel3D(sdi).copyOfDraggableList().size());
        } finally {
            // Listeners are removed and the frame is disposed even when an assertion fails.
            EventQueue.invokeAndWait(() -> {
                listener.removeListeners();
                frame.dispose();
            });
        }
    }

    @Test
    void orientationFollowsTheHouseFrontAndRotatesRound() throws Exception {
        final Solar5DataIntegrity sdi = new Solar5DataIntegrity(new Solar5Server(Files.createTempDirectory("orient").toFile()));
        // The front faces west (ordinal 1): the left side faces north, the rear east.
        sdi.setValue("userOrientation", AbsoluteOrientation.WEST.ordinal());
        // With the reference ordinal 1 (west), north is to the left, south to the right and up is
        // the roof.
        assertEquals(RelativeOrientation.LEFT, AbsoluteOrientation.NORTH.relativeOrientationWithReferenceOrientationOrdinal(1));
        assertEquals(RelativeOrientation.RIGHT, AbsoluteOrientation.SOUTH.relativeOrientationWithReferenceOrientationOrdinal(1));
        assertEquals(RelativeOrientation.ROOF, AbsoluteOrientation.UP.relativeOrientationWithReferenceOrientationOrdinal(1));
        assertEquals(AbsoluteOrientation.EAST, AbsoluteOrientation.orientationWithOrdinal(3));

        // The model reads the stored user orientation: the compass points west and the view shows
        // the front.
        final Model model = new Model(sdi);
        assertEquals(AbsoluteOrientation.WEST, model.getCompassOrientation());
        assertEquals(RelativeOrientation.FRONT, model.getRelativeOrientation());
        final List<Object> heard = new ArrayList<>();
        model.addCompassOrientationPropertyChangeListener(e -> heard.add(e.getNewValue()));
        // Setting the orientation it already has fires no event.
        model.setCompassOrientation(AbsoluteOrientation.WEST);
        assertTrue(heard.isEmpty());

        // Each rotateView(false) turns the view one side to the right: front becomes right and the
        // compass goes from west to south. Two more turns reach left via rear, with the compass at
        // east and then north. rotateView(true) goes back one side: left becomes rear and north
        // becomes east.
        model.rotateView(false);
        assertEquals(RelativeOrientation.RIGHT, model.getRelativeOrientation());
        assertEquals(AbsoluteOrientation.SOUTH, model.getCompassOrientation());
        model.rotateView(false);
        model.rotateView(false);
        assertEquals(RelativeOrientation.LEFT, model.getRelativeOrientation());
        model.rotateView(true);
        assertEquals(RelativeOrientation.REAR, model.getRelativeOrientation());
        // From UP, rotateView(true) returns to the front with the compass at west. That makes six
        // announced changes in all.
        model.setCompassOrientation(AbsoluteOrientation.UP);
        model.rotateView(true);
        assertEquals(RelativeOrientation.FRONT, model.getRelativeOrientation());
        assertEquals(List.of(AbsoluteOrientation.SOUTH, AbsoluteOrientation.EAST, AbsoluteOrientation.NORTH, AbsoluteOrientation.EAST, AbsoluteOrientation.UP, AbsoluteOrientation.WEST), heard);
    }
}
