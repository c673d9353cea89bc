/*
 * Checks the four season labels built from a SchemeDat: default dates give the 21st of March,
 * June, September and December, and given arrays show their own days, here paired with month
 * entries 3, 6, 9 and 12.
 */
package solar5.panels.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

import solar5.server.SchemeDat;

class TwelveDayLabelModelTest {

    @Test
    void labelsMarchJuneSeptemberAndDecember() {
        assertArrayEquals(new String[] { "March 21", "June 21", "September 21", "December 21" },
                TwelveDayLabelModel.createLabels(new SchemeDat()));
        final float[] months = { 12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
        final float[] days = { 22, 0, 0, 20, 0, 0, 21, 0, 0, 23, 0, 0 };
        assertArrayEquals(new String[] { "March 20", "June 21", "September 23", "December 22" },
                TwelveDayLabelModel.createLabels(new SchemeDat(months, days)));
    }
}
