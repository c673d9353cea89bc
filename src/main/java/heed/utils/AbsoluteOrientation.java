package heed.utils;

/**
 * Compass orientation of a house face; UP is the roof.
 */
public enum AbsoluteOrientation {
    SOUTH, WEST, NORTH, EAST, UP;

    private static final AbsoluteOrientation[] VALUES = values();

    public int asIndex() {
        return ordinal();
    }

    public static AbsoluteOrientation orientationWithOrdinal(final int ordinal) {
        return VALUES[ordinal];
    }

    /**
     * The face that looks this way on a house whose front looks toward the given compass
     * orientation: with the front to the south, WEST is the LEFT side.
     */
    public RelativeOrientation relativeOrientationWithReferenceOrientationOrdinal(final int frontOrdinal) {
        if (this == UP) {
            return RelativeOrientation.ROOF;
        }
        return RelativeOrientation.orientationWithOrdinal(Math.floorMod(ordinal() - frontOrdinal, 4));
    }
}
