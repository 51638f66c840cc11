/*
 * Shows a modal dialog for editing a grid point sequence, made up of an index, the chosen grid
 * points, a grid point field, bid/mid/offer, a market data type and decimal places. showDialog
 * puts the caller's sequence (or an empty one) into a static field, builds the dialog and blocks
 * until it is hidden. It then returns that field: a new sequence after OK, or null after Cancel or
 * window close. The panel builders read the same field to preset their controls. Choosing another
 * index rebuilds the grid point chooser with that index's grid points.
 */
package com.fennerix.risk.common.ui.dialogs.wizards;

import com.fennerix.openrisk.market.EnumBmo;
import com.fennerix.openrisk.market.EnumGptField;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.dialogs.chooser.GridPointChooser;
import com.fennerix.risk.common.ui.dialogs.chooser.JChooser;
import com.fennerix.risk.common.util.GridPointSequence;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.service.ConfigurationFieldType;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * A simple wizard for taking user input for a grid point sequence
 * (index, grid points, grid point field, bid/mid/offer, market data and decimal places).
 */
public class GridPointSequenceWizard extends JDialog
{	
	private static final long serialVersionUID = 1L;
	/**
	 * Most recently built wizard, assigned in showDialog and again in initialize; the listeners
	 * hide the dialog through it, so it must refer to the dialog that is showing.
	 */
	private static GridPointSequenceWizard    	app = null;
	/**
	 * Shared between the static entry point and the instance: read to seed the controls when
	 * panels are built, and replaced by OK, or cleared by Cancel or close, to hold the result that
	 * showDialog returns.
	 */
	private static GridPointSequence			gridPointSequence = null;


	//******************************/ GUI Component Variables /****** //
	private JPanel mainPanel = null;			// This is the main content panel that will be set as the Contents Pane for this wizard
	private JComponent middleComponent = null;			// This is the panel that contains the grid points chooser.
	/**
	 * Index currently chosen; the combo listener compares against it so that reselecting the same
	 * index does not rebuild the chooser, and getMiddleComponent reads it to fetch grid points.
	 */
	private String curve = null; 
	
	private JComboBox curveList;	
	private JComboBox gridPointFieldTypeList;	
	private JComboBox gridPointTypeList;	
	private JComboBox closingDataTypeList;
	/**
	 * Parsed only when OK is pressed; empty text is passed on as -1.
	 */
	private JTextField decimalPlacesField;

	/**
	 * Replaced on each rebuild of the middle panel, so OK always reads the selection from the
	 * chooser currently shown.
	 */
	private JChooser gridPointsChooser;

	//*****************************/  Public Methods /****** //
	public static GridPointSequence showDialog(Component parent, String title, GridPointSequence gridPointSequenceIn) 
	{
		// ************************************* //
		// Function to display this dialog. //
		// Returns null if the dialog is cancelled or closed. //
		// ************************************* //
		Frame frame = JOptionPane.getFrameForComponent(parent);
		// A null input becomes an empty sequence so the panel builders can read its fields without
		// null checks; its empty curve leaves the index combo on its default choice.
		if(gridPointSequenceIn == null){
			gridPointSequence = new GridPointSequence("");
		} 
		else{
			gridPointSequence = gridPointSequenceIn;
		}	

		// Create Dialog
		app = new GridPointSequenceWizard(frame, title);
		app.setLocationRelativeTo(frame);
		app.pack();
		// The dialog is modal, so this call blocks until OK, Cancel or window close hides it; only
		// after that is the static field read as the result.
		app.setVisible(true);		// set visible (and so display)the Dialog

		return gridPointSequence;
	}

	//*****************************/ Constructor /****** //
	public GridPointSequenceWizard(Frame frame, String title) 
	{
		// ********************************************************************** //
		// Constructor method creates and initializes the user wizard Dialog //
		// ********************************************************************** //
		super(frame, title,true);
		initialize();
	}  

	private void initialize()
	{
		// ********************************************************************* //
		// This method initializes the wizard and the contained GUI components //
		// ********************************************************************* //
		app = this;

		GuiUtilities.setSystemLookAndFeel();

		app.toFront();
		app.setContentPane(getJPanel());
		app.pack();
		// Packing first gives the preferred size of all four panels, and using it as the minimum
		// stops the user shrinking the dialog below what the layout needs; refreshGUI resets this
		// after a rebuild.
		app.setMinimumSize(app.getSize());
		app.setResizable(true);
		app.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// Now setup the listeners and handlers		
		app.addWindowListener(new WindowAdapter() {
			// Listeners run before the DISPOSE_ON_CLOSE default action, so the result is cleared
			// first and showDialog returns null, the same as with Cancel.
			public void windowClosing(WindowEvent e) {
				gridPointSequence = null;
				app.setVisible(false);
			}
		});
	}

	private JPanel getJPanel() 
	{
		// ******************************************************************************** //
		// This method initializes the main content panel for the wizard. //
		// ******************************************************************************** //

		GridBagLayout mpLayoutManager = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		mainPanel = new JPanel(mpLayoutManager);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));		// 5 pixel margin around edge.

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;	gbc.gridy = 0;
		// Only the top row has a non-zero weighty, so all extra vertical space goes to the index
		// row when the dialog is resized.
		gbc.weightx = 1;	gbc.weighty = 10;

		// The top panel must be built before the middle one: getTopPanel sets curve, which
		// getMiddleComponent uses to load the grid points.
		mainPanel.add(getTopPanel(), gbc);

		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;	gbc.gridy = 1;
		gbc.weightx = 1;	gbc.weighty = 0;
		// false keeps the sequence's own grid points preselected on first display.
		middleComponent = getMiddleComponent(false);
		mainPanel.add(middleComponent, gbc);

		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;	gbc.gridy = 2;
		gbc.weightx = 1;	gbc.weighty = 0;
		mainPanel.add(getBottomPanel(), gbc);

		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;	gbc.gridy = 3;
		gbc.weightx = 1;	gbc.weighty = 0;
		mainPanel.add(getButtonsPanel(), gbc);

		return mainPanel;
	}


	private JPanel getTopPanel() 
	{
		// *********************************************** //
		// This method contain the input fields for the top panel. //
		// (Index Selection) //
		// *********************************************** //
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel topPanel = new JPanel(new GridBagLayout());
		JLabel lblCurve = new JLabel("Index: ");

        // An empty index list leaves the combo with no selection, and curve then ends up null.
        List<String> indices = RiskApi.getInstance().getFieldValues( ConfigurationFieldType.INDEXES, "" );
        curveList = new JComboBox(indices.toArray());
		curveList.addActionListener(new ActionListener()	{
			public void actionPerformed(ActionEvent e) {
				String newCurve = (String)((JComboBox)e.getSource()).getSelectedItem();
				if (curve == null || !curve.equals(newCurve)) {	
					curve = newCurve;
					// middleComponent is still null while this panel is first built, so selecting
					// the sequence's curve below fires the listener without rebuilding a chooser
					// that does not exist yet.
					if(middleComponent != null)
						refreshGUI();
				}
			}
		});
		// Only a non-empty curve is selected; otherwise the combo keeps its first item.
		if (!gridPointSequence.getCurve().isEmpty())
			curveList.setSelectedItem(gridPointSequence.getCurve());
		// Read back from the combo rather than taken from the sequence, so a curve missing from
		// the index list falls back to the combo's current selection.
		curve = (String)curveList.getSelectedItem();

		// Add all to Panel.
		// First row of panel
		int rowCount = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;	gbc.gridy = rowCount++;
		gbc.weightx = 0.0;
		topPanel.add(lblCurve, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL; 
		topPanel.add(curveList, gbc);			


		return topPanel;
	}

	// On refresh the previously selected grid points are not preselected.
	public JComponent getMiddleComponent(boolean refresh) {

		List<String> gridPoints = new ArrayList<String>();
		// The stored points are converted to a list only when present; otherwise the empty list
		// preselects nothing.
		if (!gridPointSequence.getGridPoints().isEmpty()) {
			gridPoints = gridPointSequence.getGridPointsAsList();
		}
		
		// Grid points for the current index, as a map of string keys to dates, feed the chooser.
		Map<String, Date> gridPointsListForYearList = RiskApi.getInstance().getGridPointsByDate( curve );
		// On refresh null replaces the preselection list, so points chosen for the old index are
		// not carried over to the new one.
		gridPointsChooser = new GridPointChooser(null, "", gridPointsListForYearList, (refresh) ? null : gridPoints);

		JPanel chooserPanel = new JPanel(new GridBagLayout());
		chooserPanel.setBorder(new TitledBorder("Grid Points"));
		GridBagConstraints mpGbc = new GridBagConstraints();

		mpGbc.fill = GridBagConstraints.BOTH;
		mpGbc.gridx = 0;	mpGbc.gridy = 0; mpGbc.gridwidth = 2;
		mpGbc.weightx = 1;	mpGbc.weighty = 10;

		JPanel chooser = gridPointsChooser.getChooserPanel();
		// Preferred and minimum sizes are both fixed so that pack keeps the chooser at this size.
		chooser.setPreferredSize(new Dimension(550,225));
		chooser.setMinimumSize(new Dimension(550,225));
		chooserPanel.add(chooser,mpGbc);

		// The field is set here as well as in the callers, so refreshGUI's next remove targets
		// this panel.
		middleComponent = chooserPanel;

		return middleComponent;
	}




	private JPanel getBottomPanel() 
	{
		GridBagLayout mpLayoutManager = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel bottomPanel = new JPanel(mpLayoutManager);

		JLabel gridPointFieldTypeLabel = new JLabel("Grid Point Field: ");

		// *****************************/ Grid Point GPT Type Combo Box.../ ***** //
		gridPointFieldTypeList = new JComboBox(EnumGptField.values());
		gridPointFieldTypeList.setSelectedItem(gridPointSequence.getGptField());

		// *****************************/ BMO Type Combo Box.../ ***** //
		JLabel bmoList = new JLabel("Bid/Mid/Offer: ");
		gridPointTypeList = new JComboBox(EnumBmo.values());
		gridPointTypeList.setSelectedItem(gridPointSequence.getBMO());

		// *****************************/ Closing Data Type Combo Box.../ ***** //
        List<String> closingDataList = RiskApi.getInstance().getFieldValues( ConfigurationFieldType.CLOSING_DATA_TYPE, "" );
		JLabel closingDataListLabel = new JLabel("Market Data: ");
        closingDataTypeList = new JComboBox(closingDataList.toArray());

		JLabel decimalPlacesLabel = new JLabel("Decimal Places: ");
		
		decimalPlacesField = new JTextField();
		int decimalPlaces = gridPointSequence.getDecimalPlaces();
		// Negative values, such as the -1 stored for an empty field, show as blank text; 2 shows
		// as "2".
		decimalPlacesField.setText((decimalPlaces >= 0 ? String.valueOf(decimalPlaces) : ""));
		
		// Select the sequence's closing data type
		closingDataTypeList.setSelectedItem(gridPointSequence.getClosingDataType());


		// Add all to Panel.
		// First row of panel
		int rowCount = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;	gbc.gridy = rowCount++;
		gbc.weightx = 0.0;
		bottomPanel.add(gridPointFieldTypeLabel, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL; 
		bottomPanel.add(gridPointFieldTypeList, gbc);

		// Now second row.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;	gbc.gridy = rowCount++;
		gbc.weightx = 0.0;
		bottomPanel.add(bmoList, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		bottomPanel.add(gridPointTypeList, gbc);

		// Now 3rd row.
		gbc.gridx = 0;	gbc.gridy = rowCount++;
		gbc.weightx = 0.0;
		bottomPanel.add(closingDataListLabel, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		bottomPanel.add(closingDataTypeList, gbc);

		// Now 4th row.
		gbc.gridx = 0;	gbc.gridy = rowCount++;
		gbc.weightx = 0.0;
		bottomPanel.add(decimalPlacesLabel, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		bottomPanel.add(decimalPlacesField, gbc);

		return bottomPanel;
	}


	private JPanel getButtonsPanel() {

		GridBagLayout mpLayoutManager = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel buttonsPanel = new JPanel(mpLayoutManager);

		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");


		// Now setup the listeners and handlers.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Checked first, so an empty selection is reported before the decimal places are
				// validated.
				if (gridPointsChooser.getSelectedValuesAsString().isEmpty()) {
					JOptionPane.showMessageDialog(mainPanel, "At Least 1 GridPoint(s) Must be Selected", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// *********************************************************************** //
				// Validate entered data here and if OK then build the new sequence //
				// and close the dialog. //
				// *********************************************************************** //
				boolean dataOK = true;
				// Stays -1 when the field is empty, the value the bottom panel later shows as
				// blank.
				int decimalPlaces = -1;
				try 
				{
					String txtPlaces = decimalPlacesField.getText();
					// Traces: "" keeps -1 and passes; "4" gives 4; "7" fails the range check;
					// "2.5" makes parseInt throw, which the catch turns into a failure.
					if (!txtPlaces.isEmpty())
					{
						decimalPlaces = Integer.parseInt(txtPlaces);
						if (decimalPlaces < 0 || decimalPlaces > 6)
							dataOK = false;
					}

				} catch (Exception except) {dataOK = false;}

				if (dataOK == false) {
					String strMsg = "ERROR: Invalid Value - 'Decimal Places' must be either Empty or an Integer between 0 and 6 ";
					JOptionPane.showMessageDialog(mainPanel, strMsg, "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// A new sequence replaces the shared one, so the caller gets a new object, not its
				// input changed in place.
				gridPointSequence = new GridPointSequence(
						curve, 
						gridPointsChooser.getSelectedValuesAsString(),
						(EnumGptField)gridPointFieldTypeList.getSelectedItem(), 
						(EnumBmo)gridPointTypeList.getSelectedItem(), 
						(String)closingDataTypeList.getSelectedItem(),
						decimalPlaces);

				// Hiding the dialog releases the modal wait in showDialog, which then returns this
				// new sequence.
				app.setVisible(false);
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cleared so showDialog returns null; the dialog is only hidden here.
				gridPointSequence = null;
				app.setVisible(false);
			}
		});	


		gbc.gridx = 0;	gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		// A blank label with weight 1 takes up the spare width and pushes OK and Cancel to the
		// right.
		buttonsPanel.add(new JLabel(" "), gbc);

		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;  
		gbc.anchor = GridBagConstraints.EAST;
		buttonsPanel.add(okButton, gbc);

		gbc.gridx = 2;
		buttonsPanel.add(cancelButton, gbc);

		return buttonsPanel;
	}

	private void refreshGUI()		
	{
		// *********************************************************************************** //
		// Method to rebuild the grid points panel after the index changes //
		// *********************************************************************************** //

		// First remove the old object
		mainPanel.remove(middleComponent);

		GridBagConstraints gbc = new GridBagConstraints();

		// Now create the new object.
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Same row and constraints as in getJPanel, so the new chooser takes the old one's place
		// between the top and bottom panels.
		gbc.gridx = 0;	gbc.gridy = 1;
		gbc.weightx = 1;	gbc.weighty = 0;
		middleComponent = getMiddleComponent(true);
		mainPanel.add(middleComponent, gbc);

		// The minimum is cleared before pack so the dialog can resize to the new chooser, then
		// fixed again at the new packed size.
		app.setMinimumSize(null);
		app.pack();
		app.setMinimumSize(app.getSize());
		// The panel's contents changed after it was shown, so it is laid out and painted again.
		mainPanel.revalidate();
		mainPanel.repaint();
	}


}
