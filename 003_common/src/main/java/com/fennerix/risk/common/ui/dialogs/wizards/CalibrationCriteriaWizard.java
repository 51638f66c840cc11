/*
 * Shows a modal dialog in which the user picks a filter query, toolset, template deal and strike
 * method, enters rows of calibration details, and gets back a CalibrationItem. The static
 * showDialog stores the input item, volatility and pricing model in static fields shared with the
 * instance, builds the dialog and blocks until it is hidden. OK replaces the static calibration
 * with a newly built item, while Cancel or closing the window sets it to null. Choosing a query
 * loads a per-toolset map of deal entries, choosing a toolset fills the template list from that
 * map, and choosing a template fills the read-only curve, instrument type and volatility fields.
 * Each detail row is kept as a list of seven components, so validation, maturity toggling and
 * removal find its text fields by position.
 */
package com.fennerix.risk.common.ui.dialogs.wizards;

import com.fennerix.openrisk.io.EnumQueryType;
import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.enums.EnumStrikeMethod;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.util.CalibrationItem;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.service.ConfigurationFieldType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Displays a one-stop view to allow user to create, modify, and view a Calibration Item
 */
public class CalibrationCriteriaWizard 
	extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Static so that listeners and pack can reach the open dialog; each showDialog call replaces
	 * it, so only one dialog is tracked at a time.
	 */
	protected static CalibrationCriteriaWizard app;
	/**
	 * Holds the input item while the dialog is open and the result once it is hidden; showDialog
	 * returns whatever is left here.
	 */
	protected static CalibrationItem calibration = null;
	/**
	 * An empty sVolatility makes OK skip its volatility check, otherwise the template's Model Vol
	 * must equal it; sPricingModel is the model used to look up Model Vol.
	 */
	protected static String sVolatility = "", sPricingModel = "";
	/**
	 * Chooses the branch of pack: false for the first sizing in showDialog, true afterwards so
	 * later packs only shrink the height.
	 */
	protected static boolean bAppInit = false;
	
	protected JPanel jPanelTop, jPanelBottom;
	protected DisplayGroup filterGroup, insGroup, detailGroup;
	protected JComboBox queryList, toolsetList, templateList, strikeMethodList;
	private JButton viewQueryButton, viewDealButton;
	private JTextField curveField, volModelField, volMarketField, insTypeField;
	/**
	 * Toolsets for which deal lists are requested when a query is chosen; they match the two
	 * entries of toolsetList.
	 */
	private EnumToolset[] arrToolset = new EnumToolset[]{ EnumToolset.Option, EnumToolset.Swaption };
	/**
	 * Template entries per toolset for the selected query, each starting with the deal number
	 * followed by " / "; null until a query is selected.
	 */
	private Map<EnumToolset, String[]> mapDealInfo;
	
	protected int iCount = 0;
	/**
	 * bShowMatDate is true for Swaption and drives the Swap Maturity fields and the strike-method
	 * lock; bInit is false while the saved item is restored so the query listener does not rebuild
	 * templates then.
	 */
	protected boolean bShowMatDate = false, bInit;
	/**
	 * One list per detail row in addEntry's order: label, time field (index 1), spacer, label,
	 * maturity field (index 4), View button, remove button.
	 */
	protected List<List<JComponent>> components = new ArrayList<>();
	
	//--------------------------------------------------------------------------
	/**
	 * Provides public Accessor to show the Calibration Wizard
 	 */
	public static CalibrationItem showDialog(Component parent, String sTitle, CalibrationItem calibrationItem, String sVol, String sModel) {
		Frame parentFrame = JOptionPane.getFrameForComponent(parent);
		// A null input becomes an empty item; initFromCalibration restores fields only when the
		// item does not report isNull.
		calibration = (calibrationItem == null) ? new CalibrationItem("") : calibrationItem;
		sVolatility = sVol;
		sPricingModel = sModel;
		app = new CalibrationCriteriaWizard(parentFrame, sTitle);
        app.init();
        app.setMinimumSize(new Dimension(650,250));
        // The first pack runs with bAppInit false so it fits the content or caps the height at
        // 850; setting it true afterwards makes later pack calls from row removal only shrink.
        bAppInit = false;
        app.pack();
        bAppInit = true;
        app.setLocationRelativeTo(app.getParent());
		// The dialog is modal, so this call blocks until OK, Cancel or closing hides it; the
		// return then reads what those handlers left in calibration.
		app.setVisible(true);
		return calibration;
	}
	
	//--------------------------------------------------------------------------
	/**
 	 * Performs a mixture of setSize and pack on the wizard before initializing
	 */
	public void pack() {
		Dimension d = getPreferredSize();
		// First sizing: a preferred height of 900 gives a size of the preferred width by 850,
		// while 600 does a normal pack.
		if (!bAppInit) {
			if (d.getHeight() > 850) {
				app.setSize(new Dimension(d.width, 850));
			} else {
				super.pack();
			}
		} else {
			// Later calls adjust only the height and only downward: at 700 high with a preferred
			// height of 500 after rows are removed, the height becomes 500 and the width is kept;
			// a preferred height above the current one changes nothing.
			Dimension pref = d;
			d = getSize();
			if (pref.getHeight() < d.getHeight())
				app.setSize(new Dimension(d.width, pref.height));
		}
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Constructor
	 */
	public CalibrationCriteriaWizard(Frame parentFrame, String sTitle) {
		super(parentFrame, sTitle, true);
		filterGroup = new DisplayGroup("Filter Criteria");
		insGroup = new DisplayGroup("Instrument Details");
		detailGroup = new DisplayGroup("Calibration Details");
		List<String> listQueries = new ArrayList<>(RiskApi.getInstance().getFieldValues(ConfigurationFieldType.QUERY, ""));
		// The placeholder sits at index 0 so no real query is chosen when the dialog opens.
		listQueries.add(0, "<Select Filter Query>");
		queryList = new JComboBox(listQueries.toArray());
		queryList.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Deal lists are reloaded on every query selection, but the template list is
				// rebuilt here only once bInit is true; during restore the toolset selection that
				// follows does the rebuild.
				mapDealInfo = RiskApi.getInstance().getDealNumList((String)queryList.getSelectedItem(), arrToolset);
				if (bInit)
					updateTemplateList();
			}
		});
		viewQueryButton = new JButton("View");
		viewQueryButton.setOpaque(false);
		viewQueryButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				RiskApi.getInstance().launchQueryViewer((String)queryList.getSelectedItem(), null, EnumQueryType.Transaction);
			}
		});
		toolsetList = new JComboBox(new String[]{ EnumToolset.Option.getName(), EnumToolset.Swaption.getName() });
		toolsetList.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Templates are rebuilt before the maturity state changes, so choosing Swaption
				// both brings in Swaption templates and enables the maturity fields while forcing
				// the strike method.
				updateTemplateList();
				EnumToolset tools = EnumToolset.valueOf((String)toolsetList.getSelectedItem()); 
				bShowMatDate = (tools == EnumToolset.Swaption);
				setMaturityEnabled();
			}
		});
		strikeMethodList = new JComboBox(EnumStrikeMethod.values());
		viewDealButton = new JButton("View");
		viewDealButton.setEnabled(false);
		viewDealButton.setOpaque(false);
		viewDealButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				RiskApi.getInstance().launchTransactionViewer(getTemplateID());
			}
		});
		
		templateList = new JComboBox();
		templateList.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null selection happens once the list has been emptied; the deal View button is
				// then disabled.
				if (templateList.getSelectedItem() != null) {
					// The deal View button follows the list's enabled state, which
					// updateTemplateList ties to the query list.
					viewDealButton.setEnabled(templateList.isEnabled());
					int dealId = getTemplateID();
					// Curve and instrument type are written first because both volatility lookups
					// read them back from the fields.
					curveField.setText(RiskApi.getInstance().getCurveFromTemplate(dealId));
					curveField.setCaretPosition(0);
					insTypeField.setText(RiskApi.getInstance().getInsTypeFromTemplate(dealId));
					insTypeField.setCaretPosition(0);
					
					// Market Vol uses the template's own pricing model, while Model Vol below uses
					// the model passed to showDialog; OK compares the latter with sVolatility.
					volMarketField.setText(RiskApi.getInstance().getVolatility(curveField.getText(), insTypeField.getText(), RiskApi.getInstance().getPricingModelFromTemplate(dealId)));
					volMarketField.setCaretPosition(0);
					
					volModelField.setText(RiskApi.getInstance().getVolatility(curveField.getText(), insTypeField.getText(), sPricingModel));
					volModelField.setCaretPosition(0);
				} else {
					viewDealButton.setEnabled(false);
				}
			}
		});
		
		// All four fields are display-only and are filled by the template listener.
		curveField = new JTextField(10);
		curveField.setEnabled(false);
		volMarketField = new JTextField(10);
		volMarketField.setEnabled(false);
		volModelField = new JTextField(10);
		volModelField.setEnabled(false);
		insTypeField = new JTextField(10);
		insTypeField.setEnabled(false);
		bInit = false;
		initFromCalibration();
		bInit = true;
		// Recomputed here because restoring may not select a toolset, and the toolset listener
		// runs only on a selection; this also sets the strike-method lock for a new item.
		bShowMatDate = EnumToolset.valueOf((String)toolsetList.getSelectedItem()) == EnumToolset.Swaption;
		setMaturityEnabled();
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Fills in the fields from the current Calibration Item where applicable
	 */
	private void initFromCalibration() {
		if (!calibration.isNull()) {
			// The query must be selected before the toolset: the query listener loads mapDealInfo,
			// and selecting the toolset then runs its listener, which fills the template list that
			// the loop below searches.
			queryList.setSelectedItem(calibration.getQueryName());
			toolsetList.setSelectedItem(calibration.getToolset().getName());
			strikeMethodList.setSelectedItem(calibration.getStrikeMethod());
			// Template entries begin with the deal number, and the first entry whose deal number
			// equals the saved one is selected.
			String sTemplateId = String.valueOf(calibration.getTemplateID());
			for (int i = 0; i < templateList.getItemCount(); i++) {
				if (((String)templateList.getItemAt(i)).split(" / ")[0].equals(sTemplateId)) {
					templateList.setSelectedIndex(i);
					break;
				}
			}
			
			List<JComponent> list;
			// Each stored detail becomes a row; addEntry splits Swaption details stored as time X
			// maturity back into their two fields.
			for (String entry : (List<String>) (List) calibration.getCalibrationDetails()) {
				list = addEntry(entry);
				if (list != null && !list.isEmpty()) {
					components.add(list);
				}
			}
		}
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Updates the Template List
	 */
	private void updateTemplateList() {
		EnumToolset toolset = EnumToolset.valueOf((String)toolsetList.getSelectedItem());
		// Without a loaded map there are no entries, so the list is emptied and disabled.
		String[] arrValues = (mapDealInfo != null) ? mapDealInfo.get(toolset) : new String[0];
		if (arrValues.length > 0) {
			templateList.setModel(new DefaultComboBoxModel<String>(arrValues));
			templateList.setEnabled(queryList.isEnabled());
			// Selecting index 0 runs the template listener, so the detail fields show the first
			// template straight away.
			templateList.setSelectedIndex(0);
		} else {
			templateList.removeAllItems();
			templateList.setEnabled(false);
		}
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Accessor to the DealNum of the Template selected in the Wizard
	 * @return Integer - The selected DealNum
	 */
	private Integer getTemplateID() {
		Object template = templateList.getSelectedItem();
		// Returns -1 when nothing is selected, which OK rejects; an entry such as "1042 / Swaption
		// A" gives 1042.
		if (template == null)
			return -1;
		return Integer.parseInt(((String)template).split(" / ")[0]);
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Evaluates components and the selected Toolset to see if Maturity field should be enabled
	 */
	private void setMaturityEnabled() {
		for (List<JComponent> comp : components) {
			// Index 4 is the row's Swap Maturity field; leaving Swaption clears it so no stale
			// maturity is kept.
			JTextField text = (JTextField)comp.get(4);
			text.setEnabled(bShowMatDate);
			if (!bShowMatDate)
				text.setText("");
		}
		if (bShowMatDate) {
			// Swaption forces the BE strike method and locks the choice; other toolsets unlock it
			// but keep the current selection.
			strikeMethodList.setSelectedItem(EnumStrikeMethod.BE);
			strikeMethodList.setEnabled(false);
		} else {
			strikeMethodList.setEnabled(true);
		}
		refresh();
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Repaints and revalidates the bottom Panel
	 */
	private void refresh() {
		// The bottom panel exists only after createGUI, so calls made during construction do
		// nothing here.
		if (jPanelBottom != null) {
			jPanelBottom.repaint();
			jPanelBottom.revalidate();
		}
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Executes specific draw methods
	 */
	public void init() {
		createGUI();
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Sets the Look and Feel and builds the content of the Wizard.
	 */
	private void createGUI() {
		GuiUtilities.setSystemLookAndFeel();
        this.toFront();
        setContentPane(getJPanel());
        setMinimumSize(new Dimension(450, 175));
        setResizable(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
        	@Override
        	public void windowClosing(WindowEvent e) {
        		// Closing through the window frame counts as a cancel, so showDialog returns null.
        		calibration = null;
        		app.setVisible(false);
        	}
        });
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Utility Method to assist in the creation of the Wizard
	 */
	private JPanel getJPanel() {
		GridBagLayout layout = new GridBagLayout();
	    GridBagConstraints gBC = new GridBagConstraints();
	    JPanel jPanel = new JPanel(layout);
	    jPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	    gBC.anchor = GridBagConstraints.NORTHWEST;
        gBC.fill = GridBagConstraints.HORIZONTAL;
        gBC.gridx = 0;
        gBC.gridy = 0;
        gBC.weightx = 100;
        gBC.weighty = 0;
        // Three stacked rows: filters at the top with no vertical weight, the detail rows in the
        // middle taking all extra height, and the buttons at the bottom.
        jPanel.add(getTopPanel(), gBC);
        gBC.anchor = GridBagConstraints.SOUTHEAST;
        gBC.fill = GridBagConstraints.BOTH;
        gBC.gridy = 1;
        gBC.weighty = 100;
        jPanel.add(getBottomPanel(), gBC);
        gBC.anchor = GridBagConstraints.SOUTHEAST;
        gBC.fill = GridBagConstraints.HORIZONTAL;
        gBC.gridy = 2;
        gBC.weighty = 0;
        gBC.insets = new Insets(5, 0, 0, 0);
        jPanel.add(getButtonsPanel(), gBC);
        return jPanel;
	}
	
	//--------------------------------------------------------------------------
	/**
     * Instantiates the jPanelTop and calls methods to fill in the GUI
     * @return JPanel - The instance of the jPanelTop
     */
	protected JPanel getTopPanel() {
		// Built once; later calls return the same panel, so getLeftPanel's components are added
		// only once.
		if (jPanelTop == null) {			
			jPanelTop = new JPanel(new GridBagLayout());
			GridBagConstraints gBC = new GridBagConstraints();
			
			gBC.gridx = 0;
			gBC.gridy = 0;
			gBC.anchor = GridBagConstraints.WEST;
			gBC.fill = GridBagConstraints.BOTH;
            gBC.weightx = 50;
            gBC.weighty = 100;
            JPanel jPanelLeft = getLeftPanel();
            jPanelLeft.setOpaque(false);
            jPanelTop.add(jPanelLeft, gBC);
		}
		return jPanelTop;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Returns the Left Filter Panel
	 */
	protected JPanel getLeftPanel() {
		JPanel jPanel = filterGroup.getGUIPanel();
		GridBagConstraints gBC = new GridBagConstraints();
		jPanel.setOpaque(false);
		gBC.gridx = 0;
		// Left-hand rows take their y position from filterGroup's counter, which addOne advances
		// after each row.
		gBC.gridy = filterGroup.getYAxis();
		gBC.anchor = GridBagConstraints.WEST;
		gBC.fill = GridBagConstraints.HORIZONTAL;
        gBC.weightx = 0.0;
        gBC.weighty = 0.0;
		jPanel.add(new JLabel("Query: "), gBC);
		gBC.gridx = 1;
        gBC.weightx = 1.0;
		jPanel.add(queryList, gBC);
        gBC.gridx = 2;
        gBC.weightx = 0.0;
		jPanel.add(viewQueryButton, gBC);
		filterGroup.addOne();
		
		gBC.gridx = 0;
		gBC.gridy = filterGroup.getYAxis();
        gBC.weightx = 0.0;
		jPanel.add(new JLabel("Toolset: "), gBC);
		gBC.gridx = 1;
        gBC.weightx = 1.0;
		jPanel.add(toolsetList, gBC);
		filterGroup.addOne();
		
		gBC.gridx = 0;
		gBC.gridy = filterGroup.getYAxis();
        gBC.weightx = 0.0;
		jPanel.add(new JLabel("Template: "), gBC);
		gBC.gridx = 1;
        gBC.weightx = 1.0;
		jPanel.add(templateList, gBC);
		gBC.gridx = 2;
        gBC.weightx = 0.0;
		jPanel.add(viewDealButton, gBC);
		filterGroup.addOne();
		
		gBC.gridx = 0;
		gBC.gridy = filterGroup.getYAxis();
        gBC.weightx = 0.0;
		jPanel.add(new JLabel("Strike Method: "), gBC);
		gBC.gridx = 1;
        gBC.weightx = 1.0;
		jPanel.add(strikeMethodList, gBC);
		filterGroup.addOne();
		
		// The right-hand columns 3 to 5 use fixed rows 0 to 3, beside the four filter rows.
		gBC.gridx = 3;
		gBC.gridy = 0;
        gBC.weightx = 0.0;
        gBC.insets = new Insets(0, 7, 0, 0);
		jPanel.add(new JLabel("Proj Index: "), gBC);
		gBC.gridx = 4;
        gBC.weightx = 1.0;
        gBC.insets = new Insets(0, 0, 0, 0);
		jPanel.add(curveField, gBC);
		
		gBC.gridx = 3;
		gBC.gridy = 1;
        gBC.weightx = 0.0;
        gBC.insets = new Insets(0, 7, 0, 0);
		jPanel.add(new JLabel("Ins Type: "), gBC);
		gBC.gridx = 4;
        gBC.weightx = 1.0;
        gBC.insets = new Insets(0, 0, 0, 0);
		jPanel.add(insTypeField, gBC);
		
		gBC.gridx = 3;
		gBC.gridy = 2;
        gBC.weightx = 0.0;
        gBC.insets = new Insets(0, 7, 0, 0);
		jPanel.add(new JLabel("Market Vol: "), gBC);
		gBC.gridx = 4;
        gBC.weightx = 1.0;
        gBC.insets = new Insets(0, 0, 0, 0);
		jPanel.add(volMarketField, gBC);
		
		JButton jButton = new JButton("View");
		jButton.setOpaque(false);
		jButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// An empty volatility field has nothing to show, so the click is ignored.
				if (!volMarketField.getText().isEmpty())
					RiskApi.getInstance().launchVolatilityViewer(volMarketField.getText());
			}
		});
		gBC.gridx = 5;
        gBC.weightx = 0.0;
        gBC.insets = new Insets(0, 3, 0, 0);
		jPanel.add(jButton, gBC);
		
		gBC.gridx = 3;
		gBC.gridy = 3;
        gBC.weightx = 0.0;
        gBC.insets = new Insets(0, 7, 0, 0);
		jPanel.add(new JLabel("Model Vol: "), gBC);
		gBC.gridx = 4;
        gBC.weightx = 1.0;
        gBC.insets = new Insets(0, 0, 0, 0);
		jPanel.add(volModelField, gBC);
		
		JButton jButton2 = new JButton("View");
		jButton2.setOpaque(false);
		jButton2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!volModelField.getText().isEmpty())
					RiskApi.getInstance().launchVolatilityViewer(volModelField.getText());
			}
		});
		gBC.gridx = 5;
        gBC.weightx = 0.0;
        gBC.insets = new Insets(0, 3, 0, 0);
		jPanel.add(jButton2, gBC);
		
		return filterGroup.getGUIPane(true);
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Returns the Bottom Panel
	 */
	protected JPanel getBottomPanel() {
		detailGroup.getGUIPanel().setOpaque(false);
		// Kept in jPanelBottom so refresh can revalidate it after rows are added or removed.
		jPanelBottom = detailGroup.getGUIPane(true, true);
		return jPanelBottom;
	}
	
	//--------------------------------------------------------------------------------
	/**
	 * Adds a new entry to this view.
	 */
	private List<JComponent> addEntry(String sValue) {
		JPanel jPanel = detailGroup.getGUIPanel();
		GridBagConstraints gBC = new GridBagConstraints();
		List<JComponent> listComponents = new ArrayList<JComponent>();
		String sTimeToExpire = "", sSwapMat = "";
		// A null or empty value gives a blank row. Only an upper-case X separates the parts:
		// "1yX5y" puts 1y in Time to Expiration and 5y in Swap Maturity, while "6m" fills only the
		// time.
		if (sValue != null && !sValue.isEmpty()) {
			if (sValue.contains("X")) {
				String[] vals = sValue.split("X");
				sTimeToExpire = vals[0];
				sSwapMat = vals[1];
			} else {
				sTimeToExpire = sValue;
			}
		}
		
		gBC.gridx = 0;
		gBC.gridy = detailGroup.getYAxis();
		gBC.anchor = GridBagConstraints.WEST;
		gBC.fill = GridBagConstraints.HORIZONTAL;
        gBC.weightx = 0.0;
        gBC.weighty = 0.0;
        JLabel label1 = new JLabel("Time to Expiration: ");
		jPanel.add(label1, gBC);
		listComponents.add(label1);
	    gBC.gridx = 1;
        gBC.weightx = 50.0;
        final JTextField valueField1 = new JTextField();
        valueField1.setText(sTimeToExpire);
        valueField1.setPreferredSize(new Dimension(150, 20));
        // Typing restores the white background, undoing the yellow highlight OK sets on a failed
        // check.
        valueField1.addKeyListener(new KeyAdapter() {
        	public void keyReleased(KeyEvent e) {
        		valueField1.setBackground(Color.white);
        	}
        });
		jPanel.add(valueField1, gBC);
		listComponents.add(valueField1);
		
	    gBC.gridx = 2;
	    gBC.gridwidth = 1;
        gBC.weightx = 0.0;
        JLabel jLabel = new JLabel("   ");
        jLabel.setPreferredSize(new Dimension(10, 20));
		jPanel.add(jLabel, gBC);
		listComponents.add(jLabel);
	    
	    gBC.gridx = 3;
        gBC.weightx = 0.0;
        JLabel label2 = new JLabel("Swap Maturity: ");
		jPanel.add(label2, gBC);
		listComponents.add(label2);
		
	    gBC.gridx = 4;
        gBC.weightx = 50.0;
        final JTextField valueField2 = new JTextField();
        valueField2.setText(sSwapMat);
        valueField2.setPreferredSize(valueField1.getPreferredSize());
        // The maturity field starts enabled only for Swaption; setMaturityEnabled updates it when
        // the toolset changes.
        valueField2.setEnabled(bShowMatDate);
        valueField2.addKeyListener(new KeyAdapter() {
        	public void keyReleased(KeyEvent e) {
        		valueField2.setBackground(Color.white);
        	}
        });
		jPanel.add(valueField2, gBC);
		listComponents.add(valueField2);
		
		gBC.gridx = 5;
		gBC.weightx = 0.0;
		JButton jButton = new JButton("View");
		jButton.setOpaque(false);
		jButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Maturity is checked only for Swaption; for other toolsets the viewer gets
				// whatever maturity text the field holds, which setMaturityEnabled has cleared.
				if (verifySymbolicDate(valueField1.getText(), "Time to Expiration")) {
					if (!bShowMatDate || (bShowMatDate && verifySymbolicDate(valueField2.getText(), "Swap Maturity"))) {
						RiskApi.getInstance().launchTransactionViewer(getTemplateID(), valueField1.getText(), valueField2.getText());
					}
				}
			}
		});
		jPanel.add(jButton, gBC);
		listComponents.add(jButton);
		
	    gBC.gridx = 6;
		JButton jButton2 = new JButton("X");
        // The shared remove listener finds this row by the button that was clicked.
        jButton2.addActionListener(getRemoveListener());
		jPanel.add(jButton2, gBC);
		listComponents.add(jButton2);
		// Advances the detail group's row counter so the next entry takes the next y position.
		detailGroup.addOne();
		return listComponents;
	}
		
	//--------------------------------------------------------------------------
	/**
	 * Returns the listener that adds a new Calibration Detail entry
	 */
	protected ActionListener getAddListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// addEntry always returns seven components, so the new row is recorded and the
				// panel refreshed on each click.
				List<JComponent> list = addEntry("");
				if (list != null && !list.isEmpty()) {
					components.add(list);
					refresh();
				}
			}
		};
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Returns the listener that removes the entry owning the clicked button
	 */
	protected ActionListener getRemoveListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JButton button = (JButton)e.getSource();
				// The button was added straight to the detail panel, so its parent is the panel
				// holding the whole row.
				JPanel panel = (JPanel)button.getParent();
				remove(button, panel);
				refresh();
				// With bAppInit true, pack only shrinks the height to fit the remaining rows.
				app.pack();
			}
		};
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Removes the columns associated to the given button
	 * @param button - The JButton that was clicked to initiate the change
	 * @param panel - The JPanel that currently owns the JButton
	 */
	private void remove(JButton button, JPanel panel) {
		for (List<JComponent> jcomponents : components) {
			if (jcomponents.contains(button)) {
				for (JComponent jcomp : jcomponents) {
					panel.remove(jcomp);
				}
				// The break is needed: removing from components while still iterating over it
				// could make the next loop step throw ConcurrentModificationException.
				components.remove(jcomponents);
				break;
			}
		}
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Utility Method to assist in the creation of the wizard's Button panel
	 * @return JPanel - The instance of the jButtonPanel
	 */
	private JPanel getButtonsPanel() {
		JPanel jPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gBC = new GridBagConstraints();
		JButton jButtonOK = new JButton("OK");
		JButton jButtonCancel = new JButton("Cancel");
		JButton jButtonAdd = new JButton("Add New Calibration");
		jButtonAdd.addActionListener(getAddListener());

	    jButtonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					EnumToolset toolset = EnumToolset.valueOf((String)toolsetList.getSelectedItem());
					int templateId = getTemplateID();
					// A negative id means no template is selected.
					if (templateId < 0) {
						JOptionPane.showMessageDialog(jPanelTop, "ERROR - You must select a valid Template.", 
								"Missing Template", JOptionPane.ERROR_MESSAGE);
						return;
					}

					String sVol = volModelField.getText();
					// An empty sVolatility accepts any template; otherwise the template's Model
					// Vol text must equal it exactly.
					if (!sVolatility.isEmpty() && !sVolatility.equals(sVol)) {
						JOptionPane.showMessageDialog(jPanelTop, "ERROR - You must select a Template with the same Volatility: '" + sVolatility + "'", 
								"Incorrect Volatility", JOptionPane.ERROR_MESSAGE);
						return;
					}
					// Details are added to a fresh item on each press, so an earlier press that
					// failed validation leaves no duplicate details behind.
					calibration = new CalibrationItem((String)queryList.getSelectedItem(), toolset, templateId, curveField.getText(), insTypeField.getText(), 
							volMarketField.getText(), volModelField.getText(), (EnumStrikeMethod)strikeMethodList.getSelectedItem());
					
					String sTimeToExpire, sMaturity;
					// Swaption rows store both parts joined by X, so 1y and 5y become 1yX5y, which
					// addEntry splits again when the item is reopened; other toolsets store the
					// time alone.
					if (toolset.equals(EnumToolset.Swaption)) {
						for (List<JComponent> comp : components) {
							sTimeToExpire = ((JTextField)comp.get(1)).getText();
							if (!verifySymbolicDate(sTimeToExpire, "Time to Expiration")) {
								// The first invalid field is highlighted and focused and the
								// dialog stays open; typing in the field clears the highlight.
								comp.get(1).setBackground(Color.YELLOW);
								comp.get(1).requestFocus();
								return;
							}
							sMaturity = ((JTextField)comp.get(4)).getText();
							if (!verifySymbolicDate(sMaturity, "Swap Maturity")) {
								comp.get(4).setBackground(Color.YELLOW);
								comp.get(4).requestFocus();
								return;
							}
							calibration.addCalibrationDetail(sTimeToExpire + "X" + sMaturity);
						}
					} else {
						for (List<JComponent> comp : components) {
							sTimeToExpire = ((JTextField)comp.get(1)).getText();
							if (!verifySymbolicDate(sTimeToExpire, "Time to Expiration")) {
								comp.get(1).setBackground(Color.YELLOW);
								comp.get(1).requestFocus();
								return;
							}
							calibration.addCalibrationDetail(sTimeToExpire);
						}
					}
					
					// No rows means no details, which is rejected.
					if (calibration.getCalibrationDetails().isEmpty()) {
						JOptionPane.showMessageDialog(jPanelTop, "ERROR - You must define at least 1 set of Calibration Details.", 
								"Missing Calibration Details", JOptionPane.ERROR_MESSAGE);
						return;
					}
					// Hiding ends the modal wait in showDialog, which returns the new item.
					app.setVisible(false);
				} catch (Exception ex) {
					// Any exception, such as a template entry whose first part is not a number, is
					// shown as an error and the dialog stays open.
					JOptionPane.showMessageDialog(jPanelTop, ex.getLocalizedMessage(), "Calibration Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	    jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Like closing the window, Cancel makes showDialog return null.
				calibration = null;
				app.setVisible(false);
			}
		});
		gBC.gridx = 0;
	    gBC.gridy = 0;
		gBC.fill = GridBagConstraints.NONE;
		gBC.anchor = GridBagConstraints.WEST;
		gBC.weightx = 0.0;
		jPanel.add(jButtonAdd, gBC);
		
		gBC.gridx = 1;
		gBC.fill = GridBagConstraints.HORIZONTAL;
		gBC.weightx = 100;
		// The empty label takes all extra width, keeping Add at the left and pushing OK and Cancel
		// to the right.
		jPanel.add(new JLabel(""), gBC);
		
		gBC.gridx = 2;
		gBC.weightx = 0.0;
	    gBC.fill = GridBagConstraints.NONE;
		gBC.anchor = GridBagConstraints.EAST;
		jPanel.add(jButtonOK, gBC);
		
		gBC.gridx = 3;
		jPanel.add(jButtonCancel, gBC);
		return jPanel;
	}
	
	//--------------------------------------------------------------------------
	/**
	 * Performs a check on a symbolic date and presents an error if invalid
	 * @param sDate - The String to interrogate
	 * @param sField - The associated field
	 * @return boolean - True if the date is valid
	 */
	private boolean verifySymbolicDate(String sDate, String sField) {
		// Empty text fails with a prompt naming the field.
		if (sDate.isEmpty()) {
			JOptionPane.showMessageDialog(jPanelTop, "ERROR - You must enter a valid '" + sField + "' for each Calibration Detail Entry.", 
					"Missing 'Time To Expiration'", JOptionPane.ERROR_MESSAGE);
			return false;
		} else {
			try {
				// The date counts as valid when it resolves against the current date without
				// throwing, and the resolved result is discarded. Each failure shows its own
				// dialog before returning false, so callers only highlight the field.
				RiskApi.getInstance().createSymbolicDate(sDate, RiskApi.getInstance().getCurrentDate());
				return true;
			} catch (Exception e1) {
				JOptionPane.showMessageDialog(jPanelTop, "ERROR - '" + sDate + "' is not a valid '" + sField + "'", 
						"Invalid Symbolic Date: " + sDate, JOptionPane.ERROR_MESSAGE);
			}
		}
		return false;
	}
}
