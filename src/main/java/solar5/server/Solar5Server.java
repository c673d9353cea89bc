package solar5.server;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import heed.logging.Logger;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.utils.Directory;

/**
 * The projects on disk: each project is a folder of the data folder's <code>projects</code>
 * folder, holding its data files. The user's settings (the project last opened) are in
 * <code>user.properties</code> of the data folder.
 */
public class Solar5Server {

    private static final String LAST_PROJECT = "lastProject";

    private final File homeDirectory;

    private Solar5DataIntegrity sdi;

    public Solar5Server(File homeDirectory) {
        this.homeDirectory = homeDirectory;
    }

    public void setSDI(Solar5DataIntegrity sdi) {
        this.sdi = sdi;
    }

    public File getHomeDirectory() {
        return homeDirectory;
    }

    public File getProjectsDirectory() {
        return new File(homeDirectory, "projects");
    }

    public File getProjectDirectory(String name) {
        return new File(getProjectsDirectory(), name);
    }

    /** The names of the projects, sorted. */
    public List<String> listProjects() {
        final String[] names = getProjectsDirectory().list((dir, name) -> new File(dir, name).isDirectory());
        final List<String> projects = new ArrayList<>(Arrays.asList((names == null) ? new String[0] : names));
        projects.sort(String.CASE_INSENSITIVE_ORDER);
        return projects;
    }

    /** Makes the new project's folder; it is the project opened at the next start. */
    public void createProject(String name) {
        try {
            Directory.validate(getProjectDirectory(name));
        } catch (IOException ex) {
            Logger.severe(ex);
        }
        setUserSetting(LAST_PROJECT, name);
    }

    /**
     * Opens the project last opened, if it is still there.
     */
    public void loadUserData() {
        final String name = getUserSettings().getProperty(LAST_PROJECT);
        if (name == null || !listProjects().contains(name)) {
            return;
        }
        try {
            sdi.loadProject(name);
        } catch (IOException ex) {
            Logger.severe(ex);
        }
    }

    private File userSettingsFile() {
        return new File(homeDirectory, "user.properties");
    }

    private Properties getUserSettings() {
        final Properties settings = new Properties();
        if (userSettingsFile().isFile()) {
            try (Reader reader = new FileReader(userSettingsFile())) {
                settings.load(reader);
            } catch (IOException ex) {
                Logger.severe(ex);
            }
        }
        return settings;
    }

    private void setUserSetting(String key, String value) {
        final Properties settings = getUserSettings();
        settings.setProperty(key, value);
        try (Writer writer = new FileWriter(userSettingsFile())) {
            settings.store(writer, null);
        } catch (IOException ex) {
            Logger.severe(ex);
        }
    }

    /**
     * Stand-in until the calculation issue joins the kernel (KernelRunner): it only logs, so
     * that the screens' frame (Solar5Panel.runKernel) compiles. The real one replaces it.
     */
    public void runKernel() {
        Logger.warning("No kernel joined yet: nothing calculated");
    }
}
