/*
 * Opens a ShadowsAndSunlightPanel for a Solar5App at latitude 40 in a visible frame, optionally
 * with a 10 by 15 block of room cells on the ground floor. The tests drive the panel by clicking
 * its buttons on the event thread. They check which month and hour toggles are highlighted and
 * that the control panel's altitude and azimuth match a fresh SolarCalculator. They also check
 * where focus goes when Shadow view is chosen, and, by counting darkened ground pixels, that the
 * house's shadow shows in shadow view but not in sun's-eye view.
 */
package heed.solarpositionview.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heed.solarpositionview.model.SolarCalculator;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;


import heed.prefs.ColorPreferences;
import solar5.Solar5App;
import solar5.model.BuildingModel3D;
import solar5.model.buildingModel3D.BuildingCellGrid;
import solar5.model.buildingModel3D.SimpleBuildingCell;
import solar5.panels.utils.jogl.PixelCounter;
import solar5.panels.utils.jogl.ScalableGLJPanel;

class ShadowsAndSunlightPanelTest {

    private JFrame frame;
    private ShadowsAndSunlightPanel panel;

    /**
     * Searches depth first with each parent before its children, so results come in the order the
     * containers hold them; highlighted relies on that order to tell the first twelve month
     * buttons from the hour buttons.
     */
    private static <T> List<T> find(final Component c, final Class<T> type, final List<T> found) {
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                find(child, type, found);
            }
        }
        return found;
    }

    private AbstractButton button(final Class<? extends AbstractButton> type, final String text) {
        for (AbstractButton b : find(panel, type, new ArrayList<>())) {
            // A null text matches the first button of the type; the step buttons are found this
            // way, by class alone.
            if (text == null || text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The month and hour of the highlighted month and hour buttons (the first 12 are months). */
    private int[] highlighted() {
        final List<CPTaggedHighlightableToggleButton> buttons =
            find(panel, CPTaggedHighlightableToggleButton.class, new ArrayList<>());
        final int[] monthAndHour = {-1, -1};
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isHighlighted()) {
                // A later highlighted button overwrites an earlier one in the same group, and a
                // group with none highlighted keeps -1.
                monthAndHour[i < 12 ? 0 : 1] = buttons.get(i).getTag();
            }
        }
        return monthAndHour;
    }

    private ControlPanel controlPanel() {
        return find(panel, ControlPanel.class, new ArrayList<>()).get(0);
    }

    private void click(final AbstractButton b) throws Exception {
        // invokeAndWait runs the click on the event thread and returns only after its handlers
        // finish, so the assertions that follow see the updated state.
        EventQueue.invokeAndWait(b::doClick);
    }

    private void assertSunAt(final int month, final int hour) {
        assertEquals(month, highlighted()[0], "month");
        assertEquals(hour, highlighted()[1], "hour");
        // A separate calculator at the app's latitude of 40 gives the expected sun position, to
        // within 1e-9.
        final SolarCalculator sun = new SolarCalculator(40.0);
        sun.setMonthAndHour(month, hour);
        final ControlPanel controlPanel = controlPanel();
        assertEquals(sun.altitude(), controlPanel.getAltitude(), 1e-9, "altitude");
        assertEquals(sun.azimuth(), controlPanel.getAzimuth(), 1e-9, "azimuth");
    }

    private void open(final boolean withHouse) throws Exception {
        // The app, the optional room block and the panel are all built on the event thread; the
        // cells are written between beginning and committing the ground-floor grid, so the panel
        // is created with the house already in place.
        EventQueue.invokeAndWait(() -> {
            final Solar5App app = new Solar5App();
            app.getSDI().setSlat(40.0f);
            if (withHouse) {
                final BuildingModel3D model = app.getSDI().getBuildingModel3DRef();
                final int level = model.groundFloorLevelIndex();
                final BuildingCellGrid grid = model.beginBuildingCellGridChanges(level);
                for (int row = 15; row < 25; row++) {
                    for (int column = 20; column < 35; column++) {
                        grid.setBuildingCellAt(row, column, new SimpleBuildingCell(SimpleBuildingCell.Kind.ROOM));
                    }
                }
                model.commitBuildingCellGridChanges(level, grid);
            }
            panel = new ShadowsAndSunlightPanel(app, app.getSDI());
            frame = new JFrame();
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
        });
    }

    @AfterEach
    void close() throws Exception {
        EventQueue.invokeAndWait(() -> frame.dispose());
    }

    @Test
    void steppingThroughTheQuarterlyProgram() throws Exception {
        open(false);

        assertSunAt(Calendar.JANUARY, 8); // the first daylight hour of the program

        click(button(CPButton.class, "Quarterly")); // January is left out: December is nearest
        assertSunAt(Calendar.DECEMBER, 8);

        final AbstractButton forward = button(CPStepForwardButton.class, null);
        for (int hour = 9; hour <= 16; hour++) { // December's daylight ends at 16
            click(forward);
            assertSunAt(Calendar.DECEMBER, hour);
        }
        click(forward);
        // Stepping past December 16 moves to the next included month, March, at its first step
        // hour, 6.
        assertSunAt(Calendar.MARCH, 6);

        click(button(CPStepBackwardButton.class, null));
        assertSunAt(Calendar.DECEMBER, 16);

        assertFalse(controlPanel().isSunsEyeView());
        click(button(CPToggleButton.class, "Sun's-eye view"));
        assertTrue(controlPanel().isSunsEyeView());
        click(button(CPToggleButton.class, "Shadow view"));
        assertFalse(controlPanel().isSunsEyeView());
    }

    @Test
    void theShadowViewButtonGivesTheKeysBackToTheControlStrip() throws Exception {
        open(false);
        final CPOptionsPanel options = find(panel, CPOptionsPanel.class, new ArrayList<>()).get(0);
        final ScalableGLJPanel canvas = find(panel, ScalableGLJPanel.class, new ArrayList<>()).get(0);
        // On opening, the options strip should hold focus; focus is then moved to the GL canvas,
        // and clicking Shadow view should return it to the strip.
        waitFor(options::isFocusOwner);
        EventQueue.invokeAndWait(canvas::requestFocusInWindow); // the user was in the view
        waitFor(canvas::isFocusOwner);
        click(button(CPToggleButton.class, "Shadow view"));
        waitFor(options::isFocusOwner);
    }

    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about five seconds, because focus changes arrive
        // asynchronously; the final assert fails if the condition never came true.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void theHouseCastsItsShadowOnTheGroundInShadowViewOnly() throws Exception {
        open(true);
        final ScalableGLJPanel canvas = find(panel, ScalableGLJPanel.class, new ArrayList<>()).get(0);
        final Color ground = ColorPreferences.getColor(ColorPreferences.GROUND);
        // The counter looks for pixels whose colour is the ground colour scaled to 55 percent in
        // each channel, which is what the test reads as shaded ground.
        final PixelCounter counter = new PixelCounter(ground.getRed() * 0.55, ground.getGreen() * 0.55, ground.getBlue() * 0.55, 3);
        EventQueue.invokeAndWait(() -> canvas.addGLEventListener(counter));

        click(button(CPButton.class, "Quarterly"));
        final AbstractButton forward = button(CPStepForwardButton.class, null);
        // After Quarterly the sun sits at December 8, so four forward steps reach December 12.
        for (int i = 0; i < 4; i++) {
            click(forward);
        }
        assertSunAt(Calendar.DECEMBER, 12);
        // The frame is rendered on the event thread before pixels is read, so the counter has seen
        // that frame.
        EventQueue.invokeAndWait(canvas::display);
        assertTrue(counter.pixels > 200, "shadow pixels: " + counter.pixels);

        click(button(CPToggleButton.class, "Sun's-eye view")); // the shadow hides behind the house
        EventQueue.invokeAndWait(canvas::display);
        assertEquals(0, counter.pixels);
    }
}
