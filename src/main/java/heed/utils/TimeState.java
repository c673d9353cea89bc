/*
 * Builds, for one month and hour, a stacked layout of rows, one per draggable kind that the model
 * says to draw at that time's view matrix. drawableSize fills a month-by-hour grid of these and
 * returns the largest width and height found across all of them. The constructor does all the
 * work, and the accessors read the stored results. viewMatrix and kindDrawableBounds return
 * copies.
 */
package heed.utils;

import heed.logging.Logger;
import heed.solarpositionview.model.SolarCalculator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Arrays;

import solar5.model.DraggableKind;

/* package private */ class TimeState {

    /* package private */ static final Dimension drawableSize(final TimeState[][] timeStates, final Model withModel) {
        // Stays null when no hour of any month has a drawable kind.
        Dimension drawableSize = null;
        int maxDrawableWidth = 0;
        int maxDrawableHeight = 0;
        for (int month = 0; month < SolarCalculator.MONTHS_PER_YEAR; month++) {
            final int maxHalfDaylightHours = withModel.halfDaylightHours(month);
            // Months without positive half-daylight hours leave their timeStates entry unassigned.
            if (maxHalfDaylightHours > 0) {
                final int minHour = SolarCalculator.minDaylightHour(maxHalfDaylightHours);
                final int maxHour = SolarCalculator.maxDaylightHour(maxHalfDaylightHours);
                // Indexed by hour of day. Hours outside minHour..maxHour, or with no drawn kind,
                // stay null.
                final TimeState[] hourTimeStates = new TimeState[SolarCalculator.HOURS_PER_DAY];
                for (int hour = minHour; hour <= maxHour; hour++) {
                    // The constructor computes the whole layout, and drawable() reports whether
                    // any kind got a row.
                    final TimeState timeState = new TimeState(withModel, month, hour);
                    if (timeState.drawable()) {
                        final int timeStateDrawableWidth = timeState.drawableWidth();
                        final int timeStateDrawableHeight = timeState.drawableHeight();
                        if (maxDrawableWidth < timeStateDrawableWidth) {
                            maxDrawableWidth = timeStateDrawableWidth;
                        }
                        if (maxDrawableHeight < timeStateDrawableHeight) {
                            maxDrawableHeight = timeStateDrawableHeight;
                        }
                        // Only drawable states are stored, so a null entry means nothing to draw.
                        hourTimeStates[hour] = timeState;
                    }
                }
                timeStates[month] = hourTimeStates;
            }
        }
        // For example, a largest width of 50 and a largest height of 30 give Dimension(50, 30).
        if (maxDrawableWidth > 0 && maxDrawableHeight > 0) {
            drawableSize = new Dimension(maxDrawableWidth, maxDrawableHeight);
        }
        Logger.exiting(drawableSize);
        return drawableSize;
    }

    /**
     * Side of one cell in pixels. Each instance is one cell wide, and each drawn kind is one row
     * tall.
     */
    private static final int PIXEL_SIZE = 10;
    private final int _month;
    private final int _hour;
    private final float[] viewMatrix;
    private final Dimension drawableSize;
    /**
     * Indexed by kind index, with null for kinds not drawn at this time.
     */
    private final Rectangle[] kindDrawableBounds;

    final int month() {
        return _month;
    }

    final int hour() {
        return _hour;
    }

    final float[] viewMatrix() {
        return Arrays.copyOf(viewMatrix, viewMatrix.length);
    }

    final boolean drawable() {
        return (this.drawableSize != null);
    }

    final int drawableWidth() {
        // Throws NullPointerException when not drawable, so check drawable() first.
        return this.drawableSize.width;
    }

    final int drawableHeight() {
        return this.drawableSize.height;
    }

    final boolean kindDrawable(final int kindIndex) {
        return (this.kindDrawableBounds[kindIndex] != null);
    }

    final Rectangle kindDrawableBounds(final int kindIndex) {
        // A clone, so callers can't alter the stored bounds. Throws NullPointerException for a
        // kind that is not drawn.
        return (Rectangle) this.kindDrawableBounds[kindIndex].clone();
    }

    /* package private */ TimeState(final Model model, final int month, final int hour) {
        _month = month;
        _hour = hour;
        this.viewMatrix = model.viewMatrix(month, hour);
        final float modelScale = model.modelScale();
        this.kindDrawableBounds = new Rectangle[model.draggableKindCount()];
        // drawableHeight is also the y offset of the next row.
        int maxDrawableWidth = 0, drawableHeight = 0;
        for (final DraggableKind kind : model.draggableKinds()) {
            final int kindIndex = kind.index();
            // Kinds not drawn keep a null entry and take no row.
            if (model.shouldDrawDraggableKind(kindIndex, this.viewMatrix, modelScale)) {
                final int drawableWidth = model.draggableKindInstanceCount(kindIndex) * PIXEL_SIZE;
                // The bounds cover the whole row, one PIXEL_SIZE cell for each instance.
                this.kindDrawableBounds[kindIndex] = new Rectangle(0, drawableHeight, drawableWidth, PIXEL_SIZE);
                if (maxDrawableWidth < drawableWidth) {
                    maxDrawableWidth = drawableWidth;
                }
                // For example, drawn kinds with 4, 2 and 5 instances get rows at y 0, 10 and 20,
                // giving a size of 50 by 30.
                drawableHeight += PIXEL_SIZE;
            }
        }
        // If every drawn kind has zero instances, the width stays 0 and the state counts as not
        // drawable.
        if (maxDrawableWidth > 0 && drawableHeight > 0) {
            this.drawableSize = new Dimension(maxDrawableWidth, drawableHeight);
        } else {
            this.drawableSize = null;
        }
    }

    @Override
    public String toString() {
        return super.toString() +
                "[month=" + this._month + ",hour=" + this._hour
                + ",drawableSize=" + this.drawableSize
                + ",kindDrawableBounds=" + Arrays.toString(this.kindDrawableBounds) + "]";
    }
}
