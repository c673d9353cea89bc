package heed.utils;

import solar5.model.DraggableKind;

/**
 * The sun's view of one scheme's house for {@link TimeState}: 12 months, their daylight hours, and
 * the draggable kinds (windows, doors, skylights) with their placed units.
 */
interface Model {

    int draggableKindCount();

    /** Units of a kind, placed or not. */
    int draggableKindInstanceCount(int kindIndex);

    Iterable<DraggableKind> draggableKinds();

    /** Half the daylight hours of a month 0..11, rounded up. */
    int halfDaylightHours(int month);

    /** The size of the house, in feet: the distance of the sun's eye from it. */
    float modelScale();

    /** Whether a kind has units and its face looks toward the sun of that view. */
    boolean shouldDrawDraggableKind(int kindIndex, float[] viewMatrix, float modelScale);

    /** The sun's view of the house at a month 0..11 and hour 0..23: a column-major 4x4 look-at matrix. */
    float[] viewMatrix(int month, int hour);
}
