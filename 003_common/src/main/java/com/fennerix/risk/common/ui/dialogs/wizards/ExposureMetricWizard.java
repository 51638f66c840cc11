/*
 * Shows a modal Swing dialog that lists the exposure metrics from ExposureMetricApi in a table,
 * and lets the user add custom metrics, update them or delete them. Selecting a row copies that
 * metric into the form above the table and turns the button into "Update". The form fields and the
 * button are enabled only when the metric is editable. When no row is selected, the form resets
 * and the button reads "Add". Pressing the button validates the three text fields, asks
 * ExposureMetricApi to add or update the metric, and reloads the table on success. A right-click
 * on a row offers deletion. The static app field holds the most recent dialog, and the close and
 * Exit handlers hide that dialog.
 */
package com.fennerix.risk.common.ui.dialogs.wizards;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.risk.api.ExposureMetricApi;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.util.ExposureMetric;
import com.fennerix.risk.common.util.GuiUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

@SuppressWarnings("serial")
public class ExposureMetricWizard extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Set in showDialog and again in createGUI. Because it is static, each new dialog replaces the
	 * one the close and Exit handlers act on.
	 */
	private static ExposureMetricWizard app;
	
	private JTextField 		fldExpMetric;
	private JComboBox 		fldResult;
	private JTextField 		fldDealColName;
	private JTextField 		fldResultColName;
	private ExpMetricTable	tExpMetric;
	private JButton			jButtonAddUpdate;
	

	/***
	 * Opens the modal exposure metric dialog over the frame
	 * of the given component.
	 */
	public static void showDialog(Component parentComponent, String title ) {
		Frame parentFrame    = JOptionPane.getFrameForComponent(parentComponent);
		app = new ExposureMetricWizard( parentFrame, title );
		// The constructor passes true for modal, so this call blocks until the dialog is hidden by
		// Exit or by closing the window.
		app.setVisible(true);
	}
	
	private void createGUI() {
        app=this;
                
        GuiUtilities.setSystemLookAndFeel();
		this.toFront();
        // Building the content pane creates tExpMetric through getMiddlePanel, so packAll below
        // must come after this call or the table would still be null.
        this.setContentPane( getJPanel() );
        this.setMinimumSize( new Dimension(550, 300));
        this.setResizable( true );
        this.setLocationRelativeTo(this.getParent());
        this.pack();
        tExpMetric.packAll();
        // Closing the window both disposes the dialog and, through the listener, hides whichever
        // dialog app refers to.
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);	
        this.addWindowListener(new WindowAdapter(){
         	public void windowClosing( WindowEvent arg0 ) {
         		app.setVisible(false);
         	}
        });		
	}
	
	
	// Panels

	private JPanel getJPanel() {
		
		// Three stacked rows: only the middle one has a nonzero weighty, so extra height goes to
		// the table while the form and the buttons keep their preferred height.
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints	gbc = new GridBagConstraints();
		JPanel jpanel = new JPanel(layout);
		jpanel.setBorder(BorderFactory.createEmptyBorder( 5, 5, 5, 5 ));

		gbc.anchor	= GridBagConstraints.NORTHWEST;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		gbc.gridx 	= 0;
		gbc.gridy	= 0;
		gbc.weightx	= 1;
		gbc.weighty	= 0;
		jpanel.add(getTopPanel(), gbc);
		
		gbc.anchor	= GridBagConstraints.CENTER;
		gbc.fill	= GridBagConstraints.BOTH;
		gbc.gridy 	= 1;
		gbc.weighty	= 1;
		jpanel.add(getMiddlePanel(), gbc);
		
		
		gbc.anchor	= GridBagConstraints.SOUTHEAST;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
		gbc.gridy 	= 2;
		gbc.weightx	= 100;
		gbc.weighty	= 0;
		jpanel.add(getBottomPanel(), gbc);
		
		return jpanel;
	}
	
	private JPanel getTopPanel(){
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints	gbc = new GridBagConstraints();
		JPanel jpanel = new JPanel(layout);
		// In each form row the label column has weightx 0 and the field column weightx 1, so
		// widening the dialog widens only the fields.
		JLabel lExpMetric = new JLabel("Exposure Metric Label: ");
		fldExpMetric = new JTextField();
		// Clears the yellow error highlight that AddUpdateAction puts on a field when its check
		// fails.
		fldExpMetric.addFocusListener(new FocusAdapter() {
			public void focusGained(final FocusEvent e) {
				fldExpMetric.setBackground(Color.white);
			}
		});
		JLabel lResult = new JLabel("Result: ");
		// The choices come from RiskApi. Clear and the deselect branch reset to index 0, and a
		// selected metric's result name is matched against these items.
		fldResult = new JComboBox<String>(RiskApi.getInstance().getChoices(EnumReferenceTable.ResultType));
		JLabel lDealColName = new JLabel("Deal Column Name: ");
		fldDealColName = new JTextField();
		fldDealColName.addFocusListener(new FocusAdapter() {
			public void focusGained(final FocusEvent e) {
				fldDealColName.setBackground(Color.white);
			}
		});
		JLabel lResultColName = new JLabel("Result Column Name: ");
		fldResultColName = new JTextField();
		fldResultColName.addFocusListener(new FocusAdapter() {
			public void focusGained(final FocusEvent e) {
				fldResultColName.setBackground(Color.white);
			}
		});
		
		// The text switches between "Add" and "Update" in the selection listener and in Clear.
		// AddUpdateAction itself decides from the table selection, not from this text.
		jButtonAddUpdate = new JButton("Add");
		jButtonAddUpdate.addActionListener(new AddUpdateAction());
		
        gbc.anchor	= GridBagConstraints.NORTHWEST;
		gbc.gridx	= 0;
        gbc.gridy	= 0;
        gbc.weightx	= 0.0;
		gbc.fill	= GridBagConstraints.HORIZONTAL;
        jpanel.add(lExpMetric, gbc);	
		gbc.gridx	= 1;
        gbc.weightx	= 1.0;
        jpanel.add(fldExpMetric, gbc);	
		
		gbc.gridx	= 0;
		gbc.gridy	= 1;
		gbc.weightx	= 0.0;
        jpanel.add(lResult, gbc);	
        gbc.gridx	= 1;
        gbc.weightx	= 1.0;
		jpanel.add(fldResult, gbc);	
        
        gbc.gridx	= 0;
		gbc.gridy	= 2;
		gbc.weightx	= 0.0;
        jpanel.add(lDealColName, gbc);	
        gbc.gridx	= 1;
        gbc.weightx	= 1.0;
		jpanel.add(fldDealColName, gbc);
		
	    gbc.gridx	= 0;
		gbc.gridy	= 3;
		gbc.weightx	= 0.0;
	    jpanel.add(lResultColName, gbc);
		gbc.gridx	= 1;
		gbc.weightx	= 1.0;
		jpanel.add(fldResultColName, gbc);
		
		// gridx is still 1 from the row above, so the empty label fills the field column of row 4
		// and pushes the button into column 2, to the right of the fields.
		gbc.gridy	= 4;
		jpanel.add(new JLabel(""), gbc);
		gbc.gridx	= 2;
		gbc.weightx	= 0.0;
		gbc.anchor  = GridBagConstraints.SOUTHEAST;
		jpanel.add(jButtonAddUpdate, gbc);
		
		return jpanel;
	}
	
	
	private JPanel getMiddlePanel() {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints	gbc = new GridBagConstraints();
		JPanel jpanel = new JPanel(layout);		
		
		// The empty filler panel has weighty 1 and the table weighty 3, so the table gets three
		// quarters of any extra height.
		gbc.anchor	= GridBagConstraints.NORTH;
		gbc.fill	= GridBagConstraints.BOTH;
		gbc.gridx 	= 0;
		gbc.gridy	= 0;
		gbc.weightx	= 1;
		gbc.weighty	= 1;
		jpanel.add(new JPanel(), gbc);	
		
		gbc.anchor	= GridBagConstraints.SOUTH;
		gbc.fill	= GridBagConstraints.BOTH;
		gbc.gridy 	= 1;
		gbc.weightx	= 1;
		gbc.weighty	= 3;
		jpanel.add(new JScrollPane(getExpMetricTable()), gbc);
		
		return jpanel;
	}
	
	/**
	 * The table and its listeners are created only once; every call still reloads the rows from
	 * the API through update.
	 */
	private JXTable getExpMetricTable() {
		if (tExpMetric == null) {
			tExpMetric = new ExpMetricTable(ListSelectionModel.SINGLE_SELECTION);
			tExpMetric.addMouseListener( new ExposureMetricTableAdapter() );
			tExpMetric.getSelectionModel().addListSelectionListener( new ExposureMetricSelectionListener(tExpMetric));
		}
		tExpMetric.update();		
		return tExpMetric;
	}
	
	private JPanel getBottomPanel() {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints	gbc = new GridBagConstraints();
		JPanel jpanel = new JPanel(layout);
				
		JButton jButtonClear = new JButton("Clear");
		JButton jButtonExit = new JButton("Exit");

		jButtonClear.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Clearing a selection fires the selection listener, which already resets the
				// form. The explicit reset below also covers the case where nothing was selected
				// and no event fires.
				tExpMetric.clearSelection();
				fldExpMetric.setText("");
				fldExpMetric.setEnabled(true);
				fldResult.setSelectedIndex(0);
				fldResult.setEnabled(true);
				fldDealColName.setText("");
				fldDealColName.setEnabled(true);
				fldResultColName.setText("");
				fldResultColName.setEnabled(true);
				jButtonAddUpdate.setText("Add");
				jButtonAddUpdate.setEnabled(true);
			}
		});

		jButtonExit.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Exit only hides the dialog; it is not disposed here.
				app.setVisible(false);
			}
		});
		gbc.gridx	= 0;
		gbc.gridy	= 0;
		gbc.fill	= GridBagConstraints.NONE;
		gbc.anchor	= GridBagConstraints.WEST;
		gbc.weightx	= 0.0;
        jpanel.add(jButtonClear, gbc);
        
        gbc.gridx	= 1;
        gbc.fill	= GridBagConstraints.HORIZONTAL;
		gbc.weightx	= 100;
		jpanel.add(new JLabel(" "), gbc);
        		
        gbc.gridx	= 2;
		gbc.weightx	= 0;
		gbc.fill	= GridBagConstraints.NONE;
		gbc.anchor	= GridBagConstraints.EAST;
        jpanel.add(jButtonExit, gbc);
        
        return jpanel;
	}
	
	public ExposureMetricWizard(Frame owner, String label) {
		super( owner, label, true );
		createGUI();			 
	}
	

	public class ExposureMetricSelectionListener implements
	ListSelectionListener {

		ExpMetricTable curTable;

		public ExposureMetricSelectionListener(ExpMetricTable table) {
			curTable = table;
		}


		@Override
		public void valueChanged(ListSelectionEvent arg0) {
			// Returns null when no row is selected, for example after clearSelection or after
			// update empties and refills the model.
			ExposureMetric expMet = curTable.getSelectedExposureMetric();
			
			if (expMet != null){
				boolean editable = expMet.isEditable();
				fldExpMetric.setText(expMet.getLabel());
				fldExpMetric.setEnabled(editable);
				// For a non-editable combo box, a name that is not among the choices leaves the
				// previous selection in place.
				fldResult.setSelectedItem(expMet.getResultName());
				fldResult.setEnabled(editable);
				fldDealColName.setText(expMet.getDealColName());
				fldDealColName.setEnabled(editable);
				fldResultColName.setText(expMet.getResultColName());
				fldResultColName.setEnabled(editable);
				jButtonAddUpdate.setText("Update");
				jButtonAddUpdate.setEnabled(editable);
				
			}
			else{
				fldExpMetric.setText("");
				fldExpMetric.setEnabled(true);
				fldResult.setSelectedIndex(0);
				fldResult.setEnabled(true);
				fldDealColName.setText("");
				fldDealColName.setEnabled(true);
				fldResultColName.setText("");
				fldResultColName.setEnabled(true);
				jButtonAddUpdate.setText("Add");
				jButtonAddUpdate.setEnabled(true);
				
				
			}

		}

	}
	
	public class ExposureMetricTableAdapter extends MouseAdapter {
		

		public void mouseClicked(MouseEvent e) {
			ExpMetricTable curTable = (ExpMetricTable) e.getComponent();

			// AWT reports a right-button click with the meta modifier set, so this branch handles
			// right-clicks.
			if (e.isMetaDown()) {
				int row = curTable.rowAtPoint(e.getPoint());
				// A click below the last row gives -1, and no menu is shown.
				if (row < 0)
					return;
				// Selecting the clicked row first makes the menu and its delete action work on
				// that row. The selection listener also loads that row into the form.
				curTable.clearSelection();
				curTable.setRowSelectionInterval(row, row);

				JPopupMenu popup = new JPopupMenu();
				JMenuItem jMenuItem = new JMenuItem(
				"Delete from Database");

				jMenuItem.addActionListener(new ActionListener() {


					public void actionPerformed(ActionEvent e) {

						// The metric is read again when the item is chosen, so the action uses
						// whatever row is selected at that moment.
						ExposureMetric metric = curTable.getSelectedExposureMetric();
						
						if (metric.isEditable()) {
							ExposureMetricApi.getInstance().removeCustomExposureMetric(metric.getLabel());
							// Reloading empties the model, which clears the selection, and through
							// the listener the form goes back to "Add".
							curTable.update();
						}
					}

				});

				ExposureMetric metric = curTable.getSelectedExposureMetric();
				// A non-editable metric gets a disabled menu item. The action also checks
				// isEditable before removing anything.
				jMenuItem.setEnabled(metric.isEditable());

				popup.add(jMenuItem);
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}

	}
	
	public class ExpMetricTable extends JXTable {
		
		private static final long serialVersionUID = 1L;

		/**
		 * Column 0 holds the ExposureMetric object itself, so a selected row can be mapped back to
		 * its metric. That column is hidden in the view.
		 */
		private DefaultTableModel tableModel;

		public ExpMetricTable(int mode) {
			super();
			initTableModel();
			this.setModel(tableModel);
			this.setSelectionMode(mode);
			this.setEditable(false);
			// The hidden column is looked up by its identifier. Column control stays visible, so
			// the user can show or hide columns from the table header.
			this.getColumnExt("ExposureMetric").setVisible(false);
			this.setColumnControlVisible(true);
			this.setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);

		}

		private void initTableModel() {
			tableModel = new DefaultTableModel();		
			tableModel.addColumn("ExposureMetric");
			tableModel.addColumn("Label");
			tableModel.addColumn("Result Type");
			tableModel.addColumn("Deal Column Name");
			tableModel.addColumn("Result Column Name");
			tableModel.addColumn("Custom");
		}

		@SuppressWarnings("unchecked")
		public final void update() {

			// Rows are rebuilt from scratch on each call; setting the count to zero drops every
			// existing row and the selection.
			tableModel.setRowCount(0);

			// The elements are not checked by this cast. An element that is not an ExposureMetric
			// fails with a ClassCastException only when the loop reaches it.
			Collection<ExposureMetric> expMetrics = (Collection<ExposureMetric>) (Collection<?>) ExposureMetricApi.getInstance().getExposureMetrics();
			
			for(ExposureMetric expMet : expMetrics){
				
				// Null entries get no row.
				if (expMet != null) {
					Object[] rowData = new Object[tableModel.getColumnCount()];
					rowData[0] = expMet;
					rowData[1] = expMet.getLabel();
					rowData[2] = expMet.getResultName();
					rowData[3] = expMet.getDealColName();
					rowData[4] = expMet.getResultColName();
					// The Custom column shows whether the metric can be edited or deleted in this
					// dialog.
					rowData[5] = (expMet.isEditable() ? "Yes" : "No");
					tableModel.addRow(rowData);
				}
			}
			
		}

		
		public ExposureMetric getSelectedExposureMetric() {
			// The view index must be converted because JXTable sorting can reorder rows. For
			// example, view row 0 after sorting by Label may be model row 3.
			int vid = this.getSelectedRow();

			if (vid < 0)
				return null;

			int i = this.convertRowIndexToModel(vid);
			int c = tableModel.findColumn("ExposureMetric");

			return (ExposureMetric) tableModel.getValueAt(i, c);
		}

		/**
		 * Returns an empty list when nothing is selected. With the single-selection mode used
		 * here, it returns at most one metric.
		 */
		public List<ExposureMetric> getSelectedExposureMetrics() {

			List<ExposureMetric> metrics = new ArrayList<ExposureMetric>();

			int c = tableModel.findColumn("ExposureMetric");

			for (int vid : this.getSelectedRows()) {
				int i = this.convertRowIndexToModel(vid);
				metrics.add((ExposureMetric) tableModel.getValueAt(i, c));
			}

			return metrics;
		}
		
	}
	
	/* Validates the input, then adds a new custom exposure metric or updates the selected one */
	private class AddUpdateAction implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent event) {
		
			int result =0;
			String errorMsg = "";
			String err = "";
			
			// The checks run in form order and stop at the first failure, highlighting only that
			// field. A label of spaces passes the empty check and goes on to checkFileName.
			String label = fldExpMetric.getText();
			
			if (label ==null || label.isEmpty()) {
				fldExpMetric.setBackground(Color.yellow);
				err = "Invalid/Empty Exposure Metric Label";
				JOptionPane.showMessageDialog(null, err,
						err, JOptionPane.ERROR_MESSAGE);
				return;
			}else { 
				// An empty string from checkFileName means the label passed. Any other text is
				// shown as the error message.
				errorMsg = RiskApi.getInstance().checkFileName(label);
				if(!errorMsg.isEmpty()){
					fldExpMetric.setBackground(Color.yellow);
					JOptionPane.showMessageDialog(null, errorMsg,
							"Invalid Exposure Metric Label", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
			}
			
			
			String dealColName = fldDealColName.getText();
			if (dealColName ==null || dealColName.isEmpty()) {
				fldDealColName.setBackground(Color.yellow);
				err = "Invalid/Empty Deal Column Name";
				JOptionPane.showMessageDialog(null, err,
						err, JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			String resultColName = fldResultColName.getText();
			if (resultColName ==null || resultColName.isEmpty()) {
				fldResultColName.setBackground(Color.yellow);
				err = "Invalid/Empty Result Column Name";
				JOptionPane.showMessageDialog(null, err,
						err, JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			boolean res = false;
			
			// If nothing selected on the table, then add a shiny new one
			ExposureMetric expMet = tExpMetric.getSelectedExposureMetric();
			
			// The table selection, not the button text, decides between add and update. The update
			// passes the selected metric's old label as well as the new one, so the label can be
			// renamed.
			if(expMet==null){ // add
				res = ExposureMetricApi.getInstance().addCustomExposureMetric(label, dealColName, resultColName, (String) fldResult.getSelectedItem());
			}else{// update the selected one
				res=ExposureMetricApi.getInstance().updateCustomExposureMetric(expMet.getLabel(), label, dealColName, resultColName, (String) fldResult.getSelectedItem());
			
			}
			
			// On success the table is reloaded, which clears the selection and resets the form.
			// Any failure from the API is reported as the same "Invalid Label" message.
			if (res) 
				tExpMetric.update();
			else 
				JOptionPane.showMessageDialog(null, "Invalid Label",
						"Invalid Exposure Metric Label", JOptionPane.ERROR_MESSAGE);
		
		}

	}
	
}
