/*
 * Keeps one byte per cell in one array addressed by flat index; the range fills write only bytes
 * that differ from the new mode or match a filter, and return that count so a caller can skip work
 * when nothing changed.
 */
package solar5.panels.utils.floorplanner;

/**
 * Flat byte store behind Cells; ranges are half-open. The fills return how many bytes changed.
 */
final class CellsModel {
    private final byte[] _data;

    CellsModel(final int size, final byte initialValue) {
        _data = new byte[size];
        java.util.Arrays.fill(_data, initialValue);
    }

    byte get(final int index) {
        return _data[index];
    }

    void set(final int index, final byte mode) {
        _data[index] = mode;
    }

    void setIfDidEqual(final byte filterMode, final int index, final byte mode) {
        if (_data[index] == filterMode) {
            _data[index] = mode;
        }
    }

    /**
     * Returns a copy, so later writes to the store do not show in it.
     */
    byte[] getRange(final int first, final int last) {
        return java.util.Arrays.copyOfRange(_data, first, last);
    }

    int fillRange(final int first, final int last, final byte mode) {
        int changed = 0;
        for (int i = first; i < last; ++i) {
            if (_data[i] != mode) {
                _data[i] = mode;
                ++changed;
            }
        }
        return changed;
    }

    /**
     * With filterMode equal to mode nothing is written and 0 is returned; e.g. bytes 0,1,0 with
     * filter 0 and mode 2 become 2,1,2 and 2 is returned.
     */
    int fillRangeIfDidEqual(final byte filterMode, final int first, final int last, final byte mode) {
        int changed = 0;
        for (int i = first; i < last; ++i) {
            if (_data[i] == filterMode && filterMode != mode) {
                _data[i] = mode;
                ++changed;
            }
        }
        return changed;
    }

    /**
     * Returns the builder's whole text, including anything it held before; e.g. six bytes with
     * columnCount 3 give prefix, three bytes, rowSeparator, three bytes, suffix.
     */
    String formatted(final StringBuilder builder, final String prefix, final String rowSeparator, final String suffix, final int columnCount) {
        builder.append(prefix);
        for (int i = 0; i < _data.length; ++i) {
            if (i > 0 && i % columnCount == 0) {
                builder.append(rowSeparator);
            }
            builder.append(_data[i]);
        }
        return builder.append(suffix).toString();
    }

    @Override
    public String toString() {
        return super.toString() + "[size=" + _data.length + "]";
    }
}
