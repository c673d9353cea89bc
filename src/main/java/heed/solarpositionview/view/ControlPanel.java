package heed.solarpositionview.view;

import heed.logging.Logger;
import heed.solarpositionview.model.Model;
import heed.solarpositionview.util.AltitudeIndicator;
import heed.solarpositionview.util.AzimuthIndicator;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** The control panel holding the options panel and the altitude and
    azimuth (compass) indicators. */
@SuppressWarnings("serial")
public class ControlPanel extends JPanel {
    
    //
    //  Constants
    //
    /** The length of the altitude and azimuth indicators in screen pixels. */
    private static final int INDICATOR_SIZE = 50;
      
    //
    //  Instance attributes
    //
    //  The model.
    private final Model _model;
    
    //  The altitude and azimuth indicators.
    private final AltitudeIndicator _altitudeIndicator;
    private final AzimuthIndicator _azimuthIndicator;
    
    //  The options components.
    private final CPOptionsPanel _optionsPanel;
    
    //
    //  Straightforward instance attributes
    //
    //
    //  The panel holding both indicators.
    private final JPanel _indicatorPanel;
    
    //
    //  Delegating methods
    //
    //
    private void solarPositionChanged() {
        
        //  Update the sun position.
        final double altitude = _model.getAltitude();
        final double azimuth = _model.getAzimuth();
        final boolean belowEcliptic = _model.isBelowEcliptic();
        final double maxAltitude = _model.getNoonAltitude();
        // The sunrise azimuth serves as the azimuth indicator's min/max bound, and the noon
        // altitude as the altitude indicator's maximum.
        final double minMaxAzimuth = _model.getSunriseAzimuth();
        
        _altitudeIndicator.setAltitude(altitude);
        // TODO: Is ths the maximum altitude for the given latitude/year???
        _altitudeIndicator.setMaxAltitude(maxAltitude);
        _azimuthIndicator.setAzimuth(azimuth);
        _azimuthIndicator.setMinMaxAzimuth(minMaxAzimuth);
        _azimuthIndicator.setBelowEcliptic(belowEcliptic);

        //  Synchronize the options components.
        _optionsPanel.solarPositionChanged();
    }
    
    //
    //  Straightforward public instance methods.
    //
    //
    public void requestOptionsPanelFocus() {
        
        _optionsPanel.requestFocusInWindow();;
    }
    
    //
    //  Constructors
    //
    //
    ControlPanel(final float pTerrainLatitude) {
        
        super(new BorderLayout());
        
        //  Allocate the model before the components (as a listener target).
        _model = new Model(pTerrainLatitude);
        
        // Both indicators use the same 50-pixel size.
        _altitudeIndicator = new AltitudeIndicator(INDICATOR_SIZE);
        _azimuthIndicator = new AzimuthIndicator(INDICATOR_SIZE);
        
        //  Allocate the options panel with the model.
        _optionsPanel = new CPOptionsPanel(_model);

        //  Keep the indicators in sync with the model.
        _model.addSolarPositionPropertyChangeListener(new PropertyChangeListener() {
            // Registered only after the indicators and options panel exist, since the callback
            // reads all of them.
            public void propertyChange(PropertyChangeEvent pEvent) {
                // Every solar position change refreshes both indicators and then the options
                // panel.
                solarPositionChanged();
            }
        });
        
        // The indicator panel is built here but joins this panel only in addNotify.
        _indicatorPanel = new JPanel(new BorderLayout());
        _indicatorPanel.add(_altitudeIndicator, BorderLayout.WEST);
        _indicatorPanel.add(_azimuthIndicator, BorderLayout.EAST);

        //  Initialize the indicators.
        solarPositionChanged();
    }
    
    //  Overrides superclass
    protected void finalize() throws Throwable {
        super.finalize();
        
        // Logs the exit only after the superclass finalizer has run.
        Logger.exiting();
    }
    
    //
    //  Overrides of superclass methods.
    //
    //
    public void addNotify() {
        
        //  Add the components.
        add(_optionsPanel, BorderLayout.WEST);
        // Children and border are added on every addNotify, before super.addNotify(), so they
        // exist when the peer is created.
        add(_indicatorPanel, BorderLayout.EAST);

        //  Set the border.
        setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        
        //  The super method is invoked when all children have been added.
        super.addNotify();
    };
    
    //  Overrides superclass
    public final void removeNotify() {
        
        // The model is destructed after the superclass releases the peer; this panel owns the
        // model, and callers cannot override this step.
        super.removeNotify();
        
        //  Clean up the model.
        _model.destruct();
    }

    //
    //  Model delegation.
    //
    //
    public final void addModePropertyChangeListener(
        final PropertyChangeListener pModelOptionsListener) {
        
        // These methods forward to the panel's own model, so outside listeners watch the same
        // model that drives the indicators.
        _model.addModePropertyChangeListener(pModelOptionsListener);
    }
    
    public final void removeModePropertyChangeListener(
        final PropertyChangeListener pModelOptionsListener) {
        
        _model.removeModePropertyChangeListener(pModelOptionsListener);
    }
    public final void addSolarPositionPropertyChangeListener(
        final PropertyChangeListener pModelListener) {
        
        _model.addSolarPositionPropertyChangeListener(pModelListener);
    }
    
    public final void removeSolarPositionPropertyChangeListener(
        final PropertyChangeListener pModelListener) {
        
        _model.removeSolarPositionPropertyChangeListener(pModelListener);
    }
    public final void setSunsEyeView(final boolean pSunsEyeView) {

        // Sets the sun's-eye flag on the model; this panel keeps no copy of it.
        _model.setSunsEyeView(pSunsEyeView);
    } 
    public final boolean isSunsEyeView() {

        return _model.isSunsEyeView();
    } 
    public final double getAltitude() {

        return _model.getAltitude();
    } 
    public final double getAzimuth() {

        return _model.getAzimuth();
    } 
    public final double getSinAltitude() {

        return _model.getSinAltitude();
    } 
    public final double getCosAltitude() {

        return _model.getCosAltitude();
    }         
    public final double getSinAzimuth() {

        return _model.getSinAzimuth();
    }    
    public final double getCosAzimuth() {

        return _model.getCosAzimuth();
    }        
}
