/*
 * Builds the main window from the MENU table, where a one-element row opens a menu and each other
 * row maps a screen id to a title and a class name, and runs the program's start-up. Menu clicks,
 * Back and calculate-and-return all go through NAVIGATION_EXECUTOR to show. show asks the current
 * screen on the event dispatch thread whether it may close, builds the new screen there by
 * reflection, pushes its id on panelStack and swaps it into contentPanel. Static fields hold the
 * single instance, the top modal dialog, the OpenGL test result and the executors, which start
 * sets up in a fixed order.
 */
package solar5;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import heed.jogl.JOGLPackageInfo;
import heed.jogl.OpenGLInfo;
import heed.jogl.OpenGLTest;
import heed.jogl.OpenGLVersionInfo;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.Solar5ProtoPanel;
import solar5.panels.utils.Solar5ReplaceableContentPanel;
import solar5.server.Solar5Server;
import solar5.utils.ConfigTarget;
import solar5.utils.CooperativeLock;
import solar5.utils.OperatingSystem;
import solar5.utils.S5LAFUtils;

/**
 * The main window and the program's start. The window's menu opens the screens by their ids;
 * the screen shown is kept on a back stack of ids. The settings are system properties:
 * <code>solar5.home</code> (the data folder), <code>solar5.graphicsOff</code>,
 * <code>solar5.no3D</code>, <code>solar5.noShading</code>, <code>solar5.s5kMode</code>,
 * <code>solar5.s5kTrace</code>, <code>solar5.noS5KJNI</code>, <code>solar5.debug</code> and
 * <code>solar5.console</code>.
 */
public class Solar5App extends JFrame {

    /**
     * Constants of the operating system, for the classes that implement this.
     */
    public static interface OperatingSystemQueryable {
        /**
         * Interface fields are implicitly static and final, so these are computed once, from
         * OPERATING_SYSTEM, when the interface is first initialized.
         */
        boolean MAC_OS = Solar5App.isMacOS();
        boolean WINDOWS_OS = Solar5App.isWindowsOS();
    }

    /** The main window's content: the screen shown. */
    private static final class ContentPanel extends Solar5ReplaceableContentPanel {
        Solar5ProtoPanel content() {
            return getContent();
        }
    }

    /**
     * Parsed once at class load; getOperatingSystemName reads os.name again each time.
     */
    private static final OperatingSystem OPERATING_SYSTEM = OperatingSystem.parse(System.getProperty("os.name"));

    /**
     * Read at class initialization, so it reflects the look and feel set before Solar5App was
     * first used, not one set later.
     */
    public static final boolean MAC_OS_X_LAF = isMacOS() && "Aqua".equals(UIManager.getLookAndFeel().getID());

    /** The menu: id, title and screen class of each screen, by menu. */
    private static final String[][] MENU = {
        {"File"},
        {"130", "New project", "solar5.panels.Library.CreateProjectPanel"},
        {"Basic"},
        {"140", "Floor planner", "solar5.panels.Basic.FloorPlannerPanel"},
        {"141", "Window layout", "solar5.panels.Basic.WindowLayoutPanel"},
        {"142", "Roof", "solar5.panels.Basic.RoofSBEEDPanel"},
        {"143", "Appliances", "solar5.panels.Basic.AppliancesSBEEDPanel"},
        {"Advanced"},
        {"150", "Envelope", "solar5.panels.Advanced.EnvelopePanel"},
        {"151", "HVAC system", "solar5.panels.Advanced.HVACSystemPanel"},
        {"152", "Internal loads", "solar5.panels.Advanced.InternalLoadsPanel"},
        {"Tools"},
        {"160", "Shadows and sunlight", "heed.solarpositionview.view.ShadowsAndSunlightPanel"},
        {"204", "Calculate", "solar5.panels.WaitPanel"},
        {"Help"},
        {"206", "About", "solar5.panels.AboutPanel"},
    };

    /** Ids that lead to another screen: "nothing to calculate" and "after calculating". */
    private static final Map<Integer, Integer> REDIRECTS = Map.of(201, 140, 264, 140, 254, 130);

    /**
     * NAVIGATION_EXECUTOR is a separate instance, so screen changes are not submitted to the
     * executor that takes executeSerially's tasks.
     */
    private static final SerialExecutor SERIAL_EXECUTOR = new SerialExecutor();
    private static final WorkerExecutor WORKER_EXECUTOR = new WorkerExecutor();
    private static final SerialExecutor NAVIGATION_EXECUTOR = new SerialExecutor();
    private static final MessageQueueController MESSAGE_QUEUE_CONTROLLER = new MessageQueueController();
    private static final CooperativeLock APP_LOCK = new CooperativeLock();

    /**
     * Set by the constructor; volatile so other threads see it, and getCalc answers CALC_NONE
     * while it is still null.
     */
    private static volatile Solar5App instance;
    /**
     * Head of the chain of modal dialogs; an AppOptionPaneAdapter hands it back to its previousTop
     * when hidden, if it is still the head.
     */
    private static volatile AppDialogAdapter topModalAppDialogAdapter;
    /**
     * Stays UNAVAILABLE until start's test reports a version; together with openGLTested it
     * decides isNo3DBuildings.
     */
    private static OpenGLVersionInfo openGLVersionInfo = OpenGLVersionInfo.UNAVAILABLE;
    /**
     * Set only after the test has run, so the untested default UNAVAILABLE does not turn 3D off.
     */
    private static boolean openGLTested;

    private final Solar5Server server;
    private final Solar5DataIntegrity sdi;
    private final ContentPanel contentPanel = new ContentPanel();
    /**
     * Screen id to class name, in menu order; screenClass resolves the names on each use.
     */
    private final Map<Integer, String> screens = new LinkedHashMap<>();
    private final Map<Integer, JMenuItem> menuItems = new LinkedHashMap<>();
    /**
     * Back stack of screen ids with the current one on top; every access locks the deque itself,
     * since its public methods can be called from any thread.
     */
    private final Deque<Integer> panelStack = new ArrayDeque<>();
    private final WaitCursor waitCursor = new WaitCursor(this);
    private volatile int currentScreenId;
    /**
     * The screen to come back to after calculating; show clears it for every id except 204.
     */
    private volatile int calcAndReturnPanel;
    /**
     * Only mode 2 has an effect here: it disables every menu item.
     */
    private int menumode;

// **********************************************************************************************************************
//    S e t t i n g s
// **********************************************************************************************************************

    private static boolean flag(String name) {
        // Boolean.getBoolean is true only for the text "true" in any case; an unset property or
        // other text gives false.
        return Boolean.getBoolean("solar5." + name);
    }

    public static File getHomeDirectory() {
        // Without solar5.home, the data folder is Solar5 under the user's home folder.
        return new File(System.getProperty("solar5.home", new File(System.getProperty("user.home"), "Solar5").getPath()));
    }

    public static boolean isGraphicsOff() { return flag("graphicsOff"); }

    /**
     * Example: with OpenGL tested and no version found, this is true even when no3D and
     * graphicsOff are unset.
     */
    public static boolean isNo3DBuildings() { return flag("no3D") || isGraphicsOff() || (openGLTested && openGLVersionInfo == OpenGLVersionInfo.UNAVAILABLE); }

    /**
     * Integer.getInteger gives the default 0 when the property is unset or cannot be parsed as an
     * integer.
     */
    public static int getNoShadingState() { return Integer.getInteger("solar5.noShading", 0); }

    /** 1 automatic, 2 S5K.EXE, 3 S5K.EXE with S5KJNI, 4 S5KW7.EXE. */
    public static int getS5kMode() { return Integer.getInteger("solar5.s5kMode", 1); }

    public static String getS5kModeString() { return getS5kModeString(getS5kMode()); }

    /**
     * Example: 3 gives "S5K.EXE with S5KJNI"; an unlisted 7 gives "no kernel (7)".
     */
    public static String getS5kModeString(int mode) {
        switch (mode) {
            case 1: return "automatic";
            case 2: return "S5K.EXE";
            case 3: return "S5K.EXE with S5KJNI";
            case 4: return "S5KW7.EXE";
            default: return "no kernel (" + mode + ")";
        }
    }

    public boolean getS5kTrace() { return flag("s5kTrace"); }

    public static boolean isNoS5KJNI() { return flag("noS5KJNI"); }

    static boolean isDebugBuild() { return flag("debug"); }

    static boolean isUseJavaConsole() { return flag("console"); }

    public static OperatingSystem getOperatingSystem() { return OPERATING_SYSTEM; }

    public static boolean isMacOS() { return getOperatingSystem().isMac(); }

    public static boolean isWindowsOS() { return getOperatingSystem().isWindows(); }

    public static String getOperatingSystemName() { return System.getProperty("os.name"); }

    public static String getJavaVersion() { return S5LAFUtils.getJavaVersion(); }

    public static OpenGLVersionInfo getOpenGLVersionInfo() { return openGLVersionInfo; }

    public static JOGLPackageInfo getJOGLPackageInfo() { return new JOGLPackageInfo(); }

    public static CooperativeLock getAppLock() { return APP_LOCK; }

    /** The calc mode of the data model: 0 none, otherwise what the next calculation does. */
    public static int getCalc() {
        // Before a window exists there is no data model to ask, so the answer is CALC_NONE.
        return (instance == null) ? Solar5DataIntegrity.CALC_NONE : instance.sdi.getCalcmode();
    }

// **********************************************************************************************************************
//    T h r e a d s ,   d i a l o g s
// **********************************************************************************************************************

    public static void execute(String identity, Runnable runnable) { WORKER_EXECUTOR.execute(identity, runnable); }

    public static void execute(Runnable runnable) { WORKER_EXECUTOR.execute(runnable); }

    public static void executeSerially(String identity, Runnable runnable) { SERIAL_EXECUTOR.execute(identity, runnable); }

    public static void executeSerially(Runnable runnable) { SERIAL_EXECUTOR.execute(runnable); }

    public static void invokeOnEventDispatchThread(String identity, Runnable runnable) { ThreadUtilities.invokeOnEventDispatchThread(identity, runnable); }

    public static void invokeOnEventDispatchThread(Runnable runnable) { ThreadUtilities.invokeOnEventDispatchThread(runnable); }

    public static void setHoldNonCriticalMessages(boolean hold) { MESSAGE_QUEUE_CONTROLLER.setHoldNonCriticalMessages(hold); }

    static void centerOnScreen(Window window, boolean makeVisible) { ScreenCenterer.centerOnScreen(window, makeVisible); }

    static AppDialogAdapter getTopModalAppDialogAdapter() { return topModalAppDialogAdapter; }

    /**
     * Set by AppOptionPaneAdapter when its dialog is hidden, to restore the dialog that was on top
     * before.
     */
    static void setTopModalAppDialogAdapter(AppDialogAdapter adapter) { topModalAppDialogAdapter = adapter; }

    public void pushWaitCursor() { waitCursor.push(); }

    public void popWaitCursor() { waitCursor.pop(); }

    public boolean showMessageDialog(Object message, String title, int messageType) { return Dialogs.showMessageDialog(this, message, title, messageType); }

    public boolean showMessageDialog(Object message) { return Dialogs.showMessageDialog(this, message); }

    public boolean showPlainMessageDialog(Object message, String title) { return Dialogs.showPlainMessageDialog(this, message, title); }

    public boolean showInformationMessageDialog(Object message, String title) { return Dialogs.showInformationMessageDialog(this, message, title); }

    public boolean showWarningMessageDialog(Object message, String title) { return Dialogs.showWarningMessageDialog(this, message, title); }

    public boolean showErrorMessageDialog(Object message, String title) { return Dialogs.showErrorMessageDialog(this, message, title); }

    public int showConfirmDialog(Object message, String title, int optionType, int messageType) { return Dialogs.showConfirmDialog(this, message, title, optionType, messageType); }

    public int showConfirmYesNoDialog(Object message, String title) { return Dialogs.showConfirmYesNoDialog(this, message, title); }

    public Object showInputDialog(Object message, String title, int messageType, Icon icon, Object[] selectionValues, Object initialSelectionValue) {
        return Dialogs.showInputDialog(this, message, title, messageType, icon, selectionValues, initialSelectionValue);
    }

    /**
     * A log file of this run's log folder, e.g. of a kernel run.
     */
    public PrintWriter createLogFile(String name) throws IOException {
        // FileWriter throws FileNotFoundException when the logs folder is missing; the caller owns
        // the writer and must close it so that it flushes.
        return new PrintWriter(new FileWriter(new File(getLogDirectory(), name)));
    }

    public static File getLogDirectory() {
        return new File(getHomeDirectory(), "logs");
    }

// **********************************************************************************************************************
//    C o n s t r u c t o r
// **********************************************************************************************************************

    public Solar5App() {
        // The server comes first because the data model is built on it; instance is published
        // before the menu exists, so getCalc can already reach this window.
        super("Solar5");
        server = new Solar5Server(getHomeDirectory());
        sdi = new Solar5DataIntegrity(server);
        server.setSolar5App(this);
        instance = this;
        // Closing goes through exit, which lets the current screen refuse; the default would close
        // regardless.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        // One adapter object receives the window, focus and state events.
        final NoseyWindowAdapter noseyWindowAdapter = new NoseyWindowAdapter();
        addWindowListener(noseyWindowAdapter);
        addWindowFocusListener(noseyWindowAdapter);
        addWindowStateListener(noseyWindowAdapter);

        final JMenuBar menuBar = new JMenuBar();
        // Null until the first one-element row; MENU begins with such a row, so every item row
        // finds a menu.
        JMenu menu = null;
        for (String[] entry : MENU) {
            if (entry.length == 1) {
                menu = menuBar.add(new JMenu(entry[0]));
                continue;
            }
            final int id = Integer.parseInt(entry[0]);
            screens.put(id, entry[2]);
            final JMenuItem item = menu.add(new JMenuItem(entry[1]));
            // An item whose class cannot be loaded starts disabled, and setMenumode keeps it so.
            item.setEnabled(screenClass(id) != null);
            // The lambda captures this row's id, so each item opens its own screen.
            item.addActionListener(e -> menuClick(id));
            menuItems.put(id, item);
            // Exit is added right after New project, which makes it the last item of File.
            if (id == 130) {
                menu.add(new JMenuItem("Exit")).addActionListener(e -> exit());
            }
        }
        setJMenuBar(menuBar);

        final JPanel navigation = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        final JButton back = new JButton("Back");
        // The screen handles Back first; only when it declines, or no screen is shown, does the
        // back stack move.
        back.addActionListener(e -> {
            final Solar5ProtoPanel panel = contentPanel.content();
            if (panel == null || !panel.back()) {
                doBackNoPop();
            }
        });
        final JButton next = new JButton("Next");
        // Next never touches the back stack; what it does is up to the screen.
        next.addActionListener(e -> {
            final Solar5ProtoPanel panel = contentPanel.content();
            if (panel != null) {
                panel.next();
            }
        });
        navigation.add(back);
        navigation.add(next);
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        getContentPane().add(navigation, BorderLayout.SOUTH);
        ScreenCenterer.setDefaultPositionOnScreen(this);
    }

    public Solar5DataIntegrity getSDI() { return sdi; }

    public Solar5DataIntegrity getSDIRef() { return sdi; }

    public Solar5Server getServerRef() { return server; }

    public Solar5ProtoPanel getCurrentPanel() { return contentPanel.content(); }

    /**
     * Null for an unknown id or a class not on the class path; Class.forName also initializes the
     * class, so the first lookup runs its static setup.
     */
    private Class<?> screenClass(int id) {
        final String name = screens.get(id);
        try {
            return (name == null) ? null : Class.forName(name);
        } catch (ClassNotFoundException ex) {
            return null;
        }
    }

// **********************************************************************************************************************
//    N a v i g a t i o n
// **********************************************************************************************************************

    public void setCurrentScreenId(int id) { currentScreenId = id; }

    public int getCurrentScreenId() { return currentScreenId; }

    public void menuClick(int id) { doClick(id); }

    /**
     * Shows the screen with that id when the screen shown can close, on the navigation thread.
     */
    public void doClick(final int id) {
        // Redirects apply first: a click on 201 or 264 opens 140, and 254 opens 130; other ids
        // open themselves. The shown id is pushed on the back stack.
        NAVIGATION_EXECUTOR.execute("doClick " + id, () -> show(REDIRECTS.getOrDefault(id, id), true));
    }

    /**
     * Goes back to the screen shown before the current one.
     */
    public void doBackNoPop() {
        // Example: with the stack [150, 140, 130], the pop leaves [140, 130] and 140 is shown
        // without a second push, since it is already on top.
        NAVIGATION_EXECUTOR.execute("doBackNoPop", () -> {
            synchronized (panelStack) {
                // With only the current screen, or none, there is nowhere to go back to.
                if (panelStack.size() < 2) {
                    return;
                }
            }
            final int previous = popCurrent();
            if (!show(previous, false)) {
                synchronized (panelStack) {
                    panelStack.push(previous);
                }
            }
        });
    }

    /** Pops the current screen's id and returns the one beneath it (0 when none). */
    public int popCurrent() { return popPanel(); }

    /** Pops one id from the back stack and returns the new top (0 when none). */
    public int popPanel() {
        synchronized (panelStack) {
            // poll on an empty deque returns null instead of throwing, so popping an empty stack
            // is harmless and gives 0.
            panelStack.poll();
            final Integer top = panelStack.peek();
            return (top == null) ? 0 : top;
        }
    }

    /** The ids of the back stack, the current screen's first. */
    public Integer[] getPanelStack() {
        // push adds at the head, so the array runs from the current screen back to the oldest.
        synchronized (panelStack) {
            return panelStack.toArray(new Integer[0]);
        }
    }

    public void menuCalcAndReturn() { menuCalcAndReturn(currentScreenId); }

    /** Calculates, then comes back to the screen with that id. */
    public void menuCalcAndReturn(int panel) {
        // Set before the click is queued; show clears it for any id but 204, so it survives the
        // switch to the calculate screen.
        calcAndReturnPanel = panel;
        doClick(204);
    }

    public int getCalcAndReturnPanelValue() { return calcAndReturnPanel; }

    public void doRecalc() { menuCalcAndReturn(); }

    /** An exit that the screen shown refused is not kept, so there is no exit to call off. */
    public void resetExitCondition() {}

    /**
     * Returns the previous mode. Enabled states are worked out here and applied on the event
     * dispatch thread, so callers may be on any thread.
     */
    public int setMenumode(int mode) {
        final int previous = menumode;
        menumode = mode;
        for (Map.Entry<Integer, JMenuItem> entry : menuItems.entrySet()) {
            final boolean enabled = mode != 2 && screenClass(entry.getKey()) != null;
            EventQueue.invokeLater(() -> entry.getValue().setEnabled(enabled));
        }
        return previous;
    }

    public void setSCEorSMUDorSDGE() {}

    /**
     * Returns false and changes nothing when the current screen refuses to close or the id has no
     * loadable class.
     */
    private boolean show(int id, boolean push) {
        final Solar5ProtoPanel current = contentPanel.content();
        if (current != null && !canClose(current)) {
            return false;
        }
        final Class<?> screenClass = screenClass(id);
        if (screenClass == null) {
            Log.warning("No screen for id " + id);
            return false;
        }
        // Cleared before the new screen is built, so a failed build of another screen still drops
        // the return target.
        if (id != 204) {
            calcAndReturnPanel = 0;
        }
        final Solar5ProtoPanel[] panel = new Solar5ProtoPanel[1];
        try {
            // The screen is built on the event dispatch thread through its (Solar5App,
            // Solar5DataIntegrity) constructor; a build error reaches the catch below wrapped by
            // invokeAndWait, is logged, and nothing is pushed.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    panel[0] = (Solar5ProtoPanel) screenClass.getConstructor(Solar5App.class, Solar5DataIntegrity.class).newInstance(this, sdi);
                } catch (ReflectiveOperationException ex) {
                    // The constructor's own exception is kept when there is one, rather than the
                    // reflective wrapper around it.
                    throw new IllegalStateException(ex.getCause() != null ? ex.getCause() : ex);
                }
            });
        } catch (Exception ex) {
            Log.severe(ex);
            return false;
        }
        // The push comes only after a successful build, so the stack never gains an id whose
        // screen failed to build.
        if (push) {
            synchronized (panelStack) {
                panelStack.push(id);
            }
        }
        currentScreenId = id;
        contentPanel.replaceContentWith(panel[0]);
        return true;
    }

    private static boolean canClose(final Solar5ProtoPanel panel) {
        // Stays false if the call fails, so an error counts as a refusal; invokeAndWait throws
        // when called on the event dispatch thread, so callers must be off it.
        final boolean[] result = new boolean[1];
        try {
            SwingUtilities.invokeAndWait(() -> result[0] = panel.canClose());
        } catch (Exception ex) {
            Log.severe(ex);
        }
        return result[0];
    }

    /**
     * Called on the event dispatch thread from windowClosing and the Exit item, so it asks
     * canClose directly rather than through the static helper.
     */
    private void exit() {
        final Solar5ProtoPanel current = contentPanel.content();
        if (current == null || current.canClose()) {
            dispose();
            System.exit(0);
        }
    }

// **********************************************************************************************************************
//    S t a r t
// **********************************************************************************************************************

    /**
     * Starts the program: logging, the splash while the main window is made, the OpenGL test, the
     * user's projects, then the main window.
     */
    public static Solar5App start() throws Exception {
        if (!isGraphicsOff()) {
            // OpenGL first: with AWT already talking to the X server, JOGL's X11 setup breaks it.
            com.jogamp.opengl.GLProfile.initSingleton();
        }
        final File logDirectory = getLogDirectory();
        Logger.initialize(logDirectory);
        // Plain button text, so that the bold of a highlighted button shows.
        UIManager.put("swing.boldMetal", Boolean.FALSE);
        new StartupLogger(isDebugBuild() ? ConfigTarget.DEBUG : ConfigTarget.RELEASE, logDirectory);
        final FirstLightFrame firstLight = new FirstLightFrame();
        // The splash starts asynchronously, while this thread goes on with the test and the
        // window.
        EventQueue.invokeLater(firstLight::start);

        final WaitFrame waitFrame = new WaitFrame();
        waitFrame.showProgress("Testing OpenGL");
        // Skipped with graphics off, leaving openGLTested false.
        if (!isGraphicsOff()) {
            try {
                final OpenGLInfo info = new OpenGLTest().performTest(null);
                if (info != null) {
                    openGLVersionInfo = info.getVersionInfo();
                }
            } catch (Exception | Error ex) {
                Log.warning(ex);
            }
            openGLTested = true;
        }
        waitFrame.showProgress("Making the main window");
        final Solar5App[] app = new Solar5App[1];
        // The window's Swing components are made on the event dispatch thread; start waits for
        // them, and the array carries the window out of the lambda.
        EventQueue.invokeAndWait(() -> app[0] = new Solar5App());
        // The dialog delegate is set only once the window exists.
        Logger.setDialogDelegate(app[0]);
        waitFrame.showProgress("Loading projects");
        // Projects load on the starting thread, before the window is visible.
        app[0].getServerRef().loadUserData();
        waitFrame.stopProgress();
        // The splash is stopped and the window shown in one event-thread task.
        EventQueue.invokeAndWait(() -> {
            firstLight.stop();
            app[0].setVisible(true);
        });
        return app[0];
    }

    public static void main(String[] args) throws Exception {
        // Arguments are not read; all settings come from system properties.
        start();
    }
}
