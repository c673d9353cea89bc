package solar5.panels.utils.jogl;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLJPanel;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.geom.AffineTransform;

import solar5.Logger;
import solar5.Solar5App;

/**
 * A GLJPanel whose OpenGL capabilities are fixed at construction and which reports the HiDPI scale
 * it has to render at. The paint, repaint, display and buffer overrides only delegate to GLJPanel,
 * so they behave exactly as the superclass does.
 */
public class ScalableGLJPanel
        extends GLJPanel
        implements Solar5App.OperatingSystemQueryable {

    /**
     * Does this panel want Multisampling?
     */
    public static final boolean WANT_MULTISAMPLING = true;

    private static final int MULTISAMPLE_NUM_SAMPLES = 4;


    /**
     * HiDPI scale of a panel, represented in the X and Y domains.
     * <p>
     * The operating system provides a <em>'default transform'</em> in the way of an {@code AffineTransform}, from which the X and Y scales can be obtained.
     * <p>
     * On Windows, the value is {@code 1.0/1.0} and the panel does not need to be scaled.
     * <p>
     * On macOS, the X and Y scales of the default transform are used.
     */
    public static final class Scale {

        /**
         * Returns the x scale value.
         *
         * @return x the x scale value
         */
        public final double getX() {
            return _x;
        }

        /**
         * Returns the y scale value.
         *
         * @return y the y scale value
         */
        public final double getY() {
            return _y;
        }

        /**
         * {@link #getX() X} value, see {@link Scale}.
         */
        private final double _x;

        /**
         * {@link #getY() Y} value, see {@link Scale}.
         */
        private final double _y;


        /**
         * Constructs a new Scale object with the given values.
         *
         * @param x x Scale value
         * @param y y Scale value
         */
        public Scale(
                final double x, final double y) {

            _x = x;
            _y = y;
        }

        @Override
        public String toString() {

            // Output looks like "[<Object.toString() of this Scale>],x=2.0,y=2.0". The bracketed
            // part carries the identity hash, so two Scales with equal values still print
            // differently.
            return "[" + super.toString() + "]" + ",x=" + _x + ",y=" + _y;
        }
    }

    /**
     * This is static because it runs inside this(...) before the panel exists. It always asks for
     * the GL2 profile, and GLProfile.get throws if the platform cannot provide it.
     */
    private static GLCapabilities createCapabilities(final boolean wantMultiSampling) {

        // OPENGL2
        final GLCapabilities result = new GLCapabilities(GLProfile.get(GLProfile.GL2));
        if (wantMultiSampling) {

            result.setSampleBuffers(true);
            // The sample count only takes effect with sample buffers turned on, so both are set
            // together. With multisampling off, neither is touched.
            result.setNumSamples(MULTISAMPLE_NUM_SAMPLES);

            // Multisampled panels on Windows are single-buffered
            if (WINDOWS_OS) {
                result.setDoubleBuffered(false);
            }
        }

        return result;
    }

    /**
     * Calculate the panel's HiDPI Scale.
     *
     * @param component the panel to test.
     *
     * @return the HiDPI Scale appropriate for the panel on the current Operating System.
     */
    public static final ScalableGLJPanel.Scale hiDPIScale(final Component component) {

        Logger.entering(component);

        // The component must already be displayable. Otherwise getGraphicsConfiguration can return
        // null, and the next line throws NullPointerException.
        GraphicsConfiguration gc = component.getGraphicsConfiguration();
        AffineTransform defaultTransform = gc.getDefaultTransform();
        // This is fetched only so it can be logged; the scale never depends on it.
        AffineTransform normalizingTransform = gc.getNormalizingTransform();

        Logger.finer("gc: {0}", gc);
        Logger.finer("gc bounds: {0}", gc.getBounds());
        Logger.finer("gc buffer capabilities: {0}", gc.getBufferCapabilities());
        Logger.finer("gc color model: {0}", gc.getColorModel());
        Logger.finer("gc default transform: {0}", defaultTransform);
        Logger.finer("gc device: {0}", gc.getDevice());
        Logger.finer("gc image capabilities: {0}", gc.getImageCapabilities());
        Logger.finer("gc normalizing transform: {0}", normalizingTransform);
        Logger.finer("gc translucency capable: {0}", gc.isTranslucencyCapable());

        Scale result;

        // Windows always gets 1.0/1.0, whatever the transform says. On macOS a default transform
        // that scales by 2.0 gives Scale(2.0, 2.0), so a 400x300 panel covers 800x600 device
        // pixels. Any other system throws RuntimeException, so callers must not reach this there.
        if (WINDOWS_OS) {
            result = new ScalableGLJPanel.Scale(1.0, 1.0);
        } else if (MAC_OS) {
            result = new ScalableGLJPanel.Scale(defaultTransform.getScaleX(), defaultTransform.getScaleY());
        } else {
            throw new RuntimeException("Unsupported Operating System");
        }

        Logger.exiting(result);

        return result;
    }

    /**
     * This is private, so the only way to build a panel is the boolean constructor, which creates
     * the capabilities itself.
     */
    private ScalableGLJPanel(
            final GLCapabilities capabilities) {

        super(capabilities);
    }

    public ScalableGLJPanel(
            final boolean wantMultiSampling) {

        this(createCapabilities(wantMultiSampling));
    }

    @Override
    public void destroy() {

        super.destroy();
    }

    @Override
    public void display() {

        super.display();
    }

    @Override
    public void paint(Graphics g) {

        super.paint(g);
    }

    @Override
    public void print(
            Graphics g) {

        super.print(g);
    }

    @Override
    public void repaint(
            long tm,
            int x,
            int y,
            int width,
            int height) {

        super.repaint(tm, x, y, width, height);
    }

    @Override
    public void repaint(
            int x,
            int y,
            int width,
            int height) {

        super.repaint(x, y, width, height);
    }

    @Override
    public void repaint(
            long tm) {

        super.repaint(tm);
    }

    @Override
    public void repaint() {

        super.repaint();
    }

    @Override
    public void swapBuffers() {

        super.swapBuffers();
    }

    @Override
    public void update(
            Graphics g) {

        super.update(g);
    }
}
