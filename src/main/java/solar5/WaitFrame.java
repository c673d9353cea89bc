/*
 * Shows a small non-resizable dialog holding a progress panel while work runs elsewhere; callers
 * report steps through showProgress and finish with a single stopProgress. Both methods are
 * synchronized on the dialog and share the stopped flag, so no step reaches the panel once
 * stopping has begun. Stopping also logs the elapsed time and queues the dialog's disposal on the
 * event thread, behind any progress updates the panel has already queued.
 */
package solar5;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;

import heed.logging.Logger;

public final
class WaitFrame extends JDialog
    implements Solar5App.OperatingSystemQueryable
{
    private final WindowListener windowListener;

    private       long           time;

    private final WaitFramePanel waitFramePanel;

    ///////////////////////
    public WaitFrame()
    ///////////////////////
    {
        // Stores the negated start time so that adding the stop time later yields the elapsed
        // milliseconds; e.g. start 1000 and stop 1750 give -1000 + 1750 = 750.
        time = -System.currentTimeMillis();

        getContentPane().add(waitFramePanel = new WaitFramePanel(MAX));

        if (MAC_OS) { setUndecorated(true); }

        setResizable(false);

        // Registered in addNotify and removed in removeNotify, so it is attached only while the
        // dialog has a native peer.
        windowListener = new WindowAdapter() {
            public final void windowOpened(WindowEvent we) {
                Logger.entering(we);
            } };
    }

    // this should not be called from clients. use stopProgress()
    ///////////////////
    public final void dispose()
    ///////////////////
    {
        Logger.entering();
        Logger.printStackTrace("Who called?");
        super.dispose();
        Logger.exiting();
    }

    //////////////////////////////////////
    public final Container getContentPane()
    //////////////////////////////////////
    {
        return super.getContentPane();
    }

    //////////////////////////////////////
    public final void setUndecorated(boolean undecorated)
    //////////////////////////////////////
    {
        super.setUndecorated(undecorated);
    }

    //////////////////////////////////////
    public final void setResizable(boolean resizable)
    //////////////////////////////////////
    {
        super.setResizable(resizable);
    }

    /**
     * Maximum value of the progress bar; steps reported past it turn the bar indeterminate.
     */
    private static final int MAX = 94;

    ////////////////////////////////////////////////
    public synchronized void showProgress(String progressID)
    ////////////////////////////////////////////////
    {
        if (!stopped) {
            waitFramePanel.showProgress(progressID);
        }
    }

    private boolean stopped;

    ////////////////////////////////////////////////
    public synchronized void stopProgress()
    ////////////////////////////////////////////////
    {
        // We only can stop once. Subsequent requests are ignored.
        if (!stopped) {
            stopped = true;
            waitFramePanel.stopProgress();

            // Completes the elapsed-time sum begun in the constructor.
            time += System.currentTimeMillis();
            Logger.finer("Progress stopped after " + time + " milliseconds.");
            // Disposal goes through the event queue, so it runs after the bar updates that the
            // panel queued just above.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    WaitFrame.this.dispose();
                }});
        }
    }

    //////////////////////
    public void addNotify()
    //////////////////////
    {
        Logger.entering();
        addWindowListener(windowListener);
        super.addNotify();
        Logger.exiting();
    }

    /////////////////////////
    public void removeNotify()
    /////////////////////////
    {
        Logger.entering();
        removeWindowListener(windowListener);
        super.removeNotify();
        Logger.exiting();
    }
}
