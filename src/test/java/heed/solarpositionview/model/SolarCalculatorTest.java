/*
 * Checks SolarCalculator's sun geometry at a fixed latitude, with the month and hour set through
 * setMonth, setHour or setMonthAndHour. It covers noon altitude, altitude, azimuth as a bearing
 * from north, half the daylight length, the sunrise azimuth, the below-ecliptic flag and the month
 * with the longest day.
 */
package heed.solarpositionview.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

class SolarCalculatorTest {

    @Test
    void noonAltitudeIsNinetyLessLatitudePlusDeclination() {
        final SolarCalculator c = new SolarCalculator(40.0);

        c.setMonthAndHour(Calendar.JUNE, 12);
        // At latitude 40 the June value is 90 - 40 + 23.45 = 73.45. December uses -23.45, giving
        // 26.55, and March a declination of 0, giving 50.
        assertEquals(73.45, c.noonAltitude(), 1e-6);
        assertEquals(73.45, c.altitude(), 1e-6);
        assertEquals(180.0, Math.abs(c.azimuth()), 1e-6); // due south at noon (bearing from north)

        c.setMonthAndHour(Calendar.DECEMBER, 12);
        assertEquals(26.55, c.noonAltitude(), 1e-6);

        c.setMonthAndHour(Calendar.MARCH, 12);
        assertEquals(50.0, c.noonAltitude(), 1e-6);
        assertEquals(6.0, c.halfDaylightHours(), 1e-6); // equinox: twelve hours of daylight
    }

    @Test
    void morningSunIsEastAndAfternoonSunWest() {
        final SolarCalculator c = new SolarCalculator(40.0);
        c.setMonthAndHour(Calendar.JUNE, 9);
        final double morning = c.azimuth();
        c.setHour(15);
        assertTrue(morning > 0 && c.azimuth() < 0); // bearings east and west of north
        // Hours 9 and 15 lie three hours either side of noon, so their bearings should be exact
        // negatives of each other.
        assertEquals(-morning, c.azimuth(), 1e-9);
    }

    @Test
    void polarDayAndNight() {
        final SolarCalculator c = new SolarCalculator(80.0);

        c.setMonth(Calendar.JUNE);
        // At latitude 80 the June sun never sets, so half the daylight is the full 12 hours; in
        // December it never rises and the value is 0.
        assertEquals(12.0, c.halfDaylightHours(), 1e-9);
        assertEquals(0.0, c.sunriseAzimuth(), 1e-9); // the midnight sun is due north
        c.setHour(0); // the midnight sun is still up
        assertTrue(c.altitude() > 0);

        c.setMonth(Calendar.DECEMBER);
        assertEquals(0.0, c.halfDaylightHours(), 1e-9);
        assertEquals(180.0, c.sunriseAzimuth(), 1e-9); // and the hidden sun due south
        c.setHour(12); // and the noon sun stays down
        assertTrue(c.noonAltitude() < 0);
        assertTrue(c.altitude() < 0);
    }

    @Test
    void belowEclipticFollowsAMonthChangeRightAway() {
        final SolarCalculator c = new SolarCalculator(10.0);
        c.setMonth(Calendar.JUNE);
        assertTrue(c.isBelowEcliptic());
        c.setMonth(Calendar.DECEMBER);
        assertFalse(c.isBelowEcliptic());
    }

    @Test
    void southernLatitudeHasItsLongestDayInDecember() {
        final SolarCalculator c = new SolarCalculator(-34.0);
        assertEquals(Calendar.DECEMBER, c.monthWithLongestDay());
        c.setMonthAndHour(Calendar.DECEMBER, 12);
        // South of the equator the December declination counts with the opposite sign: 90 - 34 +
        // 23.45 = 79.45.
        assertEquals(90.0 - 34.0 + 23.45, c.noonAltitude(), 1e-6);
    }
}
