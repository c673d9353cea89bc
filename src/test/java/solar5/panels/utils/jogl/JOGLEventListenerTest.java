/*
 * Renders an empty building model in a small Swing frame, then paints a block of room cells on
 * level 0 and renders again, counting roof-coloured pixels each time. A PixelCounter on the same
 * GL panel does the counting, so each canvas.display call on the event thread both draws and
 * measures. The frame is torn down in the finally block whatever the asserts do.
 */
package solar5.panels.utils.jogl;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;


import heed.prefs.ColorPreferences;
import solar5.model.BuildingModel3D;
import solar5.model.buildingModel3D.BuildingCellGrid;
import solar5.model.buildingModel3D.SimpleBuildingCell;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.server.Solar5Server;

class JOGLEventListenerTest {

    @Test
    void drawsThePaintedCells() throws Exception {
        final Solar5DataIntegrity sdi = new Solar5DataIntegrity(new Solar5Server(Files.createTempDirectory("gl").toFile()));
        final BuildingModel3D model = sdi.getBuildingModel3DRef();
        final ScalableGLJPanel canvas = new ScalableGLJPanel(false);
        final JOGLEventListener listener = new JOGLEventListener(null, sdi, canvas, new Projection(), new ViewRotation(-30, 30), new ViewOffset(), new BuildingRotation(0), false, null, true);
        final Color roof = ColorPreferences.getColor(ColorPreferences.ROOF);
        final PixelCounter counter = new PixelCounter(roof.getRed(), roof.getGreen(), roof.getBlue(), 8);
        // One-element array so the lambda run on the event thread can hand the frame back to the
        // test thread.
        final JFrame[] frame = new JFrame[1];
        EventQueue.invokeAndWait(() -> {
            frame[0] = new JFrame();
            canvas.setPreferredSize(new java.awt.Dimension(160, 120));
            frame[0].add(canvas);
            frame[0].pack();
            frame[0].setVisible(true);
            listener.addListeners();
            // Added after addListeners, so its display runs after any GL listeners registered
            // there and reads the finished frame.
            canvas.addGLEventListener(counter);
        });
        try {
            // invokeAndWait returns only once the frame is drawn and counted, so pixels is set
            // before it is read.
            EventQueue.invokeAndWait(canvas::display);
            final int empty = counter.pixels;
            assertEquals(0, empty);

            final BuildingCellGrid grid = model.beginBuildingCellGridChanges(0);
            // Rows 10 to 17 and columns 10 to 21 give 96 cells. The 500-pixel bar below is about
            // 2.6% of the 160 x 120 panel.
            final Rectangle house = new Rectangle(10, 10, 12, 8);
            for (int row = house.y; row < house.y + house.height; row++) {
                for (int column = house.x; column < house.x + house.width; column++) {
                    grid.setBuildingCellAt(row, column, new SimpleBuildingCell(SimpleBuildingCell.Kind.ROOM));
                }
            }
            model.commitBuildingCellGridChanges(0, grid);
            EventQueue.invokeAndWait(canvas::display);
            assertTrue(counter.pixels > 500, "roof pixels: " + counter.pixels);
        } finally {
            EventQueue.invokeAndWait(() -> {
                listener.removeListeners();
                frame[0].dispose();
            });
        }
    }
}
