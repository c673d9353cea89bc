package solar5.panels.utils.forms;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import solar5.Solar5App;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.Solar5ProtoPanel;

/**
 * Screen that shows one {@link OldStyleForm}, top left in a scrollable area.
 */
public abstract class OldStyleFormPanel extends Solar5ProtoPanel {

    private OldStyleForm form;
    private final JPanel formHolder = new JPanel(new BorderLayout());

    protected OldStyleFormPanel(String screen, Solar5App solar5App, Solar5DataIntegrity sdi) {
        super(new BorderLayout(), screen, solar5App, sdi);
        formHolder.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        final JScrollPane scrollPane = new JScrollPane(formHolder);
        scrollPane.setBorder(null);
        scrollPane.getVerticalScrollBar().setUnitIncrement(20);
        add(scrollPane, BorderLayout.CENTER);
    }

    protected void setForm(OldStyleForm form) {
        if (this.form != null) {
            formHolder.remove(this.form);
        }
        this.form = form;
        formHolder.add(form, BorderLayout.NORTH);
        formHolder.revalidate();
    }

    protected OldStyleForm getFormRef() {
        return form;
    }

    protected OldStyleForm getOldStyleFormRef() {
        return form;
    }

    /**
     * @return true when the first tab-separated part of the screen line is empty or blank.
     */
    protected static boolean isBlank(String line) {
        if (line == null) {
            return true;
        }
        final int tab = line.indexOf('\t');
        final String first = tab < 0 ? line : line.substring(0, tab);
        return first.trim().isEmpty();
    }
}
