/*
 * Builds display labels once, at class load, from the calendar that SolarCalculator supplies:
 * abbreviated month names, day-of-month labels for each month, and 12-hour clock labels for each
 * hour. The static block fills three private tables using one cleared calendar and three
 * formatters bound to it. The getters hand out copies.
 */
package heed.solarpositionview.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public
class CalendarNames {

    private static final String MONTH_FORMAT = "MMM";
    private static final String DAY_FORMAT = "d";
    private static final String HOUR_FORMAT = "h";

    /**
     * Indexed by month value; DAY_NAMES[m] has one label per day of month m, sized by that month's
     * actual day count in the cleared calendar's year.
     */
    private static final String[] MONTH_NAMES;
    private static final String[][] DAY_NAMES;
    private static final String[] HOUR_NAMES;

    static {

        final Calendar cal = SolarCalculator.getCalendarInstance();
        final DateFormat monthFormat = new SimpleDateFormat(MONTH_FORMAT);
        final DateFormat dayFormat = new SimpleDateFormat(DAY_FORMAT);
        final DateFormat hourFormat = new SimpleDateFormat(HOUR_FORMAT);

        cal.clear();
        monthFormat.setCalendar(cal);
        dayFormat.setCalendar(cal);
        hourFormat.setCalendar(cal);

        int i;

        final int minMonth = cal.getActualMinimum(Calendar.MONTH);
        final int maxMonth = cal.getActualMaximum(Calendar.MONTH);
        MONTH_NAMES = new String[maxMonth - minMonth + 1];
        DAY_NAMES = new String[MONTH_NAMES.length][];

        for (i = minMonth; i < MONTH_NAMES.length; i++) {

            cal.set(Calendar.MONTH, i);
            MONTH_NAMES[i] = monthFormat.format(cal.getTime());

            final int minDay = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
            final int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

            DAY_NAMES[i] = new String[maxDay - minDay + 1];

            for (int j = 0; j < DAY_NAMES[i].length; j++) {
                cal.set(Calendar.DAY_OF_MONTH, minDay + j);
                DAY_NAMES[i][j] = dayFormat.format(cal.getTime());
            }

            // Clearing after each month drops the day left at that month's last day, so setting
            // the next month does not start from a day past its end.
            cal.clear();
        }

        final int minHour = cal.getActualMinimum(Calendar.HOUR_OF_DAY);
        final int maxHour = cal.getActualMaximum(Calendar.HOUR_OF_DAY);
        HOUR_NAMES = new String[maxHour - minHour + 1];

        // The "h" pattern gives 12-hour labels, so hour of day 0 reads "12" and 13 reads "1"; the
        // index is hour of day minus the minimum hour.
        for (i = 0; i < HOUR_NAMES.length; i++) {
            cal.set(Calendar.HOUR_OF_DAY, minHour + i);
            HOUR_NAMES[i] = hourFormat.format(cal.getTime());
        }
    }

    public static
    final String[] getMonthNames() {
        return Arrays.copyOf(MONTH_NAMES, MONTH_NAMES.length);
    }

    public static
    final String[][] getDayNames() {

        // Copies the outer array and then each row, so callers share no level with DAY_NAMES.
        final String[][] names = Arrays.copyOf(DAY_NAMES, DAY_NAMES.length);

        for (int i = 0; i < names.length; i++) {
            names[i] = Arrays.copyOf(names[i], names[i].length);
        }

        return names;
    }

    public static
    final String[] getHourNames() {
        return Arrays.copyOf(HOUR_NAMES, HOUR_NAMES.length);
    }
}
