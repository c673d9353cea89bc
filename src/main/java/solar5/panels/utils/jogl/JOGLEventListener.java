package solar5.panels.utils.jogl;

import heed.prefs.ColorPreferences;
import heed.utils.RelativeOrientation;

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
import solar5.model.DraggableKind;
import solar5.model.WindowKind;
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
    /** Roof rise per foot of run used when the scheme's slope (degrees) is not usable. */
    protected static final float DEFAULT_ROOF_SLOPE = 0.5f;
    private static final float MAX_ROOF_SLOPE_DEGREES = 75f;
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

    protected final Solar5DataIntegrity _sdi;
    protected final ScalableGLJPanel _canvas;
    protected final Projection _projection;
    protected final ViewRotation _viewRotation;
    protected final ViewOffset _viewOffset;
    protected final BuildingRotation _buildingRotation;
    protected final WindowsModel3D _windowsModel3D;
    protected final BuildingModel3D _buildingModel3D;

    private final ChangeListener _modelChangeListener;
    private final PropertyChangeListener _repaintListener;
    private final MouseInputAdapter _mouseAdapter;
    private Point _dragPoint;
    private int _viewportWidth = 1;
    private int _viewportHeight = 1;

    /** The view draws without a compass rose or textures, and needs nothing of the app itself. */
    public JOGLEventListener(final Solar5App app, final Solar5DataIntegrity sdi, final ScalableGLJPanel canvas, final Projection projection, final ViewRotation viewRotation, final ViewOffset viewOffset, final BuildingRotation buildingRotation, final boolean compassRose, final WindowsModel3D windows, final boolean wantTexture) {
        _sdi = sdi;
        _canvas = canvas;
        _projection = projection;
        _viewRotation = viewRotation;
        _viewOffset = viewOffset;
        _buildingRotation = buildingRotation;
        _windowsModel3D = windows;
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
        return _sdi.floorToFloor();
    }

    /** Rise per foot of run of the sloped roof; the scheme keeps the slope in degrees. */
    protected final float roofSlope() {
        final float degrees = _sdi.getRSlope();
        return (degrees > 0 && degrees <= MAX_ROOF_SLOPE_DEGREES) ? (float) Math.tan(Math.toRadians(degrees)) : DEFAULT_ROOF_SLOPE;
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
        final float[] target = viewTarget();
        setUpProjection(gl, target);
        if (_sunSet && _sunsEyeView) { // Shadows and sunlight
            setUpSunsEyeView(gl, target);
        } else {
            setUpModelView(gl, target);
        }
        drawGround(gl);
        drawSunShadow(gl); // Shadows and sunlight
        drawBuilding(gl);
        drawFenestration(gl);
    }

    // ---------------------------------------------------------------- transforms

    protected void setUpProjection(final GL2 gl, final float[] target) {
        final float radius = target[3];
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

    protected void setUpModelView(final GL2 gl, final float[] target) {
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glTranslatef(-_viewOffset.getX(), -_viewOffset.getY(), -cameraDistance(target[3]));
        gl.glRotatef(_viewRotation.getElevation(), 1f, 0f, 0f);
        gl.glRotatef(-_viewRotation.getAzimuth(), 0f, 1f, 0f);
        gl.glRotatef(_buildingRotation.getDegrees(), 0f, 1f, 0f);
        gl.glTranslatef(-target[0], -target[1], -target[2]);
    }

    // ---------------------------------------------------------------- drawing

    private void color(final GL2 gl, final Color color, final float shade) {
        if (sunColor(gl, color, shade)) { return; } // Shadows and sunlight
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
                        if (!isExposedWall(level, row, column, side)) {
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
                    if (isExposedTop(level, row, column)) {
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
        final Rectangle bounds = roofCellBounds();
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

    private void quad(final GL2 gl, final float ax, final float ay, final float az, final float bx, final float by, final float bz, final float cx, final float cy, final float cz, final float dx, final float dy, final float dz) {
        if (sunQuad(gl, ax, ay, az, bx, by, bz, cx, cy, cz, dx, dy, dz)) { return; } // Shadows and sunlight
        gl.glVertex3f(ax, ay, az);
        gl.glVertex3f(bx, by, bz);
        gl.glVertex3f(cx, cy, cz);
        gl.glVertex3f(dx, dy, dz);
    }

    // ================================================================================================
    //  Window layout: turning the view to a side, picking a face under a pixel, and
    //  placing a dropped window (door, skylight) on it.
    // ================================================================================================

    /** View elevation (degrees above the horizon) that shows a wall, and the one that shows the roof. */
    private static final float WALL_VIEW_ELEVATION = 15.0f;
    private static final float ROOF_VIEW_ELEVATION = 60.0f;
    /** Feet within which two points count as on one plane. */
    private static final float PLANE_TOLERANCE = 0.01f;
    /** Face number of the roof and of the flat tops (the RelativeOrientation index of ROOF). */
    protected static final int ROOF_FACE = 4;
    /** select3D: no face under the pixel. */
    protected static final int NO_FACE = -1;

    /** View azimuth that looks straight at a side: front 0, right 90, rear 180, left 270 (the roof: the front's). */
    public static float viewAzimuth(final RelativeOrientation orientation) {
        switch (orientation) {
        case LEFT:
            return 270.0f;
        case REAR:
            return 180.0f;
        case RIGHT:
            return 90.0f;
        default:
            return 0.0f;
        }
    }

    /** View elevation that shows a side: low for a wall, high for the roof. */
    public static float viewElevation(final RelativeOrientation orientation) {
        return orientation == RelativeOrientation.ROOF ? ROOF_VIEW_ELEVATION : WALL_VIEW_ELEVATION;
    }

    /** Turns the view to look straight at a side of the house (the roof from above, at the current azimuth). */
    protected void setViewOrientation(final RelativeOrientation orientation) {
        final float azimuth = orientation == RelativeOrientation.ROOF ? _viewRotation.getAzimuth() : viewAzimuth(orientation);
        _viewRotation.setRotation(azimuth, viewElevation(orientation));
    }

    /**
     * The ray of a pixel (pixel units, y down from the top of the view) in model coordinates:
     * origin x, y, z and direction x, y, z. It undoes the transforms of setUpProjection and
     * setUpModelView.
     */
    private double[] pixelRay(final Point pixel) {
        final float[] target = viewTarget();
        final float distance = cameraDistance(target[3]);
        final double tanHalf = Math.tan(Math.toRadians(_projection.getFieldOfView() / 2.0));
        final double ndcX = 2.0 * (pixel.x + 0.5) / _viewportWidth - 1.0;
        final double ndcY = 1.0 - 2.0 * (pixel.y + 0.5) / _viewportHeight;
        final double[] origin = { _viewOffset.getX(), _viewOffset.getY(), distance };
        final double[] direction = { ndcX * tanHalf * _viewportWidth / _viewportHeight, ndcY * tanHalf, -1.0 };
        for (final double[] v : new double[][] { origin, direction }) {
            rotateX(v, -_viewRotation.getElevation());
            rotateY(v, _viewRotation.getAzimuth());
            rotateY(v, -_buildingRotation.getDegrees());
        }
        return new double[] { origin[0] + target[0], origin[1] + target[1], origin[2] + target[2], direction[0], direction[1], direction[2] };
    }

    /** v turned as glRotatef(degrees, 1, 0, 0) turns it. */
    private static void rotateX(final double[] v, final double degrees) {
        final double a = Math.toRadians(degrees);
        final double y = v[1] * Math.cos(a) - v[2] * Math.sin(a);
        final double z = v[1] * Math.sin(a) + v[2] * Math.cos(a);
        v[1] = y;
        v[2] = z;
    }

    /** v turned as glRotatef(degrees, 0, 1, 0) turns it. */
    private static void rotateY(final double[] v, final double degrees) {
        final double a = Math.toRadians(degrees);
        final double x = v[0] * Math.cos(a) + v[2] * Math.sin(a);
        final double z = -v[0] * Math.sin(a) + v[2] * Math.cos(a);
        v[0] = x;
        v[2] = z;
    }

    /** Nearest hit found so far by select3D. */
    private static final class Hit {
        double t = Double.MAX_VALUE;
        int face = NO_FACE;
        double x;
        double y;
        double z;

        void offer(final double[] ray, final double hitT, final int hitFace) {
            if (hitT > 0 && hitT < t) {
                t = hitT;
                face = hitFace;
                x = ray[0] + hitT * ray[3];
                y = ray[1] + hitT * ray[4];
                z = ray[2] + hitT * ray[5];
            }
        }
    }

    /** Whether the outside of a wall facing a side (RelativeOrientation index 0..3) looks toward the ray's origin. */
    private static boolean facesRay(final double[] ray, final int side) {
        switch (side) {
        case 0:
            return ray[5] < 0;
        case 1:
            return ray[3] > 0;
        case 2:
            return ray[5] > 0;
        default:
            return ray[3] < 0;
        }
    }

    /** Ray parameter where coordinate axis (0 x, 1 y, 2 z) reaches value, or -1. */
    private static double rayToPlane(final double[] ray, final int axis, final double value) {
        final double d = ray[3 + axis];
        return Math.abs(d) < 1e-12 ? -1 : (value - ray[axis]) / d;
    }

    private static boolean within(final double value, final double a, final double b) {
        return value >= Math.min(a, b) - 1e-6 && value <= Math.max(a, b) + 1e-6;
    }

    /** Ray parameter of the hit on triangle a b c (Moeller-Trumbore), or -1. */
    private static double rayToTriangle(final double[] ray, final float[] a, final float[] b, final float[] c) {
        final double e1x = b[0] - a[0], e1y = b[1] - a[1], e1z = b[2] - a[2];
        final double e2x = c[0] - a[0], e2y = c[1] - a[1], e2z = c[2] - a[2];
        final double px = ray[4] * e2z - ray[5] * e2y, py = ray[5] * e2x - ray[3] * e2z, pz = ray[3] * e2y - ray[4] * e2x;
        final double det = e1x * px + e1y * py + e1z * pz;
        if (Math.abs(det) < 1e-12) {
            return -1;
        }
        // Only the side the triangle's normal (a to b to c, counter-clockwise) points to is hit.
        final double nx = e1y * e2z - e1z * e2y, ny = e1z * e2x - e1x * e2z, nz = e1x * e2y - e1y * e2x;
        if (nx * ray[3] + ny * ray[4] + nz * ray[5] >= 0) {
            return -1;
        }
        final double tx = ray[0] - a[0], ty = ray[1] - a[1], tz = ray[2] - a[2];
        final double u = (tx * px + ty * py + tz * pz) / det;
        final double qx = ty * e1z - tz * e1y, qy = tz * e1x - tx * e1z, qz = tx * e1y - ty * e1x;
        final double v = (ray[3] * qx + ray[4] * qy + ray[5] * qz) / det;
        if (u < 0 || v < 0 || u + v > 1) {
            return -1;
        }
        return (e2x * qx + e2y * qy + e2z * qz) / det;
    }

    /** Whether the wall of a side (RelativeOrientation index 0..3) of a cell is an outside wall. */
    private boolean isExposedWall(final int level, final int row, final int column, final int side) {
        return isEnclosedAt(level, row, column) && !isEnclosedAt(level, row + BuildingModel3D.SIDE_ROW_STEP[side], column + BuildingModel3D.SIDE_COLUMN_STEP[side]);
    }

    /** Whether the top of a room or garage is open to the sky (a flat roof). */
    private boolean isExposedTop(final int level, final int row, final int column) {
        return isEnclosedAt(level, row, column) && !isEnclosedAt(level + 1, row, column) && !(level + 1 == _buildingModel3D.roofLevelIndex() && isRoofAt(row, column));
    }

    /** Cell bounds (x = column, y = row) of the sloped roof's cells, or null. */
    private Rectangle roofCellBounds() {
        if (!_buildingModel3D.isHaveRoofLevel()) {
            return null;
        }
        Rectangle bounds = null;
        for (int row = 0; row < _buildingModel3D.getBuildingGridRowCount(); ++row) {
            for (int column = 0; column < _buildingModel3D.getBuildingGridColumnCount(); ++column) {
                if (isRoofAt(row, column)) {
                    final Rectangle cell = new Rectangle(column, row, 1, 1);
                    bounds = bounds == null ? cell : bounds.union(cell);
                }
            }
        }
        return bounds;
    }

    /**
     * Finds the face of the house under a pixel (pixel units of the view): its number, the
     * RelativeOrientation index of the side it faces (4 for the roof and flat tops), or -1 where
     * the pixel shows no face (the ground or the sky). The point hit goes into planePoint.
     *
     * @param level only faces of this level count; a negative number (-100) takes every level
     * @param roofFaces whether the roof's faces count; if not, a pixel on the roof finds no face
     */
    protected int select3D(final Point pixel, final int level, final S5Point3D planePoint, final boolean roofFaces) {
        final double[] ray = pixelRay(pixel);
        final Hit hit = new Hit();
        final int rows = _buildingModel3D.getBuildingGridRowCount();
        final int columns = _buildingModel3D.getBuildingGridColumnCount();
        final int ground = _buildingModel3D.groundFloorLevelIndex();
        for (int l = ground; l < _buildingModel3D.floorLevelCount(); ++l) {
            if (level >= 0 && l != level) {
                continue;
            }
            final float y0 = levelBase(l);
            final float y1 = y0 + levelHeight();
            for (int row = 0; row < rows; ++row) {
                for (int column = 0; column < columns; ++column) {
                    if (!isEnclosedAt(l, row, column)) {
                        continue;
                    }
                    final float x0 = xOfColumn(column);
                    final float x1 = xOfColumn(column + 1);
                    final float zFront = zOfRow(row);
                    final float zRear = zOfRow(row + 1);
                    for (int side = 0; side < 4; ++side) {
                        if (!isExposedWall(l, row, column, side)) {
                            continue;
                        }
                        if (!facesRay(ray, side)) {
                            continue;
                        }
                        final boolean alongX = side == 0 || side == 2;
                        final float plane = side == 0 ? zFront : side == 1 ? x0 : side == 2 ? zRear : x1;
                        final double t = rayToPlane(ray, alongX ? 2 : 0, plane);
                        if (t > 0) {
                            final double u = alongX ? ray[0] + t * ray[3] : ray[2] + t * ray[5];
                            final double y = ray[1] + t * ray[4];
                            if (within(y, y0, y1) && (alongX ? within(u, x0, x1) : within(u, zFront, zRear))) {
                                hit.offer(ray, t, side);
                            }
                        }
                    }
                    if (ray[4] < 0 && isExposedTop(l, row, column)) {
                        final double t = rayToPlane(ray, 1, y1);
                        if (t > 0 && within(ray[0] + t * ray[3], x0, x1) && within(ray[2] + t * ray[5], zFront, zRear)) {
                            hit.offer(ray, t, ROOF_FACE);
                        }
                    }
                }
            }
        }
        final Rectangle roof = roofCellBounds();
        if (roof != null && level < 0) {
            final float base = levelBase(_buildingModel3D.roofLevelIndex());
            final boolean ridgeAlongX = roof.width >= roof.height;
            for (int row = roof.y; row < roof.y + roof.height; ++row) {
                for (int column = roof.x; column < roof.x + roof.width; ++column) {
                    if (!isRoofAt(row, column)) {
                        continue;
                    }
                    final float[] p00 = { xOfColumn(column), roofHeight(roof, ridgeAlongX, column, row, base), zOfRow(row) };
                    final float[] p10 = { xOfColumn(column + 1), roofHeight(roof, ridgeAlongX, column + 1, row, base), zOfRow(row) };
                    final float[] p11 = { xOfColumn(column + 1), roofHeight(roof, ridgeAlongX, column + 1, row + 1, base), zOfRow(row + 1) };
                    final float[] p01 = { xOfColumn(column), roofHeight(roof, ridgeAlongX, column, row + 1, base), zOfRow(row + 1) };
                    hit.offer(ray, rayToTriangle(ray, p00, p10, p11), ROOF_FACE);
                    hit.offer(ray, rayToTriangle(ray, p00, p11, p01), ROOF_FACE);
                    // The gable ends, where the roof has no neighbour, as drawSlopedRoof draws them.
                    for (int side = 0; side < 4; ++side) {
                        if (facesRay(ray, side) && !isRoofAt(row + BuildingModel3D.SIDE_ROW_STEP[side], column + BuildingModel3D.SIDE_COLUMN_STEP[side])) {
                            final float[][] top = side == 0 ? new float[][] { p00, p10 } : side == 1 ? new float[][] { p01, p00 } : side == 2 ? new float[][] { p11, p01 } : new float[][] { p10, p11 };
                            final float[] b0 = { top[0][0], base, top[0][2] };
                            final float[] b1 = { top[1][0], base, top[1][2] };
                            hit.offer(ray, rayToTriangle(ray, b0, b1, top[1]), side);
                            hit.offer(ray, rayToTriangle(ray, b0, top[1], top[0]), side);
                        }
                    }
                }
            }
        }
        // The ground hides what is below it, and a pixel on the ground shows no face.
        final double groundT = rayToPlane(ray, 1, 0.0);
        if (hit.face == NO_FACE || (groundT > 0 && groundT < hit.t)) {
            return NO_FACE;
        }
        if (hit.face == ROOF_FACE && !roofFaces) {
            return NO_FACE;
        }
        planePoint.set((float) hit.x, (float) hit.y, (float) hit.z);
        return hit.face;
    }

    /** The floor level a height (feet) is on: the ground floor from 0 up. */
    private int levelAtHeight(final float y) {
        return _buildingModel3D.groundFloorLevelIndex() + (int) Math.floor(y / levelHeight() + 1e-4);
    }

    /** The cell row (front/rear walls) or column (left/right walls) whose wall lies on a plane coordinate. */
    private int wallCellIndex(final int side, final float plane) {
        switch (side) {
        case 0:
            return Math.round(-plane / _buildingModel3D.getBuildingGridCellHeight());
        case 1:
            return Math.round(plane / _buildingModel3D.getBuildingGridCellWidth());
        case 2:
            return Math.round(-plane / _buildingModel3D.getBuildingGridCellHeight()) - 1;
        default:
            return Math.round(plane / _buildingModel3D.getBuildingGridCellWidth()) - 1;
        }
    }

    /** Whether the wall of a side at a level, on a plane coordinate, is an outside wall at cell n along it. */
    private boolean isWallCell(final int level, final int side, final int wallCell, final int n) {
        final boolean alongX = side == 0 || side == 2;
        return alongX ? isExposedWall(level, wallCell, n, side) : isExposedWall(level, n, wallCell, side);
    }

    /** Cell number along a wall (a column for front and rear, a row for the sides) of a coordinate along it. */
    private int cellAlongWall(final int side, final double u) {
        final boolean alongX = side == 0 || side == 2;
        return alongX ? (int) Math.floor(u / _buildingModel3D.getBuildingGridCellWidth()) : (int) Math.floor(-u / _buildingModel3D.getBuildingGridCellHeight());
    }

    /**
     * The offset that puts a dropped draggable in its place: a window's head at the head height
     * above its floor, a door on its floor, both moved along the wall to lie on it if the wall
     * run is long enough; a skylight on top of a sloped roof. x, y, z.
     */
    protected double[] findDraggableDropOffset(final Draggable draggable) {
        final double[] offset = new double[3];
        final DraggableKind kind = draggable.kind();
        final S5Point3D c = draggable.center();
        final RelativeOrientation side = kind.relativeOrientation();
        if (side == RelativeOrientation.ROOF) {
            final Rectangle roof = roofCellBounds();
            final int row = (int) Math.floor(-c.z / _buildingModel3D.getBuildingGridCellHeight());
            final int column = (int) Math.floor(c.x / _buildingModel3D.getBuildingGridCellWidth());
            if (roof != null && isRoofAt(row, column)) {
                final float w = kind.width() / 2f;
                final float h = kind.height() / 2f;
                final float base = levelBase(_buildingModel3D.roofLevelIndex());
                final boolean ridgeAlongX = roof.width >= roof.height;
                // The run rises to the ridge, so the footprint's highest point is the one nearest it.
                final float ridgeX = (roof.x + roof.width / 2f) * _buildingModel3D.getBuildingGridCellWidth();
                final float ridgeZ = -(roof.y + roof.height / 2f) * _buildingModel3D.getBuildingGridCellHeight();
                final float x = Math.max(c.x - w, Math.min(c.x + w, ridgeX));
                final float z = Math.max(c.z - h, Math.min(c.z + h, ridgeZ));
                offset[1] = base + roofSlope() * roofRun(roof, ridgeAlongX, x, z) - c.y;
            }
            return offset;
        }
        final int level = Math.max(_buildingModel3D.groundFloorLevelIndex(), Math.min(_buildingModel3D.topFloorLevelIndex(), levelAtHeight(c.y)));
        final float base = levelBase(level);
        final float centerY;
        if (kind instanceof WindowKind) {
            centerY = base + ((WindowKind) kind).head() - kind.height() / 2f;
        } else {
            centerY = base + kind.height() / 2f;
        }
        offset[1] = centerY - c.y;
        final int s = side.asIndex();
        final boolean alongX = s == 0 || s == 2;
        final float plane = alongX ? c.z : c.x;
        final double u = alongX ? c.x : c.z;
        final int wallCell = wallCellIndex(s, plane);
        final int n = cellAlongWall(s, u);
        if (isWallCell(level, s, wallCell, n)) {
            int first = n;
            while (isWallCell(level, s, wallCell, first - 1)) {
                --first;
            }
            int last = n;
            while (isWallCell(level, s, wallCell, last + 1)) {
                ++last;
            }
            // The run's ends as coordinates along the wall (z falls toward the rear).
            final double cell = alongX ? _buildingModel3D.getBuildingGridCellWidth() : _buildingModel3D.getBuildingGridCellHeight();
            final double lo = alongX ? first * cell : -(last + 1) * cell;
            final double hi = alongX ? (last + 1) * cell : -first * cell;
            final double half = kind.width() / 2.0;
            if (hi - lo >= 2 * half) {
                final double fitted = Math.max(lo + half, Math.min(hi - half, u));
                offset[alongX ? 0 : 2] = fitted - u;
            }
        }
        return offset;
    }

    /** Horizontal distance from the eaves of the sloped roof at a point (as roofHeight, between grid corners). */
    private float roofRun(final Rectangle bounds, final boolean ridgeAlongX, final float x, final float z) {
        if (ridgeAlongX) {
            final float half = bounds.height * _buildingModel3D.getBuildingGridCellHeight() / 2f;
            return half - Math.abs((-z - bounds.y * _buildingModel3D.getBuildingGridCellHeight()) - half);
        }
        final float half = bounds.width * _buildingModel3D.getBuildingGridCellWidth() / 2f;
        return half - Math.abs((x - bounds.x * _buildingModel3D.getBuildingGridCellWidth()) - half);
    }

    /**
     * Whether a draggable may stay where it is: it belongs on the side in view, it lies wholly on
     * the outside wall of one floor (a skylight: on the roof or on flat tops of one height), and
     * it overlaps no draggable already placed on that face.
     */
    protected boolean isLocationValid(final Draggable draggable, final RelativeOrientation viewOrientation) {
        final DraggableKind kind = draggable.kind();
        final RelativeOrientation side = kind.relativeOrientation();
        if (side != viewOrientation) {
            return false;
        }
        final S5Point3D c = draggable.center();
        final float w = kind.width() / 2f;
        final float h = kind.height() / 2f;
        if (w <= 0 || h <= 0) {
            return false;
        }
        if (side == RelativeOrientation.ROOF) {
            if (!isOnRoof(c, w, h)) {
                return false;
            }
        } else if (!isOnWall(side.asIndex(), c, w, h)) {
            return false;
        }
        if (_windowsModel3D != null) {
            for (final Draggable other : _windowsModel3D.copyOfDraggableList()) {
                if (other != draggable && overlaps(draggable, other)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isOnWall(final int side, final S5Point3D c, final float w, final float h) {
        final int level = levelAtHeight(c.y);
        if (level < _buildingModel3D.groundFloorLevelIndex() || level > _buildingModel3D.topFloorLevelIndex()) {
            return false;
        }
        final float base = levelBase(level);
        if (c.y - h < base - PLANE_TOLERANCE || c.y + h > base + levelHeight() + PLANE_TOLERANCE) {
            return false;
        }
        final boolean alongX = side == 0 || side == 2;
        final float plane = alongX ? c.z : c.x;
        final int wallCell = wallCellIndex(side, plane);
        final float wallPlane = side == 0 ? zOfRow(wallCell) : side == 1 ? xOfColumn(wallCell) : side == 2 ? zOfRow(wallCell + 1) : xOfColumn(wallCell + 1);
        if (Math.abs(wallPlane - plane) > PLANE_TOLERANCE) {
            return false;
        }
        final double u = alongX ? c.x : c.z;
        final int a = cellAlongWall(side, u - w + PLANE_TOLERANCE);
        final int b = cellAlongWall(side, u + w - PLANE_TOLERANCE);
        for (int n = Math.min(a, b); n <= Math.max(a, b); ++n) {
            if (!isWallCell(level, side, wallCell, n)) {
                return false;
            }
        }
        return true;
    }

    private boolean isOnRoof(final S5Point3D c, final float w, final float h) {
        final float cw = _buildingModel3D.getBuildingGridCellWidth();
        final float cd = _buildingModel3D.getBuildingGridCellHeight();
        final int column0 = (int) Math.floor((c.x - w + PLANE_TOLERANCE) / cw);
        final int column1 = (int) Math.floor((c.x + w - PLANE_TOLERANCE) / cw);
        final int row0 = (int) Math.floor(-(c.z + h - PLANE_TOLERANCE) / cd);
        final int row1 = (int) Math.floor(-(c.z - h + PLANE_TOLERANCE) / cd);
        boolean sloped = true;
        boolean flat = true;
        for (int row = row0; row <= row1; ++row) {
            for (int column = column0; column <= column1; ++column) {
                sloped &= isRoofAt(row, column);
                boolean top = false;
                for (int level = _buildingModel3D.groundFloorLevelIndex(); level < _buildingModel3D.floorLevelCount(); ++level) {
                    top |= isExposedTop(level, row, column) && Math.abs(levelBase(level) + levelHeight() - c.y) <= PLANE_TOLERANCE;
                }
                flat &= top;
            }
        }
        return sloped || flat;
    }

    /** Whether two draggables on the same face cover a common area. */
    private static boolean overlaps(final Draggable a, final Draggable b) {
        final RelativeOrientation side = a.kind().relativeOrientation();
        if (b.kind().relativeOrientation() != side) {
            return false;
        }
        final S5Point3D ca = a.center();
        final S5Point3D cb = b.center();
        final float wa = a.kind().width() / 2f, ha = a.kind().height() / 2f;
        final float wb = b.kind().width() / 2f, hb = b.kind().height() / 2f;
        final double du, dv;
        switch (side) {
        case FRONT:
        case REAR:
            if (Math.abs(ca.z - cb.z) > PLANE_TOLERANCE) {
                return false;
            }
            du = Math.abs(ca.x - cb.x);
            dv = Math.abs(ca.y - cb.y);
            break;
        case LEFT:
        case RIGHT:
            if (Math.abs(ca.x - cb.x) > PLANE_TOLERANCE) {
                return false;
            }
            du = Math.abs(ca.z - cb.z);
            dv = Math.abs(ca.y - cb.y);
            break;
        default:
            du = Math.abs(ca.x - cb.x);
            dv = Math.abs(ca.z - cb.z);
            break;
        }
        return du < wa + wb - PLANE_TOLERANCE && dv < ha + hb - PLANE_TOLERANCE;
    }

    // ================================================================ Shadows and sunlight
    // The sun-position screen (heed.solarpositionview.view.ShadowsAndSunlightPanel) lights the
    // house from the sun, casts its shadow on the ground and can look from the sun. Until setSun is
    // called (the floor planner, the window layout) these members change nothing.

    /** Share of a face's light that does not come straight from the sun. */
    private static final float SUN_AMBIENT = 0.3f;
    /** Share of the fixed face shade kept under the sun, so faces turned away still differ. */
    private static final float SUN_FACE_SHADE = 0.15f;
    /** Shade of everything while the sun is down. */
    private static final float SUN_NIGHT = 0.35f;
    /** Shade of the ground in the house's shadow. */
    private static final float SUN_SHADOW = 0.55f;
    /** Height of the shadow above the ground plane (feet), so it covers the ground. */
    private static final float SUN_SHADOW_HEIGHT = 0.01f;
    /** Lowest sun (sine of the altitude) whose shadow is drawn; lower ones run off the site. */
    private static final float SUN_MIN_SHADOW_SINE = 0.05f;

    private boolean _sunSet;
    private boolean _sunsEyeView;
    /** Unit vector toward the sun in model coordinates (x right, y up, z out of the front). */
    private final float[] _toSun = new float[3];
    private boolean _drawingSunShadow;
    private Color _sunColor;
    private float _sunFaceShade;

    /**
     * Lights the house from the sun and chooses the camera. The altitude and azimuth are given by
     * their sines and cosines, the azimuth as a compass bearing (0 north, 90 east);
     * frontOrdinal is the heed.utils.AbsoluteOrientation ordinal of the house front (the +z face).
     */
    public void setSun(final boolean sunsEyeView, final double sinAltitude, final double cosAltitude, final double sinAzimuth, final double cosAzimuth, final int frontOrdinal) {
        // Bearings of SOUTH, WEST, NORTH, EAST are 180, 270, 0, 90; +x lies 90 degrees left of the
        // front's bearing (east for a house facing south).
        final double front = Math.toRadians(180.0 + 90.0 * frontOrdinal);
        final double sinFromFront = sinAzimuth * Math.cos(front) - cosAzimuth * Math.sin(front);
        final double cosFromFront = cosAzimuth * Math.cos(front) + sinAzimuth * Math.sin(front);
        _toSun[0] = (float) (-cosAltitude * sinFromFront);
        _toSun[1] = (float) sinAltitude;
        _toSun[2] = (float) (cosAltitude * cosFromFront);
        _sunsEyeView = sunsEyeView;
        _sunSet = true;
        _canvas.repaint();
    }

    /** The camera of the sun's-eye view: looking at the house from the sun. */
    private void setUpSunsEyeView(final GL2 gl, final float[] target) {
        final double altitude = Math.toDegrees(Math.asin(Math.max(-1f, Math.min(1f, _toSun[1]))));
        final double turn = Math.toDegrees(Math.atan2(_toSun[0], _toSun[2]));
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glTranslatef(0f, 0f, -cameraDistance(target[3]));
        gl.glRotatef((float) altitude, 1f, 0f, 0f);
        gl.glRotatef((float) -turn, 0f, 1f, 0f);
        gl.glTranslatef(-target[0], -target[1], -target[2]);
    }

    /** The house flattened onto the ground along the sun's rays, in the ground's shadow colour. */
    private void drawSunShadow(final GL2 gl) {
        if (!_sunSet || _sunsEyeView || _toSun[1] < SUN_MIN_SHADOW_SINE) {
            return;
        }
        final float sx = _toSun[0] / _toSun[1];
        final float sz = _toSun[2] / _toSun[1];
        final float h = SUN_SHADOW_HEIGHT;
        // (x, y, z) -> (x - sx (y - h), h, z - sz (y - h)), column by column.
        final float[] flatten = {
            1f, 0f, 0f, 0f,
            -sx, 0f, -sz, 0f,
            0f, 0f, 1f, 0f,
            sx * h, h, sz * h, 1f };
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glPushMatrix();
        gl.glMultMatrixf(flatten, 0);
        gl.glPolygonOffset(-1f, -2f);
        _drawingSunShadow = true;
        try {
            drawBuilding(gl);
        } finally {
            _drawingSunShadow = false;
            gl.glPolygonOffset(0f, 0f);
            gl.glPopMatrix();
        }
    }

    /** Sets the colour of what follows under the sun; false when no sun is set. */
    private boolean sunColor(final GL2 gl, final Color color, final float shade) {
        if (!_sunSet) {
            return false;
        }
        if (_drawingSunShadow) {
            final Color ground = ColorPreferences.getColor(ColorPreferences.GROUND);
            gl.glColor3f(ground.getRed() / 255f * SUN_SHADOW, ground.getGreen() / 255f * SUN_SHADOW, ground.getBlue() / 255f * SUN_SHADOW);
            return true;
        }
        _sunColor = color;
        _sunFaceShade = shade;
        // The ground, the only thing drawn without quad(), keeps its colour while the sun is up,
        // so the shadow shows against it.
        final float groundShade = _toSun[1] > 0f ? 1f : SUN_NIGHT;
        gl.glColor3f(color.getRed() / 255f * groundShade, color.getGreen() / 255f * groundShade, color.getBlue() / 255f * groundShade);
        return true;
    }

    /** Shades a quad by the angle between its outward normal and the sun; false when no sun is set. */
    private boolean sunQuad(final GL2 gl, final float ax, final float ay, final float az, final float bx, final float by, final float bz, final float cx, final float cy, final float cz, final float dx, final float dy, final float dz) {
        if (!_sunSet) {
            return false;
        }
        if (_drawingSunShadow) {
            // What lies below the ground (basements) casts no shadow: it is lifted to the ground.
            gl.glVertex3f(ax, Math.max(0f, ay), az);
            gl.glVertex3f(bx, Math.max(0f, by), bz);
            gl.glVertex3f(cx, Math.max(0f, cy), cz);
            gl.glVertex3f(dx, Math.max(0f, dy), dz);
            return true;
        }
        // The quads wind counter-clockwise seen from outside: the diagonals' cross product points out.
        final float ux = cx - ax, uy = cy - ay, uz = cz - az;
        final float vx = dx - bx, vy = dy - by, vz = dz - bz;
        sunShade(gl, uy * vz - uz * vy, uz * vx - ux * vz, ux * vy - uy * vx);
        gl.glVertex3f(ax, ay, az);
        gl.glVertex3f(bx, by, bz);
        gl.glVertex3f(cx, cy, cz);
        gl.glVertex3f(dx, dy, dz);
        return true;
    }

    private void sunShade(final GL2 gl, final float nx, final float ny, final float nz) {
        final float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        float shade;
        if (_toSun[1] <= 0f) {
            shade = SUN_NIGHT;
        } else {
            final float facing = length > 0f ? Math.max(0f, (nx * _toSun[0] + ny * _toSun[1] + nz * _toSun[2]) / length) : 0f;
            shade = Math.min(1f, SUN_AMBIENT + SUN_FACE_SHADE * _sunFaceShade + (1f - SUN_AMBIENT) * facing);
        }
        gl.glColor3f(_sunColor.getRed() / 255f * shade, _sunColor.getGreen() / 255f * shade, _sunColor.getBlue() / 255f * shade);
    }
}
