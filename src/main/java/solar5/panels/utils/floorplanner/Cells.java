/*
 * Stores a fixed grid of byte modes in a CellsModel laid out row by row, with cell (r, c) at flat
 * index r * columnCount + c. Writing methods check their coordinates, turn them into flat indexes
 * and hand those to the model. Cell values travel as their enum ordinals and come back through
 * Cell.values(). Ranges are half-open, [first, last), and last may equal the count. Multi-row
 * fills call the model once per row, because a column slice across rows is not contiguous in the
 * flat layout, and they add up the per-row results.
 */
package solar5.panels.utils.floorplanner;

import java.text.MessageFormat;

import solar5.Logger;

final class Cells
{
    /**
     * MessageFormat patterns for the bounds errors. MessageFormat formats the numbers with the
     * default locale, so a count of 1000 can print as 1,000.
     */
    private static final String CELL_ERROR_FORMAT = "({0}, {1}): Row index must be in the range [0..{2}) and column index must be in the range [0..{3})";
    private static final String COLUMN_RANGE_ERROR_FORMAT = "({0}, [{1}..{2})): Row index must be in the range [0..{3}), first column index must be in the range [0..{4}), and last column index must be in the range [<first column index>..{4}]";
    private static final String ROW_COLUMN_RANGE_ERROR_FORMAT = "([{0}..{1}), [{2}..{3})): First row index must be in the range [0..{4}), last row index must be in the range [<first row index>..{4}], first column index must be in the range [0..{5}), and last column index must be in the range [<first column index>..{5}]";
    private final int _rowCount;
    private final int _columnCount;
    private final CellsModel _model;

    /**
     * Row-major start of a row: in a 4-column grid, row 2 begins at index 8.
     */
    private int baseIndexForRowIndex(final int rowIndex)
    {
        return rowIndex * _columnCount;
    }

    private byte getMode(final int index)
    {
        return _model.get(index);
    }

    private void setMode(final int index, final byte mode)
    {
        _model.set(index, mode);
    }

    private void setModeIfDidEqual(final byte filterMode, final int index, final byte mode)
    {
        _model.setIfDidEqual(filterMode, index, mode);
    }

    /**
     * The byte is an enum ordinal. A value outside Cell's ordinals, negative ones included, throws
     * ArrayIndexOutOfBoundsException.
     */
    private Cell getCell(final int index)
    {
        final byte mode = getMode(index);
        return Cell.values()[mode];
    }

    private void setCell(final int index, final Cell cell)
    {
        // Stored as the ordinal byte, which getCell reverses.
        final byte mode = (byte) cell.ordinal();
        setMode(index, mode);
    }

    private boolean containsCell(final int rowIndex, final int columnIndex)
    {
        return (rowIndex >= 0) && (rowIndex < _rowCount) && (columnIndex >= 0) && (columnIndex < _columnCount);
    }

    /**
     * Accepts first in [0, count) and last in [first, count]. With count 4, (1, 4) and (3, 3)
     * pass, while (4, 4) fails although it is empty, and (2, 1) fails.
     */
    private boolean countContainsRange(final int count, final int firstIndex, final int lastIndex)
    {
        return (firstIndex >= 0) && (firstIndex < count) && (lastIndex >= firstIndex) && (lastIndex <= count);
    }

    /**
     * The row must exist, and the columns must be a valid half-open range within it.
     */
    private boolean containsRange(final int rowIndex, final int firstColumnIndex, final int lastColumnIndex)
    {
        return (rowIndex >= 0) && (rowIndex < _rowCount) && (countContainsRange(_columnCount, firstColumnIndex, lastColumnIndex));
    }

    /**
     * Each axis must pass countContainsRange on its own.
     */
    private boolean containsRange(final int firstRowIndex, final int lastRowIndex, final int firstColumnIndex, final int lastColumnIndex)
    {
        return countContainsRange(_rowCount, firstRowIndex, lastRowIndex) && countContainsRange(_columnCount, firstColumnIndex, lastColumnIndex);
    }

    /**
     * Throws IllegalArgumentException with both indexes and the grid size, before a bad index
     * reaches the model.
     */
    private void checkCell(final int rowIndex, final int columnIndex)
    {
        if (! contains(rowIndex, columnIndex))
        {
            throw new IllegalArgumentException(MessageFormat.format(CELL_ERROR_FORMAT, rowIndex, columnIndex, _rowCount, _columnCount));
        }
    }

    private void checkRange(final int rowIndex, final int firstColumnIndex, final int lastColumnIndex)
    {
        if (! containsRange(rowIndex, firstColumnIndex, lastColumnIndex))
        {
            throw new IllegalArgumentException(MessageFormat.format(COLUMN_RANGE_ERROR_FORMAT, rowIndex, firstColumnIndex, lastColumnIndex, _rowCount, _columnCount));
        }
    }

    private void checkRange(final int firstRowIndex, final int lastRowIndex, final int firstColumnIndex, final int lastColumnIndex)
    {
        if (! containsRange(firstRowIndex, lastRowIndex, firstColumnIndex, lastColumnIndex))
        {
            throw new IllegalArgumentException(MessageFormat.format(ROW_COLUMN_RANGE_ERROR_FORMAT, firstRowIndex, lastRowIndex, firstColumnIndex, lastColumnIndex, _rowCount, _columnCount));
        }
    }

    private byte[] getModeRange(final int firstIndex, final int lastIndex)
    {
        return _model.getRange(firstIndex, lastIndex);
    }

    /**
     * Turns each byte back into its Cell with the same ordinal lookup as getCell(int).
     */
    private Cell[] getCellRange(final int firstIndex, final int lastIndex)
    {
        final byte[] data = getModeRange(firstIndex, lastIndex);
        final Cell[] values = Cell.values();
        final Cell[] result = new Cell[data.length];
        for (int index = 0; index < result.length; ++index)
        {
            result[index] = values[data[index]];
        }
        return result;
    }

    private int fillModeRange(final int firstIndex, final int lastIndex, final byte mode)
    {
        return _model.fillRange(firstIndex, lastIndex, mode);
    }

    private int fillModeRangeIfDidEqual(final byte filterMode, final int firstIndex, final int lastIndex, final byte mode)
    {
        return _model.fillRangeIfDidEqual(filterMode, firstIndex, lastIndex, mode);
    }

    private int fillCellRange(final int firstIndex, final int lastIndex, final Cell cell)
    {
        return fillModeRange(firstIndex, lastIndex, (byte) cell.ordinal());
    }

    @Override
    public final String toString()
    {
        return super.toString() + "[" + "rowCount=" + _rowCount + ",columnCount=" + _columnCount + ",model=" + _model + "]";
    }

    /**
     * Takes the model as given. The other two constructors both create a fresh one sized rowCount
     * * columnCount.
     */
    private Cells(final int rowCount, final int columnCount, final CellsModel model)
    {
        _rowCount = rowCount;
        _columnCount = columnCount;
        _model = model;
    }

    /**
     * The model size is the product of the dimensions: a 3 x 4 grid holds 12 bytes, all set to
     * initialValue.
     */
    Cells(final int rowCount, final int columnCount, final byte initialValue)
    {
        this(rowCount, columnCount, new CellsModel(rowCount * columnCount, initialValue));
    }

    Cells(final int rowCount, final int columnCount, final Cell initialValue)
    {
        this(rowCount, columnCount, (byte) initialValue.ordinal());
    }

    final int getRowCount()
    {
        return _rowCount;
    }

    final int getColumnCount()
    {
        return _columnCount;
    }

    final boolean contains(final int rowIndex, final int columnIndex)
    {
        return containsCell(rowIndex, columnIndex);
    }

    /**
     * Unlike the setters, this calls no checkCell, so the computed index goes straight to the
     * model.
     */
    final byte getMode(final int rowIndex, final int columnIndex)
    {
        final int index = baseIndexForRowIndex(rowIndex) + columnIndex;
        return getMode(index);
    }

    /**
     * Returns the mode held before the write, read after the bounds check.
     */
    final byte setMode(final int rowIndex, final int columnIndex, final byte mode)
    {
        Logger.entering("({0},{1}): {2}", rowIndex, columnIndex, mode);
        checkCell(rowIndex, columnIndex);
        final int index = baseIndexForRowIndex(rowIndex) + columnIndex;
        final byte result = getMode(index);
        setMode(index, mode);
        return result;
    }

    /**
     * Returns the mode read before the model's conditional write. Whether the write happens is
     * decided by the model from filterMode.
     */
    final byte setModeIfDidEqual(final byte filterMode, final int rowIndex, final int columnIndex, final byte mode)
    {
        Logger.entering("{0}, ({1},{2}): {3}", filterMode, rowIndex, columnIndex, mode);
        checkCell(rowIndex, columnIndex);
        final int index = baseIndexForRowIndex(rowIndex) + columnIndex;
        final byte result = getMode(index);
        setModeIfDidEqual(filterMode, index, mode);
        return result;
    }

    final Cell getCell(final int rowIndex, final int columnIndex)
    {
        final int index = baseIndexForRowIndex(rowIndex) + columnIndex;
        return getCell(index);
    }

    final Cell setCell(final int rowIndex, final int columnIndex, final Cell cell)
    {
        checkCell(rowIndex, columnIndex);
        final int index = baseIndexForRowIndex(rowIndex) + columnIndex;
        final Cell result = getCell(index);
        setCell(index, cell);
        return result;
    }

    /**
     * A single row's slice is one contiguous run of the flat array, so one model call covers it.
     * Row 1, columns [1, 3) in a 4-column grid passes flat bounds 5 and 7.
     */
    final Cell[] getCellRange(final int rowIndex, final int firstColumnIndex, final int lastColumnIndex)
    {
        checkRange(rowIndex, firstColumnIndex, lastColumnIndex);
        final int baseIndex = baseIndexForRowIndex(rowIndex);
        return getCellRange(baseIndex + firstColumnIndex, baseIndex + lastColumnIndex);
    }

    /**
     * Single-row fill that returns whatever count the model's fillRange reports.
     */
    final int fillModeRange(final int rowIndex, final int firstColumnIndex, final int lastColumnIndex, final byte mode)
    {
        Logger.entering("({0}, [{1}..{2})): {3}", rowIndex, firstColumnIndex, lastColumnIndex, mode);
        checkRange(rowIndex, firstColumnIndex, lastColumnIndex);
        final int baseIndex = baseIndexForRowIndex(rowIndex);
        return fillModeRange(baseIndex + firstColumnIndex, baseIndex + lastColumnIndex, mode);
    }

    final int fillModeRangeIfDidEqual(final byte filterMode, final int rowIndex, final int firstColumnIndex, final int lastColumnIndex, final byte mode)
    {
        Logger.entering("{0}, ({1}, [{2}..{3})): {4}", filterMode, rowIndex, firstColumnIndex, lastColumnIndex, mode);
        checkRange(rowIndex, firstColumnIndex, lastColumnIndex);
        final int baseIndex = baseIndexForRowIndex(rowIndex);
        return fillModeRangeIfDidEqual(filterMode, baseIndex + firstColumnIndex, baseIndex + lastColumnIndex, mode);
    }

    final int fillCellRange(final int rowIndex, final int firstColumnIndex, final int lastColumnIndex, final Cell cell)
    {
        checkRange(rowIndex, firstColumnIndex, lastColumnIndex);
        final int baseIndex = baseIndexForRowIndex(rowIndex);
        return fillCellRange(baseIndex + firstColumnIndex, baseIndex + lastColumnIndex, cell);
    }

    /**
     * Checks the whole rectangle once, then fills each row separately. In a 4-column grid, rows
     * [0, 2) and columns [1, 3) become flat ranges 1 to 3 and 5 to 7. An empty row range makes no
     * model calls and returns 0.
     */
    final int fillModeRange(final int firstRowIndex, final int lastRowIndex, final int firstColumnIndex, final int lastColumnIndex, final byte mode)
    {
        Logger.entering("([{0}..{1}), [{2}..{3})): {4}", firstRowIndex, lastRowIndex, firstColumnIndex, lastColumnIndex, mode);
        checkRange(firstRowIndex, lastRowIndex, firstColumnIndex, lastColumnIndex);
        int result = 0;
        for (int rowIndex = firstRowIndex; rowIndex < lastRowIndex; ++rowIndex)
        {
            final int baseIndex = baseIndexForRowIndex(rowIndex);
            result += fillModeRange(baseIndex + firstColumnIndex, baseIndex + lastColumnIndex, mode);
        }
        return result;
    }

    /**
     * Same per-row walk as fillModeRange, passing the filter to each model call and summing the
     * per-row results.
     */
    final int fillModeRangeIfDidEqual(final byte filterMode, final int firstRowIndex, final int lastRowIndex, final int firstColumnIndex, final int lastColumnIndex, final byte mode)
    {
        Logger.entering("{0}, ([{1}..{2}), [{3}..{4})): {5}", filterMode, firstRowIndex, lastRowIndex, firstColumnIndex, lastColumnIndex, mode);
        checkRange(firstRowIndex, lastRowIndex, firstColumnIndex, lastColumnIndex);
        int result = 0;
        for (int rowIndex = firstRowIndex; rowIndex < lastRowIndex; ++rowIndex)
        {
            final int baseIndex = baseIndexForRowIndex(rowIndex);
            result += fillModeRangeIfDidEqual(filterMode, baseIndex + firstColumnIndex, baseIndex + lastColumnIndex, mode);
        }
        return result;
    }

    /**
     * Cell version of the rectangle fill. Each row goes through the private fillCellRange, which
     * converts the cell to its ordinal.
     */
    final int fillCellRange(final int firstRowIndex, final int lastRowIndex, final int firstColumnIndex, final int lastColumnIndex, final Cell cell)
    {
        checkRange(firstRowIndex, lastRowIndex, firstColumnIndex, lastColumnIndex);
        int result = 0;
        for (int rowIndex = firstRowIndex; rowIndex < lastRowIndex; ++rowIndex)
        {
            final int baseIndex = baseIndexForRowIndex(rowIndex);
            result += fillCellRange(baseIndex + firstColumnIndex, baseIndex + lastColumnIndex, cell);
        }
        return result;
    }

    /**
     * Passes the column count along with the separators, since the model is built from a flat size
     * only.
     */
    private String formatted(final StringBuilder builder, final String prefix, final String rowSeparator, final String suffix)
    {
        return _model.formatted(builder, prefix, rowSeparator, suffix, _columnCount);
    }
}
