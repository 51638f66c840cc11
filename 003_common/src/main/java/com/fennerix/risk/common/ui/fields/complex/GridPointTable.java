/*
 * Shows one editable row per grid point, with its original value, an optional shock type and
 * amount, and the shocked result. The constructor builds the table model, installs editors and
 * renderers, then fills the rows from the given map. ShockModelListener watches edits to the two
 * shock columns and writes the result into the Modified column. ColorRenderer formats the numbers
 * and marks a row yellow when only one of its two shock cells is filled. The bHasChanged flag
 * records whether any shock cell was edited since the table was built or last reset.
 */
package com.fennerix.risk.common.ui.fields.complex;

import com.fennerix.risk.common.enums.ShockMethod;
import com.fennerix.risk.common.ui.misc.CopyStepDownKeyAdapter;

import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.table.NumberEditorExt;

public class GridPointTable extends JXTable {
	private static final long serialVersionUID = 1L;

	private DefaultTableModel tableModel;
	/**
	 * Set to true by ShockModelListener on every shock type or shock amount edit; cleared by the
	 * constructor after the first fill and by resetHasChanged.
	 */
	private boolean bHasChanged = false;

	public static final int GPT_NAME_COL = 0;
	public static final int SHOCK_TYPE_COL = 1;
	public static final int SHOCK_AMOUNT_COL = 2;
	public static final int ORIGINAL_VALUE_COL = 3;
	public static final int MODIFIED_VALUE_COL = 4;
	/**
	 * Static, so every table shares this one formatter; the constructor sets it to at most 10
	 * fraction digits, and both the number editors and ColorRenderer use it.
	 */
	private static final NumberFormat format = NumberFormat.getNumberInstance();

	public GridPointTable(Map<String, Double> gptMap) {
		super();
		format.setMaximumFractionDigits(10);
		initTableModel();
		setModel(tableModel);
		initRenderers();
		addKeyListener(new CopyStepDownKeyAdapter(this, new int[] { SHOCK_TYPE_COL, SHOCK_AMOUNT_COL }, new int[] {SHOCK_AMOUNT_COL}));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setEditable(true);
		setColumnControlVisible(false);
		setSortable(false);
		getTableHeader().setReorderingAllowed(false);

		NumberEditorExt numberEditor = new NumberEditorExt(format);
		// The shock type column edits through a combo box, while the three numeric columns share
		// one number editor built on the same formatter; only the shock columns can actually be
		// edited, because GridPointTableModel refuses edits to the others.
		getColumnModel().getColumn(GridPointTable.SHOCK_TYPE_COL).setCellEditor(new DefaultCellEditor(createShockMethodList()));
		getColumnModel().getColumn(GridPointTable.SHOCK_AMOUNT_COL).setCellEditor(numberEditor);
		getColumnModel().getColumn(GridPointTable.ORIGINAL_VALUE_COL).setCellEditor(numberEditor);
		getColumnModel().getColumn(GridPointTable.MODIFIED_VALUE_COL).setCellEditor(numberEditor);
		update(gptMap);
		// The flag is cleared here so that building the table never counts as a user change.
		bHasChanged = false;
	}

	private void initTableModel() {
		tableModel = new GridPointTableModel();
		tableModel.addColumn("Gpt Name");
		tableModel.addColumn("Shock Type");
		tableModel.addColumn("Shock Amount");
		tableModel.addColumn("Original");
		tableModel.addColumn("Modified");
		tableModel.addTableModelListener(new ShockModelListener());
	}

	private void initRenderers() {
		// The built-in renderers are wrapped, not replaced, so ColorRenderer adds formatting and
		// highlighting on top of the default look.
		DefaultTableRenderer builtInDoubleRenderer = (DefaultTableRenderer) getDefaultRenderer(Double.class);
		ColorRenderer decoratedDoubleRenderer = new ColorRenderer(builtInDoubleRenderer);
		setDefaultRenderer(Double.class, decoratedDoubleRenderer);

		DefaultTableRenderer builtInObjectRenderer = (DefaultTableRenderer) getDefaultRenderer(Object.class);
		ColorRenderer decoratedObjectRenderer = new ColorRenderer(builtInObjectRenderer);
		// The wrapped object renderer is registered for List.class because GridPointTableModel
		// reports List.class for the shock type column, which routes only that column to it.
		setDefaultRenderer(List.class, decoratedObjectRenderer);
	}

	private JComboBox createShockMethodList() {
		JComboBox cb = new JComboBox();
		// The leading null entry lets the user clear a shock type, which in turn makes the
		// listener clear the Modified cell.
		cb.addItem(null);
		for (ShockMethod method : ShockMethod.values()) {
			cb.addItem(method);
		}
		return cb;
	}

	/**
	 * Removes all rows, then adds one row per map entry in the map's iteration order, holding the
	 * name and original value with the shock and Modified cells empty.
	 */
	private final void update(Map<String, Double> gptMap) {
		tableModel.setRowCount(0);
		for (Map.Entry<String, Double> entry : gptMap.entrySet()) {
			tableModel.addRow(new Object[] { entry.getKey(), null, null, entry.getValue(), null });
		}
	}

	public boolean hasChanged() {
		return bHasChanged;
	}
	
	public void resetHasChanged() {
		bHasChanged = false;
	}

	public class ShockModelListener implements TableModelListener {

		@Override
		public void tableChanged(TableModelEvent e) {
			// Row insertions and deletions report an all-columns marker rather than a real column
			// index, so the check below ignores the events fired by update.
			int eventRow = e.getFirstRow();
			int col = e.getColumn();
			// Events for other columns are ignored, including this listener's own writes to the
			// Modified column, so setting the result does not fire the calculation again.
			if (col != MODIFIED_VALUE_COL && (col == SHOCK_AMOUNT_COL || col == SHOCK_TYPE_COL)) {
				bHasChanged = true;
				ShockMethod shockMethod = (ShockMethod) tableModel.getValueAt(eventRow, SHOCK_TYPE_COL);
				Double shockAmount = (Double) tableModel.getValueAt(eventRow, SHOCK_AMOUNT_COL);
				// A row with no shock type or no amount gets an empty Modified cell instead of a
				// result.
				if (shockMethod == null) {
					tableModel.setValueAt(null, eventRow, MODIFIED_VALUE_COL);
					return;
				}
				if (shockAmount == null) {
					tableModel.setValueAt(null, eventRow, MODIFIED_VALUE_COL);
					return;
				}
				Double original = (Double) tableModel.getValueAt(eventRow, ORIGINAL_VALUE_COL);
				Double newValue;
				// The result is computed from the original value, e.g. original 10 with amount 4
				// gives 14 for ADDITION, 2.5 for DIVISION, 40 for MULTIPLICATION, 4 for
				// SUBSTITUTION and 6 for SUBTRACTION.
				switch (shockMethod) {
				case ADDITION:
					newValue = original + shockAmount;
					break;
				case DIVISION:
					// A zero divisor shows an error and clears the cell just edited; that write
					// fires a nested event, which clears Modified, and the null result set below
					// leaves it empty too.
					if (shockAmount.doubleValue() == 0) {
						JOptionPane.showMessageDialog(null, "Cannot Divide by Zero", "Error: Divide by Zero", JOptionPane.ERROR_MESSAGE);
						newValue = null;
						tableModel.setValueAt(null, eventRow, col);
						break;
					}
					newValue = original / shockAmount;
					break;
				case MULTIPLICATION:
					newValue = original * shockAmount;
					break;
				case SUBSTITUTION:
					newValue = shockAmount;
					break;
				case SUBTRACTION:
					newValue = original - shockAmount;
					break;
				default:
					// Any other method leaves the value unshocked.
					newValue = original;
					break;
				}
				tableModel.setValueAt(newValue, eventRow, MODIFIED_VALUE_COL);
			}
		}
	}

	public class ColorRenderer implements TableCellRenderer {
		protected TableCellRenderer delegate;

		public ColorRenderer(TableCellRenderer delegate) {
			this.delegate = delegate;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// The numeric columns are turned into text with the shared formatter before the
			// delegate draws them; null stays empty.
			switch (column) {
			case SHOCK_AMOUNT_COL:
			case ORIGINAL_VALUE_COL:
			case MODIFIED_VALUE_COL:
				if (value != null) {
					value = format.format(value);
				}
				break;
			default:
				break;
			}
			Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Highlights the shock cell that is missing its partner, e.g. a type with no amount
			// marks the amount cell, and an amount with no type marks the type cell.
			if (column == SHOCK_AMOUNT_COL) {
				ShockMethod shockMethod = (ShockMethod) tableModel.getValueAt(row, SHOCK_TYPE_COL);
				Double shockAmount = (Double) tableModel.getValueAt(row, SHOCK_AMOUNT_COL);
				if(shockMethod != null && shockAmount == null) {
					c.setBackground(Color.YELLOW);
				}
			} else if (column == SHOCK_TYPE_COL) {
				ShockMethod shockMethod = (ShockMethod) tableModel.getValueAt(row, SHOCK_TYPE_COL);
				Double shockAmount = (Double) tableModel.getValueAt(row, SHOCK_AMOUNT_COL);
				if(shockMethod == null && shockAmount != null) {
					c.setBackground(Color.YELLOW);
				}
			}
			return c;
		}
	}
	
	private class GridPointTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int col) {
			// Only the shock type and shock amount cells can be edited; names, originals and
			// results are display-only.
			if (col == SHOCK_AMOUNT_COL || col == SHOCK_TYPE_COL) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public Class<?> getColumnClass(int col) {
			switch(col) {
			case GPT_NAME_COL:
				return String.class;
			case SHOCK_TYPE_COL:
				// List.class is reported here only so the List.class renderer set in initRenderers
				// draws this column.
				return List.class;
			case SHOCK_AMOUNT_COL:
			case ORIGINAL_VALUE_COL:
			case MODIFIED_VALUE_COL:
				return Double.class;
			default:
				return Object.class;
			}	
		}
	}

}
