/*
 * Checks that a value typed into each of the three advanced screens passes the screen's own
 * validation, lands in the data scheme and is still there when the project is opened again from
 * disk. Each test starts from a fresh scheme over a JUnit temporary directory, with one project
 * named "Trial". The helpers find a form line's input field by its grid row, type into it and run
 * the check, and build a second scheme over the same directory to reload the project. A refused
 * entry must leave both the stored value and the calculation mode unchanged.
 */
package solar5.panels.Advanced;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solar5.Properties;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.Solar5InputField;
import solar5.panels.utils.TwoColumnPanel;
import solar5.server.Solar5Server;

/** The three advanced screens: an entry goes through the screen's validation into the scheme. */
class AdvancedScreensTest {

    /**
     * JUnit supplies a new directory for each test, so every project starts empty; reopened()
     * builds a second server over the same directory, so reloaded values must have come from the
     * stored project.
     */
    @TempDir
    File home;

    private Solar5DataIntegrity sdi;

    @BeforeAll
    static void noDialogs() {
        // Keeps validation failures from opening modal dialogs, which would block the test thread.
        solar5.Logger.setDialogLogLevel(solar5.Logger.NEVER);
    }

    @BeforeEach
    void newProject() {
        sdi = new Solar5DataIntegrity(new Solar5Server(home));
        sdi.addProject("Trial");
    }

    /** The screen's input field of a form line. */
    private static Solar5InputField field(Container container, int line) {
        // Searches depth first and returns the first input field whose GridBagLayout row equals
        // the line. A component is checked before its children are searched, and null comes back
        // when nothing matches.
        for (Component c : container.getComponents()) {
            if (c instanceof Solar5InputField && container.getLayout() instanceof GridBagLayout
                    && ((GridBagLayout) container.getLayout()).getConstraints(c).gridy == line) {
                return (Solar5InputField) c;
            }
            if (c instanceof Container) {
                final Solar5InputField found = field((Container) c, line);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the text into the line's field and runs the screen's check, as leaving the field does. */
    private static boolean enter(TwoColumnPanel panel, int line, String text) {
        final JComponent field = field(panel, line);
        // The text goes in before the check runs, because validateInput reads the line's current
        // text.
        panel.setItemString(line, text);
        return panel.validateInput(line, field);
    }

    private Solar5DataIntegrity reopened() throws IOException {
        // A new server and scheme share nothing in memory with sdi, so only values written to the
        // project files can show up here.
        final Solar5DataIntegrity again = new Solar5DataIntegrity(new Solar5Server(home));
        again.loadProject("Trial");
        return again;
    }

    @Test
    void envelopeStoresCeilingHeightAndShowsTheVolume() throws IOException {
        sdi.setValue("areat", 1500);
        final EnvelopePanel panel = new EnvelopePanel(null, sdi);
        assertTrue(enter(panel, 7, "8.5"));
        assertEquals(8.5f, sdi.getFltoce());
        assertEquals("12750", panel.getItemValueAsString(8));
        // An accepted advanced entry switches the calculation mode to advanced.
        assertEquals(Solar5DataIntegrity.CALC_ADVANCED, sdi.getCalcmode());
        assertEquals(8.5f, reopened().getFltoce());
    }

    @Test
    void hvacHeatingEfficiencyIsStoredAndItsUnitsFollowTheValue() throws IOException {
        final HVACSystemPanel panel = new HVACSystemPanel(null, sdi);
        final String[] misc = Properties.getScreenLines("HVACSystemMisc");
        assertTrue(enter(panel, 12, "0.92"));
        assertEquals(0.92f, sdi.getAfue());
        assertEquals("0.92", panel.getItemValueAsString(12));
        // The unit label depends on the value: 0.92 shows the second line of the HVACSystemMisc
        // screen text and 3.2 shows the fourth.
        assertEquals(misc[1], panel.getLabel(12));
        assertTrue(enter(panel, 12, "3.2"));
        assertEquals(misc[3], panel.getLabel(12));
        assertEquals(3.2f, reopened().getAfue());
    }

    @Test
    void internalLoadsStoresPeople() throws IOException {
        final InternalLoadsPanel panel = new InternalLoadsPanel(null, sdi);
        assertTrue(enter(panel, 5, "4"));
        assertEquals(4f, sdi.getPeople());
        assertEquals(4f, reopened().getPeople());
    }

    @Test
    void badEntryIsRefusedAndTheStoredValueShowsAgain() {
        sdi.setPeople(3);
        final InternalLoadsPanel internal = new InternalLoadsPanel(null, sdi);
        // "abc" is refused, the stored 3 is kept, and the field is set back to "3".
        assertFalse(enter(internal, 5, "abc"));
        assertEquals(3f, sdi.getPeople());
        assertEquals("3", internal.getItemValueAsString(5));

        final EnvelopePanel envelope = new EnvelopePanel(null, sdi);
        final float floorToFloor = sdi.getFltofl();
        assertFalse(enter(envelope, 6, "abc"));
        assertEquals(floorToFloor, sdi.getFltofl());
        // Neither refused entry may start a calculation, so the mode is still none.
        assertEquals(Solar5DataIntegrity.CALC_NONE, sdi.getCalcmode());
    }
}
