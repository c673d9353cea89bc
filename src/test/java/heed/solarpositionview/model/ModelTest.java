/*
 * Checks Model built from a latitude. Setting the month should update whether the sun is below the
 * ecliptic. A minute-of-day setting should replace the hour. Hours the program leaves out should
 * be skipped both when set directly and when stepping, with one solar-position event per step.
 */
package heed.solarpositionview.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

class ModelTest {

    @Test
    void belowEclipticFollowsTheNewMonth() {
        // At 10 degrees north the noon sun is north of the zenith in June (declination 23.45).
        final Model model = new Model(10.0);
        model.setHour(12);
        model.setMonth(Calendar.JUNE);
        assertTrue(model.isBelowEcliptic());
        model.setMonth(Calendar.DECEMBER);
        assertFalse(model.isBelowEcliptic());
        model.destruct();
    }

    @Test
    void minuteOfDayCountsFromMidnight() {
        final Model model = new Model(40.0);
        model.setMonth(Calendar.JUNE);
        model.setHour(15);
        // 9 * 60 = 540 minutes after midnight, which should read back as hour 9 and replace the
        // earlier hour 15.
        model.setMinuteOfDay(9 * 60);
        assertEquals(9, model.getHourOfDay());
        model.destruct();
    }

    @Test
    void stepsSnapToTheProgramAndFireOncePerStep() {
        final Model model = new Model(40.0);
        final MonthHourProgram program = (MonthHourProgram) model.getProgram();
        final int[] events = new int[1];
        model.addSolarPositionPropertyChangeListener(e -> events[0]++);

        program.setHourIncluded(10, false);
        model.setMonth(Calendar.JULY);
        model.setHour(10); // excluded: snaps to a neighbour
        assertEquals(Calendar.JULY, model.getMonth());
        assertEquals(11, model.getHourOfDay());

        // Zero the counter after setup so that only the single step is counted; stepping back from
        // 11 over the excluded 10 should land on 9 and fire once.
        events[0] = 0;
        model.stepBackward();
        assertEquals(9, model.getHourOfDay());
        assertEquals(1, events[0]);
        model.destruct();
    }
}
