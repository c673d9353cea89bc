/*
 * Gives each test a fresh JUnit temporary home, so the project store starts empty there. The first
 * test checks the rules for a new project name; the second stores a project and reads it back
 * through a new server and data object, as at the next start.
 */
package solar5.panels.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solar5.server.Solar5Server;

class ProjectStoreTest {

    @Test
    void aNewProjectNameMustBeGivenAndUnused(@TempDir File home) {
        final Solar5DataIntegrity sdi = new Solar5DataIntegrity(new Solar5Server(home));
        assertTrue(sdi.isSchemeNameValid("Cottage"));
        sdi.addProject("Cottage");
        // Once stored, the name is refused again even with other case and surrounding spaces;
        // null, empty, blank and slashed names are refused too.
        assertFalse(sdi.isSchemeNameValid(null));
        assertFalse(sdi.isSchemeNameValid(""));
        assertFalse(sdi.isSchemeNameValid("   "));
        assertFalse(sdi.isSchemeNameValid("Cottage"));
        assertFalse(sdi.isSchemeNameValid(" cottage "));
        assertFalse(sdi.isSchemeNameValid("a/b"));
        assertTrue(sdi.isSchemeNameValid("Cottage 2"));
    }

    @Test
    void aStoredProjectIsFoundAgainAtTheNextStart(@TempDir File home) {
        final Solar5DataIntegrity sdi = new Solar5DataIntegrity(new Solar5Server(home));
        sdi.addProject("Barn");
        for (int i = 0; i < Solar5DataIntegrity.SCHEME_COUNT; i++) {
            sdi.resetData(i);
        }
        sdi.clearMasterDir();
        sdi.resetBasecase();
        sdi.setSlat(34.25f);
        sdi.setName("Fresno");
        sdi.setStratfield(2, 31, 10);
        sdi.setData();
        sdi.storeProject();

        final Solar5Server server = new Solar5Server(home);
        // The data object is created before loadUserData is called on its server, and the checks
        // read what that load put into it.
        final Solar5DataIntegrity reloaded = new Solar5DataIntegrity(server);
        server.loadUserData();
        assertEquals("Barn", reloaded.getProjectName());
        assertEquals("Barn", reloaded.getIdproj());
        assertEquals(34.25f, reloaded.getSlat());
        assertEquals("Fresno", reloaded.getName());
        assertEquals(10f, reloaded.getStratfield(2, 31));
        assertEquals(243, reloaded.getCalcmode());
        // A stored new project reports two schemes and is the one project in this home.
        assertEquals(2, reloaded.getNumSchemes());
        assertEquals(1, reloaded.getNumprojects());
    }
}
