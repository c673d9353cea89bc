package solar5.server.kernel;

import heed.kernel.HEEDKernel;
import heed.kernel.KernelProgressListener;
import heed.logging.Logger;

import java.awt.EventQueue;

import javax.swing.JProgressBar;

/**
 *
 * A kernel progress listener that manages the range and level of a progress bar.
 *
 * @see HEEDKernel
 *
 */
class ProgressBarKernelProgressListener implements KernelProgressListener {
    /**
     *
     * The progress bar whose range and level this listener manages.
     *
     */
    private final JProgressBar _progressBar;

    /**
     *
     * The number of interesting callback progress steps that are not reported by the kernel.
     * These are added to the progress level at once when the run has finished.
     * <p>
     * [_interestingNonreportingCallbackProgressStepsCount]
     * = [_interestingCallbackProgressStepsCount]
     * - [_interestingReportingCallbackProgressStepsCount]
     *
     */
    private final int _interestingNonreportingCallbackProgressStepsCount;

    /**
     *
     * The current progress bar value, or level.
     *
     */
    private int _progressStep;

    /**
     *
     * Returns the number of progress steps in the specified progress states mask.
     *
     * @param progressStates A mask of progress states.
     * @param twelveDay      True for 12-Day calculations, false for annual.
     *
     */
    private int countProgressSteps(int progressStates, boolean twelveDay) {
        // An annual run counts 12 months, 365 days and 8760 hours (365 × 24). A 12-Day run counts
        // one month, 12 days and 288 hours (12 × 24).
        int months = twelveDay ? 1 : 12;
        int days = twelveDay ? 12 : 365;
        int hours = twelveDay ? 288 : 8760;

        int result = 0;

        // Single step states.
        if ((progressStates & 0x1) != 0) result++;
        if ((progressStates & 0x2) != 0) result++;
        if ((progressStates & 0x4) != 0) result++;
        if ((progressStates & 0x8) != 0) result++;

        // States reported once per month, day or hour.
        if ((progressStates & 0x10) != 0) result += months;
        if ((progressStates & 0x20) != 0) result += days;
        if ((progressStates & 0x40) != 0) result += hours;
        if ((progressStates & 0x80) != 0) result += hours;
        if ((progressStates & 0x100) != 0) result += days;
        if ((progressStates & 0x200) != 0) result += months;

        // Single step states.
        if ((progressStates & 0x400) != 0) result++;
        if ((progressStates & 0x800) != 0) result++;
        if ((progressStates & 0x1000) != 0) result++;
        if ((progressStates & 0x2000) != 0) result++;

        return result;
    }

    /**
     *
     * Returns this listener as a String.
     *
     * @return This listener as a String.
     *
     */
    @Override
    public String toString() {
        return super.toString()
            + "["
            + "progressBar=" + _progressBar
            + ",interestingNonreportingCallbackProgressStepsCount=" + _interestingNonreportingCallbackProgressStepsCount
            + ",progressStep=" + _progressStep
            + "]";
    }

    /**
     *
     * Creates a new ProgressBarKernelProgressListener listening for the specified progress states
     * for an annual or 12-Day calculation that will manage the specified JProgressBar.
     *
     * @param interestingProgressStates     The progress states mask specifying the progress steps reported on by this listener.
     * @param twelveDay                     True for 12-Day calculations, false for annual.
     * @param progressBar                   The progress bar this listener manages.
     *
     */
    ProgressBarKernelProgressListener(final int interestingProgressStates, final boolean twelveDay, final JProgressBar progressBar) {
        Logger.entering("interestingProgressStates: 0x{0}, twelveDay: {1}, progressBar: {2}", Integer.toHexString(interestingProgressStates), twelveDay, progressBar);

        // The bar's maximum covers every interesting step, including the callback steps the kernel
        // never reports one by one.
        int interestingProgressStepsCount = countProgressSteps(interestingProgressStates, twelveDay);

        // Only the callback progress states.
        int interestingCallbackProgressStates = interestingProgressStates & 0x7f8;
        int interestingReportingCallbackProgressStates = HEEDKernel.getReportingCallbackProgressStates() & interestingCallbackProgressStates;
        int interestingCallbackProgressStepsCount = countProgressSteps(interestingCallbackProgressStates, twelveDay);
        int interestingReportingCallbackProgressStepsCount = countProgressSteps(interestingReportingCallbackProgressStates, twelveDay);

        // For example, an annual run interested in 0x40 | 0x80, where the kernel reports only
        // 0x40, gives 17520 - 8760 = 8760 steps to add at 0x800.
        _interestingNonreportingCallbackProgressStepsCount = interestingCallbackProgressStepsCount - interestingReportingCallbackProgressStepsCount;

        _progressBar = progressBar;
        _progressBar.setMinimum(0);
        _progressBar.setMaximum(interestingProgressStepsCount);

        Logger.finer("this: " + toString());

    }

    /**
     *
     * Receives notification of the progress states reported by the kernel.
     *
     * @param source        The source.
     * @param state         The progress state.
     * @param scheme        The current scheme.
     * @param month         The current month or 0.
     * @param day           The current day or 0.
     * @param hour          The current hour or 0.
     *
     */
    @Override
    public void kernelProgress(final Object source, final int state, final int scheme, final int month, final int day, final int hour) {
        // Null means the bar's indeterminate mode is left as it is.
        Boolean indeterminate = null;

        // Every callback advances exactly one step, whatever its state, so the level tracks the
        // maximum only if the kernel calls back once per counted step.
        _progressStep++;

        if (state == 0) {
            Logger.finer("<Will Start>");
            indeterminate = Boolean.FALSE;
        }

        if ((state & 0x4) != 0) {
            // While unreported steps are pending, the bar cannot follow them, so it switches to
            // indeterminate.
            indeterminate = (_interestingNonreportingCallbackProgressStepsCount != 0) ? Boolean.TRUE : Boolean.FALSE;
        }

        if ((state & 0x800) != 0) {
            indeterminate = Boolean.FALSE;
            // The unreported steps are added in one jump here, so the level ends at the same total
            // as the maximum set in the constructor.
            _progressStep += _interestingNonreportingCallbackProgressStepsCount;
        }

        if (state == -1) {
            Logger.finer("<Did Finish>");
        }

        // Swing components may only be touched on the event dispatch thread. From any other thread
        // the update is queued instead.
        if (EventQueue.isDispatchThread()) {
            if (indeterminate != null) _progressBar.setIndeterminate(indeterminate == Boolean.TRUE);
            _progressBar.setValue(_progressStep);
        } else {
            // The values are copied so the queued update shows this callback's step, not a later
            // increment.
            final Boolean finalIndeterminate = indeterminate;
            final int step = _progressStep;
            EventQueue.invokeLater(new Runnable() {
                @Override
                public final void run() {
                    if (finalIndeterminate != null) _progressBar.setIndeterminate(finalIndeterminate == Boolean.TRUE);
                    _progressBar.setValue(step);
                }
            });
        }

        Logger.finer("state={0},scheme={1},month={2},day={3},hour={4},source={5},progressStep={6},indeterminate={7}",
            String.format("%#04x", state), scheme, month, day, hour, source, _progressStep, indeterminate
        );

    }
}
