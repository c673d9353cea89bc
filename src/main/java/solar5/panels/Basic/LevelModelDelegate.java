package solar5.panels.Basic;

/**
 * Hears of the LevelModel's changes.
 */
interface LevelModelDelegate {
    void didAddLevel(Level level);

    void willRemoveLevel(Level level);

    void didChangeCurrentLevel(Level level);
}
