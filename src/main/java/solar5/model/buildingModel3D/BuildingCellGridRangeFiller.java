package solar5.model.buildingModel3D;

import java.awt.Rectangle;

import solar5.model.BuildingModel3D;

/**
 * A paint operation over a rectangle of cells (x = column, y = row), applied level by level.
 */
public interface BuildingCellGridRangeFiller {

    /** Paints cellRange of grid, the editable copy of level fillLevel, for an edit on editLevel. */
    void fill(BuildingModel3D model, BuildingCellGrid grid, int editLevel, int fillLevel, Rectangle cellRange);

    /** Whether an edit on editLevel paints level fillLevel (fillLevel is at most editLevel). */
    boolean fills(int editLevel, int fillLevel);
}
