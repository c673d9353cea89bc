package solar5;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The program, started once for the tests as main starts it, and ways to drive it.
 */
public final class AppFixture {

    private static Solar5App app;

    private AppFixture() {}

    public static synchronized Solar5App app() throws Exception {
        if (app == null) {
            System.setProperty("solar5.console", "true");
            app = Solar5App.start();
            answerFloorPlannerChangeMessages();
        }
        return app;
    }

    /**
     * Leaving the floor planner after the house changed, the user reads two notes and clicks OK;
     * a thread does that here for every test, so that the notes do not hold up the navigation.
     */
    private static void answerFloorPlannerChangeMessages() {
        final List<String> titles = List.of(Properties.getScreenDialogTitle("FloorPlanner", "ModificationVerify"),
                Properties.getScreenDialogTitle("FloorPlanner", "InternalLoadsWarning"));
        final Thread answerer = new Thread(() -> {
            while (true) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && titles.contains(((JDialog) window).getTitle())) {
                        final JOptionPane pane = find(window, JOptionPane.class);
                        if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                            SwingUtilities.invokeLater(() -> pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION)));
                        }
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        }, "floor planner notes");
        answerer.setDaemon(true);
        answerer.start();
    }

    /** Clicks the menu item with that text, as the user does. */
    public static void clickMenu(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < app.getJMenuBar().getMenuCount(); i++) {
                final JMenu menu = app.getJMenuBar().getMenu(i);
                for (int j = 0; j < menu.getItemCount(); j++) {
                    final JMenuItem item = menu.getItem(j);
                    if (item != null && item.getText().equals(text)) {
                        item.doClick();
                        return;
                    }
                }
            }
            throw new AssertionError("No menu item " + text);
        });
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Timed out");
        }
    }

    /** The first component of that class inside a container. */
    public static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                final T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
