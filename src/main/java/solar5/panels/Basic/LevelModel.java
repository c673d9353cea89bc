package solar5.panels.Basic;

import java.text.MessageFormat;
import java.util.ArrayList;

import solar5.Properties;

/**
 * Ordered levels: an optional basement at index 0, then the ground floor, then upper floors, and
 * always a roof level last. Floor level ids equal their list positions. The delegate hears about
 * every add, remove and current-level change.
 */
class
LevelModel {

    private static final
    String BASEMENT_LEVEL_NAME = FloorPlannerPanel.screenStringWithKey("Basement");

    private static final
    String ROOF_LEVEL_NAME = FloorPlannerPanel.screenStringWithKey("Roof");

    private static final
    String[] LEVEL_NAMES = Properties.getScreenStrings("FloorPlanner", "Levels");

    private static final
    String FLOOR_FORMAT = FloorPlannerPanel.screenStringWithKey("Floor");

    private final
    boolean _haveBasement;

    private final
    boolean _haveSlopedRoof;

    private final
    LevelModelDelegate _delegate;

    private final
    ArrayList<Level> _levels;

    private final
    int _groundFloorLevelIndex;

    private volatile
    Level _currentLevel;

    private
    int groundFloorRelativeLevelIndexFromAbsoluteLevelIndex(int absoluteLevelIndex) {

        return (absoluteLevelIndex - _groundFloorLevelIndex);
    }

    private final
    String levelNameFromGroundFloorRelativeLevelIndex(int groundFloorRelativeLevelIndex) {

        // Relative indexes covered by LEVEL_NAMES use those names. Past the end, the Floor pattern
        // gets index + 1; with 4 names, relative index 5 formats 6.
        return ((groundFloorRelativeLevelIndex < LEVEL_NAMES.length)
                    ? LEVEL_NAMES[groundFloorRelativeLevelIndex]
                    : MessageFormat.format(FLOOR_FORMAT, new Object[] {Integer.valueOf(groundFloorRelativeLevelIndex + 1)}));
    }

    private final
    int roofLevelIndex() {

        // The roof is always the last element. Its id is Integer.MAX_VALUE, so its position comes
        // from the list size and not from its id.
        return (_levels.size() - 1);
    }

    //
    // NOTE: This level may be the ground floor level,
    // or it may be the level immediately below the roof level.
    //
    // A roof level exists in both cases,
    // either as a full level or as a sloped-roof level.
    //
    private final
    int topFloorLevelIndex() {

        return (roofLevelIndex() - 1);
    }

    final
    int groundFloorLevelIndex() { return _groundFloorLevelIndex; }

    final
    boolean isHaveLevelsAboveGroundFloorLevel() {

        return (topFloorLevelIndex() > _groundFloorLevelIndex) ? true : false;
    }

    final
    boolean isHaveBasement() { return _haveBasement; }

    final
    boolean isHaveSlopedRoof() { return _haveSlopedRoof; }

    final
    int storyCount() {

        // Counts every level except the roof, basement included; basement, ground and roof gives
        // 2.
        return roofLevelIndex();
    }

    final
    Level currentLevel() { return _currentLevel; }

    /**
     * The roof's id is Integer.MAX_VALUE, so it is mapped to its list position.
     */
    final
    int currentLevelIndex() { return _currentLevel.isRoof() ? roofLevelIndex() : _currentLevel.id(); }

    final
    boolean isCurrentLevelAscendable() {

        // The roof's Integer.MAX_VALUE id is never below its position, so the roof is never
        // ascendable.
        if (_currentLevel.id() < roofLevelIndex()) { return true; }
        else { return false; }
    }

    final
    boolean isCurrentLevelDescendable() {

        if (_currentLevel.id() > 0) { return true; }
        else { return false; }
    }

    final
    void setCurrentLevel(Level level) {
        _currentLevel = level;
        // The delegate is told on every call, even when the level is unchanged.
        _delegate.didChangeCurrentLevel(_currentLevel);
    }

    final
    void setCurrentLevelFromLevelIndex(int levelIndex) {
        setCurrentLevel(_levels.get(levelIndex));
    }

    final
    void ascendFromCurrentLevel() {
        setCurrentLevelFromLevelIndex(_currentLevel.id() + 1);
    }

    final
    void descendFromCurrentLevel() {
        // Goes through currentLevelIndex so that descending from the roof uses its position, not
        // Integer.MAX_VALUE.
        setCurrentLevelFromLevelIndex(currentLevelIndex() - 1);
    }

    final
    void addLevelUnderRoof() {

        Level newLevelUnderRoof;
        //
        // All we need to do is insert a new level below the roof level.
        //
        int levelIndex               = roofLevelIndex();
        int groundFloorRelativeLevel = groundFloorRelativeLevelIndexFromAbsoluteLevelIndex(levelIndex);
        String levelName             = levelNameFromGroundFloorRelativeLevelIndex(groundFloorRelativeLevel);
        // The new level takes the roof's old position, so its id matches its index, and the roof
        // moves up one.
        newLevelUnderRoof = new Level(levelIndex, levelName, 3);
        _levels.add(levelIndex, newLevelUnderRoof);
        _delegate.didAddLevel(newLevelUnderRoof);
        //
        // Auto-navigate to the new level immediately below the roof level.
        //
        setCurrentLevel(newLevelUnderRoof);
    }

    /**
     * The removed level is the one just below the roof; with no upper floors this is the ground
     * floor, which isHaveLevelsAboveGroundFloorLevel reports.
     */
    final
    void removeLevelUnderRoof() {

        //
        // The roof level is the last level.
        // The level index immediately below the roof level index is the floor level index we want to remove.
        //
        int levelIndexOfLevelToRemove = topFloorLevelIndex();
        //
        // Tell the delegate the level is about to be removed.
        //
        _delegate.willRemoveLevel(_levels.get(levelIndexOfLevelToRemove));
        //
        // Remove the level from the level collection.
        //
        _levels.remove(levelIndexOfLevelToRemove);
        //
        // Auto-navigate to the new current level after a floor level has been deleted:
        //
        // 1. If the current level is the roof level, then navigate to levelIndexOfLevelToRemove,
        //    which is now the roof level index.
        // 2. If the current level is the removed level,
        //    then navigate to the level index immediately below it.
        // 3. Otherwise no navigation change is needed.
        //
        if (_currentLevel.isRoof()) {
            // After the removal the roof sits at the removed index.
            setCurrentLevelFromLevelIndex(levelIndexOfLevelToRemove);
        }
        else if (_currentLevel.id() == levelIndexOfLevelToRemove) {
            setCurrentLevelFromLevelIndex(levelIndexOfLevelToRemove - 1);
        }
    }

    public
    String toString() {

        StringBuilder levelModelBuilder = new StringBuilder(super.toString());
        levelModelBuilder.append("[haveBasement=").append(_haveBasement);
        levelModelBuilder.append(",haveSlopedRoof=").append(_haveSlopedRoof);
        levelModelBuilder.append(",levels=").append(_levels);
        levelModelBuilder.append(",currentLevel=").append(_currentLevel);
        levelModelBuilder.append("]");

        return levelModelBuilder.toString();
    }

    /* package */
    LevelModel(int storyCount, boolean haveBasement, boolean haveSlopedRoof,
               LevelModelDelegate delegate) {

        super();

        _haveBasement   = haveBasement;
        _haveSlopedRoof = haveSlopedRoof;

        _delegate = delegate;
        //
        // When the model has a sloped roof, the roof takes the place of one of the given levels,
        // so one fewer floor level is needed.
        //
        int levelCount = haveSlopedRoof ? (storyCount - 1) : storyCount;
        // One extra slot for the roof.
        _levels = new ArrayList<Level>(levelCount + 1);

        {
            String levelName0;

            levelName0 = levelNameFromGroundFloorRelativeLevelIndex(0);

            if (haveBasement) {
                _levels.add(new Level(0, BASEMENT_LEVEL_NAME, 0));
                _levels.add(new Level(1, levelName0, 1));
                _groundFloorLevelIndex = 1;
            }
            else {
                _levels.add(new Level(0, levelName0, 2));
                _groundFloorLevelIndex = 0;
            }

            // Runs only when levelCount exceeds the ground floor index plus one, so the ground
            // floor exists even for a story count of 0. For example, 3 stories, a basement and a
            // flat roof give basement, ground, one floor and the roof.
            for (int levelIndex = (_groundFloorLevelIndex + 1); levelIndex < levelCount; levelIndex++) {
                int groundFloorRelativeLevelIndex = (levelIndex - _groundFloorLevelIndex);
                String levelName = levelNameFromGroundFloorRelativeLevelIndex(groundFloorRelativeLevelIndex);
                _levels.add(new Level(levelIndex, levelName, 3));
            }

            // The Integer.MAX_VALUE id never collides with a floor id.
            _levels.add(new Level(Integer.MAX_VALUE, ROOF_LEVEL_NAME, 4, haveSlopedRoof));
        }

        // Every model starts on the ground floor.
        _currentLevel = _levels.get(_groundFloorLevelIndex);
    }
}
