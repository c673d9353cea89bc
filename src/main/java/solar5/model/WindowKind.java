package solar5.model;

import heed.prefs.ColorPreferences;
import heed.utils.RelativeOrientation;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;

public class WindowKind extends DraggableKind {
    /** Height of a window head above its floor, in feet (6 ft 8 in). */
    public static final float HEAD_HEIGHT = 6.67f;
    private static final DataFlavor FLAVOR = flavorFor(WindowKind.class);

    public WindowKind(final int index, final RelativeOrientation side, final int frontOrdinal, final float width, final float height) {
        super(index, side, frontOrdinal, width, height);
    }

    public static DataFlavor dataFlavorForClass() {
        return FLAVOR;
    }

    /** Head height above the floor; a window taller than the usual head reaches up to its height. */
    public float head() {
        return Math.max(HEAD_HEIGHT, height());
    }

    @Override
    public Color color() {
        return ColorPreferences.getColor(ColorPreferences.WINDOW);
    }

    @Override
    protected String nameKey() {
        return "window";
    }

    @Override
    protected DataFlavor dataFlavor() {
        return FLAVOR;
    }
}
