/*
 * Wraps the GL panel for the window layout view and times two informational hints. On attach it
 * shows the moving-windows message once, after the current event, and then starts a 20-second
 * one-shot timer for the rotate-building message. That hint is disabled by any mouse drag on the
 * GL panel, by the timer firing, or by there being five or more schemes. Both flags are static, so
 * the hints are shared across all instances. Without a GL panel, no timer, drag listener or border
 * is created.
 */
package solar5.panels.Basic.windowlayout;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

import solar5.Logger;
import solar5.Solar5App;
import solar5.panels.utils.jogl.JOGLPanel;
import solar5.panels.utils.jogl.ScalableGLJPanel;
import solar5.utils.S5SwingTimer;

final class ModelViewPanel extends JOGLPanel
{
    private static final int TOP_BOTTOM_BORDER_SIZE = 1;
    private static final int LEFT_RIGHT_BORDER_SIZE = 0;

    private final Model _model;

    private static final int ROTATE_BUILDING_MESSAGE_DELAY = 20 * 1000;
    private static final int ROTATE_BUILDING_MESSAGE_SCHEME_LIMIT = 5;
    private final S5SwingTimer _rotateBuildingMessageTimer;
    /**
     * Static and set before the message is queued, so the moving-windows message is shown at most
     * once across all panels.
     */
    private static boolean _movingWindowsMessageDisplayed;
    /**
     * Once true it never goes back to false; every path that would start the timer or show the
     * rotate message checks it first.
     */
    private static volatile boolean _rotateBuildingMessageTimerDisabled;

    ModelViewPanel(final Solar5App solar5App, final Model model, final ScalableGLJPanel glPanel)
    {
	super(glPanel);
	this._model = model;
	if (glPanel == null)
	    this._rotateBuildingMessageTimer = null;
	else
	{
	    // E.g. with 5 schemes the hint is turned off for this panel and every later one.
	    if (this._model.getSDI().numSchemes() >= ModelViewPanel.ROTATE_BUILDING_MESSAGE_SCHEME_LIMIT)
		ModelViewPanel._rotateBuildingMessageTimerDisabled = true;
	    if (ModelViewPanel._rotateBuildingMessageTimerDisabled)
		this._rotateBuildingMessageTimer = null;
	    else
	    {
		this._rotateBuildingMessageTimer = new S5SwingTimer(ModelViewPanel.ROTATE_BUILDING_MESSAGE_DELAY, new ActionListener()
		{
		    @Override
		    public final void actionPerformed(final ActionEvent actionEvent)
		    {
			// Checked again when the timer fires, because a drag or another panel may have
			// disabled the hint during the delay.
			if (!ModelViewPanel._rotateBuildingMessageTimerDisabled)
			{
			    ModelViewPanel._rotateBuildingMessageTimerDisabled = true;
			    /* 173: rotate building message */
			    ModelViewPanel.this._model.getSDI().displayInformation(ModelViewPanel.this, 173);
			}
		    }
		});
		// One-shot, firing once 20 s after start.
		this._rotateBuildingMessageTimer.setRepeats(false);

		glPanel.addMouseMotionListener(new MouseInputAdapter()
		{
		    @Override
		    public void mouseDragged(final MouseEvent evt)
		    {
			ModelViewPanel._rotateBuildingMessageTimerDisabled = true;
			ModelViewPanel.this._rotateBuildingMessageTimer.stop();
		    }
		});
	    }
	    final Border matteBorder = BorderFactory.createMatteBorder(ModelViewPanel.TOP_BOTTOM_BORDER_SIZE, ModelViewPanel.LEFT_RIGHT_BORDER_SIZE, ModelViewPanel.TOP_BOTTOM_BORDER_SIZE, ModelViewPanel.LEFT_RIGHT_BORDER_SIZE, Color.GRAY);
	    setBorder(matteBorder);
	}
    }

    @Override
    public void addNotify()
    {
	super.addNotify();
	// The timer is null only without a GL panel or when the hint was already disabled at
	// construction, and the flag stays true in that second case, so start() is never reached on
	// null.
	if (haveGLPanel())
	{
	    if (!ModelViewPanel._movingWindowsMessageDisplayed)
	    {
		ModelViewPanel._movingWindowsMessageDisplayed = true;
		// Deferred so the message is shown after addNotify has finished attaching this panel.
		EventQueue.invokeLater(new Runnable()
		{
		    @Override
		    public final void run()
		    {
			/* 131: moving windows message */
			ModelViewPanel.this._model.getSDI().displayInformation(ModelViewPanel.this, 131);
			// The rotate hint's delay is counted from after the moving-windows message call.
			if (!ModelViewPanel._rotateBuildingMessageTimerDisabled)
			    ModelViewPanel.this._rotateBuildingMessageTimer.start();
		    }
		});
	    }
	    else if (!ModelViewPanel._rotateBuildingMessageTimerDisabled)
		this._rotateBuildingMessageTimer.start();
	}
    }

    @Override
    public void removeNotify()
    {
	// Stopped on detach so the rotate hint cannot fire for a panel that is no longer shown; the
	// next addNotify starts it again.
	if (this._rotateBuildingMessageTimer != null)
	    this._rotateBuildingMessageTimer.stop();
	super.removeNotify();
    }

    public void stopTimers()
    {
	Logger.entering();
	if (this._rotateBuildingMessageTimer != null)
	    this._rotateBuildingMessageTimer.stopIfRunning();
	Logger.exiting();
    }

    public void restartTimers()
    {
	Logger.entering();
	if (this._rotateBuildingMessageTimer != null)
	    this._rotateBuildingMessageTimer.restartIfWasRunning();
	Logger.exiting();
    }
}
