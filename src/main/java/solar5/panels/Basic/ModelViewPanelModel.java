/*
 * Holds the preview's view transforms, each made once and handed out by its getter, together with
 * a window model built from the scheme when the panel model is made. The angles set the starting
 * view rotation, and the building rotation starts at zero.
 */
package solar5.panels.Basic;

import solar5.Solar5App;
import solar5.model.WindowsModel3D;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.jogl.BuildingRotation;
import solar5.panels.utils.jogl.Projection;
import solar5.panels.utils.jogl.ViewOffset;
import solar5.panels.utils.jogl.ViewRotation;

/**
 * View state of the floor planner's 3-D preview: it starts looking at the front left corner from
 * a little above, and shows the scheme's placed windows.
 */
final class ModelViewPanelModel {
    private static final float START_AZIMUTH = -35.0f;
    private static final float START_ELEVATION = 25.0f;

    private final Projection _projection = new Projection();
    private final ViewRotation _viewRotation = new ViewRotation(START_AZIMUTH, START_ELEVATION);
    private final ViewOffset _viewOffset = new ViewOffset();
    private final BuildingRotation _buildingRotation = new BuildingRotation(0.0f);
    private final WindowsModel3D _windowsModel3D;

    /**
     * The window model copies the scheme's window table and positions here, so later scheme edits
     * show only in a newly made panel model.
     */
    ModelViewPanelModel(final Solar5App solar5App, final Solar5DataIntegrity sdi) {
        _windowsModel3D = new WindowsModel3D(sdi);
    }

    Projection getProjection() {
        return _projection;
    }

    ViewRotation getViewRotation() {
        return _viewRotation;
    }

    ViewOffset getViewOffset() {
        return _viewOffset;
    }

    BuildingRotation getBuildingRotation() {
        return _buildingRotation;
    }

    WindowsModel3D windowsModel3D() {
        return _windowsModel3D;
    }
}
