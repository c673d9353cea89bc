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

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import solar5.Solar5App;

class ShadowsAndSunlightPanelTest {

    private JFrame frame;
    private ShadowsAndSunlightPanel panel;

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
                monthAndHour[i < 12 ? 0 : 1] = buttons.get(i).getTag();
            }
        }
        return monthAndHour;
    }

    private void click(final AbstractButton b) throws Exception {
        EventQueue.invokeAndWait(b::doClick);
    }

    private void assertSunAt(final int month, final int hour) {
        assertEquals(month, highlighted()[0], "month");
        assertEquals(hour, highlighted()[1], "hour");
        final SolarCalculator sun = new SolarCalculator(40.0);
        sun.setMonthAndHour(month, hour);
        final ControlPanel controlPanel = panel.getControlPanel();
        assertEquals(sun.altitude(), controlPanel.getAltitude(), 1e-9, "altitude");
        assertEquals(sun.azimuth(), controlPanel.getAzimuth(), 1e-9, "azimuth");
    }

    @AfterEach
    void close() throws Exception {
        EventQueue.invokeAndWait(() -> frame.dispose());
    }

    @Test
    void steppingThroughTheQuarterlyProgram() throws Exception {
        EventQueue.invokeAndWait(() -> {
            final Solar5App app = new Solar5App();
            app.getSDI().setSlat(40.0f);
            panel = new ShadowsAndSunlightPanel(app, app.getSDI());
            frame = new JFrame();
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
        });

        assertSunAt(Calendar.JANUARY, 8); // the first daylight hour of the program

        click(button(CPButton.class, "Quarterly")); // January is left out: December is nearest
        assertSunAt(Calendar.DECEMBER, 8);

        final AbstractButton forward = button(CPStepForwardButton.class, null);
        for (int hour = 9; hour <= 16; hour++) { // December's daylight ends at 16
            click(forward);
            assertSunAt(Calendar.DECEMBER, hour);
        }
        click(forward);
        assertSunAt(Calendar.MARCH, 6);

        click(button(CPStepBackwardButton.class, null));
        assertSunAt(Calendar.DECEMBER, 16);

        assertFalse(panel.getControlPanel().isSunsEyeView());
        click(button(CPToggleButton.class, "Sun's-eye view"));
        assertTrue(panel.getControlPanel().isSunsEyeView());
        click(button(CPToggleButton.class, "Shadow view"));
        assertFalse(panel.getControlPanel().isSunsEyeView());
    }
}
