/*
 * Drives the New project screen through its name prompt as a user would, on the shared application
 * from AppFixture. openNewProject readies the app and opens the screen. answer finds the visible
 * option dialog that carries a text field, fills the field and clicks a button on the Event
 * Dispatch Thread, then waits for the dialog to close. One test checks that an empty name brings
 * the prompt back and that a named project is then stored with its files and starting scheme
 * state. The other checks that Cancel leaves the project list, the open project and the current
 * screen as they were.
 */
package solar5.panels.Library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import solar5.AppFixture;
import solar5.Solar5App;
import solar5.model.BuildingModel3D;
import solar5.model.buildingModel3D.BuildingCellGrid;
import solar5.model.buildingModel3D.SimpleBuildingCell;
import solar5.panels.utils.Solar5DataIntegrity;

class CreateProjectPanelTest {

    /** The visible input dialog, once it shows. */
    private static JDialog inputDialog() throws InterruptedException {
        // Polls every window until one is a visible JDialog holding both a JOptionPane and a
        // JTextField, so a message dialog without an input field is passed over; the one-element
        // array carries the match out of the lambda, which may only capture effectively final
        // locals.
        final JDialog[] found = new JDialog[1];
        AppFixture.waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isVisible() && AppFixture.find((JDialog) window, JOptionPane.class) != null
                        && AppFixture.find((JDialog) window, JTextField.class) != null) {
                    found[0] = (JDialog) window;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Depth-first search of the component tree for a JButton whose text matches exactly, first
     * match in component order winning and null when none matches; option pane buttons sit inside
     * nested panels, hence the recursion into each Container.
     */
    private static JButton button(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof JButton && text.equals(((JButton) component).getText())) {
                return (JButton) component;
            }
            if (component instanceof Container) {
                final JButton found = button((Container) component, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the name into the dialog and presses the button, as the user does. */
    private static void answer(String name, String button) throws Exception {
        final JDialog dialog = inputDialog();
        // Filling the field and clicking happen together on the Event Dispatch Thread, and
        // invokeAndWait returns only once the click has been handled there.
        SwingUtilities.invokeAndWait(() -> {
            AppFixture.find(dialog, JTextField.class).setText(name);
            button(dialog, button).doClick();
        });
        // Waiting for this dialog to hide keeps the next answer from finding it again instead of
        // the prompt that follows.
        AppFixture.waitFor(() -> !dialog.isVisible());
    }

    private static Solar5App openNewProject() throws Exception {
        final Solar5App app = AppFixture.app();
        // A pending calculation would be run first; these tries start with none.
        app.getSDI().setCalcnone();
        // A new project's floor planner, where the last try went, is left only with a room.
        final BuildingModel3D model = app.getSDI().getBuildingModel3DRef();
        // Only when the model has no habitable cell is one room painted at row 0, column 0 of the
        // ground floor, and the adjusted square footage is awaited until it turns positive, so the
        // change has been taken up before the menu is clicked.
        if (model.cellCount(BuildingModel3D.HABITABLE_CELL_FILTER) == 0) {
            final BuildingCellGrid grid = model.beginBuildingCellGridChanges(model.groundFloorLevelIndex());
            grid.setBuildingCellAt(0, 0, new SimpleBuildingCell(SimpleBuildingCell.Kind.ROOM));
            model.commitBuildingCellGridChanges(model.groundFloorLevelIndex(), grid);
            AppFixture.waitFor(() -> app.getSDI().getAdjustedSquareFootage() > 0);
        }
        // The switch to the screen is waited for rather than assumed to happen at once.
        AppFixture.clickMenu("New project");
        AppFixture.waitFor(() -> app.getCurrentPanel() instanceof CreateProjectPanel);
        return app;
    }

    @Test
    void newProjectAsksAgainForAnEmptyNameThenStoresTheProject() throws Exception {
        final Solar5App app = openNewProject();
        // The nanoTime suffix keeps the name apart from projects stored by earlier runs in the
        // same home, so it is not refused as already used.
        final String name = "House " + System.nanoTime();
        // The empty answer is refused and the prompt shown again, which the second answer relies
        // on to find a new dialog.
        answer("", "OK");
        answer(name, "OK");
        final Solar5DataIntegrity sdi = app.getSDI();
        final File folder = app.getServerRef().getProjectDirectory(name);
        // Waits for scheme9.dat before the other checks, treating its presence as the sign that
        // the store has got that far.
        AppFixture.waitFor(() -> new File(folder, "scheme9.dat").isFile());
        assertTrue(new File(folder, "project.dat").isFile());
        assertEquals(name, sdi.getProjectName());
        assertEquals(name, sdi.getIdproj());
        assertEquals(243, sdi.getCalcmode());
        assertEquals(0, sdi.getIdnum0());
        // A new project has only the first two scheme slots.
        assertTrue(sdi.isSchemeExisting(0) && sdi.isSchemeExisting(1) && !sdi.isSchemeExisting(2));
    }

    @Test
    void cancelChangesNothing() throws Exception {
        final Solar5App app = openNewProject();
        // Captured before the dialog, so the comparison below covers exactly what the Cancel did.
        final List<String> before = app.getServerRef().listProjects();
        final String open = app.getSDI().getProjectName();
        answer("Cancelled " + System.nanoTime(), "Cancel");
        // Cancel leaves nothing to wait for, so a fixed pause gives any store work started by the
        // answer time to land before the comparisons.
        Thread.sleep(300);
        assertEquals(before, app.getServerRef().listProjects());
        assertEquals(open, app.getSDI().getProjectName());
        assertTrue(app.getCurrentPanel() instanceof CreateProjectPanel);
    }
}
