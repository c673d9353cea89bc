/*
 * Calculates schemes on the shared application and checks what a run leaves behind: the states the
 * kernel reports, the progress dialog, the files in the project folder and the results stored back
 * in the scheme. The first test calls the panel's steps directly on the test thread, twice, to see
 * a storey-height edit change the results. The second starts Solar5Panel.runKernel on its own
 * thread with recalculate-all set, closes the warning it shows, and checks that each existing
 * scheme was calculated. The third gives a KernelRunner a server whose file sending throws and
 * checks that the run still ends with its dialog hidden.
 */
package solar5.panels.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heed.kernel.HEEDKernel;
import heed.kernel.KernelProgressListener;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import solar5.AppFixture;
import solar5.Solar5App;
import solar5.model.BuildingModel3D;
import solar5.model.buildingModel3D.BuildingCellGrid;
import solar5.model.buildingModel3D.SimpleBuildingCell;
import solar5.server.Solar5Server;
import solar5.server.kernel.KernelRunner;
import solar5.utils.S5CalculateProgressDialog;

class CalculateTest {

    /**
     * Paints the same block as the Wait screen tests, rows 5 to 14 by columns 5 to 24, which come
     * to 800 adjusted square feet, inside one begin and commit pair.
     */
    private static void paintHouse(BuildingModel3D model) {
        final BuildingCellGrid grid = model.beginBuildingCellGridChanges(0);
        for (int row = 5; row < 15; row++) {
            for (int column = 5; column < 25; column++) {
                grid.setBuildingCellAt(row, column, new SimpleBuildingCell(SimpleBuildingCell.Kind.ROOM));
            }
        }
        model.commitBuildingCellGridChanges(0, grid);
    }

    /** Calculates the current scheme as Solar5Panel.runKernel does, off the Event Dispatch Thread. */
    private static void calculate(Solar5App app, Solar5DataIntegrity sdi) {
        sdi.forceRebuildZoneInfoAccumulator();
        sdi.recalculateSurfaceArea(true);
        sdi.preCalculationSetup();
        // Called on the test thread, this returns only after the run, as the checks that follow
        // read its results straight away.
        app.getServerRef().runKernel();
        sdi.postCalculationResults();
    }

    @Test
    void calculatesTheSchemeWithTheKernelAndChecksInItsResults() throws Exception {
        final Solar5App app = AppFixture.app();
        final Solar5DataIntegrity sdi = app.getSDIRef();
        // A new project, as the New project screen makes it.
        sdi.addProject("Calculate " + System.nanoTime());
        for (int scheme = 0; scheme < Solar5DataIntegrity.SCHEME_COUNT; scheme++) {
            sdi.resetData(scheme);
        }
        sdi.resetBasecase();
        paintHouse(sdi.getBuildingModel3DRef());
        // The footage is waited for before the windows are set, rather than read at once after the
        // commit.
        AppFixture.waitFor(() -> sdi.getAdjustedSquareFootage() == 800);
        // Window kind 0 gets a 4 by 5 size, a quantity of two and a position for each of its two
        // windows, so the scheme has window sunlight for the sunlitSet check below.
        sdi.setWindowwidth(0, 4);
        sdi.setWindowheight(0, 5);
        sdi.setWindowquantity(0, 2);
        sdi.setWindowPosition(0, 0, 20, 4.5f, -10);
        sdi.setWindowPosition(0, 1, 30, 4.5f, -10);

        final List<Integer> states = new CopyOnWriteArrayList<Integer>();
        final KernelProgressListener listener = (source, state, scheme, month, day, hour) -> states.add(state);
        // Removed in finally, so a failed run does not leave the listener feeding this list during
        // later tests.
        HEEDKernel.addKernelProgressListener(listener);
        try {
            calculate(app, sdi);
        } finally {
            HEEDKernel.removeKernelProgressListener(listener);
        }

        // The run was reported from its start to its finish, with the twelve design days.
        assertEquals(0, (int) states.get(0));
        assertEquals(-1, (int) states.get(states.size() - 1));
        assertEquals(12, states.stream().filter(state -> state == HEEDKernel.STATE_DAY_START).count());
        // The progress dialog showed the run and ended full.
        final JProgressBar bar = progressBarOfTheLastDialog();
        // The bar is waited for rather than read at once, so progress still arriving after the run
        // has returned is counted.
        AppFixture.waitFor(() -> bar.getValue() == bar.getMaximum());
        assertEquals(22, bar.getMaximum());

        // The kernel's input and results files are in the project folder, and the results in the scheme.
        final File folder = app.getServerRef().getProjectDirectory(sdi.getProjectName());
        assertTrue(new File(folder, "results1.dat").isFile());
        assertTrue(new File(folder, "scheme1.dat").isFile());
        assertFalse(new File(folder, "calc.dat").exists());
        assertEquals(1, sdi.value("calculated"), 0);
        final float heating = sdi.value("resultAnnualHeating");
        final float cooling = sdi.value("resultAnnualCooling");
        assertTrue(heating > 0 && cooling > 0, heating + " / " + cooling);
        // The window sunlight went to the kernel with the scheme.
        assertEquals(1, sdi.value("sunlitSet"), 0);

        // A taller storey loses more heat.
        sdi.setFltofl(12);
        calculate(app, sdi);
        assertEquals(1, sdi.value("calculated"), 0);
        assertTrue(sdi.value("resultAnnualHeating") > heating, sdi.value("resultAnnualHeating") + " vs " + heating);
        // Cooling is only required to differ, with no direction expected.
        assertNotEquals(cooling, sdi.value("resultAnnualCooling"));
    }

    @Test
    void recalculateAllSchemesCalculatesEveryExistingScheme() throws Exception {
        final Solar5App app = AppFixture.app();
        final Solar5DataIntegrity sdi = app.getSDIRef();
        sdi.setIdnum0(0);
        sdi.addProject("Recalculate all " + System.nanoTime());
        for (int scheme = 0; scheme < Solar5DataIntegrity.SCHEME_COUNT; scheme++) {
            sdi.resetData(scheme);
        }
        sdi.resetBasecase();
        // Each area is set after selecting its scheme with setIdnum0: 800 for the base cases, 1200
        // for scheme 2.
        sdi.setAreatAbsolute(800);
        // A third scheme, bigger than the base cases.
        sdi.setValue(2, "exists", 1);
        sdi.setIdnum0(2);
        sdi.setAreatAbsolute(1200);
        // Index 1 is left selected so the last assertion can show that the run leaves it as it
        // found it.
        sdi.setIdnum0(1);

        sdi.setRecalcAllSchemes(true);
        // The run gets its own thread so the test thread stays free to find and close the warning
        // dialog it shows.
        final Thread calculation = new Thread(() -> Solar5Panel.runKernel(app.getServerRef(), sdi));
        calculation.start();
        // The warning that every scheme is calculated again.
        final JDialog[] warning = new JDialog[1];
        // The assignment inside the condition keeps the dialog found by the last poll.
        AppFixture.waitFor(() -> (warning[0] = visibleDialogTitled("Recalculate all schemes")) != null);
        // Disposing on the Event Dispatch Thread closes the warning as the user would.
        SwingUtilities.invokeAndWait(() -> warning[0].dispose());
        // join waits at most 30 seconds; a run still going after that fails the checks below
        // rather than hanging the test.
        calculation.join(30000);

        // Schemes 0 to 2 exist and must all be calculated, while slot 3 does not exist and stays
        // uncalculated.
        for (int scheme = 0; scheme < 3; scheme++) {
            assertEquals(1, sdi.value(scheme, "calculated"), 0, "scheme " + scheme);
        }
        assertEquals(0, sdi.value(3, "calculated"), 0);
        // The 1200 square foot scheme needs more heating than the 800 square foot base case.
        assertTrue(sdi.value(2, "resultAnnualHeating") > sdi.value(0, "resultAnnualHeating"));
        assertFalse(sdi.getRecalcAllSchemes());
        assertEquals(1, sdi.getIdnum0());
    }

    @Test
    void aRunWhoseStageFailsStillEndsAndClosesItsDialog() throws Exception {
        final Solar5App app = AppFixture.app();
        // A server over a fresh temporary folder whose sendFilesToKernel throws, so the run fails
        // at that stage.
        final KernelRunner runner = new KernelRunner(app, new Solar5Server(Files.createTempDirectory("failing").toFile()) {
            @Override
            public void sendFilesToKernel() {
                throw new IllegalStateException("the project folder is gone");
            }
        });
        // assertTimeoutPreemptively runs the call on another thread and aborts it after 30
        // seconds, so a run that never ends fails instead of hanging.
        assertTimeoutPreemptively(Duration.ofSeconds(30), runner::runKernel);
        assertFalse(runner.isKernelRunning());
        // The dialog this run opened must no longer be showing after the failure.
        assertFalse(progressBarOfTheLastDialog().isShowing());
    }

    /**
     * First visible JDialog whose title matches exactly, or null when none does; polled while the
     * recalculate-all run waits.
     */
    private static JDialog visibleDialogTitled(String title) {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isVisible() && title.equals(((JDialog) window).getTitle())) {
                return (JDialog) window;
            }
        }
        return null;
    }

    /**
     * Takes the last S5CalculateProgressDialog in Window.getWindows order, which the tests treat
     * as the latest run's, and returns the first JProgressBar in its content pane.
     */
    private static JProgressBar progressBarOfTheLastDialog() {
        S5CalculateProgressDialog last = null;
        for (Window window : Window.getWindows()) {
            if (window instanceof S5CalculateProgressDialog) {
                last = (S5CalculateProgressDialog) window;
            }
        }
        return AppFixture.find(last.getContentPane(), JProgressBar.class);
    }
}
