package solar5.panels.utils.forms;

import heed.logging.Logger;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Grid of form lines, one row per line: item 0 is the input field (or a blank-line spacer),
 * item 1 its label and item 2 an optional trailing label.
 * <p>
 * Row rules: a hidden line ({@link #hideLine(int)}) keeps its height as a blank row; a turned-off
 * line ({@link #turnOffLine(int)}) takes no space at all; {@link #showLine(int)} undoes both. An
 * item made invisible with {@link #setLineItemVisible(int, int, boolean)} stays invisible while its
 * line is shown again.
 */
public class OldStyleForm extends JPanel {

    /** Items of a line: input field, label, trailing label. */
    private static final int ITEM_COUNT = 3;
    /** How much larger the label of a {@link #setLargeFont(int) large} line is. */
    private static final float LARGE_FONT_SCALE = 1.25f;

    private enum LineState { SHOWN, HIDDEN, TURNED_OFF }

    private final Component[][] lines;
    private final boolean[][] itemVisible;
    private final LineState[] lineStates;
    /** One invisible strut per line, in the column after the items: it gives the line its height. */
    private final Component[] struts;

    /**
     * A blank form line: a spacer in the input-field slot.
     */
    public static Component createBlankLine() {
        return Box.createRigidArea(new Dimension(0, 0));
    }

    protected OldStyleForm(Component[][] lines) {
        super(new GridBagLayout());
        final int lineCount = lines.length;
        this.lines = new Component[lineCount][ITEM_COUNT];
        this.itemVisible = new boolean[lineCount][ITEM_COUNT];
        this.lineStates = new LineState[lineCount];
        this.struts = new Component[lineCount];
        final int lineHeight = new JTextField(1).getPreferredSize().height;
        for (int line = 0; line < lineCount; line++) {
            lineStates[line] = LineState.SHOWN;
            final Component[] items = lines[line] != null ? lines[line] : new Component[0];
            for (int item = 0; item < ITEM_COUNT; item++) {
                itemVisible[line][item] = true;
                if (item < items.length && items[item] != null) {
                    this.lines[line][item] = items[item];
                    add(items[item], constraints(line, item));
                }
            }
            struts[line] = Box.createRigidArea(new Dimension(0, lineHeight));
            add(struts[line], constraints(line, ITEM_COUNT));
        }
    }

    private static GridBagConstraints constraints(int line, int item) {
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = item;
        c.gridy = line;
        c.anchor = GridBagConstraints.WEST;
        c.insets = item == 0 ? new Insets(1, 4, 1, 8) : new Insets(1, 0, 1, 8);
        // The strut column takes the spare width, so the items stay packed on the left.
        c.weightx = item == ITEM_COUNT ? 1.0 : 0.0;
        return c;
    }

    private boolean isLine(int line) {
        return line >= 0 && line < lines.length;
    }

    private void applyVisibility(int line) {
        final LineState state = lineStates[line];
        for (int item = 0; item < ITEM_COUNT; item++) {
            final Component c = lines[line][item];
            if (c != null) {
                c.setVisible(state == LineState.SHOWN && itemVisible[line][item]);
            }
        }
        struts[line].setVisible(state != LineState.TURNED_OFF);
        revalidate();
        repaint();
    }

    private void setLineState(int line, LineState state) {
        if (!isLine(line)) {
            Logger.logWarning(this, "setLineState", "No line {0}", line);
            return;
        }
        lineStates[line] = state;
        applyVisibility(line);
    }

    /** @return the item of the line, or null when the line has no such item. */
    protected Component getComponent(int line, int item) {
        if (!isLine(line) || item < 0 || item >= ITEM_COUNT) {
            return null;
        }
        return lines[line][item];
    }

    protected void setComponent(int line, int item, Component c) {
        if (!isLine(line) || item < 0 || item >= ITEM_COUNT) {
            Logger.logWarning(this, "setComponent", "No item {1} in line {0}", line, item);
            return;
        }
        if (lines[line][item] != null) {
            remove(lines[line][item]);
        }
        lines[line][item] = c;
        if (c != null) {
            add(c, constraints(line, item));
        }
        applyVisibility(line);
    }

    protected void setLineItemVisible(int line, int item, boolean visible) {
        if (!isLine(line) || item < 0 || item >= ITEM_COUNT) {
            Logger.logWarning(this, "setLineItemVisible", "No item {1} in line {0}", line, item);
            return;
        }
        itemVisible[line][item] = visible;
        applyVisibility(line);
    }

    /** The line shows as a blank row of the usual height. */
    public void hideLine(int line) {
        setLineState(line, LineState.HIDDEN);
    }

    /** The line takes no space in the form. */
    public void turnOffLine(int line) {
        setLineState(line, LineState.TURNED_OFF);
    }

    /** Shows a hidden or turned-off line again. */
    public void showLine(int line) {
        setLineState(line, LineState.SHOWN);
    }

    /** Empties the line's input field and takes it out of editing; the labels stay. */
    public void cancelLine(int line) {
        final Component field = getComponent(line, 0);
        if (field instanceof JTextComponent) {
            final JTextComponent text = (JTextComponent) field;
            text.setText("");
            text.setEditable(false);
            text.setFocusable(false);
        }
    }

    /** Shows the line's label in a larger bold font (a title line). */
    public void setLargeFont(int line) {
        final Component label = getComponent(line, 1);
        if (label != null) {
            final Font font = label.getFont();
            label.setFont(font.deriveFont(Font.BOLD, font.getSize2D() * LARGE_FONT_SCALE));
        }
    }

}
