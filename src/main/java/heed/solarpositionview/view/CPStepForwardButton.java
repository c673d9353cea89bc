/*
 * Builds the forward step button by passing its superclass the next and faster image paths, each
 * as unpressed then pressed, a fixed "first" position, and the caller's two tooltip texts.
 */
package heed.solarpositionview.view;

@SuppressWarnings("serial")
class CPStepForwardButton extends CPStepButton {

    //
    //	Constants
    //
    static final String NEXT_IMAGE =
        "/solar5/resources/solarposition/next-small.png";

    static final String NEXT_PRESSED_IMAGE =
        "/solar5/resources/solarposition/next-pressed-small.png";

    static final String FASTER_IMAGE =
        "/solar5/resources/solarposition/faster-small.png";

    static final String FASTER_PRESSED_IMAGE =
        "/solar5/resources/solarposition/faster-pressed-small.png";

    //
    //	Constructors
    //

    CPStepForwardButton(
            final String pStandardToolTipText,
            final String pAlternateToolTipText) {

        // The standard image pair comes before the faster pair, in the same order as the standard
        // and alternate tooltips.
        super(NEXT_IMAGE, 
                NEXT_PRESSED_IMAGE,
                FASTER_IMAGE,
                FASTER_PRESSED_IMAGE,
                "first",
                pStandardToolTipText,
                pAlternateToolTipText);
    }
}
