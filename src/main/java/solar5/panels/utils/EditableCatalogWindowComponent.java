/*
 * Shows a catalog window that the user can select and resize by dragging, unless the scheme is
 * read-only, in which case a press only shows a read-only notice. A Swing DefaultButtonModel holds
 * the selection, and its changes are fired again as ChangeEvents to listeners registered here. A
 * press selects the window, records where the drag started and marks the data-integrity object as
 * resizing. Each drag turns the pixel offset into a new window size and reports it to the
 * CatalogPane. The release clears the resizing flag and refreshes the tooltip.
 */
package solar5.panels.utils;

import heed.utils.AbsoluteOrientation;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

import solar5.model.DraggableKind;

class EditableCatalogWindowComponent extends CatalogWindowComponent {
	/**
	 * A single event object, with this component as its source, is passed to every listener on
	 * each fire.
	 */
	private final ChangeEvent changeEvent = new ChangeEvent(this);
	private final CatalogPane catalogPane;
	private final DefaultButtonModel buttonModel;
	/**
	 * True only while setSelected is writing to the button model, so listeners fired by that write
	 * run while it reads true.
	 */
	private boolean selectionChanging;
	
	final void addChangeListener(final ChangeListener CHANGE_LISTENER) {
		listenerList.add(ChangeListener.class, CHANGE_LISTENER);
	}
	
	final void removeChangeListener(final ChangeListener CHANGE_LISTENER) {
		listenerList.remove(ChangeListener.class, CHANGE_LISTENER);
	}
	
	/**
	 * Called from the button model's listener installed in the constructor, so every model state
	 * change reaches the listeners registered here.
	 */
	protected final void fireStateChanged() {
		for (final ChangeListener listener : getListeners(ChangeListener.class)) {
			listener.stateChanged(changeEvent);
		}
	}
	
	private final void setSelectionChanging(final boolean sc) {
		selectionChanging = sc;
	}
	
	final boolean isSelectionChanging() {
		return selectionChanging;
	}
	
	/**
	 * Does nothing in read-only mode, where there is no model, or when the state already matches,
	 * so a no-op fires no event. The previous flag is restored rather than cleared, so a nested
	 * call from a listener leaves the outer call's flag set.
	 */
	final void setSelected(final boolean selected) {
		if (null != buttonModel && buttonModel.isSelected() != selected) {
			final boolean wasChanging = isSelectionChanging();
			setSelectionChanging(true);
			buttonModel.setSelected(selected);
			setSelectionChanging(wasChanging);
			repaint();
		}
	}
	
	/**
	 * Read-only windows have no model and always report unselected.
	 */
	final boolean isSelected() {
		if (null != buttonModel && buttonModel.isSelected()) {
			return true;
		}
		return false;
	}
	
	@Override
	Color fillColor() {
		final Color fillColor = super.fillColor();
		// Selected windows keep the base fill; unselected ones, including every read-only window,
		// get the lighter variant.
		return isSelected() ? fillColor : lighterColor(fillColor);
	}
	
	@Override
	final boolean isEditable() {
		return true;
	}
	
	EditableCatalogWindowComponent(
		final DraggableKind draggableKind,
		final float maximumHeadHeight,
		final String labelText,
		final AbsoluteOrientation frontOrientation,
		final AbsoluteOrientation containerCompassOrientation,
		final CatalogPane catalogPane,
		final Solar5DataIntegrity sdi
	) {
		super(draggableKind, maximumHeadHeight, labelText, frontOrientation, containerCompassOrientation);
		this.catalogPane = catalogPane;
		if (sdi.isReadOnlyScheme()) {
			buttonModel = null;
			addMouseListener(new MouseInputAdapter() {
				// Kept per listener instance, so the notice appears only on the first press on
				// this component.
				private boolean userHasBeenShownReadOnlyMessage;
				
				@Override
				public void mousePressed(final MouseEvent MOUSE_EVENT) {
					if (!userHasBeenShownReadOnlyMessage) {
						sdi.readOnlyMessage();
						userHasBeenShownReadOnlyMessage = true;
					}
				}
			});
		} else {
			buttonModel = new DefaultButtonModel();
			// Forwards model changes so listeners see this component, not the model, as the event
			// source.
			buttonModel.addChangeListener(new ChangeListener() {
				@Override
				public final void stateChanged(final ChangeEvent CHANGE_EVENT) {
					fireStateChanged();
				}
			});
			final MouseInputAdapter MOUSE_INPUT_ADAPTER = new MouseInputAdapter() {
				// Taken at press time; each drag is measured from this same origin, not from the
				// previous drag event.
				private DragStart dragStart;
				
				class DragStart {
					final int x;
					final int y;
					final int componentWidth;
					final int componentHeight;
					final float windowWidth;
					final float windowHeight;
					
					DragStart(final int x, final int y, final int componentWidth, final int componentHeight, final float windowWidth, final float windowHeight) {
						this.x = x;
						this.y = y;
						this.componentWidth = componentWidth;
						this.componentHeight = componentHeight;
						this.windowWidth = windowWidth;
						this.windowHeight = windowHeight;
					}
				}
				
				@Override
				public void mousePressed(final MouseEvent MOUSE_EVENT) {
					setSelected(true);
					dragStart = new DragStart(
						MOUSE_EVENT.getX(),
						MOUSE_EVENT.getY(),
						getWidth(),
						getHeight(),
						draggableKind.width(),
						draggableKind.height()
					);
					// Stays set until mouseReleased clears it.
					sdi.setWindowSizeChanging(true);
				}
				
				@Override
				public void mouseDragged(final MouseEvent MOUSE_EVENT) {
					// Offsets are measured from the press point in component coordinates; Swing
					// delivers the press before any drag, so dragStart is set by then.
					final int dx = MOUSE_EVENT.getX() - dragStart.x;
					final int dy = MOUSE_EVENT.getY() - dragStart.y;
					if (0 != dx || 0 != dy) {
						// five pixels of drag per unit of window size
						final float newWidth = dragStart.windowWidth + dx / SCALE;
						final float newHeight;
						{
							// The height is clamped into the catalog's allowed range, while the
							// width only has to pass the positive check below.
							final float tempHeight = dragStart.windowHeight + dy / SCALE;
							if (tempHeight < CatalogPane.MIN_WINDOW_HEIGHT) {
								newHeight = CatalogPane.MIN_WINDOW_HEIGHT;
							} else {
								if (tempHeight > CatalogPane.MAX_WINDOW_HEIGHT) {
									newHeight = CatalogPane.MAX_WINDOW_HEIGHT;
								} else {
									newHeight = tempHeight;
								}
							}
						}
						// A non-positive size skips both the resize and the report, leaving the
						// last accepted size in place.
						if (newWidth > 0 && newHeight > 0) {
							// The component grows one pixel per pixel dragged, while the window
							// size grows by the scaled amount.
							setSize(
								dragStart.componentWidth + dx,
								dragStart.componentHeight + dy
							);
							catalogPane.windowKindChangedSize(draggableKind.index(), newWidth, newHeight);
						}
					}
				}
				
				@Override
				public void mouseReleased(final MouseEvent MOUSE_EVENT) {
					sdi.setWindowSizeChanging(false);
					// The tooltip is refreshed once at the end of the gesture rather than on every
					// drag.
					updateToolTipText();
				}
			};
			addMouseListener(MOUSE_INPUT_ADAPTER);
			addMouseMotionListener(MOUSE_INPUT_ADAPTER);
		}
	}
}
