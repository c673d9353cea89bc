/*
 * Connects the 3D building view to the shared Model and accepts drops of door, skylight and window
 * kinds onto it. The constructor hands the model's projection, rotations, offset and 3D windows
 * model to the JOGL listener base. It then subscribes so that compass orientation changes turn the
 * view and rotation changes repaint the panel. A drop converts the point to pixel units, picks the
 * building face under it and creates a Draggable there, shifted by the computed drop offset. Only
 * if that location is valid does it raise the kind's quantity in the data store and add the
 * Draggable to the windows model.
 */
package solar5.panels.Basic.windowlayout;

import com.jogamp.opengl.awt.GLJPanel;

import heed.utils.AbsoluteOrientation;
import heed.utils.RelativeOrientation;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import solar5.Logger;
import solar5.Solar5App;
import solar5.model.DoorKind;
import solar5.model.Draggable;
import solar5.model.DraggableKind;
import solar5.model.SkylightKind;
import solar5.model.WindowKind;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.jogl.JOGLEventListener;
import solar5.panels.utils.jogl.ScalableGLJPanel;
import solar5.utils.S5Point3D;

final class ModelViewListener extends JOGLEventListener implements DropTargetListener
{
    private final static boolean NO_COMPASS_ROSE = false;
    private static final boolean WANT_TEXTURE = true;
    private final Model _model;

    ModelViewListener(final Solar5App solar5App, final Model model, final ScalableGLJPanel panel)
    {
	super(solar5App, model.getSDI(), panel, model.getProjection(), model.getViewRotation(), model.getViewOffset(), model.getBuildingRotation(), ModelViewListener.NO_COMPASS_ROSE, model.getWindowsModel3D(), ModelViewListener.WANT_TEXTURE);

	this._model = model;

	model.addCompassOrientationPropertyChangeListener(new PropertyChangeListener()
	{
	    /*
	     * Turns the view to match the model's compass orientation, relative to the user's orientation.
	     */
	    @Override
	    public final void propertyChange(final PropertyChangeEvent evt)
	    {
		// The user's orientation from the application's data store is the reference: the model's
		// absolute compass direction is turned into a side relative to it before the view is set.
		final int aspectID = (int)solar5App.getSDI().getUserOrientation();
		final AbsoluteOrientation compassOrientation = model.getCompassOrientation();
		final RelativeOrientation relativeOrientation = compassOrientation.relativeOrientationWithReferenceOrientationOrdinal(aspectID);
		setViewOrientation(relativeOrientation);
	    }
	});

	model.getViewRotation().addRotationPropertyChangeListener(new PropertyChangeListener()
	{
	    /*
	     * Sent when the viewRotation transform's observed properties change.
	     */
	    @Override
	    public final void propertyChange(final PropertyChangeEvent evt)
	    {
		panel.repaint();
	    }
	});
    }

    private void dropDraggable(final Draggable draggable)
    {
	// findDraggableDropOffset yields an x, y, z triple, narrowed to float for moveBy.
	final double[] dropOffset = findDraggableDropOffset(draggable);
	draggable.moveBy((float)dropOffset[0], (float)dropOffset[1], (float)dropOffset[2]);
    }

    private void addDraggableKindToModel(final DraggableKind draggableKind, final Point location2D)
    {
	final S5Point3D planePt = new S5Point3D();
	// The roof face is pickable only when this kind can attach to the roof; planePt receives the
	// picked point on the face.
	final int facenum = select3D(location2D, -100, planePt, draggableKind.isAttachableFace(ROOF_FACE));
	// A drop off the building, or on a face this kind cannot attach to, returns without changing
	// anything, yet drop() still completes it as successful.
	if (facenum == NO_FACE)
	    return;
	if (!draggableKind.isAttachableFace(facenum))
	    return;
	final int assemblyID = draggableKind.index();
	// The kind's current quantity is handed to the Draggable and, on success, raised by one; e.g.
	// 2 becomes 3.
	final int addWindowToUnit = (int)this._model.getSDI().getWindowquantity(assemblyID);
	final Draggable draggable = new Draggable(draggableKind, addWindowToUnit, planePt);
	dropDraggable(draggable);

	// Only a valid location changes the data store or the windows model; otherwise the new
	// Draggable is simply dropped.
	if (isLocationValid(draggable, this._model.getRelativeOrientation()))
	{
	    final Solar5DataIntegrity sdi = this._model.getSDI();
	    sdi.setWindowquantity(assemblyID, addWindowToUnit + 1);
	    draggable.updateSDILocation(sdi);

	    this._model.getWindowsModel3D().addDraggable(draggable);
	}
    }

    /*
     * IMPLEMENT DROP LISTENER
     */
    @Override
    public final void drop(final DropTargetDropEvent dropTargetDropEvent)
    {
	final Point location2D = dropTargetDropEvent.getLocation();
	{
	    final int[] tmp =
	    { location2D.x, location2D.y };
	    final GLJPanel panel = panel();
	    // Drop coordinates are in component units; picking needs the GL surface's pixel units,
	    // which are copied back into location2D just before the add.
	    panel.getNativeSurface().convertToPixelUnits(tmp);
	    try
	    {
		final Transferable transferable = dropTargetDropEvent.getTransferable();
		// Flavors are tried in this order: door, skylight, window; an unsupported one only logs a
		// warning.
		final DataFlavor[] dataFlavors =
		{ DoorKind.dataFlavorForClass(), SkylightKind.dataFlavorForClass(), WindowKind.dataFlavorForClass() };
		boolean haveDropable = false;
		for (DataFlavor dataFlavor : dataFlavors)
		{
		    if (transferable.isDataFlavorSupported(dataFlavor))
		    {
			Logger.finer("data flavor {0} supported.", dataFlavor);
			dropTargetDropEvent.acceptDrop(DnDConstants.ACTION_COPY);
			final DraggableKind droppedDraggableKind = (DraggableKind)transferable.getTransferData(dataFlavor);
			haveDropable = true;
			location2D.setLocation(tmp[0], tmp[1]);
			addDraggableKindToModel(droppedDraggableKind, location2D);
			dropTargetDropEvent.getDropTargetContext().dropComplete(true);
			panel.repaint();
		    }
		    else
			Logger.warning("data flavor {0} not supported.", dataFlavor);
		}
		// Rejected only when none of the three flavors matched, so acceptDrop was never called.
		if (!haveDropable)
		{
		    Logger.warning("no data flavors supported: DROP REJECTED");
		    dropTargetDropEvent.rejectDrop();
		}
	    }
	    catch (final IOException e)
	    {
		// Reached only after acceptDrop, so a read failure completes the drop as failed.
		Logger.severe(e);
		dropTargetDropEvent.dropComplete(false);
	    }
	    catch (final UnsupportedFlavorException ufe)
	    {
		// getTransferData can throw this after acceptDrop, so the drop is completed as failed here
		// too.
		Logger.severe(ufe);
		dropTargetDropEvent.dropComplete(false);
	    }
	}
    }

    /*
     * IMPLEMENT DROP TARGET LISTENER: nothing
     */
    @Override
    public final void dragEnter(final DropTargetDragEvent evt)
    {
    }

    /*
     * IMPLEMENT DROP TARGET LISTENER: nothing
     */
    @Override
    public final void dragOver(final DropTargetDragEvent evt)
    {
    }

    /*
     * IMPLEMENT DROP TARGET LISTENER: nothing
     */
    @Override
    public final void dragExit(final DropTargetEvent evt)
    {
    }

    /*
     * IMPLEMENT DROP TARGET LISTENER: nothing
     */
    @Override
    public final void dropActionChanged(final DropTargetDragEvent evt)
    {
    }
}
