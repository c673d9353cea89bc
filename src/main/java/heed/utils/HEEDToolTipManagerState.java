package heed.utils;

import javax.swing.ToolTipManager;

/**
 * Keeps the shared ToolTipManager's settings while a component makes its tooltip stay up, and puts
 * them back afterwards.
 */
public final class HEEDToolTipManagerState {
    private boolean _saved;
    private int _initialDelay;
    private int _dismissDelay;
    private int _reshowDelay;
    private boolean _lightWeightPopupEnabled;

    public HEEDToolTipManagerState() {
    }

    /**
     * Saves the current settings (once, until {@link #reset()}) and keeps tooltips up until the
     * mouse leaves.
     */
    public void makePersistent() {
        final ToolTipManager manager = ToolTipManager.sharedInstance();
        if (!_saved) {
            _initialDelay = manager.getInitialDelay();
            _dismissDelay = manager.getDismissDelay();
            _reshowDelay = manager.getReshowDelay();
            _lightWeightPopupEnabled = manager.isLightWeightPopupEnabled();
            _saved = true;
        }
        manager.setDismissDelay(Integer.MAX_VALUE);
    }

    /** Puts back the settings saved by {@link #makePersistent()}; does nothing if none are saved. */
    public void reset() {
        if (_saved) {
            final ToolTipManager manager = ToolTipManager.sharedInstance();
            manager.setInitialDelay(_initialDelay);
            manager.setDismissDelay(_dismissDelay);
            manager.setReshowDelay(_reshowDelay);
            manager.setLightWeightPopupEnabled(_lightWeightPopupEnabled);
            _saved = false;
        }
    }
}
