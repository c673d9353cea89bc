package solar5.panels.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the input fields of one form column: they all take the width of the widest of them,
 * so the column lines up.
 */
class Solar5TableColumnHeader {

    private final List<Solar5InputField> fields = new ArrayList<>();

    Solar5TableColumnHeader() {
    }

    void addField(Solar5InputField field) {
        fields.add(field);
    }

    int getColumnWidth() {
        int width = 0;
        for (Solar5InputField field : fields) {
            width = Math.max(width, field.getNaturalPreferredSize().width);
        }
        return width;
    }
}
