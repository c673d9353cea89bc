/*
 * Shows and edits HVAC parameters on rows 1 to 20 of a two-column screen, with row 0 as a
 * non-editable title whose text depends on the stored HVAC system count. loadData copies store
 * values into the rows, showing some as blank when zero or at a limit, and picks unit labels and
 * row enablement from the stored values. The constructor hides row 13, relabels and disables some
 * rows when isSbeedGUI is true, then loads data and sets the title. validateInput handles blank
 * entries first, then parses, writes through the row's setter and reloads all rows.
 */
package solar5.panels.Advanced;

import javax.swing.JComponent;

import solar5.Logger;
import solar5.Properties;
import solar5.Solar5App;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.TwoColumnPanel;

/**
 * Building Information screen panel for displaying and setting HVAC Systems
 * parameters.
 *
 */
public class HVACSystemPanel extends TwoColumnPanel {

  String[] miscStrings;
  private static final int ENDSTART = 20;
  /**
   * Rows hidden in the constructor; row 13 still gets its unit label in loadData.
   */
  private int[] off = { 13 };

  /**
   * Both ends are inclusive: disableItemSet(2, 4) covers rows 2, 3 and 4.
   */
  private void disableItemSet(int start, int stop) {
    for (int i = start; i <= stop; i++) {
      disableItem(i);
    }
  }

  private void enableItemSet(int start, int stop) {
    for (int i = start; i <= stop; i++) {
      enableItem(i);
    }
  }

  /**
   * Only an exact zero becomes blank; other values get two decimals, so 0.8 shows as 0.80.
   */
  private String getBlankIfZero(float value) {
    if (value == 0) {
      return "";
    } else {
      return String.format("%3.2f", value);
    }
  }

  /**
   * Sets the title label according to the number of HVAC systems.
   */
  private void checkDisableEnable() {
    // The count is truncated to int; 0 to 3 pick miscStrings 7 to 10, and any other count,
    // including negatives, picks 11.
    switch ((int) sdi.getNhvacs()) {
      case 0:
        setLabel(0, miscStrings[7]);
        break;
      case 1:
        setLabel(0, miscStrings[8]);
        break;
      case 2:
        setLabel(0, miscStrings[9]);
        break;
      case 3:
        setLabel(0, miscStrings[10]);
        break;
      default:
        setLabel(0, miscStrings[11]);
        break;
    }
  }

  private void loadData(Solar5DataIntegrity sdi) {
    setItemValue(1, sdi.getSla());
    setItemValue(2, sdi.getAirchgw());
    // Outside the HEED GUI row 3 shows getDValueNR(6) instead, and validateInput does not store
    // edits to it there.
    if (sdi.isHeedGUI()) {
      setItemValue(3, sdi.getFacfm());
    } else {
      setItemValue(3, sdi.getDValueNR(6));
    }
    setItemValue(4, sdi.getCfmmax());
    setItemValue(5, sdi.getSetbkn());
    // Row 6 is refreshed only in the HEED GUI; otherwise it keeps whatever text it already has.
    if (sdi.isHeedGUI()) {
      setItemValue(6, sdi.getSetbku());
    }
    setItemValue(7, sdi.getSetupu());

    // 85 or more shows as blank, the reverse of validateInput storing 85 for a blank row 8.
    if (sdi.getShutOffTemp() >= 85) {
      setItemString(8, "");
    } else {
      setItemValue(8, sdi.getShutOffTemp());
    }

    setItemValue(9, sdi.getLatent());

    setItemString(10, getBlankIfZero(sdi.getEvapEff()));

    setItemString(11, getBlankIfZero(sdi.getCopac()));

    setItemString(12, getBlankIfZero(sdi.getAfue()));
    setItemValue(14, sdi.getWcfmhvac());
    setItemValue(15, sdi.getWcfmvent());
    setItemValue(16, sdi.getWcfmiaq());
    setItemString(17, getBlankIfZero(sdi.getHrveff()));
    setItemValue(18, sdi.getWCFMceil());
    setItemValue(19, sdi.getDuctleakpct());
    setItemValue(20, sdi.getDuctinsul());

    // Create units label.
    float afue = sdi.getAfue();
    // Bands: below 1 (including 0) uses label 1, [1, 3.41) label 3, [3.41, 3.8) label 4, and 3.8
    // or more label 5 with row 13 switched to label 6; for example 3.5 picks label 4.
    if (afue >= 1.0 && afue < 3.41) {
      setLabel(12, miscStrings[3]);
      setLabel(13, miscStrings[2]);
    } else if (afue >= 3.41 && afue < 3.8) {
      setLabel(12, miscStrings[4]);
      setLabel(13, miscStrings[2]);
    } else if (afue >= 3.8) {
      setLabel(12, miscStrings[5]);
      setLabel(13, miscStrings[6]);
    } else {
      setLabel(12, miscStrings[1]);
      setLabel(13, miscStrings[2]);
    }

    // Note the label for item index 15.
    switch ((int) sdi.getStratfield(31)) {
      case 5:
      case 7:
      case 9:
      case 11:
        break;
      default:
        setLabel(15, miscStrings[13]);
    }

    // Disable item 17 if not a HRV/ERV.
    if (sdi.getWcfmiaq() <= 0) {
      // Because every edit ends in loadData, entering a positive value on row 16 enables row 17 at
      // once.
      disableItem(17);
    } else {
      enableItem(17);
    }
  }

  public HVACSystemPanel(Solar5App solar5App, Solar5DataIntegrity sdi) {
    super("HVACSystem", solar5App, sdi);

    this.miscStrings = Properties.getScreenLines("HVACSystemMisc");

    for (int i = 0; i < off.length; i++) {
      turnOffItem(off[i]);
    }

    // Row 0 becomes a large-font title that accepts no input.
    setLargeFont(0);
    cancelInput(0);

    // SBEED relabels rows 3, 5, 6 and 7 before loading, and the later blocks disable the same
    // rows.
    if (sdi.isSbeedGUI()) {
      setLabel(3, miscStrings[14]);
      setLabel(5, miscStrings[15]);
      setLabel(6, miscStrings[16]);
      setLabel(7, miscStrings[17]);
    }

    loadData(sdi);
    // Set the title label for the HVAC system count.
    checkDisableEnable();

    if (sdi.isSbeedGUI()) {
      // SBEED: disable one editable field
      disableItem(3);
    }

    if (sdi.isSbeedGUI()) {
      // SBEED: disable three fields, turn off one.
      disableItem(5);
      disableItem(6);
      turnOffItem(6);
      disableItem(7);
    }
  }

  @Override
  public boolean validateInput(int line, JComponent component) {
    Logger.debug.println(this, ".validateInput: Validating line " + line + ".");

    Logger.debug.println(this, ".validateInput: Data is "
        + getItemValueAsString(line) + ".");

    // Case for blank entries.
    if (line == 8 && getItemValueAsString(line).length() == 0) {
      // When blank, process it as the default value 85.0.
      sdi.setShutOffTemp(85.0f);
      // The store now holds 85, which loadData shows as blank, so row 8 stays blank while the
      // value is stored.
      loadData(sdi);
      return true;
    }

    // Case for blank entries that should revert.
    switch (line) {
      case 8:
      case 10:
      case 11:
      case 12:
      case 17:
        // Blank rows 10, 11, 12 and 17 are accepted without a write; reloading puts the stored
        // value back.
        if (getItemValueAsString(line).length() == 0) {
          // When blank, do nothing and revert.
          loadData(sdi);
          return true;
        }

    }

    // Check data just up to parsability first.
    Float Fvalue;
    try {
      Fvalue = new Float(getItemValueAsString(line));
    } catch (Exception exc) {
      // Unparsable entry on line 1 is accepted when nflag 44 is set.
      if (line == 1 && sdi.getNflag(44)) {
        // Nothing is stored or reloaded here, so the typed text stays on screen.
        return true;
      }

      Logger.err.println(Properties.getErrorString("badInput"));
      loadData(sdi);
      return false;
    }
    float value = Fvalue.floatValue();

    sdi.setIdnum0();
    sdi.setCalcadvanced();

    // Safely set data
    switch (line) {
      case 1:
        sdi.setSla(value);
        break;
      case 2:
        sdi.setAirchgw(value);
        break;
      case 3:
        if (sdi.isHeedGUI()) {
          sdi.setFacfm(value);
        } else {
          // The value is not stored; the reload below puts the stored value back on row 3.
          sdi.debugPause("DValueNR(3,ntype) is read only.");
        }
        break;
      case 4:
        sdi.setCfmmax(value);
        // The title row is refreshed after every cfmmax edit, using getNhvacs.
        checkDisableEnable();
        break;
      case 5:
        sdi.setSetbkn(value);
        break;
      case 6:
        sdi.setSetbku(value);
        break;
      case 7:
        sdi.setSetupu(value);
        break;
      case 8:
        sdi.setShutOffTemp(value);
        break;
      case 9:
        sdi.setLatent(value);
        break;
      case 10:
        sdi.setEvapEff(value);
        break;
      case 11:
        sdi.setCopac(value);
        break;
      case 12:
        sdi.setCopht(value);
        break;
      case 14:
        sdi.setWcfmhvac(value);
        break;
      case 15:
        sdi.setWcfmvent(value);
        break;
      case 16:
        sdi.setWcfmiaq(value);
        break;
      case 17:
        sdi.setHrveff(value);
        break;
      case 18:
        sdi.setWCFMceil(value);
        break;
      case 19:
        sdi.setDuctleakpct(value);
        break;
      case 20:
        sdi.setDuctinsul(value);
        break;
      default:
        Logger.debug.println("Unknown index!");
    }

    // Reload all data whenever one parameter is changed.
    loadData(sdi);

    return true;
  }

  @Override
  public void removeNotify() {
    Logger.debug.println(this, ".removeNotify");
    // Calling super keeps Swing's own removal handling for this component.
    super.removeNotify();
  }

  @Override
  public boolean next() {
    Logger.debug.println(this, ".next");
    return false;
  }
}
