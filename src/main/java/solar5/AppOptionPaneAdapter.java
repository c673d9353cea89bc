package solar5;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * An option-pane dialog that closes by itself after its timeout, unless it may persist (a plain
 * message). When it closes, the previous dialog is the top one again.
 */
class AppOptionPaneAdapter extends AppDialogAdapter {

    private volatile boolean timerFired;

    AppOptionPaneAdapter(final JDialog dialog, AppDialogAdapter previousTop, int timeoutMillis, boolean canPersist, JOptionPane pane) {
        super(previousTop);
        final Timer timer = new Timer(timeoutMillis, e -> {
            timerFired = true;
            dialog.setVisible(false);
        });
        timer.setRepeats(false);
        if (!canPersist && timeoutMillis > 0) {
            timer.start();
        }
        dialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                timer.stop();
                if (Solar5App.getTopModalAppDialogAdapter() == AppOptionPaneAdapter.this) {
                    Solar5App.setTopModalAppDialogAdapter(getPreviousTop());
                }
            }
        });
    }

    @Override
    boolean isTimerFired() {
        return timerFired;
    }
}
