/*
 * Builds the content of the wait dialog: a loading image in the center and a bordered progress bar
 * in the south. A SwingWorker fetches the image off the event thread, trying a macOS bundle
 * resource first and otherwise the inherited screen image; when it arrives, the label is added and
 * the enclosing window is re-centered. Progress calls are forwarded to the bar only while the
 * panel is on screen, and stopping passes the localized loaded text as the final step.
 */
package solar5;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.border.Border;

import heed.logging.Logger;
import solar5.panels.utils.PropertiedPanel;

final
class WaitFramePanel extends PropertiedPanel
{
    private static final String PANEL_NAME   = "WaitFrame";

    private static final String KEY_LOADING  = "loading";

    /**
     * Empty border of 12 pixels above and below the progress bar and 32 pixels to its left and
     * right.
     */
    private static final int BORDER_V = 12;
    private static final int BORDER_H = 32;

    private final WaitFrameProgressBar waitFrameProgressBar;
    private final JPanel               waitFrameProgressBarPanel;

    //////////////////////////////////////////////////
    WaitFramePanel(final int maxProgressValue)
    //////////////////////////////////////////////////
    {
        super(new BorderLayout(), PANEL_NAME);
        Logger.entering("<post-super>");

        // Runs in the background so the constructor does not wait for the image to load.
        final SwingWorker<ImageIcon,Object> swingWorker =
            new SwingWorker<ImageIcon,Object>()
        {
            public final ImageIcon doInBackground()
            {
                Logger.entering();
                final ImageIcon imageIcon;

                imageIcon =
                    WaitFrame.MAC_OS
                        ? Properties.getMacOSXBundleResourcesImageIcon(KEY_LOADING)
                        : null;

                // Falls back to the inherited screen image when not on macOS or when no bundle
                // image is found.
                final ImageIcon ret
                    = imageIcon != null
                        ? imageIcon
                        : getScreenImage();

                Logger.exiting(ret);
                return ret;
            }

            // Runs on the event thread; the single-argument add places the label in the
            // BorderLayout center, and the window is re-centered once the image is in place.
            protected final void done()
            {
                Logger.entering();
                try {
                    final ImageIcon imageIcon = get();
                    add(new JLabel(imageIcon));
                    final Container topLevelAncestor = getTopLevelAncestor();
                    if (topLevelAncestor instanceof Window) {
                        Solar5App
                            .centerOnScreen((Window) topLevelAncestor, true);
                    }
                } catch (final InterruptedException ie) {
                    Logger.warning(ie);
                    // Restore the interrupted status.
                    Thread.currentThread().interrupt();
                }
                catch (final ExecutionException ee) {
                    // A failure in doInBackground ends here, leaving the panel without an image.
                    Logger.severe(ee);
                }
                Logger.exiting();
            } };

        swingWorker.execute();

        final String loadingMessage = getScreenString(KEY_LOADING);

        waitFrameProgressBar =
            new WaitFrameProgressBar(
                    loadingMessage, maxProgressValue);

        waitFrameProgressBarPanel =
            new JPanel(new BorderLayout());

        waitFrameProgressBarPanel.add(waitFrameProgressBar);

        final Border border = BorderFactory.createEmptyBorder(
                BORDER_V, BORDER_H, BORDER_V, BORDER_H);
        waitFrameProgressBarPanel.setBorder(border);

        Logger.exiting();
    }

    /////////////////////
    public void addNotify()
    /////////////////////
    {
        Logger.entering();
        // The bar panel joins the south region only when the panel gets a peer, so it is present
        // whenever the dialog is displayed.
        add(waitFrameProgressBarPanel, BorderLayout.SOUTH);
        super.addNotify();
        Logger.exiting();
    }

    ////////////////////////////
    public void removeNotify()
    ////////////////////////////
    {
        Logger.entering();
        super.removeNotify();
        Logger.exiting();
    }

    //////////////////////////////////////////////////
    public final void add(Component component, Object constraints)
    //////////////////////////////////////////////////
    {
        super.add(component, constraints);
    }

    //////////////////////////////////////////////////
    void showProgress(final String progressID)
    //////////////////////////////////////////////////
    {
        // Steps reported before the panel is on screen are logged and dropped, so they never
        // advance the bar.
        if (isShowing()) {
            waitFrameProgressBar.showProgress(progressID);
        } else {
            Logger.finer("Not showing: {0}", progressID);
        }
    }

    private static final String KEY_LOADED = "loaded";

    ////////////////////
    void stopProgress()
    ////////////////////
    {
        final String loadedMessage = getScreenString(KEY_LOADED);
        waitFrameProgressBar.stopProgress(loadedMessage);
    }
}
