/*
 * Wraps an optional 3-D viewport in a border-layout panel: a given viewport fills the centre at a
 * default preferred size, and with none the panel stays empty.
 */
package solar5.panels.utils.jogl;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Holds a 3-D viewport; without one (no-3D mode) it is an empty panel.
 */
public class JOGLPanel extends JPanel {
    private static final Dimension DEFAULT_SIZE = new Dimension(300, 200);

    private final ScalableGLJPanel _viewport;

    protected JOGLPanel(final ScalableGLJPanel viewport) {
        super(new BorderLayout());
        _viewport = viewport;
        if (viewport != null) {
            viewport.setPreferredSize(DEFAULT_SIZE);
            add(viewport, BorderLayout.CENTER);
        }
    }

    /**
     * Subclasses should check this first, because viewport() returns null in the empty case.
     */
    protected boolean haveGLPanel() {
        return _viewport != null;
    }

    protected ScalableGLJPanel viewport() {
        return _viewport;
    }
}
