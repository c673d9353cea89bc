package solar5.panels.utils.floorplanner;

/**
 * Paint modes of the floor-planner cells; the names match SimpleBuildingCell.Kind.
 */
enum Cell {
    EMPTY, ROOM, GARAGE, ROOF
}
