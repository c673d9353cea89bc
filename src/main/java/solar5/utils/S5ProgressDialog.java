/*
 * Builds a fixed-size dialog in its constructor: an optional icon on the left, the message in the
 * middle and an endless progress bar below.
 */
package solar5.utils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A small undecorated window with an icon, a message and an indeterminate progress bar, shown
 * while the program works.
 */
public class S5ProgressDialog extends JDialog {

    protected S5ProgressDialog(String title, ImageIcon icon, String message) {
        setTitle(title);
        final JPanel panel = new JPanel(new BorderLayout(12, 12));
        panel.setBorder(BorderFactory.createEmptyBorder(16, 24, 16, 24));
        // A null icon leaves the west slot empty, so the message moves to the left edge.
        if (icon != null) {
            panel.add(new JLabel(icon), BorderLayout.WEST);
        }
        panel.add(new JLabel(message), BorderLayout.CENTER);
        final JProgressBar progressBar = new JProgressBar();
        // The bar is indeterminate because no amount of work done is known, so it only animates.
        progressBar.setIndeterminate(true);
        panel.add(progressBar, BorderLayout.SOUTH);
        setContentPane(panel);
        setResizable(false);
        // Sizes the window to fit its content once; setResizable(false) then keeps that size.
        pack();
    }
}
