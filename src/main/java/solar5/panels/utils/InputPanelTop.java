/*
 * Top strip of an input screen, with an IconPanel holding the panel and scheme titles on the left
 * and a HeaderPanel holding the project, building type and city on the right. Both are filled from
 * a HEEDPanelInfoModel built from the data-integrity object and the panel name. Visibility is the
 * last requested value ANDed with a displayable flag. Hiding the strip through setDisplayable
 * therefore survives later setVisible calls, and re-enabling it restores the requested state.
 */
package solar5.panels.utils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class InputPanelTop extends EdisonBGPanel {
    private final static int[] daysInMonth = new int[13];
    
    static {
    	daysInMonth[1] = 31;
    	daysInMonth[2] = 28;
    	daysInMonth[3] = 31;
    	daysInMonth[4] = 30;
    	daysInMonth[5] = 31;
    	daysInMonth[6] = 30;
    	daysInMonth[7] = 31;
    	daysInMonth[8] = 31;
    	daysInMonth[9] = 30;
    	daysInMonth[10] = 31;
    	daysInMonth[11] = 30;
    	daysInMonth[12] = 31;
	}
    private final HEEDPanelInfoModel model;
    private final HeaderPanel headerPanel;
    private final IconPanel iconPanel;
    /**
     * Value returned by {@link #isDisplayable()}, set through setDisplayable().
     */
    private boolean displayable = true;
    /**
     * boolean indicating the last value passed into {@link #setVisible(boolean)}
     * so that it can be restored when the displayable state changes.
     */
    private boolean visibleIfDisplayable = true;
    /**
     * Reapplies the last requested visibility against the new flag.
     */
    public final void setDisplayable(boolean displayable) {
    	this.displayable = displayable;
    	setVisible(visibleIfDisplayable);
	}
    @Override
	public final boolean isDisplayable() {
		return displayable;
	}

	@Override
    public void setVisible(boolean aFlag) {
    	visibleIfDisplayable = aFlag;
    	// Example: setVisible(true) while not displayable keeps the strip hidden but records true,
    	// so a later setDisplayable(true) shows it.
    	super.setVisible(aFlag && displayable);
    }

    @Deprecated
    public String getPanelTitle() {
        return model.getPanelName();
    }

    @Deprecated
    public void setPanelTitle(String panelTitle){
    	model.setPanelName(panelTitle);
    }
    @Deprecated
    public String getSchemeTitle() {
        return iconPanel.getSchemeTitle();
    }

    @Deprecated
    public void setSchemeTitle(String schemeName, int schemeID) {
        iconPanel.setSchemeTitle(schemeID,schemeName);
    }
    
    @Deprecated
    public int getSchemeID() {
    	return model.getSchemeID();
    }

    /**
     * Private, so instances are built only through the public constructor, which creates the
     * model.
     */
    private InputPanelTop(final HEEDPanelInfoModel modelIn){
        super(new GridBagLayout());
        this.model = modelIn;
        headerPanel = new HeaderPanel(model.getProjectName(),
				  model.getBuildingType(),model.getCityLocation());
        iconPanel = new IconPanel(model.getPanelName(),model.getSchemeID(),model.getSchemeName());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 10, 2, 10);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(iconPanel, gbc);
        // this is just a little thing to move "header" to other side
        gbc.weightx = 1;
        // The strut takes all surplus width through weightx 1, which pushes the header panel to
        // the right edge.
        add(Box.createHorizontalStrut(1), gbc);
        // The weight is reset so the header panel takes no surplus width and stays anchored at the
        // north-east.
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(headerPanel, gbc);
	    // On macOS the strip is opaque with a static texture and a one-pixel bottom line;
	    // elsewhere it has a raised bevel around an etched border.
	    if (MAC_OS) {
		    setOpaque(true);
		    setStaticTexture(true);
		    setBorder(BorderFactory.createMatteBorder(0,0,1,0,STATIC_BORDER_COLOR));
	    } else {
		    final Border outsideBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED);
		    final Border insideBorder = BorderFactory.createEtchedBorder();
		    setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));
	    }
    }

    public InputPanelTop(final String PANEL_NAME, final Solar5DataIntegrity sdi) {
    	this(new HEEDPanelInfoModel(sdi, PANEL_NAME));
    }

    public void setBuildingType(final String BUILDING_TYPE, final Color BUILDING_TYPE_COLOR) {
        headerPanel.setBuildingType(BUILDING_TYPE);
        headerPanel.setBuildingTypeColor(BUILDING_TYPE_COLOR);
    }
}
