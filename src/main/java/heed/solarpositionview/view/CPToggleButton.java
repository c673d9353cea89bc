/*
 * Makes a toggle button that is styled only when added to a displayable hierarchy; addNotify turns
 * off focus and sets the Mac segmented properties for its stored position plus a margin, or a PC
 * margin otherwise.
 */
package heed.solarpositionview.view;

import javax.swing.JToggleButton;

import solar5.Solar5App;

@SuppressWarnings("serial")
class CPToggleButton
   extends
      JToggleButton
   implements
      CPSegmentedButton {

    //
    //  Constants
    //
    //  The size delta.
    private static final float PC_SIZE_DELTA = -2.0f;
    
    //
    //  Instance attributes
    //
    private final String _position;

    //
    //  Constructors
    //
    //
    CPToggleButton(
            final String pText, 
            final String pPosition) {
        
        super(pText);
        _position = pPosition;
    }
    CPToggleButton(final String pText) {
        
        this(pText, "middle");
    }
    
    //  Overrides superclass.
    public void addNotify() {
        
        setFocusable(false);
        
        if (Solar5App.MAC_OS_X_LAF) {
            
            CPClientPropertiesUtils.putSmallSegmentedProperties(this, _position);
            setMargin(MAC_TEXT_BUTTON_MARGIN);
            
        } else {
            
            setMargin(PC_BUTTON_MARGIN);
        }
        // The styling runs before the superclass call, so it is in place when the component
        // becomes displayable.
        super.addNotify();
    }
}
