package heed.solarpositionview.view;

import heed.logging.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import solar5.Solar5App;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.Solar5ProtoPanel;

/**
 * The "Shadows and sunlight" screen (menu id 160): the house in 3D lit by the sun of the month and
 * hour chosen in the control strip below it, at the project's latitude.
 */
@SuppressWarnings("serial")
public class ShadowsAndSunlightPanel extends Solar5ProtoPanel {

    static final String SCREEN = "ShadowsAndSunlight";

    private final ControlPanel _controlPanel;

    private final Component _view;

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

        _view = createView();

        add(_view, BorderLayout.CENTER);
        add(_controlPanel, BorderLayout.SOUTH);
    }

    private Component createView() {
        final JPanel view = new JPanel();
        view.setBorder(BorderFactory.createEtchedBorder());
        return view;
    }

    /** Brings the 3D view to the control strip's sun and view mode. */
    private void sunChanged() {
        Logger.finer("altitude: {0}, azimuth: {1}, sunsEyeView: {2}",
            _controlPanel.getAltitude(), _controlPanel.getAzimuth(), _controlPanel.isSunsEyeView());
        _view.repaint();
    }

    final ControlPanel getControlPanel() { return _controlPanel; }

    @Override
    public void addNotify() {
        super.addNotify();
        _controlPanel.addSolarPositionPropertyChangeListener(_sunListener);
        _controlPanel.addModePropertyChangeListener(_sunListener);
        sunChanged();
        _controlPanel.requestOptionsPanelFocus();
    }

    @Override
    public void removeNotify() {
        _controlPanel.removeSolarPositionPropertyChangeListener(_sunListener);
        _controlPanel.removeModePropertyChangeListener(_sunListener);
        super.removeNotify();
    }

    /** This screen has no next step. */
    @Override
    public boolean next() {
        return false;
    }
}
