package com.fennerix.risk.common.ui.dialogs;

import com.fennerix.openrisk.trading.EnumInstrumentFieldId;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.service.ConfigurationFieldType;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * Dialog to produce Query Viewing Tool.
 * 
 */
public class QueryDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	
	// Current Instance of this Dialog.
	private static QueryDialog app;
	
	// Query Name.
	private static String queryName;

	// Layout Manager.
	private GridBagLayout gbl;
	
	// Table upon which to display Query Info.
	private JXTable dealTable;
	
	// List of Selectable Transaction Fields.
	private JXList tranList;
	
	// List of Selectable Instrument Fields.
	private JXList insList;
	
	// Array of Selected Transaction Fields.
	private EnumTransactionFieldId[] tranFieldIDs;

	// Array of Selected Instrument Fields.
	private EnumInstrumentFieldId[] insFieldIDs;
	
	// Selected Row object
	private int selectedRow = -1;
	
	/**
	 * Constructor.
	 * 
	 * @param name 		Query Name.
	 * @param frame		"Parent" dialog upon which this dialog should be centered.
	 */
	public QueryDialog(final String name, final Frame frame) {
		super(frame);

		// Set Query Name.
		queryName = name;
		
		// Build Arrays of Optional Tran & Ins Fields.
		tranFieldIDs = new EnumTransactionFieldId[0];
		insFieldIDs = new EnumInstrumentFieldId[0];
		
		// Set Dialog Properties.
		setProperties();

		// Build Dialog Components.
		buildComponents();
	}
	
	/**
	 * Static Method used to instantiate this Dialog.
	 * 
	 * @param name		Query Name.
	 * @param parent	"Parent" Component, used to center this dialog.
	 * @return			Current value of Query Name.
	 */
	public static String showDialog(final String name, final Component parent) {
		// Walks up from the parent component to its owning Frame, since the constructor needs a
		// Frame.
		final Frame parentFrame = JOptionPane.getFrameForComponent(parent);
        // Each call replaces the static app instance, so error messages are always parented to the
        // latest dialog.
        app = new QueryDialog(name, parentFrame);
		app.setLocationRelativeTo(parentFrame);
        // Blocks here until the dialog is hidden, because setProperties makes it modal.
        app.setVisible(true);
		
        // After dialog is closed, pass back current query name.
		return queryName;
	}
	
	/**
	 * Set various properties for this dialog.
	 */
	private void setProperties() {
		setTitle("Query Modification Tool");
		setSize(new Dimension(750, 550));
		setMinimumSize(new Dimension(375, 550));
		setResizable(true);
		// Modality must be set before setVisible so that showDialog waits for the user.
		setModal(true);
		setLocationRelativeTo(getParent());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Build Dialog Components.
	 */
	private void buildComponents() {
		
		// One GridBagLayout instance is shared by every nested panel built below.
		gbl = new GridBagLayout();
		final GridBagConstraints gbc = new GridBagConstraints();
		final JPanel groupPanel = new JPanel(gbl);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		groupPanel.add(createTopPanel(), gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		// The bottom panel takes all spare vertical space; the top panel keeps its preferred
		// height because its weighty is 0.
		gbc.weighty = 5.0;
		groupPanel.add(createBottomPanel(), gbc);
		
		this.setContentPane(groupPanel);
	}

	/**
	 * Create Top Panel of Dialog.
	 * 
	 * @return	Top Panel.
	 */
	private JPanel createTopPanel() {
		final JPanel groupPanel = new JPanel(gbl);
		final GridBagConstraints gbc = new GridBagConstraints();
		groupPanel.setBorder(BorderFactory.createEmptyBorder(15, 10, 15, 10));
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		final JLabel queryLabel = new JLabel("Query: ");
		groupPanel.add(queryLabel, gbc);
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		
		// Get List of Available Queries.
		final String[] queryNames = RiskApi.getInstance().getFieldValues(ConfigurationFieldType.QUERY, "").toArray(new String[0]);
		
		// Create Combo Box List.
		final JComboBox queryList = new JComboBox(queryNames);
		// Pre-selects the incoming name; this runs before the listener is added, so it does not
		// trigger a refresh.
		queryList.setSelectedItem(queryName);
		queryList.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				// Each new selection changes the value returned by showDialog and reloads the
				// table.
				queryName = (String) queryList.getSelectedItem();
				refreshTableModel();
			}
		});
		queryLabel.setLabelFor(queryList);
		groupPanel.add(queryList, gbc);
		
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		groupPanel.add(new JLabel(" "), gbc);
		return groupPanel;
	}

	/**
	 * Create Bottom Panel of Dialog.
	 * 
	 * @return	Bottom Panel.
	 */
	private JPanel createBottomPanel() {
		final JPanel groupPanel = new JPanel(gbl);
		final GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		groupPanel.add(createLeftPanel(), gbc);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.BOTH;
		// The deal table column gets twice the horizontal weight, so it widens while the field
		// lists keep their preferred width.
		gbc.weightx = 2.0;
		gbc.weighty = 1.0;
		groupPanel.add(createRightPanel(), gbc);

		return groupPanel;
	}
	
	/**
	 * Create Left Panel of Dialog, containing Instrument & Transaction Field List Boxes.
	 * 
	 * @return	Left Panel.
	 */
	private JPanel createLeftPanel() {
		final JPanel groupPanel = new JPanel(gbl);
		final GridBagConstraints gbc = new GridBagConstraints();
		groupPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));
		int gridY = 0;

		// ////////////////////////////////////////////////////
		// Transaction Field List Box.
		gbc.gridx = 0;
		gbc.gridy = gridY++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		groupPanel.add(new JLabel("Transaction Fields"), gbc);

		// Add List of Transaction Field Enum IDs.
		tranList = new JXList(EnumTransactionFieldId.values());
		tranList.setAutoCreateRowSorter(true);
		gbc.gridy = gridY++;
		final JTextField jtf1 = new JTextField();
		jtf1.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(final KeyEvent kEvt) {
				// Rebuilt on every key release so the list filter always matches the current text;
				// an empty text matches every row.
				final CustomRowFilter rowFilter = new CustomRowFilter(
						((JTextField) kEvt.getSource()).getText());

				tranList.setRowFilter(rowFilter);
			}
		});
		
		groupPanel.add(jtf1, gbc);
		gbc.gridy = gridY++;
		groupPanel.add(new JScrollPane(tranList), gbc);
		gbc.gridy = gridY++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;

		// Add "Clear" Button to clear selected transaction fields.
		JButton clearBtn = new JButton("Clear");
		clearBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				tranList.clearSelection();
			}
		});
		groupPanel.add(clearBtn, gbc);
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;

		// Add "Update" Button to load selected fields into query.
		JButton updateTranBtn = new JButton("Update");
		updateTranBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				// Reads the selection into tranFieldIDs before the table reload, which uses those
				// arrays.
				updateTranFields();
				refreshTableModel();
			}
		});
		groupPanel.add(updateTranBtn, gbc);

		// ////////////////////////////////////////////////////
		// Instrument Field List Box.
		gbc.gridx = 0;
		gbc.gridy = gridY++;
		groupPanel.add(new JLabel(" "), gbc);
		gbc.gridy = gridY++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 2;
		groupPanel.add(new JLabel("Instrument Fields"), gbc);
		
		// Add List of Instrument Field Enum IDs.
		insList = new JXList(EnumInstrumentFieldId.values());
		insList.setAutoCreateRowSorter(true);
		gbc.gridy = gridY++;
		final JTextField jtf2 = new JTextField();
		jtf2.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(final KeyEvent kEvt) {
				final CustomRowFilter rowFilter = new CustomRowFilter(
						((JTextField) kEvt.getSource()).getText());

				insList.setRowFilter(rowFilter);
			}
		});

		groupPanel.add(jtf2, gbc);
		gbc.gridy = gridY++;
		groupPanel.add(new JScrollPane(insList), gbc);
		gbc.gridy = gridY++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;

		// Add "Clear" Button to clear selected instrument fields.
		JButton clearInsBtn = new JButton("Clear");
		clearInsBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				insList.clearSelection();
			}
		});
		groupPanel.add(clearInsBtn, gbc);
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;

		// Add "Update" Button to load selected fields into query.
		JButton updateInsBtn = new JButton("Update");
		updateInsBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				updateInsFields();
				refreshTableModel();
			}
		});
		groupPanel.add(updateInsBtn, gbc);

		// ////////////////////////////////////////////////////
		// Miscellaneous Buttons.
		gbc.gridx = 0;
		gbc.gridy = gridY++;
		gbc.gridwidth = 2;
		groupPanel.add(new JLabel(" "), gbc);
		gbc.gridy = gridY++;
		groupPanel.add(new JLabel(" "), gbc);
		gbc.gridy = gridY++;
		gbc.anchor = GridBagConstraints.SOUTH;
		final JButton updateAllBtn = new JButton("Update All Fields");
		updateAllBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				// Updates both field arrays before a single reload, so only one getDealInfo call
				// is made.
				updateTranFields();
				updateInsFields();
				refreshTableModel();
			}
		});
		groupPanel.add(updateAllBtn, gbc);
		gbc.gridy = gridY++;
		// The trailing blank label soaks up leftover height, keeping the buttons above it pinned
		// to the top.
		gbc.weighty = 1.0;
		groupPanel.add(new JLabel(" "), gbc);
		
		return groupPanel;
	}
	
	/**
	 * Create Right Panel of Dialog.
	 * 
	 * @return	Right Panel.
	 */
	private JPanel createRightPanel() {
		final JPanel groupPanel = new JPanel(gbl);
		final GridBagConstraints gbc = new GridBagConstraints();
		
		// Build Table Model.
		final TableModel mdl = RiskApi.getInstance().getDealInfo(queryName, tranFieldIDs, insFieldIDs);
		groupPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 10));
		
		// Shows the error but still builds the table, with a null model.
		if (mdl == null) {
			JOptionPane
				.showMessageDialog(app,
					"Unable to view Query - Check Privileges", "Query Viewing Error",
					JOptionPane.ERROR_MESSAGE);
		}

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		dealTable = new JXTable(mdl);
		dealTable.setColumnControlVisible(true);
		dealTable.setHorizontalScrollEnabled(true);
		// Turns off the table's built-in search.
		dealTable.setSearchable(null);
		dealTable.setEditable(false);
		dealTable.setHighlighters(HighlighterFactory.createSimpleStriping());
		
		dealTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(final MouseEvent e) {
				// Only double clicks open a trade; single clicks just update selectedRow through
				// the selection listener.
				if (e.getClickCount() == 2) {
					if (selectedRow == -1) {
						return;
					}
					// Converts the view row to a model row because sorting or filtering can
					// reorder the rows. Column 1 of the model is read as the trade number.
					final int tradeNum = (Integer) dealTable.getModel().getValueAt(
						dealTable.convertRowIndexToModel(selectedRow), 1);
					RiskApi.getInstance().launchTransactionViewer(tradeNum);
				}
			}
		});
		
		dealTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(final ListSelectionEvent e) {
				// Skips intermediate events during a drag so selectedRow changes once per finished
				// selection.
				if (e.getValueIsAdjusting()) {
                    return;
                }

                final ListSelectionModel lsm =
                    (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                	selectedRow = -1;
                } else {
					// With a multi-row selection, only the lowest selected index is kept.
					selectedRow = lsm.getMinSelectionIndex();
				}
			}
		});
		groupPanel.add(new JScrollPane(dealTable), gbc);
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.weighty = 0.0;
		
		// Add "Select Query" Button to allow User to Use Current Displayed Query.
		JButton queryBtn = new JButton("Select Query");
		queryBtn.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent arg0) {
				// Hides the dialog rather than disposing it, which ends the modal wait in
				// showDialog.
				setVisible(false);
			}
		});
		
		groupPanel.add(queryBtn, gbc);
		return groupPanel;
	}

	/**
	 * Refresh Table Model used to display Query Data.
	 */
	private void refreshTableModel() {
		TableModel mdl = RiskApi.getInstance().getDealInfo(queryName,
				tranFieldIDs, insFieldIDs);
		
		if (mdl == null) {
			JOptionPane
					.showMessageDialog(app,
							"Unable to view Query - Check Privileges",
							"Query Viewing Error", JOptionPane.ERROR_MESSAGE);
			// Falls back to an empty model so the table is cleared instead of showing stale data.
			mdl = new DefaultTableModel();
		}
		
		dealTable.setModel(mdl);
		((DefaultTableModel) mdl).fireTableStructureChanged();
	}
	
	/**
	 * Update array of Transaction Fields, based on user's selection from 
	 * "Transaction Fields" List Box. Take into account possible use of Row Filter.
	 */
	private void updateTranFields() {
		// Hang on to current Row Filter.
		final CustomRowFilter rowFilter = (CustomRowFilter) tranList.getRowFilter();
		
		// Clear Row Filter prior to selecting rows.
		tranList.setRowFilter(null);
		
		int idx = 0;
		final Object[] fields = tranList.getSelectedValues();
		// The array is sized to the selection, so an empty selection gives a zero-length array and
		// no optional fields.
		tranFieldIDs = new EnumTransactionFieldId[fields.length];
		for (Object fieldId : fields) {
			tranFieldIDs[idx++] = (EnumTransactionFieldId) fieldId;
		}
		
		// Reset previous Row Filter.
		tranList.setRowFilter(rowFilter);
	}

	/**
	 * Update array of Instrument Fields, based on user's selection from 
	 * "Instrument Fields" List Box. Take into account possible use of Row Filter.
	 */
	private void updateInsFields() {
		// Hang on to current Row Filter.
		final CustomRowFilter rowFilter = (CustomRowFilter) insList.getRowFilter();

		// Clear Row Filter prior to selecting rows.
		insList.setRowFilter(null);
		
		int idx = 0;
		final Object[] fields = insList.getSelectedValues();
		insFieldIDs = new EnumInstrumentFieldId[fields.length];
		for (Object fieldId : fields) {
			insFieldIDs[idx++] = (EnumInstrumentFieldId) fieldId;
		}
		
		// Reset previous Row Filter.
		insList.setRowFilter(rowFilter);
	}
	
	/**
	 * Class used to apply filter to JList using Descriptive Name.
	 */
	private class CustomRowFilter extends RowFilter<Object,Object> {

		private String sMatch;
		
		public CustomRowFilter(String sMatch) {
			// Upper-cases the text once here, making the match in include case-insensitive.
			this.sMatch = sMatch.toUpperCase();
		}
		
		@Override
		public boolean include(final Entry<? extends Object, ? extends Object> entry) {
			// Matches on the string form of column 0, which is the only value a list row has.
			final String sPossibility = entry.getStringValue(0);
	
			// This is a substring match, so "rate" matches any name that contains it anywhere.
			if (sPossibility.toUpperCase().contains(sMatch)) {
				return true;
			}
			return false;
		}
	}	
}
