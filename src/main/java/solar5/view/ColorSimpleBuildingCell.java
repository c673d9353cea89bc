package solar5.view;

import heed.prefs.ColorPreferences;

import java.awt.Color;
import java.awt.Paint;

import solar5.model.buildingModel3D.SimpleBuildingCell;

/**
 * Floor-plan colours of cells. A cell seen through empty cells of the levels above it is drawn
 * paler the further down it is.
 */
public final class ColorSimpleBuildingCell {
    private static final float FADE_PER_LEVEL = 0.45f;
    private static final float MAX_FADE = 0.8f;

    private ColorSimpleBuildingCell() {
    }

    public static Color cellColor(final SimpleBuildingCell cell) {
        switch (cell.kind()) {
        case ROOM:
            return ColorPreferences.getColor(ColorPreferences.ROOM);
        case GARAGE:
            return ColorPreferences.getColor(ColorPreferences.GARAGE);
        case ROOF:
            return ColorPreferences.getColor(ColorPreferences.ROOF_CELL);
        default:
            return ColorPreferences.getColor(ColorPreferences.EMPTY_CELL);
        }
    }

    /** The paint of a cell depth levels below the edit level (0 = on it). */
    public static Paint cellPaintForDepth(final SimpleBuildingCell cell, final int depth) {
        final Color color = cellColor(cell);
        if (depth <= 0 || cell.isDefaultBuildingCell()) {
            return color;
        }
        final Color empty = ColorPreferences.getColor(ColorPreferences.EMPTY_CELL);
        final float fade = Math.min(MAX_FADE, FADE_PER_LEVEL * depth);
        return new Color(
            Math.round(color.getRed() + (empty.getRed() - color.getRed()) * fade),
            Math.round(color.getGreen() + (empty.getGreen() - color.getGreen()) * fade),
            Math.round(color.getBlue() + (empty.getBlue() - color.getBlue()) * fade));
    }
}
