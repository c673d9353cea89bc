package heed.utils;

/**
 * Null-safe equality: two nulls are equal.
 */
public final class EqualsUtils {

    private EqualsUtils() {
    }

    public static boolean objectsEqual(final Object a, final Object b) {
        return (a == null) ? (b == null) : a.equals(b);
    }
}
