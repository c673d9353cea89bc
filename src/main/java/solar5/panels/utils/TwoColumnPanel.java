/*
 * Builds an abstract form panel whose rows come from a named screen's text lines and input-field
 * properties. Each row is either an input field with a label and an optional trailing label, or a
 * blank line with an optional label. Construction creates a CenterPanel, whose superclass call
 * runs createComponents on the enclosing panel, so the row count is set before setForm installs
 * the form. Rows are then addressed by index through methods that forward to that form. Input is
 * checked by the subclass's validateInput from a focus verifier and an action listener, and
 * canClose records its outcome in closing, which switches that checking off once closing is
 * allowed.
 */
package solar5.panels.utils;

import heed.logging.Logger;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import solar5.Properties;
import solar5.Solar5App;
import solar5.panels.utils.forms.OldStyleForm;
import solar5.panels.utils.forms.OldStyleFormPanel;

public abstract class TwoColumnPanel
    extends OldStyleFormPanel
{
    /**
     * Number of screen lines, blank ones included. It is set once while the components are built
     * and bounds the all-item loops.
     */
    private int __rowCount = 0 ;
    private void setRowCount( int rowCount ) {
        __rowCount = rowCount ;
    }
    protected int getRowCount() {
        return __rowCount ;
    }
    protected static GridBagConstraints gbc = new GridBagConstraints() ;

    /**
     * Form built from the named screen's lines. As an inner class it writes the enclosing panel's
     * isEditable field and calls its disableAllItems.
     */
    public class CenterPanel
        extends TwoColumnForm
    {
        /**
         * createComponents runs inside the super call, before this form exists, so it can use only
         * the enclosing panel's state.
         */
        public CenterPanel( String screen, Solar5DataIntegrity sdi, boolean readOnly ) {
            super(
                createComponents(
                    Properties.getScreenLines( screen ),
                    Properties.getScreenInputFieldProperties( screen ),
                    sdi,
                    readOnly
                    )
                ) ;
        }

        /**
         * Runs when the form becomes displayable, and only here is isEditable settled from the
         * data-integrity scheme. On a read-only scheme every row is frozen at this point.
         */
        public void addNotify() {
            super.addNotify() ;
            if( getSDIRef().isReadOnlyScheme() ) {
                isEditable = false ;
                disableAllItems() ;
            }
            else {
                isEditable = true ;
            }
        }
    }

    protected CenterPanel centerPanel ;
    private TwoColumnForm getTwoColumnFormRef() {
        return (TwoColumnForm)( getFormRef() ) ;
    }

    /**
     * Stays false until addNotify runs, and gates enableItem.
     */
    private boolean isEditable ;

    /**
     * Limit passed to split, so a line is cut at its first tab only: "A\tB\tC" gives "A" and
     * "B\tC".
     */
    private static final int MAXIMUM_SPLITS = 2 ;

    public void setFormatPattern( int row, String formatPattern ) {
        getTwoColumnFormRef().setLineInputFormatPattern( row, formatPattern ) ;
    }

    private Solar5InputField createInputField(
        Solar5TableColumnHeader tableColumnHeader,
        InputFieldProperties ifp,
        int line,
        Solar5DataIntegrity sdi )
    {
        final Solar5InputField inputField = new Solar5InputField( tableColumnHeader, ifp, line, 0 ) ;
        // verify always passes, so the real check is shouldYieldFocus. It keeps focus in the field
        // while validateInput rejects the text, unless the panel is closing.
        inputField.setInputVerifier(
            new InputVerifier() {
                public final boolean verify( JComponent component ) {
                    return true ;
                }
                public final boolean shouldYieldFocus( JComponent component ) {
                    Logger.logEntering( this, "shouldYieldFocus", "line: {0}, text: {1}, closing: {2}", new Object[] { line, inputField.getText(), closing } ) ;
                    boolean result = closing || TwoColumnPanel.this.validateInput( line, inputField ) ;
                    Logger.logExiting( this, "shouldYieldFocus",  result ) ;
                    return result ;
                }
            }
            ) ;
        // An action event on the field, such as Enter, also validates. The returned result is not
        // used here, so holding focus is left to the verifier.
        inputField.addActionListener( new ActionListener() {
            public final void actionPerformed( ActionEvent e ) {
                Logger.logEntering( this, "actionPerformed", "line: {0}, text: {1}, closing: {2}", new Object[] { line, inputField.getText(), closing } ) ;
                if( ! closing ) {
                    TwoColumnPanel.this.validateInput( line, inputField ) ;
                }
            }
        }) ;
        return inputField ;
    }

    /**
     * Returns one component row per screen line. A line whose text before the first tab is blank
     * becomes a blank line, plus a TCPLabel when text follows the tab. Any other line becomes
     * input field, ParameterizedLabel and optional TCPLabel, so its array is one longer than the
     * split: "Output\tkWh" gives three components and "Output" gives two.
     */
    private Component[][] createComponents(
        String[] strings,
        InputFieldProperties[] ifp,
        Solar5DataIntegrity sdi,
        boolean readOnly
        )
    {
        final Solar5TableColumnHeader tableColumnHeader = new Solar5TableColumnHeader() ;
        final int parmCount = strings.length ;
        // Set before any row is built, so the count includes blank lines and equals the array
        // length.
        setRowCount( parmCount ) ;
        final Component[][] parmC = new Component[parmCount][] ;
        for (int line = 0; line < parmCount; line++) {
            final String[] splitText = strings[line].split("\t", MAXIMUM_SPLITS ) ;
            if( isBlank( splitText[0] ) ) {
                parmC[line] = new Component[splitText.length] ;
                parmC[line][0] = OldStyleForm.createBlankLine() ;
                if( splitText.length > 1 ) {
                    parmC[line][1] = new TCPLabel(splitText[1]) ;
                }
            }
            else {
                InputFieldProperties lineIFP = ifp.length > line ? ifp[line] : ifp[0] ;
                parmC[line] = new Component[splitText.length + 1] ;
                parmC[line][0] = createInputField( tableColumnHeader, lineIFP, line, sdi ) ;

                // Read-only rows only drop the field border at this step.
                if( readOnly ) {
                    ((JComponent)parmC[line][0]).setBorder( null ) ;
                }

                parmC[line][1] = new ParameterizedLabel(splitText[0]) ;
                if( splitText.length > 1 ) {
                    parmC[line][2] = new TCPLabel(splitText[1]) ;
                }
            }
        }
        return parmC ;
    }

    public TwoColumnPanel(
        String screen,
        Solar5App mw,
        Solar5DataIntegrity sdi
        )
    {
        this(screen,mw,sdi,false) ;
    }

    private int inputCheckCount = 0 ;
    public TwoColumnPanel(
        String screenName,
        Solar5App mw,
        Solar5DataIntegrity sdi,
        boolean disallowFrame
        )
    {
        this(screenName,mw,sdi,false,false) ;
    }

    public TwoColumnPanel(
        String screenName,
        Solar5App mw,
        Solar5DataIntegrity sdi,
        boolean disallowFrame,
        boolean readOnly
        )
    {
        // The superclass is built first, then CenterPanel runs createComponents, so getRowCount is
        // zero until that construction finishes.
        super( screenName, mw, sdi ) ;
        centerPanel = new CenterPanel( screenName, sdi, readOnly ) ;
        setForm( centerPanel ) ;
    }

    /**
     * The cast holds only when the row's label is a ParameterizedLabel, which createComponents
     * makes for input lines.
     */
    public void setItemLabelParams( int item, Object[] params ) {
        ((ParameterizedLabel)( getTwoColumnFormRef().getLineLabel( item ) )).setLabelParameters( params ) ;
    }

    public void setColorForNegativeValue( Color newColor ) {
        getTwoColumnFormRef().setColorForNegativeValue( newColor ) ;
    }

    public void setItemValue( int item, double value ) {
        getTwoColumnFormRef().setLineValue( item, value ) ;
    }

    public void setItemString( int item, String svalue ) {
        getTwoColumnFormRef().setLineValue( item, svalue ) ;
    }

    public String getItemValueAsString( int item ) {
        Logger.logEntering( this, "getItemValueAsString", "item: {0}", item ) ;
        String result = getTwoColumnFormRef().getLineValueAsString( item ) ;
        Logger.logExiting( this, "getItemValueAsString", result ) ;
        return result ;
    }

    public void hideItem( int item ) {
        getOldStyleFormRef().hideLine( item ) ;
    }
    public void turnOffItem( int index ) {
        getOldStyleFormRef().turnOffLine( index ) ;
    }
    public void turnOnItem( int index ) {
        getOldStyleFormRef().showLine( index ) ;
    }

    public void borderOff( int index ) {
        getTwoColumnFormRef().setLineInputBorderOff( index ) ;
    }

    public void cancelItem( int index ) {
        solar5.Logger.notice.println( this, ".cancelItem: "+index ) ;
        getOldStyleFormRef().cancelLine( index ) ;
    }
    public void hideLabel( int index ) {
        getTwoColumnFormRef().setLabelVisible( index, false ) ;
    }
    public void showLabel( int index ) {
        getTwoColumnFormRef().setLabelVisible( index, true ) ;
    }
    public void cancelInput( int index ) {
        getTwoColumnFormRef().setFieldVisible( index, false ) ;
    }

    public void setLargeFont( int index ) {
        getOldStyleFormRef().setLargeFont( index ) ;
    }
    public void petrifyItem( int row ) {
        getTwoColumnFormRef().petrifyLine( row ) ;
    }

    public void disableItem( int row ) {
        solar5.Logger.notice.println( this, ".disableItem: row="+row ) ;
        getTwoColumnFormRef().freezeLine( row ) ;
    }
    /**
     * Walks every line, blank ones included, through disableItem, which logs each row.
     */
    public void disableAllItems() {
        for( int i=0; i < getRowCount() ; i++ ) {
            disableItem( i ) ;
        }
    }
    public void cancelAllItems() {
        for( int i=0; i < getRowCount() ; i++ ) {
            cancelItem( i ) ;
        }
    }
    /**
     * Does nothing until addNotify has found a writable scheme. Rows frozen by disableAllItems on
     * a read-only scheme therefore stay frozen.
     */
    public void enableItem( int row ) {
        if( isEditable ) {
            getTwoColumnFormRef().thawLine( row ) ;
        }
    }
    /**
     * Any exception, a bad index included, is logged and swallowed, and the old text stays.
     */
    public void setLabel( int index, String newstring ) {
        try {
            final TwoColumnForm tcf = getTwoColumnFormRef() ;
            if( tcf != null ) {
                tcf.getLineLabel( index ).setText( newstring ) ;
            }
        }
        catch( Exception e ) {
            solar5.Logger.err.println( "TwoColumnPanel.setLabel: Exception caught: "+e.getMessage() ) ;
            e.printStackTrace() ;
        }
    }
    public String getLabel( int index ) {
        return getTwoColumnFormRef().getLineLabel( index ).getText() ;
    }
    /**
     * getLabel is not guarded, so a bad index throws here before setLabel's catch is reached.
     */
    public void prependLabel( int index, String prefix ) {
        setLabel( index, prefix + getLabel( index ) ) ;
    }

    /**
     * Subclass check for one line's field. Its result decides whether focus may leave that field.
     */
    public abstract boolean validateInput( int line, JComponent inputField ) ;
    /**
     * Returns true when there is nothing to verify: no focus owner, an owner that is not a
     * JComponent, or no verifier. Otherwise the owner's shouldYieldFocus decides.
     */
    protected boolean verifyFocusOwner( Component focusOwner ) {
        Logger.logEntering( this, "verifyFocusOwner", "focusOwner: {0}", focusOwner ) ;
        if( focusOwner == null ) {
            Logger.logWarning( this, "verifyFocusOwner", "focusOwner is null" ) ;
            Logger.logExiting( this, "verifyFocusOwner",  true ) ;
            return true ;
        }
        if( ! ( focusOwner instanceof JComponent ) ) {
            Logger.logWarning( this, "verifyFocusOwner", "focusOwner not instanceof JComponent" ) ;
            Logger.logExiting( this, "verifyFocusOwner",  true ) ;
            return true ;
        }
        final JComponent verifiableFocusOwner = (JComponent) focusOwner ;
        final InputVerifier inputVerifier = verifiableFocusOwner.getInputVerifier() ;
        if( inputVerifier == null ) {
            Logger.logWarning( this, "verifyFocusOwner", "inputVerifier is null" ) ;
            Logger.logExiting( this, "verifyFocusOwner",  true ) ;
            return true ;
        }
        boolean result = inputVerifier.shouldYieldFocus( verifiableFocusOwner ) ;
        Logger.logExiting( this, "verifyFocusOwner",  result ) ;
        return result ;
    }
    /**
     * Written by canClose and read by the field listeners. While true, every field skips
     * validation.
     */
    private volatile boolean closing ;
    /**
     * Checks the focused field before asking the superclass, and a missing focus manager skips
     * that check. The result is kept in closing: after a successful call focus leaves any field
     * unchecked, and a refused call turns checking back on.
     */
    public boolean canClose() {
        Logger.logEntering( this, "canClose" ) ;
        final KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager() ;
        if( focusManager == null ) {
            Logger.logWarning( this, "canClose", "KeyboardFocusManager.getCurrentKeyboardFocusManager returned null" ) ;
        }
        // && short-circuits, so when the field check fails super.canClose is never asked.
        boolean result = ( focusManager == null || verifyFocusOwner( focusManager.getFocusOwner() ) ) && super.canClose() ;
        closing = result ;
        Logger.logExiting( this, "canClose",  result ) ;
        return result ;
    }

}
