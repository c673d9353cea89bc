package solar5.panels.utils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import heed.logging.Logger;
import solar5.Properties;
import solar5.Solar5App;

/**
 * A screen of rows built from its screen lines, one row per line. A row is a radio button with the
 * line's text until the subclass makes it a title ({@link #turnOffItem(int)}, {@link #setLargeFont(int)})
 * or a comment ({@link #setAsComment(int)}); rows are grouped with {@link #addItemToButtonGroup(int, ButtonGroup)}.
 * A click on a row asks {@link #buttonPressed()} and then {@link #validateInput(int, JComponent)}; if either
 * says no, the selections go back to what they were before the click.
 */
public abstract class RadioButtonPanel extends Solar5Panel {

    private static final long serialVersionUID = 1L;

    /** Size step of {@link #setLargeFont(int)}. */
    private static final float LARGE_FONT_SCALE = 1.4f;

    /** Left indent of a comment row, in pixels. */
    private static final int COMMENT_INDENT = 24;

    /**
     * One row: a radio button, or in its place a plain label once the row is turned off or is a
     * comment.
     */
    private final class Row {
        private final int index;
        private final String originalText;
        private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        private final JRadioButton button;
        private final JLabel label;
        private ButtonGroup group;
        /** Selected state after the last accepted change, restored when a click is refused. */
        private boolean acceptedSelected;

        Row(int index, String text) {
            this.index = index;
            this.originalText = text;
            button = new JRadioButton(text);
            label = new JLabel(text);
            label.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
            label.setVisible(false);
            panel.setOpaque(false);
            button.setOpaque(false);
            panel.add(button);
            panel.add(label);
            button.addActionListener(e -> rowClicked(this));
            // An empty line is a spacer, not a choice.
            if (text.trim().length() == 0) {
                showAsLabel();
            }
        }

        void setText(String text) {
            button.setText(text);
            label.setText(text);
        }

        String getText() {
            return button.getText();
        }

        void setFont(Font font) {
            button.setFont(font);
            label.setFont(font);
        }

        void setSelected(boolean selected) {
            if (!selected && group != null && group.isSelected(button.getModel())) {
                // A group refuses to deselect its selected button; clearing the group does it.
                group.clearSelection();
            }
            button.setSelected(selected);
            acceptedSelected = button.isSelected();
        }

        void showAsLabel() {
            if (group != null) {
                group.remove(button);
                group = null;
            }
            button.setSelected(false);
            acceptedSelected = false;
            button.setVisible(false);
            label.setVisible(true);
        }
    }

    private final Row[] rows;
    private final JPanel rowsPanel = new JPanel(new GridBagLayout());

    /**
     * A screen whose rows are the screen's lines.
     *
     * @param screen the screen name.
     * @param solar5App the {@link Solar5App}.
     * @param sdi the {@link Solar5DataIntegrity}.
     */
    protected RadioButtonPanel(String screen, Solar5App solar5App, Solar5DataIntegrity sdi) {
        this(screen, solar5App, sdi, Properties.getScreenLines(screen));
    }

    /**
     * A screen whose rows are the given texts.
     *
     * @param screen the screen name.
     * @param solar5App the {@link Solar5App}.
     * @param sdi the {@link Solar5DataIntegrity}.
     * @param rowTexts one text per row.
     */
    protected RadioButtonPanel(String screen, Solar5App solar5App, Solar5DataIntegrity sdi, String[] rowTexts) {
        super(screen, solar5App, sdi, false, false, true);
        Logger.finer("RadioButtonPanel [" + screen + "]: " + rowTexts.length + " rows");
        rows = new Row[rowTexts.length];
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.insets = new Insets(1, 0, 1, 0);
        for (int i = 0; i < rowTexts.length; i++) {
            rows[i] = new Row(i, rowTexts[i] == null ? "" : rowTexts[i]);
            gbc.gridy = i;
            rowsPanel.add(rows[i].panel, gbc);
        }
        // Fills the space below the rows so they stay at the top.
        gbc.gridy = rowTexts.length;
        gbc.weighty = 1;
        rowsPanel.add(new JPanel(), gbc);
        rowsPanel.setBorder(BorderFactory.createEmptyBorder(16, 24, 16, 24));
        getCenterPaneRef().add(rowsPanel, BorderLayout.CENTER);
    }

    /**
     * Asked when the user clicks a row, before {@link #validateInput(int, JComponent)}.
     *
     * @return false to refuse the click.
     */
    public abstract boolean buttonPressed();

    /**
     * Handles a click on a row.
     *
     * @param line the row clicked.
     * @param source the row's button.
     * @return false to refuse the click.
     */
    public abstract boolean validateInput(int line, JComponent source);

    private void rowClicked(Row row) {
        Logger.finer("RadioButtonPanel row clicked: " + row.index);
        final boolean accepted = buttonPressed() && validateInput(row.index, row.button);
        for (Row r : rows) {
            if (accepted) {
                r.acceptedSelected = r.button.isSelected();
            } else if (r.button.isSelected() != r.acceptedSelected) {
                r.setSelected(r.acceptedSelected);
            }
        }
    }

    /** @return the row, or null when there is no such row. */
    private Row row(int line) {
        return line >= 0 && line < rows.length ? rows[line] : null;
    }

    protected void addItemToButtonGroup(int line, ButtonGroup group) {
        final Row row = row(line);
        if (row != null) {
            row.group = group;
            group.add(row.button);
        }
    }

    /**
     * Disables every row.
     */
    protected void disableAllItems() {
        for (int i = 0; i < rows.length; i++) {
            setItemEnabled(i, false);
        }
    }

    /**
     * @param line a row.
     * @return the row's current text, or "" when there is no such row.
     */
    protected String getItemInputText(int line) {
        final Row row = row(line);
        return row == null ? "" : row.getText();
    }

    /**
     * Puts back the row's text from its screen line.
     */
    protected void restoreLabelText(int line) {
        final Row row = row(line);
        if (row != null) {
            row.setText(row.originalText);
        }
    }

    /**
     * Makes the row a comment: plain, smaller, indented text.
     */
    protected void setAsComment(int line) {
        final Row row = row(line);
        if (row != null) {
            row.showAsLabel();
            row.label.setFont(row.label.getFont().deriveFont(Font.PLAIN));
            row.label.setBorder(BorderFactory.createEmptyBorder(0, COMMENT_INDENT, 0, 4));
        }
    }

    protected void setItemEnabled(int line, boolean enabled) {
        final Row row = row(line);
        if (row != null) {
            row.button.setEnabled(enabled);
            row.label.setEnabled(enabled);
        }
    }

    protected void setItemSelected(int line, boolean selected) {
        final Row row = row(line);
        if (row != null) {
            row.setSelected(selected);
        }
    }

    /**
     * Replaces the row's text.
     */
    protected void setLabeltext(int line, String text) {
        final Row row = row(line);
        if (row != null) {
            row.setText(text);
        }
    }

    /**
     * Makes the row a title: bold and larger.
     */
    protected void setLargeFont(int line) {
        final Row row = row(line);
        if (row != null) {
            final Font font = row.button.getFont();
            row.setFont(font.deriveFont(Font.BOLD, font.getSize2D() * LARGE_FONT_SCALE));
        }
    }

    /**
     * Like {@link #turnOffItem(int)}, but done after the event being handled, so a row can turn
     * itself off from its own click.
     */
    protected void softTurnOffItem(final int line) {
        SwingUtilities.invokeLater(() -> turnOffItem(line));
    }

    /**
     * Makes the row plain text that cannot be chosen; it keeps its text and font.
     */
    protected void turnOffItem(int line) {
        final Row row = row(line);
        if (row != null) {
            row.showAsLabel();
        }
    }

}
