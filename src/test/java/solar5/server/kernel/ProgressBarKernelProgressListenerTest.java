/*
 * Replays the callback sequence of a kernel run through a ProgressBarKernelProgressListener on the
 * event thread, then checks the bar's maximum and final value. run() always reports a start as
 * state 0 and a finish as -1. Every other state is reported only when its bit is in the mask, so
 * the mask decides which steps the bar is expected to count.
 */
package solar5.server.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ProgressBarKernelProgressListenerTest {

    /**
     * Each constant clears bits from the full 14-bit mask 0x3FFF. 448 is 0x40 | 0x80 | 0x100, the
     * hour steps and the day end. 992 also clears 0x20 and 0x200, so the month start is the only
     * state left inside the loop.
     */
    private static final int TWELVE_DAY = 0x3FFF ^ 448, ANNUAL = 0x3FFF ^ 992;

    /** Reports one callback per step of the states in the mask, as a run does, and returns the bar. */
    private static JProgressBar run(int mask, boolean twelveDay) throws Exception {
        final JProgressBar bar = new JProgressBar();
        final ProgressBarKernelProgressListener listener = new ProgressBarKernelProgressListener(mask, twelveDay, bar);
        // A twelve-day run is one month of 12 days, and an annual run is 12 months of 30 days.
        final int months = twelveDay ? 1 : 12, daysPerMonth = twelveDay ? 12 : 30;
        // invokeAndWait runs every callback on the event thread and returns only after the last
        // one, so the bar is complete when it is read.
        SwingUtilities.invokeAndWait(() -> {
            listener.kernelProgress(ProgressBarKernelProgressListenerTest.class, 0, 1, 0, 0, 0);
            for (int state : new int[] { 0x2, 0x4, 0x8 }) {
                report(listener, mask, state);
            }
            for (int month = 1; month <= months; month++) {
                report(listener, mask, 0x10);
                for (int day = 1; day <= daysPerMonth; day++) {
                    report(listener, mask, 0x20);
                    for (int hour = 1; hour <= 24; hour++) {
                        report(listener, mask, 0x40);
                        report(listener, mask, 0x80);
                    }
                    report(listener, mask, 0x100);
                }
                report(listener, mask, 0x200);
            }
            for (int state : new int[] { 0x400, 0x800, 0x1000 }) {
                report(listener, mask, state);
            }
            listener.kernelProgress(ProgressBarKernelProgressListenerTest.class, -1, 1, 0, 0, 0);
        });
        return bar;
    }

    private static void report(ProgressBarKernelProgressListener listener, int mask, int state) {
        if ((mask & state) != 0) {
            listener.kernelProgress(ProgressBarKernelProgressListenerTest.class, state, 1, 0, 0, 0);
        }
    }

    @Test
    void twelveDayRunCountsItsDaysAndEndsFull() throws Exception {
        // 8 single steps, the month's start and end, and 12 days.
        final JProgressBar bar = run(TWELVE_DAY, true);
        // The three states before the loop and the three after, plus start and finish, make the 8.
        // Adding the month start and end and 12 day starts gives 22.
        assertEquals(22, bar.getMaximum());
        assertEquals(22, bar.getValue());
        assertFalse(bar.isIndeterminate());
    }

    @Test
    void annualRunCountsItsMonthsAndEndsFull() throws Exception {
        // 8 single steps and 12 month starts.
        final JProgressBar bar = run(ANNUAL, false);
        // The 8 single steps plus 12 month starts give 20.
        assertEquals(20, bar.getMaximum());
        assertEquals(20, bar.getValue());
    }

    @Test
    void everyStateOfATwelveDayRunCountsEveryHourTwice() throws Exception {
        final JProgressBar bar = run(0x3FFF, true);
        // 12 days x 24 hours gives 288 each for hour start and hour end.
        assertEquals(8 + 1 + 12 + 288 + 288 + 12 + 1, bar.getMaximum());
        assertEquals(bar.getMaximum(), bar.getValue());
    }
}
