/*
 * Swaps a component's border as its window gains or loses activation; it acts only once it is
 * added as a listener of that window.
 */
package heed.panels.utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Gives a component the active border while its window is active, the inactive one otherwise.
 */
class ChangeBorderOnActivationChangeWindowAdapter extends WindowAdapter {

    private final JComponent component;
    private final Border activeBorder;
    private final Border inactiveBorder;

    /**
     * The constructor sets no border, so the component keeps its current border until the first
     * activation event.
     */
    ChangeBorderOnActivationChangeWindowAdapter(JComponent component, Border activeBorder, Border inactiveBorder) {
        this.component = component;
        this.activeBorder = activeBorder;
        this.inactiveBorder = inactiveBorder;
    }

    @Override
    public void windowActivated(WindowEvent e) {
        component.setBorder(activeBorder);
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        component.setBorder(inactiveBorder);
    }
}
