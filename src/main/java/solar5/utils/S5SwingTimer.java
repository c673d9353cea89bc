package solar5.utils;

import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * A Swing timer that can be paused while its screen is hidden and resumed only if it was running.
 */
@SuppressWarnings("serial")
public class S5SwingTimer extends Timer {
    private boolean _wasRunning;

    public S5SwingTimer(final int delay, final ActionListener listener) {
        super(delay, listener);
    }

    /** Stops the timer and remembers whether it was running. */
    public void stopIfRunning() {
        _wasRunning = isRunning();
        if (_wasRunning) {
            stop();
        }
    }

    /** Starts the timer again if the last {@link #stopIfRunning()} found it running. */
    public void restartIfWasRunning() {
        if (_wasRunning) {
            _wasRunning = false;
            restart();
        }
    }
}
