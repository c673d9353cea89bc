package heed.solarpositionview.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Good times are the 21st of an included month, on the hour, at an included hour inside that
 * month's daylight range. With no months or hours included, DEFAULT_MONTH and DEFAULT_HOUR are
 * used instead.
 */
public
class MonthHourProgram implements Program {

    // Some private constants:

    private static final String NAME = "Month/Hour Program";

    private static final int DEFAULT_MONTH = 8;

    private static final int ERROR_RESULT = -1;

    // Program times fall in the calendar's default year (1970, 365 days); as an int the value
    // overflowed.
    private static final long MILLIS_PER_YEAR = 365L * 24 * 60 * 60 * 1000;

    private static final int TYPICAL_DAY_OF_MONTH = 21;

    private static final int DEFAULT_HOUR = 14;

    // Some static methods:

    private static final
    int[] halfDaylightHoursByMonth(final SolarCalculator solarCalculator) {

        final int[] halfDaylightHoursByMonth = new int[SolarCalculator.MONTHS_PER_YEAR];

        for (int i = 0; i < SolarCalculator.MONTHS_PER_YEAR; i++) {
            solarCalculator.setMonth(i);
            // The cast truncates, so half-daylight hours are whole numbers.
            halfDaylightHoursByMonth[i] = (int)solarCalculator.halfDaylightHours();
        }

        return halfDaylightHoursByMonth;
    }

    /**
     * The item itself is reached only after the wrap, so it is returned only when no other flag in
     * range is true. With flags at 3 and 7, item 7 gives 3.
     */
    private static final
    int next(final boolean[] flags, final int item, final int minIndex, final int maxIndex, final int defaultValue) {
        // Returns the index of the first true flag after the given item within [minIndex, maxIndex],
        // wrapping around to minIndex, or the given defaultValue if there is none.

        for (int j = Math.max(item + 1, minIndex); j <= maxIndex; j++) {
            if (flags[j]) {
                return j;
            }
        }

        for (int j = minIndex; j <= Math.min(item, maxIndex); j++) {
            if (flags[j]) {
                return j;
            }
        }

        return defaultValue;
    }

    private static final
    int next(final boolean[] flags, final int item, final int defaultValue) { return next(flags, item, 0, flags.length-1, defaultValue); }
    // Uses the next() variation to allow a (from anywhere in the array, move forward & loop as needed) search.

    private static final
    int previous(final boolean[] flags, final int item, final int minIndex, final int maxIndex, final int defaultValue) {
        // Returns the index of the first true flag before the given item within [minIndex, maxIndex],
        // wrapping around to maxIndex, or the given defaultValue if there is none.

        for (int j = Math.min(item - 1, maxIndex); j >= minIndex; j--) {
            if (flags[j]) {
                return j;
            }
        }

        // The second pass wraps from maxIndex down to the item. With flags at 3 and 7, item 3
        // gives 7.
        for (int j = maxIndex; j >= Math.max(item, minIndex); j--) {
            if (flags[j]) {
                return j;
            }
        }

        return defaultValue;
    }

    private static final
    int previous(final boolean[] flags, final int item, final int defaultValue) { return previous(flags, item, 0, flags.length-1, defaultValue); }
    // Uses the previous() variation to allow a (from anywhere in the array, move backward & loop as needed) search.

    private static final
    void setCalendar(final Calendar calendar, final int month, final int hourOfDay) {

        // Clearing drops the year, minute and seconds, so every program time sits at minute 0 of
        // the calendar's default year.
        calendar.clear();
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, TYPICAL_DAY_OF_MONTH);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    }

    // Final Objects:

    private final boolean[] includedMonths = new boolean[SolarCalculator.MONTHS_PER_YEAR]; // whether each month is included in the program
    private final boolean[] includedHours = new boolean[SolarCalculator.HOURS_PER_DAY]; // whether the hour of day is included in the program

    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final Calendar calendar = SolarCalculator.getCalendarInstance();
    private final DateFormat dateFormat;

    // Final Primitives:

    private final int[] halfDaylightHoursByMonth;

    // Instance Primitives:

    private int maxHalfDaylightHours;
    private int includedMonthCount, includedHourCount; // number of included months and hours

    private boolean changed;

    // Package-Access Primitives:

    int changingLevel;

    // Public Methods:

    public final
    String formatDate(final Date date) { return dateFormat.format(date); }

    // Private Methods:

    private final
    int nextMonth(final int month) {
        // With no month included, every step lands on DEFAULT_MONTH.
        return includedMonthCount == 0? DEFAULT_MONTH : next(includedMonths, month, DEFAULT_MONTH);
    }

    private final
    int previousMonth(final int month) {
        return includedMonthCount == 0? DEFAULT_MONTH : previous(includedMonths, month, DEFAULT_MONTH);
    }

    private final
    int nextHour(final int month, final int hourOfDay, final int minDaylightHour, final int maxDaylightHour) {
        // The hour search is confined to the month's daylight range, and DEFAULT_HOUR is returned
        // when no included hour lies in it.
        return includedHourCount == 0? DEFAULT_HOUR : next(includedHours, hourOfDay, minDaylightHour, maxDaylightHour, DEFAULT_HOUR);
    }

    private final
    int nextHour(final int month, final int hourOfDay) {
        final int halfDaylightHours = halfDaylightHoursByMonth[month];
        return nextHour(month, hourOfDay, SolarCalculator.minDaylightHour(halfDaylightHours), SolarCalculator.maxDaylightHour(halfDaylightHours));
    }

    private final
    int previousHour(final int month, final int hourOfDay, final int minDaylightHour, final int maxDaylightHour) {
        return includedHourCount == 0? DEFAULT_HOUR : previous(includedHours, hourOfDay, minDaylightHour, maxDaylightHour, DEFAULT_HOUR);
    }

    private final
    int previousHour(final int month, final int hourOfDay) {
        final int halfDaylightHours = halfDaylightHoursByMonth[month];
        return previousHour(month, hourOfDay, SolarCalculator.minDaylightHour(halfDaylightHours), SolarCalculator.maxDaylightHour(halfDaylightHours));
    }

    /**
     * Searching after the last month wraps to index 0, so this gives the lowest included month.
     */
    private final
    int firstMonth() { return nextMonth(includedMonths.length-1); }

    /**
     * Starting after hour 23 wraps to the month's first daylight hour, so this gives the earliest
     * included daylight hour.
     */
    private final
    int firstHour(final int month) {
        return nextHour(month, includedHours.length-1);
    }

    /**
     * Searching before hour 0 wraps to the month's last daylight hour, so this gives the latest
     * included daylight hour.
     */
    private final
    int lastHour(final int month) { return previousHour(month, 0); }

    public final
    boolean isDaylightHour(final int month, final int hourOfDay) {

        final int halfDaylightHours = halfDaylightHoursByMonth[month];

        // Both bounds are inclusive.
        if ((hourOfDay >= SolarCalculator.minDaylightHour(halfDaylightHours))
        &&  (hourOfDay <= SolarCalculator.maxDaylightHour(halfDaylightHours))) {
            return true;
        }

        return false;
    }

    private final
    boolean isGoodMonth(final int month) {

        // Quick check to see whether this month is
        // included in this Month-Hour Program and has
        // daylight, or is the default month when no
        // month is included.

        if ((includedMonths[month] && (halfDaylightHoursByMonth[month] > 0))
        || ((includedMonthCount == 0) && (month == DEFAULT_MONTH))) {
            return true;
        }

        return false;
    }

    private final
    boolean isGoodMonthHour(final int month, final int hourOfDay) {

        // Quick check to see whether this hour is included
        // in this Month-Hour Program and is a daylight hour
        // of the given month, or is the default hour when
        // no hour is included.

        if ((includedHours[hourOfDay] && isDaylightHour(month, hourOfDay))
        || ((includedHourCount == 0) && (hourOfDay == DEFAULT_HOUR))) {
            return true;
        }

        return false;
    }

    @Override
    public final
    boolean isGoodDay(final Calendar calendar) {
        // Only day 21 counts as a good day.
        if ((calendar.get(Calendar.DAY_OF_MONTH) == TYPICAL_DAY_OF_MONTH)
        &&  isGoodMonth(calendar.get(Calendar.MONTH))) {
            return true;
        }
        return false;
    }

    @Override
    public final
    boolean isGoodTime(final Calendar calendar) {

        // Only whole hours count.
        if ((calendar.get(Calendar.MINUTE) == 0)
        &&  isGoodMonthHour(calendar.get(Calendar.MONTH), calendar.get(Calendar.HOUR_OF_DAY))) {
            return true;
        }

        return false;
    }

    @Override
    public final
    boolean isGood(final Calendar calendar) {

        if (isGoodDay(calendar)
        &&  isGoodTime(calendar)) {
            return true;
        }

        return false;
    }

    @Override
    public final
    void firstTime(final Calendar calendar) {
        final int month = firstMonth();
        setCalendar(calendar, month, firstHour(month));
    }

    @Override
    public final
    void nextTime(final Calendar calendar) {

        // If the current month is not good, start from the next good month.

        final int currentMonth = calendar.get(Calendar.MONTH);
        final int month = isGoodMonth(currentMonth)? currentMonth : nextMonth(currentMonth);

        final int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        final int nextHour = nextHour(month, hourOfDay);

        // A result that is not above the current hour means the search wrapped, so the step moves
        // to the first hour of the next good month.
        if (nextHour > hourOfDay) {
            setCalendar(calendar, month, nextHour);
        }
        else {
            final int nextMonth = nextMonth(month);
            setCalendar(calendar, nextMonth, firstHour(nextMonth));
        }
    }

    @Override
    public final
    void previousTime(final Calendar calendar) {

        // If the current month is not good, start from the previous good month.

        final int currentMonth = calendar.get(Calendar.MONTH);
        final int month = isGoodMonth(currentMonth)? currentMonth : previousMonth(currentMonth);

        final int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        final int previousHour = previousHour(month, hourOfDay);

        // A result that is not below the current hour means the search wrapped, so the step moves
        // to the last hour of the previous good month.
        if (previousHour < hourOfDay) {
            setCalendar(calendar, month, previousHour);
        }
        else {
            final int previousMonth = previousMonth(month);
            setCalendar(calendar, previousMonth,lastHour(previousMonth));
        }
    }

    public final
    void nextMonth(final Calendar calendar) {
        calendar.set(Calendar.MONTH, nextMonth(calendar.get(Calendar.MONTH)));
        bestTime(calendar);
    }

    public final
    void previousMonth(final Calendar calendar) {
        calendar.set(Calendar.MONTH, previousMonth(calendar.get(Calendar.MONTH)));
        bestTime(calendar);
    }

    @Override
    public final
    void bestTime(final Calendar calendar) {

        // Day and minute are forced first, so only month and hour decide whether the time is good.
        calendar.set(Calendar.DAY_OF_MONTH, TYPICAL_DAY_OF_MONTH);
        calendar.set(Calendar.MINUTE, 0);

        if (!isGood(calendar)) {

            final long oldTimeInMillis = calendar.getTimeInMillis();

            // Going back and then forward lands on the first good time at or after the original,
            // and the second pair below finds the one at or before it.
            previousTime(calendar);
            nextTime(calendar);

            final long nextTimeInMillis = calendar.getTimeInMillis();

            // The original is restored so the second search starts from the same point.
            calendar.setTimeInMillis(oldTimeInMillis);

            nextTime(calendar);
            previousTime(calendar);

            // On equal distance the later candidate wins.
            final long previousTimeInMillis = calendar.getTimeInMillis();

            // Program times wrap around the year (a search from a month outside the program keeps
            // the hour and may land in the year's other end), so each distance is the shorter way
            // around the year.
            long previousDistance = Math.floorMod(oldTimeInMillis - previousTimeInMillis, MILLIS_PER_YEAR);
            long nextDistance = Math.floorMod(nextTimeInMillis - oldTimeInMillis, MILLIS_PER_YEAR);
            previousDistance = Math.min(previousDistance, MILLIS_PER_YEAR - previousDistance);
            nextDistance = Math.min(nextDistance, MILLIS_PER_YEAR - nextDistance);

            calendar.setTimeInMillis( // Move to the nearer of the good times around the original time.
                previousDistance < nextDistance ?
                    previousTimeInMillis :
                    nextTimeInMillis);

            // The year is unset again so the result carries no year from the millisecond value.
            calendar.clear(Calendar.YEAR);
        }
    }

    @Override
    public final
    int dayStepCount() {
        return includedMonthCount;
    }

    @Override
    public final
    int timeStepCount(final int day) {
        return includedHourCount;
    }

    @Override
    public final
    int dayStep(Calendar calendar) {
        return 0;
    }

    @Override
    public final
    int timeStep(final Calendar calendar) {
        return 0;
    }

    @Override
    public final
    String getName() { return NAME; }

    public final
    void setChanging(final boolean changing) {

        // Calls nest, so each setChanging(true) needs a matching setChanging(false), and the
        // deferred event fires only when the outermost one ends.
        changingLevel += changing? 1 : -1;

        if (changingLevel < 0) {
            throw new AssertionError("The value of changingLevel has gone negative!");
        }

        if ((changingLevel == 0) && changed) {
            fireProgramPropertyChange();
        }
    }

    // Private Methods:

    private final
    void programChanged() {

        // While changing, events are held back and flagged so setChanging can fire them once.
        if (changingLevel == 0) {
            fireProgramPropertyChange();
        }
        else {
            changed = true;
        }
    }

    // Public Methods:

    public final
    void setMonthIncluded(final int month, final boolean value) {

        // The count moves only when a flag actually flips, which keeps it equal to the number of
        // true flags.
        if (includedMonths[month] != value) {

            includedMonths[month] = value;

            includedMonthCount += value? 1 : -1;

            if (includedMonthCount < 0) {
                throw new AssertionError("The value of includedMonthCount has gone negative!");
            }

            programChanged();
        }
    }

    public final
    void setHourIncluded(final int hourOfDay, final boolean value) {

        if (includedHours[hourOfDay] != value) {

            includedHours[hourOfDay] = value;

            includedHourCount += value? 1 : -1;

            if (includedHourCount < 0) {
                throw new AssertionError("The value of includedHourCount has gone negative!");
            }

            programChanged();
        }
    }

    public final
    boolean isMonthIncluded(int month) {
        return includedMonths[month];
    }

    public final
    boolean isHourIncluded(int hourOfDay) {
        return includedHours[hourOfDay];
    }

    public final
    int maxHalfDaylightHours() { return maxHalfDaylightHours; }

    public
    MonthHourProgram(final SolarCalculator solarCalculator) {

        halfDaylightHoursByMonth = halfDaylightHoursByMonth(solarCalculator);
        // The longest day's range bounds the hours that can ever be daylight, so all of those
        // hours start included.
        maxHalfDaylightHours = halfDaylightHoursByMonth[solarCalculator.monthWithLongestDay()];

        // formatDate uses the shared calendar's time zone and settings.
        dateFormat = new SimpleDateFormat();

        dateFormat.setCalendar(calendar);

        final int minHour = SolarCalculator.minDaylightHour(maxHalfDaylightHours);
        final int maxHour = SolarCalculator.maxDaylightHour(maxHalfDaylightHours);

        // No listener can be registered yet, so the change events fired here reach nobody.
        for (int i = minHour; i <= maxHour; i++) {
            setHourIncluded(i, true);
        }

        for (int i = 0; i < includedMonths.length; i++) {
            setMonthIncluded(i, true);
        }

        firstTime(calendar); // start at the program's first time
    }

    @Override
    public final
    void addProgramPropertyChangeListener(final PropertyChangeListener l) {
        // Model's property name is used, so the event carries the same name Model gives its own
        // program events.
        propertyChangeSupport.addPropertyChangeListener(Model.PROGRAM_PROPERTY, l);
    }

    @Override
    public final
    void removeProgramPropertyChangeListener(final PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(Model.PROGRAM_PROPERTY, l);
    }

    // Protected Methods:

    protected final
    void fireProgramPropertyChange() {
        propertyChangeSupport.firePropertyChange(Model.PROGRAM_PROPERTY, null, null);
        // This is cleared after firing so setChanging does not fire the same change again.
        changed = false;
    }
}
