package solar5.panels.Basic;

/**
 * Looks up a string of the delegate's screen.
 */
interface ScreenStringDelegate {
    String getScreenString(String key);
}
