package solar5.panels.utils;

import java.awt.Font;

public final class Solar5Fonts {

    private Solar5Fonts() {
    }

    /** A bold font of the base font's family, its size scaled by the relative size. */
    public static Font createBoldFontVariant(final Font font, final RelativeSize size) {
        return font.deriveFont(Font.BOLD, Math.round(font.getSize2D() * size.factor()));
    }
}
