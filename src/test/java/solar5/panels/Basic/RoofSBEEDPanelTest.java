/*
 * Drives the roof screen of the running application from its menu. Each strategy row's radio
 * button writes a code into field 31 of the scheme's first strategy record, sets the calculation
 * mode to basic and is kept with the saved project. The title row turns a disabled strategy back
 * on, and choosing a sloped strategy for a house with no slope sets a slope from the latitude.
 * Buttons are collected again after every reopening, because each menu visit shows a new panel.
 */
package solar5.panels.Basic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import solar5.AppFixture;
import solar5.Solar5App;
import solar5.panels.utils.Solar5DataIntegrity;

class RoofSBEEDPanelTest {

    /**
     * The strategy field that the roof rows write.
     */
    private static final int FIELD = 31;

    /** A new project, as the New project screen makes it, with no calculation pending. */
    static Solar5DataIntegrity newProject(Solar5App app, String prefix) {
        final Solar5DataIntegrity sdi = app.getSDIRef();
        // Starts from a freshly reset and saved project, then clears the pending calculation so
        // that any mode a test sees was set by its own clicks.
        sdi.addProject(prefix + System.nanoTime());
        for (int i = 0; i < Solar5DataIntegrity.SCHEME_COUNT; i++) {
            sdi.resetData(i);
        }
        sdi.resetBasecase();
        sdi.storeProject();
        sdi.setCalcnone();
        return sdi;
    }

    /** Opens the roof screen from the menu; returns its rows' buttons, row by row. */
    private static List<JRadioButton> openRoof(Solar5App app) throws Exception {
        // The current panel is remembered so that the wait cannot return a roof panel left from an
        // earlier visit.
        final Object before = app.getCurrentPanel();
        AppFixture.clickMenu("Roof");
        AppFixture.waitFor(() -> app.getCurrentPanel() != before && app.getCurrentPanel() instanceof RoofSBEEDPanel
                && app.getCurrentPanel().isShowing());
        final List<JRadioButton> buttons = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> collect(app.getCurrentPanel(), buttons));
        return buttons;
    }

    /**
     * A depth-first walk, so buttons come out in screen order. Index 1 is the title row, and
     * indices 2 to 6 are the strategy rows.
     */
    private static void collect(Container container, List<JRadioButton> buttons) {
        for (java.awt.Component c : container.getComponents()) {
            if (c instanceof JRadioButton) {
                buttons.add((JRadioButton) c);
            } else if (c instanceof Container) {
                collect((Container) c, buttons);
            }
        }
    }

    @Test
    void eachRowStoresItsStrategyWithTheProject() throws Exception {
        final Solar5App app = AppFixture.app();
        final Solar5DataIntegrity sdi = newProject(app, "roof");
        // The codes stored by rows 2 to 6.
        final int[] expected = {1, 2, 3, 10, 11};
        for (int row = 2; row <= 6; row++) {
            final List<JRadioButton> buttons = openRoof(app);
            final JRadioButton button = buttons.get(row);
            SwingUtilities.invokeAndWait(button::doClick);
            assertEquals(expected[row - 2], sdi.getStratfield(sdi.getIdnum0(), FIELD));
            assertEquals(Solar5DataIntegrity.CALC_BASIC, sdi.getCalcmode());
            // After the reload, the value must come from the saved project, and the reopened
            // screen must select the same row.
            sdi.reload();
            assertEquals(expected[row - 2], sdi.getStratfield(sdi.getIdnum0(), FIELD));
            assertTrue(openRoof(app).get(row).isSelected());
        }
        // The CEC numbers of the project's climate zone are in rows 3-6.
        final List<JRadioButton> buttons = openRoof(app);
        assertTrue(buttons.get(3).getText().contains(String.valueOf(sdi.getCECnr(1))), buttons.get(3).getText());
        assertTrue(buttons.get(3).getText().contains(String.valueOf(sdi.getCECnr(25))), buttons.get(3).getText());
        assertTrue(buttons.get(6).getText().contains(String.valueOf(sdi.getCECnr(35))), buttons.get(6).getText());
        // getCECnr(n) equals the BlockD table entry at zone index (ceczone − 1) and column n.
        assertEquals((float) solar5.server.BlockD.m_CECnr[(int) sdi.getCeczone() - 1][35], sdi.getCECnr(35));
        // Columns 11 and 22 are 0 and 13 in every zone, zone 4 included.
        sdi.setValue("ceczone", 4);
        assertEquals(0, sdi.getCECnr(11));
        assertEquals(13, sdi.getCECnr(22));
    }

    @Test
    void aDisabledStrategyIsEnabledFromTheTitleRow() throws Exception {
        final Solar5App app = AppFixture.app();
        final Solar5DataIntegrity sdi = newProject(app, "roofoff");
        // A stored −3 marks strategy 3 as turned off. The title row then says so, and row 4 (code
        // 3) is selected but disabled; clicking the title row stores 3 again and enables the row.
        sdi.setStratfield(sdi.getIdnum0(), FIELD, -3);
        final List<JRadioButton> buttons = openRoof(app);
        assertTrue(buttons.get(1).getText().contains("turned off"), buttons.get(1).getText());
        assertFalse(buttons.get(4).isEnabled());
        assertTrue(buttons.get(4).isSelected());
        SwingUtilities.invokeAndWait(buttons.get(1)::doClick);
        assertEquals(3, sdi.getStratfield(sdi.getIdnum0(), FIELD));
        assertTrue(buttons.get(4).isEnabled());
        assertTrue(buttons.get(4).isSelected());
    }

    @Test
    void aSlopedStrategyOnAFlatHouseGetsASlopeFromTheLatitude() throws Exception {
        final Solar5App app = AppFixture.app();
        final Solar5DataIntegrity sdi = newProject(app, "roofslope");
        // Latitude and expected slope pairs: 35 gives 30, 10 gives 10 and −50 gives 40.
        final float[][] latitudeToSlope = {{35, 30}, {10, 10}, {-50, 40}};
        for (float[] pair : latitudeToSlope) {
            sdi.setRSlope(0);
            sdi.setSlat(pair[0]);
            SwingUtilities.invokeAndWait(openRoof(app).get(4)::doClick); // attic roof: no slope needed
            assertEquals(0, sdi.getRSlope());
            // Row 5 (code 10) is a sloped strategy, so on a flat house it takes the slope for the
            // latitude.
            SwingUtilities.invokeAndWait(openRoof(app).get(5)::doClick);
            assertEquals(pair[1], sdi.getRSlope());
        }
        // A house with a slope keeps it.
        sdi.setRSlope(22);
        SwingUtilities.invokeAndWait(openRoof(app).get(2)::doClick);
        SwingUtilities.invokeAndWait(openRoof(app).get(6)::doClick);
        assertEquals(22, sdi.getRSlope());
        // A negative, turned-off code still counts as sloped when its value is 11.
        assertTrue(Solar5DataIntegrity.isSlopedRoofStrategy(10) && Solar5DataIntegrity.isSlopedRoofStrategy(-11));
        assertFalse(Solar5DataIntegrity.isSlopedRoofStrategy(1) || Solar5DataIntegrity.isSlopedRoofStrategy(3));
    }
}
