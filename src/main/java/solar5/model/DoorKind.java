/*
 * A door entry of the window catalogue that goes only on the wall face of its side, draws in the
 * door preference colour, names itself by the "door" screen string and drags with one flavor
 * shared by all door kinds.
 */
package solar5.model;

import heed.prefs.ColorPreferences;
import heed.utils.RelativeOrientation;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;

public class DoorKind extends DraggableKind {
    /**
     * One flavor for the class, so a drop target accepts any door kind but no window or skylight.
     */
    private static final DataFlavor FLAVOR = flavorFor(DoorKind.class);

    public DoorKind(final int index, final RelativeOrientation side, final int frontOrdinal, final float width, final float height) {
        super(index, side, frontOrdinal, width, height);
    }

    public static DataFlavor dataFlavorForClass() {
        return FLAVOR;
    }

    @Override
    public Color color() {
        return ColorPreferences.getColor(ColorPreferences.DOOR);
    }

    @Override
    protected String nameKey() {
        return "door";
    }

    @Override
    protected DataFlavor dataFlavor() {
        return FLAVOR;
    }
}
