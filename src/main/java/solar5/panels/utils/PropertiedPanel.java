/*
 * Holds one screen name fixed at construction and forwards it, with a key where one is needed, to
 * the Properties lookups for strings, dialog texts, titles and the image.
 */
package solar5.panels.utils;

import java.awt.LayoutManager;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import solar5.Properties;

/**
 * A panel of a screen, whose strings and image are looked up under the screen's name.
 */
public class PropertiedPanel extends JPanel {

    /**
     * Set once by either constructor; every lookup below passes it first.
     */
    private final String screen;

    protected PropertiedPanel(LayoutManager layout, String screen) {
        super(layout);
        this.screen = screen;
    }

    /**
     * Package-private, and keeps JPanel's default layout.
     */
    PropertiedPanel(String screen) {
        this.screen = screen;
    }

    public String getScreenName() {
        return screen;
    }

    public String getScreenString(String key) {
        return Properties.getScreenString(screen, key);
    }

    protected String getScreenDialogText(String key) {
        return Properties.getScreenDialogText(screen, key);
    }

    protected String getScreenDialogTitle(String key) {
        return Properties.getScreenDialogTitle(screen, key);
    }

    protected ImageIcon getScreenImage() {
        return Properties.getScreenImage(screen);
    }
}
