package solar5.panels.utils.forms;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import solar5.Solar5App;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.Solar5Panel;

/**
 * Screen that shows one {@link OldStyleForm}, top left in the scrollable centre of the standard
 * screen frame, below the screen's header.
 */
public abstract class OldStyleFormPanel extends Solar5Panel {

    private OldStyleForm form;
    private final JPanel formHolder = new JPanel(new BorderLayout());

    protected OldStyleFormPanel(String screen, Solar5App solar5App, Solar5DataIntegrity sdi) {
        super(screen, solar5App, sdi, IS_NOT_FOR_SUB_PANEL, DO_NOT_SUPPRESS_TOP_PANEL, CAN_SCROLL);
        formHolder.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        getCenterPaneRef().add(formHolder, BorderLayout.NORTH);
    }

    protected void setForm(OldStyleForm form) {
        if (this.form != null) {
            formHolder.remove(this.form);
        }
        this.form = form;
        formHolder.add(form, BorderLayout.WEST);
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
