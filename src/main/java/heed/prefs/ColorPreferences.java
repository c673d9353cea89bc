/*
 * Reads colours from the "colors" child of this package's user preference node, falling back to
 * built-in defaults. Colours are cached per key. setColor clears a key's cache entry, and a
 * listener on the node clears it again whenever a preference changes. The node and that listener
 * are created lazily by the first call that needs the node. Outside listeners attach to the same
 * node, and the is*Key tests let them sort the changed keys.
 */
package heed.prefs;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

/**
 * Colours of the floor plan and the 3-D view, kept as user preferences (RGB integers) under their
 * keys. Listeners hear of every change with the changed key.
 */
public final class ColorPreferences {
    public static final String ROOM = "cellRoom";
    public static final String GARAGE = "cellGarage";
    public static final String ROOF_CELL = "cellRoof";
    public static final String EMPTY_CELL = "cellEmpty";
    public static final String WALL = "wall";
    public static final String GARAGE_WALL = "garageWall";
    public static final String ROOF = "roof";
    public static final String WINDOW = "window";
    public static final String DOOR = "door";
    public static final String SKYLIGHT = "skylight";
    public static final String GROUND = "ground";
    public static final String BACKGROUND = "background";
    public static final String PANEL = "panel";
    public static final String DOME = "dome";

    /**
     * Written only in the static block and read-only afterwards; a key missing from this map falls
     * back to RGB 0, which is opaque black.
     */
    private static final Map<String, Color> DEFAULTS = new HashMap<String, Color>();
    static {
        DEFAULTS.put(ROOM, new Color(230, 200, 120));
        DEFAULTS.put(GARAGE, new Color(170, 170, 170));
        DEFAULTS.put(ROOF_CELL, new Color(170, 70, 50));
        DEFAULTS.put(EMPTY_CELL, new Color(158, 192, 146));
        DEFAULTS.put(WALL, new Color(235, 225, 200));
        DEFAULTS.put(GARAGE_WALL, new Color(190, 190, 185));
        DEFAULTS.put(ROOF, new Color(150, 60, 45));
        DEFAULTS.put(WINDOW, new Color(70, 110, 190));
        DEFAULTS.put(DOOR, new Color(120, 75, 40));
        DEFAULTS.put(SKYLIGHT, new Color(110, 170, 230));
        DEFAULTS.put(GROUND, new Color(120, 165, 100));
        DEFAULTS.put(BACKGROUND, new Color(200, 220, 240));
        DEFAULTS.put(PANEL, new Color(30, 40, 90));
        DEFAULTS.put(DOME, new Color(180, 200, 230));
    }

    private ColorPreferences() {
    }

    /** Colours already read, dropped when a preference changes. */
    private static final Map<String, Color> CACHE = new ConcurrentHashMap<String, Color>();
    private static Preferences _node;

    /**
     * Synchronized so that concurrent first calls create one node and register one cache-clearing
     * listener.
     */
    private static synchronized Preferences node() {
        if (_node == null) {
            _node = Preferences.userNodeForPackage(ColorPreferences.class).node("colors");
            _node.addPreferenceChangeListener(new PreferenceChangeListener() {
                public void preferenceChange(final PreferenceChangeEvent event) {
                    // Clears the changed key's entry, so a change from any source is read again on
                    // the next getColor.
                    CACHE.remove(event.getKey());
                }
            });
        }
        return _node;
    }

    /**
     * On a cache miss the stored int is read, with the default's RGB as fallback. For ROOM with
     * nothing stored, that is (230, 200, 120), or 0xFFE6C878, and the resulting Color is then
     * cached.
     */
    public static Color getColor(final String key) {
        Color color = CACHE.get(key);
        if (color == null) {
            final Color fallback = DEFAULTS.get(key);
            color = new Color(node().getInt(key, fallback == null ? 0 : fallback.getRGB()));
            CACHE.put(key, color);
        }
        return color;
    }

    public static void setColor(final String key, final Color color) {
        // The cache entry is cleared before the write, so the next read goes to the node. A null
        // colour throws when getRGB is called, after the entry is already gone.
        CACHE.remove(key);
        node().putInt(key, color.getRGB());
    }

    public static void addPreferenceChangeListener(final PreferenceChangeListener listener) {
        node().addPreferenceChangeListener(listener);
    }

    public static void removePreferenceChangeListener(final PreferenceChangeListener listener) {
        node().removePreferenceChangeListener(listener);
    }

    public static boolean isRoofKey(final String key) {
        return ROOF.equals(key);
    }

    /**
     * Windows, doors and skylights count together as fenestration.
     */
    public static boolean isFenestrationKey(final String key) {
        return WINDOW.equals(key) || DOOR.equals(key) || SKYLIGHT.equals(key);
    }

    public static boolean isPanelKey(final String key) {
        return PANEL.equals(key);
    }

    public static boolean isDomeKey(final String key) {
        return DOME.equals(key);
    }
}
