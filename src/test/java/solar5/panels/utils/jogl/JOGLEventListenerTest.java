package solar5.panels.utils.jogl;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;

import heed.prefs.ColorPreferences;
import solar5.model.BuildingModel3D;
import solar5.model.buildingModel3D.BuildingCellGrid;
import solar5.model.buildingModel3D.SimpleBuildingCell;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.server.Solar5Server;

class JOGLEventListenerTest {

    /** Counts the pixels of the last frame that have the colour of a lit wall or roof. */
    private static final class PixelCounter implements GLEventListener {
        volatile int housePixels = -1;

        public void init(GLAutoDrawable d) { }
        public void dispose(GLAutoDrawable d) { }
        public void reshape(GLAutoDrawable d, int x, int y, int w, int h) { }

        public void display(GLAutoDrawable drawable) {
            final int w = drawable.getSurfaceWidth();
            final int h = drawable.getSurfaceHeight();
            final ByteBuffer pixels = ByteBuffer.allocate(w * h * 4);
            drawable.getGL().glReadPixels(0, 0, w, h, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, pixels);
            final Color roof = ColorPreferences.getColor(ColorPreferences.ROOF);
            int count = 0;
            for (int i = 0; i < w * h; i++) {
                final int r = pixels.get(4 * i) & 0xff;
                final int g = pixels.get(4 * i + 1) & 0xff;
                final int b = pixels.get(4 * i + 2) & 0xff;
                if (Math.abs(r - roof.getRed()) < 8 && Math.abs(g - roof.getGreen()) < 8 && Math.abs(b - roof.getBlue()) < 8) {
                    count++;
                }
            }
            housePixels = count;
        }
    }

    @Test
    void drawsThePaintedCells() throws Exception {
        final Solar5DataIntegrity sdi = new Solar5DataIntegrity(new Solar5Server(Files.createTempDirectory("gl").toFile()));
        final BuildingModel3D model = sdi.getBuildingModel3DRef();
        final ScalableGLJPanel canvas = new ScalableGLJPanel(false);
        final JOGLEventListener listener = new JOGLEventListener(null, sdi, canvas, new Projection(), new ViewRotation(-30, 30), new ViewOffset(), new BuildingRotation(0), false, null, true);
        final PixelCounter counter = new PixelCounter();
        final JFrame[] frame = new JFrame[1];
        EventQueue.invokeAndWait(() -> {
            frame[0] = new JFrame();
            canvas.setPreferredSize(new java.awt.Dimension(160, 120));
            frame[0].add(canvas);
            frame[0].pack();
            frame[0].setVisible(true);
            listener.addListeners();
            canvas.addGLEventListener(counter);
        });
        try {
            EventQueue.invokeAndWait(canvas::display);
            final int empty = counter.housePixels;
            assertEquals(0, empty);

            final BuildingCellGrid grid = model.beginBuildingCellGridChanges(0);
            final Rectangle house = new Rectangle(10, 10, 12, 8);
            for (int row = house.y; row < house.y + house.height; row++) {
                for (int column = house.x; column < house.x + house.width; column++) {
                    grid.setBuildingCellAt(row, column, new SimpleBuildingCell(SimpleBuildingCell.Kind.ROOM));
                }
            }
            model.commitBuildingCellGridChanges(0, grid);
            EventQueue.invokeAndWait(canvas::display);
            assertTrue(counter.housePixels > 500, "roof pixels: " + counter.housePixels);
        } finally {
            EventQueue.invokeAndWait(() -> {
                listener.removeListeners();
                frame[0].dispose();
            });
        }
    }
}
