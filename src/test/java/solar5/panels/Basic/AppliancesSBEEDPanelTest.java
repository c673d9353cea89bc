/*
 * Opens the appliance screen of the running application from its menu and edits its table the way
 * a user does, through the table's cell editor on the event thread. Accepted entries must reach
 * the scheme, move the totals row and survive a project reload, while a non-number is refused. A
 * second test checks which cells can be edited for different building types and that a read-only
 * scheme takes no edits at all. Projects come from RoofSBEEDPanelTest.newProject, and the
 * application is shared with other tests.
 */
package solar5.panels.Basic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import solar5.AppFixture;
import solar5.Solar5App;
import solar5.panels.utils.Solar5DataIntegrity;

class AppliancesSBEEDPanelTest {

    private static AppliancesSBEEDPanel openAppliances(Solar5App app) throws Exception {
        // The current panel is remembered so that the wait cannot return an appliance panel left
        // open by an earlier test.
        final Object before = app.getCurrentPanel();
        AppFixture.clickMenu("Appliances");
        AppFixture.waitFor(() -> app.getCurrentPanel() != before && app.getCurrentPanel() instanceof AppliancesSBEEDPanel
                && app.getCurrentPanel().isShowing());
        return (AppliancesSBEEDPanel) app.getCurrentPanel();
    }

    /** Types the text into the cell as the user does; true if the table took it. */
    private static boolean type(JTable table, int row, int column, String text) throws Exception {
        // A one-element array carries the result out of the lambda that runs on the event thread.
        final boolean[] result = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(table.editCellAt(row, column));
            ((JTextField) table.getEditorComponent()).setText(text);
            // stopCellEditing returns false when the editor refuses the text; the edit is then
            // cancelled so the table is not left editing when the next cell is typed into.
            result[0] = table.getCellEditor().stopCellEditing();
            if (!result[0]) {
                table.getCellEditor().cancelCellEditing();
            }
        });
        return result[0];
    }

    @Test
    void anEditIsStoredWithTheProjectAndTheTotalFollows() throws Exception {
        final Solar5App app = AppFixture.app();
        final Solar5DataIntegrity sdi = RoofSBEEDPanelTest.newProject(app, "appliances");
        final JTable table = AppFixture.find(openAppliances(app), JTable.class);
        // Table row 7 holds the first appliance, read as getAppliance(0, …); row 8 holds the
        // second.
        assertEquals("Refrigerator", table.getValueAt(7, 0));
        final float total = sdi.getEquipmentLoad(2);
        assertTrue(type(table, 7, 0, "Wine cooler"));
        assertTrue(type(table, 7, 3, "250"));
        assertEquals(250f, sdi.getAppliance(0, 2));
        // Row 14 is the totals row: replacing the default 100 with 250 raises column 3 of that row
        // by 150 over the scheme's equipment load.
        assertEquals(total - 100 + 250, ((Number) table.getValueAt(14, 3)).floatValue());
        // A non-number is refused and the stored value stays.
        assertFalse(type(table, 8, 3, "lots"));
        assertEquals(150f, sdi.getAppliance(1, 2));
        // Reloading reads the project back from storage, so the new name and value must have been
        // saved.
        sdi.reload();
        assertEquals("Wine cooler", sdi.getAppliancename(0));
        assertEquals(250f, sdi.getAppliance(0, 2));
        assertEquals("Wine cooler", AppFixture.find(openAppliances(app), JTable.class).getValueAt(7, 0));
    }

    @Test
    void editableCellsFollowTheBuildingTypeAndAReadOnlyScheme() throws Exception {
        final Solar5App app = AppFixture.app();
        final Solar5DataIntegrity sdi = RoofSBEEDPanelTest.newProject(app, "appliancetypes");
        final AppliancesSBEEDPanel panel = openAppliances(app);
        final JTable table = AppFixture.find(panel, JTable.class);
        // Building type 10 allows edits in columns 1, 4 and 5 but not in 6. Type 11 allows edits
        // in columns 6 and 0 but not in 1 or 4. Type 14 locks column 6 again.
        sdi.setRntype(10);
        assertTrue(table.isCellEditable(7, 1) && table.isCellEditable(7, 4) && table.isCellEditable(7, 5));
        assertFalse(table.isCellEditable(7, 6));
        sdi.setRntype(11);
        assertFalse(table.isCellEditable(7, 1) || table.isCellEditable(7, 4));
        assertTrue(table.isCellEditable(7, 6) && table.isCellEditable(7, 0));
        sdi.setRntype(14);
        assertFalse(table.isCellEditable(7, 6));
        // The typical values, the divider and the totals are never edited.
        assertFalse(table.isCellEditable(0, 1) || table.isCellEditable(6, 1) || table.isCellEditable(14, 3));
        // In read-only mode, even a direct setValueAt on the panel leaves the stored 100
        // unchanged. The flag is cleared afterwards because the scheme is shared with later tests.
        sdi.setValue("readOnly", 1);
        assertFalse(table.isCellEditable(7, 3));
        SwingUtilities.invokeAndWait(() -> panel.setValueAt(5f, 7, 3));
        assertEquals(100f, sdi.getAppliance(0, 2));
        sdi.setValue("readOnly", 0);
    }
}
