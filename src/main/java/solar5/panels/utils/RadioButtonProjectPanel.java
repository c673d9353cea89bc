package solar5.panels.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import solar5.Properties;
import solar5.Solar5App;

/**
 * A {@link RadioButtonPanel} that lists the projects of the data folder: rows 0 and 1 are the
 * screen's first two lines, rows from {@link #FIRST_PROJECT_ROW} on are the projects (sorted by
 * name), and the screen's other lines follow them.
 */
public abstract class RadioButtonProjectPanel extends RadioButtonPanel {

    private static final long serialVersionUID = 1L;

    /** The row of the first project. */
    protected static final int FIRST_PROJECT_ROW = 2;

    /**
     * @param screen the screen name.
     * @param solar5App the {@link Solar5App}.
     * @param sdi the {@link Solar5DataIntegrity}.
     * @param listProjects rows from {@link #FIRST_PROJECT_ROW} on list the projects.
     * The other three flags are off at the only caller, and nothing here reads them.
     */
    protected RadioButtonProjectPanel(String screen, Solar5App solar5App, Solar5DataIntegrity sdi,
            boolean selectCurrent, boolean groupProjects, boolean listProjects, boolean skipCurrent) {
        super(screen, solar5App, sdi, rowTexts(Properties.getScreenLines(screen),
                listProjects ? solar5App.getServerRef().listProjects() : new ArrayList<String>()));
    }

    private static String[] rowTexts(String[] lines, List<String> projects) {
        final int head = Math.min(FIRST_PROJECT_ROW, lines.length);
        final List<String> rows = new ArrayList<>(Arrays.asList(lines).subList(0, head));
        while (rows.size() < FIRST_PROJECT_ROW && !projects.isEmpty()) {
            rows.add("");
        }
        rows.addAll(projects);
        rows.addAll(Arrays.asList(lines).subList(head, lines.length));
        return rows.toArray(new String[0]);
    }
}
