package solar5.panels.utils.jogl;

/**
 * Perspective projection of a 3-D view: the vertical field of view in degrees.
 */
public final class Projection {
    public static final float DEFAULT_FIELD_OF_VIEW = 35.0f;

    private final float _fieldOfView = DEFAULT_FIELD_OF_VIEW;

    public float getFieldOfView() {
        return _fieldOfView;
    }
}
