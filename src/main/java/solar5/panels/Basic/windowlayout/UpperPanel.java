package solar5.panels.Basic.windowlayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Top of the window-layout screen: the catalog of window kinds, with the orientation labels and
 * the "Rotate view" button beside it.
 */
@SuppressWarnings("serial")
final class UpperPanel extends JPanel {
    private final CatalogContentPanel _catalogContentPanel;
    private final ControlPanel _controlPanel;

    UpperPanel(final Model model) {
        super(new BorderLayout());
        _catalogContentPanel = new CatalogContentPanel(model);
        _controlPanel = new ControlPanel(model);
        add(_catalogContentPanel, BorderLayout.CENTER);
        add(_controlPanel, BorderLayout.EAST);
    }

    /** The catalog draws with the colour preferences, so it is drawn again. */
    void colorsChanged(final String key) {
        _catalogContentPanel.repaint();
    }
}
