package solar5.panels.utils.floorplanner;

import java.awt.Rectangle;

import solar5.model.BuildingModel3D;
import solar5.model.buildingModel3D.BuildingCellGrid;
import solar5.model.buildingModel3D.BuildingCellGridRangeFiller;
import solar5.model.buildingModel3D.SimpleBuildingCell;

/**
 * Paints one cell mode over a range of the edit level. A room painted above the ground floor also
 * fills the empty cells under it down to the ground floor, so that no room floats.
 */
final class PaintFiller implements BuildingCellGridRangeFiller {
    private final Cell _paint;
    private final int _groundFloorLevel;

    PaintFiller(final Cell paint, final int groundFloorLevel) {
        _paint = paint;
        _groundFloorLevel = groundFloorLevel;
    }

    @Override
    public boolean fills(final int editLevel, final int fillLevel) {
        return fillLevel == editLevel || (_paint == Cell.ROOM && fillLevel >= _groundFloorLevel && fillLevel < editLevel);
    }

    @Override
    public void fill(final BuildingModel3D model, final BuildingCellGrid grid, final int editLevel, final int fillLevel, final Rectangle cellRange) {
        final Rectangle range = (cellRange == null) ? null : cellRange.intersection(new Rectangle(grid.getColumnCount(), grid.getRowCount()));
        if (range == null || range.isEmpty()) {
            return;
        }
        // The range is copied into Cells, painted there and copied back.
        final Cells cells = new Cells(range.height, range.width, Cell.EMPTY);
        for (int row = 0; row < range.height; ++row) {
            for (int column = 0; column < range.width; ++column) {
                final SimpleBuildingCell cell = (SimpleBuildingCell) grid.getBuildingCellAt(range.y + row, range.x + column);
                cells.setCell(row, column, Cell.valueOf(cell.kind().name()));
            }
        }
        final int changed;
        if (fillLevel == editLevel) {
            changed = cells.fillCellRange(0, range.height, 0, range.width, _paint);
        } else {
            changed = cells.fillModeRangeIfDidEqual((byte) Cell.EMPTY.ordinal(), 0, range.height, 0, range.width, (byte) _paint.ordinal());
        }
        if (changed == 0) {
            return;
        }
        for (int row = 0; row < range.height; ++row) {
            for (int column = 0; column < range.width; ++column) {
                grid.setBuildingCellAt(range.y + row, range.x + column, new SimpleBuildingCell(SimpleBuildingCell.Kind.valueOf(cells.getCell(row, column).name())));
            }
        }
    }
}
