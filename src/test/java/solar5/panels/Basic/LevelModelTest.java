/*
 * Checks the floor planner's levels, with the roof as the top level. It covers the order in which
 * the delegate hears about added and removed levels and about changes of the current level, and
 * how the current index and button set IDs move. A flat-roof house without a basement is compared
 * with one that has a basement and a sloped roof.
 */
package solar5.panels.Basic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The floor planner's levels: names, the roof, adding and removing under it, the current level. */
class LevelModelTest {

    private final List<String> events = new ArrayList<>();

    /**
     * Each callback is recorded as a string, so a test can compare both which notifications came
     * and their order.
     */
    private final LevelModelDelegate delegate = new LevelModelDelegate() {
        public void didAddLevel(Level level) { events.add("add " + level.name()); }
        public void willRemoveLevel(Level level) { events.add("remove " + level.name()); }
        public void didChangeCurrentLevel(Level level) { events.add("current " + level.name()); }
    };

    @Test
    void levelsAreAddedAndRemovedUnderTheRoof() {
        final LevelModel levels = new LevelModel(1, false, false, delegate);
        assertEquals("Ground floor", levels.currentLevel().name());
        assertEquals(1, levels.storyCount());
        assertFalse(levels.isHaveLevelsAboveGroundFloorLevel());

        // A new level goes directly under the roof: the delegate hears about the addition before
        // the current-level change, and the new level becomes current at index 1 with button set
        // 3.
        levels.addLevelUnderRoof();
        assertEquals(List.of("add Second floor", "current Second floor"), events);
        assertEquals(1, levels.currentLevelIndex());
        assertEquals(3, levels.currentLevel().buttonSetID());
        levels.ascendFromCurrentLevel();
        assertTrue(levels.currentLevel().isRoof());
        assertFalse(levels.currentLevel().isEnabled(), "a flat roof is not painted");
        assertFalse(levels.isCurrentLevelAscendable());

        events.clear();
        // After the removal, the roof moves down to index 1 and becomes the current level.
        levels.removeLevelUnderRoof();
        assertEquals(List.of("remove Second floor", "current Roof"), events);
        assertEquals(1, levels.currentLevelIndex());
        levels.descendFromCurrentLevel();
        assertEquals("Ground floor", levels.currentLevel().name());
        assertFalse(levels.isCurrentLevelDescendable());
    }

    @Test
    void aBasementComesFirstAndASlopedRoofIsALevel() {
        // This house has the basement at index 0, the ground floor at 1 and the roof at 2. The
        // current level starts on the ground floor with button set 1, and the basement uses button
        // set 0.
        final LevelModel levels = new LevelModel(3, true, true, delegate);
        assertEquals(1, levels.groundFloorLevelIndex());
        assertEquals(2, levels.storyCount());
        assertEquals(1, levels.currentLevel().buttonSetID());
        levels.descendFromCurrentLevel();
        assertEquals("Basement", levels.currentLevel().name());
        assertEquals(0, levels.currentLevel().buttonSetID());
        levels.ascendFromCurrentLevel();
        levels.ascendFromCurrentLevel();
        assertTrue(levels.currentLevel().isRoof());
        assertTrue(levels.currentLevel().isEnabled(), "a sloped roof is painted");
        assertEquals(2, levels.currentLevelIndex());
    }
}
