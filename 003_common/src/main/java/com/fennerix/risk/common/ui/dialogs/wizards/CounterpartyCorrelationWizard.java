package com.fennerix.risk.common.ui.dialogs.wizards;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.misc.CopyStepDownKeyAdapter;
import com.fennerix.risk.common.ui.misc.ExcelCopyPasteListener;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.service.CorrelationInfo;
import com.fennerix.risk.service.CounterpartyCorrelationInfo;
import com.fennerix.risk.service.CounterpartyInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;

/**
 * This wizard class is used for allowing the user to configure Counterparty Correlation settings for one or more legal entities.
 */
public class CounterpartyCorrelationWizard extends JDialog {

	private static final long serialVersionUID = 1L;
	private static CounterpartyCorrelationWizard app = null;
	private static CounterpartyCorrelationInfo ctpyCorrInfo = null;
	private static CounterpartyCorrelationInfo defaultCtpyCorrInfo = null;
	private static String sQueryName;
	private CorrelationMatrixTable corrMatrixTable;

	/**
	 * Shows the wizard modally and returns the confirmed correlation info, or null if the dialog was cancelled.
	 */
	public static CounterpartyCorrelationInfo showDialog(Component parentComponent, String title, final CounterpartyCorrelationInfo ctpyCoInfo, String queryName) {
		// The dialog is modal, so setVisible(true) blocks until OK, Cancel or the window close
		// hides it; the shared static field then holds the result returned here.
		Frame frame = JOptionPane.getFrameForComponent(parentComponent);

		// State is kept in static fields shared by every instance, so only one wizard can be open
		// at a time; a second call overwrites the first's input and result.
		ctpyCorrInfo = ctpyCoInfo;
		sQueryName = queryName;
		try {
			app = new CounterpartyCorrelationWizard(frame, title);
			app.setLocationRelativeTo(app.getParent());
			app.pack();
			app.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ctpyCorrInfo;
	}

	/**
	 * Public Constructor
	 */
	public CounterpartyCorrelationWizard(Frame parent, String title) {
		super(parent, title, true);
		createGUI();
	}

	/**
	 * This method creates all the GUI components.
	 */
	private void createGUI() {

		// The constructor reassigns the static reference here, so the listeners below always act
		// on the most recently built dialog.
		app = this;
		GuiUtilities.setSystemLookAndFeel();
		app.toFront();
		app.setContentPane(getJPanel());
		app.setMinimumSize(new Dimension(600, 125));
		app.setResizable(true);
		app.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		app.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the window counts as cancelling, so the caller receives null.
				ctpyCorrInfo = null;
				app.setVisible(false);
			}
		});
	}

	/**
	 * This method retrieves the entire panel for the dialog including the top
	 * and bottom panels.
	 */
	private JPanel getJPanel() {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel appPanel = new JPanel(gbl);
		appPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		appPanel.add(getTopPanel(), gbc);

		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 5, 0, 5);
		appPanel.add(getBottomPanel(), gbc);

		return appPanel;
	}

	/**
	 * This method retrieves the top panel for the dialog.
	 */
	private JPanel getTopPanel() {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel topPanel = new JPanel(gbl);
		// The default info must be loaded before the table is built, because its counterparty list
		// fixes the table's columns and the entity ids used for matching.
		defaultCtpyCorrInfo = RiskApi.getInstance().getCounterpartyCorrelationInfo(sQueryName);
		corrMatrixTable = new CorrelationMatrixTable();

		// Fills the matrix from the defaults and then overlays the values passed to showDialog, if
		// any.
		updateTables();

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 5, 0, 5);
		topPanel.add(corrMatrixTable.asScrollPane(), gbc);

		return topPanel;
	}

	/**
	 * This method updates the correlation matrix table with new data.
	 */
	private void updateTables() {
		corrMatrixTable.update(ctpyCorrInfo);
	}

	/**
	 * This method retrieves the bottom panel for the dialog.
	 */
	private JPanel getBottomPanel() {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel bottomPanel = new JPanel(gbl);

		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		JButton resetButton = new JButton("Reset");

		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				//check to make sure all values are valid
				if (!corrMatrixTable.verifyValues()) {
					JOptionPane.showMessageDialog(app, "All Counterparty Correlation Values must be represented as a number between 0.0 and 1.0",
								"Invalid Counterparty Correlation Values", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The result is rebuilt from the table's upper triangle, not from the info that
				// was passed in.
				ctpyCorrInfo = new CounterpartyCorrelationInfo(corrMatrixTable.getCounterpartyInfo());
				app.setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ctpyCorrInfo = null;
				app.setVisible(false);
			}
		});
		resetButton.addActionListener(new ResetAction());

		int column = 0;
		gbc.gridx = column++;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		bottomPanel.add(resetButton, gbc);

		gbc.gridx = column++;
		gbc.weightx = 100.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		bottomPanel.add(new JLabel(""), gbc);

		gbc.gridx = column++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		bottomPanel.add(okButton, gbc);

		gbc.gridx = column++;
		bottomPanel.add(cancelButton, gbc);

		return bottomPanel;
	}

	/**
	 * This action resets the Correlation Matrix Table.
	 */
	private class ResetAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Reloads the defaults, but the columns built from the earlier load are kept, so the
			// reloaded list is assumed to have the same counterparties in the same order.
			defaultCtpyCorrInfo = RiskApi.getInstance().getCounterpartyCorrelationInfo(sQueryName);
			// Clearing the current info makes update show only the defaults and also makes a later
			// window close return null.
			ctpyCorrInfo = null;
			updateTables();
		}
	}

	/**
	 * This class defines a custom renderer for the cells in the Correlation Matrix Table.  This renderer shades the
	 * cells on and below the diagonal, highlights the cell mirroring the selected cell, and shows values outside
	 * 0.0 to 1.0 in red.
	 */
	public class ColorRenderer implements TableCellRenderer {

		protected TableCellRenderer delegate;

		public ColorRenderer(TableCellRenderer delegate) {
			this.delegate = delegate;
		}

		@Override
		public Component getTableCellRendererComponent(
					JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			int selectedRow = table.getSelectedRow();
			int selectedColumn = table.getSelectedColumn();
			// Highlights the cell mirroring the selection across the diagonal, for example (2,5)
			// when (5,2) is selected; the diagonal cell itself is never highlighted.
			if ((row == selectedColumn) && (column == selectedRow) && (row != column)) {
				comp.setBackground(Color.CYAN);
			} else if (row >= column) {
				comp.setBackground(Color.LIGHT_GRAY);
			} else {
				comp.setBackground(Color.WHITE);
			}
			
			comp.setForeground(Color.BLACK);
			
			// The cast holds because this renderer is installed only for the Double column class,
			// which the model reports for every column.
			Double val = (Double) value;
			if (val != null) {
				if ((val < 0.0) || (val > 1.0)) {
					comp.setForeground(Color.RED);
				}
			}
			return comp;
		}
	}
	
	/**
	 * This class extends JXTable to add additional table configurations and to encapsulate locally referenced variables.
	 */
	private class CorrelationMatrixTable extends JXTable {
		private static final long serialVersionUID = 1L;
		protected DefaultTableModel tableModel;
		private int[] lentityIdsArr = null;
		private String[] lentityNamesArr = null;
		private String sLongestName = "";

		/*
		 * Public Constructor
		 */
		public CorrelationMatrixTable() {
			initTableModel();

			setModel(tableModel);
			addKeyListener(new CopyStepDownKeyAdapter(this, new int[] {}, new int[] {}));
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			setEditable(true);
			setColumnControlVisible(false);
			setSortable(false);
			getTableHeader().setReorderingAllowed(false);
			initRenderers();
			// A repaint on every row or column selection change keeps the mirrored-cell highlight
			// current, since the renderer reads the selection directly.
			this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent arg0) {
					repaint();
				}
			});
			this.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent arg0) {
					repaint();
				}
			});

			new ExcelCopyPasteListener(this);
		}

		/**
		 * This method initializes the default table renderers
		 */
		private void initRenderers() {
			DefaultTableRenderer renderer = (DefaultTableRenderer) this.getDefaultRenderer(Double.class);
			ColorRenderer colorRenderer = new ColorRenderer(renderer);

			this.setDefaultRenderer(Double.class, colorRenderer);
		}
		
		/**
		 * This method initializes the table model with one column per legal entity of the default correlation info.
		 */
		private void initTableModel() {
			tableModel = new DefaultCorrelationTableModel();

			int idx = 0;
			List<CounterpartyInfo> ctpyInfos = defaultCtpyCorrInfo.getCounterpartyInfo();
			lentityIdsArr = new int[ctpyInfos.size()];
			lentityNamesArr = new String[ctpyInfos.size()];
			for (CounterpartyInfo ctpyInfo : ctpyInfos) {
				String sName = ctpyInfo.getLentityName();
				// The longest name sizes the row header so that the names line up with the column
				// headers.
				if (sName.length() > sLongestName.length()) {
					sLongestName = sName;
				}
				tableModel.addColumn(sName);
				// Index i in both arrays matches model column i, and it also matches row i once
				// update sets the row count equal to the column count.
				lentityNamesArr[idx] = sName;
				lentityIdsArr[idx++] = ctpyInfo.getLentityID();
			}
		}

		/**
		 *  This class extends {@link DefaultTableModel} to set the column class.
		 */
		private class DefaultCorrelationTableModel extends DefaultTableModel {
			private static final long serialVersionUID = 1L;

			@Override
            public boolean isCellEditable(int row, int column)
            {
                // Editing is limited to row < column so that each pair is entered once; cells on
                // the diagonal and below it are read-only.
                return row < column; //only allow upper diagonal cells to be editable
            }    

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				return Double.class;
			}			
		}

		/**
		 * This method updates the counterparty correlation table.
		 */
		public final void update(CounterpartyCorrelationInfo cpInfo) {

			// Removing every row first makes the later setRowCount add only empty rows, so no
			// earlier values survive.
			tableModel.setRowCount(0); //remove rows, columns not removed
			
			int rhsIdx = 0;
			int lhsIdx = 0;
			int numRows = tableModel.getColumnCount();
			tableModel.setRowCount(numRows); //align row count to column count

			List<CounterpartyInfo> ctpyInfos = defaultCtpyCorrInfo.getCounterpartyInfo();
			for (CounterpartyInfo ctpyInfoOuter : ctpyInfos) {
				List<CorrelationInfo> correlationInfos = ctpyInfoOuter.getCorrelationInfo();
				for (CorrelationInfo correlationInfoInner : correlationInfos) {
					// The defaults are written down column lhsIdx starting at the diagonal row,
					// which puts them on and below the diagonal, the read-only half. With three
					// entities, column 1 fills rows 1 and 2.
					tableModel.setValueAt(correlationInfoInner.getCorrelation(), rhsIdx++, lhsIdx);
				}
				lhsIdx++;
				// Starting the next column at its own diagonal keeps the writes inside the lower
				// triangle, provided no entity lists more correlations than there are rows left.
				rhsIdx = lhsIdx;
			}
			
			if (cpInfo != null) {
				int i = 0;
				int j = 1;
				ctpyInfos = cpInfo.getCounterpartyInfo();
				for (CounterpartyInfo ctpyInfoOuter : ctpyInfos) {

					// Matching is by entity id: the supplied counterparty is used for the row
					// whose column id equals its id.
					i = indexOfLentity(ctpyInfoOuter.getLentityID());
					if(i >= 0) {
						List<CorrelationInfo> correlationInfos = ctpyInfoOuter.getCorrelationInfo();
						for (CorrelationInfo correlationInfoInner : correlationInfos) {
							// A correlation is placed at the column with its id when that column
							// lies to the right of the diagonal, in the editable upper triangle.
							j = indexOfLentity(correlationInfoInner.getLentityID());
							if(j > i) {
								tableModel.setValueAt(correlationInfoInner.getCorrelation(), i,j);
							}
						}
					}
				}
			}
		}

		private int indexOfLentity(int lentityId) {
			for (int k = 0; k < lentityIdsArr.length; ++k) {
				if (lentityIdsArr[k] == lentityId) {
					return k;
				}
			}
			return -1;
		}

		/**
		 *  This method verifies that each non-null value above the diagonal is between 0 and 1.
		 */
		public boolean verifyValues() {
			boolean isVerified = true;
			int rowCount = tableModel.getRowCount();
			
			for (int row = 0; row < rowCount; ++row) {
				// Only the editable upper triangle is checked; empty cells are accepted.
				for (int col = row + 1; col < rowCount; ++col) {
					Double value = (Double) tableModel.getValueAt(row, col);
					if (value != null) {
						if ((value < 0.0) || (value > 1.0)) {
							isVerified = false;
							break;
						}
					}
				}
				if (!isVerified) {
					break;
				}
			}
			return isVerified;
		}

		/**
		 * This method creates a list of counterparty info objects.
		 */
		public List<CounterpartyInfo> getCounterpartyInfo() {
			List<CounterpartyInfo> counterpartyInfos = new ArrayList<CounterpartyInfo>();
			int rowCount = tableModel.getColumnCount();
			
			for (int row = 0; row < rowCount; ++row) {
				List<CorrelationInfo> correlationInfos = new ArrayList<CorrelationInfo>();
				for (int col = row + 1; col < rowCount; ++col) {
					Object value = tableModel.getValueAt(row, col);
					if (value != null) {
						// Empty cells are left out, so a pair with no value appears in no
						// CorrelationInfo at all.
						correlationInfos.add(new CorrelationInfo((Double) value, lentityIdsArr[col], tableModel.getColumnName(col)));
					}
				}
				
				// A row with no values, such as the last row, whose upper triangle is empty,
				// produces no CounterpartyInfo entry.
				if (!correlationInfos.isEmpty()) {
					counterpartyInfos.add(new CounterpartyInfo(correlationInfos, lentityIdsArr[row], tableModel.getColumnName(row)));
				}
			}

			return counterpartyInfos;
		}

		/**
		 * This method returns a JScrollPane object for encapsulating the correlation matrix table.
		 */
		public JScrollPane asScrollPane() {
			JScrollPane scrollPane = new JScrollPane(this);
			JLabel testLabel = new JLabel(sLongestName + " ");
			// This call's result is unused; the same minimum width is read again below.
			testLabel.getMinimumSize();
			JXList list = new JXList(lentityNamesArr);
			list.setEnabled(false);
			DefaultListCellRenderer renderer = new DefaultListCellRenderer();
			// Fixing each header cell to the table's row height keeps the names aligned with the
			// rows as the table scrolls.
			renderer.setPreferredSize(new Dimension(testLabel.getMinimumSize().width, getRowHeight()));

			list.setCellRenderer(renderer);
			scrollPane.setRowHeaderView(list);
			return scrollPane;
		}
	}
}
