package solar5.model;

import solar5.panels.utils.Solar5DataIntegrity;
import solar5.utils.S5Point3D;

/**
 * One placed unit of a DraggableKind: the centre of the window (door, skylight) on its face, in
 * feet of the building model (x to the right, y up, z toward the front).
 */
public class Draggable {
    private final DraggableKind _kind;
    private final int _unitNumber;
    private final S5Point3D _center;

    public Draggable(final DraggableKind kind, final int unitNumber, final S5Point3D planePoint) {
        _kind = kind;
        _unitNumber = unitNumber;
        _center = new S5Point3D(planePoint.x, planePoint.y, planePoint.z);
    }

    public DraggableKind kind() {
        return _kind;
    }

    public int unitNumber() {
        return _unitNumber;
    }

    /** A copy of the centre point. */
    public S5Point3D center() {
        return new S5Point3D(_center.x, _center.y, _center.z);
    }

    public void moveBy(final float dx, final float dy, final float dz) {
        _center.set(_center.x + dx, _center.y + dy, _center.z + dz);
    }

    /** Stores this unit's position in the current scheme. */
    public void updateSDILocation(final Solar5DataIntegrity sdi) {
        sdi.setWindowPosition(_kind.index(), _unitNumber, _center.x, _center.y, _center.z);
    }

    @Override
    public String toString() {
        return super.toString() + "[kind=" + _kind + ",unit=" + _unitNumber + ",center=" + _center + "]";
    }
}
