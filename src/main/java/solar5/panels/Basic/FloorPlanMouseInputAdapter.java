/*
 * Turns mouse presses, drags, releases and clicks on a floor planner component into rectangular
 * cell selections, then paints them with the palette's filler. A press clears the selection and
 * records the drag start, but only when editing is enabled. Dragging rebuilds the selection from
 * that start to the pointer, and a release or click commits it. Commits run on a serial background
 * executor. There, each level the filler accepts gets a copy of its grid, which is filled, checked
 * by the panel and then committed, all between pushChanging and popChanging.
 */
package solar5.panels.Basic;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

import solar5.Solar5App;
import solar5.model.BuildingModel3D;
import solar5.model.buildingModel3D.BuildingCellGrid;
import solar5.model.buildingModel3D.BuildingCellGridRangeFiller;
import solar5.panels.utils.FloorPlannerComponent;
import solar5.panels.utils.floorplanner.PaintPalette;

class FloorPlanMouseInputAdapter extends MouseInputAdapter
{
	private final FloorPlannerPanel _floorPlannerPanel;
	private final FloorPlannerComponent _floorPlannerComponent;
	private final BuildingModel3D _buildingModel3D;
	private final PaintPalette _paintPalette;
	/**
	 * Set only by a press while editing is enabled, and cleared on release, so drag and release do
	 * nothing unless editing was on when the press happened.
	 */
	private Point _dragStart;

	private final void selectCellsFromPixels (final Rectangle pixelSelection) {
		if (pixelSelection != null) {
			// Pixel coordinates are converted to cells by the component; a null rectangle clears
			// the selection.
			final Rectangle cellSelection = _floorPlannerComponent.convertPixelsToCells(pixelSelection);
			_floorPlannerComponent.setCurrentCellSelection(cellSelection);
		} else {
			_floorPlannerComponent.setCurrentCellSelection(null);
		}
	}

	private final void selectPixelsFromDiagonal (final Point pixelCorner1, final Point pixelCorner2) {
		if (pixelCorner1 != null && pixelCorner2 != null) {
			final Rectangle pixelSelection = new Rectangle();
			// setFrameFromDiagonal orders the corners, so dragging up or left still yields a
			// positive rectangle.
			pixelSelection.setFrameFromDiagonal(pixelCorner1, pixelCorner2);
			selectCellsFromPixels(pixelSelection);
		} else if (pixelCorner1 != null) {
			// If one corner is null, the selection collapses to the other point.
			selectPixelsFromDiagonal(pixelCorner1, pixelCorner1);
		} else if (pixelCorner2 != null) {
			selectPixelsFromDiagonal(pixelCorner2, pixelCorner2);
		} else {
			_floorPlannerComponent.setCurrentCellSelection(null);
		}
	}

	private final void selectPixel (final Point selectedPixel) {
		if (selectedPixel != null) {
			// A click selects a 1x1 pixel rectangle, which converts to the single cell under the
			// pointer.
			selectPixelsFromDiagonal(selectedPixel, new Point(selectedPixel.x + 1, selectedPixel.y + 1));
		} else {
			_floorPlannerComponent.setCurrentCellSelection(null);
		}
	}

	// editLevel is always greater than or equal to fillLevel.
	private final void setBuildingCellRange (final int editLevel,
			final int fillLevel,
			final Rectangle range,
			final BuildingCellGridRangeFiller filler) {
		// Edits go to a grid obtained for this level. If the panel rejects the result, nothing is
		// committed and the model stays unchanged.
		final BuildingCellGrid buildingCellGrid = _buildingModel3D.beginBuildingCellGridChanges(fillLevel);
		filler.fill(_buildingModel3D, buildingCellGrid, editLevel, fillLevel, range);
		if (_floorPlannerPanel.isFloorPlanChangeValid(fillLevel, buildingCellGrid)) {
			_buildingModel3D.commitBuildingCellGridChanges(fillLevel, buildingCellGrid);
		}
	}

	private final void commitCurrentSelectionInBackground() {
		// Read on the event dispatch thread, so each commit fills the selection of its own event,
		// and run one after another, so that no commit writes back a grid older than another's.
		final Rectangle selection = _floorPlannerComponent.getCurrentCellSelection();
		// selection was captured before this point, so clearing the on-screen selection inside run
		// does not affect what is filled.
		Solar5App.executeSerially(new Runnable() {
			public final void run() {
				final int editLevel = _floorPlannerComponent.getEditLevel();
				final BuildingCellGridRangeFiller filler = _paintPalette.buildingCellGridRangeFiller();
				if (filler == null) {
					// A palette with no filler stops the commit before any grid is opened.
					throw new AssertionError("Filler is null!");
				}
				_floorPlannerComponent.setCurrentCellSelection(null);
				_buildingModel3D.pushChanging();
				// Every level from 0 up to the edit level is offered to the filler. For example,
				// with edit level 2, levels 0, 1 and 2 are each filled only if fills(2, level) is
				// true.
				for (int fillLevel = 0; fillLevel <= editLevel; ++fillLevel) {
					if (filler.fills(editLevel, fillLevel)) {
						setBuildingCellRange(editLevel, fillLevel, selection, filler);
					}
				}
				// Pairs with pushChanging above.
				_buildingModel3D.popChanging();
			}
		});
	}

	FloorPlanMouseInputAdapter (final FloorPlannerPanel floorPlannerPanel,
			final FloorPlannerComponent floorPlannerComponent,
			final BuildingModel3D buildingModel3D,
			final PaintPalette paintPalette) {
		super();
		_floorPlannerPanel = floorPlannerPanel;
		_floorPlannerComponent = floorPlannerComponent;
		_buildingModel3D = buildingModel3D;
		_paintPalette = paintPalette;
	}

	public final void mouseClicked (final MouseEvent mouseEvent) {
		if (_paintPalette.isEditingEnabled()) {
			selectPixel(mouseEvent.getPoint());
			commitCurrentSelectionInBackground();
		}
	}

	public final void mouseDragged (final MouseEvent mouseEvent) {
		if (_dragStart != null) {
			selectPixelsFromDiagonal(_dragStart, mouseEvent.getPoint());
		}
	}

	public final void mousePressed (final MouseEvent mouseEvent) {
		// With editing disabled, neither the drag start nor the selection is touched, so the drag
		// and release that follow are ignored.
		if (_paintPalette.isEditingEnabled()) {
			selectPixel(null);
			_dragStart = mouseEvent.getPoint();
		}
	}

	public final void mouseReleased (final MouseEvent mouseEvent) {
		if (_dragStart != null) {
			_dragStart = null;
			commitCurrentSelectionInBackground();
		}
	}
}
