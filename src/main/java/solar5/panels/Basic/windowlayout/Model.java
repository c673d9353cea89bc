package solar5.panels.Basic.windowlayout;

import heed.utils.AbsoluteOrientation;
import heed.utils.RelativeOrientation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import solar5.model.WindowsModel3D;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.jogl.BuildingRotation;
import solar5.panels.utils.jogl.JOGLEventListener;
import solar5.panels.utils.jogl.Projection;
import solar5.panels.utils.jogl.ViewOffset;
import solar5.panels.utils.jogl.ViewRotation;

/**
 * Shared state of the window-layout screen: the scheme's window model, the 3-D view transforms and
 * the compass orientation of the side in view (which the catalog, the labels and the view follow).
 * The view starts on the house front.
 */
final class Model {
    static final String COMPASS_ORIENTATION_PROPERTY = "compassOrientation";

    private final Solar5DataIntegrity _sdi;
    private final WindowsModel3D _windowsModel3D;
    private final Projection _projection = new Projection();
    private final ViewRotation _viewRotation;
    private final ViewOffset _viewOffset = new ViewOffset();
    private final BuildingRotation _buildingRotation = new BuildingRotation(0.0f);
    private final PropertyChangeSupport _support = new PropertyChangeSupport(this);
    private AbsoluteOrientation _compassOrientation;

    Model(final Solar5DataIntegrity sdi) {
        _sdi = sdi;
        _windowsModel3D = new WindowsModel3D(sdi);
        _compassOrientation = RelativeOrientation.FRONT.absoluteOrientationWithReferenceOrientationOrdinal(frontOrdinal());
        _viewRotation = new ViewRotation(JOGLEventListener.viewAzimuth(RelativeOrientation.FRONT), JOGLEventListener.viewElevation(RelativeOrientation.FRONT));
    }

    /** Compass orientation (AbsoluteOrientation ordinal) of the house front. */
    private int frontOrdinal() {
        return (int) _sdi.getUserOrientation();
    }

    Solar5DataIntegrity getSDI() {
        return _sdi;
    }

    WindowsModel3D getWindowsModel3D() {
        return _windowsModel3D;
    }

    Projection getProjection() {
        return _projection;
    }

    ViewRotation getViewRotation() {
        return _viewRotation;
    }

    ViewOffset getViewOffset() {
        return _viewOffset;
    }

    BuildingRotation getBuildingRotation() {
        return _buildingRotation;
    }

    AbsoluteOrientation getCompassOrientation() {
        return _compassOrientation;
    }

    /** The side in view, relative to the house front. */
    RelativeOrientation getRelativeOrientation() {
        return _compassOrientation.relativeOrientationWithReferenceOrientationOrdinal(frontOrdinal());
    }

    /** Listeners hear only a real change. */
    void setCompassOrientation(final AbsoluteOrientation compassOrientation) {
        final AbsoluteOrientation old = _compassOrientation;
        if (compassOrientation != null && compassOrientation != old) {
            _compassOrientation = compassOrientation;
            _support.firePropertyChange(COMPASS_ORIENTATION_PROPERTY, old, compassOrientation);
        }
    }

    /**
     * Turns the view to the next side: front, right, rear, left and round again (reverse: the
     * other way). From the roof it goes to the front.
     */
    void rotateView(final boolean reverse) {
        final RelativeOrientation current = getRelativeOrientation();
        final RelativeOrientation next;
        if (current == RelativeOrientation.ROOF) {
            next = RelativeOrientation.FRONT;
        } else {
            next = RelativeOrientation.orientationWithOrdinal((current.asIndex() + (reverse ? 1 : 3)) % 4);
        }
        setCompassOrientation(next.absoluteOrientationWithReferenceOrientationOrdinal(frontOrdinal()));
    }

    void addCompassOrientationPropertyChangeListener(final PropertyChangeListener listener) {
        _support.addPropertyChangeListener(COMPASS_ORIENTATION_PROPERTY, listener);
    }

    void removeCompassOrientationPropertyChangeListener(final PropertyChangeListener listener) {
        _support.removePropertyChangeListener(COMPASS_ORIENTATION_PROPERTY, listener);
    }
}
