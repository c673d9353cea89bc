package solar5.panels.utils;

import heed.logging.Logger;

import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.Icon;

import solar5.Solar5App;

/**
 * Class <var>Solar5ProtoPanel</var> is a {@link PropertiedPanel} that provides various support methods to concrete subclasses.
 *
 */
public abstract class Solar5ProtoPanel extends PropertiedPanel {

// **********************************************************************************************************************

    protected final Solar5App solar5App;
    protected final Solar5DataIntegrity sdi;
    /**
     * One instance per panel, so removeNotify removes exactly the listener that addNotify
     * registered.
     */
    private final WindowFocusListener windowFocusListener;
    /**
     * Remembered because removal must target the same window the listener was added to.
     */
    private Window topLevelAncestor;

    protected final Solar5App getSolar5AppRef() { return solar5App; }
    protected final Solar5DataIntegrity getSDIRef() { return sdi; }

    protected static final void execute(final String identity, final Runnable runnable) {
        Solar5App.execute(identity, runnable);
    }

    protected static final void execute(final Runnable runnable) {
        Solar5App.execute(runnable);
    }

    protected static final void executeSerially(final String identity, final Runnable runnable) {
        Solar5App.executeSerially(identity, runnable);
    }

    protected static final void executeSerially(final Runnable runnable) {
        Solar5App.executeSerially(runnable);
    }

    /** UI convenience method to avoid long <code>invokeOnEventDispatchThread(identity, runnable)</code> invocation sequences.
     *
     * @param identity An identity message for diagnostic purposes
     * @param runnable The {@link Runnable} to execute (hopefully, on the EDT).
     */
    protected static final void invokeOnEventDispatchThread(String identity, Runnable runnable) {
        Solar5App.invokeOnEventDispatchThread(identity, runnable);
    }

    /** UI convenience method to avoid long <code>invokeOnEventDispatchThread(runnable)</code> invocation sequences.
     *
     * @param runnable The {@link Runnable} to execute (hopefully, on the EDT).
     */
    protected static final void invokeOnEventDispatchThread(Runnable runnable) {
        Solar5App.invokeOnEventDispatchThread(runnable);
    }

    protected final boolean showMessageDialog(Object message, String title, int messageType) {
        return solar5App.showMessageDialog(message, title, messageType);
    }

    protected final boolean showMessageDialog(Object message) {
        return solar5App.showMessageDialog(message);
    }

    protected final boolean showPlainMessageDialog(Object message, String title) {
        return solar5App.showPlainMessageDialog(message, title);
    }

    protected final boolean showInformationMessageDialog(Object message, String title) {
        return solar5App.showInformationMessageDialog(message, title);
    }

    protected final boolean showWarningMessageDialog(Object message, String title) {
        return solar5App.showWarningMessageDialog(message, title);
    }

    protected final boolean showErrorMessageDialog(Object message, String title) {
        return solar5App.showErrorMessageDialog(message, title);
    }

    protected final int showConfirmDialog(Object message, String title, int optionType, int messageType) {
        return solar5App.showConfirmDialog(message, title, optionType, messageType);
    }

    protected final int showConfirmYesNoDialog(Object message, String title) {
        return solar5App.showConfirmYesNoDialog(message, title);
    }

    protected final Object showInputDialog(Object message, String title, int messageType, Icon icon, Object[] selectionValues, Object initialSelectionValue) {
        return solar5App.showInputDialog(message, title, messageType, icon, selectionValues, initialSelectionValue);
    }

// **********************************************************************************************************************
//    C o n s t r u c t o r s
// **********************************************************************************************************************

    /**
     * Constructor (containing the setup most easily factored out of subclasses constructors).
     *
     * @param layout the {@link java.awt.LayoutManager} to use.
     * @param screen The screen string identifying the {@link Solar5Panel}.
     * @param solar5App the {@link Solar5App}.
     * @param sdi The {@link Solar5DataIntegrity} containing all the Property, scheme and coble data.
     */
    protected Solar5ProtoPanel(LayoutManager layout, String screen, Solar5App solar5App, Solar5DataIntegrity sdi) {
        this(screen, solar5App, sdi);
        this.setLayout(layout); // final setLayout(), so subclasses cannot interfere
        Logger.finer("-------------------------- Solar5ProtoPanel() [" + screen + "]");
    }
    
    /**
     * Constructor that keeps the application and data references and prepares the window focus listener.
     *
     * @param screen The screen string identifying the {@link Solar5Panel}.
     * @param solar5App the {@link Solar5App}.
     * @param sdi The {@link Solar5DataIntegrity} containing all the Property, scheme and coble data.
     */
    public Solar5ProtoPanel(final String screen, final Solar5App solar5App, final Solar5DataIntegrity sdi) {
        super(screen);
        this.solar5App = solar5App;
        this.sdi = sdi;
        // The listener only logs and forwards to windowGainedFocus and windowLostFocus, which
        // subclasses override; screen is captured for the log lines.
        windowFocusListener = new WindowFocusListener() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                Logger.finest("screen: " + screen);
                Logger.finest("oppositeWindow: " + e.getOppositeWindow());
                Logger.finest("oldState: " + e.getOldState() + ", newState: " + e.getNewState());
                Solar5ProtoPanel.this.windowGainedFocus();
            }

            @Override
            public void windowLostFocus(WindowEvent e) {
                Logger.finest("screen: " + screen);
                Logger.finest("oppositeWindow: " + e.getOppositeWindow());
                Logger.finest("oldState: " + e.getOldState() + ", newState: " + e.getNewState());
                Solar5ProtoPanel.this.windowLostFocus();
            }
        };
    }
    
    /**
     * Set the layout manager; final so subclasses cannot override it.
     *
     * @param layout the new {@link java.awt.LayoutManager}.
     */    
    @Override
    final public void setLayout(LayoutManager layout) {
        super.setLayout(layout);
    }

    /**
     * Registers the window focus listener with the top-level window this panel is shown in.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        // Precondition: the panel must sit inside a Window. Without a top-level ancestor the cast
        // yields null and the next line throws, and an Applet ancestor fails the cast.
        topLevelAncestor = (Window) getTopLevelAncestor();
        // Each addNotify registers the listener again, so this relies on removeNotify running
        // between two additions.
        topLevelAncestor.addWindowFocusListener(windowFocusListener);
    }

    /**
     * Unregisters the window focus listener from the top-level window.
     */
    @Override
    public void removeNotify() {
        super.removeNotify();
        // Uses the stored window; if addNotify has not run, topLevelAncestor is null and this
        // throws.
        topLevelAncestor.removeWindowFocusListener(windowFocusListener);
    }

    /** Called when the top-level window gains focus; does nothing by default. */
    protected void windowGainedFocus() {}

    /** Called when the top-level window loses focus; does nothing by default. */
    protected void windowLostFocus() {}

    public void loadUserData() {
        solar5App.getServerRef().loadUserData();
    }

    protected void doClick(int screenId) {
        solar5App.doClick(screenId);
    }

    protected void doBackNoPop() {
        solar5App.doBackNoPop();
    }

    protected void menuClick(int screenId) {
        solar5App.menuClick(screenId);
    }

    protected void menuCalcAndReturn() {
        solar5App.menuCalcAndReturn();
    }

    protected void menuCalcAndReturn(int panel) {
        solar5App.menuCalcAndReturn(panel);
    }

    protected void resetExitCondition() {
        solar5App.resetExitCondition();
    }

    /**
     * Defaults for subclasses: recalc and back report false and canClose reports true until
     * overridden.
     */
    public boolean recalc() {
        return false;
    }

    public boolean back() {
        return false;
    }

    public boolean canClose() {
        return true;
    }

    /**
     * Every concrete panel must supply next.
     */
    public abstract boolean next();

    public void stopTimers() {}

    public void restartTimers() {}

    public void windowEnteringFullScreen(Window window) {}

    public void windowEnteredFullScreen(Window window) {}

    public void windowExitingFullScreen(Window window) {}

    public void windowExitedFullScreen(Window window) {}
}
