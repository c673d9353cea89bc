package solar5.panels.utils.jogl;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Where the camera looks from: the azimuth turns the view around the house (0 = from the front,
 * positive to the right), the elevation tilts it down from above the horizon. Listeners hear of
 * every real change.
 */
public final class ViewRotation {
    public static final String ROTATION_PROPERTY = "rotation";
    public static final float MIN_ELEVATION = 5.0f;
    public static final float MAX_ELEVATION = 85.0f;

    private final PropertyChangeSupport _support = new PropertyChangeSupport(this);
    private float _azimuth;
    private float _elevation;

    public ViewRotation(final float azimuth, final float elevation) {
        _azimuth = azimuth;
        _elevation = elevation;
    }

    public synchronized float getAzimuth() {
        return _azimuth;
    }

    public synchronized float getElevation() {
        return _elevation;
    }

    /** Sets the angles; the azimuth is kept in [0, 360), the elevation in its limits. */
    public void setRotation(final float azimuth, final float elevation) {
        final float newAzimuth = (float) (((azimuth % 360.0) + 360.0) % 360.0);
        final float newElevation = Math.max(MIN_ELEVATION, Math.min(MAX_ELEVATION, elevation));
        synchronized (this) {
            if (newAzimuth == _azimuth && newElevation == _elevation) {
                return;
            }
            _azimuth = newAzimuth;
            _elevation = newElevation;
        }
        _support.firePropertyChange(ROTATION_PROPERTY, null, this);
    }

    public void rotateBy(final float azimuthDelta, final float elevationDelta) {
        setRotation(getAzimuth() + azimuthDelta, getElevation() + elevationDelta);
    }

    public void addRotationPropertyChangeListener(final PropertyChangeListener listener) {
        _support.addPropertyChangeListener(ROTATION_PROPERTY, listener);
    }

    public void removeRotationPropertyChangeListener(final PropertyChangeListener listener) {
        _support.removePropertyChangeListener(ROTATION_PROPERTY, listener);
    }
}
