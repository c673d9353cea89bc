/*
 * A GL listener that, after each frame, reads the whole surface back and counts the pixels close
 * to one colour. It leaves the count in a volatile field so another thread can read it.
 */
package solar5.panels.utils.jogl;

import java.nio.ByteBuffer;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;

/**
 * Counts the pixels of the last frame drawn whose red, green and blue each lie within the
 * tolerance of the colour looked for.
 */
public final class PixelCounter implements GLEventListener {

    private final double red, green, blue, tolerance;

    /**
     * Stays -1 until the first display runs.
     */
    public volatile int pixels = -1;

    public PixelCounter(double red, double green, double blue, double tolerance) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.tolerance = tolerance;
    }

    public void init(GLAutoDrawable d) { }
    public void dispose(GLAutoDrawable d) { }
    public void reshape(GLAutoDrawable d, int x, int y, int w, int h) { }

    public void display(GLAutoDrawable drawable) {
        final int w = drawable.getSurfaceWidth();
        final int h = drawable.getSurfaceHeight();
        // Four bytes per pixel, to match the RGBA, unsigned-byte read below.
        final ByteBuffer frame = ByteBuffer.allocate(w * h * 4);
        drawable.getGL().glReadPixels(0, 0, w, h, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, frame);
        int count = 0;
        for (int i = 0; i < w * h; i++) {
            // Bytes are masked to 0..255 and the comparison is strict. With tolerance 8 and a
            // target red of 200, reds 193 to 207 count.
            if (Math.abs((frame.get(4 * i) & 0xff) - red) < tolerance
            &&  Math.abs((frame.get(4 * i + 1) & 0xff) - green) < tolerance
            &&  Math.abs((frame.get(4 * i + 2) & 0xff) - blue) < tolerance) {
                count++;
            }
        }
        pixels = count;
    }
}
