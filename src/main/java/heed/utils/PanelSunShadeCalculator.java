package heed.utils;

import heed.logging.Logger;
import heed.solarpositionview.model.SolarCalculator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import solar5.Solar5App;
import solar5.model.BuildingModel3D;
import solar5.model.Draggable;
import solar5.model.DraggableKind;
import solar5.model.WindowsModel3D;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.utils.S5Point3D;

/**
 * The window sunlight of one scheme: for every month and daylight hour, the fraction of each
 * draggable kind's units (windows, doors, skylights) in the sun. The sun's direction comes from a
 * {@link SolarCalculator} at the project's latitude; a unit is in the sun where its face looks
 * toward the sun and the house's own rooms and garages do not stand between it and the sun.
 * <p>
 * Each hour's {@link TimeState} lays the kinds the sun can see out as rows of cells, one cell of
 * PIXEL_SIZE x PIXEL_SIZE samples per unit; every sample is a point of the unit's opening, traced
 * toward the sun through the building model's cells.
 * <p>
 * Model coordinates are those of the building model's 3D view, in feet: x = column * cell width,
 * y up from the ground floor's floor, z = -row * cell depth (row 0, the front, at z = 0).
 */
public class PanelSunShadeCalculator {

    /** Samples leave their face by this much, in feet, so that their own wall does not shade them. */
    private static final float FACE_OFFSET = 0.05f;

    /** Length of a step of the trace toward the sun, in feet. */
    private static final float TRACE_STEP = 0.25f;

    private final BuildingModel3D buildingModel;
    private final SolarCalculator solarCalculator;
    private final int frontOrdinal;
    private final float levelHeight;
    /** Bounds of the house (feet) that a trace toward the sun leaves it by. */
    private final float top, width, depth;
    private final List<DraggableKind> kinds;
    private final int[] instanceCounts;
    private final List<List<Draggable>> placedUnits = new ArrayList<List<Draggable>>();
    private final float modelScale;
    private final SunViewModel sunViewModel = new SunViewModel();

    /**
     * @param solar5App      the application.
     * @param sdi            the data model, its current scheme the one calculated.
     * @param windowsModel3D the scheme's windows, doors and skylights.
     */
    public PanelSunShadeCalculator(final Solar5App solar5App, final Solar5DataIntegrity sdi, final WindowsModel3D windowsModel3D) {
        buildingModel = sdi.getBuildingModel3DRef();
        solarCalculator = new SolarCalculator(sdi.getSlat());
        frontOrdinal = Math.floorMod((int) sdi.getUserOrientation(), 4);
        levelHeight = sdi.floorToFloor();
        top = (buildingModel.floorLevelCount() - buildingModel.groundFloorLevelIndex()) * levelHeight;
        width = buildingModel.modelWidth();
        depth = buildingModel.modelDepth();
        kinds = windowsModel3D.copyOfDraggableKindList();
        instanceCounts = new int[kinds.size()];
        for (int kind = 0; kind < kinds.size(); kind++) {
            placedUnits.add(new ArrayList<Draggable>());
            instanceCounts[kind] = (int) sdi.getWindowquantity(kind);
        }
        for (final Draggable draggable : windowsModel3D.copyOfDraggableList()) {
            final int kind = draggable.kind().index();
            placedUnits.get(kind).add(draggable);
            instanceCounts[kind] = Math.max(instanceCounts[kind], placedUnits.get(kind).size());
        }
        modelScale = Math.max(buildingModel.modelWidth(), buildingModel.modelDepth());
        Logger.finer("latitude={0}, front={1}, levelHeight={2}, instances={3}", sdi.getSlat(), frontOrdinal, levelHeight, Arrays.toString(instanceCounts));
    }

    /**
     * The fraction 0..1 of each kind's units in the sun, [month 0..11][hour 0..23][kind]. Hours
     * without daylight, or in which the sun sees no unit, are null.
     */
    public float[][][] sunlight() {
        final float[][][] sunlight = new float[SolarCalculator.MONTHS_PER_YEAR][SolarCalculator.HOURS_PER_DAY][];
        final TimeState[][] timeStates = new TimeState[SolarCalculator.MONTHS_PER_YEAR][];
        final Dimension drawableSize = TimeState.drawableSize(timeStates, sunViewModel);
        Logger.finer("drawableSize={0}", drawableSize);
        for (int month = 0; month < SolarCalculator.MONTHS_PER_YEAR; month++) {
            if (timeStates[month] == null) {
                continue;
            }
            for (int hour = 0; hour < SolarCalculator.HOURS_PER_DAY; hour++) {
                final TimeState timeState = timeStates[month][hour];
                if (timeState != null) {
                    sunlight[month][hour] = sunlight(timeState);
                }
            }
        }
        return sunlight;
    }

    /** One hour: each drawable kind's row of unit cells, sample by sample. */
    private float[] sunlight(final TimeState timeState) {
        final float[] sun = sunDirection(timeState.viewMatrix());
        final float[] fractions = new float[kinds.size()];
        for (int kind = 0; kind < kinds.size(); kind++) {
            if (!timeState.kindDrawable(kind)) {
                continue;
            }
            final Rectangle row = timeState.kindDrawableBounds(kind);
            int lit = 0;
            for (int unit = 0; unit < instanceCounts[kind]; unit++) {
                lit += litSamples(kind, unit, row.width / instanceCounts[kind], row.height, sun);
            }
            fractions[kind] = (float) lit / (row.width * row.height);
        }
        return fractions;
    }

    /**
     * The samples of a unit's opening (columns x rows of them) that see the sun. A unit without a
     * place on the house yet is taken as unshaded on its face.
     */
    private int litSamples(final int kind, final int unit, final int columns, final int rows, final float[] sun) {
        final List<Draggable> placed = placedUnits.get(kind);
        if (unit >= placed.size()) {
            return columns * rows;
        }
        final DraggableKind draggableKind = kinds.get(kind);
        final int face = draggableKind.relativeOrientation().asIndex();
        final float[] normal = BuildingModel3D.FACE_NORMALS[face];
        final S5Point3D center = placed.get(unit).center();
        // The opening's width runs along the face and its height up it (along the roof for a skylight).
        final float[] across = (face == 1 || face == 3) ? new float[] { 0, 0, 1 } : new float[] { 1, 0, 0 };
        final float[] up = (face == 4) ? new float[] { 0, 0, 1 } : new float[] { 0, 1, 0 };
        int lit = 0;
        for (int column = 0; column < columns; column++) {
            final float a = ((column + 0.5f) / columns - 0.5f) * draggableKind.width();
            for (int row = 0; row < rows; row++) {
                final float b = ((row + 0.5f) / rows - 0.5f) * draggableKind.height();
                final float x = center.x + a * across[0] + b * up[0] + FACE_OFFSET * normal[0];
                final float y = center.y + a * across[1] + b * up[1] + FACE_OFFSET * normal[1];
                final float z = center.z + a * across[2] + b * up[2] + FACE_OFFSET * normal[2];
                if (!isShaded(x, y, z, sun)) {
                    lit++;
                }
            }
        }
        return lit;
    }

    /** Whether a room or garage of the house stands between the point and the sun. */
    private boolean isShaded(final float x, final float y, final float z, final float[] sun) {
        for (float t = TRACE_STEP; ; t += TRACE_STEP) {
            final float px = x + sun[0] * t, py = y + sun[1] * t, pz = z + sun[2] * t;
            if (py > top || px < 0 || px > width || pz > 0 || pz < -depth) {
                return false;
            }
            if (buildingModel.isEnclosedAt(px, py, pz, levelHeight)) {
                return true;
            }
        }
    }

    /** The unit vector toward the sun: the view's z axis, row 2 of the look-at matrix. */
    private static float[] sunDirection(final float[] viewMatrix) {
        return new float[] { viewMatrix[2], viewMatrix[6], viewMatrix[10] };
    }

    /** The sun's view of this scheme's house, as TimeState reads it. */
    private final class SunViewModel implements Model {

        @Override
        public int draggableKindCount() {
            return kinds.size();
        }

        @Override
        public int draggableKindInstanceCount(final int kindIndex) {
            return instanceCounts[kindIndex];
        }

        @Override
        public Iterable<DraggableKind> draggableKinds() {
            return kinds;
        }

        @Override
        public int halfDaylightHours(final int month) {
            synchronized (solarCalculator) {
                solarCalculator.setMonth(month);
                return (int) Math.ceil(solarCalculator.halfDaylightHours());
            }
        }

        @Override
        public float modelScale() {
            return modelScale;
        }

        @Override
        public boolean shouldDrawDraggableKind(final int kindIndex, final float[] viewMatrix, final float scale) {
            if (instanceCounts[kindIndex] == 0) {
                return false;
            }
            final float[] sun = sunDirection(viewMatrix);
            final float[] normal = BuildingModel3D.FACE_NORMALS[kinds.get(kindIndex).relativeOrientation().asIndex()];
            return sun[1] > 0 && sun[0] * normal[0] + sun[1] * normal[1] + sun[2] * normal[2] > 0;
        }

        /**
         * The look-at matrix of an eye modelScale feet from the house toward the sun, looking at
         * the house. The sun's compass azimuth is turned into the model's axes: the front (+z)
         * looks toward the front's compass orientation, the right side (+x) 90 degrees
         * counter-clockwise from it.
         */
        @Override
        public float[] viewMatrix(final int month, final int hour) {
            final double altitude, azimuth;
            synchronized (solarCalculator) {
                solarCalculator.setMonthAndHour(month, hour);
                altitude = Math.toRadians(solarCalculator.altitude());
                azimuth = Math.toRadians(solarCalculator.azimuth());
            }
            // Compass azimuth of the front: south 180, west 270, north 0, east 90.
            final double front = Math.toRadians(180 + 90 * frontOrdinal);
            final float sx = (float) (-Math.sin(azimuth - front) * Math.cos(altitude));
            final float sy = (float) Math.sin(altitude);
            final float sz = (float) (Math.cos(azimuth - front) * Math.cos(altitude));
            // Camera axes: zAxis toward the sun, xAxis = worldUp x zAxis (any horizontal axis with the sun overhead).
            float xx = sz, xy = 0, xz = -sx;
            float length = (float) Math.sqrt(xx * xx + xz * xz);
            if (length < 1e-6f) {
                xx = 1;
                xz = 0;
                length = 1;
            }
            xx /= length;
            xz /= length;
            final float yx = sy * xz - sz * xy, yy = sz * xx - sx * xz, yz = sx * xy - sy * xx;
            final float ex = sx * modelScale, ey = sy * modelScale, ez = sz * modelScale;
            return new float[] {
                xx, yx, sx, 0,
                xy, yy, sy, 0,
                xz, yz, sz, 0,
                -(xx * ex + xy * ey + xz * ez), -(yx * ex + yy * ey + yz * ez), -(sx * ex + sy * ey + sz * ez), 1 };
        }
    }
}
