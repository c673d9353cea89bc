package solar5.model.buildingModel3D;

/**
 * Picks the cells that BuildingCellGrid.buildingCells iterates over.
 */
public interface BuildingCellFilter {
    boolean accepts(BuildingCell buildingCell);
}
