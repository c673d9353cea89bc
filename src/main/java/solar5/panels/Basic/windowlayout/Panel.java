/*
 * Builds the window layout screen. One Model is shared by the upper panel and the 3D model view;
 * the GL panel and its listener are left out when 3D buildings are disabled. The model view panel
 * is the drop target for catalog items, handled by that listener. addNotify adds the children and
 * registers the listener and color preference subscriptions, and removeNotify undoes them. Color
 * preference changes go to the listener and the upper panel and then repaint the GL panel.
 */
package solar5.panels.Basic.windowlayout;

import heed.prefs.ColorPreferences;

import java.awt.BorderLayout;
import java.awt.dnd.DropTarget;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JPanel;

import solar5.Logger;
import solar5.Solar5App;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.jogl.ScalableGLJPanel;

@SuppressWarnings("serial")
public final class Panel extends JPanel
{
    private final UpperPanel _upperPanel;
    private final ModelViewListener _modelViewListener;
    private final ModelViewPanel _modelViewPanel;
    private final PreferenceChangeListener _preferenceChangeListener;

    public Panel(final Solar5App solar5App, final Solar5DataIntegrity sdi)
    {
	super(new BorderLayout());

	final Model model = new Model(sdi);
	this._upperPanel = new UpperPanel(model);

	final ScalableGLJPanel glPanel;
	if (Solar5App.isNo3DBuildings())
	{
	    glPanel = null;
	    this._modelViewListener = null;
	}
	else
	{
	    glPanel = new ScalableGLJPanel(true);
	    this._modelViewListener = new ModelViewListener(solar5App, model, glPanel);
	}
	this._modelViewPanel = new ModelViewPanel(solar5App, model, glPanel);

	this._preferenceChangeListener = new PreferenceChangeListener()
	{
	    @Override
	    public final void preferenceChange(final PreferenceChangeEvent evt)
	    {
		final String key = evt.getKey();
		if (Panel.this._modelViewListener != null)
		    Panel.this._modelViewListener.colorsChanged(key);
		Panel.this._upperPanel.colorsChanged(key);
		if (glPanel != null)
		    glPanel.repaint();
	    }
	};

	// Without a 3D view the listener is null, so the drop target has no listener attached.
	new DropTarget(this._modelViewPanel, this._modelViewListener);
    }

    @Override
    public final void addNotify()
    {
	Logger.entering();

	// Children are added on each attach; Swing removes a component from its current parent before
	// adding it, so repeated attaches do not duplicate them.
	add(this._upperPanel, BorderLayout.NORTH);
	add(this._modelViewPanel);

	super.addNotify();
	// Listeners are registered only after super.addNotify has made the panel and its children
	// displayable.
	if (this._modelViewListener != null)
	    this._modelViewListener.addListeners();
	ColorPreferences.addPreferenceChangeListener(this._preferenceChangeListener);
    }

    @Override
    public final void removeNotify()
    {
	Logger.entering();
	super.removeNotify();
	if (this._modelViewListener != null)
	{
	    this._modelViewListener.removeListeners();
	    this._modelViewListener.destruct();
	}
	ColorPreferences.removePreferenceChangeListener(this._preferenceChangeListener);
    }

    /**
     * Delegates to the model view panel, which pauses or resumes its rotate-hint timer.
     */
    public void stopTimers()
    {
	this._modelViewPanel.stopTimers();
    }

    public void restartTimers()
    {
	this._modelViewPanel.restartTimers();
    }
}
