/*
 * A skylight catalogue entry whose side is fixed to ROOF, so isAttachableFace accepts only the
 * roof face; its colour comes from the skylight preference and its name from the "skylight" screen
 * string.
 */
package solar5.model;

import heed.prefs.ColorPreferences;
import heed.utils.RelativeOrientation;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;

/**
 * A roof window; its height runs front to back on the roof.
 */
public class SkylightKind extends DraggableKind {
    /**
     * Shared by all skylight kinds, so drop targets can tell skylights from doors and windows.
     */
    private static final DataFlavor FLAVOR = flavorFor(SkylightKind.class);

    public SkylightKind(final int index, final int frontOrdinal, final float width, final float height) {
        super(index, RelativeOrientation.ROOF, frontOrdinal, width, height);
    }

    public static DataFlavor dataFlavorForClass() {
        return FLAVOR;
    }

    @Override
    public Color color() {
        return ColorPreferences.getColor(ColorPreferences.SKYLIGHT);
    }

    @Override
    protected String nameKey() {
        return "skylight";
    }

    @Override
    protected DataFlavor dataFlavor() {
        return FLAVOR;
    }
}
