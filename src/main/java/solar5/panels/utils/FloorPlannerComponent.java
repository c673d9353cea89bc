/*
 * Draws one level of a 3D building model as a grid of cells, with a translucent overlay on the
 * current cell selection. Rows count upward from the bottom edge. When the panel is larger than
 * its preferred size, adjustedInsets adds padding that centres the grid, and both cell-to-pixel
 * conversions use that same padding. Each cell shows the nearest non-default cell at or below the
 * edit level, shaded by how far down it lies, and is stamped through a CellRendererPane. The
 * component listens to the model only between addNotify and removeNotify, repainting on each
 * change.
 */
package solar5.panels.utils;

import heed.utils.EqualsUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.CellRendererPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solar5.model.BuildingModel3D;
import solar5.model.buildingModel3D.SimpleBuildingCell;
import solar5.view.ColorSimpleBuildingCell;

public final class FloorPlannerComponent extends JPanel {
	/**
	 * Unselected cells pass a null background to the renderer.
	 */
	private static final Paint BACKGROUND_NORMAL_PAINT = null;
	private static final Paint BACKGROUND_SELECTED_PAINT = Color.darkGray;
	private final BuildingModel3D _buildingModel3D;
	private final Dimension _cellSize;
	private final Insets _cellInsets;
	/**
	 * Extra width and height added to each painted cell, so that an inset given on only one side
	 * also closes the grid's far edge.
	 */
	private final Dimension _extraCellInsets;
	private final CellRendererPane _cellRendererPane;
	private final FloorPlanCellRenderer _floorPlanCellRenderer;
	private final ChangeListener _buildingModel3DChangeListener;
	private final Color _selectionColor;
	/**
	 * Starts at the ground floor level passed in; setEditLevel keeps it within the model's level
	 * count.
	 */
	private int _editLevel;
	/**
	 * Pixel form of _currentCellSelection, kept in step with it by setCurrentCellSelection and
	 * read by paintComponent for the overlay.
	 */
	private Rectangle _currentPixelSelection;
	private Rectangle _currentCellSelection;
	private int _selectMode;
	
	/**
	 * When the right inset is zero, the left inset becomes one extra column of pixels; likewise
	 * top for bottom. Example: Insets(top 1, left 1, bottom 0, right 0) gives (1, 1), while all
	 * four insets at 1 give (0, 0).
	 */
	private static Dimension findExtraCellInsets(final Insets cellInsets) {
		final int columnExtraCellInset = cellInsets.right == 0 ? cellInsets.left : 0;
		final int rowExtraCellInset = cellInsets.bottom == 0 ? cellInsets.top : 0;
		return new Dimension(
			columnExtraCellInset,
			rowExtraCellInset
		);
	}
	
	/**
	 * Searches downward from the observing level and returns the first level whose cell is not the
	 * default one. Level 0 is returned without being checked, so ground is the fallback. Example:
	 * observing level 3 with only level 1 filled returns 1.
	 */
	private static int observedLevel(final BuildingModel3D buildingModel3D, final int observingLevel, final int row, final int column) {
		final int GROUND_LEVEL = 0;
		for (int level = observingLevel; level > GROUND_LEVEL; --level) {
			if (!((SimpleBuildingCell) buildingModel3D.getBuildingCellAt(level, row, column)).isDefaultBuildingCell()) {
				return level;
			}
		}
		return GROUND_LEVEL;
	}
	
	private static Paint buildingCellForegroundPaint(final BuildingModel3D buildingModel3D, final int observingLevel, final int row, final int column, final boolean isSelected) {
		final int observedLevel = observedLevel(buildingModel3D, observingLevel, row, column);
		final SimpleBuildingCell observedCell = (SimpleBuildingCell) buildingModel3D.getBuildingCellAt(observedLevel, row, column);
		// Depth is the number of levels between the edit level and the visible cell; it is 0 when
		// the edit level itself is filled.
		return ColorSimpleBuildingCell.cellPaintForDepth(observedCell, observingLevel - observedLevel);
	}
	
	private static Paint buildingCellBackgroundPaint(final BuildingModel3D buildingModel3D, final int observingLevel, final int row, final int column, final boolean isSelected) {
		return isSelected ? BACKGROUND_SELECTED_PAINT : BACKGROUND_NORMAL_PAINT;
	}
	
   private Dimension getCellSize() {
   	return new Dimension(_cellSize);
   }
	
	private Insets getCellInsets() {
		// Cloned because paintComponent widens the right and bottom insets of its copy.
		return (Insets) _cellInsets.clone();
	}
	
	private Dimension getExtraCellInsets() {
		return new Dimension(_extraCellInsets);
	}
	
	public final int getEditLevel() {
		return _editLevel;
	}
	
	public void setEditLevel(final int level) {
		// Out-of-range levels are ignored and cause no repaint.
		if (level >= 0 && level < _buildingModel3D.getBuildingLevelsCount()) {
			_editLevel = level;
			repaint();
		}
	}
	
	private void setCurrentPixelSelection(final Rectangle currentPixelSelection) {
		_currentPixelSelection = currentPixelSelection;
	}
	
	private Rectangle getCurrentPixelSelection() {
		return _currentPixelSelection;
	}
	
	private int getSelectMode() {
		return _selectMode;
	}
	
	private void setSelectMode(final int selectMode) {
		_selectMode = selectMode;
	}
	
	/**
	 * Because rows count from the bottom, the top pixel is the height minus the bottom inset minus
	 * the selection's upper edge in cells. Example: 10x10 cells, bottom inset 5, height 105 and
	 * cells (2,1,3,2) give y = 105 - 5 - 30 = 70, size 30 by 20, at x = insets.left + 20.
	 */
	private Rectangle convertCellsToPixels(final Rectangle cells) {
		if (null == cells) {
			return null;
		}
		// The insets with the padding that paintComponent centres the grid with.
		final Insets insets = adjustedInsets(getSize());
		final int height = getHeight();
		final Dimension cellSize = getCellSize();
		final Dimension extraCellInsets = getExtraCellInsets();
		// cell rows count upwards from the bottom edge
		final Rectangle pixels = new Rectangle(
			insets.left + cells.x * cellSize.width,
			height - insets.bottom - (cells.y + cells.height) * cellSize.height,
			cells.width * cellSize.width,
			cells.height * cellSize.height
		);
		// Extra insets widen only non-empty rectangles, so an empty selection stays empty.
		if (pixels.width > 0) {
			pixels.width += extraCellInsets.width;
		}
		if (pixels.height > 0) {
			pixels.height += extraCellInsets.height;
		}
		return pixels;
	}
	
	/**
	 * Splits the surplus of size over preferred size between opposite sides, with any odd pixel
	 * going to the right or bottom. Example: 7 extra pixels in width give left +3 and right +4; a
	 * size below preferred gives negative padding.
	 */
	private Insets adjustedInsets(final Dimension size) {
		final Dimension preferredSize = getPreferredSize();
		final int extraWidth = size.width - preferredSize.width;
		final int extraHeight = size.height - preferredSize.height;
		final int leftPadding = extraWidth / 2;
		final int topPadding = extraHeight / 2;
		final Insets insets = getInsets();
		insets.left += leftPadding;
		insets.top += topPadding;
		insets.right += extraWidth - leftPadding;
		insets.bottom += extraHeight - topPadding;
		return insets;
	}
	
	/**
	 * Inverse of convertCellsToPixels. It flips y to count from the bottom, removes the centring
	 * padding and the left cell inset, then widens to whole cells. The start is rounded down and
	 * the end rounded up. The caller's rectangle has its y overwritten by the flip, and the method
	 * must run on the event dispatch thread.
	 */
	public final Rectangle convertPixelsToCells(final Rectangle pixelRectangle) {
		if (!EventQueue.isDispatchThread()) {
			throw new AssertionError("Not running on event dispatch thread (possible Swing threading issues)");
		}
		final Insets insets = adjustedInsets(getSize());
		final Dimension cellSize = getCellSize();
		final Insets cellInsets = getCellInsets();
		final Dimension extraCellInsets = getExtraCellInsets();
		final int cellSizeWidthMinus1 = cellSize.width - 1;
		final int cellSizeHeightMinus1 = cellSize.height - 1;
		pixelRectangle.y = getHeight() - pixelRectangle.y - pixelRectangle.height;
		int x1 = pixelRectangle.x - insets.left - cellInsets.left;
		int y1 = pixelRectangle.y - insets.bottom - extraCellInsets.height;
		int x2 = x1 + pixelRectangle.width;
		int y2 = y1 + pixelRectangle.height;
		// Integer division truncates toward zero, so negative coordinates are first shifted down
		// by cell size minus one to make the division floor.
		if (x1 < 0) {
			x1 -= cellSizeWidthMinus1;
		}
		if (y1 < 0) {
			y1 -= cellSizeHeightMinus1;
		}
		if (x2 < 0) {
			x2 -= cellSizeWidthMinus1;
		}
		if (y2 < 0) {
			y2 -= cellSizeHeightMinus1;
		}
		x1 /= cellSize.width;
		y1 /= cellSize.height;
		// Adding cell size minus one rounds the far edge up, so a partly touched cell is included.
		// Example: cell width 10, x1 = 3 and x2 = 15 give columns 0 up to 2, width 2.
		x2 += cellSizeWidthMinus1;
		y2 += cellSizeHeightMinus1;
		x2 /= cellSize.width;
		y2 /= cellSize.height;
		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}
	
	public final synchronized void setCurrentCellSelection(final Rectangle selection) {
		// Clips to the grid, taking the column count as width and the row count as height; a
		// selection wholly outside becomes an empty rectangle, not null.
		final Rectangle clippedSelection = (null != selection)
			? selection.intersection(new Rectangle(_buildingModel3D.getBuildingGridColumnCount(), _buildingModel3D.getBuildingGridRowCount()))
			: null;
		// An equal selection returns early, so repeated identical calls cause no repaint.
		if (!EqualsUtils.objectsEqual(_currentCellSelection, clippedSelection)) {
			_currentCellSelection = clippedSelection;
			final Rectangle oldPixelRectangle = getCurrentPixelSelection();
			final Rectangle newPixelRectangle = convertCellsToPixels(clippedSelection);
			setCurrentPixelSelection(newPixelRectangle);
			// Repaints the union of the old and new pixel areas, which erases the old overlay and
			// draws the new one; paintImmediately paints synchronously instead of queueing.
			Rectangle paintRectangle;
			if (null == newPixelRectangle) {
				paintRectangle = oldPixelRectangle;
			} else {
				if (null == oldPixelRectangle) {
					paintRectangle = newPixelRectangle;
				} else {
					paintRectangle = newPixelRectangle.union(oldPixelRectangle);
				}
			}
			if (null != paintRectangle) {
				paintImmediately(paintRectangle);
			}
		}
	}
	
	public final synchronized Rectangle getCurrentCellSelection() {
		return _currentCellSelection;
	}
	
	public FloorPlannerComponent(final Solar5DataIntegrity sdi, final BuildingModel3D buildingModel3D, final Dimension cellSize, final Insets cellInsets, final int groundFloorLevel) {
		_buildingModel3D = buildingModel3D;
		_cellSize = cellSize;
		_cellInsets = cellInsets;
		_extraCellInsets = findExtraCellInsets(cellInsets);
		_cellRendererPane = new CellRendererPane();
		_floorPlanCellRenderer = new FloorPlanCellRenderer();
		_buildingModel3DChangeListener = new ChangeListener() {
			@Override
			public final void stateChanged(final ChangeEvent CHANGE_EVENT) {
				repaint();
			}
		};
		// Mid-grey at alpha 64 of 255, so the cells stay visible under the selection.
		_selectionColor = new Color(128, 128, 128, 64);
		_editLevel = groundFloorLevel;
		// Both start null, so setCurrentCellSelection(null) finds them equal and paints nothing.
		setCurrentPixelSelection(null);
		setCurrentCellSelection(null);
	}
	
	/**
	 * The component repaints on model changes while it is displayable.
	 */
	@Override
	public final void addNotify() {
		super.addNotify();
		_buildingModel3D.addBuildingModel3DChangeListener(_buildingModel3DChangeListener);
	}
	
	@Override
	public final void removeNotify() {
		// Paired with addNotify, so the model listener is detached whenever the component stops
		// being displayable.
		super.removeNotify();
		_buildingModel3D.removeBuildingModel3DChangeListener(_buildingModel3DChangeListener);
	}
	
	@Override
	public Dimension getPreferredSize() {
		// Grid size times cell size, plus the extra closing insets and the border insets. Example:
		// 20 columns by 10 rows of 10x10 cells with no insets gives 200 by 100.
		final Dimension preferredSize = new Dimension(_buildingModel3D.getBuildingGridColumnCount(), _buildingModel3D.getBuildingGridRowCount());
		final Dimension cellSize = getCellSize();
		final Dimension extraCellInsets = getExtraCellInsets();
		final Insets insets = getInsets();
		preferredSize.width *= cellSize.width;
		preferredSize.height *= cellSize.height;
		preferredSize.width += extraCellInsets.width;
		preferredSize.height += extraCellInsets.height;
		if (null != insets) {
			preferredSize.width += insets.left + insets.right;
			preferredSize.height += insets.top + insets.bottom;
		}
		return preferredSize;
	}
	
	/**
	 * Minimum and maximum equal the preferred size, so layouts keep the grid at its natural size
	 * and any extra space becomes centring padding.
	 */
	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
	
	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
   @Override
	public void paintComponent(final Graphics g) {
		super.paintComponent(g);
		final Graphics2D g2 = (Graphics2D) g;
		final Shape clip = g.getClip();
		final int rowCount = _buildingModel3D.getBuildingGridRowCount();
		final int columnCount = _buildingModel3D.getBuildingGridColumnCount();
		final Dimension cellSize = getCellSize();
		final Insets cellInsets = getCellInsets();
		final int editLevel = getEditLevel();
		int row;
		int column;
		int y;
		int x;
		final int xStep = cellSize.width;
		final int yStep = cellSize.height;
		final Dimension size = getSize();
		final Insets adjustedInsets = adjustedInsets(size);
		final Dimension finalExtraCellInsets = getExtraCellInsets();
		// Widened only on the local copy, so each renderer draws the extra closing inset at its
		// right and bottom.
		cellInsets.right += finalExtraCellInsets.width;
		cellInsets.bottom += finalExtraCellInsets.height;
		// Each cell is painted larger than its step by the extra inset, so neighbouring cells
		// overlap by that amount.
		final int paintWidth = cellSize.width + finalExtraCellInsets.width;
		final int paintHeight = cellSize.height + finalExtraCellInsets.height;
		
		
			row = 0;
			// Row 0 is the bottom row; y moves up by one step per row.
			y = size.height - adjustedInsets.bottom - paintHeight;
			while (row < rowCount) {
				// Whole rows outside the clip are skipped before any cell is looked up.
				if (clip.intersects(0, y, size.width, paintHeight)) {
					
						column = 0;
						x = adjustedInsets.left;
						while (column < columnCount) {
							if (clip.intersects(x, y, paintWidth, paintHeight)) {
								
								// Both paint helpers are passed false for selection, so a
								// selection shows only through the overlay drawn at the end.
								final Paint foregroundPaint = buildingCellForegroundPaint(_buildingModel3D, editLevel, row, column, false);
								final Paint backgroundPaint = buildingCellBackgroundPaint(_buildingModel3D, editLevel, row, column, false);
								final Component renderer = _floorPlanCellRenderer.getFloorPlanCellRendererComponent(cellInsets, foregroundPaint, backgroundPaint);
								// The CellRendererPane stamps the shared renderer at this cell's
								// bounds without keeping it in the component hierarchy.
								_cellRendererPane.paintComponent(g, renderer, this, x, y, paintWidth, paintHeight);
							}
							x += xStep;
							++column;
						}
					
				}
				y -= yStep;
				++row;
			}
		
		// Drawn after every cell so it tints the cells beneath it.
		final Rectangle selectedPixels = getCurrentPixelSelection();
		if (null != selectedPixels) {
			g2.setPaint(_selectionColor);
			g2.fillRect(selectedPixels.x, selectedPixels.y, selectedPixels.width, selectedPixels.height);
		}
	}
}
