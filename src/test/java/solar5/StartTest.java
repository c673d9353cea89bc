/*
 * Starts the shared app through AppFixture and checks its startup, the About screen and back
 * navigation. Properties lookups and LogArchiver are then checked on their own.
 */
package solar5;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solar5.panels.AboutPanel;

class StartTest {

    @Test
    void startsAndShowsAboutFromTheMenu() throws Exception {
        final Solar5App app = AppFixture.app();
        assertTrue(app.isVisible());
        // Startup is expected to have created a logs folder in the home directory.
        assertTrue(new File(Solar5App.getHomeDirectory(), "logs").isDirectory());
        AppFixture.clickMenu("About");
        AppFixture.waitFor(() -> app.getCurrentPanel() instanceof AboutPanel);
        // The first text area of the About panel should name the program version, the running Java
        // version and the OpenGL version found at startup, which must not be unavailable.
        final String text = AppFixture.find(app.getCurrentPanel(), JTextArea.class).getText();
        assertTrue(text.contains("Version 5.0"), text);
        assertTrue(text.contains(System.getProperty("java.version")), text);
        assertTrue(text.contains(Solar5App.getOpenGLVersionInfo().getGLVersion()), text);
        assertTrue(!Solar5App.getOpenGLVersionInfo().getGLVersion().equals("unavailable"), text);
    }

    @Test
    void backStackReturnsToThePreviousScreen() throws Exception {
        final Solar5App app = AppFixture.app();
        // The app is shared by every test, so the expected stack depth is measured from the
        // current stack rather than fixed; the two clicks should push two panels.
        final int depth = app.getPanelStack().length + 2;
        app.doClick(206);
        app.doClick(206);
        AppFixture.waitFor(() -> app.getPanelStack().length == depth);
        SwingUtilities.invokeAndWait(() -> app.getCurrentPanel().back());
        AppFixture.waitFor(() -> app.getPanelStack().length == depth - 1);
        assertEquals(206, app.getCurrentScreenId());
        assertEquals(0, app.getCalcAndReturnPanelValue());
    }

    @Test
    void propertiesGivePresentKeysAndNameMissingOnes() {
        assertEquals("About", Properties.getScreenTitle("About"));
        assertEquals("Loading Solar5...", Properties.getScreenString("FirstLight", "loading"));
        // A missing key comes back as the key itself, a missing screen as an empty array of lines,
        // and a missing image as null.
        assertEquals("noSuchKey", Properties.getScreenString("About", "noSuchKey"));
        assertArrayEquals(new String[0], Properties.getScreenLines("noSuchScreen"));
        assertEquals(null, Properties.getScreenImage("noSuchImage"));
    }

    @Test
    void logArchiverKeepsTheNewestArchives(@TempDir File dir) throws Exception {
        final File logs = new File(dir, "logs");
        for (int i = 0; i < 4; i++) {
            logs.mkdirs();
            Files.writeString(new File(logs, "run" + i + ".log").toPath(), "run " + i);
            // Archiving after each new log with a limit of 2 should leave two archives after four
            // rounds, with the newest log still in logs; the 5 ms pause gives each round a later
            // time.
            LogArchiver.archiveLogs(logs, 2);
            Thread.sleep(5);
        }
        final File[] archives = new File(dir, "logs-archive").listFiles();
        assertEquals(2, archives.length);
        assertTrue(new File(logs, "run3.log").isFile());
    }
}
