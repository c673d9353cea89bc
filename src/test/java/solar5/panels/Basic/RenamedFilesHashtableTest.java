/*
 * Saves one rename to a file, reads the table back from it and checks the log. The value read back
 * is wrapped in a TimeStampedObject.
 */
package solar5.panels.Basic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenamedFilesHashtableTest {

    @Test
    void aRenameIsSavedReadBackAndLogged(@TempDir File dir) throws Exception {
        final File file = new File(dir, "renamed.ser");
        final File log = new File(dir, "renamed.log");
        new RenamedFilesHashtable(file, log).putAndSave("old.dat", "new.dat");

        final RenamedFilesHashtable read = RenamedFilesHashtable.deserializeFrom(file, log);
        assertEquals("new.dat", ((RenamedFilesHashtable.TimeStampedObject) read.get("old.dat")).value);
        final List<String> lines = Files.readAllLines(log.toPath());
        assertEquals(1, lines.size());
        // Each log line is tab-separated; its second and third fields hold the old and new names,
        // and the first field is not checked.
        assertEquals(List.of("old.dat", "new.dat"), List.of(lines.get(0).split("\t")).subList(1, 3));
    }
}
