/*
 * Drives a MonthHourProgram for latitude 40 over one shared Calendar, which is always placed on
 * day 21 at a whole hour. Tests move the calendar with nextTime, previousTime and bestTime, then
 * check the month, day, hour and a zero minute. Months and hours are switched on and off by index
 * through setMonthIncluded and setHourIncluded. Edits made between setChanging(true) and
 * setChanging(false) should yield a single program event.
 */
package heed.solarpositionview.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

class MonthHourProgramTest {

    /** Latitude 40: daylight hours run 5..19 in June, 7..17 in December. */
    private final MonthHourProgram program = new MonthHourProgram(new SolarCalculator(40.0));
    private final Calendar calendar = SolarCalculator.getCalendarInstance();

    private void at(final int month, final int hour) {
        // clear unsets every field, so a minute or other field left from an earlier call cannot
        // carry over and the minute reads as 0 in assertAt.
        calendar.clear();
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 21);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
    }

    private void assertAt(final int month, final int hour) {
        assertEquals(month, calendar.get(Calendar.MONTH), "month");
        assertEquals(21, calendar.get(Calendar.DAY_OF_MONTH), "day");
        assertEquals(hour, calendar.get(Calendar.HOUR_OF_DAY), "hour");
        assertEquals(0, calendar.get(Calendar.MINUTE), "minute");
    }

    private void quarterlyFromNineToFifteen() {
        for (int m = 0; m < 12; m++) {
            // m % 3 == 2 keeps months 2, 5, 8 and 11, which are March, June, September and
            // December in Calendar's zero-based numbering.
            program.setMonthIncluded(m, m % 3 == 2);
        }
        for (int h = 0; h < 24; h++) {
            program.setHourIncluded(h, h >= 9 && h <= 15);
        }
    }

    @Test
    void nextAndPreviousTimeSkipExcludedHoursAndMonths() {
        quarterlyFromNineToFifteen();

        at(Calendar.MARCH, 14);
        program.nextTime(calendar);
        assertAt(Calendar.MARCH, 15);
        program.nextTime(calendar);
        // After 15, the last included hour, the next time is the first included hour of the next
        // included month: June at 9.
        assertAt(Calendar.JUNE, 9);
        program.previousTime(calendar);
        assertAt(Calendar.MARCH, 15);

        at(Calendar.DECEMBER, 15);
        program.nextTime(calendar); // wraps around the year
        assertAt(Calendar.MARCH, 9);
        program.previousTime(calendar);
        assertAt(Calendar.DECEMBER, 15);
    }

    @Test
    void hoursOutsideAMonthsDaylightAreSkipped() {
        // 6 and 18 are daylight in June but not in December.
        for (int h = 0; h < 24; h++) {
            program.setHourIncluded(h, h == 6 || h == 12 || h == 18);
        }
        at(Calendar.DECEMBER, 12);
        // With every month included, December has no included daylight hour after 12 because 18 is
        // outside its daylight, so the next time should be January at 12.
        program.nextTime(calendar);
        assertAt(Calendar.JANUARY, 12);
        at(Calendar.JUNE, 12);
        program.nextTime(calendar);
        assertAt(Calendar.JUNE, 18);
    }

    @Test
    void bestTimeMovesToTheNearestGoodTime() {
        quarterlyFromNineToFifteen();

        at(Calendar.JUNE, 16); // an hour after the last good hour of the day
        program.bestTime(calendar);
        assertAt(Calendar.JUNE, 15);

        at(Calendar.JUNE, 8); // an hour before the first
        program.bestTime(calendar);
        assertAt(Calendar.JUNE, 9);

        at(Calendar.DECEMBER, 17); // the next good time would be in March
        program.bestTime(calendar);
        assertAt(Calendar.DECEMBER, 15);

        at(Calendar.APRIL, 12); // an excluded month: March is one month away, June two
        program.bestTime(calendar);
        assertAt(Calendar.MARCH, 12);

        // May lies one month from June and two from March, so the nearest good time should be June
        // at the same hour, the mirror of the April case.
        at(Calendar.MAY, 12);
        program.bestTime(calendar);
        assertAt(Calendar.JUNE, 12);

        at(Calendar.SEPTEMBER, 12); // good already: left alone
        calendar.set(Calendar.MINUTE, 20);
        program.bestTime(calendar);
        assertAt(Calendar.SEPTEMBER, 12);
    }

    @Test
    void batchChangesFireOnce() {
        final int[] events = new int[1];
        program.addProgramPropertyChangeListener(e -> events[0]++);

        // While changing is true, none of the twelve edits should fire; turning it off should fire
        // a single event for the whole batch.
        program.setChanging(true);
        for (int m = 0; m < 12; m++) {
            program.setMonthIncluded(m, false);
        }
        assertEquals(0, events[0]);
        program.setChanging(false);
        assertEquals(1, events[0]);

        program.setMonthIncluded(Calendar.MAY, true);
        assertEquals(2, events[0]);
        program.setMonthIncluded(Calendar.MAY, true); // no change, no event
        assertEquals(2, events[0]);
    }

    @Test
    void withNothingIncludedTheDefaultTimeIsUsed() {
        for (int m = 0; m < 12; m++) {
            program.setMonthIncluded(m, false);
        }
        for (int h = 0; h < 24; h++) {
            program.setHourIncluded(h, false);
        }
        at(Calendar.MARCH, 10);
        program.nextTime(calendar);
        // With no month and no hour included, nextTime should fall back to September at 14,
        // whatever the starting time.
        assertAt(Calendar.SEPTEMBER, 14);
    }
}
