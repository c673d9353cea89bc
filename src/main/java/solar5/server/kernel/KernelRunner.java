/*
 * Runs a simulation kernel as a sequence of stages on one shared background thread and blocks the
 * calling thread until that run ends. The public runKernel builds a progress bar, listener and
 * dialog, then claims the kernelRunning flag under this object's monitor. If a dialog is given,
 * the dialog's windowOpened event queues the work; otherwise the work is queued directly. On the
 * worker thread, runKernelAndNotify brackets runKernelStages: window sunlight, file handoff, a
 * platform-chosen kernel, file retrieval, and optionally sunlight again. Its finally block
 * restores the UI, clears the flag and wakes the waiting caller. The progress fields are set on
 * the caller's thread before the work is queued and are read by the worker.
 */
package solar5.server.kernel;

import heed.kernel.HEEDKernel;
import heed.kernel.KernelInProgressException;
import heed.kernel.KernelProgressListener;
import heed.kernel.OperationWouldBlockEventDispatchThreadException;
import heed.logging.Logger;
import heed.utils.PanelSunShadeCalculator;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

import solar5.Solar5App;
import solar5.model.WindowsModel3D;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.server.S5KJNI;
import solar5.utils.CooperativeLock;
import solar5.utils.S5CalculateProgressDialog;
import solar5.utils.S5LAFUtils;

/**
    KernelRunner serves as a locus for the details and services of running the kernel, which
    includes providing files, with the help of the {@link KernelFileProvider}.

*/
public class KernelRunner implements Solar5App.OperatingSystemQueryable {

  /**
   * While true, calculateWindowSunlight dumps every non-null sunlight result to a numbered log
   * file through saveSunlightResultsForDebugging.
   */
  private static final boolean SAVE_RESULTS_TO_HEED_OUT = true;

  /**
   * Static and single-threaded, so kernel runs from every KernelRunner instance execute one at a
   * time, in the order they were queued.
   */
  private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

  private final Solar5App solar5App;
  private final KernelFileProvider kernelFileProvider;
  /**
   * Added to the progress dialog in runKernelPrivate, so the kernel is queued only once the dialog
   * has actually opened.
   */
  private final WindowListener windowListener;
  /**
   * Created once and reused for every queued run.
   */
  private final Runnable kernelRunnable;

  /**
   * Bit mask of progress states, passed to HEEDKernel.runKernel by the in-process kernel paths.
   */
  private int _interestingProgressStates;
  private KernelProgressListener _kernelProgressListener;
  /**
   * Needed by setIndeterminateProgress; the public runKernel sets it before any run starts.
   */
  private JProgressBar _progressBar;
  private JDialog _progressDialog;

  /**
   * Guarded by this object's monitor. It is set in runKernel and cleared at the end of
   * runKernelAndNotify, which also wakes the waiting caller.
   */
  private boolean kernelRunning;

  private void executeKernel() {
    EXECUTOR.execute( kernelRunnable);
  }

  /** Construct KernelRunner with the Solar5App to target and the KernelFileProvider to use
      for providing details of the project and its files.
  */
  public KernelRunner( Solar5App solar5App, KernelFileProvider kernelFileProvider) {
    this.solar5App = solar5App;
    this.kernelFileProvider = kernelFileProvider;
    windowListener = new WindowAdapter() {
      public void windowOpened( final WindowEvent windowEvent) {
        executeKernel();
      }
    };
    kernelRunnable = new Runnable() {
      public void run() {
        runKernelAndNotify();
      }
    };
  }

  /**
      Predicate to answer whether the kernel is currently executing.
      @return Whether the kernel is currently executing.
  */
  public synchronized boolean isKernelRunning() {
    return kernelRunning;
  }

  private void setInterestingProgressStates( final int interestingProgressStates) {
    _interestingProgressStates = interestingProgressStates;
  }

  private void setKernelProgressListener( final KernelProgressListener kernelProgressListener) {
    _kernelProgressListener = kernelProgressListener;
  }

  private void setProgressBar( final JProgressBar progressBar) {
    _progressBar = progressBar;
  }

  private void setProgressDialog( final JDialog progressDialog) {
    _progressDialog = progressDialog;
  }

  /**
   * Returns the bar's previous indeterminate state so the caller can restore it later. Off the
   * event thread it uses invokeAndWait, so the Swing bar is touched only on the event thread and
   * the previous value is known before returning. If interrupted, it re-sets the interrupt flag
   * and returns the AtomicBoolean's current value, which is false if the update never ran.
   */
  private boolean setIndeterminateProgress( final boolean indeterminate) {
    if( EventQueue.isDispatchThread()) {
      final boolean wasIndeterminate = _progressBar.isIndeterminate();
      _progressBar.setIndeterminate( indeterminate);
      return wasIndeterminate;
    }
      final AtomicBoolean wasIndeterminate = new AtomicBoolean();
      try {
        EventQueue.invokeAndWait( new Runnable() {
          public final void run() {
            wasIndeterminate.set( _progressBar.isIndeterminate());
            _progressBar.setIndeterminate( indeterminate);
          }
        });
      } catch( final InterruptedException e) {
        Logger.throwing( e);
        Thread.currentThread().interrupt();
      } catch( final InvocationTargetException e) {
        Logger.severe( e);
        // A failure inside the Swing update is rethrown unchecked, so it propagates out of
        // calculateWindowSunlight.
        throw new RuntimeException( e);
      }
      return wasIndeterminate.get();
  }

  private float[][][] createCollectorSunlightArray() {
    // One slot per month; month and hour arrays are allocated lazily by the move method.
    return new float[ 12][][];
  }

  /**
   * Moves, rather than copies, one kind's value: each copied source cell is zeroed. Example: with
   * sunlight[0][5][2] = 0.8, sunlightIndex 2 and collectorSunlightIndex 1, the result is
   * collectorSunlight[0][5][1] = 0.8 and sunlight[0][5][2] = 0. Null months and hours are skipped.
   * Collector hour arrays hold 4 entries, so collectorSunlightIndex must be 0 to 3.
   * collectorSunlight needs at least sunlight.length months.
   */
  private void moveAssemblySunlightFromSunlightArrayAtIndexToCollectorSunlightArrayAtIndex( final float[][][] sunlight, final int sunlightIndex, final float[][][] collectorSunlight, final int collectorSunlightIndex) {
    for( int monthIndex = 0; monthIndex < sunlight.length; monthIndex++) {
      float[][] sunlightMonth = sunlight[monthIndex];
      if( sunlightMonth != null) {
        if( collectorSunlight[monthIndex] == null) {
          // A collector month takes the hour count of the first source month that fills it.
          collectorSunlight[monthIndex] = new float[sunlightMonth.length][];
        }
        final float[][] collectorSunlightMonth = collectorSunlight[monthIndex];
        for( int hourIndex = 0; hourIndex < sunlightMonth.length; hourIndex++) {
          final float[] sunlightHour = sunlightMonth[hourIndex];
          if( sunlightHour != null) {
            if( collectorSunlightMonth[hourIndex] == null) {
              collectorSunlightMonth[hourIndex] = new float[4];
            }
            collectorSunlightMonth[hourIndex][collectorSunlightIndex] = sunlightHour[sunlightIndex];
            sunlightHour[sunlightIndex] = 0;
          }
        }
      }
    }
  }

  /**
   * Per-scheme call counter, indexed by zero-based scheme id and shared by all instances. It gives
   * each dump a distinct file name.
   */
  private static final int[] ITER_ARRAY = new int[Solar5DataIntegrity.SCHEME_COUNT];

  /**
   * fortranSchemeID is one-based and must lie in 1..SCHEME_COUNT to index ITER_ARRAY. Example: the
   * second dump for scheme 3 goes to "Sunlight_3-1.log", because the counter starts at 0.
   */
  private void saveSunlightResultsForDebugging( final float[][][] sunlight, final int fortranSchemeID) {
    try {
      final int javaSchemeID = fortranSchemeID - 1;
      final int iter = ITER_ARRAY[javaSchemeID];
      ITER_ARRAY[javaSchemeID]++;
      final String logFileName = new StringBuilder( "Sunlight_").append( fortranSchemeID).append( '-').append( iter).append( ".log").toString();
      final PrintWriter writer = solar5App.createLogFile( logFileName);
      writer.println( new StringBuilder( "Scheme (1-9): ").append( fortranSchemeID).toString());
      for( int month = 0; month < sunlight.length; month++) {
        writer.println( new StringBuilder( "Month ").append( month + 1).toString());
        final float[][] hours = sunlight[month];
        if( hours != null) {
          for( int hour = 0; hour < hours.length; hour++) {
            // Hour index 0 is written as hour 24.
            writer.println( new StringBuilder( " Hour ").append( hour == 0 ? 24 : hour).toString());

            final float[] kindValues = hours[hour];
            if( kindValues != null) {
              for( int kind = 0; kind < kindValues.length; kind++) {
                // Zero values are left out, so only kinds with sunlight appear. Kinds are printed
                // one-based.
                if( kindValues[kind] != 0) {
                  // Field width 7, precision 5
                  writer.println( new StringBuilder( "  Kind: ").append( kind + 1).append( ", sunlight: ").append( String.format( "%7.5f", kindValues[kind])).toString());
                }
              }
            }
          }
        }
      }
      writer.close();
    } catch( final IOException e) {
      Logger.throwing( e);
      throw new RuntimeException( e);
    }
  }

  /**
   * When shading is not suppressed, this switches the bar to indeterminate and computes sunlight
   * per month, hour and kind with PanelSunShadeCalculator. It stores the assembly values and the
   * collector values in the data-integrity object. On any exception it clears the sunlit values
   * instead, and then restores the bar.
   */
  private void calculateWindowSunlight() {
    final Solar5DataIntegrity sdi = solar5App.getSDIRef();
    // Shading suppressed: only clear the sunlit HM.
    if( Solar5App.getNoShadingState() > 0) {
      Logger.finer( "WILL suppress calculateWindowSunlight for scheme: {0} (noShadingState: {1})", Integer.valueOf( sdi.getSchemeCalcIDFortran() - 1), Integer.valueOf( Solar5App.getNoShadingState()));
      sdi.resetSunlitHM();
    } else {
      final boolean wasIndeterminate = setIndeterminateProgress( true);

      // The Fortran id is one-based; idnum0 is set to the zero-based value for the calculation.
      final int calcSchemeID = sdi.getSchemeCalcIDFortran() - 1;
      // Saved so idnum0 can be restored on both the success path and the exception path.
      final int savedIdnum0 = sdi.getIdnum0();
      sdi.setIdnum0( calcSchemeID);
      final WindowsModel3D windowsModel3D = new WindowsModel3D( sdi);
      try {
        Logger.finer( "WILL create PanelSunShadeCalculator for scheme: {0}", Integer.valueOf( calcSchemeID));
        final PanelSunShadeCalculator calculator = new PanelSunShadeCalculator( solar5App, sdi, windowsModel3D);
        Logger.finer( "DID create PanelSunShadeCalculator.");
        Logger.finer( new StringBuilder( "WILL calculate window shading. idnum0=").append( sdi.getIdnum0()).append( " calcMode=").append( sdi.calcModeString()).toString());
        // Indexed [month][hour][kind]; the kind index is the draggable kind index used below.
        final float[][][] sunlight = calculator.sunlight();
        Logger.finer( new StringBuilder( "DID calculate window shading. idnum0=").append( sdi.getIdnum0()).append( " calcMode=").append( sdi.calcModeString()).toString());
        if( SAVE_RESULTS_TO_HEED_OUT &&
            sunlight != null) {
              // The dump is named by idnum1, not by calcSchemeID.
              saveSunlightResultsForDebugging( sunlight, sdi.getIdnum1());
        }

        /** The CHM sunlight is taken from each draggable kind that has a corresponding collector kind. */
        final int draggableKindCount = windowsModel3D.draggableKindCount();
        // Must be filled before setSunlitHM. Moving zeroes the moved kinds in sunlight, so the HM
        // array no longer holds the values given to the CHM array.
        final float[][][] collectorSunlight = createCollectorSunlightArray();
        for( int draggableKindIndex = 0; draggableKindIndex < draggableKindCount; draggableKindIndex++) {
          final int collectorKindIndex = windowsModel3D.panelKindIndexForDraggableKindAt( draggableKindIndex);
          // -1 marks a draggable kind with no collector kind; its sunlight stays in the HM array.
          if( collectorKindIndex != -1) {
            /**
                Move the sunlight for assembly kind draggableKindIndex to the sunlight
                for  panel kind        collectorKindIndex over all hours.
            */
            moveAssemblySunlightFromSunlightArrayAtIndexToCollectorSunlightArrayAtIndex(
              sunlight, draggableKindIndex, collectorSunlight, collectorKindIndex
            );
          }
        }
        Logger.finer( "WILL setSunlitHM.");
        sdi.setSunlitHM( sunlight);
        Logger.finer( "DID setSunlitHM.");
        Logger.finer( "WILL setSunlitCHM.");
        sdi.setSunlitCHM( collectorSunlight);
        Logger.finer( "DID setSunlitCHM.");

        sdi.setIdnum0( savedIdnum0);
      } catch( final Exception e) {
        Logger.throwing( e);
        Logger.warning( "Unable to calculate sunlight with OpenGL, will revert to kernel mode.");
        // Resetting leaves no partial sunlight result behind after a failed calculation.
        sdi.resetSunlitHM();
        sdi.setIdnum0( savedIdnum0);
      }
      // Restores whatever mode the bar had before, rather than forcing determinate mode.
      setIndeterminateProgress( wasIndeterminate);
    }
    Logger.exiting();
  }

  /**
   * Runs before takeFiles in runKernelStages, so the sunlight values are stored before the files
   * are handed to the kernel.
   */
  private void preRun() {
    Logger.entering();
    calculateWindowSunlight();
  }

  private void takeFiles() {
    kernelFileProvider.sendFilesToKernel();
  }

  /**
   * Mode 1 (automatic) resolves by platform. With 64-bit Java it gives 4. Otherwise an OS version
   * of 6 or more gives 4, and below that the result is 2 with the no-JNI flag or 3 without it.
   * Example: 32-bit Java on version 5.1 without the flag gives 3. Modes 2 to 4 pass through, and
   * any other value becomes 0.
   */
  private int getWindowsKernelMode() {
    int result = Solar5App.getS5kMode();
    Logger.finer( new StringBuilder( "s5kMode=").append( Solar5App.getS5kModeString()).toString());
    switch ( result) {
      case 1 :  // automatic: choose by platform
        if( S5LAFUtils.isJava64()) {
          result = 4;
        }else
        {
          // The OS version string is parsed as a float for the comparison against 6.
          final float osVersion = Float.valueOf( S5LAFUtils.getOSVersion()).floatValue();
          if( osVersion >= 6) {
            result = 4;
          }else
          {
            if( Solar5App.isNoS5KJNI()) {
              result = 2;
            }else
            {
              result = 3;
            }
          }
        }
        break;
      case 2 :
      case 3 :
      case 4 :
        result = Solar5App.getS5kMode();
        break;
      default :
        result = 0;
    }
    Logger.exiting( Solar5App.getS5kModeString( result));
    return result;
  }

  private static final boolean USE_UNIQUE_LOG_FILES = true;

  /**
   * Runs the kernel in process. The lock's in-kernel flag is cleared in finally even when the
   * kernel throws. Both Exception and Error are logged and swallowed, so the later stages still
   * run after a failed kernel.
   */
  private void runLibraryKernel() {
    Logger.entering();
    try {
      // Starting from the negated start time, adding the end time at completion leaves the elapsed
      // milliseconds.
      long t = -System.currentTimeMillis();

      final CooperativeLock appLock = Solar5App.getAppLock();

      Logger.finer( "Kernel starting.");

      appLock.setInKernel( true);
      try {
        HEEDKernel.runKernel(
                               kernelFileProvider.getProjectDirPath(), kernelFileProvider.getUtilDirPath(),
                               kernelFileProvider.getTMYDirPath(),
                               solar5App.getS5kTrace(),
                               _interestingProgressStates
                            );
      } finally {
        appLock.setInKernel( false);
      }

      Logger.finer( "Kernel finished.");

      t += System.currentTimeMillis();
      Logger.finer( "Did recalc...");
      Logger.finer( "Completed in {0} milliseconds.", Long.valueOf( t));
    } catch( final Exception ex) {
      Logger.severe( ex);
    } catch( final Error err) {
      Logger.severe( err);
    }
    Logger.exiting();
  }

  /**
   * On MAC_OS the in-process library kernel is used. Elsewhere the mode from getWindowsKernelMode
   * picks the kernel, and mode 0 only logs, so no kernel runs.
   */
  private void runKernel0() {
    Logger.entering();
    Logger.finer( "will NOT flush logWriter");
    if( MAC_OS) {
      runLibraryKernel();
    } else {
      // Kernel modes: 0 none, 2 S5K.EXE, 3 S5K.EXE with S5KJNI, 4 S5KW7.EXE
      switch ( getWindowsKernelMode()) {

        case 0   :  Logger.finer( "CANNOT DETERMINE KERNEL TO USE");  break;

        case 2   :  Logger.finer( "Kernel for XP (S5K.EXE)");        runKernel_exec( "S5K.EXE");          break;
        case 3   :  Logger.finer( "Kernel for XP (S5K.EXE) WITH S5KJNI");       runKernel_S5KJNI();  break;
        case 4   :  Logger.finer( "Kernel for Windows-7 (S5KW7.EXE)");  runKernel_exec( "S5KW7.EXE");         break;
        default  :  break;
      }
    }
    Logger.exiting();
  }

  /**
   * Runs the kernel through the native S5KJNI object inside the same in-kernel lock window. If
   * s5Recalc throws, didRunKernel is skipped. Only Exception is caught here, so an Error reaches
   * runKernelStages.
   */
  private void runKernel_S5KJNI() {
    Logger.entering();
    try {
      long t = -System.currentTimeMillis();

      final CooperativeLock appLock = Solar5App.getAppLock();

      final S5KJNI news5k = new S5KJNI(
                                         kernelFileProvider.getProjectDirPath(), kernelFileProvider.getUtilDirPath(),
                                         kernelFileProvider.getTMYDirPath(),
                                         solar5App.getS5kTrace()
                                      );

      appLock.setInKernel( true);
      try {
        HEEDKernel.willRunKernel();
        news5k.s5Recalc();
        HEEDKernel.didRunKernel();
      } finally {
        appLock.setInKernel( false);
      }

      t += System.currentTimeMillis();
      Logger.finer( "Did recalc...");
      Logger.finer( new StringBuilder( "Completed in ").append( t).append( " milliseconds.").toString());
    } catch( final Exception ex) {
      Logger.severe( ex);
      solar5.Logger.err.println( this,                         new StringBuilder( ".runKernel_S5KJNI: Native error: ").append( ex.getMessage()).toString());
    }
    Logger.exiting();
  }

  /**
   * If the kernel library is not loaded, this launches the named executable through CMD.EXE from
   * the folder above the HEED directory, passing the project, util and TMY paths. Example:
   * "CMD.EXE /C <heed>\..\S5K.EXE <project> <util> <tmy> -t". Otherwise it runs the in-process
   * library kernel the same way runLibraryKernel does.
   */
  private void runKernel_exec( final String kernelName) {
    Logger.entering();
    try {
      long t = -System.currentTimeMillis();

      final CooperativeLock appLock = Solar5App.getAppLock();

      if( !HEEDKernel.isLibraryLoaded()) {
        appLock.setInKernel( true);
        try {
          HEEDKernel.willRunKernel();

          final String traceOption;
          if( solar5App.getS5kTrace()) {
            traceOption = "-t";
          } else {
            // Runtime.exec(String) splits the command on whitespace, so this single space adds no
            // argument.
            traceOption = " ";
          }

          final String strCommand = new StringBuilder( "CMD.EXE /C ").append( kernelFileProvider.getHEEDDirPath()).append( "\\..\\").append( kernelName).append( " ").append( kernelFileProvider.getProjectDirPath()).append( " ").append( kernelFileProvider.getUtilDirPath()).append( " ").append( kernelFileProvider.getTMYDirPath()).append( " ").append( traceOption).toString();
          Logger.finer( new StringBuilder( "Runtime.exec([").append( strCommand).append( "])").toString());

          final Process s5k_proc = Runtime.getRuntime().exec( strCommand);

          final BufferedReader input = new BufferedReader( new InputStreamReader( s5k_proc.getInputStream()));
          String line;
          /** Print the kernel output (if any) to the console... */
          while( (line = input.readLine()) != null) {
            System.out.println( line);
          }
          input.close();

          heed.kernel.HEEDKernel.didRunKernel();
        } finally {
          appLock.setInKernel( false);
        }
      } else {
        Logger.finer( "Kernel starting");

        appLock.setInKernel( true);
        try {
          HEEDKernel.runKernel(
                                 kernelFileProvider.getProjectDirPath(), kernelFileProvider.getUtilDirPath(),
                                 kernelFileProvider.getTMYDirPath(),
                                 solar5App.getS5kTrace(),
                                 _interestingProgressStates
                              );
        } finally {
          appLock.setInKernel( false);
        }

        Logger.finer( "Kernel finished");
      }
      t += System.currentTimeMillis();
      Logger.finer( "Did recalc...");
      Logger.finer( new StringBuilder( "Completed in ").append( t).append( " milliseconds.").toString());
    } catch( final Exception ex) {
      Logger.severe( ex);
    }
    Logger.exiting();
  }

  private void releaseFiles() {
    kernelFileProvider.receiveFilesFromKernel();
  }

  /**
   * Runs after releaseFiles, and only when both idnum1 and the scheme count are below 3. Example:
   * idnum1 2 with 2 schemes recalculates; 3 schemes skips.
   */
  private void postRun() {
    Logger.entering();
    final Solar5DataIntegrity sdi = solar5App.getSDIRef();
    // Kernel complete; recalculate the window sunlight.
    if(   sdi.getIdnum1() < 3  &&
          sdi.getNumSchemes() < 3 ) {
          calculateWindowSunlight();
    }
  }

  /**
   * The stages run in a fixed order, each file step bracketed by HEEDKernel will/did
   * notifications. There is no try here, so an exception skips the remaining stages and didFinish;
   * the caller's finally block still cleans up.
   */
  private void runKernelStages() {
    Logger.entering();
    long t = -System.currentTimeMillis();

    HEEDKernel.willStart();

    preRun();
    HEEDKernel.willTakeFiles();
    takeFiles();
    HEEDKernel.didTakeFiles();
    runKernel0();
    HEEDKernel.willReleaseFiles();
    releaseFiles();
    HEEDKernel.didReleaseFiles();
    postRun();

    HEEDKernel.didFinish();

    t += System.currentTimeMillis();
    Logger.finer( "Kernel completed in {0} milliseconds.", Long.valueOf( t));
    Logger.exiting();
  }

  /**
   * Runs on the executor thread. It saves the menu mode, holds non-critical messages, shows the
   * wait cursor and registers the listener, then undoes all of that in finally. This happens
   * whether the stages finish or throw.
   */
  private void runKernelAndNotify() {
    Logger.entering();
    final int oldMenuMode = solar5App.setMenumode( 2);
    Solar5App.setHoldNonCriticalMessages( true);
    solar5App.pushWaitCursor();
    if( _kernelProgressListener != null) {
      HEEDKernel.addKernelProgressListener( _kernelProgressListener);
    }
    // The rest runs also when a stage throws, so the UI is restored and the caller released.
    try {
      runKernelStages();
    } finally {
      if( _kernelProgressListener != null) {
        HEEDKernel.removeKernelProgressListener( _kernelProgressListener);
      }
      solar5App.setMenumode( oldMenuMode);
      solar5App.popWaitCursor();
      if( _progressDialog != null) {
        _progressDialog.setVisible( false);
        _progressDialog.dispose();
      }
      Solar5App.setHoldNonCriticalMessages( false);

      // The flag is cleared and notifyAll called under the monitor, so the waiting loop in
      // runKernel sees the change and returns.
      synchronized( this) {
        kernelRunning = false;
        notifyAll();
      }
    }

    Logger.exiting();
  }

  /**
   * Stores the run's settings before anything is queued. Submission to the executor makes these
   * writes visible to the worker thread.
   */
  private void runKernelPrivate(
                                   final int interestingProgressStates,
                                   final KernelProgressListener kernelProgressListener,
                                   final JDialog progressDialog) {
    setInterestingProgressStates( interestingProgressStates);
    setKernelProgressListener( kernelProgressListener);
    setProgressDialog( progressDialog);
    if( progressDialog != null) {
      // The listener is added before the dialog is shown, so windowOpened cannot be missed.
      progressDialog.addWindowListener( windowListener);
      progressDialog.setVisible( true);
    } else {
      executeKernel();
    }
  }

  /**
   * 0x3FFF sets the low 14 bits, and XOR clears the uninteresting ones. 448 clears bits 6 to 8,
   * giving 0x3E3F; 992 clears bits 5 to 9, giving 0x3C1F.
   */
  private int getDefaultInterestingProgressStates( final boolean twelveDay) {
    // cull out the uninteresting states
    final int uninterestingProgressStates =
      twelveDay ? 448 :
                  992;

    return ( 0x3FFF ^ uninterestingProgressStates);
  }

  /**
   * Refuses to run on the event thread because it blocks until the run ends. It claims the flag
   * atomically, so a second concurrent call gets KernelInProgressException instead of a second
   * run.
   */
  private void runKernel( final int interestingProgressStates, final KernelProgressListener kernelProgressListener, final JDialog progressDialog)
      throws OperationWouldBlockEventDispatchThreadException, KernelInProgressException {

    if( EventQueue.isDispatchThread()) {
      throw new OperationWouldBlockEventDispatchThreadException();
    }

    boolean canRun = false;
    synchronized( this) {
      if( !kernelRunning) {
        kernelRunning = true;
        canRun = true;
      }
    }

    if( canRun) {
      Logger.finer( "WILL runKernelPrivate");
      Logger.printStackTrace( "runKernel");

      runKernelPrivate( interestingProgressStates, kernelProgressListener, progressDialog);

      synchronized( this) {
        while( kernelRunning) {
          // Wakes at least every second and warns while the run continues. An interrupt is
          // swallowed, so the caller keeps waiting until the flag clears.
          try{ wait( 1000); } catch( final InterruptedException ie){}
          if( kernelRunning) {
            Logger.warning( "Kernel is still running!");
          }
        }
      }
    } else {
      Logger.severe( "Kernel is already running!");
      solar5.Logger.err.println( this,                      ".kernelRunning: Kernel is already running!");
      throw new KernelInProgressException();
    }
  }

  /**
      @exception OperationWouldBlockEventDispatchThreadException if current thread is the Event Dispatch Thread.
      @exception KernelInProgressException if another kernel invocation is in progress when invoked re-entrantly.
  */
  public void runKernel()
      throws OperationWouldBlockEventDispatchThreadException, KernelInProgressException {

    // The scheme id, the 12-day flag and the construction type are read from the data-integrity
    // object to configure the dialog, the listener and the mask.
    final Solar5DataIntegrity sdi = solar5App.getSDIRef();
    final int schemeID = sdi.getSchemeCalcIDFortran();
    final boolean twelveDay = sdi.is12Day();

    final int interestingProgressStates = getDefaultInterestingProgressStates( twelveDay);
    final int constructionType = ( int)sdi.getConstructiontype();

    final JProgressBar progressBar = new JProgressBar();
    // Must precede the run, because setIndeterminateProgress reads this bar from the worker
    // thread.
    setProgressBar( progressBar);

    final KernelProgressListener kernelProgressListener = new ProgressBarKernelProgressListener( interestingProgressStates, twelveDay, progressBar);

    final JDialog progressDialog = new S5CalculateProgressDialog( solar5App, twelveDay, schemeID, constructionType, progressBar);

    runKernel( interestingProgressStates, kernelProgressListener, progressDialog);
  }


  /** Interface defining the methods of a source of the kernel's files and paths. */
  public interface KernelFileProvider {
    /**
     * Called in the takeFiles stage, after the pre-run sunlight and before the kernel runs.
     */
    void sendFilesToKernel();
    /**
     * Called in the releaseFiles stage, after the kernel returns and before postRun.
     */
    void receiveFilesFromKernel();
    /** Return the HEED Directory pathname. */
    String getHEEDDirPath();
    /** Return the PROJECT Directory pathname. */
    String getProjectDirPath();
    /** Return the UTIL Directory pathname. */
    String getUtilDirPath();
    /** Return the TMY Directory pathname. */
    String getTMYDirPath();
    /** Return the LOG Directory pathname. */
    String getLogDirPath();
  }

}
