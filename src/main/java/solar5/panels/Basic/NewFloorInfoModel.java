package solar5.panels.Basic;

import solar5.model.BuildingModel3D;
import solar5.panels.utils.Solar5DataIntegrity;

/**
 * The numbers of the floor planner's info text, taken once from the scheme's building model.
 */
final class NewFloorInfoModel {
    private final float _houseAdjustedSquareFootage;
    private final float _floorAdjustedSquareFootage;
    private final int _floorCount;
    private final float _coveragePercent;
    private final int _siteWidth;
    private final int _siteDepth;
    private final HouseSize _houseSize;

    /**
     * @param levelIndex the level whose area is shown as the floor area (the roof or a level past
     *                   the floors has none)
     * @param updated    false for the numbers shown when the screen opens
     */
    NewFloorInfoModel(final Solar5DataIntegrity sdi, final int modelWidth, final int modelDepth, final int storyCount, final int levelIndex, final HouseSize houseSize, final boolean updated) {
        final BuildingModel3D model = sdi.getBuildingModel3DRef();
        final float cellArea = model.getBuildingGridCellWidth() * model.getBuildingGridCellHeight();
        _houseAdjustedSquareFootage = sdi.getAdjustedSquareFootage();
        _floorAdjustedSquareFootage = (levelIndex >= 0 && levelIndex < model.floorLevelCount())
            ? model.cellCount(levelIndex, BuildingModel3D.HABITABLE_CELL_FILTER) * cellArea
            : 0.0f;
        _floorCount = storyCount;
        _siteWidth = modelWidth;
        _siteDepth = modelDepth;
        final float siteArea = (float) modelWidth * modelDepth;
        _coveragePercent = siteArea > 0 ? 100.0f * model.footprintCellCount() * cellArea / siteArea : 0.0f;
        _houseSize = houseSize;
    }

    float getHouseAdjustedSquareFootage() {
        return _houseAdjustedSquareFootage;
    }

    float getFloorAdjustedSquareFootage() {
        return _floorAdjustedSquareFootage;
    }

    int getFloorCount() {
        return _floorCount;
    }

    float getCoveragePercent() {
        return _coveragePercent;
    }

    int getSiteWidth() {
        return _siteWidth;
    }

    int getSiteDepth() {
        return _siteDepth;
    }

    HouseSize getHouseSize() {
        return _houseSize;
    }
}
