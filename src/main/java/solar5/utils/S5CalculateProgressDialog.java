package solar5.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.text.ChoiceFormat;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import solar5.Logger;
import solar5.Properties;
import solar5.Solar5App;

/**
 *
 * A calculating progress dialog.
 *
 * @see Properties
 *
 */
public class S5CalculateProgressDialog extends JDialog {

    private static final String SCREEN_ID = "CalculateProgress";

    private static String getScreenString(String key) {
        return Properties.getScreenString(SCREEN_ID, key);
    }

    /** Calculating message text for text prototyping. */
    private static final String calculatingPrototype = getScreenString("calculatingPrototype");

    /** Calculating message text. */
    private static final String calculating = getScreenString("calculating");

    /** Choice format names for numbers 1-9. */
    private static final String one = getScreenString("one");
    /**
     * These fields must stay above numberNames. Static fields initialize in textual order, so the
     * array would otherwise capture nulls.
     */
    private static final String two = getScreenString("two");
    private static final String three = getScreenString("three");
    private static final String four = getScreenString("four");
    private static final String five = getScreenString("five");
    private static final String six = getScreenString("six");
    private static final String seven = getScreenString("seven");
    private static final String eight = getScreenString("eight");
    private static final String nine = getScreenString("nine");

    /** Title 24 message text. */
    private static final String title24 = getScreenString("title24");

    /** Less Efficient message text. */
    private static final String lessEfficient = getScreenString("lessEfficient");

    /** More Efficient message text. */
    private static final String moreEfficient = getScreenString("moreEfficient");

    /** All hours message text. */
    private static final String allHours = getScreenString("allHours");

    /** 12-Day message text. */
    private static final String twelveDay = getScreenString("12Day");

    /**
     *
     * The name of the dialog icon image.
     *
     */
    private static final String DIALOG_ICON = "DialogIcon";

    /**
     * Number limits.
     */
    private static final double[] numberLimits = {1, 2, 3, 4, 5, 6, 7, 8, 9};

    /**
     * Number names.
     */
    private static final String[] numberNames = {
        one, two, three, four, five, six, seven, eight, nine
    };

    /**
     * Number format for formatting the calculating message using the number names.
     */
    private static final ChoiceFormat choiceFormat = new ChoiceFormat(numberLimits, numberNames);

    /**
     * Message format for formatting the calculating message using the choice format.
     */
    private static final MessageFormat messageFormat = new MessageFormat(calculating);

    private static final ImageIcon icon() {
        // The bundle icon is tried first, then the screen image. Both may miss, and the
        // constructor then leaves out the icon label.
        ImageIcon result = Properties.getMacOSXBundleResourcesImageIcon(DIALOG_ICON);
        if (result == null) {
            result = Properties.getScreenImage(DIALOG_ICON);
        }
        return result;
    }

    /** The screen's icon. */
    private static final ImageIcon imageIcon = icon();

    /**
     *
     * Returns a formatted calculating message for the specified scheme ID.
     *
     * @param schemeID The Solar schemeID.
     *
     *
     * @return The formatted calculate message for the scheme ID.
     *
     */
    private static final String formatCalculatingMessage(int schemeID) {
        // ChoiceFormat picks the name for the scheme ID, which fills argument {0} of the
        // calculating pattern. IDs below 1 take the name for one, and 9 or more take nine. For
        // example, 3 gives three.
        return messageFormat.format(new Object[] { choiceFormat.format(schemeID) });
    }

    /** The progress bar in this dialog. */
    private final JProgressBar progressBar;

    /** The calculating label, initially holding the prototype text. */
    private final JLabel calculatingLabel;

    /** Important information about this scheme. */
    private final JTextArea infoText;

    /**
     *
     * Centers this dialog on the specified owner frame, or on the default screen
     * if there is no owner.
     * <p>
     * This dialog is packed first.
     *
     * @param owner The owning frame, or null if unknown.
     *
     */
    private void centerOnOwner(Frame owner) {
        // Packing first makes getPreferredSize reflect the laid-out content. For example, an owner
        // at x=100 with width 800 and a dialog 400 wide gives x = 100 + 200 = 300. A dialog larger
        // than its owner gets a smaller x and extends past the owner's left edge.
        pack();
        Rectangle bounds = (owner != null) ? owner.getBounds() : new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        Dimension size = getPreferredSize();
        setLocation(
            bounds.x + (bounds.width - size.width) / 2,
            bounds.y + (bounds.height - size.height) / 2
        );
    }

    /**
     *
     * Set up the dialog's contents.
     *
     * @param is12Day True if processing a 12-Day simulation supplementing an annual simulation.
     *
     * @param progressBar The progress bar this dialog manages.
     *
     * @return The main pane for this dialog.
     *
     */
    public Component getInternalComponents(boolean is12Day, JProgressBar progressBar) {

        // The font is read before the label is made bold. The text areas keep the plain font, and
        // the label is scaled by 1.25, so 12pt becomes 15pt bold.
        Font font = calculatingLabel.getFont();
        calculatingLabel.setFont(font.deriveFont(Font.BOLD, font.getSize() * 1.25f));
        calculatingLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));

        infoText.setFont(font);
        // Two rows reserve two lines of height when the dialog is packed.
        infoText.setRows(2);
        infoText.setEditable(false);
        infoText.setOpaque(false);
        infoText.setEditable(false);
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(true);

        JTextArea hoursText = new JTextArea(allHours);
        hoursText.setFont(font);
        hoursText.setRows(2);
        hoursText.setOpaque(false);
        hoursText.setEditable(false);
        hoursText.setLineWrap(true);
        hoursText.setWrapStyleWord(true);
        hoursText.setBorder(BorderFactory.createEmptyBorder(8, 0, 12, 0));

        JTextArea twelveDayText = new JTextArea(twelveDay);
        twelveDayText.setFont(font);
        twelveDayText.setRows(2);
        twelveDayText.setOpaque(false);
        twelveDayText.setEditable(false);
        twelveDayText.setLineWrap(true);
        twelveDayText.setWrapStyleWord(true);
        twelveDayText.setBorder(BorderFactory.createEmptyBorder(8, 0, 12, 0));

        JPanel textPane = new JPanel(new BorderLayout());
        textPane.add(calculatingLabel, BorderLayout.NORTH);
        textPane.add(infoText, BorderLayout.CENTER);
        // Only one of the two note areas is added. The other is built and then dropped.
        if (is12Day) {
            textPane.add(twelveDayText, BorderLayout.SOUTH);
        } else {
            textPane.add(hoursText, BorderLayout.SOUTH);
        }

        JPanel progressPane = new JPanel(new BorderLayout());
        // This is the parameter, not the field. The constructor assigns both from the same
        // argument.
        progressPane.add(progressBar);

        JPanel mainPane = new JPanel(new BorderLayout());
        mainPane.add(textPane, BorderLayout.CENTER);
        mainPane.add(progressPane, BorderLayout.SOUTH);

        return mainPane;
    }

    /**
     *
     * Creates a new S5CalculateProgressDialog.
     *
     * @param owner             The owning frame or null.
     * @param is12Day           True if processing a 12-Day simulation supplementing an annual simulation.
     * @param schemeID          The Solar schemeID being processed.
     * @param constructionType  The SolarConstructionType being processed.
     * @param progressBar       The progressBar being processed.
     *
     */
    public S5CalculateProgressDialog(Frame owner, boolean is12Day, int schemeID, int constructionType, JProgressBar progressBar) {
        // The dialog is modal, so showing it blocks the caller until it is hidden. The constructor
        // itself does not show it.
        super(owner, true);

        setAlwaysOnTop(true);

        setResizable(false);

        /**
         * Only for the Mac OS X look and feel.
         */
        if (Solar5App.MAC_OS_X_LAF) {
            // setUndecorated must run before the dialog is packed and displayable, or Swing throws
            // IllegalComponentStateException.
            setUndecorated(true);
            S5LAFUtils.enableDocumentModalSheet(this);
        }

        // calculatingLabel and infoText must be assigned before getInternalComponents, which reads
        // both.
        this.progressBar = progressBar;

        // The prototype text sets the label width used by pack. Messages set later by setSchemeID
        // do not re-pack the dialog.
        calculatingLabel = new JLabel(calculatingPrototype);
        infoText = new JTextArea(title24);

        Component mainPane = getInternalComponents(is12Day, progressBar);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(mainPane, BorderLayout.CENTER);
        if (contentPane instanceof JPanel) ((JPanel) contentPane).setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        if (imageIcon != null) {
            JLabel iconLabel = new JLabel(imageIcon, SwingConstants.CENTER);
            iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 16));
            contentPane.add(iconLabel, BorderLayout.WEST);
        }

        // The window's close button does nothing. The dialog goes away only through close().
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        setResizable(false);

        pack();

        centerOnOwner(owner);

        // This runs after pack and centering, so the dialog keeps the size computed from the
        // prototype text.
        setSchemeID(schemeID, constructionType);

    }

    /**
     *
     * Changes the scheme ID being processed.
     *
     * @param value The new scheme number to display.
     * @param constructionType The SolarConstructionType to display.
     *
     */
    public void setSchemeID(int value, int constructionType) {
        Logger.notice.println(this, new StringBuilder(".setSchemeID: ").append(value).toString());
        calculatingLabel.setText(formatCalculatingMessage(value));
        // Scheme 1 shows the Title 24 note. Scheme 2 shows the more-efficient note when
        // constructionType is 1 and the less-efficient note otherwise. Any other scheme hides the
        // note.
        switch (value) {
            case 1:
                infoText.setText(title24);
                infoText.setVisible(true);
                break;

            case 2:
                if (constructionType == 1) {
                    infoText.setText(moreEfficient);
                } else {
                    infoText.setText(lessEfficient);
                }
                infoText.setVisible(true);
                break;

            default:
                infoText.setVisible(false);
                break;
        }
    }

    /**
     *
     * Closes this dialog, setting it invisible and disposing of its resources.
     *
     */
    public void close() {
        Logger.notice.println(this, ".close");
        setVisible(false);
        dispose();
    }

}
