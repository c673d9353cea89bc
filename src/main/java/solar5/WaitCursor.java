package solar5;

import java.awt.Cursor;
import java.awt.Window;

/****************************************************************************************
Used for installing and removing wait cursors.

Each invocation must be balanced in a try-finally block.

This handles reference counting in a best effort basis for multithreaded applications.
****************************************************************************************/
class WaitCursor
{
    /**
     * Window whose cursor is switched. Nesting is tracked per instance, not per window.
     */
    private final Window window;

    ///////////////////
    public WaitCursor(Window window)
    //////////////////
    {
        this.window = window;
    }

    /**
     * Shared by all instances and looked up on first use.
     */
    private static Cursor waitCursor = null;

    //////////////////////////
    private void setWaitCursor()
    //////////////////////////
    {
        if (waitCursor == null) {
            waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        }

        window.setCursor(waitCursor);
    }

    private int waitCursorDepth;

    ///////////////////
    public void push()
    ///////////////////
    {
        boolean showCursor;

        synchronized (this) {
            // Only the push that moves the depth from zero to one installs the cursor. The window
            // is touched outside the lock.
            showCursor = waitCursorDepth++ == 0;
        }

        if (showCursor) { setWaitCursor(); }
    }

    //////////////////
    public void pop()
    //////////////////
    {
        boolean hideCursor;

        synchronized (this) {
            // Only the pop that brings the depth back to zero restores the default cursor.
            hideCursor = --waitCursorDepth == 0;
        }

        if (hideCursor) {
            window.setCursor(null); // sets to default cursor
        }
    }
}
