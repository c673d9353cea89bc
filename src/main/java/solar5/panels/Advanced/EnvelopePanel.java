/*
 * Shows and edits a building's envelope dimensions, roof slope and roof surface properties on a
 * two-column screen backed by a Solar5DataIntegrity store. The constructor copies stored values
 * into rows 0 to 12, leaves only rows 6, 7, 9, 10, 11 and 12 editable, and computes the roof pitch
 * label. Each edit goes through validateInput, which parses the text, writes it to the matching
 * setter and reloads every row from the store.
 */
package solar5.panels.Advanced;

import heed.logging.Logger;

import javax.swing.JComponent;

import solar5.Properties;
import solar5.Solar5App;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.Solar5InputField;
import solar5.panels.utils.TwoColumnPanel;

/**
 * Building Information screen panel for setting envelope / surface area and
 * reflectance parameters.
 *
 */
public class EnvelopePanel extends TwoColumnPanel {
  /**
   * Row index of the orientation item, the same row loadData fills from getSfaces.
   */
  private final static int ITEM_ORIENTATION = 9;
  private String[] sMiscLabels;

  /**
   * Ascending slope thresholds; setRoofPitch uses the index of the first one above the roof slope
   * as the pitch label parameter.
   */
  private double[] pitches = { 2.4, 7.1, 11.8, 16.3, 20.6, 24.6, 28.1, 32.0,
      35.3, 38.3, 41.2, 43.0, 46.1, 48.4, 50.4, 52.2, 54.0, 55.6, 57.0, 58.4,
      59.7 };

  /**
   * Row indices here match the cases in validateInput; rows 3, 4 and 5 have no case there and are
   * display-only.
   */
  private void loadData(Solar5DataIntegrity sdi) {
    sdi.setIdnum0();

    setItemValue(0, sdi.getEwdim());
    setItemValue(1, sdi.getNsdim());
    setItemValue(2, sdi.getRa());
    setItemValue(3, sdi.getPercentOfMaxEnvelope());
    setItemValue(4, sdi.getFloors());
    setItemValue(5, sdi.getAreat());
    setItemValue(6, sdi.getFltofl());
    setItemValue(7, sdi.getFltoce());
    setItemValue(8, sdi.getVolume());
    setItemValue(9, sdi.getSfaces());
    setItemValue(10, sdi.getRSlope());
    setItemValue(11, sdi.getRoofReflectance());
    setItemValue(12, sdi.getRemitt());
  }

  /*
   * Set the roof pitch item 10 label
   */
  void setRoofPitch() {
    double rslope = sdi.getRSlope();
    int pitch = 19;
    // Scanning downward and overwriting leaves the smallest index whose threshold exceeds the
    // slope: a slope of 10.0 gives 2, since 10.0 < 11.8 but not < 7.1. A slope at or above 59.7
    // keeps the starting value 19.
    for (int i = pitches.length - 1; i >= 0; i--) {
      if (rslope < pitches[i])
        pitch = i;
    }
    setItemLabelParams(10, new Object[] { pitch });
  }

  void setRoofComments() {
    float cecZone = sdi.getCeczone();
    // The zone is truncated toward zero, so zone 3.9 queries zone 3.
    int intCecZone = (int) cecZone;

    sdi.getCECResA(intCecZone, 24);
    sdi.getCECResA(intCecZone, 25);
    sdi.getCECResA(intCecZone, 26);
    sdi.getCECResA(intCecZone, 27);
  }

  public EnvelopePanel(Solar5App solar5App, Solar5DataIntegrity sdi) {
    this(solar5App, sdi, false);
  }

  private EnvelopePanel(Solar5App solar5App, Solar5DataIntegrity sdi,
      boolean forSubPanel) {
    super("envelope", solar5App, sdi);

    sMiscLabels = Properties.getScreenLines("envelopeMisc");

    loadData(sdi);

    int n = getRowCount();
    for (int i = 0; i < n; i++) {
      // Disable all but six editable fields in this panel.
      switch (i) {
        case 6:
        case 7:
        case 9:
        case 10:
        case 11:
        case 12:
          break;
        default:
          disableItem(i);
      }
    }

    // Orientation is read-only when graphics and 3D buildings are in use.
    if (Solar5App.isGraphicsOff() == false
        && Solar5App.isNo3DBuildings() == false) {
      disableItem(ITEM_ORIENTATION);
    }

    // Calculate pitch label before display
    setRoofPitch();
    setRoofComments();
  }

  @Override
  public boolean validateInput(int line, JComponent component) {
    Logger.logEntering(this, "validateInput", "line: {0}", line);

    Float value;

    // Check data presence and parsability first.
    try {
      // Empty or non-numeric text throws here.
      value = new Float(((Solar5InputField) component).getText());
    } catch (NumberFormatException e) {
      Logger.logWarning(this, "validateInput", "NumberFormatException: {0}", e);
      // Like the other advanced screens: say so, and show the stored value again.
      solar5.Logger.err.println(Properties.getErrorString("badInput"));
      // Reloading overwrites the rejected text with the stored values, and false reports the
      // rejection.
      loadData(sdi);
      return false;
    }

    // Called before every setter, as loadData also calls it before reading.
    sdi.setIdnum0();
    sdi.setCalcadvanced();

    // Safely set data
    switch (line) {
      // Cases 0, 1, 2 and 8 have setters although the constructor disables those rows.
      case 0:
        sdi.setEwdim(value);
        break;
      case 1:
        sdi.setNsdim(value);
        break;
      case 2:
        sdi.setRa(value);
        break;
      case 6:
        sdi.setFltofl(value);
        break;
      case 7:
        sdi.setFltoce(value);
        break;
      case 8:
        sdi.setVolume(value);
        break;
      case 9:
        sdi.setSfaces(value);
        break;
      case 10:
        sdi.setRSlope(value);
        // A new slope changes the pitch label, so it is recomputed right after storing.
        setRoofPitch();
        setRoofComments();
        break;
      case 11:
        sdi.setRoofReflectance(value);
        break;
      case 12:
        sdi.setRemitt(value);
        break;
      default:
        solar5.Logger.debug.println("Unknown index!");
    }

    // Reload all data whenever one parameter is changed.
    loadData(sdi);

    return true;
  }

  @Override
  public boolean next() {
    solar5.Logger.debug.println(this, ".next");
    return false;
  }  
}
