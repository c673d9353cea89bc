/*
 * Non-editable catalog entry that lets the user drag its kind out with a copy action, handing over
 * the DraggableKind itself as the transferred data. For a read-only scheme no drag recognizer is
 * installed; instead the first mouse press shows the read-only message. Entries that are not
 * highlighted are filled with a lighter colour.
 */
package solar5.panels.utils;

import heed.utils.AbsoluteOrientation;

import java.awt.Color;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

import solar5.model.DraggableKind;

class DraggableKindCatalogWindowComponent extends CatalogWindowComponent implements DragSourceListener, DragGestureListener {

	private final CatalogPane catalogPane;

	final boolean isEditable() {
		return false;
	}

	public DraggableKindCatalogWindowComponent(
		DraggableKind draggableKind,
		float maximumHeadHeight,
		String labelText,
		AbsoluteOrientation frontOrientation,
		AbsoluteOrientation containerCompassOrientation,
		CatalogPane catalogPane,
		Solar5DataIntegrity sdi
	) {
		super(
			draggableKind,
			maximumHeadHeight,
			labelText,
			frontOrientation,
			containerCompassOrientation
		);
		this.catalogPane = catalogPane;
		if (sdi.isReadOnlyScheme()) {
			addMouseListener(
				new MouseInputAdapter() {
					// Kept per listener, so each component shows the message at most once in its
					// lifetime.
					private boolean  userHasBeenShownReadOnlyMessage;
					public void mousePressed(MouseEvent event) {
						if (!userHasBeenShownReadOnlyMessage) {
							sdi.readOnlyMessage();
							userHasBeenShownReadOnlyMessage = true;
						}
					}
				}
			);
		} else {
			DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
				this,
				DnDConstants.ACTION_COPY,
				this
			);
		}
	}
	
	Color fillColor() {
		Color baseColor = super.fillColor();
		return isHighlighted() ? baseColor : lighterColor(baseColor);
	}

	public void dragGestureRecognized(DragGestureEvent event) {
		// Selecting the kind first sets the pane's orientation to the kind's own, so the dragged
		// entry is highlighted before the drag starts.
		catalogPane.selectDraggableKind(draggableKind);
		DragSource.getDefaultDragSource().startDrag(
			event, 
			DragSource.DefaultCopyDrop,
			draggableKind,
			this
		);
	}

	/**
	 * Drag feedback events need no handling here; the cursor given to startDrag is left to the
	 * drag source.
	 */
	public void dragEnter(DragSourceDragEvent event) {}

	public void dragOver(DragSourceDragEvent event) {}

	public void dragExit(DragSourceEvent event) {}

	public void dropActionChanged(DragSourceDragEvent event) {}

	public void dragDropEnd(DragSourceDropEvent event) {}

}
