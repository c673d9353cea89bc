/*
 * Holds the viewer's current time, the sun position computed for it, the display mode and the
 * playback state, and announces each kind of change as a separate named property event. Every time
 * change goes through one path: a setter or step alters the calendar now, solarPositionChanged
 * snaps it to the program's best time, passes month and hour to the SolarCalculator, caches the
 * results and fires an event. The playback timer drives stepForward on each tick. A listener on
 * the current program re-snaps now whenever the program's contents change.
 */
package heed.solarpositionview.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Calendar;
import java.util.Date;

public
class Model {

    // Property names:

    protected static final String PROGRAM_PROPERTY = "PROGRAM_PROPERTY";
    /**
     * PROGRAM_PROPERTY is also the name under which MonthHourProgram fires, so one listener object
     * can be registered on either source.
     */
    protected static final String SOLAR_POSITION_PROPERTY = "SOLAR_POSITION_PROPERTY";
    protected static final String PLAYBACK_PROPERTY = "PLAYBACK_PROPERTY";
    protected static final String MODE_PROPERTY = "MODE_PROPERTY";

    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    // Final Objects:

    private final SolarCalculator solarCalculator;
    private final PlaybackTimer playbackTimer;
    /**
     * The single calendar holding the current time; program methods move it in place rather than
     * returning a new time.
     */
    private final Calendar now;

    /**
     * Registered only on the current program, so edits to that program re-run programChanged.
     */
    private final PropertyChangeListener programPropertyChangeListener;

    // Instance Objects:

    private Program program;

    // Instance Primitives:

    private boolean sunsEyeView;
    private boolean showSkyVault;

    private boolean playing;

    /**
     * Cached copies of the calculator's results for now, refreshed together in
     * solarPositionChanged so the getters agree with each other.
     */
    private boolean belowEcliptic;
    private double altitude, azimuth;
    private double noonAltitude, sunriseAzimuth;
    private double sinAltitude, cosAltitude;
    private double sinAzimuth, cosAzimuth;

    // Private Methods:

    private
    void solarPositionChanged() {

        // Snapping first means the stored time may differ from what a setter asked for; with
        // MonthHourProgram the day always becomes 21 and the minute 0.
        program.bestTime(now);

        // Only month and hour reach the calculator, so day and minute do not affect the computed
        // position.
        solarCalculator.setMonthAndHour(
            now.get(Calendar.MONTH),
            now.get(Calendar.HOUR_OF_DAY));

        belowEcliptic = solarCalculator.isBelowEcliptic();

        noonAltitude = solarCalculator.noonAltitude();
        sunriseAzimuth = solarCalculator.sunriseAzimuth();

        altitude = solarCalculator.altitude();
        azimuth = solarCalculator.azimuth();

        sinAltitude = solarCalculator.sinAltitude();
        cosAltitude = solarCalculator.cosAltitude();

        sinAzimuth = solarCalculator.sinAzimuth();
        cosAzimuth = solarCalculator.cosAzimuth();

        fireSolarPositionPropertyChange();
    }

    private
    void programChanged() {

        if (program != null) {

            // Recording the time before snapping lets the position be recomputed only if the
            // program change actually moved now.
            final long timeInMillis = now.getTimeInMillis();

            program.bestTime(now);

            if (now.getTimeInMillis() != timeInMillis) {
                solarPositionChanged();
            }
        }

        // Fired even when the program is null or now did not move, so views always learn of a
        // program swap or edit.
        fireProgramPropertyChange();
    }

    private
    void playbackChanged() {
        firePlaybackPropertyChange();
    }

    private
    void enableProgramEditing() {
        // Intentionally empty.
    }

    // Methods:

    // 1) public "get" methods.

    public final
    double getLatitude() { return solarCalculator.latitude(); }

    // 2) public "set" methods for now.

    public final
    void setMonth(final int value) {
        // Each "set" method changes one or two fields of now and then re-snaps it; for example
        // setDay(5) under MonthHourProgram ends on day 21.
        now.set(Calendar.MONTH, value);
        solarPositionChanged();
    }

    public final
    void setDay(final int value) {
        now.set(Calendar.DAY_OF_MONTH, value);
        solarPositionChanged();
    }

    public final
    void setMonthAndDay(final int month, final int day) {

        // Both fields are cleared before being set, so only the two new values decide the month
        // and day.
        now.clear(Calendar.MONTH);
        now.clear(Calendar.DAY_OF_MONTH);

        now.set(Calendar.MONTH, month);
        now.set(Calendar.DAY_OF_MONTH, day);

        solarPositionChanged();
    }

    public final
    void setHour(final int value) {
        now.set(Calendar.HOUR_OF_DAY, value);
        solarPositionChanged();
    }

    public final
    void setMinute(final int value) {
        now.set(Calendar.MINUTE, value);
        solarPositionChanged();
    }

    public final
    void setHourAndMinute(final int hour, final int minute) {

        now.clear(Calendar.HOUR_OF_DAY);
        now.clear(Calendar.MINUTE);

        now.set(Calendar.HOUR_OF_DAY, hour);
        now.set(Calendar.MINUTE, minute);

        solarPositionChanged();
    }

    public final
    void setDayOfYear(final int value) {

        // Clearing YEAR returns it to the calendar's default year, and clearing MONTH leaves the
        // day of year to decide the date.
        now.clear(Calendar.YEAR);
        now.clear(Calendar.MONTH);

        now.set(Calendar.DAY_OF_YEAR, value);

        solarPositionChanged();
    }

    public final
    void setMinuteOfDay(final int value) {

        now.clear(Calendar.HOUR_OF_DAY);

        // The hour is set as well: with only the minute set, the calendar would keep the current
        // hour through its 12-hour fields.
        now.set(Calendar.HOUR_OF_DAY, value / 60);
        // The minute count is split into hour and minute; for example 870 gives hour 14 and minute
        // 30.
        now.set(Calendar.MINUTE, value % 60);

        solarPositionChanged();
    }

    // 2b.) public "get" methods for the current time.

    public final
    Date getTime() { return now.getTime(); }

    public final
    int getMonth() { return now.get(Calendar.MONTH); }

    public final
    int getDay() { return now.get(Calendar.DAY_OF_MONTH); }

    /**
     * Returns the 12-hour field (0 to 11), meant to be read with isPM; 14:00 gives 2 and true,
     * while getHourOfDay gives 14.
     */
    public final
    int getHour() { return now.get(Calendar.HOUR); }

    public final
    int getMinute() { return now.get(Calendar.MINUTE); }

    public final
    boolean isPM() {

        if (now.get(Calendar.AM_PM) == Calendar.PM) {
            return true;
        }

        return false;
    }

    public final
    int getDayOfYear() { return now.get(Calendar.DAY_OF_YEAR); }

    public final
    int getHourOfDay() { return now.get(Calendar.HOUR_OF_DAY); }

    // 3) public "get" methods for this solar position.

    public final
    double getAltitude() { return altitude; }

    public final
    double getAzimuth() { return azimuth; }

    public final
    boolean isBelowEcliptic() { return belowEcliptic; }

    public final
    double getNoonAltitude() { return noonAltitude; }

    public final
    double getSunriseAzimuth() { return sunriseAzimuth; }

    public final
    double getSinAltitude() { return sinAltitude; }

    public final
    double getCosAltitude() { return cosAltitude; }

    public final
    double getSinAzimuth() { return sinAzimuth; }

    public final
    double getCosAzimuth() { return cosAzimuth; }

    public
    void setSunsEyeView(final boolean sunsEyeView) {

        // Fires only on an actual change, so setting the same value twice produces one event; the
        // same guard is used for showSkyVault.
        if (this.sunsEyeView != sunsEyeView) {

            this.sunsEyeView = sunsEyeView;

            fireModePropertyChange();
        }
    }

    public
    boolean isSunsEyeView() { return sunsEyeView; }

    public
    void setShowSkyVault(final boolean showSkyVault) {

        if (this.showSkyVault != showSkyVault) {

            this.showSkyVault = showSkyVault;

            fireModePropertyChange();
        }
    }

    public
    boolean isShowSkyVault() { return showSkyVault; }

    // 4) public "set" methods for playback.

    public final
    void setPlaying(final boolean value) {

        // The guard keeps repeated calls from restarting the timer or firing duplicate playback
        // events.
        if (playing != value) {

            playing = value;

            if (value) {
                // Each timer tick calls stepForward, which advances now by one program step.
                playbackTimer.restart();
            }
            else {
                playbackTimer.stop();
            }

            playbackChanged();
        }
    }

    public final
    boolean isPlaying() { return playing; }

    public final
    void setFPS(final float value) {

        // Compares with the timer's current rate, so an unchanged rate fires no event.
        if (getFPS() != value) {
            playbackTimer.setFPS(value);
            playbackChanged();
        }
    }

    public final
    float getFPS() { return playbackTimer.getFPS(); }

    /**
     * These four delegate to the program and need it to be non-null.
     */
    public final
    int dayStep() { return program.dayStep(now); }

    public final
    int dayStepCount() { return program.dayStepCount(); }

    public final
    int timeStep() { return program.timeStep(now); }

    public final
    int timeStepCount(final int day) { return program.timeStepCount(day); }

    // 5) public "step" methods for playback.

    public final
    void stepForward() {
        program.nextTime(now);
        solarPositionChanged();
    }

    public final
    void stepBackward() {
        program.previousTime(now);
        solarPositionChanged();
    }

    /**
     * Both jump methods cast the program to MonthHourProgram, so they require the current program
     * to be of that type or a ClassCastException is thrown.
     */
    public final
    void jumpForward() {
        ((MonthHourProgram)program).nextMonth(now);
        solarPositionChanged();
    }

    public final
    void jumpBackward() {
        ((MonthHourProgram)program).previousMonth(now);
        solarPositionChanged();
    }

    public
    void playFaster() {
        // Doubles the rate through setFPS, so 4 frames per second becomes 8 and a playback event
        // is fired.
        setFPS(getFPS() * 2);
    }

    public
    void playSlower() {
        setFPS(getFPS() / 2);
    }

    public
    void setDayStep(final int step) {
        // TODO: implement setting for daily jump distance
    }

    public
    void setTimeStep(final int step) {
        // TODO: implement setting for time jump distance
    }

    // 6) public "set" methods for the program.

    public final
    void setProgram(final Program newProgram) {

        // Identity comparison: setting the same program again neither re-registers the listener
        // nor fires an event.
        if ( program != newProgram ) {

            if ( program != null ) {
                // The listener is moved from the old program to the new one so the model hears
                // only the current program's changes.
                program.removeProgramPropertyChangeListener(programPropertyChangeListener);
            }

            program = newProgram;

            if ( program != null ) {
                program.addProgramPropertyChangeListener(programPropertyChangeListener);
            }

            // Snaps now to the new program's best time and announces the swap.
            programChanged();
        }
    }

    public final
    Program getProgram() { return program; }

    public final
    String getName() { return program.getName(); }

    // 7) public "add" & "remove" methods for property change listeners.

    public final
    void addPropertyChangeListener(final PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public final
    void removePropertyChangeListener(final PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Registers for one named property only; the public specialized methods below are fixed to one
     * name each.
     */
    protected final
    void addPropertyChangeListener(final String p, final PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(p, l);
    }

    protected final
    void removePropertyChangeListener(final String p, final PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(p, l);
    }

    // 8) public "add" & "remove" methods for more specialized PropertyChangeListeners.

    public final
    void addProgramPropertyChangeListener(final PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(PROGRAM_PROPERTY, l);
    }

    public final
    void removeProgramPropertyChangeListener(final PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(PROGRAM_PROPERTY, l);
    }

    public final
    void addSolarPositionPropertyChangeListener(final PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(SOLAR_POSITION_PROPERTY, l);
    }

    public final
    void removeSolarPositionPropertyChangeListener(final PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(SOLAR_POSITION_PROPERTY, l);
    }

    public final
    void addPlaybackPropertyChangeListener(final PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(PLAYBACK_PROPERTY, l);
    }

    public final
    void removePlaybackPropertyChangeListener(final PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(PLAYBACK_PROPERTY, l);
    }

    public final
    void addModePropertyChangeListener(final PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(MODE_PROPERTY, l);
    }

    public final
    void removeModePropertyChangeListener(final PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(MODE_PROPERTY, l);
    }

    // 9) protected "fire" methods for firing specialized PropertyChangeEvents.

    protected final
    void fireProgramPropertyChange() {
        // Old and new values are both null, and PropertyChangeSupport suppresses an event only
        // when the two are equal and non-null, so every call is delivered; listeners must read the
        // new state from the getters.
        propertyChangeSupport.firePropertyChange(PROGRAM_PROPERTY, null, null);
    }

    protected final
    void fireSolarPositionPropertyChange() {
        propertyChangeSupport.firePropertyChange(SOLAR_POSITION_PROPERTY, null, null);
    }

    protected final
    void firePlaybackPropertyChange() {
        propertyChangeSupport.firePropertyChange(PLAYBACK_PROPERTY, null, null);
    }

    protected final
    void fireModePropertyChange() {
        propertyChangeSupport.firePropertyChange(MODE_PROPERTY, null, null);
    }

    // 10) constructor & destructor.

    public
    Model(final double latitude) {

        // Created first because the program built below reads its daylight data from this
        // calculator.
        solarCalculator = new SolarCalculator(latitude);

        playbackTimer = new PlaybackTimer(
            new ActionListener() {
                @Override
                public
                void actionPerformed(final ActionEvent e) { stepForward(); }
            });

        // now starts cleared, at the calendar's default time, and setProgram then snaps it to the
        // program's best time.
        now = SolarCalculator.getCalendarInstance();
        now.clear();

        final MonthHourProgram program = new MonthHourProgram(solarCalculator);

        // Must be assigned before setProgram, which registers this listener on the program.
        programPropertyChangeListener =
            new PropertyChangeListener() {
                @Override
                public final
                void propertyChange(final PropertyChangeEvent e) { programChanged(); }
            };

        // Runs programChanged, which sets now and computes the first sun position before the
        // constructor returns.
        setProgram(program);
    }

    public
    void destruct() {
        // Stops the timer and detaches the program listener; afterwards the program is null, so
        // methods that delegate to it cannot be used.
        setPlaying(false);
        setProgram(null);
    }

    @Override
    public
    String toString() {

        return
            super.toString() +
            "[solarCalculator=" + solarCalculator +
            ",playbackTimer=" + playbackTimer +
            ",program=" + program +
            ",now=" + now +
            ",fps=" + getFPS() +
            ",playing=" + playing +
            ",altitude=" + altitude +
            ",azimuth=" + azimuth +
            ",noonAltitude=" + noonAltitude +
            ",sunriseAzimuth=" + sunriseAzimuth +
            ",belowEcliptic=" + belowEcliptic;
    }
}
