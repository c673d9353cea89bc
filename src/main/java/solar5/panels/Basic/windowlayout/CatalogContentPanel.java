/*
 * Keeps this catalog pane and the shared Model agreeing on compass orientation. The setter
 * override copies each orientation set on the pane into the model. A model listener copies model
 * changes back into the pane.
 */
package solar5.panels.Basic.windowlayout;

import heed.utils.AbsoluteOrientation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import solar5.panels.utils.CatalogPane;

final class CatalogContentPanel extends CatalogPane
{
    private final Model _model;

    @Override
    public void setCompassOrientation(final AbsoluteOrientation compassOrientation)
    {
	super.setCompassOrientation(compassOrientation);
	// _model is unassigned until after super(...) returns, so if the superclass constructor calls
	// this override, the check skips the model update.
	if (_model != null)
	    this._model.setCompassOrientation(compassOrientation);
    }

    CatalogContentPanel(final Model model)
    {
	super(model.getSDI(), model.getWindowsModel3D(), model.getCompassOrientation());
	this._model = model;
	model.addCompassOrientationPropertyChangeListener(new PropertyChangeListener()
	{
	    @Override
	    public final void propertyChange(final PropertyChangeEvent value)
	    {
		CatalogContentPanel.this.setCompassOrientation(CatalogContentPanel.this._model.getCompassOrientation());
	    }
	});
    }
}
