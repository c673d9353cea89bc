package solar5.panels.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import solar5.Logger;
import solar5.Solar5App;
import solar5.server.Solar5Server;

/**
 * Class <var>Solar5Panel</var> is a {@link solar5.panels.utils.Solar5ProtoPanel} that contains a <b>scrollable</b> {@link java.awt.Container} containing a (for
 * example) {@link javax.swing.JPanel}, and (optionally) a top-level {@link solar5.panels.utils.InputPanelTop}.
 *
 */
public abstract class Solar5Panel extends Solar5ProtoPanel {

    /**
     * {@link solar5.panels.utils.Solar5Panel} constructor argument for when the panel is for a {@link solar5.panels.utils.MultiSubPanel}.
     */
    public static final boolean IS_FOR_SUBPANEL = true;
    
    /**
     * {@link solar5.panels.utils.Solar5Panel} constructor argument for when the panel is <b>not</b> for a {@link solar5.panels.utils.MultiSubPanel}.
     */
    public static final boolean IS_NOT_FOR_SUB_PANEL = false;

    /**
     * {@link solar5.panels.utils.Solar5Panel} constructor argument for when the panel's {@link InputPanelTop} is to be suppressed.
     */
    public static final boolean DO_SUPPRESS_TOP_PANEL = true;
    
    /**
     * {@link solar5.panels.utils.Solar5Panel} constructor argument for when the panel's {@link InputPanelTop} is <b><i>not</i></b> to be suppressed.
     */
    public static final boolean DO_NOT_SUPPRESS_TOP_PANEL = false;
    
    /**
     * {@link solar5.panels.utils.Solar5Panel} constructor argument for when the panel <b>can</b> be scrolled (either vertically or horizontally).
     */
    public static final boolean CAN_SCROLL = true;

    /**
     * {@link solar5.panels.utils.Solar5Panel} constructor argument for when the panel <b><i>cannot</i></b> be scrolled (either vertically or horizontally).
     */
    public static final boolean CAN_NOT_SCROLL = false;

    /**
     * {@link solar5.panels.utils.Solar5Panel} constructor argument for when the panel <b>can</b> be scrolled vertically.
     */
    public static final boolean CAN_SCROLL_VERTICALLY = true;
    
    /**
     * {@link solar5.panels.utils.Solar5Panel} constructor argument for when the panel <b><i>cannot</i></b> be scrolled vertically.
     */
    public static final boolean CAN_NOT_SCROLL_VERTICALLY = false;

    /**
     * {@link solar5.panels.utils.Solar5Panel} constructor argument for when the panel <b>can</b> be scrolled horizontally.
     */
    public static final boolean CAN_SCROLL_HORIZONTALLY = true;

    /**
     * {@link solar5.panels.utils.Solar5Panel} constructor argument for when the panel <b><i>cannot</i></b> be scrolled horizontally.
     */
    public static final boolean CAN_NOT_SCROLL_HORIZONTALLY = false;
    
    private boolean
            __forSubPanel;        ///< Flag saying if this Solar5Panel is for a MultiSubPanel ({@link #isForSubPanel()}).
    private int
            __vsbPolicy,          ///< The vertical scrollbar policy ({@link javax.swing.JScrollPane#VERTICAL_SCROLLBAR_POLICY}).
            __hsbPolicy;           ///< The horizontal scrollbar policy ({@link javax.swing.JScrollPane#HORIZONTAL_SCROLLBAR_POLICY}).
    private InputPanelTop
            __topPanel;            ///< The <var>Solar5Panel</var>'s {@link solar5.panels.utils.InputPanelTop}; or <i>null</i> if none.
    /**
     * The inner BorderLayout JPanel, never the JScrollPane around it; it is null again once the
     * panel has been removed from its parent.
     */
    private Container __centerPane;
    /**
     * Read once in the constructor, so a later change of the scheme's read-only state is not
     * reflected here.
     */
    private final boolean _readOnly;
    
    // ********************************************************************************************
    //  protected instance methods (within the Solar5Panel class per se), excluding the constructor
    // ********************************************************************************************

    /** Return a new scrollable {@link java.awt.Container} holding the {@link javax.swing.JPanel} that is the center pane.
     *
     * @param screen the unique screen identifying String for the new {@link solar5.panels.utils.InputPanelTop}.
     *  @param sdi The {@link Solar5DataIntegrity} containing all the Property, scheme and coble data.
     * @param vsbPolicy vertical scrollbar policy (cf {@link javax.swing.JScrollPane#VERTICAL_SCROLLBAR_POLICY}).
     * @param hsbPolicy horizontal scrollbar policy (cf {@link javax.swing.JScrollPane#HORIZONTAL_SCROLLBAR_POLICY}).
     * @return the new {@link javax.swing.JScrollPane}, or the center {@link javax.swing.JPanel} itself if it can never scroll.
     */
    private Container getScrollableCenterPanelInstance(String screen, Solar5DataIntegrity sdi, // NOPMD
            int vsbPolicy, int hsbPolicy) { 
        // The reference is stored before deciding whether to wrap the panel, so getCenterPaneRef
        // always returns the inner panel, with or without scrolling.
        Container centerPane = new JPanel(new BorderLayout());
        setCenterPaneRef(centerPane);
        // The scroll pane is skipped only when both directions are NEVER; a single NEVER still
        // wraps the panel, and the other bar follows its own policy.
        if (vsbPolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER && hsbPolicy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER) {
            return centerPane; // no (apparent) scroll bars
        }
        JScrollPane sp = new JScrollPane(centerPane, vsbPolicy, hsbPolicy);
        // Unit increment in pixels: one arrow click moves 20 vertically and 40 horizontally.
        sp.getVerticalScrollBar().setUnitIncrement(20);
        sp.getHorizontalScrollBar().setUnitIncrement(40);
        sp.getVerticalScrollBar().setValue(0);
        // Set only on the scroll pane path; with both policies NEVER it stays null.
        jsbVert = sp.getVerticalScrollBar();
        // No border, so the scroll pane adds no inset around the center panel.
        sp.setBorder(null);
        return sp;
    }
    
    /**
     * Assigned only by getScrollableCenterPanelInstance during construction.
     */
    private JScrollBar jsbVert;
    
    /**
     * Needs a scroll pane, because it dereferences jsbVert, which is null when both scroll
     * policies are NEVER. The scroll bar model clamps n into its range, so for example -5 ends up
     * as 0.
     */
    public void setVScrollValue(int n) {
        jsbVert.setValue(n);
    }

// **********************************************************************************************************************
// S o l a r 5 P a n e l   C o n s t r u c t o r s
// **********************************************************************************************************************

    /** Constructor for a {@link solar5.panels.utils.Solar5Panel} with the specified screen string (actually, the screen's properties prefix).
     *
     * @param screen The screen string identifying the {@link solar5.panels.utils.Solar5Panel}.
     * @param solar5App the {@link Solar5App}.
     * @param sdi The {@link Solar5DataIntegrity} containing all the Property, scheme and coble data.
     */
    protected Solar5Panel(String screen, Solar5App solar5App, Solar5DataIntegrity sdi) {
        // Defaults: not for a sub-panel, top panel shown, and no scrolling in either direction.
        this(screen, solar5App, sdi, false);
    }

    /** Constructor for a {@link solar5.panels.utils.Solar5Panel} for a {@link solar5.panels.utils.MultiSubPanel} with the specified screen string (actually,
     * the screen's properties prefix).
     *
     * @param screen The screen string identifying the {@link solar5.panels.utils.Solar5Panel}.
     * @param solar5App the {@link Solar5App}.
     * @param sdi The {@link Solar5DataIntegrity} containing all the Property, scheme and coble data.
     * @param forSubPanel Flag saying if this Solar5Panel is for a {@link MultiSubPanel} ({@link #isForSubPanel()}).
     */
    protected Solar5Panel(String screen, Solar5App solar5App, Solar5DataIntegrity sdi, boolean forSubPanel) {
        // The suppress flag follows forSubPanel, so a sub-panel gets no InputPanelTop and a normal
        // panel gets one.
        this(screen, solar5App, sdi, forSubPanel, forSubPanel);
    }

    /** Constructor for a {@link solar5.panels.utils.Solar5Panel} for a {@link solar5.panels.utils.MultiSubPanel} with the specified screen string (actually,
     * the screen's properties prefix).
     *
     * @param screen The screen string identifying the {@link solar5.panels.utils.Solar5Panel}.
     * @param solar5App the {@link Solar5App}.
     * @param sdi The {@link Solar5DataIntegrity} containing all the Property, scheme and coble data.
     * @param forSubPanel Flag saying if this Solar5Panel is for a {@link MultiSubPanel} ({@link #isForSubPanel()}).
     * @param suppressTopPanel Flag saying if the {@link solar5.panels.utils.InputPanelTop} should be suppressed ({@link #getTopPanel()}).
     */
    protected Solar5Panel(String screen, Solar5App solar5App, Solar5DataIntegrity sdi, boolean forSubPanel, boolean suppressTopPanel) {
        // Scrolling defaults off, so the center panel is added directly without a JScrollPane.
        this(screen, solar5App, sdi, forSubPanel, suppressTopPanel, false);
    }

    /** Constructor for a {@link solar5.panels.utils.Solar5Panel} for a {@link solar5.panels.utils.MultiSubPanel} with the specified screen string (actually,
     * the screen's properties prefix).
     *
     * @param screen The screen string identifying the {@link solar5.panels.utils.Solar5Panel}.
     * @param solar5App the {@link Solar5App}.
     * @param sdi The {@link Solar5DataIntegrity} containing all the Property, scheme and coble data.
     * @param forSubPanel Flag saying if this Solar5Panel is for a {@link MultiSubPanel}; {@link #isForSubPanel()}.
     * @param suppressTopPanel Flag saying if the {@link solar5.panels.utils.InputPanelTop} should be suppressed; {@link #getTopPanel()}.
     * @param canScroll Flag saying if the Solar5Panel can be scrolled (both vertically and horizontally).
     */
    protected Solar5Panel(String screen, Solar5App solar5App, Solar5DataIntegrity sdi, boolean forSubPanel, boolean suppressTopPanel, boolean canScroll) {
        // One flag drives both directions.
        this(screen, solar5App, sdi, forSubPanel, suppressTopPanel, canScroll, canScroll);
    }
    
    /** Constructor for a {@link solar5.panels.utils.Solar5Panel} for a {@link solar5.panels.utils.MultiSubPanel} with the specified screen string (actually,
     * the screen's properties prefix).
     *
     * @param screen The screen string identifying the {@link solar5.panels.utils.Solar5Panel}.
     * @param solar5App the {@link Solar5App}.
     * @param sdi The {@link Solar5DataIntegrity} containing all the Property, scheme and coble data.
     * @param forSubPanel Flag saying if this Solar5Panel is for a {@link MultiSubPanel}; {@link #isForSubPanel()}.
     * @param suppressTopPanel Flag saying if the {@link solar5.panels.utils.InputPanelTop} should be suppressed; {@link #getTopPanel()}.
     * @param canScrollVertically Flag saying if the Solar5Panel can be scrolled vertically.
     * @param canScrollHorizontally Flag saying if the Solar5Panel can be scrolled horizontally.
     */
    protected Solar5Panel(String screen, Solar5App solar5App, Solar5DataIntegrity sdi, // NOPMD
            boolean forSubPanel, boolean suppressTopPanel, boolean canScrollVertically, boolean canScrollHorizontally) {
        // True maps to AS_NEEDED and false to NEVER; an ALWAYS policy can only be requested
        // through the int constructor.
        this(screen, solar5App, sdi, forSubPanel, suppressTopPanel,
                canScrollVertically ? ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED : ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, 
                canScrollHorizontally ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    }
    
    /** Constructor for a {@link solar5.panels.utils.Solar5Panel} for a {@link solar5.panels.utils.MultiSubPanel} with the specified screen string (actually,
     * the screen's properties prefix).
     *
     * @param screen The screen string identifying the {@link solar5.panels.utils.Solar5Panel}.
     * @param solar5App the {@link Solar5App}.
     * @param sdi The {@link Solar5DataIntegrity} containing all the Property, scheme and coble data.
     * @param forSubPanel Flag saying if this Solar5Panel is for a {@link MultiSubPanel}; {@link #isForSubPanel()}.
     * @param suppressTopPanel Flag saying if the {@link solar5.panels.utils.InputPanelTop} should be suppressed; {@link #getTopPanel()}.
     * @param vsbPolicy vertical scrollbar policy (cf {@link javax.swing.JScrollPane#VERTICAL_SCROLLBAR_POLICY}).
     * @param hsbPolicy horizontal scrollbar policy (cf {@link javax.swing.JScrollPane#HORIZONTAL_SCROLLBAR_POLICY}).
     */
    protected Solar5Panel(String screen, Solar5App solar5App, Solar5DataIntegrity sdi, boolean forSubPanel, boolean suppressTopPanel, int vsbPolicy, int hsbPolicy) {
        // BorderLayout is required, because the center pane and top panel are placed with the
        // CENTER and NORTH constraints.
        super(new BorderLayout(), screen, solar5App, sdi);
        setForSubPanel(forSubPanel);
        setVSBPolicy(vsbPolicy);
        setHSBPolicy(hsbPolicy);
        // Done before the read-only flag is read and before the InputPanelTop is built from the
        // same sdi.
        sdi.setIdnum0(); // ensure idnum0 == idnum
        this._readOnly = sdi.isReadOnlyScheme();
        Logger.finer("In Solar5Panel Constructor, screen = {0}", screen);
        // The center pane goes in before the optional top panel. Both are added once here and
        // never replaced, since addNotify adds nothing in this class.
        add(getScrollableCenterPanelInstance(screen, sdi, vsbPolicy, hsbPolicy), BorderLayout.CENTER);
        // When the top panel is suppressed, getTopPanel stays null, so callers must handle a null
        // top panel.
        if (!suppressTopPanel) {
            InputPanelTop topPanel = new InputPanelTop(screen, sdi);
            add(topPanel, BorderLayout.NORTH);
            setTopPanel(topPanel);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        solar5.Logger.exiting();
    }

// **********************************************************************************************************************
//     P r o p e r t i e s   (individually available methods)
// **********************************************************************************************************************

    /** Return the flag saying if this Solar5Panel is for a {@link solar5.panels.utils.MultiSubPanel}.
     *
     * @return the flag saying if this Solar5Panel is for a MultiSubPanel.
     */
    protected final boolean isForSubPanel() {
        return __forSubPanel;
    }

    /** Set the flag saying if this Solar5Panel is for a {@link solar5.panels.utils.MultiSubPanel}.
     *
     * @param forSubPanel The flag saying if this Solar5Panel is for a MultiSubPanel.
     */
    private final void setForSubPanel(boolean forSubPanel) {
        __forSubPanel = forSubPanel;
    }
    
    /**
     * Return the vertical scrollbar policy (see {@link javax.swing.JScrollPane#VERTICAL_SCROLLBAR_POLICY}).
     * @return the vertical scrollbar policy.
     */
    protected final int getVSBPolicy() {
        return __vsbPolicy;
    }

    /**
     * Set the vertical scrollbar policy.
     * @param vsbPolicy vertical scrollbar policy (see {@link javax.swing.JScrollPane#VERTICAL_SCROLLBAR_POLICY}).
     */
    private final void setVSBPolicy(int vsbPolicy) {
        __vsbPolicy = vsbPolicy;
    }
    
    /**
     * Return the horizontal scrollbar policy (see {@link javax.swing.JScrollPane#HORIZONTAL_SCROLLBAR_POLICY}).
     * @return the horizontal scrollbar policy.
     */
    protected final int getHSBPolicy() {
        return __hsbPolicy;
    }

    /**
     * Set the horizontal scrollbar policy.
     * @param hsbPolicy horizontal scrollbar policy (see {@link javax.swing.JScrollPane#HORIZONTAL_SCROLLBAR_POLICY}).
     */
    private final void setHSBPolicy(int hsbPolicy) {
        __hsbPolicy = hsbPolicy;
    }

    /** Return the <var>Solar5Panel</var>'s {@link solar5.panels.utils.InputPanelTop}; or <i>null</i> if none.
     *
     * @return the <var>Solar5Panel</var>'s {@link solar5.panels.utils.InputPanelTop}; or <i>null</i> if none.
     */
    public final InputPanelTop getTopPanel() {
        return __topPanel;
    }

    /** Set the <var>Solar5Panel</var>'s {@link solar5.panels.utils.InputPanelTop}.
     *
     * @param topPanel the <var>Solar5Panel</var>'s {@link solar5.panels.utils.InputPanelTop}.
     */
    public final void setTopPanel(InputPanelTop topPanel) {
        // Only stores the reference; it neither adds the component to the layout nor removes the
        // old one.
        __topPanel = topPanel;
    }

    /**
     * Return the center pane reference.
     * @return the center pane reference.
     */
    protected final Container getCenterPaneRef() {
        return __centerPane;
    }

    /**
     * Set the center pane reference.
     * @param centerPane the center {@link javax.swing.JPanel}.
     */
    private void setCenterPaneRef(Container centerPane) {
        __centerPane = centerPane;
    }

// **********************************************************************************************************************
//     O v e r r i d e   p r e s u m e d   " A b s t r a c t "   v e r s i o n s   o f   m e t h o d s
// **********************************************************************************************************************

    /** Returns the {@link Component} containing the output information; always <i>null</i> here, so nothing is added in {@link #addNotify()}.
     *
     * @param solar5App the {@link Solar5App}.
     * @param sdi The {@link Solar5DataIntegrity} containing all the Property, scheme and coble data.
     * @return <i>null</i>.
     */
    protected final Component createInfoPane(Solar5App solar5App, Solar5DataIntegrity sdi) {
        return null;
    }

    /** Returns the {@link Component} containing the input controls; always <i>null</i> here, so nothing is added in {@link #addNotify()}.
     *
     * @param solar5App the {@link Solar5App}.
     * @param sdi The {@link Solar5DataIntegrity} containing all the Property, scheme and coble data.
     * @return <i>null</i>.
     */
    protected final Component createContentPane(Solar5App solar5App, Solar5DataIntegrity sdi) {
        return null;
    }

    protected final JScrollPane createContentScrollPane(Solar5App solar5App, Solar5DataIntegrity sdi) {
        return null;
    }

// **********************************************************************************************************************

    @Override
    public void addNotify() {
        // Both factories are final and return null, so nothing is added here. A non-null CENTER or
        // NORTH component would displace the one added in the constructor, because BorderLayout
        // keeps one component per region.
        Component contentPane = createContentPane(getSolar5AppRef(), getSDIRef());
        if (contentPane != null) {
            add(contentPane, BorderLayout.CENTER);
        }
        Component infoPane = createInfoPane(getSolar5AppRef(), getSDIRef());
        if (infoPane != null) {
            add(infoPane, BorderLayout.NORTH);
        }
        // Called after the children are added; the superclass call is where the window focus
        // listener is registered.
        super.addNotify();
    }

    @Override
    public void removeNotify() {
        // The superclass runs first so that the focus listener is removed from the window it was
        // added to.
        super.removeNotify();
        // The references are cleared but the components stay in the panel. Adding the panel again
        // does not restore them, so both getters return null from then on.
        setCenterPaneRef(null);
        setTopPanel(null);
    }

// **********************************************************************************************************************
// S O L A R - S P E C I F I C   U T I L I T Y   M E T H O D S   F O L L O W
// **********************************************************************************************************************

    // Recalculation utility methods follow...

    private static void runKernelForAllSchemes(Solar5Server solar5Server, Solar5DataIntegrity sdi, boolean checkResults) {
        // Save the current scheme...
        int saveIdnum0 = sdi.getIdnum0();
        // This is only a warning: the loop below still recalculates every existing scheme whatever
        // the origin.
        if (sdi.getRecalcOrigin() != 225) {
            sdi.displayWarning(235);
        }
        // Cleared before the loop so the request is used once; later runKernel calls recalculate
        // only the current scheme unless the flag is set again.
        sdi.setRecalcAllSchemes(false);
        // Scheme slots 0 to 8; slots without a scheme are skipped.
        for (int i = 0; i < Solar5DataIntegrity.SCHEME_COUNT; i++) {
            if (sdi.isSchemeExisting(i)) {
                sdi.setIdnum0(i);
                // Each scheme becomes current before its kernel run, and the saved current scheme
                // is put back after the loop.
                sdi.setRecalcBasedOnIdnum();
                runKernelForOneScheme(solar5Server, sdi, checkResults);
            }
        }
        // Restore the saved scheme...
        sdi.setIdnum0(saveIdnum0);
    }
    
    private static void runKernelForOneScheme(Solar5Server solar5Server, Solar5DataIntegrity sdi, boolean checkResults) {
        // Order matters: setup comes before the kernel run, and results are checked only after it.
        sdi.preCalculationSetup();
        solar5Server.runKernel();
        if (checkResults) {
            sdi.postCalculationResults();
        }
    }

    /** Run the kernel, which recalculates values; for all existing schemes if so requested.
     *
     * @param solar5Server the <code>solar5.server.Solar5Server</code>.
     * @param sdi The {@link Solar5DataIntegrity} containing all the Property, scheme and coble data.
     * @param checkResults Flag saying if the recalculation results should be checked with {@link Solar5DataIntegrity#postCalculationResults()}.
     */
    public static void runKernel(Solar5Server solar5Server, Solar5DataIntegrity sdi, boolean checkResults) {
        if (sdi.getRecalcAllSchemes()) {
            sdi.debugPause("runKernel(): checkResults=" + checkResults);
            // This path always checks results; the caller's checkResults value only appears in the
            // debug pause message.
            runKernelForAllSchemes(solar5Server, sdi, true);
        } else {
            runKernelForOneScheme(solar5Server, sdi, checkResults);
        }
    }

    /**
     * Checks results by default.
     */
    public static void runKernel(Solar5Server solar5Server, Solar5DataIntegrity sdi) {
        runKernel(solar5Server, sdi, true);
    }

    /** Run the kernel, which recalculates values.
     *
     * @param checkResults Flag saying if the recalculation results should be checked with {@link Solar5DataIntegrity#postCalculationResults()}.
     */
    public void runKernel(boolean checkResults) { // NOPMD
        runKernel(solar5App.getServerRef(), getSDIRef(), checkResults);
    }

    /** Run the kernel, which recalculates values, and check the results by default.
     */
    public void runKernel() { // NOPMD
        runKernel(true);
    }

// **********************************************************************************************************************

    public final boolean isReadOnly() { return _readOnly; }

// **********************************************************************************************************************
//  W i n d o w   e n t e r   /   e x i t   / f u l l s c r e e n   t r a n s i t i o n s
// **********************************************************************************************************************

    @Override
    public void windowEnteringFullScreen(java.awt.Window window) {
        // These full-screen overrides only delegate; the base methods do nothing.
        super.windowEnteringFullScreen(window);
    }

    @Override
    public void windowEnteredFullScreen(java.awt.Window window) {
        super.windowEnteredFullScreen(window);
    }

    @Override
    public void windowExitingFullScreen(java.awt.Window window) {
        super.windowExitingFullScreen(window);
    }

    @Override
    public void windowExitedFullScreen(java.awt.Window window) {
        super.windowExitedFullScreen(window);
    }

}
