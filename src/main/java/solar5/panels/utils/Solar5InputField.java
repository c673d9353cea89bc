package solar5.panels.utils;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Input field of a form line; all fields sharing a {@link Solar5TableColumnHeader} take the same
 * width. The whole text is selected when the field gains the focus, so typing replaces it.
 */
public class Solar5InputField extends Solar5TextField {

    private final Solar5TableColumnHeader header;
    private final int row;
    private final int column;

    public Solar5InputField(Solar5TableColumnHeader header, InputFieldProperties properties, int row, int column) {
        super(properties.getColumns(), properties.getFormatPattern());
        this.header = header;
        this.row = row;
        this.column = column;
        header.addField(this);
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                selectAll();
            }
        });
    }

    Dimension getNaturalPreferredSize() {
        return super.getPreferredSize();
    }

    @Override
    public Dimension getPreferredSize() {
        final Dimension size = super.getPreferredSize();
        if (!isPreferredSizeSet()) {
            size.width = Math.max(size.width, header.getColumnWidth());
        }
        return size;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[row " + row + ", column " + column + ", text " + getText() + "]";
    }
}
