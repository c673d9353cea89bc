/*
 * Shows and edits appliance data from a Solar5DataIntegrity object as a fixed table of 15 rows and
 * 7 columns. Column 0 holds labels or appliance names, and the other columns hold Float values.
 * Rows 0 to 5 each show one value on a diagonal (row r in column r+1), row 6 is a blank separator,
 * rows 7 to 13 map to appliances 0 to 6, and row 14 shows the equipment load. Reads go through
 * getValueAt and writes through setValueAt, both against the same sdi. Which cells can be edited
 * depends on sdi.getRntype().
 */
package solar5.panels.Basic;

import java.awt.Component;
import java.awt.Font;

import javax.swing.SwingConstants;

import solar5.Logger;
import solar5.Properties;
import solar5.Solar5App;
import solar5.panels.utils.MultiColumnPanel;
import solar5.panels.utils.RelativeSize;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.Solar5Fonts;

public class AppliancesSBEEDPanel extends MultiColumnPanel
{

	/**
	 * Loaded in the constructor; element 0 is the alternative heading that updateTableTitle uses.
	 */
	private String [] m_sMiscLabels;
	private String [] auxNames1;
	private String [] auxNames2;

	/**
	 * The main column names come from getScreenColLabels3, and two auxiliary header rows are
	 * stacked from labels2 and then labels. Only the first screen line is used as the row title.
	 */
	@Override
	protected void initializeTableModel(final Solar5DataIntegrity sdi) {
		// allocate the column headings...
		setColumnNamesRef(getScreenColLabels3());
		auxNames1 = getScreenColLabels2();
		auxNames2 = getScreenColLabels();
		final String [] rowTitles = Properties.getScreenLines("AppliancesSBEEDRowTitle");
		setRowTitle(rowTitles[0]);

		addAuxTableHeaderColumnNames(auxNames1);
		addAuxTableHeaderColumnNames(auxNames2);
	}

	/**
	 * When N flag 49 is set, column 1 of auxiliary header row 0 shows misc label 0; otherwise it
	 * is put back to secondary label 1.
	 */
	private final void updateTableTitle(final Solar5DataIntegrity sdi) {
		if (sdi.getNflag(49)) {
			setAuxTableHeaderColumnName(0, 1, m_sMiscLabels[0]);
		} else {
			setAuxTableHeaderColumnName(0, 1, getScreenColLabel2(1));
		}
	}



	public AppliancesSBEEDPanel(final Solar5App solar5App,
			final Solar5DataIntegrity sdi) {
		super("AppliancesSBEED", solar5App, sdi);
		m_sMiscLabels = Properties.getScreenLines("AppliancesSBEEDMisc");
	}

	public void removeNotify() {
		Logger.debug.println(this, ".removeNotify");
		super.removeNotify();
	}

	/**
	 * Always true, so this panel never blocks closing.
	 */
	@Override
	public boolean canClose() {
		Logger.debug.println(this, ".canClose");
		return true;
	}

	/**
	 * Always returns false.
	 */
	@Override
	public boolean next() {
		Logger.debug.println(this, ".next");
		return false;
	}

	public final int getRowCount() {
		return 15;
	}

	public final int getColumnCount() {
		return 7;
	}

	@SuppressWarnings("unchecked")
	public Class getColumnClass(final int columnIndex) {
		return (columnIndex == 0 ? String.class : Float.class);
	}


	/**
	 * Column 0 returns a row label for rows 0 to 6 and 14, and otherwise the appliance name at row
	 * minus 7. For value columns, each of rows 0 to 5 returns a value only in its own column and
	 * null elsewhere, so those cells render empty. For example, row 9, column 3 reads
	 * getAppliance(2, 2).
	 */
	public final Object getValueAt(final int row, final int column) {
		Object result = null;
		final Solar5DataIntegrity sdi = getSDIRef();
		if (column == 0) {
			switch (row) {
			case 0: case 1: case 2: case 3: case 4: case 5:
			case 14: case 6:
				result = getRowLabel(row);
				break;

			default:
				result = sdi.getAppliancename(row-7);
				break;
			}
		} else {
			switch(row) {
			case 0:
				if (column == 1)
					result = new Float(sdi.getDAgasD());
				break;

			case 1:
				if (column == 2)
					result = new Float(sdi.getRAelectD());
				break;

			case 2:
				if (column == 3)
					result = new Float(sdi.getEAelectD());
				break;

			case 3:
				if (column == 4)
					result = new Float(sdi.getEhoodSD());
				break;

			case 4:
				if (column == 5)
					result = new Float(sdi.getEhoodLD());
				break;
			case 5:
				if (column == 6)
					result = new Float(sdi.getElevD());
				break;
			case 6: 
				result = new String("");
				break;
		    // Column c shows equipment load index c-1, so columns 1 to 6 map to indices 0 to 5.
		    case 14: result = new Float(sdi.getEquipmentLoad(column - 1));
		    		break;
			default:
				result = new Float(sdi.getAppliance(row-7, column - 1));
				break;
			}
		}

		return result;
	}

	/**
	 * Appliance rows (7 to 13) depend on the scheme type. Column 1 locks when rntype is 11.
	 * Columns 4 and 5 are editable only when rntype is 10. Column 6 is editable unless rntype is
	 * 10 or 14. Columns 0, 2 and 3 stay editable. So with rntype 10, columns 4 and 5 open while
	 * column 6 closes.
	 */
	public final boolean isCellEditable(final int row, final int column) {
		boolean result = true;
		final Solar5DataIntegrity sdi = getSDIRef();

		switch (row) {
		case 0: case 1: case 2: case 3: case 4: case 5:
			if (column == 0) {
				result = false;
			}
			break;

		case 6:
			result = false;
			break;
		
		case 14:
			result = false;
			break;

		default:
			switch(column) {
			case 1:
				if (sdi.getRntype() == 11) {
					result = false;
				}
				break;

			case 6:
				result = ((sdi.getRntype() != 10 && sdi.getRntype() != 14));
				break;
				
			case 4: case 5:
				result = (sdi.getRntype() == 10);
				break; // Hood
			}
			break;
		}

		return result;
	}

	/**
	 * Rows 0 to 6 are always shaded, whatever the column; other rows defer to the superclass.
	 */
	public final boolean isCellShaded(final int row, final int column) {
		boolean result = false;

		switch (row) {
		case 0: case 1: case 2: case 3: case 4: case 5: case 6:
			result = true;
			break;

		default:
			result = super.isCellShaded(row, column);
			break;
		}

		return result;
	}


	/**
	 * Follows shading, so rows 0 to 6 can never be selected.
	 */
	public final boolean isCellSelectable(final int row, final int column) {
		return !isCellShaded(row, column);
	}


	/**
	 * Also follows shading, so keyboard focus skips rows 0 to 6.
	 */
	public final boolean isCellFocusable(final int row, final int column) {
		return !isCellShaded(row, column);
	}

	/**
	 * Created once on first use from the panel font at that moment, then shared by every bold
	 * cell.
	 */
	private Font strongFont = null;

	protected Component willRenderCell(final Object value,
			final boolean isSelected,
			final boolean hasFocus, final boolean isEditable,
			final boolean isHidden, final boolean isShaded,
			final int rowNumber, final int columnNumber,
			final Component rendererComponent) {
		boolean isBoldFont = false;

		// Row -3 is bold in every column and row -2 only in column 1. Rows -1, 6 and 14 are bold
		// only in their label column 0.
		switch (rowNumber) {
		case -3: isBoldFont = true; break;
		case -2: if (columnNumber == 1) isBoldFont=true; break; 
		case -1: case 6: case 14: if (columnNumber == 0) isBoldFont = true; break;
		}

		if (isBoldFont) {
			if (strongFont == null) {
				strongFont = Solar5Fonts.createBoldFontVariant(getFont(), RelativeSize.LARGE);
			}
			rendererComponent.setFont(strongFont);
		}

		return rendererComponent;
	}


	/**
	 * Row -3 puts column 4 on the right and column 5 on the left, so those two headings meet in
	 * the middle; its other columns are centered.
	 */
	public int getCellHorizontalAlignment(final Object value, final int row, final int column) {
		switch (row) {
		case -3:
			switch (column) {
			case 4: return SwingConstants.RIGHT;
			case 5: return SwingConstants.LEFT;
			default: return SwingConstants.CENTER;
			}

		case -2: return SwingConstants.CENTER;
		case -1: if (column ==0) return SwingConstants.LEFT; else return SwingConstants.CENTER;
		default: 
			final int result;
			// Any row below -3 is left-aligned; rows 0 and up use the superclass alignment.
			if (row <= -1) {
				result = SwingConstants.LEFT;
			} else {
				result = super.getCellHorizontalAlignment(value, row, column);
			}
			return result;
		}
	}

	public final void setValueAt(final Object aValue, final int row, final int column) {
		// Logs every call, including those a read-only scheme then ignores.
		Logger.notice.println(this, ".setValueAt: value: " + aValue + " (" +
				(aValue == null ? "Null values have no class" : aValue.getClass().getName()) + ")" + 
				", row: " + row + ", column: " + column);
		final Solar5DataIntegrity sdi = getSDIRef();
		if (sdi.isReadOnlyScheme()) {
			return;
		} else {

			if (column == 0) { // Name column
				switch (row) {
				case 0: case 1: case 2: case 3: case 4: case 5:
				case 14: // Read only
					break;

				default:
					// A null value throws NullPointerException here, because of toString.
					sdi.setAppliancename(row - 7,
							aValue.toString());
					break;
				}
			} else {

				switch (row) {
				case 0: case 1: case 2: case 3: case 4: case 5:
				case 14: // Read only
					break;

				default:
					// Maps row and column to appliance and field by the same offsets getValueAt
					// uses, so row 8, column 2 writes setAppliance(1, 1, value). The value must be
					// a Number; any other type throws ClassCastException.
					sdi.setAppliance(row - 7, column - 1, ((Number) aValue).floatValue());
					break;
				}
			} // End column 0

		}
	}

	/**
	 * Every value is accepted, so verifyFailed is never given a rejected value by this check.
	 */
	public boolean verifyInput(final Object value, final int row, final int column) {
		return true;
	}

	public Object verifyFailed(final Object value, final int row, final int column) {
		return null;
	}
}
