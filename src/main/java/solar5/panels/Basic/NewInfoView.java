/*
 * Read-only, transparent text pane for a NewInfoDocument that refreshes the document just before
 * each paint and blocks selection highlighting, dragging and copying.
 */
package solar5.panels.Basic;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;

final
class NewInfoView extends
                  JTextPane {

    private static final
    int TOP_BORDER    = 0;

    private static final
    int LEFT_BORDER   = 10;

    private static final
    int BOTTOM_BORDER = 0;

    private static final
    int RIGHT_BORDER  = 10;

    private final
    NewInfoDocument _newInfoDocument;

    NewInfoView(NewInfoDocument newInfoDocument) {

        super(newInfoDocument);

        _newInfoDocument = newInfoDocument;

        this.setOpaque(false);
        this.setEditable(false);
        this.setHighlighter(null);
        this.setDragEnabled(false);

        this.setBorder(
            BorderFactory.createEmptyBorder(TOP_BORDER, LEFT_BORDER, BOTTOM_BORDER, RIGHT_BORDER));
    }

    /**
     * willRender runs before super.paint so a model set since the last paint is rebuilt into text
     * before it is drawn.
     */
    public final
    void paint(Graphics g) { _newInfoDocument.willRender(); super.paint(g); }

    public final
    void copy() { /* Do nothing. */ }
}
