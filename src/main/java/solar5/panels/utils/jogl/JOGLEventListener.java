package solar5.panels.utils.jogl;

import heed.prefs.ColorPreferences;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.awt.GLJPanel;

import solar5.Logger;
import solar5.Solar5App;
import solar5.model.BuildingModel3D;
import solar5.model.Draggable;
import solar5.model.WindowsModel3D;
import solar5.model.buildingModel3D.SimpleBuildingCell;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.utils.S5Point3D;

/**
 * Draws the scheme's building model and its placed windows, doors and skylights into a
 * ScalableGLJPanel with GL2, and turns the view when the user drags in it.
 * <p>
 * Model coordinates are feet: x = column * cell width (to the right), y = up from the ground
 * floor, z = -row * cell depth (row 0, the front, at z = 0; the rear at negative z). The camera
 * looks at the house from its front, turned by the ViewRotation, the building itself turned by
 * the BuildingRotation. Faces are shaded by their direction with fixed factors, without GL lights.
 */
public class JOGLEventListener implements GLEventListener {
    /** Floor-to-floor height used when the scheme has none. */
    protected static final float DEFAULT_LEVEL_HEIGHT = 9.0f;
    /** Roof rise per foot of run used when the scheme's slope is not a rise per foot. */
    protected static final float DEFAULT_ROOF_SLOPE = 0.5f;
    /** Windows are drawn this far (feet) outside their face. */
    protected static final float FENESTRATION_OFFSET = 0.05f;
    /** Degrees of turn per pixel dragged. */
    private static final float DRAG_DEGREES_PER_PIXEL = 0.5f;
    private static final float MIN_VIEW_RADIUS = 20.0f;
    /** Shade factors of the faces: top, front (+z), left (-x), rear (-z), right (+x). */
    private static final float SHADE_TOP = 1.0f;
    private static final float SHADE_FRONT = 0.85f;
    private static final float SHADE_LEFT = 0.72f;
    private static final float SHADE_REAR = 0.6f;
    private static final float SHADE_RIGHT = 0.78f;

    /** Row and column steps toward each side (RelativeOrientation index 0..3). */
    private static final int[] SIDE_ROW_STEP = { -1, 0, 1, 0 };
    private static final int[] SIDE_COLUMN_STEP = { 0, -1, 0, 1 };

    protected final Solar5App _solar5App;
    protected final Solar5DataIntegrity _sdi;
    protected final ScalableGLJPanel _canvas;
    protected final Projection _projection;
    protected final ViewRotation _viewRotation;
    protected final ViewOffset _viewOffset;
    protected final BuildingRotation _buildingRotation;
    protected final boolean _compassRose;
    protected final WindowsModel3D _windowsModel3D;
    protected final boolean _wantTexture;
    protected final BuildingModel3D _buildingModel3D;

    private final ChangeListener _modelChangeListener;
    private final PropertyChangeListener _repaintListener;
    private final MouseInputAdapter _mouseAdapter;
    private Point _dragPoint;
    private int _viewportWidth = 1;
    private int _viewportHeight = 1;

    public JOGLEventListener(final Solar5App app, final Solar5DataIntegrity sdi, final ScalableGLJPanel canvas, final Projection projection, final ViewRotation viewRotation, final ViewOffset viewOffset, final BuildingRotation buildingRotation, final boolean compassRose, final WindowsModel3D windows, final boolean wantTexture) {
        _solar5App = app;
        _sdi = sdi;
        _canvas = canvas;
        _projection = projection;
        _viewRotation = viewRotation;
        _viewOffset = viewOffset;
        _buildingRotation = buildingRotation;
        _compassRose = compassRose;
        _windowsModel3D = windows;
        _wantTexture = wantTexture;
        _buildingModel3D = sdi.getBuildingModel3DRef();
        _modelChangeListener = new ChangeListener() {
            public void stateChanged(final ChangeEvent event) {
                _canvas.repaint();
            }
        };
        _repaintListener = new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent event) {
                _canvas.repaint();
            }
        };
        _mouseAdapter = new MouseInputAdapter() {
            @Override
            public void mousePressed(final MouseEvent event) {
                _dragPoint = event.getPoint();
            }

            @Override
            public void mouseDragged(final MouseEvent event) {
                if (_dragPoint != null) {
                    final Point point = event.getPoint();
                    _viewRotation.rotateBy((point.x - _dragPoint.x) * DRAG_DEGREES_PER_PIXEL, (point.y - _dragPoint.y) * DRAG_DEGREES_PER_PIXEL);
                    _dragPoint = point;
                }
            }

            @Override
            public void mouseReleased(final MouseEvent event) {
                _dragPoint = null;
            }
        };
    }

    /** Attaches the listener to its canvas, the mouse and the models. */
    public void addListeners() {
        _canvas.addGLEventListener(this);
        _canvas.addMouseListener(_mouseAdapter);
        _canvas.addMouseMotionListener(_mouseAdapter);
        _buildingModel3D.addBuildingModel3DChangeListener(_modelChangeListener);
        _viewRotation.addRotationPropertyChangeListener(_repaintListener);
        if (_windowsModel3D != null) {
            _windowsModel3D.addDraggableListSizeChangeListener(_repaintListener);
        }
    }

    public void removeListeners() {
        _canvas.removeGLEventListener(this);
        _canvas.removeMouseListener(_mouseAdapter);
        _canvas.removeMouseMotionListener(_mouseAdapter);
        _buildingModel3D.removeBuildingModel3DChangeListener(_modelChangeListener);
        _viewRotation.removeRotationPropertyChangeListener(_repaintListener);
        if (_windowsModel3D != null) {
            _windowsModel3D.removeDraggableListSizeChangeListener(_repaintListener);
        }
    }

    /** Ends a drag in progress; the listener holds no GL resources of its own. */
    public void destruct() {
        _dragPoint = null;
    }

    /** Colours are read from ColorPreferences at every frame, so a change only needs a redraw. */
    public void colorsChanged(final String key) {
        Logger.finer("colorsChanged: {0}", key);
        _canvas.repaint();
    }

    protected GLJPanel panel() {
        return _canvas;
    }

    // ---------------------------------------------------------------- geometry

    protected final float levelHeight() {
        final float height = (float) _sdi.getFltofl();
        return height > 0 ? height : DEFAULT_LEVEL_HEIGHT;
    }

    protected final float roofSlope() {
        final float slope = (float) _sdi.getRSlope();
        return (slope > 0 && slope <= 2) ? slope : DEFAULT_ROOF_SLOPE;
    }

    /** Height of the floor of a level above the ground floor's floor. */
    protected final float levelBase(final int level) {
        return (level - _buildingModel3D.groundFloorLevelIndex()) * levelHeight();
    }

    protected final float xOfColumn(final int column) {
        return column * _buildingModel3D.getBuildingGridCellWidth();
    }

    protected final float zOfRow(final int row) {
        return -row * _buildingModel3D.getBuildingGridCellHeight();
    }

    private SimpleBuildingCell cellAt(final int level, final int row, final int column) {
        if (level < 0 || level >= _buildingModel3D.getBuildingLevelsCount() || row < 0 || row >= _buildingModel3D.getBuildingGridRowCount() || column < 0 || column >= _buildingModel3D.getBuildingGridColumnCount()) {
            return null;
        }
        return (SimpleBuildingCell) _buildingModel3D.getBuildingCellAt(level, row, column);
    }

    private boolean isEnclosedAt(final int level, final int row, final int column) {
        final SimpleBuildingCell cell = cellAt(level, row, column);
        return cell != null && cell.isEnclosed() && level < _buildingModel3D.floorLevelCount();
    }

    private boolean isRoofAt(final int row, final int column) {
        final SimpleBuildingCell cell = cellAt(_buildingModel3D.roofLevelIndex(), row, column);
        return cell != null && cell.isRoof();
    }

    /** Cell bounds (x = column, y = row) of everything drawn, or null when the model is empty. */
    private Rectangle drawnCellBounds() {
        Rectangle bounds = null;
        for (int level = 0; level < _buildingModel3D.getBuildingLevelsCount(); ++level) {
            for (int row = 0; row < _buildingModel3D.getBuildingGridRowCount(); ++row) {
                for (int column = 0; column < _buildingModel3D.getBuildingGridColumnCount(); ++column) {
                    if (!cellAt(level, row, column).isDefaultBuildingCell()) {
                        final Rectangle cell = new Rectangle(column, row, 1, 1);
                        bounds = bounds == null ? cell : bounds.union(cell);
                    }
                }
            }
        }
        return bounds;
    }

    /** Centre (x, y, z) the camera looks at and the radius it must see. */
    protected final float[] viewTarget() {
        Rectangle bounds = drawnCellBounds();
        if (bounds == null) {
            bounds = new Rectangle(0, 0, _buildingModel3D.getBuildingGridColumnCount(), _buildingModel3D.getBuildingGridRowCount());
        }
        final float x0 = xOfColumn(bounds.x);
        final float x1 = xOfColumn(bounds.x + bounds.width);
        final float z0 = zOfRow(bounds.y);
        final float z1 = zOfRow(bounds.y + bounds.height);
        final float top = levelBase(_buildingModel3D.getBuildingLevelsCount());
        final float radius = Math.max(MIN_VIEW_RADIUS, 0.5f * (float) Math.sqrt((x1 - x0) * (x1 - x0) + (z1 - z0) * (z1 - z0) + top * top));
        return new float[] { 0.5f * (x0 + x1), 0.4f * top, 0.5f * (z0 + z1), radius };
    }

    // ---------------------------------------------------------------- GLEventListener

    @Override
    public void init(final GLAutoDrawable drawable) {
        final GL2 gl = drawable.getGL().getGL2();
        gl.glEnable(GL.GL_DEPTH_TEST);
        gl.glDepthFunc(GL.GL_LEQUAL);
        gl.glEnable(GL2.GL_POLYGON_OFFSET_FILL);
    }

    @Override
    public void dispose(final GLAutoDrawable drawable) {
    }

    @Override
    public void reshape(final GLAutoDrawable drawable, final int x, final int y, final int width, final int height) {
        _viewportWidth = Math.max(1, width);
        _viewportHeight = Math.max(1, height);
    }

    @Override
    public void display(final GLAutoDrawable drawable) {
        final GL2 gl = drawable.getGL().getGL2();
        final Color background = ColorPreferences.getColor(ColorPreferences.BACKGROUND);
        gl.glViewport(0, 0, _viewportWidth, _viewportHeight);
        gl.glClearColor(background.getRed() / 255f, background.getGreen() / 255f, background.getBlue() / 255f, 1f);
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
        gl.glEnable(GL.GL_DEPTH_TEST);
        setUpProjection(gl);
        setUpModelView(gl);
        drawGround(gl);
        drawBuilding(gl);
        drawFenestration(gl);
    }

    // ---------------------------------------------------------------- transforms

    protected void setUpProjection(final GL2 gl) {
        final float radius = viewTarget()[3];
        final float distance = cameraDistance(radius);
        final double near = Math.max(0.5, distance - 4 * radius);
        final double far = distance + 4 * radius;
        final double top = near * Math.tan(Math.toRadians(_projection.getFieldOfView() / 2.0));
        final double right = top * _viewportWidth / _viewportHeight;
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glFrustum(-right, right, -top, top, near, far);
    }

    protected final float cameraDistance(final float radius) {
        final double halfAngle = Math.toRadians(_projection.getFieldOfView() / 2.0);
        return (float) (radius / Math.sin(halfAngle)) * _viewOffset.getZoom();
    }

    protected void setUpModelView(final GL2 gl) {
        final float[] target = viewTarget();
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glTranslatef(-_viewOffset.getX(), -_viewOffset.getY(), -cameraDistance(target[3]));
        gl.glRotatef(_viewRotation.getElevation(), 1f, 0f, 0f);
        gl.glRotatef(-_viewRotation.getAzimuth(), 0f, 1f, 0f);
        gl.glRotatef(_buildingRotation.getDegrees(), 0f, 1f, 0f);
        gl.glTranslatef(-target[0], -target[1], -target[2]);
    }

    // ---------------------------------------------------------------- drawing

    private static void color(final GL2 gl, final Color color, final float shade) {
        gl.glColor3f(color.getRed() / 255f * shade, color.getGreen() / 255f * shade, color.getBlue() / 255f * shade);
    }

    /** The site as a ground plane a little below the ground floor, with a margin around it. */
    protected void drawGround(final GL2 gl) {
        final float margin = 20f;
        final float x0 = -margin;
        final float x1 = _buildingModel3D.modelWidth() + margin;
        final float z0 = margin;
        final float z1 = -_buildingModel3D.modelDepth() - margin;
        final float y = -0.02f;
        color(gl, ColorPreferences.getColor(ColorPreferences.GROUND), 1f);
        gl.glBegin(GL2.GL_QUADS);
        gl.glVertex3f(x0, y, z0);
        gl.glVertex3f(x1, y, z0);
        gl.glVertex3f(x1, y, z1);
        gl.glVertex3f(x0, y, z1);
        gl.glEnd();
    }

    /** The rooms and garages of every floor as blocks (outside faces only) and the sloped roof. */
    protected void drawBuilding(final GL2 gl) {
        final int rows = _buildingModel3D.getBuildingGridRowCount();
        final int columns = _buildingModel3D.getBuildingGridColumnCount();
        final int floors = _buildingModel3D.floorLevelCount();
        final Color wall = ColorPreferences.getColor(ColorPreferences.WALL);
        final Color garageWall = ColorPreferences.getColor(ColorPreferences.GARAGE_WALL);
        final Color roof = ColorPreferences.getColor(ColorPreferences.ROOF);
        gl.glBegin(GL2.GL_QUADS);
        for (int level = 0; level < floors; ++level) {
            final float y0 = levelBase(level);
            final float y1 = y0 + levelHeight();
            for (int row = 0; row < rows; ++row) {
                for (int column = 0; column < columns; ++column) {
                    final SimpleBuildingCell cell = cellAt(level, row, column);
                    if (!cell.isEnclosed()) {
                        continue;
                    }
                    final Color sideColor = cell.isHabitable() ? wall : garageWall;
                    final float x0 = xOfColumn(column);
                    final float x1 = xOfColumn(column + 1);
                    final float zFront = zOfRow(row);
                    final float zRear = zOfRow(row + 1);
                    for (int side = 0; side < 4; ++side) {
                        if (isEnclosedAt(level, row + SIDE_ROW_STEP[side], column + SIDE_COLUMN_STEP[side])) {
                            continue;
                        }
                        switch (side) {
                        case 0:
                            color(gl, sideColor, SHADE_FRONT);
                            quad(gl, x0, y0, zFront, x1, y0, zFront, x1, y1, zFront, x0, y1, zFront);
                            break;
                        case 1:
                            color(gl, sideColor, SHADE_LEFT);
                            quad(gl, x0, y0, zRear, x0, y0, zFront, x0, y1, zFront, x0, y1, zRear);
                            break;
                        case 2:
                            color(gl, sideColor, SHADE_REAR);
                            quad(gl, x1, y0, zRear, x0, y0, zRear, x0, y1, zRear, x1, y1, zRear);
                            break;
                        default:
                            color(gl, sideColor, SHADE_RIGHT);
                            quad(gl, x1, y0, zFront, x1, y0, zRear, x1, y1, zRear, x1, y1, zFront);
                            break;
                        }
                    }
                    if (!isEnclosedAt(level + 1, row, column) && !(level + 1 == _buildingModel3D.roofLevelIndex() && isRoofAt(row, column))) {
                        color(gl, roof, SHADE_TOP);
                        quad(gl, x0, y1, zFront, x1, y1, zFront, x1, y1, zRear, x0, y1, zRear);
                    }
                }
            }
        }
        gl.glEnd();
        if (_buildingModel3D.isHaveRoofLevel()) {
            drawSlopedRoof(gl, roof, wall);
        }
    }

    /**
     * The roof cells make a gable roof: its ridge runs along the longer side of their bounds, and
     * each cell's corners rise with their distance from the eaves. Where a roof cell has no roof
     * neighbour, a wall closes the space under it (the gable ends).
     */
    protected void drawSlopedRoof(final GL2 gl, final Color roof, final Color wall) {
        final int roofLevel = _buildingModel3D.roofLevelIndex();
        Rectangle bounds = null;
        for (int row = 0; row < _buildingModel3D.getBuildingGridRowCount(); ++row) {
            for (int column = 0; column < _buildingModel3D.getBuildingGridColumnCount(); ++column) {
                if (isRoofAt(row, column)) {
                    final Rectangle cell = new Rectangle(column, row, 1, 1);
                    bounds = bounds == null ? cell : bounds.union(cell);
                }
            }
        }
        if (bounds == null) {
            return;
        }
        final float base = levelBase(roofLevel);
        final boolean ridgeAlongX = bounds.width >= bounds.height;
        gl.glBegin(GL2.GL_QUADS);
        for (int row = bounds.y; row < bounds.y + bounds.height; ++row) {
            for (int column = bounds.x; column < bounds.x + bounds.width; ++column) {
                if (!isRoofAt(row, column)) {
                    continue;
                }
                final float x0 = xOfColumn(column);
                final float x1 = xOfColumn(column + 1);
                final float zFront = zOfRow(row);
                final float zRear = zOfRow(row + 1);
                final float h00 = roofHeight(bounds, ridgeAlongX, column, row, base);
                final float h10 = roofHeight(bounds, ridgeAlongX, column + 1, row, base);
                final float h11 = roofHeight(bounds, ridgeAlongX, column + 1, row + 1, base);
                final float h01 = roofHeight(bounds, ridgeAlongX, column, row + 1, base);
                color(gl, roof, ridgeAlongX ? (row - bounds.y < bounds.height / 2f ? SHADE_FRONT : SHADE_REAR) : (column - bounds.x < bounds.width / 2f ? SHADE_LEFT : SHADE_RIGHT));
                quad(gl, x0, h00, zFront, x1, h10, zFront, x1, h11, zRear, x0, h01, zRear);
                if (!isRoofAt(row - 1, column)) {
                    color(gl, wall, SHADE_FRONT);
                    quad(gl, x0, base, zFront, x1, base, zFront, x1, h10, zFront, x0, h00, zFront);
                }
                if (!isRoofAt(row, column - 1)) {
                    color(gl, wall, SHADE_LEFT);
                    quad(gl, x0, base, zRear, x0, base, zFront, x0, h00, zFront, x0, h01, zRear);
                }
                if (!isRoofAt(row + 1, column)) {
                    color(gl, wall, SHADE_REAR);
                    quad(gl, x1, base, zRear, x0, base, zRear, x0, h01, zRear, x1, h11, zRear);
                }
                if (!isRoofAt(row, column + 1)) {
                    color(gl, wall, SHADE_RIGHT);
                    quad(gl, x1, base, zFront, x1, base, zRear, x1, h11, zRear, x1, h10, zFront);
                }
            }
        }
        gl.glEnd();
    }

    /** Height of the roof surface at a grid corner (column, row). */
    private float roofHeight(final Rectangle bounds, final boolean ridgeAlongX, final int column, final int row, final float base) {
        final float run;
        if (ridgeAlongX) {
            final float half = bounds.height * _buildingModel3D.getBuildingGridCellHeight() / 2f;
            run = half - Math.abs((row - bounds.y) * _buildingModel3D.getBuildingGridCellHeight() - half);
        } else {
            final float half = bounds.width * _buildingModel3D.getBuildingGridCellWidth() / 2f;
            run = half - Math.abs((column - bounds.x) * _buildingModel3D.getBuildingGridCellWidth() - half);
        }
        return base + roofSlope() * run;
    }

    /** The placed windows, doors and skylights as flat rectangles just outside their faces. */
    protected void drawFenestration(final GL2 gl) {
        if (_windowsModel3D == null) {
            return;
        }
        gl.glPolygonOffset(-1f, -1f);
        gl.glBegin(GL2.GL_QUADS);
        for (final Draggable draggable : _windowsModel3D.copyOfDraggableList()) {
            final S5Point3D c = draggable.center();
            final float w = draggable.kind().width() / 2f;
            final float h = draggable.kind().height() / 2f;
            final float e = FENESTRATION_OFFSET;
            final Color kindColor = draggable.kind().color();
            switch (draggable.kind().relativeOrientation()) {
            case FRONT:
                color(gl, kindColor, SHADE_FRONT);
                quad(gl, c.x - w, c.y - h, c.z + e, c.x + w, c.y - h, c.z + e, c.x + w, c.y + h, c.z + e, c.x - w, c.y + h, c.z + e);
                break;
            case LEFT:
                color(gl, kindColor, SHADE_LEFT);
                quad(gl, c.x - e, c.y - h, c.z - w, c.x - e, c.y - h, c.z + w, c.x - e, c.y + h, c.z + w, c.x - e, c.y + h, c.z - w);
                break;
            case REAR:
                color(gl, kindColor, SHADE_REAR);
                quad(gl, c.x + w, c.y - h, c.z - e, c.x - w, c.y - h, c.z - e, c.x - w, c.y + h, c.z - e, c.x + w, c.y + h, c.z - e);
                break;
            case RIGHT:
                color(gl, kindColor, SHADE_RIGHT);
                quad(gl, c.x + e, c.y - h, c.z + w, c.x + e, c.y - h, c.z - w, c.x + e, c.y + h, c.z - w, c.x + e, c.y + h, c.z + w);
                break;
            default:
                color(gl, kindColor, SHADE_TOP);
                quad(gl, c.x - w, c.y + e, c.z + h, c.x + w, c.y + e, c.z + h, c.x + w, c.y + e, c.z - h, c.x - w, c.y + e, c.z - h);
                break;
            }
        }
        gl.glEnd();
        gl.glPolygonOffset(0f, 0f);
    }

    private static void quad(final GL2 gl, final float ax, final float ay, final float az, final float bx, final float by, final float bz, final float cx, final float cy, final float cz, final float dx, final float dy, final float dz) {
        gl.glVertex3f(ax, ay, az);
        gl.glVertex3f(bx, by, bz);
        gl.glVertex3f(cx, cy, cz);
        gl.glVertex3f(dx, dy, dz);
    }
}
