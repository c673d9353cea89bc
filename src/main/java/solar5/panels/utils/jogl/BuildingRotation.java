package solar5.panels.utils.jogl;

/**
 * Turn of the building about the vertical axis, in degrees, counter-clockwise seen from above.
 */
public final class BuildingRotation {
    private final float _degrees;

    public BuildingRotation(final float degrees) {
        _degrees = degrees;
    }

    public float getDegrees() {
        return _degrees;
    }
}
