/*
 * Step button whose standard icons are the previous images and whose alternate icons are the
 * slower images, marked as the "last" segment.
 */
package heed.solarpositionview.view;

class CPStepBackwardButton extends CPStepButton {

    /**
     * Built on the root and extension inherited from CPStepButton, e.g.
     * /solar5/resources/solarposition/slower-pressed-small.png.
     */
    static final String PREVIOUS_IMAGE =
        RESOURCE_ROOT + "/previous" + "-small" + PNG_EXT;
    static final String PREVIOUS_PRESSED_IMAGE =
        RESOURCE_ROOT + "/previous" + "-pressed" + "-small" + PNG_EXT;
    static final String SLOWER_IMAGE =
        RESOURCE_ROOT + "/slower" + "-small" + PNG_EXT;
    static final String SLOWER_PRESSED_IMAGE =
        RESOURCE_ROOT + "/slower" + "-pressed" + "-small" + PNG_EXT;

    CPStepBackwardButton(String standardToolTipText,
			 String alternateToolTipText) {
        super(PREVIOUS_IMAGE, PREVIOUS_PRESSED_IMAGE,
              SLOWER_IMAGE, SLOWER_PRESSED_IMAGE,
              "last",
              standardToolTipText, alternateToolTipText);
    }
}
