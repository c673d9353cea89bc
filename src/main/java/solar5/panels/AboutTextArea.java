package solar5.panels;

import java.awt.Dimension;

import javax.swing.JTextArea;

/**
 * The About text, wrapped at words to the given width.
 */
class AboutTextArea extends JTextArea {

    AboutTextArea(String text, int preferredWidth) {
        super(text);
        setEditable(false);
        setOpaque(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        // A width first, so that the wrapped height follows from it.
        setSize(new Dimension(preferredWidth, Short.MAX_VALUE));
        setPreferredSize(new Dimension(preferredWidth, super.getPreferredSize().height));
    }
}
