package solar5.panels.utils.jogl;

/**
 * Shift of the view in feet (x right, y up) and zoom (1 = the whole house fits).
 */
public final class ViewOffset {
    private final float _x = 0f;
    private final float _y = 0f;
    private final float _zoom = 1.0f;

    public float getX() {
        return _x;
    }

    public float getY() {
        return _y;
    }

    public float getZoom() {
        return _zoom;
    }
}
