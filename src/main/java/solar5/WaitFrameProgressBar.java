/*
 * Shows the progress text and advances the bar by one for each reported step, for calls made from
 * worker threads. Each call measures and logs the time since the previous step, then queues the
 * visible change on the event thread. Stopping counts as one more step and then queues a check
 * that the number of steps reported matches the bar's value.
 */
package solar5;

import java.awt.EventQueue;

import javax.swing.JProgressBar;

final
class WaitFrameProgressBar extends JProgressBar
{
    private final String _message;

    ////////////////////////////////////////////////
    public WaitFrameProgressBar(
            final String message,
            final int    maxValue)
    ////////////////////////////////////////////////
    {
        super(0, maxValue);
        count    = 0;
        _message = message;
    }

    ////////////////////////////////////////////////
    public final void addNotify()
    ////////////////////////////////////////////////
    {
        setString(_message);
        setStringPainted(true);
        super.addNotify();
        // Timing starts when the bar gets a peer, so the first step's duration is measured from
        // display.
        time = -System.currentTimeMillis();
    }

    ////////////////////////////////////////////////
    public final void setString(String s)
    ////////////////////////////////////////////////
    {
        super.setString(s);
    }

    ////////////////////////////////////////////////
    public final void setValue(int i)
    ////////////////////////////////////////////////
    {
        super.setValue(i);
    }

    ////////////////////////////////////////////////
    public final void setIndeterminate(boolean newValue)
    ////////////////////////////////////////////////
    {
        super.setIndeterminate(newValue);
    }

    /**
     * Volatile because they are written by the calling thread and read inside runnables on the
     * event thread.
     */
    private volatile long   time;
    private volatile String previousProgressID;
    private volatile int    count;

    ///////////////////////////////////////////////////////////
    public void showProgress(final String progressID)
    ///////////////////////////////////////////////////////////
    {
        if (EventQueue.isDispatchThread()) {
            Logger.err.println(
                "Error: WaitFrameProgressBar.showProgress called from EventDispatchThread!");
        }

        // time holds the negated previous timestamp, so this sum is the milliseconds since the
        // last step or since addNotify.
        time += System.currentTimeMillis();
        ++count;

        heed.logging.Logger.finer(
           "value: {0}, count: {1} ({2} to {3}) completed in {4} milliseconds.",
           getValue(), count, previousProgressID, progressID, time);

        previousProgressID = progressID;
        time = -System.currentTimeMillis();

        // The value only advances on the event thread; once it reaches the maximum, further steps
        // switch the bar to indeterminate, e.g. with maximum 94 and value 94 the next step gives
        // 95 > 94.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                heed.logging.Logger.entering("<progressID: {0}>", progressID);
                WaitFrameProgressBar.this.setString(progressID);
                int nextValue = WaitFrameProgressBar.this.getValue() + 1;
                if (nextValue <= WaitFrameProgressBar.this.getMaximum()) {
                    WaitFrameProgressBar.this.setValue(nextValue);
                } else {
                    WaitFrameProgressBar.this.setIndeterminate(true);
                }
            } });
    }

    ///////////////////////////////////////////////////////////
    public void stopProgress(final String progress)
    ///////////////////////////////////////////////////////////
    {
        heed.logging.Logger.entering(progress);

        if (EventQueue.isDispatchThread()) {
            Logger.err.println(
                "Error: WaitFrameProgressBar.stopProgress called from EventDispatchThread!");
        }

        showProgress(progress);

        // Queued after the runnable from showProgress above, so getValue already includes the
        // final step; a mismatch is logged at info, e.g. count 96 against value 94 after steps ran
        // past the maximum.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                if (count != WaitFrameProgressBar.this.getValue()) {
                    heed.logging.Logger.info("Count is {0} but should be {1}",
                        count, WaitFrameProgressBar.this.getMaximum());
                }

                heed.logging.Logger.finer(
                    "Progress has been stopped after {0} steps. The final value was expected to be {1}.",
                    count, WaitFrameProgressBar.this.getMaximum());
            } });

        heed.logging.Logger.exiting();
    }
}
