package solar5;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import solar5.utils.S5LAFUtils;

/*
 * TODO: Handle TIMER_FIRED_{INT,}VALUE for showInputDialogWithTimeout?
 */
/**
 * Show JOptionPane dialogs with timeout.
 */
/* package private */ class Dialogs implements Solar5App.OperatingSystemQueryable {

    /**
     * 10 seconds = 10 * 1000 milliseconds
     */
    private static final int MODAL_DIALOG_DEFAULT_TIMEOUT = 10000;

    /**
     * Has the same value as JOptionPane.CLOSED_OPTION, so a miss cannot be told apart from a
     * closed dialog by its number.
     */
    private static final int OPTION_NOT_FOUND = -1;

    /* package private */ static final String TIMER_FIRED_VALUE = "TIMER_FIRED_VALUE";
    /* package private */ static final int TIMER_FIRED_INT_VALUE = Integer.MIN_VALUE;

    /**
     * Only used to make log lines readable.
     */
    private static String debugOptionIntValueAsString(final int intValue) {
        // debug conveniency
        return (intValue == TIMER_FIRED_INT_VALUE) ? "TIMER_FIRED" // Integer.MIN_VALUE for TIMER_FIRED
                : (intValue == JOptionPane.CLOSED_OPTION) ? "CLOSED_OPTION" // -1 for CLOSED_OPTION
                        : (intValue == JOptionPane.YES_OPTION) ? "OK_OPTION/YES_OPTION" // 0 for YES_OPTION
                                : (intValue == JOptionPane.NO_OPTION) ? "NO_OPTION" // 1 for NO_OPTION
                                        : (intValue == JOptionPane.CANCEL_OPTION) ? "CANCEL_OPTION" // 2 for CANCEL_OPTION
                                                : Integer.toString(intValue);
    }

    /**
     * Matches by equals, so the first equal option wins when there are duplicates. A null element
     * throws NullPointerException.
     */
    private static int findOptionIndex(final Object value, final Object[] options) {
        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                if (options[i].equals(value)) {
                    return i;
                }
            }
            return OPTION_NOT_FOUND;
        } else {
            return OPTION_NOT_FOUND;
        }
    }

    /**
     * Option values:
     * <ul>
     * <li>{@link #TIMER_FIRED_VALUE} -> {@link #TIMER_FIRED_INT_VALUE}</li>
     * <li>null -> {@link javax.swing.JOptionPane#CLOSED_OPTION}</li>
     * <li>a value found in options -> its index</li>
     * <li>otherwise the Integer value itself (YES/OK = 0, NO = 1, CANCEL = 2)</li>
     * </ul>
     *
     * @param value the dialog value
     * @param options the dialog options, may be null
     * @return the option int value
     */
    private static int optionIntValue(final Object value, final Object[] options) {
        // Identity comparison: only the TIMER_FIRED_VALUE constant itself maps to the timer-fired
        // int.
        if (value == TIMER_FIRED_VALUE)
        {
            return TIMER_FIRED_INT_VALUE;
        } else if (value == null) // dialog closed
        {
            return JOptionPane.CLOSED_OPTION;
        } else {
            final int optionIndex = findOptionIndex(value, options);
            if (optionIndex != OPTION_NOT_FOUND) {
                return optionIndex;
            } else {
                // Throws ClassCastException when the value is neither a listed option nor an
                // Integer.
                return (Integer) value; // Integer: 0 or 1 or 2
            }
        }
    }

    /**
     * @parameter messageType JOptionPane.{ERROR, WARNING, INFORMATION,
     * QUESTION}_MESSAGE
     * @see #MODAL_DIALOG_DEFAULT_TIMEOUT
     *
     * @return JOptionPane option value which is generally an Integer (YES_OPTION
     * (0), NO_OPTION (1), CANCEL_OPTION (2)), or NULL when user closes dialog,
     * or the selected option, or TIMER_FIRED_VALUE when the timer fired.
     */
    private static Object showOptionDialogWithTimeout(final Component parentComponent,
            final Object message, final String title, final int optionType, final int messageType, /*
             * e.g.
             * JOptionPane.INFORMATION_MESSAGE
             */
            final Icon icon, final Object[] options, final Object initialValue, final int timeout) {

        Logger.entering("title: {0}, timeout: {1}", title, timeout);

        // Labels this call when it is handed to ThreadUtilities.invokeAndWait.
        final String id = Solar5App.class.toString() + ".showOptionDialogWithTimeout: title: " + title + ", timeout: " + timeout;

        final Callable<Object> callable = new Callable<Object>() {
            @Override
            public final Object call() {
                // Everything in this callable builds and shows Swing components, so it runs on the
                // event dispatch thread.
                final JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
                if (parentComponent == null) {
                    if (Solar5App.isDebugBuild()) {
                        // Debug builds fail fast on a missing parent; other builds only log a
                        // warning and show the dialog without a parent.
                        throw new RuntimeException("Null parent");
                    }
                    Logger.warning("Will invoke JOptionPane.createDialog with null parent");
                }
                final JDialog dialog = pane.createDialog(parentComponent, title);
                if (Dialogs.MAC_OS) {
                    S5LAFUtils.enableDocumentModalSheet(dialog);
                }
                // Only a plain message dialog can persist: it has the default option type and no
                // custom options.
                final boolean canPersist = (optionType == JOptionPane.DEFAULT_OPTION) && (options == null);
                // The current top adapter is read before the next line replaces it, so the new
                // adapter receives the previous one.
                final AppDialogAdapter adapter = new AppOptionPaneAdapter(dialog, Solar5App.getTopModalAppDialogAdapter(), timeout, canPersist, pane);
                Solar5App.setTopModalAppDialogAdapter(adapter);
                Logger.finer("Will display dialog: title: {0}, resizeable: {1}", title, dialog.isResizable());
                // The dialog from createDialog is modal, so this blocks until it is closed or
                // hidden.
                dialog.setVisible(true);
                dialog.dispose();
                // The timer flag is checked first, so a timeout is reported as TIMER_FIRED_VALUE
                // whatever the pane holds.
                final Object value = (adapter.isTimerFired()) ? TIMER_FIRED_VALUE : pane.getValue();
                // The int form is only logged; the raw value is returned.
                final int intValue = optionIntValue(value, options);
                Logger.finer("Did display dialog: value: {0}, intValue: {1} ({2}), options: {3}", value, intValue, debugOptionIntValueAsString(intValue), Arrays.toString(options));
                Logger.exiting(value);
                return value;
            }
        };

        // This value is returned when the wait is interrupted.
        Object result = JOptionPane.CLOSED_OPTION;

        // On the dispatch thread the callable runs in place instead of being handed to that same
        // thread.
        if (EventQueue.isDispatchThread()) {
            Logger.warning("Expected to be running on worker thread but runnng on event dispatch thread!");
            try {
                result = callable.call();
            } catch (final Exception e) {
                Logger.severe(e);
                throw new RuntimeException(e);
            }
        } else {
            try {
                result = ThreadUtilities.invokeAndWait(id, callable);
            } catch (final InterruptedException ie) {
                Logger.warning(ie);
                // Keeps the thread's interrupt status; the result stays CLOSED_OPTION.
                Thread.currentThread().interrupt();
            } catch (final InvocationTargetException ite) {
                Logger.severe(ite);
                throw new RuntimeException(ite);
            } catch (final Exception e) {
                Logger.severe(e);
                throw new RuntimeException(e);
            }
        }

        Logger.exiting(result);

        return result;
    }

    /**
     * @parameter messageType JOptionPane.{ERROR, WARNING, INFORMATION,
     * QUESTION, PLAIN}_MESSAGE
     *
     * @return the input value, or null when the user gave no input.
     *
     * @see #MODAL_DIALOG_DEFAULT_TIMEOUT
     */
    private static Object showInputDialogWithTimeout(final Component parentComponent,
            final Object message, final String title,
            final int messageType, /*
             * e.g.
             * JOptionPane.INFORMATION_MESSAGE
             */
            final Icon icon, final Object[] selectionValues, final Object initialSelectionValue, final int timeout) {

        final String id = Solar5App.class.toString() + ".showInputDialogWithTimeout: title: " + title + ", timeout: " + timeout;

        final Callable<Object> callable = new Callable<Object>() {
            @Override
            public final Object call() {
                final JOptionPane pane = new JOptionPane(message, messageType,/*
                                 * optionType
                                 */
                        JOptionPane.OK_CANCEL_OPTION, icon, null /*
                                 * options: force null (as showInputDialog does)
                                 */, null /*
                                 * initialValue: force null (as showInputDialog does)
                                 */);
                // These three calls set the pane up the way JOptionPane.showInputDialog does.
                pane.setWantsInput(true);
                pane.setSelectionValues(selectionValues);
                pane.setInitialSelectionValue(initialSelectionValue);

                if (parentComponent == null) {
                    if (Solar5App.isDebugBuild()) {
                        throw new RuntimeException("Null parent");
                    }
                    Logger.warning("Will invoke JOptionPane.createDialog with null parent");
                }
                final JDialog dialog = pane.createDialog(parentComponent, title);
                if (Dialogs.MAC_OS) {
                    S5LAFUtils.enableDocumentModalSheet(dialog);
                }

                // Runs after createDialog, in the same order as JOptionPane.showInputDialog.
                pane.selectInitialValue();

                // Input dialogs never persist.
                Solar5App.setTopModalAppDialogAdapter(new AppOptionPaneAdapter(dialog, Solar5App.getTopModalAppDialogAdapter(), timeout, false/*
                                 * canPersist
                                 */, pane));
                Logger.notice.println(this, ".run: Will display dialog: title: " + title);
                dialog.setVisible(true);
                dialog.dispose();
                final Object value = pane.getInputValue();
                Logger.finer("Did display dialog: value: {0}", value);
                // UNINITIALIZED_VALUE means no input was committed, for example on cancel or
                // close, and is returned as null.
                final Object result = (value == JOptionPane.UNINITIALIZED_VALUE) ? null : value;
                Logger.exiting(result);
                return result;
            }
        };

        // An interrupted wait returns null, as for no input.
        Object result = null;

        if (EventQueue.isDispatchThread()) {
            Logger.warning("Expected to be running on worker thread but runnng on event dispatch thread!");
            try {
                result = callable.call();
            } catch (final Exception e) {
                Logger.severe(e);
                throw new RuntimeException(e);
            }
        } else {
            try {
                result = ThreadUtilities.invokeAndWait(id, callable);
            } catch (final InterruptedException ie) {
                Logger.warning(ie);
                Thread.currentThread().interrupt();
            } catch (final InvocationTargetException ite) {
                Logger.severe(ite);
                throw new RuntimeException(ite);
            } catch (final Exception e) {
                Logger.severe(e);
                throw new RuntimeException(e);
            }
        }

        return result;
    }

    /**
     * @parameter messageType JOptionPane.{ERROR, WARNING, INFORMATION,
     * QUESTION}_MESSAGE
     * @return JOptionPane option value (YES_OPTION (0), NO_OPTION (1),
     * CANCEL_OPTION (2)), CLOSED_OPTION when user closes dialog, or
     * TIMER_FIRED_INT_VALUE when the timer fired.
     *
     * @see #MODAL_DIALOG_DEFAULT_TIMEOUT
     */
    private static int showConfirmDialogWithTimeout(final Component parentComponent,
            final Object message, final String title, final int optionType,
            final int messageType /*
             * e.g. JOptionPane.WARNING_MESSAGE or JOptionPane.{ERROR, INFORMATION, QUESTION}_MESSAGE
             */, final int timeout) {
        // No options are passed, so the pane's Integer value maps straight to its int.
        final Object value = showOptionDialogWithTimeout(parentComponent, message, title, optionType, messageType, null, null, null, timeout);
        return optionIntValue(value, null);
    }

    /**
     * Creates and shows an empty frame, centered on screen, to be used as a
     * dialog parent.
     *
     * @return the visible frame
     */
    /* package private */
    static final JFrame createDummyFrame() {
        final JFrame frame = new JFrame("Error Message");
        // DISPOSE_ON_CLOSE: closing the frame disposes it instead of leaving it hidden.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Packed with no content it takes its minimal size; a null relative component centres it
        // on screen.
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        return frame;
    }

    /*
     * JOptionPane API wrappers:
     */
    /**
     * @see #showOptionDialogWithTimeout
     */
    /* package private */
    static final Object showOptionDialog(final Component parentComponent,
            final Object message, final String title,
            final int optionType, /*
             * e.g.: YES_NO_... (plus CANCEL if any)
             */
            final int messageType /*
             * e.g.: ... _MESSAGE
             */,
            final Icon icon,
            final Object[] options, /*
             * null for YES/NO/CANCEL ...
             */
            final Object initialValue/*
             * null for YES/NO/CANCEL ...
             */) {
        final Object result = showOptionDialogWithTimeout(parentComponent, message, title, optionType, messageType, icon, options, initialValue, MODAL_DIALOG_DEFAULT_TIMEOUT);
        Logger.exiting(result);

        return result;
    }

    /**
     * @see #showInputDialogWithTimeout
     */
    /* package private */
    static final Object showInputDialog(final Component parentComponent,
            final Object message, final String title,
            final int messageType,
            final Icon icon,
            final Object[] selectionValues,
            final Object initialSelectionValue) {

        final Object result = showInputDialogWithTimeout(parentComponent, message, title, messageType, icon, selectionValues, initialSelectionValue, MODAL_DIALOG_DEFAULT_TIMEOUT);
        Logger.exiting(result);
        return result;
    }

    /**
     * @see #showConfirmDialogWithTimeout
     */
    // Note: Object TIMER_FIRED_VALUE is translated as integer TIMER_FIRED_INT_VALUE.
    /* package private */
    static final int showConfirmDialog(Component parentComponent, Object message,
            String title,
            int optionType, int messageType) {
        final int result = showConfirmDialogWithTimeout(parentComponent, message, title, optionType, messageType, MODAL_DIALOG_DEFAULT_TIMEOUT);
        Logger.exiting(result);
        return result;
    }

    /* package private */
    static final boolean showMessageDialogWithTimeout(final Component parentComponent,
            final Object message, final String title,
            final int messageType /*
             * e.g. JOptionPane.INFORMATION_MESSAGE
             */, final int timeout) {
        // True when the dialog was acknowledged, closed or the wait was interrupted; false only
        // when the timer fired.
        return (showOptionDialogWithTimeout(parentComponent, message, title, JOptionPane.DEFAULT_OPTION, messageType, null, null, null, timeout) != TIMER_FIRED_VALUE);
    }

    /**
     * should not be used: no title !
     */
    private static boolean showMessageDialogWithTimeout(final Component parentComponent,
            final Object message, final int messageType /*
             * e.g. JOptionPane.INFORMATION_MESSAGE
             */, final int timeout) {
        // Passes a null title.
        return showMessageDialogWithTimeout(parentComponent, message, null, messageType, timeout);
    }

    /**
     * @see #showMessageDialogWithTimeout
     */
    /* package private */
    static final boolean showMessageDialog(final Component parentComponent,
            final Object message, final String title,
            final int messageType /*
             * e.g. JOptionPane.INFORMATION_MESSAGE
             */) {
        final boolean result = showMessageDialogWithTimeout(parentComponent, message, title, messageType, MODAL_DIALOG_DEFAULT_TIMEOUT);
        Logger.exiting(result);

        return result;
    }

    /**
     * should not be used: no title !
     *
     * @see #showMessageDialogWithTimeout
     */
    /* package private */
    static final boolean showMessageDialog(final Component parentComponent,
            final Object message,
            final int messageType /*
             * e.g. JOptionPane.INFORMATION_MESSAGE
             */) {
        final boolean result = showMessageDialogWithTimeout(parentComponent, message, messageType, MODAL_DIALOG_DEFAULT_TIMEOUT);
        Logger.exiting(result);
        return result;
    }

    /**
     * should not be used: no icon, no title !
     */
    /* package private */
    static final boolean showMessageDialog(final Component parentComponent, final Object message) {
        // Passes a null title.
        return showMessageDialog(parentComponent, message, null, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * @see #showMessageDialogWithTimeout
     */
    /* package private */
    static final boolean showPlainMessageDialog(final Component parentComponent,
            final Object message, final String title) {
        return showMessageDialog(parentComponent, message, title, JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * @see #showMessageDialogWithTimeout
     */
    /* package private */
    static final boolean showInformationMessageDialog(final Component parentComponent,
            final Object message, final String title) {
        return showMessageDialog(parentComponent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * @see #showMessageDialogWithTimeout
     */
    /* package private */
    static final boolean showWarningMessageDialog(final Component parentComponent,
            final Object message, final String title) {
        return showMessageDialog(parentComponent, message, title, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * @see #showMessageDialogWithTimeout
     */
    /* package private */
    static final boolean showErrorMessageDialog(final Component parentComponent,
            final Object message, final String title) {
        return showMessageDialog(parentComponent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows an error message dialog over a temporary dummy frame.
     *
     * @see #createDummyFrame
     */
    /* package private */
    static final boolean showErrorMessageDialog(
            final Object message, final String title) {
        // A visible frame gives the dialog a non-null parent, so debug builds do not throw.
        final JFrame dummyFrame = createDummyFrame();
        // Blocks until the dialog ends, so the frame is disposed only after that.
        final boolean result = showMessageDialog(dummyFrame, message, title, JOptionPane.ERROR_MESSAGE);
        // do not forget to dispose frame:
        dummyFrame.dispose();
        return result;
    }

    /**
     * @see #showConfirmDialog
     */
    /* package private */
    static final int showConfirmYesNoDialog(final Component parentComponent,
            final Object message, final String title) {
        // Returns 0 for yes, 1 for no, CLOSED_OPTION when closed, or TIMER_FIRED_INT_VALUE on
        // timeout.
        return showConfirmDialog(parentComponent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    }
}
