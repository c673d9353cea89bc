package solar5;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

import solar5.panels.utils.InputFieldProperties;
import solar5.server.BlockD;
import solar5.utils.S5ResourceUtils;

/**
 * The program's strings and images, looked up by name. Each screen has its own file,
 * <code>/solar5/resources/screens/&lt;screen&gt;.properties</code>, with the keys
 * <code>title</code>, <code>line.N</code> (the screen lines), <code>KEY</code> (a string),
 * <code>KEY.N</code> (a list of strings) and <code>dialog.KEY.text</code> /
 * <code>dialog.KEY.title</code>. Strings of no screen are in
 * <code>/solar5/resources/strings.properties</code> (<code>error.KEY</code> for error strings).
 * Images are <code>/solar5/resources/images/&lt;name&gt;.png</code>. A missing string is logged and given as
 * its key.
 */
public class Properties {

    private static final String RESOURCES = "/solar5/resources/";

    private static final String SCREENS = RESOURCES + "screens/";

    private static final String IMAGES = RESOURCES + "images/";

    private static final String STRINGS = RESOURCES + "strings.properties";

    private static final Map<String, java.util.Properties> FILES = new ConcurrentHashMap<>();

    private Properties() {}

    private static java.util.Properties file(String path) {
        return FILES.computeIfAbsent(path, p -> {
            final java.util.Properties properties = new java.util.Properties();
            final InputStream in = S5ResourceUtils.getResourceAsStream(p);
            if (in == null) {
                Log.warning("No resource file: " + p);
                return properties;
            }
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException ex) {
                Log.severe(ex);
            }
            return properties;
        });
    }

    private static java.util.Properties screen(String screen) {
        return file(SCREENS + screen + ".properties");
    }

    private static String lookup(java.util.Properties properties, String key, String where) {
        final String value = properties.getProperty(key);
        if (value == null) {
            Log.warning("Missing string: " + where + " " + key);
            return key;
        }
        return value;
    }

    private static String[] list(java.util.Properties properties, String prefix) {
        final List<String> values = new ArrayList<>();
        for (String value; (value = properties.getProperty(prefix + values.size())) != null;) {
            values.add(value);
        }
        return values.toArray(new String[0]);
    }

    private static ImageIcon image(String path) {
        final URL url = S5ResourceUtils.getResource(path);
        return (url == null) ? null : new ImageIcon(url);
    }

    public static String getString(String key) {
        return lookup(file(STRINGS), key, STRINGS);
    }

    static String getResourceString(String key) {
        return key.isEmpty() ? "" : getString(key);
    }

    public static String getErrorString(String key) {
        return getString("error." + key);
    }

    public static String getErrorString(String key, String defaultValue) {
        return file(STRINGS).getProperty("error." + key, defaultValue);
    }

    /**
     * The release stamps: <code>version</code> from the strings file, <code>build</code> and
     * <code>date</code> from {@link BlockD}.
     */
    public static String getReleaseString(String key) {
        switch (key) {
            case "build":
                return BlockD.m_release_date + "." + BlockD.m_release_time;
            case "date":
                return "20" + BlockD.m_release_date.substring(0, 2) + "-" + BlockD.m_release_date.substring(2, 4) + "-" + BlockD.m_release_date.substring(4, 6);
            default:
                return getString("release." + key);
        }
    }

    public static String getScreenTitle(String screen) {
        return lookup(screen(screen), "title", screen);
    }

    public static String getScreenString(String screen, String key) {
        return lookup(screen(screen), key, screen);
    }

    public static String[] getScreenStrings(String screen, String key) {
        return list(screen(screen), key + ".");
    }

    public static String[] getScreenChoices(String screen, String key) {
        return getScreenStrings(screen, key);
    }

    public static String[] getScreenLines(String screen) {
        return list(screen(screen), "line.");
    }

    public static String getScreenLine(String screen, int line) {
        return lookup(screen(screen), "line." + line, screen);
    }

    /**
     * The input fields of a form screen, one per screen line: key <code>field.N</code> =
     * "columns[,format pattern]" for line N; a line without it gets 8 columns and "0.####".
     */
    public static InputFieldProperties[] getScreenInputFieldProperties(String screen) {
        final java.util.Properties properties = screen(screen);
        final InputFieldProperties[] fields = new InputFieldProperties[Math.max(1, getScreenLines(screen).length)];
        for (int line = 0; line < fields.length; line++) {
            fields[line] = InputFieldProperties.parse(properties.getProperty("field." + line));
        }
        return fields;
    }

    public static String getScreenDialogText(String screen, String key) {
        return lookup(screen(screen), "dialog." + key + ".text", screen);
    }

    public static String getScreenDialogTitle(String screen, String key) {
        return lookup(screen(screen), "dialog." + key + ".title", screen);
    }

    /**
     * The image of that name (a screen's image has the screen's name), or null.
     */
    public static ImageIcon getScreenImage(String name) {
        return image(IMAGES + name + ".png");
    }

    public static ImageIcon getSolar5ResourcesImage(String name) {
        return image(RESOURCES + name);
    }

    /**
     * Images of the Mac OS X application bundle; null on other systems, where callers use their
     * own.
     */
    public static ImageIcon getMacOSXBundleResourcesImageIcon(String name) {
        return Solar5App.isMacOS() ? image(IMAGES + name + ".png") : null;
    }
}
