package solar5.panels.utils;

import heed.logging.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import solar5.Properties;
import solar5.Solar5App;

/**
 * A table screen in the standard screen frame: the subclass supplies the table model through the hooks below (row and column
 * counts, values, editable / shaded / selectable cells, input checks). The column labels come from
 * the screen strings; above the column labels the header may hold auxiliary rows. When rendering,
 * the header rows are numbered -1 (the column labels, nearest the body) upwards: with two
 * auxiliary rows, auxiliary row 0 is row -3 and auxiliary row 1 is row -2.
 */
public abstract class MultiColumnPanel extends Solar5Panel {

    /** Screen-string keys of the three column label arrays. */
    private static final String COL_LABELS_KEY = "colLabels";
    private static final String COL_LABELS2_KEY = "colLabels2";
    private static final String COL_LABELS3_KEY = "colLabels3";

    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
    private static final Color SHADED_BACKGROUND = new Color(0xE4, 0xE4, 0xE4);
    private static final Color REFUSED_BORDER_COLOR = Color.RED;

    private String[] columnNames = new String[0];
    private final List<String[]> auxHeaderRows = new ArrayList<String[]>();
    private String rowTitle;

    private final TableModel tableModel;
    private final JTable table;
    private final String[] rowLabels;

    private final NumberFormat displayFormat;
    private final NumberFormat editFormat;

// **********************************************************************************************************************
//    H o o k s   s u p p l i e d   b y   s u b c l a s s e s
// **********************************************************************************************************************

    /** Sets up the column labels, auxiliary header rows and row title (called once, from the constructor). */
    protected abstract void initializeTableModel(Solar5DataIntegrity sdi);

    public abstract int getRowCount();

    public abstract int getColumnCount();

    @SuppressWarnings("rawtypes")
    public abstract Class getColumnClass(int column);

    public abstract Object getValueAt(int row, int column);

    public abstract boolean isCellEditable(int row, int column);

    public abstract void setValueAt(Object value, int row, int column);

    public abstract boolean isCellSelectable(int row, int column);

    public abstract boolean isCellFocusable(int row, int column);

    /**
     * Checks an edited value (already converted to the column's class) before it is stored.
     *
     * @return true to accept the value
     */
    public abstract boolean verifyInput(Object value, int row, int column);

    /**
     * Called when an entry is refused (it cannot be read as the column's class, or
     * {@link #verifyInput} said no).
     *
     * @return a replacement value to store, or null to refuse the entry (the cell stays in edit)
     */
    public abstract Object verifyFailed(Object value, int row, int column);

    /**
     * Lets the subclass adjust a rendered cell (fonts, colours); row numbers below 0 are the
     * header rows.
     */
    protected abstract Component willRenderCell(Object value, boolean isSelected, boolean hasFocus,
            boolean isEditable, boolean isHidden, boolean isShaded, int row, int column, Component rendererComponent);

    /** Body cells that can't be edited are shaded. */
    protected boolean isCellShaded(final int row, final int column) {
        return !isCellEditable(row, column);
    }

    /**
     * Header rows are centred; in the body, numbers are right-aligned and other values left-aligned.
     */
    protected int getCellHorizontalAlignment(final Object value, final int row, final int column) {
        if (row < 0) {
            return SwingConstants.CENTER;
        }
        return value instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEFT;
    }

// **********************************************************************************************************************
//    C o n s t r u c t o r
// **********************************************************************************************************************

    protected MultiColumnPanel(final String screen, final Solar5App solar5App, final Solar5DataIntegrity sdi) {
        super(screen, solar5App, sdi, false, false, false);
        Logger.finer("-------------------------- MultiColumnPanel() [" + screen + "]");
        displayFormat = NumberFormat.getNumberInstance(Locale.US);
        displayFormat.setMaximumFractionDigits(2);
        editFormat = new DecimalFormat("0.####", DecimalFormatSymbols.getInstance(Locale.US));
        rowLabels = Properties.getScreenLines(screen);

        initializeTableModel(sdi);

        tableModel = new TableModel();
        table = new Table(tableModel);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setCellSelectionEnabled(true);
        table.setRowHeight(Math.max(table.getRowHeight(), table.getFontMetrics(table.getFont()).getHeight() + 4));
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setDefaultRenderer(new HeaderRenderer());
        table.setDefaultRenderer(Object.class, new BodyRenderer());
        // The table model gives every column as Object, so this editor edits every cell.
        table.setDefaultEditor(Object.class, new CellEditor());
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        if (table.getColumnCount() > 0) {
            table.getColumnModel().getColumn(0).setPreferredWidth(240);
            for (int c = 1; c < table.getColumnCount(); c++) {
                table.getColumnModel().getColumn(c).setPreferredWidth(110);
            }
        }

        final JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getCenterPaneRef().add(scrollPane, BorderLayout.CENTER);
    }

// **********************************************************************************************************************
//    C o l u m n   l a b e l s   a n d   h e a d e r   r o w s
// **********************************************************************************************************************

    /** Labels of the lower auxiliary header row (screen strings {@code colLabels.n}). */
    protected String[] getScreenColLabels() {
        return Properties.getScreenStrings(getScreenName(), COL_LABELS_KEY);
    }

    /** Labels of the upper auxiliary header row (screen strings {@code colLabels2.n}). */
    protected String[] getScreenColLabels2() {
        return Properties.getScreenStrings(getScreenName(), COL_LABELS2_KEY);
    }

    /** One label of {@link #getScreenColLabels2()}; empty past its end. */
    protected String getScreenColLabel2(final int column) {
        final String[] labels = getScreenColLabels2();
        return column >= 0 && column < labels.length ? labels[column] : "";
    }

    /** The column labels proper (screen strings {@code colLabels3.n}). */
    protected String[] getScreenColLabels3() {
        return Properties.getScreenStrings(getScreenName(), COL_LABELS3_KEY);
    }

    /** Uses the array (not a copy) as the column labels, the header row nearest the body. */
    protected void setColumnNamesRef(final String[] names) {
        columnNames = names == null ? new String[0] : names;
        repaintHeader();
    }

    /** Adds an auxiliary header row; the rows stack downwards in the order they are added. */
    protected void addAuxTableHeaderColumnNames(final String[] names) {
        auxHeaderRows.add(names == null ? new String[0] : names.clone());
        repaintHeader();
    }

    /** Replaces one label of auxiliary header row {@code auxRow}. */
    protected void setAuxTableHeaderColumnName(final int auxRow, final int column, final String name) {
        String[] names = auxHeaderRows.get(auxRow);
        if (column >= names.length) {
            names = Arrays.copyOf(names, column + 1);
            auxHeaderRows.set(auxRow, names);
        }
        names[column] = name;
        repaintHeader();
    }

    /** The title of the row-label column (column 0 of the column-label row). */
    protected void setRowTitle(final String title) {
        rowTitle = title;
        repaintHeader();
    }

    /**
     * The label of body row {@code row}: line {@code row} of the screen's lines, empty past their end.
     */
    protected String getRowLabel(final int row) {
        return row >= 0 && row < rowLabels.length ? rowLabels[row] : "";
    }

    /** The number of header rows (auxiliary rows plus the column-label row). */
    private int getHeaderRowCount() {
        return auxHeaderRows.size() + 1;
    }

    /** The text of header row {@code headerRow} (-1 = column labels, -2 ... = auxiliary rows upwards). */
    private String getHeaderText(final int headerRow, final int column) {
        final String[] names;
        if (headerRow == -1) {
            if (column == 0 && rowTitle != null) {
                return rowTitle;
            }
            names = columnNames;
        } else {
            names = auxHeaderRows.get(auxHeaderRows.size() + 1 + headerRow);
        }
        return column < names.length && names[column] != null ? names[column] : "";
    }

    private void repaintHeader() {
        if (table != null) {
            table.getTableHeader().resizeAndRepaint();
        }
    }

// **********************************************************************************************************************
//    T a b l e   a c c e s s
// **********************************************************************************************************************

    /** Re-reads every cell (e.g. after the scheme changed). */
    private void refreshTable() {
        tableModel.fireTableRowsUpdated(0, Math.max(0, getRowCount() - 1));
    }

    /**
     * Converts and checks an entry.
     *
     * @return the value to store, or null when the entry is refused
     */
    private Object acceptedValue(final String text, final int row, final int column) {
        final Object converted = convert(text, getColumnClass(column));
        if (converted != null && verifyInput(converted, row, column)) {
            return converted;
        }
        final Object replacement = verifyFailed(converted != null ? converted : text, row, column);
        Logger.finer("refused entry: \"" + text + "\" at " + row + "," + column + ", replacement: " + replacement);
        return (replacement == null) ? null : convert(replacement.toString(), getColumnClass(column));
    }

    /** The text as an instance of the column class, or null when it can't be read as one. */
    @SuppressWarnings("rawtypes")
    private static Object convert(final String text, final Class columnClass) {
        if (text == null) {
            return null;
        }
        if (columnClass == null || !Number.class.isAssignableFrom(columnClass)) {
            return text;
        }
        final String plain = text.trim().replace(",", "");
        if (!NUMBER.matcher(plain).matches()) {
            return null;
        }
        try {
            if (columnClass == Integer.class) {
                return Integer.valueOf((int) Double.parseDouble(plain));
            }
            if (columnClass == Double.class) {
                return Double.valueOf(plain);
            }
            final Float f = Float.valueOf(plain);
            return f.isInfinite() || f.isNaN() ? null : f;
        } catch (NumberFormatException e) {
            return null;
        }
    }

// **********************************************************************************************************************

    @Override
    public void addNotify() {
        super.addNotify();
        refreshTable();
    }

    @Override
    public void removeNotify() {
        // Leaving the screen keeps an acceptable entry and drops a refused one.
        if (table.isEditing() && !table.getCellEditor().stopCellEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        super.removeNotify();
    }

    @Override
    public boolean canClose() {
        return !table.isEditing() || table.getCellEditor().stopCellEditing();
    }

// **********************************************************************************************************************
//    I n n e r   c l a s s e s
// **********************************************************************************************************************

    private final class TableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            return MultiColumnPanel.this.getRowCount();
        }

        @Override
        public int getColumnCount() {
            return MultiColumnPanel.this.getColumnCount();
        }

        @Override
        public String getColumnName(final int column) {
            return getHeaderText(-1, column);
        }

        @Override
        public Class<?> getColumnClass(final int column) {
            return Object.class;
        }

        @Override
        public Object getValueAt(final int row, final int column) {
            return MultiColumnPanel.this.getValueAt(row, column);
        }

        @Override
        public boolean isCellEditable(final int row, final int column) {
            return !getSDIRef().isReadOnlyScheme()
                    && MultiColumnPanel.this.isCellFocusable(row, column)
                    && MultiColumnPanel.this.isCellEditable(row, column);
        }

        @Override
        public void setValueAt(final Object value, final int row, final int column) {
            MultiColumnPanel.this.setValueAt(value, row, column);
            // Other cells (totals) may follow the edit.
            refreshTable();
        }
    }

    private final class Table extends JTable {
        private static final long serialVersionUID = 1L;

        Table(final TableModel model) {
            super(model);
        }

        @Override
        public void changeSelection(final int row, final int column, final boolean toggle, final boolean extend) {
            if (isCellSelectable(row, column) && isCellFocusable(row, column)) {
                super.changeSelection(row, column, toggle, extend);
            }
        }
    }

    private final class BodyRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(final JTable t, final Object value, final boolean isSelected,
                final boolean hasFocus, final int row, final int column) {
            final boolean isHidden = value == null;
            final Object shown = value instanceof Number ? displayFormat.format(value) : value;
            super.getTableCellRendererComponent(t, isHidden ? "" : shown, isSelected, hasFocus, row, column);
            final boolean isShaded = isCellShaded(row, column);
            final boolean isEditable = tableModel.isCellEditable(row, column);
            if (!isSelected) {
                setBackground(isShaded ? SHADED_BACKGROUND : t.getBackground());
                setForeground(t.getForeground());
            }
            setHorizontalAlignment(getCellHorizontalAlignment(value, row, column));
            return willRenderCell(value, isSelected, hasFocus, isEditable, isHidden, isShaded, row, column, this);
        }
    }

    private final class HeaderRenderer implements TableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(final JTable t, final Object value, final boolean isSelected,
                final boolean hasFocus, final int row, final int column) {
            final int rows = getHeaderRowCount();
            final JPanel panel = new JPanel(new GridLayout(rows, 1));
            panel.setOpaque(true);
            panel.setBackground(UIManager.getColor("TableHeader.background"));
            final Border border = UIManager.getBorder("TableHeader.cellBorder");
            panel.setBorder(border != null ? border : BorderFactory.createEtchedBorder());
            for (int headerRow = -rows; headerRow <= -1; headerRow++) {
                final String text = getHeaderText(headerRow, column);
                final JLabel label = new JLabel(text);
                label.setFont(t.getTableHeader().getFont());
                label.setForeground(t.getTableHeader().getForeground());
                label.setHorizontalAlignment(getCellHorizontalAlignment(text, headerRow, column));
                final Component shown = willRenderCell(text, false, false, false, text.isEmpty(), false,
                        headerRow, column, label);
                panel.add(shown);
            }
            return panel;
        }
    }

    private final class CellEditor extends DefaultCellEditor {
        private static final long serialVersionUID = 1L;
        private final JTextField field;
        private final Border normalBorder;
        private int row;
        private int column;
        private Object accepted;

        CellEditor() {
            super(new JTextField());
            field = (JTextField) getComponent();
            normalBorder = BorderFactory.createLineBorder(Color.GRAY);
            setClickCountToStart(1);
        }

        @Override
        public Component getTableCellEditorComponent(final JTable t, final Object value, final boolean isSelected,
                final int r, final int c) {
            row = r;
            column = c;
            accepted = null;
            field.setBorder(normalBorder);
            field.setHorizontalAlignment(getCellHorizontalAlignment(value, r, c) == SwingConstants.RIGHT
                    ? JTextField.RIGHT : JTextField.LEFT);
            field.setText(value == null ? "" : value instanceof Number ? editFormat.format(value) : value.toString());
            return field;
        }

        @Override
        public Object getCellEditorValue() {
            return accepted;
        }

        @Override
        public boolean stopCellEditing() {
            final Object value = acceptedValue(field.getText(), row, column);
            if (value == null) {
                field.setBorder(BorderFactory.createLineBorder(REFUSED_BORDER_COLOR, 2));
                Toolkit.getDefaultToolkit().beep();
                return false;
            }
            accepted = value;
            return super.stopCellEditing();
        }
    }
}
