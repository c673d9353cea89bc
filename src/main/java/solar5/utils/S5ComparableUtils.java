package solar5.utils;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Helpers for comparing and dumping the fields of data objects.
 */
public final class S5ComparableUtils {

    private S5ComparableUtils() {
    }

    /**
     * Writes one line "modifiers type name = value" for a field and its value to the log. Arrays are
     * written in full, nested arrays included.
     *
     * @param field the field.
     * @param value the field's value in the object reflected on.
     * @param log   where the line goes.
     */
    public static void reflectOnField(Field field, Object value, PrintWriter log) {
        final StringBuilder line = new StringBuilder();
        final String modifiers = Modifier.toString(field.getModifiers());
        if (!modifiers.isEmpty()) {
            line.append(modifiers).append(' ');
        }
        line.append(field.getType().getSimpleName()).append(' ').append(field.getName()).append(" = ");
        if (value != null && value.getClass().isArray()) {
            // Wrapped, so deepToString formats primitive arrays too; the outer brackets are dropped.
            final String text = Arrays.deepToString(new Object[] { value });
            line.append(text, 1, text.length() - 1);
        } else {
            line.append(value);
        }
        log.println(line);
    }
}
