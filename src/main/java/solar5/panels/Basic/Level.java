package solar5.panels.Basic;

/**
 * One level of the floor planner. Floors have their list index as id; the roof has id
 * Integer.MAX_VALUE. A flat roof cannot be painted, so its level is not enabled.
 */
final class Level {
    private final int _id;
    private final String _name;
    private final int _buttonSetID;
    private final boolean _roof;
    private final boolean _slopedRoof;

    Level(final int id, final String name, final int buttonSetID) {
        this(id, name, buttonSetID, false, false);
    }

    Level(final int id, final String name, final int buttonSetID, final boolean slopedRoof) {
        this(id, name, buttonSetID, true, slopedRoof);
    }

    private Level(final int id, final String name, final int buttonSetID, final boolean roof, final boolean slopedRoof) {
        _id = id;
        _name = name;
        _buttonSetID = buttonSetID;
        _roof = roof;
        _slopedRoof = slopedRoof;
    }

    int id() {
        return _id;
    }

    String name() {
        return _name;
    }

    int buttonSetID() {
        return _buttonSetID;
    }

    boolean isRoof() {
        return _roof;
    }

    boolean isEnabled() {
        return !_roof || _slopedRoof;
    }

    @Override
    public String toString() {
        return "Level[id=" + _id + ",name=" + _name + ",buttonSetID=" + _buttonSetID + ",enabled=" + isEnabled() + "]";
    }
}
