/*
 * Builds a CatalogPane over a data object backed by a server on a temporary folder, without the
 * running application, and drives it directly with mouse events or a model change. The first test
 * drags the first window kind's component and checks that the scheme's window size grows and that
 * the pane reports that item as edited. The second checks that after the model is replaced only
 * the new components are highlighted by the compass.
 */
package solar5.panels.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import heed.utils.AbsoluteOrientation;
import solar5.model.WindowsModel3D;
import solar5.server.Solar5Server;

class EditableCatalogTest {

    /**
     * dispatchEvent delivers the event straight to the component on the calling thread, with
     * button 1, one click and no modifiers, so its mouse listeners have run when this returns.
     */
    private static void mouse(EditableCatalogWindowComponent component, int id, int x, int y) {
        component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void draggingAKindsEdgeChangesItsSizeInTheScheme() throws Exception {
        final Solar5DataIntegrity sdi = new Solar5DataIntegrity(new Solar5Server(Files.createTempDirectory("catalog").toFile()));
        final float width = sdi.getWindowwidth(0);
        final float height = sdi.getWindowheight(0);
        final CatalogPane pane = new CatalogPane(sdi, new WindowsModel3D(sdi), AbsoluteOrientation.SOUTH, CatalogPane.ALLOW_EDITING);
        // Holder array so the listener lambda can keep the last edited index that was not
        // NO_SELECTION.
        final int[] edited = { CatalogPane.NO_SELECTION };
        pane.addChangeListener(e -> {
            if (pane.getEditedItemIndex() != CatalogPane.NO_SELECTION) {
                edited[0] = pane.getEditedItemIndex();
            }
        });
        // The pane's first child wraps the first kind's editable component as its own child at
        // index 1.
        final LabeledCatalogWindowComponent labeled = (LabeledCatalogWindowComponent) pane.getComponent(0);
        final EditableCatalogWindowComponent first = (EditableCatalogWindowComponent) labeled.getComponent(1);

        mouse(first, MouseEvent.MOUSE_PRESSED, 10, 10);
        // Pressing alone starts the size change and selects item 0, before any drag.
        assertTrue(sdi.isWindowSizeChanging());
        assertEquals(0, pane.getSelectedItemIndex());
        // Five pixels a foot: 10 to the right and 5 down make it 2 ft wider and 1 ft taller.
        mouse(first, MouseEvent.MOUSE_DRAGGED, 20, 15);
        mouse(first, MouseEvent.MOUSE_RELEASED, 20, 15);
        assertFalse(sdi.isWindowSizeChanging());
        assertEquals(width + 2, sdi.getWindowwidth(0), 1e-4);
        assertEquals(height + 1, sdi.getWindowheight(0), 1e-4);
        // The change listener saw item 0 as edited at some point during the drag.
        assertEquals(0, edited[0]);
    }

    @Test
    void aNewModelsComponentsAloneFollowTheCompass() throws Exception {
        final Solar5DataIntegrity sdi = new Solar5DataIntegrity(new Solar5Server(Files.createTempDirectory("catalog").toFile()));
        final CatalogPane pane = new CatalogPane(sdi, new WindowsModel3D(sdi), AbsoluteOrientation.UP, CatalogPane.ALLOW_EDITING);
        final CatalogWindowComponent old = (CatalogWindowComponent) ((LabeledCatalogWindowComponent) pane.getComponent(0)).getComponent(1);
        // After the model is replaced, the component fetched again from the same place is treated
        // as the new model's.
        pane.modelChanged(new WindowsModel3D(sdi));
        final CatalogWindowComponent now = (CatalogWindowComponent) ((LabeledCatalogWindowComponent) pane.getComponent(0)).getComponent(1);

        // Turning the compass to the new component's own kind orientation must highlight it while
        // the replaced one stays off.
        pane.setCompassOrientation(now.getDraggableKind().absoluteOrientation());
        assertTrue(now.isHighlighted());
        assertFalse(old.isHighlighted());
    }
}
