package heed.panels.utils;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Repaints a panel whose look depends on whether its window is active.
 */
class RepaintOnActivationChangeWindowAdapter extends WindowAdapter {

    private final Component panel;

    RepaintOnActivationChangeWindowAdapter(Component panel) {
        this.panel = panel;
    }

    @Override
    public void windowActivated(WindowEvent e) {
        panel.repaint();
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        panel.repaint();
    }
}
