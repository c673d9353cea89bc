/*
 * Lays out two components on separate layers of one pane: the main component fills the whole area
 * inside the insets, and the palette sits at its top right corner on the higher palette layer. The
 * pane's preferred and minimum sizes follow the main component alone.
 */
package solar5.panels.utils;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * The main component filling the pane, with a small palette floating over its top right corner.
 */
public class Solar5LayeredPalettePane extends JLayeredPane {
    private final JComponent _main;
    private final JComponent _palette;

    public Solar5LayeredPalettePane(final JComponent main, final JComponent palette) {
        _main = main;
        _palette = palette;
        _palette.setOpaque(false);
        add(_main, DEFAULT_LAYER);
        add(_palette, PALETTE_LAYER);
    }

    @Override
    public void doLayout() {
        final Insets insets = getInsets();
        final int width = getWidth() - insets.left - insets.right;
        final int height = getHeight() - insets.top - insets.bottom;
        _main.setBounds(insets.left, insets.top, width, height);
        final Dimension paletteSize = _palette.getPreferredSize();
        // The palette keeps its preferred size but is clipped to the pane; for example, width 300
        // and palette width 80 give x = left + 220, while width 50 gives x = left and width 50.
        _palette.setBounds(insets.left + Math.max(0, width - paletteSize.width), insets.top, Math.min(width, paletteSize.width), Math.min(height, paletteSize.height));
    }

    @Override
    public Dimension getPreferredSize() {
        // The palette only overlays the main component, so it adds no space.
        return _main.getPreferredSize();
    }

    @Override
    public Dimension getMinimumSize() {
        return _main.getMinimumSize();
    }
}
