/*
 * Wraps one Kind as a value cell: equality and the hash depend only on the kind, so any two cells
 * of the same kind are interchangeable. The hash is the kind's ordinal, so GARAGE gives 2. Only
 * ROOM is habitable, and ROOM and GARAGE are enclosed, but ROOF and EMPTY are not.
 */
package solar5.model.buildingModel3D;

/**
 * A cell of one kind: empty (the default), room, garage or roof.
 */
public final class SimpleBuildingCell extends BuildingCell {
    private static final long serialVersionUID = 1L;

    public enum Kind { EMPTY, ROOM, GARAGE, ROOF }

    private final Kind _kind;

    public SimpleBuildingCell(final Kind kind) {
        _kind = kind;
    }

    public Kind kind() {
        return _kind;
    }

    public boolean isDefaultBuildingCell() {
        return _kind == Kind.EMPTY;
    }

    @Override
    public boolean isHabitable() {
        return _kind == Kind.ROOM;
    }

    @Override
    public boolean isEnclosed() {
        return _kind == Kind.ROOM || _kind == Kind.GARAGE;
    }

    public boolean isRoof() {
        return _kind == Kind.ROOF;
    }

    @Override
    public String toBriefString() {
        return _kind.name();
    }

    @Override
    public boolean equals(final Object that) {
        return that instanceof SimpleBuildingCell && ((SimpleBuildingCell) that)._kind == _kind;
    }

    @Override
    public int hashCode() {
        return _kind.ordinal();
    }

    @Override
    public String toString() {
        return super.toString() + "[kind=" + _kind + "]";
    }
}
