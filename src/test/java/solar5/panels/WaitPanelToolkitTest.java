/*
 * Runs the calculation through the application's own menu, Wait screen and kernel, recording each
 * progress state the kernel reports through a listener that stays registered only during each
 * test. Before each test a fresh project is made with every scheme reset and a ten by twenty block
 * of rooms on level 0, which the setup waits to see as 800 square feet. waitForTheCalculation
 * holds until a start state has been seen and the toolkit calculation is over with calc mode back
 * at 0. The tests cover the first calculation of both base cases, a recalculation after an edit, a
 * Wait screen built while a run is held, and the case with nothing to calculate.
 */
package solar5.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import heed.kernel.HEEDKernel;
import heed.kernel.KernelProgressListener;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import solar5.AppFixture;
import solar5.Solar5App;
import solar5.model.BuildingModel3D;
import solar5.panels.Basic.FloorPlannerPanel;
import solar5.model.buildingModel3D.BuildingCellGrid;
import solar5.model.buildingModel3D.SimpleBuildingCell;
import solar5.panels.utils.Solar5DataIntegrity;

/** Calculate (204) as the user reaches it: through the menu, the Wait screen and its toolkit. */
class WaitPanelToolkitTest {

    /**
     * Every state reported, in order; a copy-on-write list, since listener calls and the test's
     * reads may come from different threads.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<Integer>();
    private final KernelProgressListener listener = (source, state, scheme, month, day, hour) -> states.add(state);
    private Solar5App app;
    private Solar5DataIntegrity sdi;

    @BeforeEach
    void newProjectWithAHouse() throws Exception {
        app = AppFixture.app();
        sdi = app.getSDIRef();
        // A run left over from an earlier test must be over before this setup replaces the data it
        // works on.
        AppFixture.waitFor(() -> !WaitPanel.isCalculatingInToolkit());
        sdi.setIdnum0(0);
        sdi.addProject("Wait " + System.nanoTime());
        for (int scheme = 0; scheme < Solar5DataIntegrity.SCHEME_COUNT; scheme++) {
            sdi.resetData(scheme);
        }
        sdi.resetBasecase();
        final BuildingModel3D model = sdi.getBuildingModel3DRef();
        final BuildingCellGrid grid = model.beginBuildingCellGridChanges(0);
        // Rows 5 to 14 by columns 5 to 24 make 10 by 20 = 200 room cells, which the wait below
        // expects to come to 800 adjusted square feet.
        for (int row = 5; row < 15; row++) {
            for (int column = 5; column < 25; column++) {
                grid.setBuildingCellAt(row, column, new SimpleBuildingCell(SimpleBuildingCell.Kind.ROOM));
            }
        }
        model.commitBuildingCellGridChanges(0, grid);
        // The footage is waited for rather than read at once after the commit.
        AppFixture.waitFor(() -> sdi.getAdjustedSquareFootage() == 800);
        sdi.setAreatAbsolute();
        // Registered last, so nothing reported during setup reaches the list; the after-each hook
        // removes it so later tests are not fed.
        HEEDKernel.addKernelProgressListener(listener);
    }

    @AfterEach
    void removeListener() {
        HEEDKernel.removeKernelProgressListener(listener);
    }

    private void waitForTheCalculation() throws Exception {
        // Waiting for state 0 first ties the second wait to a run that has actually started.
        AppFixture.waitFor(() -> states.contains(0));
        AppFixture.waitFor(() -> !WaitPanel.isCalculatingInToolkit() && sdi.getCalcmode() == 0);
    }

    @Test
    void theFirstCalculationBuildsBaseCaseOneThenBaseCaseTwo() throws Exception {
        assertEquals(Solar5DataIntegrity.CALC_TITLE24B, sdi.getCalcmode());
        // New construction: base case 2 is built better than the code.
        sdi.setConstructiontype(1);
        AppFixture.clickMenu("Calculate");
        waitForTheCalculation();

        // Two kernel runs, each from its start to its finish.
        assertEquals(2, states.stream().filter(state -> state == 0).count());
        assertEquals(2, states.stream().filter(state -> state == -1).count());
        // Scheme 1 is base case 1 (Title 24), scheme 2 base case 2 (energy efficient), both calculated.
        assertEquals(1, sdi.value(0, "calculated"), 0);
        assertEquals(1, sdi.value(1, "calculated"), 0);
        assertEquals(Solar5DataIntegrity.CALC_TITLE24B, sdi.value(0, "resultCalcMode"), 0);
        assertEquals(Solar5DataIntegrity.CALC_ENERGYEFFICIENT, sdi.value(1, "resultCalcMode"), 0);
        assertTrue(sdi.value(1, "resultAnnualHeating") < sdi.value(0, "resultAnnualHeating"));
        assertEquals(Solar5DataIntegrity.CALC_TITLE24B, sdi.getStratfield(0, 1), 0);
        // Base case 2 has the house's size and its own initial floor plan of it.
        assertEquals(800, sdi.value(1, "areat"), 0);
        sdi.setIdnum0(1);
        assertEquals(800, sdi.getAdjustedSquareFootage(), 0);
        // Index 0 is set back so the last check, and the tests that follow, read the user's
        // scheme.
        sdi.setIdnum0(0);
        // The user's floor plan stays.
        assertEquals(800, sdi.getAdjustedSquareFootage(), 0);
    }

    @Test
    void anEditIsCalculatedAndTheScreenReturns() throws Exception {
        AppFixture.clickMenu("Calculate");
        waitForTheCalculation();
        // The user's scheme, which the screens make current again.
        final int scheme = 0;
        sdi.setIdnum0(scheme);
        final float heating = sdi.value(scheme, "resultAnnualHeating");
        // Clearing the list makes the count below cover only the run after the edit.
        states.clear();

        // A larger fltofl, as in CalculateTest, where it raises the annual heating.
        sdi.setFltofl(12);
        sdi.setCalcbasic();
        // The calc-and-return path runs the kernel and then moves on; the test expects the About
        // panel to be current afterwards.
        app.menuCalcAndReturn(206);
        waitForTheCalculation();
        AppFixture.waitFor(() -> app.getCurrentPanel() instanceof AboutPanel);

        // A single start state: the edit brings one kernel run, not the two of the first
        // calculation.
        assertEquals(1, states.stream().filter(state -> state == 0).count());
        assertEquals(1, sdi.value(scheme, "calculated"), 0);
        assertTrue(sdi.value(scheme, "resultAnnualHeating") > heating);
    }

    @Test
    void theWaitScreenShownAgainDuringARunLeavesTheWindowAnswering() throws Exception {
        // The extra listener blocks whichever thread reports the start state until released, for
        // at most 20 seconds, so a run is in progress while the Wait screen is built.
        final CountDownLatch release = new CountDownLatch(1);
        final KernelProgressListener holder = (source, state, scheme, month, day, hour) -> {
            if (state == 0) {
                try {
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException ex) {
                    // Restores the interrupt flag rather than swallowing it.
                    Thread.currentThread().interrupt();
                }
            }
        };
        HEEDKernel.addKernelProgressListener(holder);
        final JFrame frame = new JFrame();
        try {
            AppFixture.clickMenu("Calculate");
            AppFixture.waitFor(() -> states.contains(0)); // the run is held at its start
            // Packing makes the frame displayable, so the Wait screen is later added to a live
            // component tree.
            SwingUtilities.invokeAndWait(frame::pack);
            SwingUtilities.invokeLater(() -> frame.add(new WaitPanel(app, sdi)));
            final AtomicBoolean answered = new AtomicBoolean();
            // Queued after the addition, this flag is set only once the Event Dispatch Thread is
            // past building the Wait screen, so the wait proves the window still answers while the
            // run is held.
            SwingUtilities.invokeLater(() -> answered.set(true));
            AppFixture.waitFor(answered::get);
        } finally {
            // Released in finally, so the held run cannot hang past a failed wait.
            release.countDown();
            HEEDKernel.removeKernelProgressListener(holder);
        }
        // Both runs end: the held one, and the one the screen shown again starts after it.
        AppFixture.waitFor(() -> states.stream().filter(state -> state == -1).count() == 2);
        // A short pause before the last wait gives any further run started by the Wait screen time
        // to set the toolkit flag.
        Thread.sleep(500);
        AppFixture.waitFor(() -> !WaitPanel.isCalculatingInToolkit());
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    void withNothingToCalculateNoKernelRuns() throws Exception {
        sdi.setCalcnone();
        // About is opened first, so the floor planner that follows can only come from the
        // Calculate screen moving on.
        AppFixture.clickMenu("About");
        AppFixture.waitFor(() -> app.getCurrentPanel() instanceof AboutPanel);
        AppFixture.clickMenu("Calculate");
        // With nothing to calculate the screen goes on to 201, the floor planner.
        AppFixture.waitFor(() -> app.getCurrentPanel() instanceof FloorPlannerPanel);
        // The pause leaves time for any kernel state to arrive before the list is checked as
        // empty.
        Thread.sleep(500);
        assertTrue(states.isEmpty());
        assertEquals(0, sdi.value(0, "calculated"), 0);
    }
}
