/*
 * Bold, centered JLabel used for the orientation readouts; under the Mac OS X look and feel it
 * also asks for the small size variant.
 */
package solar5.panels.Basic.windowlayout;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import solar5.Solar5App;

@SuppressWarnings("serial")
class Label extends JLabel
{
    Label(final String text)
    {
	super(text, SwingConstants.CENTER);
	final Font font = getFont();
	setFont(font.deriveFont(Font.BOLD));
	if (Solar5App.MAC_OS_X_LAF)
	    this.putClientProperty("JComponent.sizeVariant", "small");
    }
}
