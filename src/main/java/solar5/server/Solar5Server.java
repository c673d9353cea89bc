package solar5.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import heed.kernel.KernelInProgressException;
import heed.kernel.OperationWouldBlockEventDispatchThreadException;
import heed.logging.Logger;
import solar5.Solar5App;
import solar5.io.FortranDataOutput;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.server.kernel.KernelRunner;
import solar5.utils.Directory;

/**
 * The projects on disk: each project is a folder of the data folder's <code>projects</code>
 * folder, holding its data files. The user's settings (the project last opened) are in
 * <code>user.properties</code> of the data folder.
 */
public class Solar5Server implements KernelRunner.KernelFileProvider {

    private static final String LAST_PROJECT = "lastProject";

    private final File homeDirectory;

    private Solar5DataIntegrity sdi;

    public Solar5Server(File homeDirectory) {
        this.homeDirectory = homeDirectory;
    }

    public void setSDI(Solar5DataIntegrity sdi) {
        this.sdi = sdi;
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

// **********************************************************************************************************************
//    T h e   k e r n e l: the kernel's files and folders, and its runs
// **********************************************************************************************************************

    /** The control file the kernel reads first: the scheme to calculate, 12-day or annual, the calc mode. */
    public static final String KERNEL_CONTROL_FILE = "calc.dat";

    /** The project's schedule block, which goes to the kernel with the schemes. */
    public static final String KERNEL_SCHEDULE_FILE = "schedule.dat";

    private static final int KERNEL_CONTROL_VERSION = 1;

    /** The scheme data file the kernel reads (the one the data model stores the scheme in). */
    public static String kernelSchemeFileName(int fortranSchemeID) {
        return "scheme" + fortranSchemeID + ".dat";
    }

    /** The results file the kernel writes for a scheme. */
    public static String kernelResultsFileName(int fortranSchemeID) {
        return "results" + fortranSchemeID + ".dat";
    }

    private Solar5App solar5App;

    private KernelRunner kernelRunner;

    public void setSolar5App(Solar5App solar5App) {
        this.solar5App = solar5App;
    }

    /**
     * Runs the kernel on the scheme being calculated (the data model's current scheme), with the
     * progress dialog; returns when the run is over. A run asked for while one is in progress, or
     * on the Event Dispatch Thread, is refused and logged.
     */
    public void runKernel() {
        final KernelRunner runner;
        synchronized (this) {
            if (kernelRunner == null) {
                kernelRunner = new KernelRunner(solar5App, this);
            }
            runner = kernelRunner;
        }
        try {
            runner.runKernel();
        } catch (KernelInProgressException | OperationWouldBlockEventDispatchThreadException ex) {
            Logger.severe(ex);
        }
    }

    private File programFolder(String name) {
        final File folder = new File(homeDirectory, name);
        try {
            Directory.validate(folder);
        } catch (IOException ex) {
            Logger.severe(ex);
        }
        return folder;
    }

    /** The program's folder: the data folder. */
    @Override
    public String getHEEDDirPath() {
        return homeDirectory.getPath();
    }

    /** The open project's folder, where the kernel finds its input files and leaves its results. */
    @Override
    public String getProjectDirPath() {
        final String project = sdi.getProjectName();
        return (project == null) ? getProjectsDirectory().getPath() : getProjectDirectory(project).getPath();
    }

    @Override
    public String getUtilDirPath() {
        return programFolder("util").getPath();
    }

    @Override
    public String getTMYDirPath() {
        return programFolder("tmy").getPath();
    }

    @Override
    public String getLogDirPath() {
        return programFolder("logs").getPath();
    }

    /**
     * Puts the kernel's input files of the scheme being calculated into the project's folder: the
     * scheme's data file, the schedule block and the control file; an old results file of the
     * scheme is removed, so that only this run's results are taken back.
     */
    @Override
    public void sendFilesToKernel() {
        if (sdi.getProjectName() == null) {
            Logger.warning("No project open: nothing sent to the kernel");
            return;
        }
        final File folder = getProjectDirectory(sdi.getProjectName());
        final int scheme = sdi.getSchemeCalcIDFortran();
        final File results = new File(folder, kernelResultsFileName(scheme));
        if (results.exists() && !results.delete()) {
            Logger.warning("Could not delete {0}", results);
        }
        final Schedule schedule = sdi.getSchedule();
        try (FortranDataOutput out = new FortranDataOutput(new FileOutputStream(new File(folder, KERNEL_SCHEDULE_FILE)), schedule.getLatestVersion())) {
            schedule.writeTo(out);
        } catch (IOException ex) {
            Logger.severe(ex);
        }
        try (FortranDataOutput out = new FortranDataOutput(new FileOutputStream(new File(folder, KERNEL_CONTROL_FILE)), KERNEL_CONTROL_VERSION)) {
            out.writeInt(scheme);
            out.writeInt(sdi.is12Day() ? 1 : 0);
            out.writeInt(sdi.getCalcmode());
        } catch (IOException ex) {
            Logger.severe(ex);
        }
        Logger.finer("Sent scheme {0} to the kernel in {1}", scheme, folder);
    }

    /**
     * Takes the kernel's files back: the control file goes, the results file stays in the project's
     * folder for {@link Solar5DataIntegrity#postCalculationResults()}.
     */
    @Override
    public void receiveFilesFromKernel() {
        if (sdi.getProjectName() == null) {
            return;
        }
        final File folder = getProjectDirectory(sdi.getProjectName());
        final File control = new File(folder, KERNEL_CONTROL_FILE);
        if (control.exists() && !control.delete()) {
            Logger.warning("Could not delete {0}", control);
        }
        final File results = new File(folder, kernelResultsFileName(sdi.getSchemeCalcIDFortran()));
        if (results.isFile()) {
            Logger.finer("Received {0} ({1} bytes) from the kernel", results, results.length());
        } else {
            Logger.warning("The kernel left no results file {0}", results);
        }
    }
}
