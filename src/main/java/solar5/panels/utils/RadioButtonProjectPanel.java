package solar5.panels.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;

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
     * @param selectCurrent the open project's row starts selected.
     * @param groupProjects the project rows are one group: one of them can be chosen.
     * @param listProjects rows from {@link #FIRST_PROJECT_ROW} on list the projects.
     * @param skipCurrent the open project is left out of the list.
     */
    protected RadioButtonProjectPanel(String screen, Solar5App solar5App, Solar5DataIntegrity sdi,
            boolean selectCurrent, boolean groupProjects, boolean listProjects, boolean skipCurrent) {
        this(screen, solar5App, sdi, selectCurrent, groupProjects,
                listProjects ? projects(solar5App, sdi, skipCurrent) : new ArrayList<String>());
    }

    private RadioButtonProjectPanel(String screen, Solar5App solar5App, Solar5DataIntegrity sdi,
            boolean selectCurrent, boolean groupProjects, List<String> projects) {
        super(screen, solar5App, sdi, rowTexts(Properties.getScreenLines(screen), projects));
        final ButtonGroup group = groupProjects ? new ButtonGroup() : null;
        for (int i = 0; i < projects.size(); i++) {
            if (group != null) {
                addItemToButtonGroup(FIRST_PROJECT_ROW + i, group);
            }
            if (selectCurrent && projects.get(i).equals(sdi.getProjectName())) {
                setItemSelected(FIRST_PROJECT_ROW + i, true);
            }
        }
    }

    private static List<String> projects(Solar5App solar5App, Solar5DataIntegrity sdi, boolean skipCurrent) {
        final List<String> projects = solar5App.getServerRef().listProjects();
        if (skipCurrent) {
            projects.remove(sdi.getProjectName());
        }
        return projects;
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
