/*
 * Keeps a working list of HedgeInstrument objects, hedgeList, which every action edits and
 * updateTable redraws into the table after each change. The constructor copies the existing hedges
 * and builds the top, middle and bottom panels, which create the combo boxes and the table the
 * other methods use; only after that does it wire the index combo and fill the table. Adding
 * hedges, removing them and editing grid points change hedgeList in memory only, while New
 * Instrument and Delete from Database call HedgeApi straight away. OK validates hedgeList and
 * stores the result in indexHedge, which showDialog reads once the modal dialog hides.
 */
package com.fennerix.risk.common.ui.dialogs.hedge;

import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.risk.api.HedgeApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.dialogs.chooser.GridPointChooser;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.common.util.HedgeInstrument;
import com.fennerix.risk.common.util.IndexHedge;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.CustomHedgeInstrument;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

/**
 * Modal editor for the hedges of one index: the index, the custom hedge instruments that hedge it
 * and, for each, the grid points of the index it hedges. Custom hedge instruments can be created
 * and deleted here (HedgeApi). showDialog returns the edited IndexHedge on OK and null on cancel
 * or close.
 */
public class HedgeWizard extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null unless OK passes validation, so showDialog returns null for Cancel, close or an
	 * abandoned edit.
	 */
	private IndexHedge indexHedge;
	/**
	 * The working copy of the index's hedges; a table row is built from each element in this
	 * order.
	 */
	private List<HedgeInstrument> hedgeList = new ArrayList<HedgeInstrument>();
	private JComboBox<String> fldIndex;
	private JComboBox<String> fldInstrument;
	private DefaultTableModel tableModel;
	private JXTable tHedges;

	/**
	 * Opens the modal hedge dialog over the frame of the given component.
	 *
	 * @param parent		parent component
	 * @param title			dialog title
	 * @param existing		the hedges of an index to edit, null for a new one
	 * @return the hedges of the index, null if cancelled
	 */
	public static IndexHedge showDialog(Component parent, String title, IndexHedge existing) {
		Frame frame = JOptionPane.getFrameForComponent(parent);
		HedgeWizard wizard = new HedgeWizard(frame, title, existing);
		wizard.setLocationRelativeTo(frame);
		// The dialog is modal, so this blocks until OK, Cancel or close hides it.
		wizard.setVisible(true);
		return wizard.indexHedge;
	}

	public HedgeWizard(Frame frame, String title, IndexHedge existing) {
		super(frame, title, true);
		if (existing != null) {
			// Copies, so a cancelled edit leaves the field's instruments as they were.
			for (HedgeInstrument hedge : existing.getHedgeInstruments()) {
				hedgeList.add(hedge.clone());
			}
		}
		GuiUtilities.setSystemLookAndFeel();
		setContentPane(getJPanel());
		if (existing != null) {
			// Selected before the action listener below is added, so showing an existing index
			// does not clear the copied grid points.
			fldIndex.setSelectedItem(existing.getName());
		}
		fldIndex.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Grid points belong to an index, so choosing another index clears them.
				for (HedgeInstrument hedge : hedgeList) {
					hedge.clearGridpointList();
				}
				updateTable();
			}
		});
		// First fill of the table; it needs fldIndex and tableModel, which exist only after
		// setContentPane built the panels.
		updateTable();
		setMinimumSize(new Dimension(600, 350));
		setResizable(true);
		// Packing after the minimum size is set keeps the dialog at least 600 by 350.
		pack();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing counts as Cancel.
				indexHedge = null;
				setVisible(false);
			}
		});
	}

	private JPanel getJPanel() {
		JPanel jpanel = new JPanel(new GridBagLayout());
		jpanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		jpanel.add(getTopPanel(), gbc);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridy = 1;
		gbc.weighty = 1;
		jpanel.add(getMiddlePanel(), gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 2;
		gbc.weighty = 0;
		jpanel.add(getBottomPanel(), gbc);
		return jpanel;
	}

	/**
	 * The index and the instrument to add.
	 */
	private JPanel getTopPanel() {
		JPanel jpanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// A non-empty combo selects its first index at once, so fldIndex returns null only when
		// the configuration lists no indexes.
		fldIndex = new JComboBox<String>(RiskApi.getInstance().getFieldValues(ConfigurationFieldType.INDEXES, "").toArray(new String[0]));
		fldInstrument = new JComboBox<String>();
		// Must follow the creation of fldInstrument, which it fills.
		loadInstruments();

		JButton jButtonAdd = new JButton("Add to Index");
		jButtonAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addHedge();
			}
		});
		JButton jButtonNew = new JButton("New Instrument...");
		jButtonNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newInstrument();
			}
		});
		JButton jButtonDelete = new JButton("Delete from Database");
		jButtonDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteInstrument();
			}
		});

		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2, 0, 2, 5);
		gbc.gridx = 0;
		gbc.gridy = 0;
		jpanel.add(new JLabel("Index: "), gbc);
		gbc.gridx = 1;
		gbc.gridwidth = 4;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		jpanel.add(fldIndex, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		jpanel.add(new JLabel("Hedge Instrument: "), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		jpanel.add(fldInstrument, gbc);
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 2;
		jpanel.add(jButtonAdd, gbc);
		gbc.gridx = 3;
		jpanel.add(jButtonNew, gbc);
		gbc.gridx = 4;
		jpanel.add(jButtonDelete, gbc);
		return jpanel;
	}

	/**
	 * The table of the index's hedges; double click edits the grid points, right click offers
	 * editing and removal.
	 */
	private JPanel getMiddlePanel() {
		JPanel jpanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		tableModel = new DefaultTableModel();
		// The first column holds the HedgeInstrument object itself; it is hidden below and read
		// back when a row is clicked.
		for (String column : new String[] { "HedgeInstrument", "Hedge Instrument", "Deal #", "Toolset", "Start Date", "End Date", "Grid Points" }) {
			tableModel.addColumn(column);
		}
		tHedges = new JXTable(tableModel);
		// With no cell editor, a double click reaches the listener and opens the grid point
		// chooser.
		tHedges.setEditable(false);
		tHedges.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tHedges.getColumnExt("HedgeInstrument").setVisible(false);
		tHedges.setColumnControlVisible(false);
		tHedges.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = tHedges.rowAtPoint(e.getPoint());
				if (row < 0) {
					return;
				}
				// Selects the clicked row first, so a right click also marks the row its menu acts
				// on.
				tHedges.setRowSelectionInterval(row, row);
				// The view row is converted to the model row, so the right hedge is found even
				// when the table is sorted.
				final HedgeInstrument hedge = (HedgeInstrument) tableModel.getValueAt(tHedges.convertRowIndexToModel(row), 0);
				if (e.isMetaDown()) { // Right Click
					JPopupMenu popupMenu = new JPopupMenu();
					JMenuItem edit = new JMenuItem("Edit Grid Points");
					edit.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							chooseGridPoints(hedge);
						}
					});
					popupMenu.add(edit);
					JMenuItem remove = new JMenuItem("Remove from Index");
					remove.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							// List.remove matches by HedgeInstrument.equals and takes out the
							// first match only.
							hedgeList.remove(hedge);
							updateTable();
						}
					});
					popupMenu.add(remove);
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
				} else if (e.getClickCount() == 2) {
					chooseGridPoints(hedge);
				}
			}
		});
		JScrollPane scroller = new JScrollPane(tHedges);
		scroller.setPreferredSize(new Dimension(600, 200));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		jpanel.add(scroller, gbc);
		return jpanel;
	}

	private JPanel getBottomPanel() {
		JPanel jpanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Checks run in order (index, at least one hedge, grid points for each hedge); the
				// first failure shows its message and leaves the dialog open.
				String index = (String) fldIndex.getSelectedItem();
				if (index == null || index.isEmpty()) {
					JOptionPane.showMessageDialog(HedgeWizard.this, "Please choose an index.", "Missing Index", JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (hedgeList.isEmpty()) {
					JOptionPane.showMessageDialog(HedgeWizard.this, "Please add at least one hedge instrument.", "Missing Hedge Instrument", JOptionPane.ERROR_MESSAGE);
					return;
				}
				for (HedgeInstrument hedge : hedgeList) {
					if (hedge.getGridpointList().isEmpty()) {
						JOptionPane.showMessageDialog(HedgeWizard.this, "Please choose the grid points hedged by " + hedge.getName() + ".", "Missing Grid Points", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				// The IndexHedge gets its own list, so it does not share hedgeList with the
				// dialog.
				indexHedge = new IndexHedge(index, new ArrayList<HedgeInstrument>(hedgeList));
				setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				indexHedge = null;
				setVisible(false);
			}
		});
		gbc.gridx = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// An empty label that takes all spare width, pushing OK and Cancel to the right.
		jpanel.add(new JLabel(""), gbc);
		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		jpanel.add(okButton, gbc);
		gbc.gridx = 2;
		jpanel.add(cancelButton, gbc);
		return jpanel;
	}

	private void loadInstruments() {
		fldInstrument.removeAllItems();
		// Copied into a new list for sorting; the sort is case-sensitive String order.
		List<String> names = new ArrayList<String>(HedgeApi.getInstance().getHedgeInstrumentNames());
		java.util.Collections.sort(names);
		for (String name : names) {
			fldInstrument.addItem(name);
		}
	}

	private void updateTable() {
		// Every row is dropped and rebuilt from hedgeList, so a call after any change keeps the
		// table in step.
		tableModel.setRowCount(0);
		Map<Integer, String> gptNames = getGridPointNames();
		for (HedgeInstrument hedge : hedgeList) {
			String gpts = "";
			for (String name : hedge.getGridpointNames(gptNames)) {
				// Grid point names are joined with a comma and space, for example "1Y" and "2Y"
				// give "1Y, 2Y"; no grid points give an empty cell.
				gpts += (gpts.isEmpty() ? "" : ", ") + name;
			}
			EnumToolset toolset = null;
			try {
				toolset = hedge.getToolset();
			} catch (Exception e) {
				// an unknown toolset is shown blank
			}
			tableModel.addRow(new Object[] { hedge, hedge.getName(), hedge.getDealNumber(), toolset == null ? "" : toolset.getName(),
					hedge.getStartDate(), hedge.getEndDate(), gpts });
		}
		tHedges.packAll();
	}

	private Map<Integer, String> getGridPointNames() {
		String index = (String) fldIndex.getSelectedItem();
		// Null when no index is selected; otherwise the index's grid point names keyed by integer.
		return index == null ? null : RiskApi.getInstance().getGridPointsByName(index);
	}

	/**
	 * Adds the chosen instrument to the index and asks for the grid points it hedges.
	 */
	private void addHedge() {
		String name = (String) fldInstrument.getSelectedItem();
		if (name == null) {
			return;
		}
		CustomHedgeInstrument custom = HedgeApi.getInstance().getCustomHedgeInstrument(name);
		if (custom == null) {
			return;
		}
		HedgeInstrument hedge = new HedgeInstrument(custom);
		// The duplicate test uses HedgeInstrument.equals on the new wrapper; a match is refused
		// with a warning.
		if (hedgeList.contains(hedge)) {
			JOptionPane.showMessageDialog(this, name + " already hedges this index.", "Hedge Instrument", JOptionPane.WARNING_MESSAGE);
			return;
		}
		hedgeList.add(hedge);
		// The hedge joins the list before grid points are asked for; if the chooser is cancelled
		// it stays with no grid points, and OK refuses until some are chosen.
		chooseGridPoints(hedge);
		// Needed because chooseGridPoints redraws only when grid points were chosen, and the new
		// row must show either way.
		updateTable();
	}

	private void chooseGridPoints(HedgeInstrument hedge) {
		String index = (String) fldIndex.getSelectedItem();
		if (index == null) {
			return;
		}
		Map<String, Date> gptDates = RiskApi.getInstance().getGridPointsByDate(index);
		List<String> selected = new ArrayList<String>();
		// Names the current grid points so the chooser opens with them selected; a grid point with
		// no name for this index gives null and is skipped.
		for (String gpt : hedge.getGridpointNames(getGridPointNames())) {
			if (gpt != null) {
				selected.add(gpt);
			}
		}
		List<String> chosen = GridPointChooser.showDialog(this, "Grid Points of " + index, gptDates, selected);
		// Null from the chooser means cancelled, and the hedge keeps its grid points.
		if (chosen != null) {
			hedge.setGridpointList(chosen, RiskApi.getInstance().getGridPointsById(index));
			updateTable();
		}
	}

	/**
	 * Creates a custom hedge instrument from a deal.
	 */
	private void newInstrument() {
		JTextField fldName = new JTextField();
		JTextField fldDeal = new JTextField();
		JTextField fldIns = new JTextField();
		JComboBox<EnumToolset> fldToolset = new JComboBox<EnumToolset>(EnumToolset.values());
		JTextField fldStart = new JTextField();
		JTextField fldEnd = new JTextField();
		JPanel form = new JPanel(new GridLayout(0, 2, 5, 2));
		String[] labels = { "Name:", "Deal Number:", "Instrument Number:", "Toolset:", "Start Date:", "End Date:" };
		Component[] fields = { fldName, fldDeal, fldIns, fldToolset, fldStart, fldEnd };
		for (int i = 0; i < labels.length; i++) {
			form.add(new JLabel(labels[i]));
			form.add(fields[i]);
		}
		// The form is shown again with the values typed so far until it passes validation or the
		// user cancels.
		while (JOptionPane.showConfirmDialog(this, form, "New Hedge Instrument", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			String name = fldName.getText().trim();
			// An empty name is reported first; otherwise checkFileName's text is the error, and an
			// empty text means the name is accepted.
			String error = name.isEmpty() ? "Please give the instrument a name." : RiskApi.getInstance().checkFileName(name);
			int deal;
			int ins;
			try {
				deal = Integer.parseInt(fldDeal.getText().trim());
				ins = Integer.parseInt(fldIns.getText().trim());
			} catch (NumberFormatException e) {
				// A name error takes precedence over the number error; zeros only give the
				// variables a value, since continue skips their use.
				error = error.isEmpty() ? "Deal and instrument numbers must be whole numbers." : error;
				deal = ins = 0;
			}
			if (!error.isEmpty()) {
				JOptionPane.showMessageDialog(this, error, "Invalid Hedge Instrument", JOptionPane.ERROR_MESSAGE);
				continue;
			}
			EnumToolset toolset = (EnumToolset) fldToolset.getSelectedItem();
			CustomHedgeInstrument custom = HedgeApi.getInstance().addHedgeInstrument(new CustomHedgeInstrument(deal, fldEnd.getText().trim(), -1,
					ins, name, fldStart.getText().trim(), toolset == null ? 0 : toolset.getValue()));
			// The reloaded combo lists the new instrument, and it is selected so Add to Index can
			// use it straight away.
			loadInstruments();
			fldInstrument.setSelectedItem(custom.getName());
			break;
		}
	}

	/**
	 * Deletes the chosen custom hedge instrument and takes it off this index.
	 */
	private void deleteInstrument() {
		String name = (String) fldInstrument.getSelectedItem();
		if (name == null) {
			return;
		}
		if (JOptionPane.showConfirmDialog(this, "Delete hedge instrument " + name + " from the database?", "Delete Hedge Instrument",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		// The database delete happens first, then every hedge in this dialog with that name is
		// taken off the index.
		HedgeApi.getInstance().removeHedgeInstrument(name);
		// Matches are collected before removal so hedgeList is not changed while it is being
		// iterated.
		Collection<HedgeInstrument> gone = new ArrayList<HedgeInstrument>();
		for (HedgeInstrument hedge : hedgeList) {
			if (hedge.getName().equals(name)) {
				gone.add(hedge);
			}
		}
		hedgeList.removeAll(gone);
		// Reloading drops the deleted name from the instrument combo.
		loadInstruments();
		updateTable();
	}
}
