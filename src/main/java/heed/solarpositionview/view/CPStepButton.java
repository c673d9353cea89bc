/*
 * Base for the step buttons: forwards standard and alternate image paths and tool tips to
 * StepButton, and applies platform styling when the button is added to a container.
 */
package heed.solarpositionview.view;

import heed.solarpositionview.util.StepButton;

import solar5.Solar5App;

class CPStepButton
    extends StepButton
    implements CPSegmentedButton {

    static final String RESOURCE_ROOT = "/solar5/resources/solarposition";
    static final String PNG_EXT = ".png";

    CPStepButton(String standardImage,
                 String standardPressedImage,
                 String alternateImage,
                 String alternatePressedImage,
                 String position,
                 String standardToolTipText,
                 String alternateToolTipText) {
        super(standardImage, standardPressedImage,
              alternateImage, alternatePressedImage,
              standardToolTipText, alternateToolTipText);
    }

    /**
     * Unfocusable so keyboard focus stays on the options panel; on Mac OS X it gets bevel, small
     * size and the icon margin, elsewhere the PC margin, all before super.addNotify.
     */
    public void addNotify() {
        setFocusable(false);
        if (Solar5App.MAC_OS_X_LAF) {
            CPClientPropertiesUtils.putButtonTypeProperty(this, CPClientPropertiesUtils.BEVEL);
            CPClientPropertiesUtils.putSmallSizeProperty(this);
            setMargin(MAC_ICON_BUTTON_MARGIN);
        } else
            setMargin(PC_BUTTON_MARGIN);
        super.addNotify();
    }
}
