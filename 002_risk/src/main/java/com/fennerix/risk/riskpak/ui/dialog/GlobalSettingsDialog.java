package com.fennerix.risk.riskpak.ui.dialog;

import com.fennerix.openrisk.control.EnumServiceType;
import com.fennerix.openrisk.table.EnumFormatDouble;
import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.ui.fields.advanced.ADSDirectoryChooserField;
import com.fennerix.risk.common.ui.fields.advanced.DirectoryChooserField;
import com.fennerix.risk.common.ui.misc.OutputPanel;
import com.fennerix.risk.common.util.GuiUtilities;
import com.fennerix.risk.common.util.IconEnum;
import com.fennerix.risk.common.util.IconManager;
import com.fennerix.risk.common.util.JTextFieldLimit;
import com.fennerix.risk.common.util.SeparatorListener;
import com.fennerix.risk.common.util.SettingsUtilities;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.EnumToolTip;
import com.fennerix.risk.service.GlobalReportSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Dialog to manage and save Global Settings for reports
 */
public class GlobalSettingsDialog extends JDialog 
{
	/** The generated serial version ID. */
	private static final long serialVersionUID = 1L;
	
	/** Instance of GlobalReportSettings */
	private GlobalReportSettings globalSettings;
	
	/** Panel and Controls for Saved Output Location */
	private DirectoryChooserField dcfOutputPath;
	private JCheckBox cbxDateStamp;
	private JCheckBox cbxReportType;
	private JCheckBox cbxTimeStamp;
	private JLabel lblFileName;
	
	/** Panel and Controls for ADS Output Location */
	private ADSDirectoryChooserField adsOutputPath;
	private JCheckBox cbxUseDefaultDirectory;
	private JCheckBox cbxADSDateStamp;
	private JCheckBox cbxADSReportType;
	private JCheckBox cbxADSTimeStamp;
	private JLabel lblADSFileName;
	
	/** Panel and Controls for Locale Settings */
	private JCheckBox cbxDefaultLocale;
	private JCheckBox cbxDoubleFormat;
	private JComboBox cbFormat;
	private JTextField txtDecimal;
	private JTextField txtThousands;
	private JTextField txtPrecision;
	private JTextField txtWidth;
	private DecimalFormatSymbols defaultSymbols;
	private JLabel lblExampleNum;
	
	/** Preview Image Location Panel and Controls */
	private JTextField txtPreview;
	
	/** Crystal Template Location Panel and Controls */
	private JTextField txtCrystal;
	
	/** Preview Image Location Panel and Controls */
	private JCheckBox cbxUseDefaultPreview;
	
	/** Crystal Template Location Panel and Controls */
	private JCheckBox cbxUseDefaultCrystal;

	/** ToolTip Settings Panel and Controls */
	private JCheckBox cbxUseDefaultToolTips;

	/** RiskPak Service Panel and Controls */
	private JCheckBox cbxUseDefaultRiskPakService;
	
	/** ToolTip Settings Panel and Controls */
	private JCheckBox cbxShowToolTips;
	private JCheckBox cbxPrependTipName;
	private JComboBox cbToolTipFile;
	
	/** RiskPak Service Panel and Controls */
	private JComboBox cbRiskPakService;
	
	/** Tooltip editor button for editing the tooltip */
	private JButton btnTipEditor;
	
	/** Listener for seperator editing */
	private SeparatorListener listener;
	
	/**
	 * Main constructor
	 */
	public GlobalSettingsDialog(JFrame frame)
	{
		super(frame);
		setProperties();
	}
	
	/**
	 * Set dialog properties and build main layout
	 */
	private void setProperties()
	{
		this.globalSettings = RiskApi.getInstance().retrieveGlobalSettings();
		// The cast assumes getDecimalFormat returns a DecimalFormat. Its symbols supply the
		// default separators for the locale fields.
		this.defaultSymbols = ((DecimalFormat)RiskApi.getInstance().getDecimalFormat()).getDecimalFormatSymbols();
		setTitle("Global Report Settings");
		setModal(true);
		// The settings and symbols above must be loaded first, because every panel reads them as
		// it is built.
		buildLayout();
		pack();
		setResizable(false);
		setLocationRelativeTo(getParent());
	}

	/**
	 * Build Main Layout
	 */
	protected void buildLayout()
	{
		JPanel pnlMain = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		int gridy = 0;
		
		/** Main Panel, add all subcomponents here */
		gbc.gridx = 0;
		gbc.gridy = gridy++;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		pnlMain.add(getLogoPanel(), gbc);
		gbc.gridy = gridy++;
		pnlMain.add(new JSeparator(), gbc);
		gbc.gridy = gridy++;
		gbc.insets = new Insets(5,5,5,5);
		pnlMain.add(getMessagePanel(), gbc);
		
		/** RiskPak Service Settings Panel and Controls */
		gbc.gridy = gridy++;
		pnlMain.add(getRiskPakServicePanel(), gbc);
		
		/** ToolTip Settings Panel and Controls */
		gbc.gridy = gridy++;
		pnlMain.add(getToolTipsPanel(), gbc);
		
		/** Output Panel and Controls */
		gbc.gridy = gridy++;
		pnlMain.add(getOutputPanel(), gbc);
		
		/** ADS Panel and Controls */
		gbc.gridy = gridy++;
		Component adsPanel = getADSPanel();
		// The whole ADS panel is disabled when ADS is off, but its values are still read and
		// saved.
		GuiUtilities.setEnabled(RiskApi.getInstance().isADSEnabled(), adsPanel);
		pnlMain.add(adsPanel, gbc);
		
		/** Crystal Panel and Controls */
		gbc.gridy = gridy++;
		pnlMain.add(getCrystalPanel(), gbc);		
		
		/** Preview Panel and Controls */
		gbc.gridy = gridy++;
		pnlMain.add(getPreviewPanel(), gbc);
		
		/** Locale Panel and Controls */
		gbc.gridy = gridy++;
		pnlMain.add(getLocalePanel(), gbc);
		
		// The scroll pane has a fixed 620 by 650 size, so pack sizes the dialog to that and not to
		// the full settings content.
		JScrollPane scrollPane = new JScrollPane(pnlMain);
		scrollPane.setPreferredSize(new Dimension(620, 650));
		JPanel pnlView = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		pnlView.add(scrollPane, gbc);
		
		/** Button Panel - 'restore defaults', save and cancel */
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 1;
		gbc.weighty = 1;
		pnlView.add(getButtonPanel(), gbc);
		
		setContentPane(pnlView);
	}
	
	/**
	 * Create a panel for information related to preview image location, including
	 * the check box allowing the user to select whether to use a global preview location
	 * and the text field containing the global directory.
	 * 
	 * @return Return a component to be displayed.
	 */
	private Component getPreviewPanel()
	{
		JPanel pnlPreview = new JPanel(new GridBagLayout());
		pnlPreview.setBorder(new TitledBorder("Preview Image Location"));
		GridBagConstraints gbc = new GridBagConstraints();
		
		/** Use System Default (check box) Control */
		this.cbxUseDefaultPreview = new JCheckBox("Use System Default");
		this.cbxUseDefaultPreview.setSelected(!this.globalSettings.isSetPreviewPath());
		this.cbxUseDefaultPreview.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_PREVIEW_DIR));
		gbc.gridx = 0;
		gbc.insets = new Insets(5,5,5,5);
		pnlPreview.add(this.cbxUseDefaultPreview, gbc);
		
		/** Global Preview directory Text Field */
		txtPreview = new JTextField();
		txtPreview.setText(this.getGlobalPreviewDirectory());
		txtPreview.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_PREVIEW_DIR));
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.gridx = 1;
		pnlPreview.add(txtPreview, gbc);
		
		/** Listener for Preview Directory selection */
		this.cbxUseDefaultPreview.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// Switching to default shows the system path; switching back restores the saved
				// path or the default. Any typed text is discarded either way.
				setPreviewDirectory();
			}
		});
		
		/** Initial set of Preview Directory Field */
		setPreviewDirectory();
		
		return pnlPreview;
	}

	/**
	 * Create a panel for information related to crystal template location, including
	 * the check box allowing the user to select whether to use a global crystal location
	 * and the text field containing the global directory.
	 * 
	 * @return Return a component to be displayed.
	 */
	private Component getCrystalPanel()
	{
		JPanel pnlCrystal = new JPanel(new GridBagLayout());
		pnlCrystal.setBorder(new TitledBorder("Crystal Template Location"));
		GridBagConstraints gbc = new GridBagConstraints();
		
		/** Use System Default (check box) Control */
		this.cbxUseDefaultCrystal = new JCheckBox("Use System Default");
		this.cbxUseDefaultCrystal.setSelected(!this.globalSettings.isSetTemplatePath());
		this.cbxUseDefaultCrystal.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_CRYSTAL_DIR));
		gbc.gridx = 0;
		gbc.insets = new Insets(5,5,5,5);
		pnlCrystal.add(this.cbxUseDefaultCrystal, gbc);
		
		/** Global Crystal directory Text Field */
		txtCrystal = new JTextField();
		txtCrystal.setText(this.getGlobalCrystalDirectory());
		txtCrystal.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_CRYSTAL_DIR));
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.gridx = 1;
		pnlCrystal.add(txtCrystal, gbc);
		
		/** Listener for Crystal Directory selection */
		this.cbxUseDefaultCrystal.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// Typed text is replaced on every toggle, as in the preview panel.
				setCrystalDirectory();
			}
		});
		
		/** Initial set of Crystal Directory Field */
		setCrystalDirectory();
		
		return pnlCrystal;
	}

	/**
	 * Create a panel for information related to creating a string for a
	 * double value. This include setting a "thousands" and decimal point separator
	 * as well as defining the output format for non-editor reports. 
	 * 
	 * @return Return a component to be displayed.
	 */
	private Component getLocalePanel()
	{
		/** Constraints shared by all rows of the panel */
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel pnlMain = new JPanel(new GridBagLayout());
		pnlMain.setBorder(new TitledBorder("Locale Settings"));
		int y = 0;
		int x = 0;
		
		/** Use System Defaults check box, and separator panel */ 
		cbxDefaultLocale = new JCheckBox("Use System Defaults");
		cbxDefaultLocale.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_LOCALE_SYSTEM_DEFAULT));
		// setCheckedStatus clicks the box, but no listener is attached yet, so this only sets the
		// initial state. It runs before the separator fields exist, which those listeners would
		// need.
		setCheckedStatus(cbxDefaultLocale, !this.hasGlobalLocaleSettings());
		gbc.gridy = y;
		gbc.gridx = x++;
		gbc.weightx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2,5,0,10);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		pnlMain.add(cbxDefaultLocale, gbc);
		// getSeparatorPanel also creates txtThousands, txtDecimal and the listener used below. It
		// reads cbxDefaultLocale through getThousandsSeparator, so the checkbox must already
		// exist.
		final JPanel pnlSep = getSeparatorPanel();
		gbc.gridx = x++;
		gbc.insets = new Insets(0,0,3,10);
		pnlMain.add(pnlSep, gbc);
		// lblExampleNum is created inside getSeparatorPanel, so the separator panel must be built
		// before this line or the label is still null.
		GuiUtilities.setExampleStyle(this.lblExampleNum, 11);
		gbc.gridx = x++;
		gbc.weightx = 1;
		pnlMain.add(this.lblExampleNum, gbc);
		
		/** Setting the thousands and decimal point separator panel to be enabled or disabled */
		GuiUtilities.setEnabled(!this.cbxDefaultLocale.isSelected(), pnlSep);
		
		/** Listener for use default check box */
		this.cbxDefaultLocale.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				GuiUtilities.setEnabled(!cbxDefaultLocale.isSelected(), pnlSep);
				// Defaults are loaded only when custom mode is turned on and nothing is saved.
				// That gives the user the system separators to edit, since the saved values would
				// be empty.
				boolean setDefaults = !cbxDefaultLocale.isSelected() && !hasGlobalLocaleSettings();
				String thousands = setDefaults ? getDefaultThousandsSeparator() : getThousandsSeparator();
				String decimal = setDefaults ? getDefaultDecimalPoint() : getDecimalPoint();
				txtThousands.setText(thousands);
				txtDecimal.setText(decimal);
				lblExampleNum.setText(SettingsUtilities.formatExampleNumber(thousands, decimal));
				lblExampleNum.setForeground(Color.gray);
				setLocaleFieldsBg();
			}
		});
		
		// Calls the listener with a null event so the example number is drawn at start-up. This
		// relies on keyReleased not reading its event.
		listener.keyReleased(null);
		setLocaleFieldsBg();
		
		x = 0;
		
		/** Double Format Check Box and associated panel */
		gbc.gridy = 1;
		gbc.gridx = x++;
		gbc.weightx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2,5,0,10);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.cbxDoubleFormat = new JCheckBox("Apply Double Format");
		this.cbxDoubleFormat.setSelected(this.globalSettings.isSetDoubleFormat());
		this.cbxDoubleFormat.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_LOCALE_APPLY_FORMAT));
		pnlMain.add(this.cbxDoubleFormat, gbc);
		gbc.gridx = x++;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(0,0,3,0);
		final JPanel pnlDouble = getDoubleFormatPanel();
		pnlMain.add(pnlDouble, gbc);
		
		/** Setting the Double Format panel to be enabled or disabled */
		GuiUtilities.setEnabled(this.cbxDoubleFormat.isSelected(), pnlDouble);
		
		/** Listener for Apply Double Format check box */
		this.cbxDoubleFormat.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				GuiUtilities.setEnabled(cbxDoubleFormat.isSelected(), pnlDouble);				
			}
		});
		
		return pnlMain;
	}

	/**
	 * Get the background colors for the locale fields based on whether the
	 * field is a system default or not.
	 */
	private void setLocaleFieldsBg()
	{
		boolean isDefault = cbxDefaultLocale.isSelected();
		Color bg = isDefault ? GuiUtilities.getDisabledColor() : Color.white;
		this.txtThousands.setBackground(bg);
		this.txtDecimal.setBackground(bg);
	}
	
	/**
	 * Panel containing the thousands separator and the decimal point.
	 * 
	 * @return Return a panel containing decimal point options related
	 * 		   to creating a string value of a double.
	 */
	private JPanel getSeparatorPanel() 
	{
		/** Constraints to align panel components */
		JPanel pnlSep = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		int x = 0;
		
		/** Create the thousands and decimal point seperator text fields */
		this.listener = new SeparatorListener(
				txtThousands = new JTextField(1),
				txtDecimal = new JTextField(1), 
				lblExampleNum = new JLabel());
		
		/** Thousands Separator Label and Text Field */
		JLabel lblThousands = new JLabel("Thousands Separator:");
		lblThousands.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_LOCALE_THOUSANDS_SEP));
		gbc.gridx = x++;
		gbc.weightx = 0;
		gbc.insets = new Insets(5,0,5,0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		pnlSep.add(lblThousands, gbc);
		// The document is replaced before setText, so the initial value also passes through the
		// one-character limit. Swapping the order would let setText fill a document that is then
		// discarded.
		this.txtThousands.setDocument(new JTextFieldLimit(1));
		this.txtThousands.addKeyListener(this.listener);
		this.txtThousands.setText(getThousandsSeparator());
		this.txtThousands.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_LOCALE_THOUSANDS_SEP));
		gbc.gridx = x++;
		gbc.insets = new Insets(5,5,5,5);
		gbc.weightx = 1;
		pnlSep.add(this.txtThousands, gbc);
		
		/** Decimal Point Label and Text Field */
		JLabel lblDecimal = new JLabel("Decimal Point:");
		lblDecimal.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_LOCALE_DECIMAL_POINT));
		gbc.gridx = x++;
		gbc.insets = new Insets(5,0,5,0);
		gbc.weightx = 0;
		pnlSep.add(lblDecimal, gbc);
		txtDecimal.setDocument(new JTextFieldLimit(1));
		txtDecimal.addKeyListener(listener);
		txtDecimal.setText(this.getDecimalPoint());
		txtDecimal.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_LOCALE_DECIMAL_POINT));
		gbc.gridx = x++;
		gbc.insets = new Insets(5,5,5,5);
		gbc.weightx = 1;
		pnlSep.add(txtDecimal, gbc);
		
		return pnlSep;
	}

	/**
	 * Panel containing the default double formatting options and settings.
	 * 
	 * @return Return a component containing formatting options and settings.
	 */
	private JPanel getDoubleFormatPanel() 
	{
		JPanel pnlFormat = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		int x = 0;
		
		/** Format Combe Box - Append to Panel */
		gbc.gridx = x++;
		gbc.weightx = 0;
		gbc.insets = new Insets(5,0,5,5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.cbFormat = new JComboBox(EnumFormatDouble.values());
		// An unset format shows None. A saved format code is mapped back to its enum through
		// retrieve.
		this.cbFormat.setSelectedItem(!this.globalSettings.isSetDoubleFormat() ? EnumFormatDouble.None : EnumFormatDouble.retrieve(this.globalSettings.getDoubleFormat()));
		this.cbFormat.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_LOCALE_APPLY_FORMAT));
		pnlFormat.add(this.cbFormat, gbc);
		
		/** Precision Text Field - Append to Panel */
		JLabel lblPrecision = new JLabel("Precision:");
		lblPrecision.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_LOCALE_DECIMAL_PRECISION));
		gbc.gridx = x++;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		pnlFormat.add(lblPrecision, gbc);
		this.txtPrecision = new JTextField();
		this.txtPrecision.setDocument(new JTextFieldLimit(2));
		// Six is shown when no precision is saved. It is only stored if the double format is
		// applied at save time.
		this.txtPrecision.setText(!this.globalSettings.isSetDoublePrecision() ? "6" : String.valueOf(this.globalSettings.getDoublePrecision()));
		this.txtPrecision.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_LOCALE_DECIMAL_PRECISION));
		gbc.gridx = x++;
		gbc.weightx = 1;
		pnlFormat.add(this.txtPrecision, gbc);
		
		/** Width Text Field - Append to Panel */
		JLabel lblWidth = new JLabel("Width:");
		lblWidth.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_LOCALE_DECIMAL_WIDTH));
		gbc.gridx = x++;
		gbc.weightx = 0;
		pnlFormat.add(lblWidth, gbc);
		this.txtWidth = new JTextField();
		this.txtWidth.setDocument(new JTextFieldLimit(2));
		// Twelve is shown when no width is saved, under the same rule as precision.
		this.txtWidth.setText(!this.globalSettings.isSetDoubleWidth() ? "12" : String.valueOf(this.globalSettings.getDoubleWidth()));
		this.txtWidth.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_LOCALE_DECIMAL_WIDTH));
		gbc.gridx = x++;
		gbc.weightx = 1;
		gbc.insets = new Insets(5,0,5,0);
		pnlFormat.add(this.txtWidth, gbc);
		
		return pnlFormat;
	}

	/**
	 * Panel containing message related to overriding global settings
	 * 
	 * @return Return a component containing an informational message.
	 */
	private Component getMessagePanel()
	{
		final JPanel pnlMessage = new JPanel(new GridBagLayout());
		pnlMessage.setBorder(new TitledBorder("Please Note:"));
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.weightx = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(8,8,8,3);
		pnlMessage.add(new JLabel(IconManager.getIcon(IconEnum.INFO_32)), gbc);
		final JPanel pnlText = GuiUtilities.createMessagePanel("These settings may be overridden in individual reports. Changing the settings in this screen will not affect reports with overridden settings.");
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridx = 1;
		pnlMessage.add(pnlText, gbc);
		
		return pnlMessage;
	}

	/**
	 * Create a panel for information related to RiskPak Service, including
	 * the check box allowing the user to select whether to use a default service
	 * and the combo box containing the available services.
	 * 
	 * @return Return a component to be displayed.
	 */
	private Component getRiskPakServicePanel()
	{
		JPanel pnlService = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		pnlService.setBorder(new TitledBorder("RiskPak Service Settings"));
		
		/** Use Default Service (check box) Control */
		this.cbxUseDefaultRiskPakService = new JCheckBox("Use Default Service");
		this.cbxUseDefaultRiskPakService.setSelected(!this.globalSettings.isSetRiskPakService());
		this.cbxUseDefaultRiskPakService.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_SYSTEM_DEFAULT));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.insets = new Insets(5,5,5,5);
		pnlService.add(this.cbxUseDefaultRiskPakService, gbc);
		
		/** Services Combo Box Control */
		this.cbRiskPakService = new JComboBox(RiskApi.getInstance().getFieldValues(ConfigurationFieldType.RISKPAK_SERVICE, "").toArray());
		this.cbRiskPakService.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_RISKPAK_SERVICE));
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.gridx = 1;
		gbc.gridwidth = 4;
		pnlService.add(this.cbRiskPakService, gbc);
		
		/** Listener for Use Default Service check box selection */
		this.cbxUseDefaultRiskPakService.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				setRiskPakService();
			}
		});
		
		setRiskPakService();

		return pnlService;
	}
	
	/**
	 * Create a panel for information related to ToolTip Settings, including
	 * the check box allowing the user to select whether to use a default ToolTip file,
	 * and a combo box of available ToolTip Files.
	 * 
	 * @return Return a component to be displayed.
	 */
	private Component getToolTipsPanel()
	{
		JPanel pnlToolTips = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		pnlToolTips.setBorder(new TitledBorder("Tool Tip Settings"));
		
		/** Use Default ToolTip File (check box) Control */
		this.cbxUseDefaultToolTips = new JCheckBox("Use System Default");
		this.cbxUseDefaultToolTips.setSelected(!this.globalSettings.isSetToolTipFile());
		this.cbxUseDefaultToolTips.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_SYSTEM_DEFAULT));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.insets = new Insets(5,5,5,5);
		pnlToolTips.add(this.cbxUseDefaultToolTips, gbc);
		
		/** ToolTipFile Combo Box Control */
		this.cbToolTipFile = new JComboBox(RiskApi.getInstance().getCustomToolTipFileNames());
		this.cbToolTipFile.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_TOOLTIP_FILE));
		// This selects the saved file even if the box is on default. setToolTipFile, called below,
		// then replaces the selection with the state that matches the checkbox.
		this.cbToolTipFile.setSelectedItem(this.globalSettings.getToolTipFile());
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.gridx = 1;
		gbc.gridwidth = 4;
		pnlToolTips.add(this.cbToolTipFile, gbc);
		
		/** Listener for Use Default ToolTip File check box selection */
		this.cbxUseDefaultToolTips.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				setToolTipFile();
			}
		});
		
		setToolTipFile();

		int x = 0;
		
		/** Show ToolTips and Prepend ToolTip Names check box controls */
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.gridx = x++;
		pnlToolTips.add(new JLabel(), gbc);
		gbc.gridx = x++;
		this.cbxShowToolTips = new JCheckBox("Show Tool Tips");
		this.cbxShowToolTips.setSelected(this.showToolTipsSelected());
		this.cbxShowToolTips.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				if(cbxShowToolTips.isSelected())
				{
					cbxUseDefaultToolTips.setEnabled(true);
					cbToolTipFile.setEnabled(!cbxUseDefaultToolTips.isSelected());
					cbxPrependTipName.setEnabled(true);
					btnTipEditor.setEnabled(true);
				}
				else
				{
					cbxUseDefaultToolTips.setEnabled(false);
					cbToolTipFile.setEnabled(false);
					cbxPrependTipName.setEnabled(false);
					btnTipEditor.setEnabled(false);
				}
			}
		});
		pnlToolTips.add(this.cbxShowToolTips, gbc);
		
		/** Prepend Tool Tip Names check box control */
		gbc.gridx = x++;
		this.cbxPrependTipName = new JCheckBox("Prepend Tool Tip Names");
		this.cbxPrependTipName.setSelected(this.prependTipNameSelected());
		pnlToolTips.add(this.cbxPrependTipName, gbc);
		
		/** Spacing */
		gbc.gridx = x++;
		gbc.weightx = 1;
		pnlToolTips.add(new JLabel(), gbc);
	
		/** Tool Tip Editor button control */
		gbc.gridx = x++;
		gbc.weightx = 0;
		this.btnTipEditor = new JButton("Tool Tip Editor");
		this.btnTipEditor.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{		
				// A null selection clears tool tips before the editor opens, and a different file
				// is loaded. The editor therefore always starts on the file shown in the combo
				// box.
				if(cbToolTipFile.getSelectedItem() == null)
				{
					RiskApi.getInstance().clearToolTips();
				}
				else if(!RiskApi.getInstance().getLoadedToolTipFileName().equals(cbToolTipFile.getSelectedItem()))
				{					
					RiskApi.getInstance().loadToolTips((String) cbToolTipFile.getSelectedItem());
				}
				
				ToolTipEditor.showToolTipEditor();
				
				//if a new tool tip file was created/saved/loaded in the editor
				if(!RiskApi.getInstance().getLoadedToolTipFileName().isEmpty() && 
					!RiskApi.getInstance().getLoadedToolTipFileName().equals(cbToolTipFile.getSelectedItem()))
				{
					Object currentItem = cbToolTipFile.getSelectedItem();
					cbToolTipFile.setModel(new DefaultComboBoxModel<>(RiskApi.getInstance().getCustomToolTipFileNames()));
					cbToolTipFile.setSelectedItem(currentItem);
					
					if(JOptionPane.showConfirmDialog(null, "Would you like to load your new Tool Tip File by default?", "Tool Tip File", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					{
						if(cbxUseDefaultToolTips.isSelected())
						{
							// Turning off "use default" through a click re-runs setToolTipFile,
							// which enables the combo box. The new file can be selected only after
							// that.
							cbxUseDefaultToolTips.doClick();
						}
						
						cbToolTipFile.setSelectedItem(RiskApi.getInstance().getLoadedToolTipFileName());
					}
				}
			}			
		});
		pnlToolTips.add(this.btnTipEditor, gbc);
		
		// The same disabling as the Show Tool Tips listener, applied once at build time because
		// that listener only runs on clicks.
		if(!this.cbxShowToolTips.isSelected())
		{
			this.cbxUseDefaultToolTips.setEnabled(false);
			this.cbToolTipFile.setEnabled(false);
			this.cbxPrependTipName.setEnabled(false);
			this.btnTipEditor.setEnabled(false);
		}
		
		return pnlToolTips;
	}

	/**
	 * Create a panel for information related to saving output. This includes
	 * a location of the default directory and a series of options related
	 * to adding specific items to the start/stop of the file name.
	 * 
	 * @return Return a component to be displayed.
	 */
	private Component getOutputPanel()
	{
		final JPanel pnlOutput = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		pnlOutput.setBorder(new TitledBorder("Saved Output Settings"));
		OutputPanel.ExampleListener listener = new OutputPanel.ExampleListener(false);		

		ConfigurationRequirement configurationRequirement = new ConfigurationRequirement(null, 
																	 "Directory Path", 
																	 ConfigurationFieldType.DIRECTORY_PATH,
																	 null, 
																	 null, 
																	 null, 
																	 1, 
																	 false,
																	 EnumToolTip.GLOBAL_SETTINGS_SAVED_DIR_PATH,
																	 null);
		DisplayGroup displayGroup = new DisplayGroup("");
		dcfOutputPath = new DirectoryChooserField(configurationRequirement, displayGroup);		
		dcfOutputPath.addGUI();
		
		// Set after addGUI, since the field's components must exist before a value can be shown.
		dcfOutputPath.setValue(this.globalSettings.getDirectoryPath());
		
		gbc.gridx = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		pnlOutput.add(displayGroup.getGUIPanel(), gbc);
		
		/** Build Check Box Panel */
		gbc.gridy = 1;
		gbc.insets = new Insets(5,5,5,5);
		pnlOutput.add(new JLabel("File Naming Options:"), gbc);
		
		JPanel pnlCheckBox = new JPanel(new FlowLayout(FlowLayout.LEFT));
		this.cbxReportType = new JCheckBox("Prepend Report Type  "); 
		this.cbxReportType.setSelected(this.getReportTypeSelected());
		this.cbxReportType.addActionListener(listener);
		this.cbxReportType.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_SAVED_PREPEND_TYPE));
		pnlCheckBox.add(this.cbxReportType);
		this.cbxDateStamp = new JCheckBox("Append Date Stamp  "); 
		this.cbxDateStamp.setSelected(this.getDateStampSelected());
		this.cbxDateStamp.addActionListener(listener);
		this.cbxDateStamp.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_SAVED_APPEND_DATE));
		pnlCheckBox.add(this.cbxDateStamp);
		this.cbxTimeStamp = new JCheckBox("Append Time Stamp  "); 
		this.cbxTimeStamp.setSelected(this.getTimeStampSelected());
		this.cbxTimeStamp.addActionListener(listener);
		this.cbxTimeStamp.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_SAVED_APPEND_TIME));
		pnlCheckBox.add(this.cbxTimeStamp);
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets = new Insets(0,10,5,5);
		pnlOutput.add(pnlCheckBox, gbc);
		
		this.lblFileName = new JLabel();
		GuiUtilities.setExampleStyle(this.lblFileName, 14);
		gbc.gridy = 3;
		gbc.insets = new Insets(0,20,5,0);
		pnlOutput.add(this.lblFileName, gbc);
		listener.setFields(this.lblFileName, new JTextField("<FileName>"), this.cbxReportType, this.cbxDateStamp, this.cbxTimeStamp);
		// A null event draws the example file name once from the loaded checkbox states. This
		// relies on ExampleListener not reading the event.
		listener.actionPerformed(null);

		return pnlOutput;
	}

	/**
	 * Panel containing controls for specifying the default output directory
	 * and default file output naming options related to ADS.
	 * 
	 * @return Return a component to be displayed.
	 */
	private Component getADSPanel()
	{
		final DisplayGroup adsDisplayGroup = new DisplayGroup("");
		final JPanel pnlADS = adsDisplayGroup.getGUIPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		pnlADS.setBorder(new CompoundBorder(new TitledBorder("ADS Output Settings"), new EmptyBorder(5,5,5,5)));
		OutputPanel.ExampleListener listener = new OutputPanel.ExampleListener(false);
		
		/** Build Path Panel */
		gbc.gridx = 0;
		// DisplayGroup keeps the current row. addOne moves it down, and each gbc.gridy is read
		// from it so these rows line up with the rows the ADS chooser field adds itself.
		gbc.gridy = adsDisplayGroup.getYAxis();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0;
		
		/** Use Default Directory (check box) Control */
		this.cbxUseDefaultDirectory = new JCheckBox("Use System Default");
		this.cbxUseDefaultDirectory.setSelected(!this.globalSettings.isSetADSDirectoryPath());
		this.cbxUseDefaultDirectory.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_ADS_DIR_PATH));
		gbc.gridy = adsDisplayGroup.getYAxis();
		pnlADS.add(this.cbxUseDefaultDirectory, gbc);
		
		adsDisplayGroup.addOne();
		ConfigurationRequirement configurationRequirement = new ConfigurationRequirement(null, 
																	 "ADS Directory Path", 
																	 ConfigurationFieldType.ADS_DIRECTORY_PATH,
																	 null, 
																	 null, 
																	 null, 
																	 1, 
																	 false,
																	 EnumToolTip.GLOBAL_SETTINGS_ADS_DIR_PATH,
																	 null);
		
		adsOutputPath = new ADSDirectoryChooserField(configurationRequirement, adsDisplayGroup);
		adsOutputPath.addGUI();			
		adsOutputPath.setValue(this.globalSettings.getADSDirectoryPath());
		// This enables the field unconditionally. setDirectoryLocation, called at the end of the
		// method, sets the real state from the default checkbox.
		adsOutputPath.setEnabled(true);
		
		gbc.gridy = adsDisplayGroup.getYAxis();
		gbc.insets = new Insets(5, 0, 10, 0);
		pnlADS.add(new JLabel("Available Options: "), gbc);
		gbc.gridx = 1;
		gbc.gridwidth = 2;
		pnlADS.add(new JLabel(RiskApi.getInstance().getPathVariables()), gbc);
		
		adsDisplayGroup.addOne();
		gbc.gridx = 0;
		gbc.gridy = adsDisplayGroup.getYAxis();
		gbc.insets = new Insets(10, 0, 5, 0);
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		pnlADS.add(new JLabel("File Naming Options:"), gbc);

		/** Build Check Box Panel */
		adsDisplayGroup.addOne();
		JPanel pnlCheckBox = new JPanel(new FlowLayout(FlowLayout.LEFT));
		this.cbxADSReportType = new JCheckBox("Prepend Report Type  "); 
		this.cbxADSReportType.setSelected(this.getADSReportTypeSelected());
		this.cbxADSReportType.addActionListener(listener);
		this.cbxADSReportType.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_ADS_PREPEND_TYPE));
		pnlCheckBox.add(this.cbxADSReportType);
		this.cbxADSDateStamp = new JCheckBox("Append Date Stamp  "); 
		this.cbxADSDateStamp.setSelected(this.getADSDateStampSelected());
		this.cbxADSDateStamp.addActionListener(listener);
		this.cbxADSDateStamp.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_ADS_APPEND_DATE));
		pnlCheckBox.add(this.cbxADSDateStamp);
		this.cbxADSTimeStamp = new JCheckBox("Append Time Stamp  "); 
		this.cbxADSTimeStamp.setSelected(this.getADSTimeStampSelected());
		this.cbxADSTimeStamp.addActionListener(listener);
		this.cbxADSTimeStamp.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_ADS_APPEND_TIME));
		pnlCheckBox.add(this.cbxADSTimeStamp);
		
		gbc.gridx = 0;
		gbc.gridy = adsDisplayGroup.getYAxis();
		gbc.gridwidth = 3;
		gbc.insets = new Insets(0,5,5,5);
		pnlADS.add(pnlCheckBox, gbc);
		
		adsDisplayGroup.addOne();
		this.lblADSFileName = new JLabel();
		GuiUtilities.setExampleStyle(this.lblADSFileName, 14);
		gbc.gridy = adsDisplayGroup.getYAxis();
		gbc.insets = new Insets(0,15,5,0);
		pnlADS.add(this.lblADSFileName, gbc);
		adsDisplayGroup.addOne();
		listener.setFields(this.lblADSFileName, new JTextField("<FileName>"), this.cbxADSReportType, this.cbxADSDateStamp, this.cbxADSTimeStamp);
		// Draws the ADS example file name from the loaded checkbox states, in the same way as the
		// saved output panel.
		listener.actionPerformed(null);
		
		/** Listener to toggle enabled/disabled fields for "use default" check box */
		this.cbxUseDefaultDirectory.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				// Toggling replaces the ADS path with the default or the saved global value,
				// discarding edits.
				setDirectoryLocation();
			}
		});
		
		// Initially disable components based on use default "check" box	
		setDirectoryLocation();
		
		return pnlADS;
	}

	/**
	 * Builds a panel for any buttons related to the entire dialog, such as
	 * buttons for "save" and "cancel."
	 * 
	 * @return Return a button panel.
	 */
	private Component getButtonPanel()
	{
		final JPanel pnlButton = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		JButton btnRestoreDefaults = new JButton("Restore All Defaults");
		btnRestoreDefaults.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_RESTORE_DEFAULTS));
		gbc.anchor = GridBagConstraints.WEST;
		gbc.ipadx = 20;
		gbc.weightx = 1;
		pnlButton.add(btnRestoreDefaults, gbc);
		btnRestoreDefaults.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				restoreDefaults();
			}
		});
		
		JButton btnSave = new JButton("Save");
		btnSave.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_SAVE));
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0;
		pnlButton.add(btnSave, gbc);
		btnSave.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				saveSettings();
			}
		});
			
		JButton btnCancel = new JButton("Cancel");
		btnCancel.setToolTipText(RiskApi.getInstance().getToolTip(EnumToolTip.GLOBAL_SETTINGS_CANCEL));
		pnlButton.add(btnCancel, gbc);
		btnCancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				// Hides the dialog without saving. The controls keep any edits, but nothing is
				// written.
				setVisible(false);
			}
		});
		
		return pnlButton;
	}	
	
	/**
	 * Prompt the user to set all the fields to their system default values.
	 */
	protected void restoreDefaults() 
	{		
		// A return of 1 is the cancel choice and leaves every field untouched.
		if(GuiUtilities.showConfirmCancelDialog(this, 
				"If you continue, all custom settings in this screen" +
				" will be reverted back to their system defaults.",
				"Restore All Default Settings?","Continue") == 1)
		{
			return;
		}
		
		// Each reset goes through doClick, so the listeners reset the dependent fields; for
		// example the locale listener rewrites both separators. Show Tool Tips is set last among
		// the tool tip boxes so its listener sees the restored default box.
		this.setCheckedStatus(this.cbxUseDefaultCrystal, true);
		this.setCheckedStatus(this.cbxUseDefaultDirectory, true);
		this.setCheckedStatus(this.cbxUseDefaultPreview, true);
		this.setCheckedStatus(this.cbxDefaultLocale, true);
		this.setCheckedStatus(this.cbxUseDefaultToolTips, true);
		this.setCheckedStatus(this.cbxReportType, false);
		this.setCheckedStatus(this.cbxDateStamp, false);
		this.setCheckedStatus(this.cbxTimeStamp, false);
		this.setCheckedStatus(this.cbxADSReportType, false);
		this.setCheckedStatus(this.cbxADSDateStamp, false);
		this.setCheckedStatus(this.cbxADSTimeStamp, false);
		this.setCheckedStatus(this.cbxShowToolTips, true);
		this.setCheckedStatus(this.cbxPrependTipName, false);
		// The output and ADS directory values are cleared after the ADS default checkbox has
		// already refilled its field through the listener. The clear leaves that field empty;
		// getADSDirectory still returns null because the box is checked.
		this.dcfOutputPath.clear();
		this.adsOutputPath.clear();
	}

	/**
 	 * Make sure a "check box" is <CODE>status</CODE> by
	 * clicking on the field if necessary.
	 * 
	 * @param chkbox - The "check box" to check.
	 */
	private void setCheckedStatus(JCheckBox chkbox, boolean status) 
	{
		// Clicking instead of calling setSelected fires the box's action listeners. The dependent
		// fields and enabled states then update as if the user had clicked.
		if (!chkbox.isSelected() && status)
		{
			// Check box is cleard but should be checked.. click.
			chkbox.doClick();
		}
		else if (chkbox.isSelected() && !status)
		{
			// Check box is checked but should be cleared.. click.
			chkbox.doClick();
		}
	}

	/**
	 * Save the user selection for any of the settings.
	 */
	protected void saveSettings() 
	{	
		if(!validateSettings())
		{
			return;
		}
		
		boolean refreshView = false;
		
		//make sure that the ToolTip Names and ToolTips are updated before proceeding, ToolTips need to use the proper file name
		
		if(cbxShowToolTips.isSelected() != RiskApi.getInstance().showToolTips())
		{
			// Tool tip state is toggled rather than set, so the call only runs when the checkbox
			// and the current API state differ. Running it unconditionally would flip the state
			// away from the user's choice.
			RiskApi.getInstance().toggleToolTips();
			refreshView = true;
		}
		
		if(cbxPrependTipName.isSelected() != RiskApi.getInstance().showToolTipNames())
		{
			RiskApi.getInstance().toggleToolTipNames();
			refreshView = true;
		}
		
		// equals is called on the loaded name, so a null selection with a non-empty loaded name is
		// treated as a change and passed to loadToolTips as null. validateSettings already rejects
		// a null selection before this point.
		if(!RiskApi.getInstance().getLoadedToolTipFileName().equals(cbToolTipFile.getSelectedItem()))
		{
			RiskApi.getInstance().loadToolTips((String) cbToolTipFile.getSelectedItem());
			refreshView = true;
		}

		// Cached configuration and group views hold tool tip text built from the old settings.
		// They are cleared so they are rebuilt, and the selection is refreshed afterwards so it
		// uses the new views.
		if(refreshView)
		{
			//regenerates names
			RiskPak.parseSelectedGUI();
			//clear cached views
			RiskPak.getConfigurationViews().clear();
			RiskPak.getGroupViews().clear();
			//refresh the selected item
			RiskPak.refreshSelectionPath();				
		}
		
		// With system locale selected, both separators are saved as null. hasGlobalLocaleSettings
		// then reports false the next time the dialog opens.
		boolean useSystemLocale = cbxDefaultLocale.isSelected();
		
		// Precision and width are parsed only when the double format is applied. validateSettings
		// has already checked both as non-negative integers in that case, so parseInt cannot fail
		// here.
		GlobalReportSettings newGlobalSettings = new GlobalReportSettings(null,											  /** Batch Options 			*/
																		   this.getADSDirectory(),						  /** ADS Directory 			*/
																		   useSystemLocale ? null : txtDecimal.getText(), /** Decimal Point 			*/
																		   dcfOutputPath.getValueAsString().trim(),		  /** Output Directory 		*/
																		   cbxDoubleFormat.isSelected() ? Integer.valueOf(((EnumFormatDouble)cbFormat.getSelectedItem()).getValue()): null, /** Double Format		*/
																		   cbxDoubleFormat.isSelected() ? Integer.valueOf(Integer.parseInt(txtPrecision.getText())) : null,	              /** Double Precision 	*/
																		   cbxDoubleFormat.isSelected() ? Integer.valueOf(Integer.parseInt(txtWidth.getText())) : null,						  /** Double Width		*/
																		   cbxADSDateStamp.isSelected(),				  /** ADS Date Stamp 		*/
																		   cbxADSReportType.isSelected(),				  /** ADS Report Type 		*/
																		   cbxADSTimeStamp.isSelected(),				  /** ADS Time Stamp 		*/
																		   cbxDateStamp.isSelected(),					  /** Date Stamp 			*/
																		   cbxReportType.isSelected(),					  /** Report Type 			*/
																		   cbxTimeStamp.isSelected(),					  /** Time Stamp 			*/
																		   cbxPrependTipName.isSelected(),  /** Prepend TipName 		*/
																		   this.getPreviewDirectory(),					  /** Preview Directory 		*/
																		   this.getRiskPakService(),					  /** RiskPak Service	 		*/
																		   cbxShowToolTips.isSelected(),    /** Show ToolTips		*/
																		   this.getCrystalDirectory(),					  /** Crystal Template Path 	*/
																		   useSystemLocale ? null : txtThousands.getText(), /** Thousands Separator 	*/
																		   cbxUseDefaultToolTips.isSelected() ? null : (String) cbToolTipFile.getSelectedItem());	  /**ToolTip File		*/
		
		// The settings are saved before the service comparison below. That comparison uses
		// this.globalSettings, the snapshot loaded when the dialog opened, not the values just
		// saved.
		RiskApi.getInstance().saveGlobalSettings(newGlobalSettings);
		
		//if the RiskPak service changes, make sure to reload pick lists
		boolean refreshPicklists = false;
		
		// The checkbox is "use default" while isSetRiskPakService means "not default", so equal
		// values mean the default/custom choice changed since the dialog opened, and the pick
		// lists must be reloaded.
		if(cbxUseDefaultRiskPakService.isSelected() == this.globalSettings.isSetRiskPakService())
		{
			//if one is using global and the other isn't then they are different
			refreshPicklists = true;
		}
		else if(this.globalSettings.isSetRiskPakService() && !this.globalSettings.getRiskPakService().equals(cbRiskPakService.getSelectedItem()))
		{
			refreshPicklists = true;
		}
		
		if(refreshPicklists)
		{
			RiskPak.toolBar.reloadPicklists();
		}
		
		this.setVisible(false);
	}

	/**
	 * Get the value of the preview directory setting. If the user has
	 * selected to use the default value, null will be returned.
	 * 
	 * @return String - null if default should be used, otherwise path.
	 */
	private String getPreviewDirectory()
	{
		// Both a checked default box and a blank field save null, meaning the system default.
		return cbxUseDefaultPreview.isSelected() ? null : this.isEmpty(txtPreview.getText()) ? null : txtPreview.getText();
	}

	/**
	 * Get the value of the crystal directory setting. If the user has
	 * selected to use the default value, null will be returned.
	 * 
	 * @return String - null if default should be used, otherwise path.
	 */
	private String getCrystalDirectory()
	{
		return cbxUseDefaultCrystal.isSelected() ? null : this.isEmpty(txtCrystal.getText()) ? null : txtCrystal.getText();
	}

	/**
	 * Get the value of the ADS directory setting. If the user has
	 * selected to use the default value, null will be returned.
	 * 
	 * @return String - null if default should be used, otherwise path.
	 */
	private String getADSDirectory()
	{
		// A blank ADS path is saved as null, the same as choosing the default.
		return cbxUseDefaultDirectory.isSelected() ? null : this.isEmpty(adsOutputPath.getValueAsString()) ? null : adsOutputPath.getValueAsString();
	}

	/**
	 * Get the value of the RiskPak service setting. If the user has
	 * selected to use the default value, null will be returned.
	 * 
	 * @return String - null if default should be used, otherwise the specified service.
	 */
	private String getRiskPakService()
	{
		return cbxUseDefaultRiskPakService.isSelected() ? null : (String) cbRiskPakService.getSelectedItem();
	}

	/**
	 * Determine whether the fields or values specified for the report
	 * settings are valid.
	 * 
	 * @return boolean - false if settings are invalid, otherwise true.
	 */
	private boolean validateSettings()
	{
		String outputDir = dcfOutputPath.getValueAsString();
		// An output path the user never touched is replaced by a non-empty placeholder, so an
		// untouched empty path raises no "empty field" warning. Only the crystal and preview paths
		// can warn in that case.
		String warningPaths = SettingsUtilities.getDirectoryWarningMessage(dcfOutputPath.isModifiedByUser() ? outputDir : "NON-EMPTY STRING",
																		this.txtCrystal.getText(),
																		this.txtPreview.getText());
		
		//If any paths have warnings, notify the user and ask if the default values should be used.
		if(!warningPaths.isEmpty())
		{			
			// A return of 1 from the confirm dialog is the cancel choice and stops the save.
			// Continuing accepts the system defaults for the paths named in the warning.
			if(this.showEmptyFieldWarning(warningPaths, StringUtilities.getPluralChar(warningPaths)) == 1)
			{
				return false;
			}
		}
		
		final DisplayFieldResults ADSResults = new DisplayFieldResults("Results", this);
		adsOutputPath.verifyValue(ADSResults, false);
		
		if(!ADSResults.getResults(false))
		{
			return false;
		}
		
		// A null tool tip file is rejected here because saveSettings calls equals and loadToolTips
		// with the selected item.
		if(cbToolTipFile.getSelectedItem() == null)
		{
			JOptionPane.showMessageDialog(null, "ERROR: No ToolTip File Specified. Either turn off ToolTips or Select/Save a Valid File");		
			return false;				
		}
		
		//Check if the output directory is a valid file
        File dir = new File(outputDir);
        
        // An empty output path skips the directory checks, and the empty string is saved as-is
        // after trimming.
        if(!this.isEmpty(outputDir))
        {
			//If entered path is an environment variable
			if(isEnvVar(outputDir))
			{
				/** If environment variable is undefined, return false */
				String envVarName = outputDir.replaceAll("%", "");

				if(!this.envVarExists(envVarName))
				{
					JOptionPane.showMessageDialog(null, String.format("ERROR: Environment variable '%s' does not exist.", envVarName));
					return false;
				}
			}
			else if(!dir.exists())
			{
				int option = JOptionPane.showConfirmDialog(null, "The directory '" + outputDir + "' does not exist." + "\n" +
										  "Would you like to create it?", "Create Directory", JOptionPane.YES_NO_OPTION,
										   JOptionPane.QUESTION_MESSAGE);
	
				//If the user does NOT choose to create the specified directory, do not save the report settings
				if(option == JOptionPane.NO_OPTION)
				{
					return false;
				}
	
				// If mkdirs fails, the user only sees an error and validation still passes. The
				// save goes ahead with a directory that does not exist.
				if(dir.mkdirs() == false)
				{	
					JOptionPane.showMessageDialog(this, "Error: Directory could not be created.", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
        }
		
		/** If there is a custom locale, validate some properties */
		if(!cbxDefaultLocale.isSelected())
		{
			String invalidLocaleMsg = SettingsUtilities.getLocaleWarningMessage(this.txtThousands.getText(), this.txtDecimal.getText());

			if(!invalidLocaleMsg.isEmpty())
			{
				JOptionPane.showMessageDialog(this, invalidLocaleMsg, "Invalid Locale Settings", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		
		/** If the double format is applied, precision and width must be valid numbers */
		if(this.cbxDoubleFormat.isSelected())
		{
			String precision = this.txtPrecision.getText();

			if(precision.isEmpty())
			{
				JOptionPane.showMessageDialog(this, "Missing Precision Value - Must enter a valid number.");
				return false;
			}
			else
			{
				try
				{
					// A negative value is routed into the same catch block as a non-numeric one,
					// so both show one message. JTextFieldLimit(2) caps input at two characters,
					// so valid values are 0 to 99.
					if(Integer.parseInt(precision) < 0)
					{
						throw new NumberFormatException();
					}
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(this, "Invalid Precision Value - Must enter a valid number.");
					return false;
				}
			}

			String width = this.txtWidth.getText();

			if(width.isEmpty())
			{
				JOptionPane.showMessageDialog(this, "Missing Width Value - Must enter a valid number.");
				return false;
			}
			else
			{
				try
				{
					// Negative and non-numeric widths share the catch block. The two-character
					// limit keeps accepted values in 0 to 99.
					if(Integer.parseInt(width) < 0)
					{
						throw new NumberFormatException();
					}
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(this, "Invalid Width Value - Must enter a valid number.");
					return false;
				}
			}
		}

		return true;
	}
	
	/**
	 * Show a warning message for any fields that have been left empty.
	 * 
	 * @param msg - The warning message to display.
	 * @param pluralChar - Should be replaced with part of string e.g. "Directories".
	 * @return int - Returns an integer representing what button the user pressed.
	 */
	private int showEmptyFieldWarning(String msg, String pluralChar)
	{
		// pluralChar is added to both the message and the title to make the wording plural.
		return GuiUtilities.showConfirmCancelDialog(this, msg + "If you continue, the system default" + 
				pluralChar + " will be used.", "Empty Field" + pluralChar, "Continue");
	}
	
	/**
	 * Determine whether the provided environment variable exists in the system.
	 * 
	 * @param variableName - The environment variable to find.
	 * @return boolean - If the variable exists return true, otherwise false.
	 */
	private boolean envVarExists(String variableName)
	{
		String env = System.getenv(variableName);
			
		if(env == null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Determine whether the provided string value is a valid
	 * environment variable.
	 * 
	 * @param value - The environment variable to verify.
	 * @return boolean - Return true if the value is a valid
	 * 					 environment variable.
	 */
	private boolean isEnvVar(String value)
	{
		// Needs a leading and a trailing '%'. A single "%" also matches, and gives an empty
		// variable name.
		return value.startsWith("%") && value.endsWith("%");
	}

	/**
	 * Create a logo panel which will be displayed at the top of dialog.
	 * 
	 * @return Return a component with the dialog icon and related information.
	 */
	private Component getLogoPanel()
	{
		JPanel pnlLogo = new JPanel(new GridBagLayout());
		pnlLogo.setBackground(Color.white);
		GridBagConstraints gbc = new GridBagConstraints();

		// create logo
		JLabel lblLogo = new JLabel(IconManager.getIcon(IconEnum.SETTINGS_64));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		pnlLogo.add(lblLogo, gbc);
	
		// create title
		JPanel pnlInfo = new JPanel(new GridBagLayout());
		pnlInfo.setBackground(Color.white);
		JLabel lblTitle = new JLabel("Global Report Settings");
		Font font = this.getFont();
		lblTitle.setFont(new Font(font.getFamily(), font.getStyle(), 18));
		gbc.anchor = GridBagConstraints.EAST;
		pnlInfo.add(lblTitle, gbc);
		
		// insert user name
		JLabel lblUser = new JLabel("Logged in as: " + RiskApi.getInstance().getUserName());
		gbc.gridy = 1;
		gbc.insets = new Insets(5,0,0,0);
		pnlInfo.add(lblUser, gbc);

		// finalize
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets(0,0,0,10);
		pnlLogo.add(pnlInfo, gbc);
		
		return pnlLogo;
	}

	/**
	 * Process input from "Use Default" check boxes and disable fields
	 * if the check box is selected.
	 */
	private void setPreviewDirectory()
	{
		txtPreview.setEnabled(!this.cbxUseDefaultPreview.isSelected());
		txtPreview.setText(this.cbxUseDefaultPreview.isSelected() ? this.getDefaultPreviewDirectory() : this.getGlobalPreviewDirectory());
	}

	/**
	 * Get the default preview directory setting.
	 * 
	 * @return The default directory for setting.
	 */
	private String getDefaultPreviewDirectory()
	{
		return RiskApi.getInstance().getPreviewDirectory();
	}
	
	/**
	 * Get the global preview directory.
	 * 
	 * @return Return the global preview directory.
	 */
	private String getGlobalPreviewDirectory()
	{
		return this.globalSettings.isSetPreviewPath() ? this.globalSettings.getPreviewPath() : this.getDefaultPreviewDirectory();
	}
	
	/**
	 * Process input from "Use Default" check boxes and disable fields
	 * if the check box is selected.
	 */
	private void setCrystalDirectory()
	{
		txtCrystal.setEnabled(!this.cbxUseDefaultCrystal.isSelected());
		txtCrystal.setText(this.cbxUseDefaultCrystal.isSelected() ? this.getDefaultCrystalDirectory() : this.getGlobalCrystalDirectory());
	}
	
	/**
	 * Process input from "Use Default" check boxes and disable fields
	 * if the check box is selected.
	 */
	private void setDirectoryLocation()
	{
		adsOutputPath.setEnabled(!this.cbxUseDefaultDirectory.isSelected());
		adsOutputPath.setValue(this.cbxUseDefaultDirectory.isSelected() ? this.getDefaultDirectoryLocation() : this.getGlobalDirectoryLocation());
	}
	
	/**
	 * Enable or disable the RiskPak service combo box, and set its value
	 * to the global value.
	 */
	private void setRiskPakService()
	{
		cbRiskPakService.setEnabled(!this.cbxUseDefaultRiskPakService.isSelected());
		// With a custom service chosen but none saved yet, the combo starts on the default service
		// name, so switching off "use default" never leaves it blank.
		cbRiskPakService.setSelectedItem(this.cbxUseDefaultRiskPakService.isSelected() 
				? RiskApi.getInstance().getDefaultServiceName(EnumServiceType.RiskpakService) : 
					this.globalSettings.isSetRiskPakService() ?  this.globalSettings.getRiskPakService() : 
						RiskApi.getInstance().getDefaultServiceName(EnumServiceType.RiskpakService));
	}
	
	/**
	 * Enable or disable the ToolTipFile combo box, and set its value
	 * to the global value.
	 */
	private void setToolTipFile()
	{
		cbToolTipFile.setEnabled(!this.cbxUseDefaultToolTips.isSelected());
		// A disabled combo box is made editable, so it can show a default file name that may not
		// be in its item list. Once enabled it is not editable, which limits the user to the
		// listed files.
		cbToolTipFile.setEditable(!cbToolTipFile.isEnabled());
		// When the box is neither on default nor a saved file, the selection is null. The Tool Tip
		// Editor then clears tool tips, and save is refused until a file is chosen.
		cbToolTipFile.setSelectedItem(this.cbxUseDefaultToolTips.isSelected() 
				? RiskApi.getInstance().getDefaultToolTipFileName() : 
					this.globalSettings.isSetToolTipFile() ? this.globalSettings.getToolTipFile() : null);
	}
	
	/**
	 * Get the default Crystal Template Directory setting.
	 * 
	 * @return The default directory for setting.
	 */
	private String getDefaultCrystalDirectory()
	{
		return RiskApi.getInstance().getCrystalDirectory();
	}
	
	/**
	 * Get the global Crystal Template Directory.
	 * 
	 * @return Return the global Crystal Template Directory.
	 */
	private String getGlobalCrystalDirectory()
	{
		return this.globalSettings.isSetTemplatePath() ? this.globalSettings.getTemplatePath() : this.getDefaultCrystalDirectory();
	}
	
	/**
	 * Get the default setting.
	 * 
	 * @return The default directory for setting.
	 */
	private String getDefaultDirectoryLocation()
	{
		return RiskApi.getInstance().getADSDirectoryLocation();
	}
	
	/**
	 * Get the global directory, if not present, return the system default.
	 * 
	 * @return Return the global directory for the setting.
	 */
	private String getGlobalDirectoryLocation()
	{
		return this.globalSettings.isSetADSDirectoryPath() ? this.globalSettings.getADSDirectoryPath() : this.getDefaultDirectoryLocation();
	}
	
	/**
	 * Get whether the time stamp is selected.
	 * 
	 * @return boolean - return true if time stamp is selected, otherwise false.
	 */
	private boolean getTimeStampSelected()
	{
		return this.globalSettings.isSetIncludeTimeStamp() ? this.globalSettings.isIncludeTimeStamp() : false;
	}

	/**
	 * Get whether the date stamp is selected.
	 * 
	 * @return boolean - return true if date stamp is selected, otherwise false.
	 */
	private boolean getDateStampSelected()
	{
		return this.globalSettings.isSetIncludeDateStamp() ? this.globalSettings.isIncludeDateStamp() : false;
	}
	
	/**
	 * Get whether the report type is selected.
	 * 
	 * @return boolean - return true if report type is selected, otherwise false.
	 */
	private boolean getReportTypeSelected()
	{
		return this.globalSettings.isSetIncludeReportType() ? this.globalSettings.isIncludeReportType() :  false;
	}
	
	/**
	 * Get whether the ADS time stamp is selected.
	 * 
	 * @return boolean - return true if time stamp is selected, otherwise false.
	 */
	private boolean getADSTimeStampSelected()
	{
		return this.globalSettings.isSetIncludeADSTimeStamp() ? this.globalSettings.isIncludeADSTimeStamp() : false;
	}

	/**
	 * Get whether the ADS date stamp is selected.
	 * 
	 * @return boolean - return true if date stamp is selected, otherwise false.
	 */
	private boolean getADSDateStampSelected()
	{
		return this.globalSettings.isSetIncludeADSDateStamp() ? this.globalSettings.isIncludeADSDateStamp() : false;
	}
	
	/**
	 * Get whether the ADS report type is selected.
	 * 
	 * @return boolean - return true if report type is selected, otherwise false.
	 */
	private boolean getADSReportTypeSelected()
	{
		return this.globalSettings.isSetIncludeADSReportType() ? this.globalSettings.isIncludeADSReportType() : false;
	}

	/**
	 * Determine whether the tool tip display is selected.
	 * 
	 * @return boolean - Return true if the tool tip display is selected, otherwise false.
	 */
	private boolean showToolTipsSelected() 
	{
		return this.globalSettings.isSetShowToolTips() ? this.globalSettings.isShowToolTips() : RiskApi.getInstance().showToolTips();
	}
	
	/**
	 * Determine whether the prepend tip name is selected.
	 * 
	 * @return boolean - Return true if the prepend tip name is selected, otherwise false.
	 */
	private boolean prependTipNameSelected() 
	{
		return this.globalSettings.isSetPrependTipName() ? this.globalSettings.isPrependTipName() : RiskApi.getInstance().showToolTipNames();
	}
	
	/**
	 * Determine whether there are any settings, as saved, for the thousands 
	 * separator and decimal point.
	 * 
	 * @return Return true if there are saved settings.
	 */
	private boolean hasGlobalLocaleSettings()
	{
		// Only the decimal point decides whether custom locale settings exist. A saved thousands
		// separator with no decimal point is treated as no custom setting.
		return !this.isEmpty(this.globalSettings.getDecimalPoint());
	}

	/**
	 * Get the thousands separator, which can either be the global separator (as
	 * saved) or the default separator.
	 * 
	 * @return String - return either the global or default separator.
	 */
	private String getThousandsSeparator() 
	{
		// In custom mode the saved separator is returned unchanged and may be null.
		return this.cbxDefaultLocale.isSelected() ? this.getDefaultThousandsSeparator() : this.globalSettings.getThousandsSep();
	}
	
	/**
	 * Get the default thousands separator.
	 * 
	 * @return String - return the default thousands separator.
	 */
	private String getDefaultThousandsSeparator() 
	{
		return String.valueOf(this.defaultSymbols.getGroupingSeparator());
	}
	
	/**
	 * Get the decimal point separator, which can either be the global separator 
	 * (as	saved) or the default decimal point.
	 * 
	 * @return String - return either the global or default separator.
	 */
	private String getDecimalPoint() 
	{
		return this.cbxDefaultLocale.isSelected() ? this.getDefaultDecimalPoint() : this.globalSettings.getDecimalPoint();
	}
	
	/**
	 * Get the default decimal point separator.
	 * 
	 * @return String - return the default decimal point separator.
	 */
	private String getDefaultDecimalPoint() 
	{
		return String.valueOf(this.defaultSymbols.getDecimalSeparator());
	}

	/**
	 * Check whether a string is considered empty or null.
	 * 
	 * @return boolean - return true if the value is null or empty.
	 */
	private boolean isEmpty(String inputString)
	{
		return StringUtilities.isNullOrEmpty(inputString);
	}
}
