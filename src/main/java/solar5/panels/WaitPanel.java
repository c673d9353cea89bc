package solar5.panels;

import javax.swing.JComponent;

import solar5.Logger;
import solar5.Properties;
import solar5.Solar5App;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.TwoColumnPanel;

/**
 * Simple panel that does stuff.
 */
public class WaitPanel extends TwoColumnPanel {

  private String[] label = Properties.getScreenLines("Wait");
  private boolean inDialog; // Not used.

  /**
   * Starts a background run only for a non-zero calc mode. With zero, nothing runs.
   */
  public static void startCalculationInToolkit(Solar5App solar5App, Solar5DataIntegrity sdi) {
    if (Solar5App.getCalc() != Solar5DataIntegrity.CALC_NONE) {
      new WaitPanelToolkit(solar5App, sdi).startCalculation();
    }
  }

  public static boolean isCalculatingInToolkit() {
    return WaitPanelToolkit.isBusy();
  }

	/**
	 * Constructor, not in a dialog.
	 */
  @Deprecated
	public WaitPanel(Solar5App solar5App, Solar5DataIntegrity sdi) {
    this(solar5App, sdi, false);
  }

	/**
	 * Constructor.
	 * @param inDialog true for the in-dialog constructor.
	 */
  @Deprecated
  public WaitPanel(Solar5App solar5App, Solar5DataIntegrity sdi, boolean inDialog) {

    super("Wait", solar5App, sdi);

    if (Solar5App.getCalc() == Solar5DataIntegrity.CALC_NONE) {
      Logger.notice.println(this, ".WaitPanel: Bailing out.");
      menuClick(201);
      // Returns early, so the items are left on.
      return;
    }
    for (int i = 0; i < label.length; i++) {
      turnOffItem(i);
    }
  }


  @Override
  public boolean validateInput(int field, JComponent jComponent) {
    return true;
  }

  public @Override void addNotify() {
    // The run starts each time the panel is added to a displayable hierarchy. It starts on a
    // worker thread, because the start waits while an earlier run is still busy.
    super.addNotify();
    execute(new Runnable() {
      public void run() {
        startCalculationInToolkit(getSolar5AppRef(), getSDIRef());
      }
    });
  }

	/**
	 * Do next.
	 */
	public @Override boolean next() {
    Logger.debug.println(this, ".next");
		// Returns false, so Next does not leave this screen.
		return false;
	}

}
