package solar5.panels.utils.jogl;

/**
 * Shift of the view in feet (x right, y up) and zoom (1 = the whole house fits).
 */
public final class ViewOffset {
    private float _x;
    private float _y;
    private float _zoom = 1.0f;

    public float getX() {
        return _x;
    }

    public float getY() {
        return _y;
    }

    public float getZoom() {
        return _zoom;
    }

    public void setOffset(final float x, final float y) {
        _x = x;
        _y = y;
    }

    public void setZoom(final float zoom) {
        _zoom = zoom;
    }
}
