/*
 * Icon toggle button for play and pause that hands four image paths and two tool tips to
 * PlayToggleButton and styles itself when added to a container.
 */
package heed.solarpositionview.view;

import heed.solarpositionview.util.PlayToggleButton;

import solar5.Solar5App;

class CPPlayButton
    extends PlayToggleButton
    implements CPSegmentedButton {

    static final String RESOURCE_ROOT = "/solar5/resources/solarposition";
    static final String PNG_EXT = ".png";

    /**
     * Paths join the root, a name, optional "-pressed", "-small" and the extension, e.g.
     * /solar5/resources/solarposition/play-pressed-small.png.
     */
    static final String PLAY_IMAGE =
        RESOURCE_ROOT + "/play"+ "-small" + PNG_EXT;
    static final String PLAY_PRESSED_IMAGE =
        RESOURCE_ROOT + "/play" + "-pressed" + "-small" + PNG_EXT;
    static final String PAUSE_IMAGE =
        RESOURCE_ROOT + "/pause"+ "-small" + PNG_EXT;
    static final String PAUSE_PRESSED_IMAGE =
        RESOURCE_ROOT + "/pause" + "-pressed" + "-small" + PNG_EXT;

    CPPlayButton(String playToolTipText, String pauseToolTipText) {
        super
            (PLAY_IMAGE, PLAY_PRESSED_IMAGE, 
             PAUSE_IMAGE, PAUSE_PRESSED_IMAGE,
             playToolTipText, pauseToolTipText);
    }

    /**
     * Unfocusable so clicks leave focus on the options panel; margin and Mac bevel style are set
     * before super.addNotify.
     */
    public void addNotify() {
        setFocusable(false);
        if (Solar5App.MAC_OS_X_LAF) {
            CPClientPropertiesUtils.putButtonTypeProperty(this, CPClientPropertiesUtils.BEVEL);
            CPClientPropertiesUtils.putSmallSizeProperty(this);
            setMargin(MAC_PLAY_ICON_BUTTON_MARGIN);
        } else
            setMargin(PC_BUTTON_MARGIN);
        super.addNotify();
    }
}
