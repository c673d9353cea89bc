package solar5.panels.Basic;

import java.awt.BorderLayout;

import solar5.Logger;
import solar5.Properties;
import solar5.Solar5App;
import solar5.panels.Basic.windowlayout.Panel;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.Solar5Panel;

/**
 * The window-layout screen (menu id 141): the catalog of the scheme's window kinds above the 3-D
 * house, onto which the kinds are dragged.
 */
@SuppressWarnings("serial")
public class WindowLayoutPanel extends Solar5Panel {
    static final String SCREEN_NAME = "WindowLayout";
    /** The screen that Next goes to: the roof. */
    private static final int NEXT_SCREEN = 142;

    /** A string of this screen (orientation names, button text). */
    public static String getPanelString(final String key) {
        return Properties.getScreenString(SCREEN_NAME, key);
    }

    private final Panel _panel;

    public WindowLayoutPanel(final Solar5App solar5App, final Solar5DataIntegrity sdi) {
        super(SCREEN_NAME, solar5App, sdi);
        _panel = new Panel(solar5App, sdi);
        getCenterPaneRef().add(_panel, BorderLayout.CENTER);
    }

    @Override
    public boolean next() {
        Logger.finer("WindowLayoutPanel next");
        menuClick(NEXT_SCREEN);
        return true;
    }

    @Override
    public void stopTimers() {
        _panel.stopTimers();
    }

    @Override
    public void restartTimers() {
        _panel.restartTimers();
    }
}
