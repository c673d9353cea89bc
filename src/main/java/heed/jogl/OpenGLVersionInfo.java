package heed.jogl;

/**
 * The OpenGL version, vendor and renderer strings of this machine.
 */
public class OpenGLVersionInfo {

    /** Stands for an OpenGL that could not be tested. */
    public static final OpenGLVersionInfo UNAVAILABLE = new OpenGLVersionInfo("unavailable", "", "");

    private final String glVersion;
    private final String vendor;
    private final String renderer;

    public OpenGLVersionInfo(String glVersion, String vendor, String renderer) {
        this.glVersion = glVersion;
        this.vendor = vendor;
        this.renderer = renderer;
    }

    public String getGLVersion() {
        return glVersion;
    }

    @Override
    public String toString() {
        return glVersion + " (" + vendor + ", " + renderer + ")";
    }
}
