/*
 * Adds a fixed integer tag to a highlightable toggle button, and the two-argument constructor
 * defaults the segment position to "middle".
 */
package heed.solarpositionview.view;

@SuppressWarnings("serial")
class CPTaggedHighlightableToggleButton extends CPHighlightableToggleButton {
    
    //
    //  Instance attributes
    //
    /** The tag value. */
    private final int tag;
    
    //
    //  Accessors
    //
    //
    /** Gets the button's tag value.
        @return Some integer. */
    @SuppressWarnings("unused")
    final int getTag() {

        return tag;
    } 
    
    //
    //  Constructors
    //
    //
    CPTaggedHighlightableToggleButton(
            final String pText,
            final int pTag,
            final String pPosition) {
        
        super(pText, pPosition);
        
        // The tag is set once here and never changes, and getTag is its only reader.
        tag = pTag;
    }    

    CPTaggedHighlightableToggleButton(
            final String pText,
            final int pTag) {
        
        this(pText, pTag, "middle");
    }
}
