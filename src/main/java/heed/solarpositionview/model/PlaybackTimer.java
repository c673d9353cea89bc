package heed.solarpositionview.model;

import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Swing timer that fires its listener at a rate in frames per second.
 */
@SuppressWarnings("serial")
class PlaybackTimer extends Timer {

    private static final float DEFAULT_FPS = 2.0f;
    private static final float MIN_FPS = 0.25f;
    private static final float MAX_FPS = 32.0f;

    private float fps;

    private static int delayForFPS(final float fps) {
        return Math.round(1000.0f / fps);
    }

    PlaybackTimer(final ActionListener listener) {
        super(delayForFPS(DEFAULT_FPS), listener);
        fps = DEFAULT_FPS;
        setCoalesce(true);
    }

    float getFPS() { return fps; }

    /**
     * The rate is kept within MIN_FPS..MAX_FPS, so doubling or halving stops at the bounds.
     */
    void setFPS(final float value) {
        fps = Math.max(MIN_FPS, Math.min(MAX_FPS, value));
        final int delay = delayForFPS(fps);
        setDelay(delay);
        setInitialDelay(delay);
    }
}
