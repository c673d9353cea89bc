/*
 * Loading dialog whose title, icon and message come from Properties, with a macOS bundle icon used
 * when one is found. start centers the dialog only if stop has not already run. stop may be called
 * from any thread and always disposes on the event dispatch thread.
 */
package solar5;

import java.awt.EventQueue;

import javax.swing.ImageIcon;

import solar5.utils.S5ProgressDialog;

/**
 * Progress dialog shown while the application is loading.
 */
public class FirstLightFrame extends S5ProgressDialog {
    /* app constants */

    private static final String DIALOG_ICON = "DialogIcon";
    private static final String FIRST_LIGHT = "FirstLight";
    private static final String LOADING = "loading";

    private static String title() {
        return Properties.getScreenTitle(FIRST_LIGHT);
    }

    private static ImageIcon icon() {
        final ImageIcon macImageIcon = Properties.getMacOSXBundleResourcesImageIcon(DIALOG_ICON);
        return (macImageIcon != null) ? macImageIcon : Properties.getScreenImage(DIALOG_ICON);
    }

    private static String message() {
        return Properties.getScreenString(FIRST_LIGHT, LOADING);
    }

    /**
     * Volatile because stop may set it on one thread while start reads it on another.
     */
    private volatile boolean stopped;

    public FirstLightFrame() {
        super(title(), icon(), message());
    }

    public final void start() {
        if (!this.stopped) {
            Solar5App.centerOnScreen(this, true);
        }
    }

    public final void stop() {
        this.stopped = true;
        // Disposes directly on the event dispatch thread, and otherwise queues the dispose so the
        // caller does not block.
        if (EventQueue.isDispatchThread()) {
            dispose();
        } else {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    FirstLightFrame.this.dispose();
                }
            });
        }
    }
}
