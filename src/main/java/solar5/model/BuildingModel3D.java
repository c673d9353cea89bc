package solar5.model;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import solar5.Properties;
import solar5.Solar5App;
import solar5.model.buildingModel3D.BuildingCell;
import solar5.model.buildingModel3D.BuildingCellFilter;
import solar5.model.buildingModel3D.BuildingCellGrid;
import solar5.model.buildingModel3D.BuildingCellHash;
import solar5.model.buildingModel3D.SimpleBuildingCell;

/**
 * The house as a stack of cell grids: an optional basement (level 0), the ground floor, the upper
 * floors and, with a sloped roof, a roof level on top. Row 0 is the front of the house, column 0
 * its left side. All levels share one BuildingCellHash. Listeners hear of every change on the
 * event dispatch thread; changes bracketed by pushChanging/popChanging make one event.
 */
public class BuildingModel3D implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int GRID_ROW_COUNT = 45;
    public static final int GRID_COLUMN_COUNT = 60;
    /** Size of a cell in feet, across (width) and front to back (height in the plan). */
    public static final float GRID_CELL_WIDTH = 2.0f;
    public static final float GRID_CELL_HEIGHT = 2.0f;

    public static final BuildingCellFilter HABITABLE_CELL_FILTER = new BuildingCellFilter() {
        public boolean accepts(final BuildingCell cell) {
            return cell.isHabitable();
        }
    };

    public static final SimpleBuildingCell EMPTY_CELL = new SimpleBuildingCell(SimpleBuildingCell.Kind.EMPTY);

    /** Row and column steps toward the outside of each wall, by RelativeOrientation index. */
    public static final int[] SIDE_ROW_STEP = { -1, 0, 1, 0 };
    public static final int[] SIDE_COLUMN_STEP = { 0, -1, 0, 1 };
    /** Outward normals (x, y, z) of the faces by RelativeOrientation index: front, left, rear, right, roof. */
    public static final float[][] FACE_NORMALS = { { 0, 0, 1 }, { -1, 0, 0 }, { 0, 0, -1 }, { 1, 0, 0 }, { 0, 1, 0 } };

    private final BuildingCellHash _hash = new BuildingCellHash();
    private final ArrayList<BuildingCellGrid> _levels = new ArrayList<BuildingCellGrid>();
    private final boolean _haveBasement;
    private final boolean _haveRoofLevel;
    private transient EventListenerList _listeners;
    private transient int _changingDepth;
    private transient boolean _changedWhileChanging;

    /**
     * @param floorLevelCount levels below the roof, basement included (at least the ground floor)
     */
    public BuildingModel3D(final int floorLevelCount, final boolean haveBasement, final boolean haveRoofLevel) {
        _haveBasement = haveBasement;
        _haveRoofLevel = haveRoofLevel;
        final int floors = Math.max(floorLevelCount, haveBasement ? 2 : 1);
        for (int i = 0; i < floors + (haveRoofLevel ? 1 : 0); ++i) {
            _levels.add(newEmptyGrid());
        }
    }

    private BuildingCellGrid newEmptyGrid() {
        return new BuildingCellGrid(GRID_ROW_COUNT, GRID_COLUMN_COUNT, EMPTY_CELL, _hash);
    }

    private synchronized EventListenerList listeners() {
        if (_listeners == null) {
            _listeners = new EventListenerList();
        }
        return _listeners;
    }

    public void addBuildingModel3DChangeListener(final ChangeListener listener) {
        listeners().add(ChangeListener.class, listener);
    }

    public void removeBuildingModel3DChangeListener(final ChangeListener listener) {
        listeners().remove(ChangeListener.class, listener);
    }

    private void fireChanged() {
        synchronized (this) {
            if (_changingDepth > 0) {
                _changedWhileChanging = true;
                return;
            }
        }
        final Runnable notify = new Runnable() {
            public void run() {
                final ChangeEvent event = new ChangeEvent(BuildingModel3D.this);
                for (final ChangeListener listener : listeners().getListeners(ChangeListener.class)) {
                    listener.stateChanged(event);
                }
            }
        };
        if (EventQueue.isDispatchThread()) {
            notify.run();
        } else {
            EventQueue.invokeLater(notify);
        }
    }

    /** Starts a group of changes that listeners hear of once, at the matching popChanging. */
    public synchronized void pushChanging() {
        ++_changingDepth;
    }

    public void popChanging() {
        final boolean fire;
        synchronized (this) {
            --_changingDepth;
            fire = _changingDepth == 0 && _changedWhileChanging;
            if (fire) {
                _changedWhileChanging = false;
            }
        }
        if (fire) {
            fireChanged();
        }
    }

    public final boolean isHaveBasement() {
        return _haveBasement;
    }

    public final boolean isHaveRoofLevel() {
        return _haveRoofLevel;
    }

    public final int groundFloorLevelIndex() {
        return _haveBasement ? 1 : 0;
    }

    public synchronized int getBuildingLevelsCount() {
        return _levels.size();
    }

    /**
     * Whether a point of the 3D view's model coordinates (feet: x = column * cell width, y up from
     * the ground floor's floor, z = -row * cell depth) is inside a room or garage.
     */
    public boolean isEnclosedAt(final float x, final float y, final float z, final float levelHeight) {
        final int level = (int) Math.floor(y / levelHeight) + groundFloorLevelIndex();
        final int column = (int) Math.floor(x / getBuildingGridCellWidth());
        final int row = (int) Math.floor(-z / getBuildingGridCellHeight());
        return level >= 0 && level < floorLevelCount() && row >= 0 && row < getBuildingGridRowCount()
                && column >= 0 && column < getBuildingGridColumnCount() && getBuildingCellAt(level, row, column).isEnclosed();
    }

    /** Levels below the roof, basement included. */
    public synchronized int floorLevelCount() {
        return _levels.size() - (_haveRoofLevel ? 1 : 0);
    }

    public final int topFloorLevelIndex() {
        return floorLevelCount() - 1;
    }

    /** Index of the roof level, or -1 for a flat roof. */
    public final int roofLevelIndex() {
        return _haveRoofLevel ? getBuildingLevelsCount() - 1 : -1;
    }

    public int getBuildingGridRowCount() {
        return GRID_ROW_COUNT;
    }

    public int getBuildingGridColumnCount() {
        return GRID_COLUMN_COUNT;
    }

    public float getBuildingGridCellWidth() {
        return GRID_CELL_WIDTH;
    }

    public float getBuildingGridCellHeight() {
        return GRID_CELL_HEIGHT;
    }

    /** Width of the site (the whole grid) in feet. */
    public float modelWidth() {
        return GRID_COLUMN_COUNT * GRID_CELL_WIDTH;
    }

    /** Depth of the site (the whole grid) in feet. */
    public float modelDepth() {
        return GRID_ROW_COUNT * GRID_CELL_HEIGHT;
    }

    /** The cell at (level, row, column); above the top level every cell is empty. */
    public synchronized BuildingCell getBuildingCellAt(final int level, final int row, final int column) {
        return level < _levels.size() ? _levels.get(level).getBuildingCellAt(row, column) : EMPTY_CELL;
    }

    final BuildingCellHash getBuildingCellHash() {
        return _hash;
    }

    /** An editable copy of one level, with its own hash; the model is unchanged until commit. */
    public synchronized BuildingCellGrid beginBuildingCellGridChanges(final int level) {
        return new BuildingCellGrid(_levels.get(level), new BuildingCellHash());
    }

    /** Replaces the level with the edited grid, interning its cells in the model's hash. */
    public void commitBuildingCellGridChanges(final int level, final BuildingCellGrid grid) {
        synchronized (this) {
            final BuildingCellGrid old = _levels.get(level);
            final BuildingCellGrid committed = new BuildingCellGrid(grid, _hash);
            old.release();
            _levels.set(level, committed);
        }
        fireChanged();
    }

    /** Inserts an empty level under the roof. */
    public void addEmptyTopBuildingLevel() {
        synchronized (this) {
            _levels.add(floorLevelCount(), newEmptyGrid());
        }
        fireChanged();
    }

    /** Removes the level under the roof when it is empty and not the ground floor. */
    public void removeEmptyTopBuildingLevel() {
        synchronized (this) {
            final int top = topFloorLevelIndex();
            if (top <= groundFloorLevelIndex() || !_levels.get(top).isEmpty()) {
                return;
            }
            _levels.remove(top).release();
        }
        fireChanged();
    }

    public synchronized boolean isTopBuildingLevelEmpty() {
        return _levels.get(topFloorLevelIndex()).isEmpty();
    }

    public synchronized boolean isLevelEmpty(final int level) {
        return _levels.get(level).isEmpty();
    }

    /** A sloped roof is invalid where a roof cell has no room or garage under it. */
    public synchronized boolean isInvalidRoof() {
        if (!_haveRoofLevel) {
            return false;
        }
        final BuildingCellGrid roof = _levels.get(roofLevelIndex());
        final BuildingCellGrid top = _levels.get(topFloorLevelIndex());
        for (int row = 0; row < GRID_ROW_COUNT; ++row) {
            for (int column = 0; column < GRID_COLUMN_COUNT; ++column) {
                if (((SimpleBuildingCell) roof.getBuildingCellAt(row, column)).isRoof() && !top.getBuildingCellAt(row, column).isEnclosed()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void displayInvalidRoofMessage(final Solar5App app) {
        app.showWarningMessageDialog(Properties.getScreenDialogText("FloorPlanner", "InvalidRoof"), Properties.getScreenDialogTitle("FloorPlanner", "InvalidRoof"));
    }

    /** Bounds (x = column, y = row) of the habitable cells of all levels; empty at 0,0 when none. */
    public synchronized Rectangle findModelCellBoundsForHabitable() {
        Rectangle bounds = null;
        for (final BuildingCellGrid grid : _levels) {
            for (int row = 0; row < GRID_ROW_COUNT; ++row) {
                for (int column = 0; column < GRID_COLUMN_COUNT; ++column) {
                    if (grid.getBuildingCellAt(row, column).isHabitable()) {
                        final Rectangle cell = new Rectangle(column, row, 1, 1);
                        bounds = (bounds == null) ? cell : bounds.union(cell);
                    }
                }
            }
        }
        return bounds == null ? new Rectangle() : bounds;
    }

    public synchronized int cellCount(final int level, final BuildingCellFilter filter) {
        return _levels.get(level).count(filter);
    }

    /** Cells of all levels that pass the filter. */
    public synchronized int cellCount(final BuildingCellFilter filter) {
        int count = 0;
        for (final BuildingCellGrid grid : _levels) {
            count += grid.count(filter);
        }
        return count;
    }

    /** Number of floor levels (basement included) that have a room. */
    public synchronized int occupiedFloorCount() {
        int count = 0;
        for (int level = 0; level < floorLevelCount(); ++level) {
            if (_levels.get(level).count(HABITABLE_CELL_FILTER) > 0) {
                ++count;
            }
        }
        return count;
    }

    /** Cells covered by a room or garage on some level. */
    public synchronized int footprintCellCount() {
        int count = 0;
        for (int row = 0; row < GRID_ROW_COUNT; ++row) {
            for (int column = 0; column < GRID_COLUMN_COUNT; ++column) {
                for (int level = groundFloorLevelIndex(); level < floorLevelCount(); ++level) {
                    if (_levels.get(level).getBuildingCellAt(row, column).isEnclosed()) {
                        ++count;
                        break;
                    }
                }
            }
        }
        return count;
    }

    private boolean isHabitableAt(final int level, final int row, final int column) {
        final BuildingCellGrid grid = _levels.get(level);
        return grid.contains(row, column) && grid.getBuildingCellAt(row, column).isHabitable();
    }

    /**
     * Outside wall edges of the rooms of one level that face a side (RelativeOrientation index
     * 0..3: front, left, rear, right): edges whose neighbour cell is not a room.
     */
    public synchronized int exposedEdgeCount(final int level, final int side) {
        int count = 0;
        for (int row = 0; row < GRID_ROW_COUNT; ++row) {
            for (int column = 0; column < GRID_COLUMN_COUNT; ++column) {
                if (isHabitableAt(level, row, column) && !isHabitableAt(level, row + SIDE_ROW_STEP[side], column + SIDE_COLUMN_STEP[side])) {
                    ++count;
                }
            }
        }
        return count;
    }

    /** Room cells with no room above them on the next floor level: the ceilings under the roof. */
    public synchronized int exposedCeilingCount() {
        int count = 0;
        final int floors = floorLevelCount();
        for (int level = 0; level < floors; ++level) {
            for (int row = 0; row < GRID_ROW_COUNT; ++row) {
                for (int column = 0; column < GRID_COLUMN_COUNT; ++column) {
                    if (isHabitableAt(level, row, column) && (level + 1 >= floors || !isHabitableAt(level + 1, row, column))) {
                        ++count;
                    }
                }
            }
        }
        return count;
    }

    /** The cell kinds of a level, row by row, as numbers (for storing with the project). */
    public synchronized float[] levelCodes(final int level) {
        final BuildingCellGrid grid = _levels.get(level);
        final float[] codes = new float[GRID_ROW_COUNT * GRID_COLUMN_COUNT];
        for (int row = 0; row < GRID_ROW_COUNT; ++row) {
            for (int column = 0; column < GRID_COLUMN_COUNT; ++column) {
                codes[row * GRID_COLUMN_COUNT + column] = ((SimpleBuildingCell) grid.getBuildingCellAt(row, column)).kind().ordinal();
            }
        }
        return codes;
    }

    /** Sets a level from levelCodes output, without telling listeners. */
    public synchronized void setLevelCodes(final int level, final float[] codes) {
        final BuildingCellGrid grid = _levels.get(level);
        final SimpleBuildingCell.Kind[] kinds = SimpleBuildingCell.Kind.values();
        for (int i = 0; i < codes.length && i < GRID_ROW_COUNT * GRID_COLUMN_COUNT; ++i) {
            final int code = (int) codes[i];
            final SimpleBuildingCell.Kind kind = (code > 0 && code < kinds.length) ? kinds[code] : SimpleBuildingCell.Kind.EMPTY;
            grid.setBuildingCellAt(i / GRID_COLUMN_COUNT, i % GRID_COLUMN_COUNT, new SimpleBuildingCell(kind));
        }
    }

    @Override
    public String toString() {
        return super.toString() + "[levels=" + _levels.size() + ",haveBasement=" + _haveBasement + ",haveRoofLevel=" + _haveRoofLevel + ",cells=" + _hash.getHashMapSize() + "]";
    }
}
