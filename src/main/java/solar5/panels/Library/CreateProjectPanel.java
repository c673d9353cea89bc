/*
 * Prompts for a name and creates a new project once the panel is shown, driven by a Swing timer
 * that the constructor starts. If the data object reports a calculation mode other than CALC_NONE,
 * the panel disables its items and the timer's tick runs the calculation instead. Otherwise the
 * tick shows an input dialog and repeats it until the name passes the scheme-name check or the
 * user cancels. A valid name then resets all scheme data and stores the new project. The static
 * recalcFirst flag, set in the constructor, decides which branch actionPerformed takes, and both
 * removeNotify and next stop the timer.
 */
package solar5.panels.Library;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import solar5.Logger;
import solar5.Properties;
import solar5.Solar5App;
import solar5.panels.utils.RadioButtonProjectPanel;
import solar5.panels.utils.Solar5DataIntegrity;

public class CreateProjectPanel extends RadioButtonProjectPanel implements ActionListener {

	private ButtonGroup copy = new ButtonGroup();
	private String[] createprojectmisc;
	Object titleObj;
	private int[] titleList = new int[1];
	private int[] start = { 2 };
	private int[] stop = { 10 };
	private Timer timer;
	/**
	 * Static, so it is shared by every instance; the panel constructed most recently decides
	 * whether the next timer tick recalculates or prompts.
	 */
	private static boolean recalcFirst;
	private static int numInits;
	private static final int MAX = 1;
	public CreateProjectPanel(Solar5App solar5App, Solar5DataIntegrity sdi) {
		super("createproject", solar5App, sdi, false, false, true, false);
		sdi.debugPause ("In CreateProjectPanel Constructor");
		if (sdi.getCalcmode() != Solar5DataIntegrity.CALC_NONE) {
			disableAllItems();
			timer = new Timer(100,this);
			timer.start();
			recalcFirst = true;
		}
		else {
			recalcFirst = false;
			createprojectmisc = Properties.getScreenLines("createprojectmisc");
			// The prompt timer is created only while numInits is below MAX; with no timer, the
			// null check below skips starting one.
			if (numInits < MAX) {
			timer = new Timer(500, this);
			}
			setLargeFont(titleList[0]);
			turnOffItem(titleList[0]);
			// Items from index start[0] (2) onward, one per existing project, are turned off, so
			// with three projects items 2, 3 and 4 are turned off.
			for (int i=0;i<sdi.getNumprojects();i++) {
				turnOffItem(start[0]+i);
			}
			if (timer != null) {
				timer.start();
			}
		}
	}

	public boolean validateInput(int line, JComponent source) {
		return true;
	}

	private void createNewProject (int line, String lineval) {
		Solar5App solar5App = getSolar5AppRef();
		Solar5DataIntegrity sdi = getSDIRef();
		// Runs before the project ID is changed, so any recalculation it does applies to the
		// project still selected.
		sdi.recalcCurrentSchemeIfNecessary();
		if (line != sdi.getProjectID()) {
			sdi.setProjectID(line);
		}
		sdi.addProject(lineval);
		solar5App.pushWaitCursor();
		// Every scheme slot from 0 to SCHEME_COUNT - 1 is reset so the new project does not carry
		// data from the previous one.
		for (int i=0;i<Solar5DataIntegrity.SCHEME_COUNT;i++) {
			sdi.resetData(i);
		}
		sdi.clearMasterDir();
		sdi.resetBasecase();
		sdi.setData();
		sdi.storeProject();
		solar5App.popWaitCursor();
		sdi.setMenumode(0);
		sdi.resetRecalcAllCount();
		doClick(140);
	}

	public boolean buttonPressed() {
		return true;
	}

	/**
	 * The timer is stopped and cleared here to keep it from firing into a removed panel.
	 */
	public void removeNotify() {
		Logger.debug.println(this, ".removeNotify");
		if (timer != null) {
			timer.stop();
			timer = null;
		}
		super.removeNotify();
	}

	public boolean canClose() {
		Logger.debug.println(this, ".canClose");
		return true;
	}

	public boolean next() {
		if (timer != null) {
			timer.stop();
		}
		getSolar5AppRef().doBackNoPop();
		return true;
	}

	public void actionPerformed(ActionEvent ae) {
		if (timer != null) {
			timer.stop();
		}
		// The timer is stopped first so a single tick leads to one prompt; the work itself is
		// queued through executeSerially rather than run directly in the callback.
		executeSerially(getClass().getName() + ".actionPerformed", new Runnable() {
			public void run() {
				if (recalcFirst) {
					menuCalcAndReturn (254);
				}
				else {
					titleObj = null;
					// An invalid name sets titleObj back to null and the dialog is shown again;
					// only a null from the dialog itself breaks out, leaving titleObj null so no
					// project is created.
					do {
						titleObj = showInputDialog(createprojectmisc[4], createprojectmisc[5], JOptionPane.QUESTION_MESSAGE, null, null, getScreenString("NewProject"));
						if (titleObj == null) {
							// user cancelled
							break;
						}
						if (sdi.isSchemeNameValid(titleObj) == false) {
							titleObj = null;
						}
					} while (titleObj == null);
					if (titleObj != null) {
						createNewProject(sdi.getProjectID(), titleObj.toString());
					}
				}
			}
		});
	}

}
