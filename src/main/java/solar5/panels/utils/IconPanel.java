/*
 * Header block that shows a panel title above an indented scheme line made of a scheme word from
 * the screen text, the scheme ID and the scheme name.
 */
package solar5.panels.utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import solar5.Logger;
import solar5.Properties;

class IconPanel extends EdisonBGPanel {
	private final String schemeString;
	private final JLabel panelTitle;
	private final JLabel schemeTitle;
	
	/**
	 * Example: word S, ID 3 and name Base give "S 3 : Base"; String.valueOf turns a null word into
	 * the text null.
	 */
	private String createSchemeTitle(final String SOLAR5_SCHEME, final int SCHEME_ID, final String SCHEME_NAME) {
		return new StringBuilder(String.valueOf(SOLAR5_SCHEME))
			.append(" ")
			.append(SCHEME_ID)
			.append(" : ")
			.append(SCHEME_NAME).toString();
	}
	
	protected void setSchemeTitle(final int ID, final String NAME) {

		Logger.entering("schemeID: {0}}, schemeName: {1}",ID,NAME);

	    schemeTitle.setText(createSchemeTitle(this.schemeString,ID,NAME));
	}

	protected void setPanelName(final String NAME) {
		panelTitle.setText(NAME);
	}

	@Deprecated
	public String getSchemeTitle() {
		return schemeTitle.getText();
	}

	IconPanel(final String PANEL_NAME, final int SCHEME_ID, final String SCHEME_NAME) {
		super(new GridBagLayout());
		if (MAC_OS) {
			setOpaque(false);
		}
		// The looked-up word is stored so that later setSchemeTitle calls rebuild the line with
		// it.
		schemeString = new String(Properties.getScreenLine("header__", 5));
		panelTitle = new Solar5HeaderLabel(Properties.getScreenTitle(PANEL_NAME));
        schemeTitle = new Solar5HeaderLabel(createSchemeTitle(schemeString,SCHEME_ID,SCHEME_NAME));
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        // REMAINDER ends each row, so the scheme line sits under the panel title.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
		add(panelTitle, gbc);
		// A 16-pixel left indent sets the scheme line in from the title.
		schemeTitle.setBorder(BorderFactory.createEmptyBorder(0, 16, 0, 0));
		add(schemeTitle, gbc);
	}
}
