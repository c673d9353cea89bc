/*
 * Immutable width-and-depth pair for a building's habitable floor plan, created only through
 * houseSizeFromBuildingModel3D, which measures the model in grid cells and scales by the model's
 * cell size. Area is computed once in the constructor, and equality and hashing use width and
 * depth only.
 */
package solar5.panels.Basic;

import heed.logging.Logger;

import java.awt.Dimension;

import solar5.model.BuildingModel3D;

final
class HouseSize {

    private final int _width;

    private final int _depth;

    private final int _area;

    private
    HouseSize(int width, int depth) {

        super();

        _width = width;
        _depth = depth;

        _area = _width * _depth;
    }

    final
    int getWidth() { return _width; }

    final
    int getDepth() { return _depth; }

    final
    int getArea() { return _area; }

    protected final
    boolean fieldsEqual(HouseSize that) {

        if ((this.getWidth() == that.getWidth()) &&
            (this.getDepth() == that.getDepth())) { return true; }
        else { return false; }
    }

    public final
    boolean equals(Object that) {

        if (this == that) { return true; }
        if (that instanceof HouseSize) {
            return fieldsEqual((HouseSize)that);
        }
        return false;
    }

    public final
    int hashCode() {

        int depth = this.getDepth();
        // Rotating depth by 16 bits before the XOR makes swapped sizes hash differently: width 40,
        // depth 30 gives 40 ^ 1966080 = 1966120, while width 30, depth 40 gives 30 ^ 2621440 =
        // 2621470.
        return this.getWidth() ^ ((depth << 16) | (depth >>> 16));
    }

    static final
    HouseSize houseSizeFromBuildingModel3D(BuildingModel3D model) {

        //
        // Get the model's floor plan dimensions, in grid cells.
        //
        long dt = -System.currentTimeMillis();
        // dt starts as the negated start time, so adding the end time afterwards leaves the
        // elapsed milliseconds of this bounds search.
        Dimension houseSize = model.findModelCellBoundsForHabitable().getSize();
        dt += System.currentTimeMillis();
        Logger.logFiner(HouseSize.class, "findHouseSize", "Completed in " + dt + " milliseconds.");
        //
        // Convert the dimensions from grid cells using the model's grid cell size.
        //
        houseSize.width = (int)(houseSize.width * model.getBuildingGridCellWidth());
        // The int casts truncate, so 7 cells at a cell height of 1.5 give 10.5, stored as 10; the
        // Dimension's height becomes the HouseSize depth.
        houseSize.height = (int)(houseSize.height * model.getBuildingGridCellHeight());
        //
        // Return a HouseSize instance.
        //
        return new HouseSize(houseSize.width, houseSize.height);
    }
}
