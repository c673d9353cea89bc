package solar5.model.buildingModel3D;

import java.io.Serializable;

/**
 * One cell of a building level. Cells are values: equal cells are interchangeable, and a
 * BuildingCellHash keeps one shared instance of each.
 */
public abstract class BuildingCell implements Serializable {
    private static final long serialVersionUID = 1L;

    /** True for a conditioned room. */
    public abstract boolean isHabitable();

    /** True for a cell with walls, a room or a garage. */
    public abstract boolean isEnclosed();

    public abstract String toBriefString();

    @Override
    public abstract boolean equals(Object that);

    @Override
    public abstract int hashCode();
}
