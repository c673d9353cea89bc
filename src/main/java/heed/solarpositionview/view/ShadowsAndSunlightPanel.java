package heed.solarpositionview.view;

import heed.logging.Logger;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;

import solar5.Solar5App;
import solar5.model.WindowsModel3D;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.Solar5ProtoPanel;
import solar5.panels.utils.jogl.BuildingRotation;
import solar5.panels.utils.jogl.JOGLEventListener;
import solar5.panels.utils.jogl.JOGLPanel;
import solar5.panels.utils.jogl.Projection;
import solar5.panels.utils.jogl.ScalableGLJPanel;
import solar5.panels.utils.jogl.ViewOffset;
import solar5.panels.utils.jogl.ViewRotation;

/**
 * The "Shadows and sunlight" screen (menu id 160): the house in 3D lit by the sun of the month and
 * hour chosen in the control strip below it, at the project's latitude.
 */
@SuppressWarnings("serial")
public class ShadowsAndSunlightPanel extends Solar5ProtoPanel {

    static final String SCREEN = "ShadowsAndSunlight";

    /** The Shadow view starts looking at the front left corner from a little above. */
    private static final float START_AZIMUTH = -35.0f;
    private static final float START_ELEVATION = 30.0f;

    /** Holder of the 3D viewport (empty without one). */
    private static final class ViewPanel extends JOGLPanel {
        ViewPanel(final ScalableGLJPanel viewport) {
            super(viewport);
            setBorder(BorderFactory.createEtchedBorder());
        }
    }

    private final ControlPanel _controlPanel;

    private final ScalableGLJPanel _canvas;

    /** The 3D house, null in no-3D mode. */
    private final JOGLEventListener _joglEventListener;

    private final ViewPanel _view;

    private final PropertyChangeListener _sunListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(final PropertyChangeEvent e) {
            sunChanged();
        }
    };

    public ShadowsAndSunlightPanel(final Solar5App solar5App, final Solar5DataIntegrity sdi) {

        super(new BorderLayout(), SCREEN, solar5App, sdi);

        Logger.finer("latitude: {0}", sdi.getSlat());

        _controlPanel = new ControlPanel(sdi.getSlat());

        if (Solar5App.isNo3DBuildings()) {
            _canvas = null;
            _joglEventListener = null;
        } else {
            _canvas = new ScalableGLJPanel(true);
            _joglEventListener = new JOGLEventListener(solar5App, sdi, _canvas, new Projection(),
                new ViewRotation(START_AZIMUTH, START_ELEVATION), new ViewOffset(), new BuildingRotation(0.0f),
                false, new WindowsModel3D(sdi), true);
        }

        _view = new ViewPanel(_canvas);

        add(_view, BorderLayout.CENTER);
        add(_controlPanel, BorderLayout.SOUTH);
    }

    /** Brings the 3D view to the control strip's sun and view mode. */
    private void sunChanged() {
        Logger.finer("altitude: {0}, azimuth: {1}, sunsEyeView: {2}",
            _controlPanel.getAltitude(), _controlPanel.getAzimuth(), _controlPanel.isSunsEyeView());
        if (_joglEventListener != null) {
            _joglEventListener.setSun(_controlPanel.isSunsEyeView(),
                _controlPanel.getSinAltitude(), _controlPanel.getCosAltitude(),
                _controlPanel.getSinAzimuth(), _controlPanel.getCosAzimuth(),
                (int) sdi.getUserOrientation());
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (_joglEventListener != null) {
            _joglEventListener.addListeners();
        }
        _controlPanel.addSolarPositionPropertyChangeListener(_sunListener);
        _controlPanel.addModePropertyChangeListener(_sunListener);
        sunChanged();
        _controlPanel.requestOptionsPanelFocus();
    }

    @Override
    public void removeNotify() {
        _controlPanel.removeSolarPositionPropertyChangeListener(_sunListener);
        _controlPanel.removeModePropertyChangeListener(_sunListener);
        if (_joglEventListener != null) {
            _joglEventListener.removeListeners();
            _joglEventListener.destruct();
        }
        super.removeNotify();
    }

    /** This screen has no next step. */
    @Override
    public boolean next() {
        return false;
    }
}
