package solar5.panels.utils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

import solar5.Properties;

/**
 * The right side of an input screen's top bar: the project's name, its building type (coloured)
 * and its city, one per line, each after its caption (lines 0 to 2 of screen "header__").
 */
class HeaderPanel extends EdisonBGPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel projectName;
    private final JLabel buildingType;
    private final JLabel cityLocation;

    HeaderPanel(String projectName, String buildingType, String cityLocation) {
        super(new GridBagLayout());
        if (MAC_OS) {
            setOpaque(false);
        }
        this.projectName = new Solar5HeaderLabel(projectName);
        this.buildingType = new Solar5HeaderLabel(buildingType);
        this.cityLocation = new Solar5HeaderLabel(cityLocation);
        final JLabel[] values = { this.projectName, this.buildingType, this.cityLocation };
        final GridBagConstraints gbc = new GridBagConstraints();
        for (int i = 0; i < values.length; i++) {
            gbc.gridy = i;
            gbc.gridx = 0;
            gbc.anchor = GridBagConstraints.EAST;
            add(new JLabel(Properties.getScreenLine("header__", i) + " "), gbc);
            gbc.gridx = 1;
            gbc.anchor = GridBagConstraints.WEST;
            add(values[i], gbc);
        }
    }

    void setBuildingType(String buildingType) {
        this.buildingType.setText(buildingType);
    }

    void setBuildingTypeColor(Color color) {
        buildingType.setForeground(color);
    }
}
