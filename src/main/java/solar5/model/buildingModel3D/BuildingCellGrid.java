/*
 * Keeps one level as a flat array of cells in row-major order, whose instances come from the
 * shared BuildingCellHash. Both constructors fill the array through enhashBuildingCell,
 * setBuildingCellAt swaps a cell through replaceBuildingCell, and release hands every cell back
 * through dehashBuildingCell. Counting, the emptiness test and the filtered iterator all scan the
 * array in index order, and the row and column counts are fixed once built.
 */
package solar5.model.buildingModel3D;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * One level of the building: rows by columns of cells, row 0 at the front. Each cell is interned
 * in the grid's BuildingCellHash, so equal cells are one shared instance.
 */
public class BuildingCellGrid implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int _rowCount;
    private final int _columnCount;
    private final BuildingCell[] _cells;
    private final BuildingCellHash _hash;

    public BuildingCellGrid(final int rowCount, final int columnCount, final BuildingCell fill, final BuildingCellHash hash) {
        _rowCount = rowCount;
        _columnCount = columnCount;
        // Row-major: cell (row, column) sits at row * columnCount + column, so with 3 columns cell
        // (2, 1) is at index 7.
        _cells = new BuildingCell[rowCount * columnCount];
        _hash = hash;
        for (int i = 0; i < _cells.length; ++i) {
            // Each slot is passed through the hash separately, so the hash sees one enhash per
            // cell.
            _cells[i] = _hash.enhashBuildingCell(fill);
        }
    }

    /** A copy of source whose cells are interned in hash. */
    public BuildingCellGrid(final BuildingCellGrid source, final BuildingCellHash hash) {
        _rowCount = source._rowCount;
        _columnCount = source._columnCount;
        _cells = new BuildingCell[source._cells.length];
        _hash = hash;
        for (int i = 0; i < _cells.length; ++i) {
            _cells[i] = _hash.enhashBuildingCell(source._cells[i]);
        }
    }

    public final int getRowCount() {
        return _rowCount;
    }

    public final int getColumnCount() {
        return _columnCount;
    }

    public final BuildingCellHash getBuildingCellHash() {
        return _hash;
    }

    public final boolean contains(final int row, final int column) {
        return row >= 0 && row < _rowCount && column >= 0 && column < _columnCount;
    }

    /**
     * No bounds check: callers test contains first, or a column past the end reads a cell of the
     * next row.
     */
    public final BuildingCell getBuildingCellAt(final int row, final int column) {
        return _cells[row * _columnCount + column];
    }

    /** Stores the interned equal of cell and returns it. */
    public final BuildingCell setBuildingCellAt(final int row, final int column, final BuildingCell cell) {
        final int index = row * _columnCount + column;
        // An equal cell is left alone, so the hash is not touched and the stored instance stays
        // the same.
        if (!_cells[index].equals(cell)) {
            _cells[index] = _hash.replaceBuildingCell(_cells[index], cell);
        }
        return _cells[index];
    }

    /** Releases every cell from the hash; the grid is not used afterwards. */
    public final void release() {
        for (final BuildingCell cell : _cells) {
            _hash.dehashBuildingCell(cell);
        }
    }

    public final int count(final BuildingCellFilter filter) {
        int count = 0;
        for (final BuildingCell cell : _cells) {
            if (filter.accepts(cell)) {
                ++count;
            }
        }
        return count;
    }

    public final boolean isEmpty() {
        for (final BuildingCell cell : _cells) {
            // Every cell must be a SimpleBuildingCell here, or the cast throws; the grid is empty
            // only when all cells are the default EMPTY cell.
            if (!((SimpleBuildingCell) cell).isDefaultBuildingCell()) {
                return false;
            }
        }
        return true;
    }

    public final Iterator<BuildingCell> buildingCells(final BuildingCellFilter filter) {
        return new Iterator<BuildingCell>() {
            // Starts on the first accepted cell, so hasNext is false at once when the filter
            // accepts none.
            private int _next = advance(0);

            private int advance(int index) {
                while (index < _cells.length && !filter.accepts(_cells[index])) {
                    ++index;
                }
                return index;
            }

            @Override
            public boolean hasNext() {
                return _next < _cells.length;
            }

            @Override
            public BuildingCell next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                final BuildingCell result = _cells[_next];
                // After each next, the cursor moves past all rejected cells, so hasNext needs no
                // further scan.
                _next = advance(_next + 1);
                return result;
            }
        };
    }
}
