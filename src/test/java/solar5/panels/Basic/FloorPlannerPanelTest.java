/*
 * Exercises the floor planner. Cells are painted by feeding synthetic mouse events straight to the
 * screen's FloorPlanMouseInputAdapter, and the tests check what reaches the building model and the
 * scheme. Before each test a daemon thread starts; it answers every option dialog with OK and
 * records its message, which lets the basement rule be seen through its dialog text. After each
 * test the frame is disposed and the thread is stopped. Other tests check the divider's painted
 * border, where the grid is centred when it has spare room, and that the grid holds exactly one
 * model listener after it is moved between containers.
 */
package solar5.panels.Basic;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import heed.panels.utils.HEEDDivider;

import solar5.AppFixture;
import solar5.Properties;
import solar5.Solar5App;
import solar5.model.BuildingModel3D;
import solar5.panels.utils.FloorPlannerComponent;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.floorplanner.PaintPalette;

/** The floor planner: painting through its mouse adapter, and the basement rule. */
class FloorPlannerPanelTest {

    /**
     * The dialog thread adds messages while waitFor reads them on the test thread, so the list
     * must be safe to share between threads.
     */
    private final List<String> messages = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that the loop on the dialog thread sees the false written by stopClosing.
     */
    private volatile boolean closing = true;
    private Thread dialogCloser;
    private JFrame frame;

    /** Answers every dialog the screen shows, keeping its message. */
    @BeforeEach
    void closeDialogs() {
        dialogCloser = new Thread(() -> {
            while (closing) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        final JOptionPane pane = AppFixture.find((Container) window, JOptionPane.class);
                        // A pane that has not yet been answered still holds UNINITIALIZED_VALUE.
                        // Answering it sets the value on the event thread, which closes the
                        // dialog.
                        if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                            messages.add(String.valueOf(pane.getMessage()));
                            SwingUtilities.invokeLater(() -> pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION)));
                        }
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if a test ends before stopClosing runs.
        dialogCloser.setDaemon(true);
        dialogCloser.start();
    }

    @AfterEach
    void stopClosing() throws Exception {
        // The frame is disposed first; then the loop is told to stop, and join waits until it
        // does, which can take up to one 100 ms sleep.
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
        closing = false;
        dialogCloser.join();
    }

    private FloorPlannerPanel open(Solar5DataIntegrity sdi) throws Exception {
        final FloorPlannerPanel[] panel = new FloorPlannerPanel[1];
        final Solar5App app = AppFixture.app();
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new FloorPlannerPanel(app, sdi);
            frame = new JFrame();
            frame.add(panel[0]);
            frame.setSize(1200, 900);
            frame.setVisible(true);
        });
        return panel[0];
    }

    private static MouseEvent event(FloorPlannerComponent grid, int id, int column, int row) {
        final Insets insets = grid.getInsets();
        // Maps a cell to a pixel, assuming 8-pixel cells: x is counted from the left inset and y
        // upward from the bottom inset, so row 0 is the bottom row. The offsets of 5 and 6 put the
        // point inside the cell; column 10, for example, gives x = left inset + 85.
        final int x = insets.left + 5 + column * 8;
        final int y = grid.getHeight() - insets.bottom - 6 - row * 8;
        return new MouseEvent(grid, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    /** Drags over cells (c0, r0) to (c1, r1), as the user does, through the screen's adapter. */
    private static void drag(FloorPlannerPanel panel, int c0, int r0, int c1, int r1) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            final FloorPlannerComponent grid = AppFixture.find(panel, FloorPlannerComponent.class);
            // Only the screen's own adapter gets the press, drag and release, in that order and
            // with the same event sequence a real drag would produce.
            for (MouseListener listener : grid.getMouseListeners()) {
                if (listener instanceof FloorPlanMouseInputAdapter) {
                    final FloorPlanMouseInputAdapter adapter = (FloorPlanMouseInputAdapter) listener;
                    adapter.mousePressed(event(grid, MouseEvent.MOUSE_PRESSED, c0, r0));
                    adapter.mouseDragged(event(grid, MouseEvent.MOUSE_DRAGGED, c1, r1));
                    adapter.mouseReleased(event(grid, MouseEvent.MOUSE_RELEASED, c1, r1));
                }
            }
        });
    }

    private static void click(Container container, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> clickIn(container, text));
    }

    /**
     * Clicks the first button with the given text in a depth-first search and returns true as soon
     * as one is clicked.
     */
    private static boolean clickIn(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof JButton && text.equals(((JButton) c).getText())) {
                ((JButton) c).doClick();
                return true;
            }
            if (c instanceof Container && clickIn((Container) c, text)) {
                return true;
            }
        }
        return false;
    }

    private static Solar5DataIntegrity newProject(boolean basement) throws Exception {
        final Solar5App app = AppFixture.app();
        final Solar5DataIntegrity sdi = app.getSDIRef();
        // A name made from nanoTime keeps projects from clashing while the application is shared
        // between tests. Every scheme and the base case are then reset.
        sdi.addProject("Plan" + System.nanoTime());
        for (int i = 0; i < Solar5DataIntegrity.SCHEME_COUNT; i++) {
            sdi.resetData(i);
        }
        sdi.resetBasecase();
        sdi.setValue("basement", basement ? 1 : 0);
        return sdi;
    }

    @Test
    void theDividersDrawTheirBorderColor() {
        // A 3-pixel-wide divider must paint its border colour in both edge columns at mid-height.
        final HEEDDivider divider = new HEEDDivider(true, HEEDDivider.MEDIUM);
        divider.setSize(3, 10);
        final BufferedImage image = new BufferedImage(3, 10, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        divider.paint(g);
        g.dispose();
        assertEquals(HEEDDivider.DEFAULT_BORDER_COLOR.getRGB(), image.getRGB(0, 5));
        assertEquals(HEEDDivider.DEFAULT_BORDER_COLOR.getRGB(), image.getRGB(2, 5));
    }

    @Test
    void theGridPickedInAWiderPlaceIsTheOnePaintedAndItFollowsTheModelAfterReturning() throws Exception {
        final int[] listeners = new int[1];
        // Counts how many change listeners are registered on the model, so the test can tell
        // whether the grid unregisters when it is removed.
        final BuildingModel3D model = new BuildingModel3D(1, false, false) {
            @Override
            public void addBuildingModel3DChangeListener(ChangeListener listener) {
                listeners[0]++;
                super.addBuildingModel3DChangeListener(listener);
            }

            @Override
            public void removeBuildingModel3DChangeListener(ChangeListener listener) {
                listeners[0]--;
                super.removeBuildingModel3DChangeListener(listener);
            }
        };
        SwingUtilities.invokeAndWait(() -> {
            // The grid is 8 by 8 cells, with insets of 1 at the top and left.
            final FloorPlannerComponent grid = new FloorPlannerComponent(null, model, new Dimension(8, 8), new Insets(1, 1, 0, 0), 0);
            final Dimension preferred = grid.getPreferredSize();
            grid.setSize(preferred.width + 40, preferred.height + 20);
            // The grid is painted centred: 20 pixels in from the left and 10 up from the bottom.
            assertEquals(new Rectangle(0, 0, 1, 1), grid.convertPixelsToCells(new Rectangle(20 + 5, grid.getHeight() - 10 - 6, 1, 1)));

            frame = new JFrame();
            frame.add(grid);
            frame.pack();
            // Removing the grid and adding it again must unregister its listener and register it
            // again, leaving one listener rather than two.
            frame.remove(grid);
            frame.add(grid);
            frame.validate();
            assertEquals(1, listeners[0]);
        });
    }

    @Test
    void paintingARectangleFillsItsCellsAndLeavingStoresTheArea() throws Exception {
        final Solar5DataIntegrity sdi = newProject(false);
        final FloorPlannerPanel panel = open(sdi);
        final BuildingModel3D model = sdi.getBuildingModel3DRef();

        // Dragging from cell (10, 5) to (24, 16) covers 15 columns by 12 rows, or 180 habitable
        // cells. The expected area of 720 is 4 per cell, and the dimensions of 30 and 24 are 15 ×
        // 2 and 12 × 2.
        drag(panel, 10, 5, 24, 16);
        AppFixture.waitFor(() -> model.cellCount(BuildingModel3D.HABITABLE_CELL_FILTER) == 15 * 12);
        assertFalse(model.isLevelEmpty(0));
        assertEquals(720f, sdi.getAdjustedSquareFootage());

        final boolean[] closed = new boolean[1];
        // canClose runs on the event thread, as leaving the screen does. Closing stores the
        // painted area and the east–west and north–south dimensions in the scheme.
        SwingUtilities.invokeAndWait(() -> closed[0] = panel.canClose());
        assertTrue(closed[0]);
        assertEquals(720f, sdi.getAreat());
        assertEquals(30f, sdi.getEwdim());
        assertEquals(24f, sdi.getNsdim());
    }

    @Test
    void aBasementWithRoomsCannotBeEmptied() throws Exception {
        final Solar5DataIntegrity sdi = newProject(true);
        final FloorPlannerPanel panel = open(sdi);
        final BuildingModel3D model = sdi.getBuildingModel3DRef();
        // Moves down to the basement, which is level 0 in the cellCount calls below; cells 3 to 7
        // in both directions make 5 × 5 = 25 rooms.
        click(panel, Properties.getScreenString("FloorPlanner", "Down"));
        drag(panel, 3, 3, 7, 7);
        AppFixture.waitFor(() -> model.cellCount(0, BuildingModel3D.HABITABLE_CELL_FILTER) == 25);

        // Erasing the whole 11 × 11 area would leave the basement empty. The change is refused
        // with the BasementAreaIsZero message, and all 25 cells remain.
        SwingUtilities.invokeAndWait(() -> AppFixture.find(panel, PaintPalette.class).selectPaint("EMPTY"));
        drag(panel, 0, 0, 10, 10);
        AppFixture.waitFor(() -> messages.contains(Properties.getScreenDialogText("FloorPlanner", "BasementAreaIsZero")));
        assertEquals(25, model.cellCount(0, BuildingModel3D.HABITABLE_CELL_FILTER));

        // Erasing columns 3 and 4 over rows 3 to 7 removes 2 × 5 = 10 cells and leaves 15, which
        // is allowed because some rooms remain.
        drag(panel, 3, 3, 4, 7);
        AppFixture.waitFor(() -> model.cellCount(0, BuildingModel3D.HABITABLE_CELL_FILTER) == 15);
    }
}
