package solar5.model;

import heed.utils.RelativeOrientation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import solar5.panels.utils.Solar5DataIntegrity;
import solar5.utils.S5Point3D;

/**
 * The window, door and skylight kinds of the current scheme (one per entry of its window table)
 * and their placed units. Kind i's side and type are fixed by KIND_TYPES / KIND_SIDES; its size
 * and unit count come from the scheme.
 */
public class WindowsModel3D {
    public static final String DRAGGABLE_LIST_SIZE_PROPERTY = "draggableListSize";

    /** Number of entries in a scheme's window table. */
    public static final int KIND_COUNT = 7;
    private static final char WINDOW = 'W';
    private static final char DOOR = 'D';
    private static final char SKYLIGHT = 'S';
    private static final char[] KIND_TYPES = { WINDOW, WINDOW, WINDOW, WINDOW, DOOR, DOOR, SKYLIGHT };
    private static final RelativeOrientation[] KIND_SIDES = {
        RelativeOrientation.FRONT, RelativeOrientation.LEFT, RelativeOrientation.REAR, RelativeOrientation.RIGHT,
        RelativeOrientation.FRONT, RelativeOrientation.REAR, RelativeOrientation.ROOF };

    private final List<DraggableKind> _kinds = new ArrayList<DraggableKind>();
    private final int[] _quantities = new int[KIND_COUNT];
    private final List<Draggable> _draggables = new ArrayList<Draggable>();
    private final PropertyChangeSupport _support = new PropertyChangeSupport(this);

    public WindowsModel3D(final Solar5DataIntegrity sdi) {
        final int front = (int) sdi.getUserOrientation();
        for (int index = 0; index < KIND_COUNT; ++index) {
            final float width = sdi.getWindowwidth(index);
            final float height = sdi.getWindowheight(index);
            final DraggableKind kind;
            switch (KIND_TYPES[index]) {
            case WINDOW:
                kind = new WindowKind(index, KIND_SIDES[index], front, width, height);
                break;
            case DOOR:
                kind = new DoorKind(index, KIND_SIDES[index], front, width, height);
                break;
            default:
                kind = new SkylightKind(index, front, width, height);
                break;
            }
            _kinds.add(kind);
            _quantities[index] = (int) sdi.getWindowquantity(index);
            for (int unit = 0; unit < _quantities[index]; ++unit) {
                final float[] position = sdi.getWindowPosition(index, unit);
                if (position != null) {
                    _draggables.add(new Draggable(kind, unit, new S5Point3D(position[0], position[1], position[2])));
                }
            }
        }
    }

    /** The face of the house that window kind index goes on. */
    public static RelativeOrientation sideOfKind(final int index) {
        return KIND_SIDES[index];
    }

    public int draggableKindCount() {
        return _kinds.size();
    }

    public List<DraggableKind> copyOfDraggableKindList() {
        return new ArrayList<DraggableKind>(_kinds);
    }

    /** Collector-panel kind (0..3) a draggable kind stands for, or -1: this table has none. */
    public int panelKindIndexForDraggableKindAt(final int index) {
        return -1;
    }

    public synchronized List<Draggable> copyOfDraggableList() {
        return new ArrayList<Draggable>(_draggables);
    }

    public void addDraggable(final Draggable draggable) {
        final int oldSize;
        synchronized (this) {
            oldSize = _draggables.size();
            _draggables.add(draggable);
            final int index = draggable.kind().index();
            _quantities[index] = Math.max(_quantities[index], draggable.unitNumber() + 1);
        }
        _support.firePropertyChange(DRAGGABLE_LIST_SIZE_PROPERTY, oldSize, oldSize + 1);
    }

    /** Units of the scheme's kinds that have no place on the house yet. */
    public synchronized int unplacedItemCount() {
        int count = 0;
        for (final int quantity : _quantities) {
            count += quantity;
        }
        return Math.max(0, count - _draggables.size());
    }

    public void addDraggableListSizeChangeListener(final PropertyChangeListener listener) {
        _support.addPropertyChangeListener(DRAGGABLE_LIST_SIZE_PROPERTY, listener);
    }

    public void removeDraggableListSizeChangeListener(final PropertyChangeListener listener) {
        _support.removePropertyChangeListener(DRAGGABLE_LIST_SIZE_PROPERTY, listener);
    }
}
