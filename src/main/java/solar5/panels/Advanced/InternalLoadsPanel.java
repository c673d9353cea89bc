/*
 * Shows and edits internal heat gain inputs, people, lights and per-hour heat gains on a
 * two-column screen. The constructor turns some rows into titles, hides or disables others, writes
 * a total daily Btu message into row 18, and loads stored values. validateInput parses an edited
 * row, writes it through the matching setter and reloads every row.
 */
package solar5.panels.Advanced;

import java.text.MessageFormat;

import javax.swing.JComponent;

import solar5.Logger;
import solar5.Properties;
import solar5.Solar5App;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.TwoColumnPanel;

/**
 * Internal Loads screen panel for Solar Advanced.
 *
 */
public class InternalLoadsPanel extends TwoColumnPanel {
  /**
   * Index 0 keeps its default 0, so rows 0, 1, 2, 4, 8 and 12 become titles.
   */
  private int[] inputTitle = new int[6];
  /**
   * Rows hidden in the constructor; 8 and 12 are also title rows.
   */
  private int[] off = { 8, 12, 18 };
  /**
   * Disabled rows still filled by loadData and still writable through validateInput's switch.
   */
  private int[] itemOff = { 13, 14, 15, 16, 17 };

  String[] miscStrings;

  private void loadData(Solar5DataIntegrity sdi) {
    setItemValue(5, sdi.getPeople());
    setItemValue(6, sdi.getPbtuh());
    setItemValue(7, sdi.getPbtuhl());
    setItemValue(9, sdi.getLights());
    setItemValue(10, sdi.getOnlts());
    setItemValue(11, sdi.getOfflts());
    setItemValue(13, sdi.getRGheatPhr());
    setItemValue(14, sdi.getREheatPhr());
    setItemValue(15, sdi.getDGheatPhr());
    setItemValue(16, sdi.getDEheatPhr());
    setItemValue(17, sdi.getEEheatPhr());
  }

  public InternalLoadsPanel(Solar5App solar5App, Solar5DataIntegrity sdi) {
    super("internal", solar5App, sdi);

    inputTitle[1] = 1;
    inputTitle[2] = 2;
    inputTitle[3] = 4;
    inputTitle[4] = 8;
    inputTitle[5] = 12;

    for (int i = 0; i < off.length; i++) {
      turnOffItem(off[i]);
    }

    this.miscStrings = Properties.getScreenLines("internalMisc");

    for (int i = 0; i < itemOff.length; i++) {
      disableItem(itemOff[i]);
    }

    for (int i = 0; i < inputTitle.length; i++) {
      setLargeFont(inputTitle[i]);
      cancelInput(inputTitle[i]);
    }

    // The message is built once here; loadData does not rebuild it, so later edits leave row 18
    // unchanged.
    Object[] arguments = { new Float(sdi.getTotalDayBtu()) };
    String msg = MessageFormat.format(miscStrings[0], arguments);
    setLabel(18, msg);

    loadData(sdi);
  }

  @Override
  public boolean validateInput(int line, JComponent component) {
    Logger.debug.println(this, ".validateInput: Validating line " + line + ".");

    Logger.debug.println(this, ".validateInput: Data is "
        + getItemValueAsString(line) + ".");

    // Check data just up to parsability first.
    Float Fvalue;
    try {
      // Any Exception from parsing, not only a number format error, rejects the entry.
      Fvalue = new Float(getItemValueAsString(line));
    } catch (Exception exc) {
      Logger.err.println(Properties.getErrorString("badInput"));
      loadData(sdi);
      return false;
    }
    float value = Fvalue.floatValue();

    // Every accepted entry marks the store first, even for rows with no case below.
    sdi.setIdnum0();
    sdi.setCalcadvanced();

    // Safely set data
    switch (line) {
      case 5:
        sdi.setPeople(value);
        break;
      case 6:
        sdi.setPbtuh(value);
        break;
      case 7:
        sdi.setPbtuhl(value);
        break;
      case 9:
        sdi.setLights(value);
        break;
      case 10:
        sdi.setOnlts(value);
        break;
      case 11:
        sdi.setOfflts(value);
        break;
      case 13:
        sdi.setRGheatPhr(value);
        break;
      case 14:
        sdi.setREheatPhr(value);
        break;
      case 15:
        sdi.setDGheatPhr(value);
        break;
      case 16:
        sdi.setDEheatPhr(value);
        break;
      case 17:
        sdi.setEEheatPhr(value);
        break;
      default:
        // Rows without a setter, such as title rows, only log here and still return true.
        Logger.debug.println("Unknown index!");
    }

    // Reload all data whenever one parameter is changed.
    loadData(sdi);

    return true;
  }

  @Override
  public void removeNotify() {
    Logger.debug.println(this, ".removeNotify");
    super.removeNotify();
  }

  @Override
  public boolean next() {
    Logger.debug.println(this, ".next");
    return false;
  }
}
