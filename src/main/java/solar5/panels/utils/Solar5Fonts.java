package solar5.panels.utils;

import java.awt.Font;

/**
 * Font helpers shared by the screens.
 */
public final class Solar5Fonts {

    private Solar5Fonts() {
    }

    /**
     * Returns a bold variant of the font, scaled by the relative size.
     *
     * @param font the base font
     * @param size the size step relative to the base font
     * @return the bold, scaled font
     */
    public static Font createBoldFontVariant(final Font font, final RelativeSize size) {
        return font.deriveFont(font.getStyle() | Font.BOLD, font.getSize2D() * size.getScale());
    }
}
