/*
 * Holds one Solar5ProtoPanel in the center of a BorderLayout and swaps it on the event dispatch
 * thread. replaceContentWith blocks its caller until the old components are removed, the new
 * content is added and layout is revalidated, so it must be called off the event dispatch thread,
 * where invokeAndWait throws an Error.
 */
package solar5.panels.utils;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JPanel;

import solar5.Logger;

/** Class <var>Solar5ReplaceableContentPanel</var> is a {@link javax.swing.JPanel} whose single, centered {@link Solar5ProtoPanel} content can be replaced.
 *
 */
public class Solar5ReplaceableContentPanel extends JPanel {

    /**
     * Volatile because it is written on the event dispatch thread but may be read through
     * getContent from other threads.
     */
    private volatile Solar5ProtoPanel content;

    private void setContent(Solar5ProtoPanel content) {
        this.content = content;
    }

    protected Solar5ProtoPanel getContent() {
        return content;
    }

    public Solar5ReplaceableContentPanel() {
        super(new BorderLayout());
    }

    public void replaceContentWith(final Solar5ProtoPanel newContent) {
        try {
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    Logger.entering("<WILL removeAll(): componentCount: {0}>", getComponentCount());
                    Solar5ReplaceableContentPanel.this.setContent(newContent);
                    Solar5ReplaceableContentPanel.this.removeAll();
                    Logger.finer("DID removeAll(): componentCount: {0}", getComponentCount());
                    Solar5ReplaceableContentPanel.this.add(newContent, BorderLayout.CENTER);
                    Logger.finer("WILL revalidate");
                    // Without revalidate the newly added panel would not be laid out until
                    // something else invalidated this container.
                    revalidate();
                    Logger.finer("DID revalidate");
                    Logger.exiting();
                }
            });
        } catch (InterruptedException ex) {
            Logger.throwing(ex);
            Thread.currentThread().interrupt(); // preserve interrupted status
        } catch (InvocationTargetException ex) {
            Logger.throwing(ex);
            Logger.printStackTrace(ex);
            // A failure inside run is rethrown unchecked so callers cannot miss it.
            throw new RuntimeException(ex);
        }
    }
}
