package solar5.panels.utils;

import solar5.Properties;

/**
 * What the top bar of an input screen shows, read from the data model: the screen's name (its
 * title is looked up by it), the current scheme's number and name, and the project's name,
 * building type and city. The texts are in screen "header__".
 */
class HEEDPanelInfoModel {

    private static final String HEADER = "header__";

    /** The line shown when no project is open. */
    private static final int NO_PROJECT_LINE = 3;

    /** The line shown for a value not yet set. */
    private static final int NOT_SET_LINE = 4;

    private final Solar5DataIntegrity sdi;
    private String panelName;

    HEEDPanelInfoModel(Solar5DataIntegrity sdi, String panelName) {
        this.sdi = sdi;
        this.panelName = panelName;
    }

    String getPanelName() {
        return panelName;
    }

    void setPanelName(String panelName) {
        this.panelName = panelName;
    }

    /** @return the current scheme's number, from 1. */
    int getSchemeID() {
        return sdi.getIdnum1();
    }

    /** @return the name of the current scheme's slot: the two base cases, then the user's schemes. */
    String getSchemeName() {
        return item(Properties.getScreenStrings(HEADER, "SchemeNames"), sdi.getIdnum0());
    }

    String getProjectName() {
        final String name = sdi.getProjectName();
        return (name == null) ? Properties.getScreenLine(HEADER, NO_PROJECT_LINE) : name;
    }

    /** @return the name of the current scheme's house type. */
    String getBuildingType() {
        return item(Properties.getScreenStrings(HEADER, "BuildingTypes"), (int) sdi.getHousetype());
    }

    String getCityLocation() {
        final String city = sdi.getName();
        return (city == null || city.isEmpty()) ? Properties.getScreenLine(HEADER, NOT_SET_LINE) : city;
    }

    /** The item at that index, the last one past the end, or the not-set text when there are none. */
    private static String item(String[] items, int index) {
        if (items.length == 0) {
            return Properties.getScreenLine(HEADER, NOT_SET_LINE);
        }
        return items[Math.max(0, Math.min(index, items.length - 1))];
    }
}
