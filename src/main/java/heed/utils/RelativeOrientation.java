package heed.utils;

/**
 * Orientation of a house face relative to the house front; ROOF faces up.
 */
public enum RelativeOrientation {
    FRONT, LEFT, REAR, RIGHT, ROOF;

    private static final RelativeOrientation[] VALUES = values();

    public int asIndex() {
        return ordinal();
    }

    public static RelativeOrientation orientationWithOrdinal(final int ordinal) {
        return VALUES[ordinal];
    }

    /**
     * The compass orientation of this face when the front looks toward the given one.
     */
    public AbsoluteOrientation absoluteOrientationWithReferenceOrientationOrdinal(final int frontOrdinal) {
        if (this == ROOF) {
            return AbsoluteOrientation.UP;
        }
        return AbsoluteOrientation.orientationWithOrdinal(Math.floorMod(ordinal() + frontOrdinal, 4));
    }
}
