/*
 * Paints a vertical gray gradient behind the panel's content, but only on Mac. Its colors depend
 * on whether the texture is static and, if not, on whether the enclosing window is active.
 * addNotify registers a RepaintOnActivationChangeWindowAdapter on the top-level Window and keeps
 * both in _window and _windowListener. removeNotify detaches and clears them, so each add and
 * remove pairs one registration with one removal. The static factory builds active and inactive
 * matte borders for a ChangeBorderOnActivationChangeWindowAdapter around any component. Panels off
 * Mac, or ones that are not opaque, paint as a plain JPanel.
 */
package heed.panels.utils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import solar5.Logger;
import solar5.Solar5App;

/**
 * A JPanel that draws a background texture on OSX.
 */
public class HEEDTexturedBackgroundPanel extends JPanel implements Solar5App.OperatingSystemQueryable {

    /**
     * The gradient and border colors for the active, inactive and static states.
     */

    public static final Color ACTIVE_COLOR_1 = new Color(0xcb, 0xcb, 0xcb);
    public static final Color ACTIVE_COLOR_2 = new Color(0xa7, 0xa7, 0xa7);
    public static final Color ACTIVE_BORDER_COLOR = new Color(0x51, 0x51, 0x51);
    public static final Color INACTIVE_COLOR_1 = new Color(0xea, 0xea, 0xea);
    public static final Color INACTIVE_COLOR_2 = new Color(0xd8, 0xd8, 0xd8);
    public static final Color INACTIVE_BORDER_COLOR = new Color(0x99, 0x99, 0x99);
    public static final Color STATIC_COLOR_1 = new Color(0xec, 0xec, 0xec);
    public static final Color STATIC_COLOR_2 = new Color(0xd8, 0xd8, 0xd8);
    public static final Color STATIC_BORDER_COLOR = new Color(0xb8, 0xb8, 0xb8);

    /**
     * Both borders share the given top, left, bottom and right widths and differ only in
     * ACTIVE_BORDER_COLOR versus INACTIVE_BORDER_COLOR; nothing here registers the returned
     * adapter on a window.
     */
    public static WindowAdapter createChangeBorderOnActivationChangeWindowAdapter(JComponent component, int top, int left, int bottom, int right) {
        Border active = BorderFactory.createMatteBorder(top, left, bottom, right, ACTIVE_BORDER_COLOR);
        Border inactive = BorderFactory.createMatteBorder(top, left, bottom, right, INACTIVE_BORDER_COLOR);

        return new ChangeBorderOnActivationChangeWindowAdapter(component, active, inactive);
    }

    /**
     * Whether the background texture ignores the active state of the top level window.
     */
    private boolean _staticTexture = false;

    /**
     * Sets whether the background texture remains constant, or changes with the active state of the top level window.
     */
    public void setStaticTexture(boolean staticTexture) {
        // Takes effect at the next paint; this setter does not request a repaint.
        this._staticTexture = staticTexture;
    }

    /**
     * Gets whether the background texture remains constant, or changes with the active state of the top level window.
     */
    public boolean isStaticTexture() {
        return _staticTexture;
    }

    /**
     * Set only while a Mac panel is displayable inside a Window, and cleared again in
     * removeNotify.
     */
    private Window _window;
    private WindowListener _windowListener;

    public HEEDTexturedBackgroundPanel() {
    }

    public HEEDTexturedBackgroundPanel(int width, int height) {
        setPreferredSize(new Dimension(width, height));
    }

    public HEEDTexturedBackgroundPanel(LayoutManager layoutManager) {
        super(layoutManager);
    }

    public HEEDTexturedBackgroundPanel(LayoutManager layoutManager, int width, int height) {
        super(layoutManager);
        setPreferredSize(new Dimension(width, height));
    }

    @Override
    public void addNotify() {
        super.addNotify();

        // Off Mac no listener is added and both fields stay null, so removeNotify skips its
        // cleanup.
        if (MAC_OS) {
            Logger.finer("bounds: {0}", getBounds());
            Container topLevelAncestor = getTopLevelAncestor();
            // A top-level ancestor that is not a Window, such as an applet, gets no listener.
            if (topLevelAncestor instanceof Window) {
                _window = (Window) topLevelAncestor;

                _windowListener = new RepaintOnActivationChangeWindowAdapter(this);
                _window.addWindowListener(_windowListener);
            }
        }
    }

    @Override
    public void removeNotify() {
        super.removeNotify();

        // Clearing both fields lets a later addNotify register afresh without leaving the old
        // listener on the previous window.
        if ((_window != null) && (_windowListener != null)) {
            _window.removeWindowListener(_windowListener);
            _windowListener = null;
            _window = null;
        }
    }

    /**
     * Returns false when the panel has no Window ancestor, for example before it is added to one.
     */
    public boolean isTopLevelAncestorActiveWindow() {
        boolean retVal = false;

        Container topLevelAncestor = getTopLevelAncestor();
        if (topLevelAncestor instanceof Window) {
            retVal = ((Window) topLevelAncestor).isActive();
        }

        return retVal;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Only opaque panels get the gradient; a panel that is not opaque keeps showing what lies
        // behind it.
        if (MAC_OS && isOpaque()) {
            Graphics2D g2 = (Graphics2D) g;

            Paint oldPaint = g2.getPaint();

            Insets insets = getInsets();

            int width = getWidth() - insets.left - insets.right;
            int height = getHeight() - insets.top - insets.bottom;

            // A static texture takes precedence over window activity. Each gradient runs from y 0
            // to y height, so a height of 40 starts at COLOR_1 in the top row and reaches COLOR_2
            // at row 40.
            Paint paint
                    = isStaticTexture() ? new GradientPaint(0, 0, STATIC_COLOR_1, 0, height, STATIC_COLOR_2)
                    : isTopLevelAncestorActiveWindow() ? new GradientPaint(0, 0, ACTIVE_COLOR_1, 0, height, ACTIVE_COLOR_2)
                            : new GradientPaint(0, 0, INACTIVE_COLOR_1, 0, height, INACTIVE_COLOR_2);

            g2.setPaint(paint);
            g2.fillRect(insets.left, insets.top, width, height);

            // Restores the original paint so later drawing with this Graphics is not tinted by the
            // gradient.
            g2.setPaint(oldPaint);
        }
    }
}
