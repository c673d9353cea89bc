/*
 * Tests writing and reading the schedule block through the Fortran data streams. It covers a full
 * round trip, a stream whose version is newer than the code knows, and streams that fail partway.
 * setScheduleField clears the synced flag and a completed writeTo sets it again; the tests check
 * both directions.
 */
package solar5.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;

import solar5.Logger;
import solar5.io.FortranDataInput;
import solar5.io.FortranDataOutput;

class ScheduleTest {

    @Test
    void roundTripsThroughFortranData() throws Exception {
        final Schedule schedule = new Schedule();
        assertTrue(schedule.isSynced());
        // Fields are set at ntype 3 and at ntype 19, description 15, so both ends of the 20 x 16
        // block are carried.
        schedule.setScheduleField(3, 0, Schedule.DESCRIPTION_ID, 7);
        schedule.setScheduleField(3, 0, Schedule.DESCRIPTION_FIRST_VALUE + 17, 85);
        schedule.setScheduleField(19, 15, Schedule.DESCRIPTION_REVISED, -2);
        assertFalse(schedule.isSynced());

        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is tagged with the schedule's latest version, which readFrom below must
        // accept.
        try (FortranDataOutput out = new FortranDataOutput(bytes, schedule.getLatestVersion())) {
            schedule.writeTo(out);
        }
        assertTrue(schedule.isSynced());
        // The version, then 20 x 16 x 27 ints of 4 bytes.
        assertEquals(4 + 4 * 20 * 16 * 27, bytes.size());

        final Schedule read = new Schedule();
        try (FortranDataInput in = new FortranDataInput(new ByteArrayInputStream(bytes.toByteArray()))) {
            read.readFrom(in);
        }
        // Every field of every ntype and description must come back equal, including the untouched
        // zeros.
        for (int ntype = 0; ntype < Schedule.BUILDING_NTYPE_COUNT; ntype++) {
            for (int description = 0; description < Schedule.DESCRIPTION_COUNT; description++) {
                for (int item = 0; item < Schedule.DESCRIPTION_ITEM_COUNT; item++) {
                    assertEquals(schedule.getScheduleField(ntype, description, item), read.getScheduleField(ntype, description, item));
                }
            }
        }
        // getSchedule returns one description's items as an array, indexed the same way as
        // getScheduleField.
        assertEquals(85, read.getSchedule(3, 0)[Schedule.DESCRIPTION_FIRST_VALUE + 17]);
    }

    @Test
    void aNewerStreamVersionGivesAnEmptyBlock() throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A version one past version5060, with a single int as payload.
        try (FortranDataOutput out = new FortranDataOutput(bytes, Schedule.version5060 + 1)) {
            out.writeInt(42);
        }
        final Schedule schedule = new Schedule();
        schedule.setScheduleField(0, 0, 0, 42);
        try (FortranDataInput in = new FortranDataInput(new ByteArrayInputStream(bytes.toByteArray()))) {
            // Unlike readFrom in the other tests, read leaves the field at 0 here, neither keeping
            // 42 nor throwing on the short payload.
            schedule.read(in);
        }
        assertEquals(0, schedule.getScheduleField(0, 0, 0));
    }
    @Test
    void aStreamThatFailsPartwayIsReportedBothWays() throws Exception {
        // The errors are logged without their dialogs, which nobody would close here.
        final int dialogLevel = Logger.getDialogLogLevel();
        // The previous level is saved above and put back at the end of the test.
        Logger.setDialogLogLevel(Logger.NEVER);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (FortranDataOutput out = new FortranDataOutput(bytes, Schedule.version5060)) {
            out.writeInt(42); // one value of the block, then the file ends
        }
        try (FortranDataInput in = new FortranDataInput(new ByteArrayInputStream(bytes.toByteArray()))) {
            // A block of 20 x 16 x 27 ints cut short after one value must end in an IOException.
            assertThrows(IOException.class, () -> new Schedule().readFrom(in));
        }

        // A disk that fills up after a hundred bytes.
        final OutputStream full = new OutputStream() {
            private int written;

            @Override
            public void write(int b) throws IOException {
                // Counts every byte, so the 101st throws, long before the 34,564 bytes a full
                // write needs.
                if (++written > 100) {
                    throw new IOException("disk full");
                }
            }
        };
        final Schedule schedule = new Schedule();
        schedule.setScheduleField(0, 0, 0, 1);
        final FortranDataOutput out = new FortranDataOutput(full, Schedule.version5060);
        assertThrows(IOException.class, () -> schedule.writeTo(out));
        // A failed write must leave the schedule unsynced.
        assertFalse(schedule.isSynced());
        Logger.setDialogLogLevel(dialogLevel);
    }
}
