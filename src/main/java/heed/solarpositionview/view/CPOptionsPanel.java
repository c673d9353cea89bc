/*
 * Builds the control strip for a solar position view: a row of month toggle buttons, a row of hour
 * toggle buttons with bulk-edit buttons beside each, and a row of view-mode toggles and animation
 * buttons. Clicks write into the Model and its MonthHourProgram. Four property-change listeners on
 * the model call modeChanged, programChanged, playbackChanged and solarPositionChanged, which push
 * model state back into the buttons. Button handlers end by returning focus to the panel so its
 * key listener keeps receiving arrow and space keys. The constructor must build the buttons before
 * wiring and laying them out, then run the four sync methods once to show the starting state.
 */
package heed.solarpositionview.view;

import heed.solarpositionview.model.CalendarNames;
import heed.solarpositionview.model.Model;
import heed.solarpositionview.model.MonthHourProgram;
import heed.solarpositionview.model.SolarCalculator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import solar5.Properties;
import solar5.Solar5App;

class CPOptionsPanel extends JPanel {

    /**
     * Month and hour labels indexed by number; hour button tags index HOUR_NAMES directly, so it
     * must reach at least maxDaylightHour.
     */
    private static final String[] MONTH_NAMES = CalendarNames.getMonthNames();
    private static final String[] HOUR_NAMES = CalendarNames.getHourNames();

    /**
     * Localized labels, read once at class load from the ShadowsAndSunlight screen strings.
     */
    private static final String HOURS =
        Properties.getScreenString("ShadowsAndSunlight", "HOURS");
    private static final String MONTHS =
        Properties.getScreenString("ShadowsAndSunlight", "MONTHS");
    private static final String OPTIONS =
        Properties.getScreenString("ShadowsAndSunlight", "OPTIONS");
    private static final String ANIMATION =
        Properties.getScreenString("ShadowsAndSunlight", "ANIMATION");

    private static final String ALL =
        Properties.getScreenString("ShadowsAndSunlight", "ALL");
    private static final String CLEAR =
        Properties.getScreenString("ShadowsAndSunlight", "CLEAR");
    private static final String QUARTERLY =
        Properties.getScreenString("ShadowsAndSunlight", "QUARTERLY");

    private static final String SHADOW_VIEW =
        Properties.getScreenString("ShadowsAndSunlight", "SHADOW_VIEW");
    private static final String SUNS_EYE_VIEW =
        Properties.getScreenString("ShadowsAndSunlight", "SUNS_EYE_VIEW");

    private static final String PLAY_TOOLTIP =
        Properties.getScreenString("ShadowsAndSunlight", "PLAY_TOOLTIP");
    private static final String PAUSE_TOOLTIP =
        Properties.getScreenString("ShadowsAndSunlight", "PAUSE_TOOLTIP");
    private static final String FORWARD_TOOLTIP =
        Properties.getScreenString("ShadowsAndSunlight", "FORWARD_TOOLTIP");
    private static final String BACKWARD_TOOLTIP =
        Properties.getScreenString("ShadowsAndSunlight", "BACKWARD_TOOLTIP");
    private static final String FASTER_TOOLTIP =
        Properties.getScreenString("ShadowsAndSunlight", "FASTER_TOOLTIP");
    private static final String SLOWER_TOOLTIP =
        Properties.getScreenString("ShadowsAndSunlight", "SLOWER_TOOLTIP");

    private final Model model;
    private final MonthHourProgram program;
    /**
     * Derived once in the constructor; the hour buttons cover minDaylightHour through
     * maxDaylightHour inclusive.
     */
    private final int maxHalfDaylightHours, minDaylightHour, maxDaylightHour;

    private final CPButton bAllMonths, bClearMonths, bQuarterly;
    private final CPButton bAllHours, bClearHours;
    private final CPToggleButton bShadowView, bSunsEyeView;
    private final CPStepButton bStepBackward;
    private final CPPlayButton bPlayPause;
    private final CPStepButton bStepForward;
    /**
     * Month button i carries tag i; hour button i carries tag minDaylightHour + i, the actual hour
     * passed to the program and model.
     */
    private final CPTaggedHighlightableToggleButton[] monthButtons;
    private final CPTaggedHighlightableToggleButton[] hourButtons;

    /**
     * Last playback state applied to the buttons; it starts false, so playbackChanged only touches
     * the buttons when the model's state differs.
     */
    private boolean playing;

    /**
     * Alt state of the most recent mouse press on a month or hour button; the press arrives before
     * that click's actionPerformed, so the action listener sees the state of the same click.
     */
    private boolean altDown;

    @SuppressWarnings("unused")
    private boolean shiftDown;

    /**
     * Month and hour rows use a box under the Mac OS X look and feel and a grid panel otherwise,
     * filled in array order.
     */
    private static JComponent createButtonPanel(AbstractButton[] b) {
        final JComponent c =
            Solar5App.MAC_OS_X_LAF ? new CPButtonBox() : new CPButtonGridPanel();
        for(AbstractButton ib: b) c.add(ib);
        return c;
    }

    /**
     * Bulk-edit buttons go in a box whatever the look and feel.
     */
    private static JComponent createButtonOptionsPanel(AbstractButton[] b) {
        final JComponent c = new CPButtonBox();
        for(AbstractButton ib: b) c.add(ib);
        return c;
    }

    /**
     * Makes n toggle buttons labelled s[i1] to s[i1+n-1] and tagged with those same indices; the
     * first and last get the "first" and "last" position strings. With i1 = 6 and n = 13, p is 12
     * and tags run 6 to 18. With n = 1 the "first" button is replaced by a "last" one, and n = 0
     * throws on b[0].
     */
    private static CPTaggedHighlightableToggleButton[]
        createCPTaggedHighlightableToggleButtons(String[] s, int i1, int n) {
        
        final CPTaggedHighlightableToggleButton[] b =
            new CPTaggedHighlightableToggleButton[n];
        final int p = n - 1;
        b[0] = new CPTaggedHighlightableToggleButton(s[i1], i1, "first");
        // i is the array slot and i2 the matching label index, kept equal to i1 + i.
        for (int i = 1, i2 = i1 + i; i < p; ++i, ++i2)
            b[i] = new CPTaggedHighlightableToggleButton(s[i2], i2);
        b[p] = new CPTaggedHighlightableToggleButton(s[i1 + p], i1 + p, "last");
        return b;
    }

    /**
     * Highlights b and unhighlights every other button in bb by identity; passing null clears
     * every highlight.
     */
    private void setHighlightedButton(
        CPHighlightableToggleButton b, CPHighlightableToggleButton[] bb) {

        for(CPHighlightableToggleButton ib: bb) ib.setHighlighted(ib == b);
    }

    /**
     * Keeps the two view toggles opposite each other, following the model's mode.
     */
    final void modeChanged() {
        final boolean v = model.isSunsEyeView();
        bShadowView.setSelected(!v);
        bSunsEyeView.setSelected(v);
    }

    /**
     * Reselects each month and hour button from the program by tag, overwriting whatever a click
     * left on the button.
     */
    final void programChanged() {
        for(CPTaggedHighlightableToggleButton ib: monthButtons)
            ib.setSelected(program.isMonthIncluded(ib.getTag()));
        for(CPTaggedHighlightableToggleButton ib: hourButtons)
            ib.setSelected(program.isHourIncluded(ib.getTag()));
    }

    /**
     * When playing, the step buttons switch to their alternate icons and tool tips, because their
     * handlers then change speed instead of stepping.
     */
    final void playbackChanged() {
        final boolean b = model.isPlaying();
        if (playing == b) return;
        playing = b;
        bStepBackward.setUseAlternateIconsAndToolTips(b);
        bPlayPause.setSelected(b);
        bStepForward.setUseAlternateIconsAndToolTips(b);
    }

    /**
     * The month is used directly as an index, so it must lie within monthButtons. The hour becomes
     * a slot by subtracting minDaylightHour, e.g. hour 9 with minDaylightHour 6 gives slot 3. An
     * hour outside the button range is logged and the hour highlight is cleared.
     */
    final void solarPositionChanged() {
        setHighlightedButton(monthButtons[model.getMonth()], monthButtons);
        final int i = model.getHourOfDay() - minDaylightHour;
        if (i >= 0 && i < hourButtons.length)
            setHighlightedButton(hourButtons[i], hourButtons);
        else {
            System.err.println("ControlPanel.solarPositionChanged: " +
                               "Bad index: " + i + ", minDaylightHour: " +
                               minDaylightHour);
            setHighlightedButton(null, hourButtons);
        }
    }

    private void addListeners() {

        // Each kind of model change reruns only the matching sync method.
        model.addModePropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    modeChanged();
                }
            });

        model.addProgramPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    programChanged();
                }
            });

        model.addPlaybackPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    playbackChanged();
                }
            });

        model.addSolarPositionPropertyChangeListener
            (new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        solarPositionChanged();
                    }
                });

        // Alt-click forces the month on, includes it and moves the model to it; a plain click
        // copies the button's new selection into the program.
        final ActionListener monthButtonActionListener =
            new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        final CPTaggedHighlightableToggleButton sb =
                            (CPTaggedHighlightableToggleButton) evt.getSource();
                        final int m = sb.getTag();
                        if (altDown) {
                            sb.setSelected(true);
                            program.setMonthIncluded(m, true);
                            model.setMonth(m);
                        } else
                            program.setMonthIncluded(m, sb.isSelected());
                        // Takes focus back from the button so the panel's key listener keeps
                        // working.
                        requestFocusInWindow();
                    }
                };

        final ActionListener hourButtonActionListener =
            new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        final CPTaggedHighlightableToggleButton sb =
                            (CPTaggedHighlightableToggleButton) evt.getSource();
                        final int h = sb.getTag();
                        if (altDown) {
                            sb.setSelected(true);
                            program.setHourIncluded(h, true);
                            model.setHour(h);
                        } else
                            program.setHourIncluded(h, sb.isSelected());
                        requestFocusInWindow();
                    }
                };

        // One adapter shared by every month and hour button records the modifier keys at press
        // time.
        final MouseAdapter mouseAdapter =
            new MouseAdapter() {
                    public void mousePressed(MouseEvent evt) {
                        altDown = evt.isAltDown();
                        shiftDown = evt.isShiftDown();
                    }
                };

        for(CPToggleButton ib: monthButtons) {
            ib.addActionListener(monthButtonActionListener);
            ib.addMouseListener(mouseAdapter);
        }

        for(CPToggleButton ib: hourButtons) {
            ib.addActionListener(hourButtonActionListener);
            ib.addMouseListener(mouseAdapter);
        }

        // Bulk edits are wrapped in setChanging(true) and setChanging(false); keep that pairing
        // around any new bulk edit so it behaves like these.
        bAllMonths.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    program.setChanging(true);
                    for(CPTaggedHighlightableToggleButton ib: monthButtons)
                        program.setMonthIncluded(ib.getTag(), true);
                    program.setChanging(false);
                    requestFocusInWindow();
                }
            });

        bClearMonths.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    program.setChanging(true);
                    for(CPTaggedHighlightableToggleButton ib: monthButtons)
                        program.setMonthIncluded(ib.getTag(), false);
                    program.setChanging(false);
                    requestFocusInWindow();
                }
            });

        // Includes only slots where m % 3 == 2, that is 2, 5, 8 and 11, and excludes the other
        // eight; for example m = 4 gives 1, so that month is cleared. Slot m's tag equals m
        // because month tags start at 0, and at least 12 month buttons are needed.
        bQuarterly.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    program.setChanging(true);
                    {
                        int m;
                        m = 0;
                        program.setMonthIncluded(monthButtons[m].getTag(), m%3 == 2);
                        m = 1;
                        program.setMonthIncluded(monthButtons[m].getTag(), m%3 == 2);
                        m = 2;
                        program.setMonthIncluded(monthButtons[m].getTag(), m%3 == 2);
                        m = 3;
                        program.setMonthIncluded(monthButtons[m].getTag(), m%3 == 2);
                        m = 4;
                        program.setMonthIncluded(monthButtons[m].getTag(), m%3 == 2);
                        m = 5;
                        program.setMonthIncluded(monthButtons[m].getTag(), m%3 == 2);
                        m = 6;
                        program.setMonthIncluded(monthButtons[m].getTag(), m%3 == 2);
                        m = 7;
                        program.setMonthIncluded(monthButtons[m].getTag(), m%3 == 2);
                        m = 8;
                        program.setMonthIncluded(monthButtons[m].getTag(), m%3 == 2);
                        m = 9;
                        program.setMonthIncluded(monthButtons[m].getTag(), m%3 == 2);
                        m = 10;
                        program.setMonthIncluded(monthButtons[m].getTag(), m%3 == 2);
                        m = 11;
                        program.setMonthIncluded(monthButtons[m].getTag(), m%3 == 2);
                    }
                    program.setChanging(false);
                    requestFocusInWindow();
                }
            });

        bAllHours.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    program.setChanging(true);
                    for(CPTaggedHighlightableToggleButton ib: hourButtons)
                        program.setHourIncluded(ib.getTag(), true);
                    program.setChanging(false);
                    requestFocusInWindow();
                }
            });

        bClearHours.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    program.setChanging(true);
                    for(CPTaggedHighlightableToggleButton ib: hourButtons)
                        program.setHourIncluded(ib.getTag(), false);
                    program.setChanging(false);
                    requestFocusInWindow();
                }
            });

        bShadowView.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    model.setSunsEyeView(false);
                    requestFocusInWindow();
                }
            });

        bSunsEyeView.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    model.setSunsEyeView(true);
                    requestFocusInWindow();
                }
            });

        // Only flips the model; the button's look follows through playbackChanged.
        bPlayPause.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    model.setPlaying(!model.isPlaying());
                    requestFocusInWindow();
                }
            });

        // While playing this slows playback, otherwise it steps back, matching the icon set by
        // playbackChanged.
        bStepBackward.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    if (model.isPlaying())
                        model.playSlower();
                    else
                        model.stepBackward();
                    requestFocusInWindow();
                }
            });

        // While playing this speeds playback, otherwise it steps forward.
        bStepForward.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    if (model.isPlaying())
                        model.playFaster();
                    else
                        model.stepForward();
                    requestFocusInWindow();
                }
            });

        // Keys reach this listener only while the panel has focus. Left and right step, up jumps
        // backward, down jumps forward, space toggles playback; other keys are ignored.
        addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent evt) {
                    switch(evt.getKeyCode()) {
                    case KeyEvent.VK_LEFT:
                    case KeyEvent.VK_KP_LEFT:
                        model.stepBackward();
                        break;
                    case KeyEvent.VK_UP:
                    case KeyEvent.VK_KP_UP:
                        model.jumpBackward();
                        break;
                    case KeyEvent.VK_RIGHT:
                    case KeyEvent.VK_KP_RIGHT:
                        model.stepForward();
                        break;
                    case KeyEvent.VK_DOWN:
                    case KeyEvent.VK_KP_DOWN:
                        model.jumpForward();
                        break;
                    case KeyEvent.VK_SPACE:
                        model.setPlaying(!model.isPlaying());
                        break;
                    }
                }
            });
    }

    /**
     * Three GridBag rows, each a label then a button panel; the first two end with a bulk-edit
     * panel. RELATIVE makes a component next to last in its row and REMAINDER ends the row.
     */
    private void createGUI() {

        setLayout(new GridBagLayout());
        GridBagConstraints gbc;

        final JComponent monthsOptPanel = 
            createButtonOptionsPanel
            (new JButton[] { bAllMonths, bQuarterly, bClearMonths });

        final JComponent monthsPanel =
            createButtonPanel(monthButtons);

        final JComponent hoursOptPanel = 
            createButtonOptionsPanel
            (new JButton[] { bAllHours, bClearHours });

        final JComponent hoursPanel =
            createButtonPanel(hourButtons);

        final JComponent optionsPanel = new CPButtonBox();

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        {
            add(new CPLabel(MONTHS), gbc);
            gbc.gridwidth = GridBagConstraints.RELATIVE;
            add(monthsPanel, gbc);
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            add(monthsOptPanel, gbc);
        }

        {
            // Resets the width to one cell, since REMAINDER from the row above would otherwise
            // carry over to this label and put it alone on a row.
            gbc.gridwidth = 1;
            add(new CPLabel(HOURS), gbc);
            gbc.gridwidth = GridBagConstraints.RELATIVE;
            add(hoursPanel, gbc);
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            add(hoursOptPanel, gbc);
        }

        {
            gbc.gridwidth = 1;
            add(new CPLabel(OPTIONS), gbc);
            gbc.gridwidth = GridBagConstraints.RELATIVE;

                optionsPanel.add(bShadowView);
                optionsPanel.add(bSunsEyeView);
                // Glue takes spare width between the view toggles and the animation controls.
                optionsPanel.add(Box.createHorizontalGlue());
                optionsPanel.add(new CPLabel(ANIMATION));
                optionsPanel.add(bStepBackward);
                optionsPanel.add(bPlayPause);
                optionsPanel.add(bStepForward);

            // The options box fills the rest of the third row.
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            add(optionsPanel, gbc);
        }
    }

    /**
     * Order matters: the hour range needs the program, the hour buttons need the hour range,
     * listeners and layout need the buttons, and the four sync calls then show the model's current
     * state. getProgram must return a MonthHourProgram or the cast fails.
     */
    CPOptionsPanel(Model model) {
        this.model = model;
        program = (MonthHourProgram) model.getProgram();
        maxHalfDaylightHours = program.maxHalfDaylightHours();
        minDaylightHour = SolarCalculator.minDaylightHour(maxHalfDaylightHours);
        maxDaylightHour =
            SolarCalculator.maxDaylightHour(maxHalfDaylightHours);
        bAllMonths = new CPButton(ALL, "first");
        bQuarterly = new CPButton(QUARTERLY);
        bClearMonths = new CPButton(CLEAR, "last");
        bAllHours = new CPButton(ALL, "first");
        bClearHours = new CPButton(CLEAR, "last");
        bShadowView = new CPToggleButton(SHADOW_VIEW, "first");
        bSunsEyeView = new CPToggleButton(SUNS_EYE_VIEW, "last");
        bStepBackward =
            new CPStepBackwardButton(BACKWARD_TOOLTIP, SLOWER_TOOLTIP);
        bPlayPause = new CPPlayButton(PLAY_TOOLTIP, PAUSE_TOOLTIP);
        bStepForward =
            new CPStepForwardButton(FORWARD_TOOLTIP, FASTER_TOOLTIP);
        monthButtons =
            createCPTaggedHighlightableToggleButtons
            (MONTH_NAMES, 0, MONTH_NAMES.length);
        // Inclusive count: hours 6 to 18 would give 13 buttons.
        hourButtons =
            createCPTaggedHighlightableToggleButtons
            (HOUR_NAMES, minDaylightHour, maxDaylightHour-minDaylightHour+1);
        addListeners();
        createGUI();
        modeChanged();
        programChanged();
        playbackChanged();
        solarPositionChanged();
    }

    /**
     * Asks for focus once the panel is attached, so keyboard control works from the start.
     */
    public void addNotify() {
        super.addNotify();
	requestFocusInWindow();
    }
}
