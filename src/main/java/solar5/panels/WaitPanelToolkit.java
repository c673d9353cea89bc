/*
 * Runs the wait-screen calculation on a background thread and then moves to another screen.
 * startCalculation waits up to one minute for any earlier run, claims the class-wide busy flag,
 * resets state and starts a thread that calls phasedRecalcInProgress while it returns true. Each
 * call reloads the data and advances one of two state machines: calculateBasecase for the
 * CALC_ENERGYEFFICIENT and CALC_TITLE24B modes, or a reload step followed by a recalculation for
 * the other modes. Navigation happens when menuClick throws WayOutException; the thread catches it
 * and passes the id to the app, and its finally block clears busy and wakes any waiting starters.
 */
package solar5.panels;

import solar5.Logger;
import solar5.Solar5App;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.Solar5Panel;

/**
 * Runs the engine calculations behind the wait screen on a
 * background thread, one run at a time.
 */
class WaitPanelToolkit {

  /**
   * Static, so only one run is allowed at a time across all instances. Read and written under the
   * class monitor in startCalculation and run().
   */
  private static boolean busy;

  /**
   * Used by WaitPanel.isCalculatingInToolkit to report whether any run holds the class-wide slot.
   */
  public static boolean isBusy() {
    return busy;
  }

  private final Solar5App solar5App;
  private final Solar5DataIntegrity sdi;
  /**
   * Step counter for both state machines. It is zeroed before the thread starts and advanced by
   * calculateBasecase and the default branch.
   */
  private int state;
	/**
	 * These are static, so all instances share them. They are saved in base case 1 and written
	 * back in base case 2.
	 */
	private static float const_or_remodel;
	private static float house_type;
	private static float garage;
	private static float condo_type;
	private static float zip;

	// Saved in the first base case and restored in the second one.

  private static float square_feet_house;
	private static float number_of_floors;
	private static float roof_type;

	private static float latitude;
	private static float rntype;

	private static float m_common_walls;
	private static float m_common_floors;
	private static int m_nMulti;

	/**
	 * Per-instance copies of the title, city and climate file. They are restored in base case 2,
	 * and the title and city are also restored in later base cases.
	 */
	private String project_title;
	private String city_name;
	private String climateFileName;

	private int idnum0;
	private int idnum1;

  WaitPanelToolkit(final Solar5App solar5App, final Solar5DataIntegrity sdi) {
    this.solar5App = solar5App;
    this.sdi = sdi;
  }

  /**
   * The id is only logged. setData runs before and after the zone and surface-area rebuild, so the
   * kernel sees the rebuilt values. Results are then posted, and the calc mode and idnum2 are
   * cleared.
   */
  void recalculate(int id) {
    Logger.debug.println("Wait:recalculate:"+id);
    solar5App.pushWaitCursor();
    sdi.setData();

    sdi.forceRebuildZoneInfoAccumulator();
    sdi.recalculateSurfaceArea(true);

    sdi.setData();

    Solar5Panel.runKernel(solar5App.getServerRef(), sdi, false);

    solar5App.setSCEorSMUDorSDGE();

    solar5App.popWaitCursor();
    sdi.postCalculationResults();

    sdi.setCalcnone();
    sdi.setIdnum2(0);
    
  }
  
	private void calculateBasecase(
      final int calcMode) throws WayOutException {
    Logger.debug.println("Wait:calculateBasecase: calcMode: "+calcMode);
    sdi.debugPause("calculateBasecase() state = "+state);
		switch (state) {
		case 0 :
		case 2 :
		case 4 :
			// State 0, 2 or 4 gives idnum1 1, 2 or 3, so setStratfield gets index 0, 1 or 2.
			idnum1 = (state / 2) + 1;
			sdi.setStratfield(idnum1 - 1, 1, calcMode);
			break;

		case 1 :
		case 3 :
		case 5 :
			// State 1, 3 or 5 gives idnum0 0, 1 or 2, which selects the base case below.
			idnum0 = state / 2;
      sdi.setIdnum0(idnum0);

			Logger.debug.println("idnum0=" + idnum0 + ",zip=" + zip
					+ ",const_or_remodel=" + const_or_remodel);
			Logger.debug.println("house_type=" + house_type
					+ ",square_feet_house=" + square_feet_house);

			switch (idnum0) {
			case 0 : // === base case 1 ===

        sdi.setCalctitle24B();
        sdi.setHEEDOrSBEED();

				// savedOriginalValues:
				zip = sdi.getZipcode();
				const_or_remodel = sdi.getConstructiontype();
				m_nMulti = sdi.getNMulti();

				house_type = sdi.getHousetype();

				garage = sdi.getGarage();

				condo_type = sdi.getCondotype();

				square_feet_house = sdi.getAreat();

				number_of_floors = sdi.getFloors();
				roof_type = sdi.getRoofTypeBaseCase();
				latitude = sdi.getSlat();
				rntype = sdi.getRntype();
				project_title = sdi.getIdproj();
				city_name = sdi.getName();
				m_common_walls = sdi.getCommonWallsType();
				m_common_floors = sdi.getCommonFloorsType();
				climateFileName = sdi.getClimatefilename();

        sdi.clearItemsArray();

				break;

			case 1 : // === base case 2 ===
        sdi.setCalcenergyefficient();
        sdi.setHEEDOrSBEED();

				// restore the saved original values
				sdi.setZipcode(zip);
				sdi.setConstructiontype(const_or_remodel);
        // The construction type is truncated to int for setLstskm; for example, 2.0f becomes 2.
        sdi.setLstskm(1,(int)const_or_remodel);
				sdi.setNMulti(m_nMulti);
				sdi.setHousetype(house_type);
				sdi.setGarage(garage);
				sdi.setCondotype(condo_type);
				sdi.setAreatAbsolute(square_feet_house);
				sdi.setFloorsAbsolute(number_of_floors);
				sdi.setRoofTypeBaseCase((int) roof_type);
				sdi.setSlat(latitude);
				sdi.setRntype(rntype);
				sdi.setCommonWallsType(m_common_walls);
				sdi.setCommonFloorsType(m_common_floors);
				sdi.setIdproj(project_title);
				sdi.setName(city_name);
				sdi.setClimatefilename(climateFileName);

        sdi.setIdnum2(1);

				sdi.clearItemsArray();
				break;
			default :
        sdi.setCalcbasic();
				sdi.setStrat(idnum0, sdi.getStrat(idnum0 - 1));
        sdi.setIdproj(project_title);
        sdi.setName(city_name);
				break;		
			}

			Logger.debug.println("idnum0=" + idnum0 + ",zip=" + zip);

			recalculate(0);

			// After base cases 1 and 2, the floor plan and window positions are reset and the data
			// is pushed again before the next step.
			if (idnum0<2) {
				sdi.setIdnum0(idnum0);
        sdi.setInitialFloorplan();
        sdi.resetWindowDataPositions(0);
        sdi.setData();
      }

      sdi.setCalctitle24B();

			// After base case 2, menuClick throws, which ends the run and leads to screen 264. A
			// run therefore goes through states 0, 1, 2 and 3: strategy field 0, save, strategy
			// field 1, then restore and exit.
			if (idnum0 >= 1) { // === after base case 2 ===
        sdi.setCalcnone();

				menuClick(264);

				state = 0;
				return;
			}

			break;

		}

		// This is reached for even states and for base case 1.
		state++;
	}


  /**
	 * Return true if you need to be called again to do an update.
	 */
	private boolean phasedRecalcInProgress() throws WayOutException {
	  Logger.notice.println(this, ".phasedRecalcInProgress: <IN>.");
		boolean doAgain = false;

		Logger.debug.println("wait:10");

		Logger.notice.println(this, ".phasedRecalcInProgress: Will sdi.reload.");
		// The data is reloaded on every call, before the calc mode is read.
		sdi.reload();
		Logger.notice.println(this, ".phasedRecalcInProgress: Did sdi.reload.");

		int calcMode = Solar5App.getCalc();
		Logger.debug.println(this, ".phasedRecalcInProgress: <IN> calcMode="+ calcMode + " state = " + state + 
			" sdi.getIdnum0()=" + sdi.getIdnum0()
    );

		// With no calc mode and no step taken yet, the run goes straight to screen 201.
		if (calcMode == Solar5DataIntegrity.CALC_NONE && state == 0) {
			menuClick(201);
		} else {
			/**
			 * There are two different state machines going on here
			 * (the base case one and the default one below).
			 */
			switch (calcMode) {
			case Solar5DataIntegrity.CALC_ENERGYEFFICIENT :
			case Solar5DataIntegrity.CALC_TITLE24B :
        calculateBasecase(calcMode);
				// Asks the loop to call again; the run ends only when calculateBasecase throws.
				doAgain = true;
				break;
			default :
				// In this branch idnum1 is only logged.
				idnum1 = sdi.getIdnum0() + 1;

				Logger.debug.println("phasedRecalcInProgress idnum1 is : " + idnum1 + " state is " + state);
				Logger.debug.println("calcMode = " + calcMode + 
          ", idnum = " + idnum1);
				switch(state) {
				case 0 :
					// Step 0 reloads once more and asks to be called again; step 1 then
					// recalculates.
					sdi.reload();
					state++;
					doAgain = true;
					break;
				case 1 :
					recalculate(1);

          // drop the stacked 204 panels
          int nextPanel = solar5App.popCurrent();
					// Stacked wait screens with id 204 are discarded until a different id comes
					// back.
					while (nextPanel == 204) {
						nextPanel = solar5App.popPanel();
					}

					state = 0;

          int originalPanel = solar5App.getCalcAndReturnPanelValue();

					// Goes back to the recorded panel, or to 264 when the recorded value is 0.
					if(originalPanel == 0) {
						menuClick(264);
					} else {
						menuClick(originalPanel);
					}

					break;
				default:
					Logger.debug.println(
						"WaitPanel:phasedRecalcInProgress:Uknown state");
				}
			} // of switch
		}
		return doAgain;
	}

  /**
   * Never returns normally. The id travels in the exception to the thread in startCalculation,
   * which calls solar5App.menuClick.
   */
  private void menuClick(int id) throws WayOutException {
    throw new WayOutException(id);
  }

  /**
   * Per-instance flag, true only while this instance's thread runs the loop.
   */
  private boolean m_isCalculating = false;

  public boolean isCalculating() {
    return m_isCalculating;
  }

  public void startCalculation() {
    // The thread is created first but started only after the busy slot has been claimed.
    final Thread t = new Thread("phasedRecalcInProgress") {
        public void run() {
          Logger.notice.println(this, ".run: Will run kernel...");
          try {
            m_isCalculating = true;
            while (phasedRecalcInProgress()) {
              // Loop
            }
          }
          catch (WayOutException woe) {
            // Every branch that navigates ends here, so this exception is the normal way a run
            // finishes.
            solar5App.menuClick(woe.getWayOut());
          }
          finally {
            m_isCalculating = false;

            // Runs in finally, so the next startCalculation is released even when the run throws.
            synchronized(WaitPanelToolkit.class) {
              Logger.notice.println(this, ".run: Did run kernel...");
              busy = false;
              // notifyAll wakes every waiting starter; each one rechecks busy under the monitor,
              // and the first to run claims the slot.
              WaitPanelToolkit.class.notifyAll();
            }
          }
        }
      };

    final long MAX_WAIT_TIME = 1000L*60; // 1 minute
    // A fixed deadline bounds the total waiting: an early wake-up goes back through the loop,
    // which rechecks both busy and the clock.
    final long maxTime = System.currentTimeMillis()+MAX_WAIT_TIME;
    synchronized(WaitPanelToolkit.class) {
      try {
        while (busy
               && System.currentTimeMillis() < maxTime) {
          Logger.notice.println(this, ".startCalculation: Will wait (for kernel) on "+WaitPanelToolkit.class);
          WaitPanelToolkit.class.wait(MAX_WAIT_TIME);
          Logger.notice.println(this, ".startCalculation: Did wait (for kernel) on "+WaitPanelToolkit.class);
        }

        // Still busy after waiting: give up.
        if (busy) {
          // If the slot is still held after the minute, no thread is started.
          Logger.notice.println(this, ".startCalculation: WaitPanelToolkit kernel locked by another thread.");
          return; // bail
        }
        // The slot is claimed inside the same monitor block that checked it, so two starters
        // cannot both see it free.
        busy = true;
      }
      catch (final InterruptedException e) {
        Logger.notice.println(this, ".startCalculation: wait interuppted: "+e.getMessage());
      }
    }

    // Resetting state here makes each run start both state machines from their first step.
    state = 0;

    t.start();
  }

}
