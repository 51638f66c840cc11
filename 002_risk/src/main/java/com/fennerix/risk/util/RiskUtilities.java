package com.fennerix.risk.util;

import com.fennerix.embedded.application.EnumScriptCategory;
import com.fennerix.openrisk.application.Application;
import com.fennerix.openrisk.application.LicenseException;
import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.calendar.EnumPaymentConvention;
import com.fennerix.openrisk.calendar.HolidaySchedules;
import com.fennerix.openrisk.calendar.SymbolicDate;
import com.fennerix.openrisk.control.EnumLaunchableType;
import com.fennerix.openrisk.control.EnumMessageDataType;
import com.fennerix.openrisk.control.EnumMessageScope;
import com.fennerix.openrisk.control.EnumMessageType;
import com.fennerix.openrisk.control.Launchable;
import com.fennerix.openrisk.control.NotifyEvent;
import com.fennerix.openrisk.control.Plugin;
import com.fennerix.openrisk.control.Plugins;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.io.Directory;
import com.fennerix.openrisk.io.EnumDirUserfile;
import com.fennerix.openrisk.io.EnumQueryType;
import com.fennerix.openrisk.io.File;
import com.fennerix.openrisk.io.Query;
import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.EnumIdxFormat;
import com.fennerix.openrisk.market.EnumIdxMarket;
import com.fennerix.openrisk.market.GridPoint;
import com.fennerix.openrisk.market.GridPoints;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.EnumModification;
import com.fennerix.openrisk.simulation.EnumModificationElement;
import com.fennerix.openrisk.simulation.EnumModificationIndex;
import com.fennerix.openrisk.simulation.Modification;
import com.fennerix.openrisk.simulation.ModificationField;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.staticdata.CreditRating;
import com.fennerix.openrisk.staticdata.CreditRatingSource;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.Field;
import com.fennerix.openrisk.staticdata.Fields;
import com.fennerix.openrisk.staticdata.LegalEntity;
import com.fennerix.openrisk.staticdata.Person;
import com.fennerix.openrisk.staticdata.ReferenceChoice;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.staticdata.SecurityGroup;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.trading.EnumInsType;
import com.fennerix.openrisk.trading.EnumInstrumentFieldId;
import com.fennerix.openrisk.trading.EnumLegFieldId;
import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.openrisk.trading.Instrument;
import com.fennerix.openrisk.trading.Leg;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.trading.Transactions;
import com.fennerix.openrisk.utility.Event;
import com.fennerix.openrisk.utility.EventListener;
import com.fennerix.openrisk.utility.EventSource;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumRollUpNettingAdvanced;
import com.fennerix.risk.common.enums.EnumRollUpNettingBasic;
import com.fennerix.risk.common.enums.EnumTranFieldReference;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.common.enums.ShockMethod;
import com.fennerix.risk.common.util.GridPointShockSetting;
import com.fennerix.risk.common.util.GridPointShockSettings;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.common.util.VolatilityCalibrationInfo;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.ColorSchemaSettings;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationGroup;
import com.fennerix.risk.service.ConfigurationTemplate;
import com.fennerix.risk.service.CorrelationInfo;
import com.fennerix.risk.service.CounterpartyCorrelationInfo;
import com.fennerix.risk.service.CounterpartyInfo;
import com.fennerix.risk.service.CustomExposureMetric;
import com.fennerix.risk.service.CustomHedgeInstrument;
import com.fennerix.risk.service.CustomRuleSet;
import com.fennerix.risk.service.CustomSummaryGroup;
import com.fennerix.risk.service.DataRowConfiguration;
import com.fennerix.risk.service.DefaultProbabilityInfo;
import com.fennerix.risk.service.EnumToolTip;
import com.fennerix.risk.service.ExtensionTemplate;
import com.fennerix.risk.service.GlobalReportSettings;
import com.fennerix.risk.service.LentityRatingInfo;
import com.fennerix.risk.service.LightTreeNode;
import com.fennerix.risk.service.LightTreeNodeWrapper;
import com.fennerix.risk.service.NewConfigurationField;
import com.fennerix.risk.service.ProcessScript;
import com.fennerix.risk.service.RatingsShockInfo;
import com.fennerix.risk.service.ReconciliationTemplate;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ScenarioInfo;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.ShockTemplate;
import com.fennerix.risk.service.configuration.InputFieldManager;
import com.fennerix.risk.service.execution.ExecutionManager;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.filesystem.file.XMLFile;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.PluginManager;
import com.fennerix.risk.service.plugin.VersionManager;
import com.fennerix.risk.service.plugin.extension.ExtensionCfgManager;
import com.fennerix.risk.service.plugin.extension.shock.ShockManager;
import com.fennerix.risk.service.plugin.extension.shock.Shockable;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Utility class for RiskPak applications.
 *
 */
public class RiskUtilities 
{
	/**
	 * Config Version 1
	 */
	public static final String VERSION_1 = "1";
	
	/**
	 * Config Version 2
	 */
	public static final String VERSION_2 = "2";

	/**
	 * the default version to use
	 */
	public static final String DEFAULT_VERSION = VERSION_1;
	
	/**
	 * the version to use.
	 */
	private static String currentVersion = DEFAULT_VERSION;

	/*
	 * Reference to the open Session
	 */
	private static Session systemInstance = null;

	/*
	 * Reference to the open Application
	 */
	private static Application application = null;

	/*
	 * Flag to indicate if RiskPak has been initialized (ie. all static data and
	 * plugins have been initialized)
	 */
	private static boolean initialized = false;

	/*
	 * Flag to indicate if RiskPak has been connected to either Endur or Findur
	 */
	private static boolean attached = false;

	/*
	 * Flag to indicate if the Session was started by RiskPak
	 */
	private static boolean sessionStarted = false;
	
	/*
	 * Reference a Thread so we can join to wait for it to end
	 */
	private static Thread reportTypeTableThread;

	/**
	 * Singleton Instance of the OLF_BIN or AB_BIN file path 
	 */
	private static String sBinPath = null;

	/**
	 * Tool Tips Properties Extension including Enumeration of Keys for SWING Tree Rendering
	 */
	private static Properties toolTips = new Properties()
	{
		private static final long serialVersionUID = 1L;

		@Override
		public synchronized Enumeration<Object> keys()
		{
			// Returns the keys in sorted order so that anything enumerating the tool tips, such as
			// the Swing tree and Properties.store, lists them alphabetically instead of in hash
			// order.
			return Collections.enumeration(new TreeSet<Object>(super.keySet()));
		}
	};

	/**
	 * Default Tool Tip File Name
	 */
	private static String TOOL_TIPS_FILE_DEFAULT = "RiskApplications/RiskPak_ToolTips.txt";
	
	/**
	 * Loaded Tool Tip File Name
	 */
	private static String TOOL_TIPS_FILE_LOADED = "RiskApplications/RiskPak_ToolTips.txt";
	
	/**
	 * Controls whether tool tips are rendered in application or not
	 */
	private static boolean bShowToolTips = true;
	
	/**
	 * Flag to indicate that tool tip keys are prepended to Tool Tip text
	 */
	private static boolean bShowToolTipNames = false;
	
	/**
	 * Flag to indicate a custom tool tip file is loaded, as opposed to default 
	 */
	private static boolean bCustomToolTipFile = false;
	

	/**
	 * Global Report Settings
	 */
	private static GlobalReportSettings globalSettings;
	
	/**
	 * the system version
	 */
	private static int SYSTEM_VERSION = -1;

	/**
	 * the holiday schedules for RiskPak
	 */
	private static HolidaySchedules holidayScheds = null;

	/**
	 * The private constructor for the utility class
	 */
	private RiskUtilities()
	{
		// do nothing
	}
	
	/**
	 * @param pluginId - the plugin name
	 * @return - the decommission message
	 */
	public static String getDecommissionMessage(final String pluginId) 
	{
		StringBuilder messageBuilder = new StringBuilder( );
		
		messageBuilder.append("You are not licensed to run this Report, or it has been Decommissioned: ");
		messageBuilder.append(pluginId);
		messageBuilder.append("\n Please check the RiskPak Documentation for the complete list of Decommissioned Reports.");
		
		return messageBuilder.toString();
	}

	/**
	 * Returns the custom flag for the current tool tip file name setting.
	 * 
	 * @return bCustomToolTipFile - the flag that determines if a custom tool tip file is loaded.
	 */
	public static boolean isCustomToolTipFile()
	{
		return bCustomToolTipFile;
	}

	/**
	 * Returns the flag for showing tool tips in client.
	 * 
	 * @return bShowToolTips - flag for viewing tool tips
	 */
	public static boolean showToolTips()
	{
		return bShowToolTips;
	}

	/**
	 * Switches the view tool tips flag.
	 */
	public static void toggleToolTips()
	{
		bShowToolTips = !bShowToolTips;
	}

	/**
	 * @return bShowToolTipNames - the flag for displaying and searching tool tips using keys
	 */
	public static boolean showToolTipNames()
	{
		return bShowToolTipNames;
	}

	/**
	 * Switches the flag for viewing and searching tool tips
	 */
	public static void toggleToolTipNames()
	{
		bShowToolTipNames = !bShowToolTipNames;
	}

	/**
	 * @return TOOL_TIPS_FILE_LOADED - the current tool tip file loaded
	 */
	public static String getLoadedToolTipFileName()
	{
		return TOOL_TIPS_FILE_LOADED;
	}
	
	/**
	 * @return TOOL_TIPS_FILE_DEFAULT - the current default tool tip name
	 */
	public static String getDefaultToolTipFileName()
	{
		return TOOL_TIPS_FILE_DEFAULT;
	}
	
	/**
	 * Gets the tooltip arguments from the properties file.
	 * 
	 * @param eToolTip the enumeration reference of the tooltip
	 * @param bRaw when true the tooltip argument will not be prepended with 
	 * 	the enumeration name
	 * @return the tooltip text of the tooltip argument
	 */
	public static String getToolTip(final EnumToolTip eToolTip, final boolean bRaw)
	{
		String sToolTip;
		
		if(bRaw)
		{
			sToolTip = toolTips.getProperty(eToolTip.name());
			return sToolTip == null ? "" : sToolTip;
		}
		else
		{
			if (bShowToolTips)
			{
				sToolTip = toolTips.getProperty(eToolTip.name());
				
				if (bShowToolTipNames)
				{
					// prepend tool name to tip
					return eToolTip.name() + ": " + (StringUtilities.isNullOrEmpty(sToolTip) ? "" : sToolTip);
				}
				else
				{
					// Returns null for a missing or empty tip, which suppresses the tooltip. The
					// raw path above returns an empty string instead.
					return StringUtilities.isNullOrEmpty(sToolTip) ? null : sToolTip;
				}
			}
			else
			{
				return null;
			}
		}
	}
	
	/**
	 * Sets the enum value and tool tip text in the properties of the tool tip.
	 * 
	 * @param eToolTip the enum value to set
	 * @param sToolTip the tool tip text
	 */
	public static void setToolTip(final EnumToolTip eToolTip, String sToolTip)
	{
		if (bShowToolTipNames)
		{
			// When names are shown, the text being edited carries a "KEY: " prefix. It is removed
			// here so that only the raw tip is stored. A null sSooltip throws here while names are
			// shown.
			sToolTip = sToolTip.replaceFirst(eToolTip.name() + ": ", "");
		}
		
		toolTips.put(eToolTip.toString(), (sToolTip == null ? "" : sToolTip));
	}
	
	/**
	 * Saves tool tips to the report folder using the loaded tool tip file name
	 */
	public static void saveToolTips()
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			toolTips.store(out, "RiskPak ToolTip Text File");
			
			RiskFileSystem.getInstance()
				.getDirectory(DirectoryPath.TOOL_TIPS)
				.getFile(TOOL_TIPS_FILE_LOADED)
				.save(out.toByteArray(), EnumDirUserfile.Text);
		}
		catch (Exception ex)
		{
			RiskConstants.logMessage(null, "Unable to save tooltip file: " + TOOL_TIPS_FILE_LOADED + "\n" + ex.getMessage(), EnumLogLevel.ERROR);
		}
	}
	
	/**
	 * Saves tool tips to a new tool tip file and loads it.
	 * 
	 * @param sFile - the name of the file to save the tooltips.
	 */
	public static void saveToolTips(final String sFile)
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			toolTips.store(out, "RiskPak ToolTip Text File");
			
			RiskFileSystem.getInstance().getDirectory(DirectoryPath.TOOL_TIPS)
				.createNewFile(sFile, out.toByteArray(), EnumDirUserfile.Text);
			
			loadToolTips(sFile);
		}
		catch (Exception ex)
		{
			RiskConstants.logMessage(null, "Unable to save tooltip file: " + sFile + "\n" + ex.getMessage(), EnumLogLevel.ERROR);
		}
	}
	
	/**
	 * Loads enum tool tips from the tool tip file to preset them for
	 * mouse over 'hovers' everywhere throughout this application.
	 * <p/>
	 * The file from the global settings is used if set, else the default tool tip file.
	 */
	public static void loadToolTips()
	{
		// Environment variables take precedence over session settings, because getSystemSetting
		// reads them first. Stored global settings are applied after these and can override the
		// show flag.
		String sShowTips = getSystemSetting("RISKPAK_SHOW_TOOLTIPS");
		
		if (!StringUtilities.isNullOrEmpty(sShowTips) && sShowTips.equalsIgnoreCase("FALSE"))
		{
			bShowToolTips = false;
		}

		String toolTipFileName = getSystemSetting("RISKPAK_TOOLTIPS_FILE");
		if(!StringUtilities.isNullOrEmpty(toolTipFileName))
		{
			TOOL_TIPS_FILE_DEFAULT = toolTipFileName;
		}

		GlobalReportSettings globalSettings = retrieveGlobalSettings(); 

		if(globalSettings.isSetToolTipFile())
		{
			loadToolTips(globalSettings.getToolTipFile());
		}
		else
		{
			loadToolTips(TOOL_TIPS_FILE_DEFAULT);
		}
		
		if(globalSettings.isSetShowToolTips())
		{
			bShowToolTips = globalSettings.isShowToolTips();
		}
		
		if(globalSettings.isSetPrependTipName())
		{
			bShowToolTipNames = globalSettings.isPrependTipName();
		}
	}
	
	/**
	 * Loads enum tool tips from the tool tip file to preset them for
	 * mouse over 'hovers' everywhere throughout this application.
	 * <p/>
	 * The file is first looked up on the local file system, then in the
	 * tool tips directory of the RiskPak file system.
	 * 
	 * @param toolTipFile - the name of the tool tip file to be imported
	 */
	public static void loadToolTips(final String toolTipFile)
	{
		// A file counts as custom whenever its name differs from the default name, even if loading
		// it then fails.
		bCustomToolTipFile = !toolTipFile.equals(TOOL_TIPS_FILE_DEFAULT);
		
		try
		{
			// The name is tried as a local file path first. If that fails, the same name is looked
			// up in the RiskPak tool tips directory. If both fail, tool tips are switched off.
			toolTips.load(new FileInputStream(toolTipFile));
			TOOL_TIPS_FILE_LOADED = toolTipFile;
		}
		catch(Exception e)
		{
			try 
			{
				Directory xmlFileDirectory = RiskFileSystem.getInstance().getDirectory(DirectoryPath.TOOL_TIPS);

				toolTips.load(new ByteArrayInputStream(xmlFileDirectory.getFile(toolTipFile).retrieve()));
				TOOL_TIPS_FILE_LOADED = toolTipFile;
			} 
			catch (Exception f)
			{
				bShowToolTips = false;
				RiskConstants.logMessage(null, "Unable to load tooltip file: " + toolTipFile + "\n" + f.getMessage(), EnumLogLevel.WARN);
			}
		}
	}

	public static void clearToolTips()
	{
		TOOL_TIPS_FILE_LOADED = "";
		bCustomToolTipFile = false;
		// Removes every entry through the values view. The file name is reset to an empty string.
		toolTips.values().clear();
	}
	
	/**
	 * @return possible path variables that can be used by adding OutputReportBase.PathVariable values to report output path
	 */
	public static String getPathVariables()
	{
		StringBuilder sb = new StringBuilder();

		for (OutputReportBase.PathVariable pv : OutputReportBase.PathVariable.values())
		{
			sb.append("%").append(pv.name()).append("%  ");
		}
		
		return sb.toString();
	}
	
	/**
	 * @param sPath - the output report path to be validated
	 * @return a mismatch string if sPath cannot be validated. Format: the token enclosed by % tokens - those that can not be identified as enum values or system variables are captured 
	 */
	public static String validatePathVariable(String sPath)
	{
		StringBuilder sbErrors = new StringBuilder();

		int s, e;
		
		// Each pass removes one %NAME% token from the front of sPath. A name is accepted if it is
		// a PathVariable or a non-empty environment variable. Example: "a%DATE%b%X%" checks DATE
		// first, then X.
		while (sPath.contains("%"))
		{
			s = sPath.indexOf("%");
			// If there is no closing %, e is -1, so substring throws. The outer catch then reports
			// the unmatched % with the remainder of the path and stops the loop.
			e = sPath.indexOf("%", s+1);
			
			try 
			{
				String sVar = sPath.substring(s+1, e);

				sPath = sPath.substring(e+1);
				
				try
				{
					OutputReportBase.PathVariable.fromName(sVar);
				}
				catch (Exception f)
				{
					// Names that are not PathVariable values are accepted only when they resolve
					// to a non-empty environment variable. Any other name is reported as unknown.
					if(StringUtilities.isNullOrEmpty(System.getenv(sVar)))
					{
						sbErrors.append("Unknown Variable Flag: %").append(sVar).append("%\n");
					} // ignore system variables
				}
			} 
			catch(Exception ex)
			{
				sbErrors.append("Mismatching % Characters: ").append(sPath).append(" \n");
				break;
			}
		}
		
		return sbErrors.toString();
	}
	
	/**
	 * Returns the names of the custom tool tip files.
	 * 
	 * @return toolTipFileList - the list of tool tip files that can be loaded.
	 */
	public static String[] getCustomToolTipFileNames()
	{
		File[] files = RiskFileSystem.getInstance().getDirectory(DirectoryPath.TOOL_TIPS).getFiles();
		
		String[] fileList = new String[files.length];
		
		int i = 0;
		
		for (File file : files)
		{
			fileList[i++] = file.getName();
		}
		
		return fileList;		
	}
	
	
	/**
	 * Gets the Preview Image for the XML report
	 * 
	 * @param sPath  if supplied, used as the root path to the sReportImage
	 * @param sReportImage  if sPath is not supplied this name must be supplied as a System Resource
	 * @return the Image Icon - preview image.
	 */
	public static ImageIcon getPreviewImage(String sPath, String sReportImage)
	{
		if(!sReportImage.contains("."))
		{
			// A name without an extension defaults to PNG.
			sReportImage += ".PNG";
		}

		if(sPath == null)
		{
			sPath = RiskConstants.getPreviewDirectory();
		}
		
		Directory imageDir = null;
		
		// A caller-supplied directory is read from disk. The preview directory is searched in the
		// RiskPak file system first and then among the bundled classpath resources. If the image
		// is not found, the NotFound image is tried from those same two places, and null is
		// returned if that fails too.
		if(!sPath.equals(RiskConstants.getPreviewDirectory()))
		{
			try
			{
				if((new java.io.File(sPath + "/" + sReportImage)).exists())
				{
					return new ImageIcon(sPath + "/" + sReportImage);
				}
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			imageDir = RiskFileSystem.getInstance().getDirectory(DirectoryPath.PREVIEW_IMAGES, false);
			
			if(imageDir.containsFile(sReportImage))
			{
				try
				{
					File imageFile = imageDir.getFile(sReportImage);
					return new ImageIcon(imageFile.readObject());
				}
				catch (Exception e)
				{
				}
			}

			URL imageLocation = RiskUtilities.class.getResource("/RiskReportSamples/" + sReportImage);
			if(imageLocation != null)
			{
				return new ImageIcon(imageLocation);
			}
		}
		
		System.out.println("Preview Image Not Found: " + sPath + "/" + sReportImage);
		
		try
		{
			if(imageDir == null)
			{
				imageDir = RiskFileSystem.getInstance().getDirectory(DirectoryPath.PREVIEW_IMAGES, false);
			}

			File imageFile = imageDir.getFile("NotFound.PNG");
			
			return new ImageIcon(imageFile.readObject());
		}
		catch (Exception e)
		{
			URL imageLocation = RiskUtilities.class.getResource("/RiskReportSamples/NotFound.PNG");
			if(imageLocation != null)
			{
				return new ImageIcon(imageLocation);
			}
		}

		return null;
	}
	
	/**
	 * Saves the color settings to a RiskPak settings file. 
	 * 
	 * @param settings - the color settings.
	 */
	public static void saveColorSettings(final ColorSchemaSettings settings)
	{
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		Directory xmlFileDirectory = riskFileSystem.getDirectory(DirectoryPath.USER, true);
		
		if(settings != null)
		{
			riskFileSystem.save(xmlFileDirectory, XMLFile.newInstance("ColorSettings", xmlUtilities.marshall(settings), FileExtension.USER_SETTINGS, 0));
		}
	}

	/**
	 * Loads the saved color settings from a RiskPak settings file. 
	 * 
	 * @return ColorSettings - the color settings.
	 */
	public static ColorSchemaSettings loadColorSettings()
	{
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();

		Directory xmlFileDirectory = riskFileSystem.getDirectory(DirectoryPath.USER, true);

		File xmlFile = xmlFileDirectory.getFile("ColorSettings" + FileExtension.USER_SETTINGS.getValue());
		
		if(xmlFile == null)
		{
			return null;
		}
		
		String sXML = riskFileSystem.getFile(DirectoryPath.USER, xmlFile.getId()).getXML();
		
    	Object o = xmlUtilities.unmarshall(sXML, ColorSchemaSettings.class);
    	
    	if(o instanceof ColorSchemaSettings)
    	{
    		return (ColorSchemaSettings)o;
    	}
    	else
    	{
    		return null;
    	}
	}
	
	/**
	 * Saves the global settings to a RiskPak settings file. 
	 * 
	 * @param settings - the global settings.
	 */
	public static void saveGlobalSettings(final GlobalReportSettings settings)
	{
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		Directory xmlFileDirectory = riskFileSystem.getDirectory(DirectoryPath.DEFAULT, true);
		
		if(settings != null)
		{
			riskFileSystem.save(xmlFileDirectory, XMLFile.newInstance("GlobalReportSettings", xmlUtilities.marshall(settings), FileExtension.GLOBAL_SETTINGS, 0));
		}
		
		globalSettings = settings;
	}

	/**
	 * Returns the global settings, loading them from the RiskPak settings file on first use. 
	 * 
	 * @return the global settings.
	 */
	public static GlobalReportSettings retrieveGlobalSettings()
	{
		// Loaded lazily once. saveGlobalSettings replaces the cached copy, and a null argument
		// clears it so that the next call reloads.
		if(globalSettings == null)
		{
			globalSettings = loadGlobalSettings();
		}
		
		return globalSettings;
	}
	
	/**
	 * Loads the saved global settings from a RiskPak settings file. 
	 * 
	 * @return the global settings.
	 */
	private static GlobalReportSettings loadGlobalSettings()
	{
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();

		Directory xmlFileDirectory = riskFileSystem.getDirectory(DirectoryPath.DEFAULT, true);

		File xmlFile = xmlFileDirectory.getFile("GlobalReportSettings" + FileExtension.GLOBAL_SETTINGS.getValue());
		
		if(xmlFile == null)
		{
			// A missing file, or content that cannot be unmarshalled, yields default settings
			// rather than null.
			return new GlobalReportSettings();
		}
		
		String sXML = riskFileSystem.getFile(DirectoryPath.DEFAULT, xmlFile.getId()).getXML();
		
    	Object o = xmlUtilities.unmarshall(sXML, GlobalReportSettings.class);
    	
    	if(o instanceof GlobalReportSettings)
    	{
    		return (GlobalReportSettings)o;
    	}
    	else
    	{
    		RiskConstants.logMessage(null, "Unable to load GlobalReportSettings file...", EnumLogLevel.WARN);
    		return new GlobalReportSettings();
    	}
	}
	
	/**
	 * Launches the RiskPak help file in your default browser
	 * To enable this functionality, place the following *IN* your runscript: 
	 * SET AB_RISKPAK_HELPFILE_LOCATION="{helpfile location}" 
	 * The location may be a URL or a local file path.
	 */
	public static void launchHelpFile()
	{
		String sWebLoc = System.getenv("AB_RISKPAK_HELPFILE_LOCATION");
		String sHelpFileLocation;
		
		if(sWebLoc == null)
		{
			sHelpFileLocation = "http://wiki.example/riskwiki/index.php/Risk_Applications_User_Guide";
		}
		else
		{
			sHelpFileLocation = sWebLoc.replaceAll("\"", ""); 
		}
    	
		try
		{
			URI uri = URI.create(sHelpFileLocation);
            Desktop.getDesktop().browse(uri);
		}
		catch (Exception e)
		{
			// just in case we are trying to open a file on the local machine, then try this way...
			try
			{
				java.io.File file = new java.io.File(sHelpFileLocation);
				
				Desktop.getDesktop().open(file);
			}
			catch (Exception f)
			{
				System.out.println("Please define 'AB_RISKPAK_HELPFILE_LOCATION' in your runscript to point to the location of the RiskPak Help File...");
			}
		}
	}
	
	/**
	 * @return SYSTEM_VERSION - the current version of the system the Session is attached to
	 */
	public static int getSystemVersion()
	{
		// The version is cached after the first successful read. When the file is absent, the
		// version is 0. If parsing fails, it stays -1, so the file is read again on the next call.
		if (SYSTEM_VERSION < 0)
    	{
			RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
			XMLFile xmlFile = riskFileSystem.getFile(DirectoryPath.ROOT, "XmlVersion.xml");
			
			Properties prop = new Properties();

			if(xmlFile != null)
			{
				try
				{
	    			prop.load(new StringReader(xmlFile.getXML()));
	    			SYSTEM_VERSION = Integer.parseInt(prop.getProperty("xml.version"));
	    			
				}
				catch (Exception e)
				{
					System.out.println(e.getLocalizedMessage());
				}
			}
			else
			{
				SYSTEM_VERSION = 0;
			}
    	}
    	
		return SYSTEM_VERSION;
	}
	
	/**
     * Gets the core build version
     *
     * @return the version as a string
     */
	public static String getCoreBuildVersion()
	{
		Application app = Application.getInstance();
		return app.getMajorVersion() + "." + app.getMinorVersion()
			+ "." + app.getRevision() + "." + app.getBuildNumber();
	}
	
	/**
     * Gets the core build tag
     *
     * @return the tag
     */
    public static String getCoreBuildTag()
    {
    	Application app = Application.getInstance();
    	return app.getBranchTag();
    }
    
	/**
	 * @param iVersion - the current version of the system that the system is attached to
	 */
	public static void setSystemVersion(int iVersion)
	{
		try
		{
			Properties prop = new Properties();
			prop.setProperty("xml.version", iVersion + "");

			StringWriter stringWriter = new StringWriter();
    		
			prop.store(stringWriter, "XML Version System Information");
	    	
			RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
			XMLFile xmlFile = riskFileSystem.getFile(DirectoryPath.ROOT, "XmlVersion.xml");
			if(xmlFile != null)
			{
				xmlFile.setXML(stringWriter.getBuffer().toString());
			}
			else
			{
				xmlFile = XMLFile.newInstance("XmlVersion", stringWriter.getBuffer().toString(), FileExtension.XML, 0);
			}

			riskFileSystem.save(riskFileSystem.getDirectory(DirectoryPath.ROOT, false), xmlFile);
			// The cache is updated only after the file has been saved successfully.
			SYSTEM_VERSION = iVersion;
		}
		catch (Exception e)
		{
			System.out.println(e.getLocalizedMessage());
		}
	}
	
	/**
	 * Returns the configuration from the Database
	 * 
	 * @param fileId - the main file ID of the configuration
	 * @return an object representation of a configuration xml file  
	 */
	public static SavedConfiguration getConfiguration(final int fileId)
	{
		return getConfiguration(fileId, DirectoryPath.USER);
	}

	/**
	 * Returns the configuration from the Database
	 * 
	 * @param fileId - the main file ID of the configuration
	 * @param directoryPath - the directory the configuration is stored in
	 * @return an object representation of a configuration xml file  
	 */
	public static SavedConfiguration getConfiguration(final int fileId, final DirectoryPath directoryPath)
	{
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		XMLFile xmlFile = RiskFileSystem.getInstance().getFile(directoryPath, fileId);

		if(xmlFile != null)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), SavedConfiguration.class);
	    	
	    	if(o instanceof SavedConfiguration)
	    	{
	    		SavedConfiguration savedConfig = ((SavedConfiguration)o);
	    		
	    		// make sure defaults are loaded as well!
	    		
	    		Configuration config = savedConfig.getConfiguration();
	    		ReportCfgManager reportCfgManager = ReportCfgManager.getInstance();
	    		SavedConfiguration defaultConfig = reportCfgManager.getDefault(config.getParentName(), true);
	    	
	    		if(defaultConfig != null)
	    		{
		    		List<NewConfigurationField> configFields = config.getConfigurationFields();
		    		
		    		// delete any NULL field types
		    		for(int i = configFields.size()-1; i >= 0; i--)
		    		{
		    			NewConfigurationField configField = configFields.get(i);
		    			
		    			if(configField.getFieldType() == null)
		    			{
		    				configFields.remove(i);
		    			}
		    		}
		    		
		    		// check if we need to add to existing loaded...
	    			for(NewConfigurationField defaultField : defaultConfig.getConfiguration().getConfigurationFields())
		    		{
		    			if(defaultField.isSetConfigurationValues())
		    			{
		        			ConfigurationFieldType type = defaultField.getFieldType();
		        			String sName = defaultField.getFieldName();

		    				boolean bFound = false;
		    				
		    				
		    				// A default field counts as present when a saved field has the same
		    				// type and either the same name, or the default has no name. A saved
		    				// field with an empty name adopts the default's name and counts as a
		    				// match. Unmatched defaults that carry values are appended.
		    				for(NewConfigurationField field : config.getConfigurationFields())
			    			{
		    					if(field.getFieldType().equals(type))
		    					{
		    						if(!(field.getFieldName() == null || field.getFieldName().isEmpty()))
		    	    				{
		    	    					if(sName == null || field.getFieldName().equals(sName))
		    	    					{
		    	    						bFound = true;
		    	    						break;
		    	    					}
		    	    				}
		    						else
		    						{
		    							// due to backward compatibility
		    							field.setFieldName(sName);
		    							bFound = true;
		    							break;
		    						}
		    					}
			    			}
		        			
		        			if(!bFound)
		        			{
		        				// this is a new field...
		        				configFields.add(defaultField);
		        			}
		    			}
		    		}
	    		}
	    		
    			savedConfig.setFileId(xmlFile.getId());
	    		
	    		// The file id comes from the stored file, not from the XML content.
	    		return ((SavedConfiguration)o);
	    	}
		}
		
		return null;
	}

	public static SavedConfiguration getConfigurationDefault(final String sName, final DirectoryPath directoryPath)
	{
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		XMLFile xmlFile = RiskFileSystem.getInstance().getFile(directoryPath, sName + ".icd");

		if(xmlFile != null)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), SavedConfiguration.class);
	    	
	    	if(o instanceof SavedConfiguration)
	    	{
    			SavedConfiguration savedConfig = ((SavedConfiguration)o);
	    		savedConfig.setFileId(xmlFile.getId());

	    		return ((SavedConfiguration)o);
	    	}
		}
		
		return null;
	}
	
	/**
	 * Returns the configuration group from the Database
	 * 
	 * @param fileId - the main file ID of the configuration log
	 * @return an object representation of a configuration group xml file  
	 */
	public static ConfigurationGroup getGroup(final int fileId)
	{
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		XMLFile xmlFile = RiskFileSystem.getInstance().getFile(DirectoryPath.USER, fileId);
		
		if(xmlFile != null)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), ConfigurationGroup.class);
	    	
	    	if(o instanceof ConfigurationGroup)
	    	{
    			ConfigurationGroup group = ((ConfigurationGroup)o);
    			group.setFileId(xmlFile.getId());
	    		
	    		return group;
	    	}
		}
		
		return null;
	}
		
	/**
	 * Returns all custom summary groups in the database
	 * 
	 * @return a list of all Custom Summaries in the database
	 */
	public static List<CustomSummaryGroup> getCustomSummaryGroups()
	{
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		List<XMLFile> fileList = riskFileSystem.getFileList(riskFileSystem.getDirectory(DirectoryPath.SUMMARY_GROUPS, false), FileExtension.SUMMARY_GROUP, false, false);
		
		List<CustomSummaryGroup> customList = new ArrayList<CustomSummaryGroup>();
		
		for(XMLFile xmlFile : fileList)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), CustomSummaryGroup.class);
	    	
	    	if(o instanceof CustomSummaryGroup)
	    	{
    			CustomSummaryGroup customSummaryGroup = ((CustomSummaryGroup)o);
	    		customSummaryGroup.setFileId(xmlFile.getId());
	    		
	    		customList.add(customSummaryGroup);
	    	}
		}
		
		return customList;
	}
	
	/**
	 * Returns all custom exposure metrics in the database
	 * 
	 * @return a list of all Custom Exposure Metrics in the database
	 */
	public static List<CustomExposureMetric> getCustomExposureMetrics()
	{
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		List<XMLFile> fileList = riskFileSystem.getFileList(riskFileSystem.getDirectory(DirectoryPath.EXPOSURE_METRIC, false), FileExtension.EXP_METRIC, false, false);
		
		List<CustomExposureMetric> customList = new ArrayList<CustomExposureMetric>();
		
		for(XMLFile xmlFile : fileList)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), CustomExposureMetric.class);
	    	
	    	if(o instanceof CustomExposureMetric)
	    	{
    			CustomExposureMetric customExposureMetric = ((CustomExposureMetric)o);
	    		customExposureMetric.setFileId(xmlFile.getId());
	    		
	    		customList.add(customExposureMetric);
	    	}
		}
		
		return customList;
	}	
	
	/**
	 * Returns all custom rule sets in the database
	 * 
	 * @return a list of all Custom Rule Sets in the database
	 */
	public static List<CustomRuleSet> getCustomRuleSets()
	{
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		List<XMLFile> fileList = riskFileSystem.getFileList(riskFileSystem.getDirectory(DirectoryPath.RULE_SETS, false), FileExtension.RULE_SET, false, false);
		
		List<CustomRuleSet> customList = new ArrayList<CustomRuleSet>();
		
		for(XMLFile xmlFile : fileList)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), CustomRuleSet.class);
	    	
	    	if(o instanceof CustomRuleSet)
	    	{
    			CustomRuleSet customRuleSet = ((CustomRuleSet)o);
	    		customRuleSet.setFileId(xmlFile.getId());
	    		
	    		customList.add(customRuleSet);
	    	}
		}
		
		return customList;
	}
	
	/**
	 * Returns all custom Hedging Instruments in the database.
	 * 
	 * @return a list of all Custom Hedging Instruments in the database
	 */
	public static List<CustomHedgeInstrument> getCustomHedgeInstruments()
	{
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		List<XMLFile> fileList = riskFileSystem.getFileList(riskFileSystem.getDirectory(DirectoryPath.HEDGE, false), FileExtension.HEDGE_INS, false, false);
		
		List<CustomHedgeInstrument> customList = new ArrayList<CustomHedgeInstrument>();
		
		for(XMLFile xmlFile : fileList)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), CustomHedgeInstrument.class);
	    	
	    	if(o instanceof CustomHedgeInstrument)
	    	{
    			CustomHedgeInstrument customHedgeInstrument = ((CustomHedgeInstrument)o);
	    		customHedgeInstrument.setFileId(xmlFile.getId());
	    		
	    		customList.add(customHedgeInstrument);
	    	}
		}
		
		return customList;
	}
	
	/**
	 * Returns a specific list of extension configurations from the Database
	 * 
	 * @param directoryPath - the directory to search
	 * @return a list of all Configurations in the database matching the specified extension
	 */
	public static List<SavedConfiguration> getExtensionConfigurations(final DirectoryPath directoryPath)
	{
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		List<XMLFile> fileList = riskFileSystem.getFileList(riskFileSystem.getDirectory(directoryPath, false), FileExtension.CONFIGURATION, false, false);
		
		List<SavedConfiguration> configList = new ArrayList<SavedConfiguration>();
		
		for(XMLFile xmlFile : fileList)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), SavedConfiguration.class);
	    	
	    	if(o instanceof SavedConfiguration)
	    	{
    			SavedConfiguration savedConfiguration = ((SavedConfiguration)o);
	    		savedConfiguration.setFileId(xmlFile.getId());
	    		savedConfiguration.setDirectoryId(xmlFile.getDirectoryId());
	    		
	    		configList.add(savedConfiguration);
	    	}
		}
		
		return configList;
	}
	
	/**
	 * Returns all configurations from the Database
	 * 
	 * @return a list of all Configurations in the database
	 */
	public static List<SavedConfiguration> getConfigurations()
	{
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		List<XMLFile> fileList = riskFileSystem.getFileList(FileExtension.CONFIGURATION, true, true);
		
		List<SavedConfiguration> configList = new ArrayList<SavedConfiguration>();
        
		for(XMLFile xmlFile : fileList)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), SavedConfiguration.class);
	    	
	    	if(o instanceof SavedConfiguration)
	    	{
	    		SavedConfiguration savedConfiguration = (SavedConfiguration)o;

	    		// make sure defaults are loaded as well!
	    		ReportCfgManager reportCfgManager = ReportCfgManager.getInstance();
	    		SavedConfiguration defaultConfiguration = reportCfgManager.getDefault(savedConfiguration.getConfiguration().getParentName(), true);
	    	
	    		if(defaultConfiguration != null)
	    		{
		    		List<NewConfigurationField> configFields = savedConfiguration.getConfiguration().getConfigurationFields();
		    		
	    			for(NewConfigurationField defaultField : defaultConfiguration.getConfiguration().getConfigurationFields())
		    		{
		    			if(defaultField.isSetConfigurationValues())
		    			{
		    				// Unlike getConfiguration, this relies on NewConfigurationField
		    				// equality. Null field types are not stripped here.
		    				if(!configFields.contains(defaultField))
		            		{
		            			// this is a new field...
		            			configFields.add(defaultField);
		            		}
		    			}
		    		}
	    		}
	    		
	    		savedConfiguration.setDirectoryId(xmlFile.getDirectoryId());
	    		savedConfiguration.setFileId(xmlFile.getId());
	    		
	    		configList.add(savedConfiguration);
	    	}
		}
		
		return configList;
	}

	/**
	 * Returns all Configuration Group Templates from the Database
	 * 
	 * @return a list of all Configuration Group Templates in the database
	 */
	public static List<ConfigurationGroup> getInputGroups()
	{
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		List<XMLFile> fileList = riskFileSystem.getFileList(FileExtension.CONFIGURATION_GROUP, true, true);
		
		List<ConfigurationGroup> configGroupList = new ArrayList<ConfigurationGroup>();
        
		for(XMLFile xmlFile : fileList)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), ConfigurationGroup.class);
	    	
	    	if(o instanceof ConfigurationGroup)
	    	{
    			ConfigurationGroup configGroup = ((ConfigurationGroup)o);
	    		configGroup.setFileId(xmlFile.getId());
	    		
	    		configGroupList.add(configGroup);
	    	}
		}
		
		return configGroupList;
	}
	
	/**
	 * Returns all configuration defaults from the Database
	 * 
	 * @param includeSubDirs if true all sub directories are included in the search
	 * @return a list of all Configurations in the database
	 */
	public static List<SavedConfiguration> getInputDefaults(final boolean includeSubDirs)
	{
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		List<XMLFile> fileList = riskFileSystem.getFileList(riskFileSystem.getDirectory(DirectoryPath.DEFAULT, includeSubDirs), FileExtension.CONFIGURATION_DEFAULT, false, false);
		
		List<SavedConfiguration> savedConfigurationList = new ArrayList<SavedConfiguration>();
		
		for(XMLFile xmlFile : fileList)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), SavedConfiguration.class);

	    	if(o instanceof SavedConfiguration)
	    	{
    			SavedConfiguration savedConfiguration = ((SavedConfiguration)o);
	    		savedConfiguration.setFileId(xmlFile.getId());
	    		
	    		savedConfigurationList.add(savedConfiguration);
	    	}
		}
		
		return savedConfigurationList;
	}
	
	/**
	 * Returns all configuration defaults from the Database
	 * 
	 * @param inCategory the sub directory of the default directory to search
	 * @return a list of all Configurations in the database
	 */
	public static List<SavedConfiguration> getInputDefaults(final String inCategory)
	{
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		List<XMLFile> fileList = riskFileSystem.getFileList(riskFileSystem.getDirectory(DirectoryPath.DEFAULT, inCategory), FileExtension.CONFIGURATION_DEFAULT, false, false);
		
		List<SavedConfiguration> savedConfigurationList = new ArrayList<SavedConfiguration>();
		
		for(XMLFile xmlFile : fileList)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), SavedConfiguration.class);

	    	if(o instanceof SavedConfiguration)
	    	{
    			SavedConfiguration savedConfiguration = ((SavedConfiguration)o);
	    		savedConfiguration.setFileId(xmlFile.getId());
	    		
	    		savedConfigurationList.add(savedConfiguration);
	    	}
		}
		
		return savedConfigurationList;
	}
	
	/**
	 * Returns all Configuration Templates in the Database.
	 * 
	 * @return a list of all Configuration Templates in the Database
	 */
	public static List<ConfigurationTemplate> getConfigurationTemplates()
	{
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		Directory xmlFileDirectory = riskFileSystem.getDirectory(DirectoryPath.TEMPLATE, false);
		List<XMLFile> fileList = riskFileSystem.getFileList(xmlFileDirectory, FileExtension.CONFIGURATION_TEMPLATE, false, false);
        
		List<ConfigurationTemplate> configTemplateList = new ArrayList<ConfigurationTemplate>();
		
		for(XMLFile xmlFile : fileList)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), ConfigurationTemplate.class);

	    	if(o instanceof ConfigurationTemplate)
	    	{
	    		ConfigurationTemplate configTemplate = (ConfigurationTemplate)o;
	    		
	    		configTemplateList.add(configTemplate);
	    	}
		}
		
		return configTemplateList;
	}
	
	/**
	 * Gets a Configuration Template from the Database based upon the specified 
	 * Configuration Template Name.
	 * 
	 * @param sConfigTemplate the Configuration Template Name to be fetched.
	 * @return a Configuration Template of the specified name from the database
	 */
	public static ConfigurationTemplate getConfigurationTemplate(final String sConfigTemplate)
	{
		return getConfigurationTemplate(sConfigTemplate, DirectoryPath.TEMPLATE, FileExtension.CONFIGURATION_TEMPLATE);
	}
	
	/**
	 * Gets a Configuration Template from the Database based upon the specified 
	 * Configuration Template Name.
	 * 
	 * @param sConfigTemplate the Configuration Template Name to be fetched.
	 * @param directoryPath the directory to look in
	 * @param fileExtension the extension of the template file
	 * @return a Configuration Template of the specified name from the database
	 */
	public static ConfigurationTemplate getConfigurationTemplate(final String sConfigTemplate, final DirectoryPath directoryPath, final FileExtension fileExtension)
	{
		ConfigurationTemplate configTemplate = null;
		
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		XMLFile xmlFile = riskFileSystem.getFile(directoryPath, sConfigTemplate + fileExtension.getValue());
		
		if(xmlFile != null)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), ConfigurationTemplate.class);
	    	
	    	if(o instanceof ConfigurationTemplate)
	    	{
	    		configTemplate = ((ConfigurationTemplate)o);
	    	}
		}
		
		return configTemplate;
	}
	
	/**
	 * Gets a Shock Configuration Template from the Database based upon the specified 
	 * Configuration Template Name.
	 * 
	 * @param sConfigTemplate the Configuration Template Name to be fetched.
	 * @return a Configuration Template of the specified name from the database
	 */
	public static ShockTemplate getShockConfigurationTemplate(final String sConfigTemplate)
	{
		ShockTemplate configTemplate = null;
		
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		XMLFile xmlFile = riskFileSystem.getFile(DirectoryPath.SHOCK, sConfigTemplate + FileExtension.SHOCK_TEMPLATE.getValue());
		
		if(xmlFile != null)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), ShockTemplate.class);
	    	
	    	if(o instanceof ShockTemplate)
	    	{
	    		configTemplate = ((ShockTemplate)o);
	    	}
		}
		
		return configTemplate;
	}
	
	/**
	 * Gets a Reconciliation Configuration Template from the Database based upon the specified 
	 * Configuration Template Name.
	 * 
	 * @param sConfigTemplate the Configuration Template Name to be fetched.
	 * @return a Configuration Template of the specified name from the database
	 */
	public static ReconciliationTemplate getRecConfigurationTemplate(final String sConfigTemplate)
	{
		ReconciliationTemplate configTemplate = null;
		
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		XMLFile xmlFile = riskFileSystem.getFile(DirectoryPath.RECONCILIATION, sConfigTemplate + FileExtension.RECONCILATION_TEMPLATE.getValue());
		
		if(xmlFile != null)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), ReconciliationTemplate.class);
	    	
	    	if(o instanceof ReconciliationTemplate)
	    	{
	    		configTemplate = ((ReconciliationTemplate)o);
	    	}
		}
		
		return configTemplate;
	}
	
	/**
	 * Gets all Custom Summary Groups from the summary groups folder.
	 * 
	 * @return a list of all Custom Summaries in the database
	 */
	public static List<CustomSummaryGroup> getCustomSummaryGroups2()
	{
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();

		Directory xmlFileDirectory = riskFileSystem.getDirectory(DirectoryPath.SUMMARY_GROUPS, false);
		
		List<XMLFile> fileList = riskFileSystem.getFileList(xmlFileDirectory, FileExtension.SUMMARY_GROUP, false, false);
        
		List<CustomSummaryGroup> summaryList = new ArrayList<CustomSummaryGroup>();
        
		for(XMLFile xmlFile : fileList)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), CustomSummaryGroup.class);
	    	
	    	if(o instanceof CustomSummaryGroup)
	    	{
    			CustomSummaryGroup summaryGroup = ((CustomSummaryGroup)o);
	    		summaryGroup.setFileId(xmlFile.getId());
	    		
	    		summaryList.add(summaryGroup);
	    	}
		}
		
		return summaryList;
	}
	
	/**
	 * Gets all the configuration default files from the specified directory path.
	 * 
	 * @param directoryPath the path to get all the configuration defaults of.
	 * @return all configuration defaults in the specified path.
	 */
	public static List<SavedConfiguration> getExtensionDefaults(DirectoryPath directoryPath)
	{
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		List<XMLFile> fileList = riskFileSystem.getFileList(riskFileSystem.getDirectory(directoryPath, false), FileExtension.CONFIGURATION_DEFAULT, false, false);
		
		List<SavedConfiguration> savedConfigurationList = new ArrayList<SavedConfiguration>();
		
		for(XMLFile xmlFile : fileList)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), SavedConfiguration.class);

	    	if(o instanceof SavedConfiguration)
	    	{
    			SavedConfiguration savedConfiguration = ((SavedConfiguration)o);
	    		savedConfiguration.setFileId(xmlFile.getId());
	    		
	    		savedConfigurationList.add(savedConfiguration);
	    	}
		}
		
		return savedConfigurationList;
	}
	
	/**
	 * Gets all the extension templates from the specified directory path with the specified file extension.
	 * 
	 * @param directoryPath the path to get all the templates 
	 * @param fileExtension the extension of the type of templates 
	 * @return all extension configuration templates in the specified path that has the specified extension
	 */
	public static List<ExtensionTemplate> getExtensionTemplates(final DirectoryPath directoryPath, final FileExtension fileExtension)
	{
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		Directory xmlFileDirectory = riskFileSystem.getDirectory(directoryPath, false);
		List<XMLFile> fileList = riskFileSystem.getFileList(xmlFileDirectory, fileExtension, false, false);
        
		List<ExtensionTemplate> configTemplateList = new ArrayList<ExtensionTemplate>();
		
		for(XMLFile xmlFile : fileList)
		{
			// The result is cast without a type check, so a file that does not unmarshal to an
			// ExtensionTemplate throws ClassCastException.
			ExtensionTemplate template = (ExtensionTemplate)xmlUtilities.unmarshall(xmlFile.getXML(), ExtensionTemplate.class);
			configTemplateList.add(template);
		}
		
		return configTemplateList;
	}
	
	/**
	 * Gets the data row configuration object associated with the data
	 * @param type - the type of the data
	 * @return - the data row configuration for the type of data
	 */
	public static DataRowConfiguration getDataRowConfiguration(final String type)
	{
		DataRowConfiguration dataRowConfiguration = null;
		
		try 
		{
			java.io.File xmlFile = new java.io.File(
					RiskUtilities.getRiskAppsDirectory() + java.io.File.separator + 
					"resource" + java.io.File.separator + 
					"xml" + java.io.File.separator + 
					"treedataconfiguration" + java.io.File.separator + 
					type + ".drc.xml");
			
			Object data = XMLUtilities.getInstance().unmarshall(xmlFile);
			
			if(data instanceof DataRowConfiguration)
			{
				dataRowConfiguration = (DataRowConfiguration)data;
			}
		}
		catch (Exception e) 
		{
			System.out.println("There was a problem getting a data row configuration" + e.toString());
		}
		
		return dataRowConfiguration;
	}
	
	public static Map<String, DataRowConfiguration> getDataRowConfigurations()
	{
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		Map<String, DataRowConfiguration> dataRowConfigurations = new HashMap<>(); 
		
		Directory xmlDirectory = riskFileSystem.getDirectory(DirectoryPath.TREE_CONFIGURATION, false);
		
		List<XMLFile> files = riskFileSystem.getFileList(xmlDirectory, FileExtension.DATA_ROW_CONFIGURATION, false, false);
		
		for(XMLFile file : files)
		{
			Object data = xmlUtilities.unmarshall(file.getXML(), DataRowConfiguration.class);
			
			if(data instanceof DataRowConfiguration)
			{
				DataRowConfiguration config = (DataRowConfiguration)data;
				
				// The map is keyed by file name, so a later file with the same name replaces an
				// earlier one.
				dataRowConfigurations.put(file.getName(), config);
			}
		}
		
		return dataRowConfigurations;
	}
	
	/**
	 * Gets all of the demo data files from the specified directory
	 * 
	 * @param directory - the directory path for the demo data
	 * @return - a list of all of the demo data sets
	 */
	public static List<LightTreeNode> getDemoData(String directory)
	{
		List<LightTreeNode> list = new ArrayList<>();
		
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		Directory xmlFileDirectory = riskFileSystem.getDirectory(DirectoryPath.DEMO_DATA, directory);
		
		List<XMLFile> fileList = riskFileSystem.getFileList(xmlFileDirectory, FileExtension.DATA_SET, false, false);
		
		for(XMLFile xmlFile : fileList)
		{
	    	Object o = xmlUtilities.unmarshall(xmlFile.getXML(), LightTreeNodeWrapper.class);
	    	
	    	if(o instanceof LightTreeNodeWrapper)
	    	{
	    		LightTreeNodeWrapper wrapper = (LightTreeNodeWrapper)o;
	    		
	    		list.add(wrapper.getNode());
	    	}
		}
		
		return list;
	}

	/**
	 * Adds the demo data to the specified directory with the file extension names based on the node's node id.
	 * 
	 * @param directory - the directory name to put the demo data in
	 * @param node - the light tree node with the data waiting to be added 
	 */
	public static void addDemoData(String directory, LightTreeNode node)
	{
		RiskFileSystem riskFileSystem = RiskFileSystem.getInstance();
		XMLUtilities xmlUtilities = XMLUtilities.getInstance();
		
		LightTreeNodeWrapper wrapper = new LightTreeNodeWrapper(node);
		String data = xmlUtilities.marshall(wrapper);
		System.out.println(data);
		XMLFile newXmlFile = XMLFile.newInstance(node.getNodeId(), data, FileExtension.DATA_SET, 0);
		Directory xmlFileDirectory = riskFileSystem.getDirectory(DirectoryPath.DEMO_DATA, directory);
		
		riskFileSystem.save(xmlFileDirectory, newXmlFile);
	}
	
	/**
	 * Sets the current config version, then creates the resources and sets up the relationships for the RiskPak session.
	 * 
	 * @param connectOnly - flag to indicate that no resources will be created, just start a Session
	 * @param debug - flag passed on to the execution manager initialization
	 */
	public static void attach(boolean connectOnly, boolean debug, boolean startSession, int id, String name, String version, String sConnectString)
	{
		RiskUtilities.currentVersion = version;
		RiskUtilities.attach(connectOnly, debug, startSession, id, name, sConnectString);
	}

	/**
	 * @param version - the current config version
	 * @return true if version is the current version else false
	 */
	public static boolean isCurrentVersion(String version)
	{
		boolean isCurrent = false;
		if(version!= null)
		{
			isCurrent = version.equals(currentVersion);
		}
		return isCurrent;
	}
	
	/**
	 * Sets the current version
	 * @param version - the version
	 */
	public static void setCurrentVersion(String version)
	{
		currentVersion = version;
	}
	
	/**
	 * load the static data and plugin registry after the attach
	 * @param session - the session
	 * @param connectOnly - Flag to indicate if you only want a connection (false to load data)
	 */
	public static void attach(Session session, boolean connectOnly)
	{
		RiskUtilities.attach(session, connectOnly, false);
	}
	
	/**
	 * load the static data and plugin registry after the attach
	 * @param session - the session
	 * @param connectOnly - Flag to indicate if you only want a connection (false to load data)
	 * @param debug flag to indicate if you wish to debug the callback processor
	 */
	public static void attach(Session session, boolean connectOnly, boolean debug)
	{
		systemInstance = session;
		RiskConstants.setSession(systemInstance);
		attached = true;
		
		RiskUtilities.init(connectOnly, debug);
		initialized = true;
	}
	
	/**
	 * Creates a session with the specified connection string and attempts to load licenses and data
	 *
	 * @param connectOnly - Flag to indicate if you only want a connection (false to load license/data)
	 * @param debug - Flag to indicate if you wish to debug the callback processor
	 * @param allowStartup - Flag to allow the RiskPak tool itself to auto-start Endur/Findur
	 * @param sConnectString - the connection string to pass to the attach method
	 */
	public static void attach(boolean connectOnly, boolean debug, boolean allowStartup, int licenseId, String licenseName, String sConnectString)
	{
		try
		{
			application = Application.getInstance();
			application.setLicensedFeature(licenseId, licenseName);
			application.addListener(new AttachmentEventListener());

			// If an instance of the session already exists, join to that
			// instance, otherwise attempt to attach to the session passed as the
			// command line argument
			systemInstance = application.isAttached()
				? application.getCurrentSession()
				: application.attach(sConnectString);
			attached = true;
			sessionStarted = false;
		}
		catch (LicenseException le)
		{
			System.out.println("License Exception! " + le.getMessage());
			throw le;
		}
		catch (RuntimeException e)
		{
			// Only a failure whose message starts with "OLF_ModuleInit failed" can trigger
			// starting a new session, and only when allowStartup is set. Every other failure is
			// rethrown. A null message would throw NullPointerException at this check.
			if (allowStartup  && e.getMessage().startsWith("OLF_ModuleInit failed"))
			{
				// attach failed with no session, so start an AFE session and
				// attach to that...
				try
				{
					// Starts a session from OLF_BIN with a timeout of 30000 ms, then attaches.
					// sessionStarted records that this class owns the session, so detach may offer
					// to stop it.
					application.startSession(System.getenv("OLF_BIN"), 30000);
					systemInstance = application.isAttached()
						? application.getCurrentSession()
						: application.attach(sConnectString);
					attached = true;
					sessionStarted = true;
				}
				catch (RuntimeException f)
				{
					throw f;
				}
			}
			else
			{
				throw e;
			}
		}
		
		if (attached)
		{
			RiskConstants.setSession(systemInstance);
			// init runs only once for each JVM-wide initialized flag. A later attach reuses the
			// plugins and static data that are already loaded.
			if(!initialized)
			{
				RiskUtilities.init(connectOnly, debug);
				initialized = true;
			}
		}
	}

	/**
	 * Just attempts to connect RiskPak to the specified connection string when
	 * running directly in RiskPak - DOES NOT LOAD STATIC DATA
	 *
	 * @param id
	 *            the license ID
	 * @param name
	 *            the license name
	 * @param sConnectString
	 *            the connection string
	 */
	public static void connectOnly(int id, String name, String sConnectString)
	{
		if (!attached) {
			try {
				application = Application.getInstance();
				application.setLicensedFeature(id, name);
				application.addListener(new AttachmentEventListener());

				// If an instance of the session already exists, join to that
				// instance, otherwise attempt to attach to the session passed as the
				// command line argument
				systemInstance = application.isAttached() ? application
						.getCurrentSession() : application.attach(sConnectString);
				attached = true;
				sessionStarted = false;
			} catch (LicenseException le) {
				System.out.println("License Exception! " + le.getMessage());
				throw le;
			}

			if (attached) {
				RiskConstants.setSession(systemInstance);
			}
		}
	}
	
	
	/**
	 * Flushes all cached data from the session
	 */
	public static void flushSystemCache()
	{
		systemInstance.getDebug().flushDirectoryCache();
	}
	
	/**
	 * Forces the session to reload anything that is cached for Reference Files
	 * from the XML store in the DB
	 */
	public static void flushDirectoryCache()
	{
		systemInstance.getDebug().flushDirectoryCache();
	}
	
	/**
	 * Detaches from the current session
	 */
	public static void detach()
	{
		detach(false, -1, null);
	}
	
	/**
	 * Detaches from the current session and shutting down the session as well if specified to
	 * 
	 * @param closeSession - flag to call Application.stopSession() if true 
	 *                       else just call Application detach()
	 */
	public static void detach(boolean closeSession, int iReleaseId, String sReleaseName)
	{
		// Configuration managers are cleaned up before detaching, even when no application is
		// attached.
		ExtensionCfgManager.cleanupCfgManagers();

		if(application != null && application.isAttached())
		{
			if(sReleaseName != null)
			{
				systemInstance.releaseLicensedFeature(iReleaseId, sReleaseName);
			}
			
			// The session is stopped only when this class started it and the caller asks to close
			// it. Even then the user is asked for confirmation, and answering no just detaches.
			if(sessionStarted && closeSession)
			{
				if(JOptionPane.showConfirmDialog(null, "Close the running session of Endur/Findur?", "Confirm Exit", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION)
				{
					application.stopSession();
				}
				else
				{
					application.detach();
				}
			}
			else
			{
				application.detach();
			}
		}
		attached = false;
		sessionStarted = false;
	}

	/**
	 * Gets a flag to indicate if RiskPak is connected to either Endur/Findur
	 * 
	 * @return true if connected to an AFE powered system
	 */
	public static boolean isAttached()
	{
		return attached;
	}
	
	/**
	 * Creates a log statement message for the version of the core Endur or
	 * Findur application
	 * 
	 * @return the log statement message for the version, platform and
	 *         instances
	 */
    public static String getCoreVersionLogMessage()
    {
		return String.format("Endur/Findur: %s | %s on %s %s | %s",
			RiskUtilities.getCoreBuildVersion(),
			RiskUtilities.getCoreBuildTag(),
			RiskUtilities.getOSInfo(),
			RiskConstants.getSession().getServerName(),
			RiskConstants.getSession().getDatabaseName());
    }

    /**
     * Gets the RiskPak Plugin version
     *
     * @return the message to display
     */
    public static String getRiskPakVersionLogMessage()
    {
    	return VersionManager.getInstance().getDisplayString(
    			VersionManager.getInstance().getCurrentCodeVersion("ra-riskpak.jar"),
    			"%s Version: %s | Build Date: %s | Build Tag: %s");
    }

    /**
	 * Creates the resources and sets up the relationships for the Dispatcher
	 * session.
	 * 
	 * @param session
	 *            the Findur session
	 */
	public static void attachAsDispatcher(Session session)
	{
		systemInstance = session;
		RiskConstants.setSession(systemInstance);
		attached = true;
		
		RiskUtilities.initAsDispatcher();
		initialized = true;
	}
	
    /**
     * Initializes the Dispatcher session by validating all licenses, plugins
     * and static data
     */
    public static void initAsDispatcher()
    {
    	LicenseManager.getInstance().initialize();
    	RiskConstants.logMessage(null, RiskUtilities.getCoreVersionLogMessage(), EnumLogLevel.INFO);
    	RiskConstants.logMessage(null, RiskUtilities.getRiskPakVersionLogMessage(), EnumLogLevel.INFO);

        try
		{
        	VersionManager.getInstance().verifyVersion();
		}
		catch(OpenRiskException e)
		{
			// prevent exceptions from version check for developers
			if(!LicenseManager.getInstance().isDeveloper())
			{
				throw e;
			}
			
			RiskConstants.logMessage(null, e.getMessage(), EnumLogLevel.ERROR);
		}

    	PluginManager.getInstance().initialize(false);
        ReportCfgManager.getInstance().initialize(ReportManager.getInstance().getTemplates());
        InputFieldManager.getInstance().initialize();
    }
	
	/**
	 * Performs initialization of Plugins and Static Data - typically performed
	 * during startup of application
	 * <p/>
	 * Loads all license information, tool tips, plugins, Favorites, input
	 * fields, saved data and the report type table.
	 *
	 * @param connectOnly
	 *            Flag to indicate if you only want a connection (false to load
	 *            data)
	 * @param debug
	 *            flag passed on to the execution manager initialization
	 */
	public static void init(boolean connectOnly, boolean debug)
	{
    	LicenseManager.getInstance().initialize();
    	RiskUtilities.loadToolTips();
    	RiskConstants.logMessage(null, RiskUtilities.getCoreVersionLogMessage(), EnumLogLevel.INFO);
    	RiskConstants.logMessage(null, RiskUtilities.getRiskPakVersionLogMessage(), EnumLogLevel.INFO);
    	
    	try
		{
			VersionManager.getInstance().verifyVersion();
		}
		catch(OpenRiskException e)
		{
			// prevent exceptions from version check for developers
			if(!LicenseManager.getInstance().isDeveloper())
			{
				throw e;
			}
			
			RiskConstants.logMessage(null, e.getMessage(), EnumLogLevel.ERROR);
		}

    	PluginManager.getInstance().initialize(connectOnly);
    	FavoritesManager.getInstance().initialize();

    	// do these concurrently

    	Thread inputFieldManagerThread = new Thread(new Runnable() 
		{
    		public void run() 
			{
    			InputFieldManager.getInstance().initialize();
    		}
		});
    	
    	Thread savedDataManagerThread = new Thread(new Runnable() 
		{
    		public void run() 
			{
    			SavedDataManager.getInstance().initialize();
    		}
		});
    	
    	Thread executionManagerThread = new Thread(new Runnable() 
		{
    		public void run() 
			{
    			ExecutionManager.getExecutionManager().initialize(debug);
    		}
		});

    	// The input field manager always loads. The execution and saved-data managers load only
    	// when full data is requested. The joins below must mirror this condition, because joining
    	// a thread that was never started returns at once.
    	inputFieldManagerThread.start();
    	
    	if(!connectOnly)
    	{
	    	executionManagerThread.start();
	    	savedDataManagerThread.start();
	       	
	        // Report configuration initialization runs on the calling thread while the worker
	        // threads run.
	        ReportCfgManager.getInstance().initialize(ReportManager.getInstance().getTemplates());
    	}
    	
    	try 
		{
    		inputFieldManagerThread.join();
    		
    		if(!connectOnly)
        	{
    			savedDataManagerThread.join();
    			executionManagerThread.join();
        	}
		} 
    	catch (InterruptedException e) 
    	{
			e.printStackTrace();
		}
		
		// The report type table loads in the background and is not joined here. Callers must use
		// joinReportTypeTableThread before reading that table or disposing the core.
		reportTypeTableThread = new Thread(new Runnable() {
			public void run() {
				ReportManager.getInstance().initReportTypeTable(); 
			}
   		});
        reportTypeTableThread.start();
	}

	
	/**
	 * Join the ReportType Table Thread.
	 * Call prior accessing the ReportTypeTable
	 * and before disposing Risk Core
	 */
	public static void joinReportTypeTableThread() {
		if (reportTypeTableThread == null)
		{
			return;
		}
		
		try {
			reportTypeTableThread.join();
		} 
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the current date for the Risk Core Market
	 * 
	 * @return the current date of the system
	 */
    public static Date getCurrentDate()
    {
    	return RiskConstants.getMarketObject().getCurrentDate();
    }

    /**
     * Converts a Julian date given as a String into a readable Date string.
     * If inValue is not an integer, outputs it as-is.
     * 
     * @param inValue the Julian date as a string
     * @return outputValue.
     */
    public static String convertToDisplayDate(final String inValue)
    {
    	String outValue;
    	try{
    		outValue = getDateDisplayString(convertJulianDate(Integer.parseInt(inValue)));
    	} catch (final NumberFormatException e)
    	{
    		outValue = inValue;
    	}
    	return outValue;
    }
	public static String getDatasetCurrentSessionAsString()
	{
		return "Current Session";
	}

	/**
	 * Looks up the value of a system setting
	 * 
	 * @param name
	 *            The name of the system setting
	 * @return The value of the system setting
	 */
	public static String getSystemSetting(String name)
	{
		String returnVal = System.getenv(name);
		if(returnVal != null)
		{
			return returnVal;
		}
		
		return RiskConstants.getSession().getSystemSetting(name);
	}
	
	/**
     * Returns a System Default number locale
     *
     * @return the locate name e.g. English [United States]
     */
    public static String getSystemNumberLocale()
    {
    	String name = getSystemSetting("AB_NUMBER_LOCALE");
    	
    	// The locale setting is used as a number in the SQL. An unset setting produces invalid
    	// SQL.
    	Table table = RiskConstants.getIO().runSQL("SELECT number_locale FROM number_locale_table WHERE id_number = " + name);
    	
    	name = table.getString(0,  0);
    	
    	return name;
    }
    
	/**
     * Returns a System Default date locale
     *
     * @return the locate name e.g. English [United States]
     */
    public static String getSystemDateLocale()
    {
    	String name = getSystemSetting("AB_Date_LOCALE");
    	
    	Table table = RiskConstants.getIO().runSQL("SELECT name FROM date_locale WHERE id_number = " + name);
    	
    	name = table.getString(0,  0);

    	return name;
    }
    
	/**
	 * Creates a symbolic date object from the string representation of the
	 * symbolic date with a follow payment convention
	 * 
	 * @param symbolicDate
	 *            the string representation of a symbolic date e.g. "-5y", "-6m",
	 *            "-1d", "+30d", "today"
	 * @return a symbolic date object
	 */
	public static SymbolicDate createSymbolicDateObject(String symbolicDate)
	{
		return RiskUtilities.createSymbolicDateObject(symbolicDate, true);
	}

	/**
	 * Creates a symbolic date object from the string representation of the
	 * symbolic date with a follow payment convention specified by the parameter
	 * 
	 * @param symbolicDate
	 *            the string representation of a symbolic date e.g. "-5y", "-6m",
	 *            "-1d", "+30d", "today"
	 * @param followPaymentConvention
	 *            the follow payment convention flag for the symbolic date
	 * @return a symbolic date object
	 */
    public static SymbolicDate createSymbolicDateObject(String symbolicDate, boolean followPaymentConvention)
    {
    	SymbolicDate date = RiskConstants.getCalendar().createSymbolicDate(symbolicDate);
    	RiskUtilities.modifySymbolicDate(date, followPaymentConvention);
    	
    	return date;
    }

    /**
     * Generates a Date by evaluating the symbolic date against the provided
     * date, or the market's Current Date if none is provided, using the
     * default holiday schedules and the Follow Payment Convention.
     * 
     * @param symbolicDate Symbolic Date String
     * @param currentDate the base date, or null for the market's Current Date
     * @return the evaluated date
     */
    public static Date createSymbolicDate(String symbolicDate, Date currentDate)
    {
    	return RiskUtilities.createSymbolicDate(symbolicDate, currentDate, true);
    }

	/**
	 * Creates a symbolic date object from the string representation of the symbolic date
	 * calculates the date from the base date and adds it if the base date is market relative
	 * 
	 * @param symbolicDate
	 *            Symbolic Date String
	 * @param currentDate
	 *            the base date of the symbolic date if it is market relative
	 * @param followPaymentConvention
	 *            the follow payment convention flag for the symbolic date
	 * @return the evaluated date from the base date and the symbolic date
	 */
	public static Date createSymbolicDate(String symbolicDate, Date currentDate, boolean followPaymentConvention)
	{
		SymbolicDate symbolic = RiskUtilities.createSymbolicDateObject(symbolicDate, followPaymentConvention);

		// A null base date evaluates against the market current date. Otherwise the supplied date
		// is used as the base.
		currentDate = (currentDate == null)
			? symbolic.evaluate()
			: symbolic.evaluate(currentDate, true);

		return currentDate;
	}

	/**
	 * Sets up the symbolic date with the payment convention and the default
	 * holiday schedules
	 * 
	 * @param symbolicDate
	 *            the symbolic date object to set up with the necessary settings
	 */
    private static void modifySymbolicDate(SymbolicDate symbolicDate, boolean followPaymentConvention)
    {
    	if(followPaymentConvention)
    	{
    		symbolicDate.setPaymentConvention(EnumPaymentConvention.Follow);
    	}

    	symbolicDate.setHolidaySchedules(RiskUtilities.getDefaultHolidaySchedules());
    }
    
    /**
     * Takes the provided String and returns the corresponding date value
     * @param textRep text representation of the date e.g. "-6m"
     * @return parsed julian date value
     */
    public static int parseDateString(String textRep)
    {
    	// Parsing is tried in this order: a plain integer Julian date, the medium date format from
    	// RiskConstants, the JVM default locale medium format, and finally a symbolic date such as
    	// "-6m" against the current date. The result is -1 only when all four fail.
    	int julianDate;
		try
		{
			julianDate = Integer.parseInt(textRep);
		}
		catch(NumberFormatException e)
		{
			try
			{
				julianDate = RiskUtilities.convertJulianDate(RiskConstants.medDateFormat.parse(textRep));
			}
			catch(ParseException f)
			{
				try
				{
					julianDate = RiskUtilities.convertJulianDate(
						DateFormat.getDateInstance(DateFormat.MEDIUM).parse(textRep));
				}
				catch(ParseException g)
				{
					try
					{
						julianDate = RiskUtilities.convertJulianDate(
							RiskUtilities.createSymbolicDate(textRep, null));
					}
					catch(RuntimeException h)
					{
						julianDate = -1;
					}
				}
			}
		}
		
		return julianDate;
    }
    
    /**
     * Generates a list of date objects between the provided bounds using
     * the market's Current Date as the reference point each time.
     * 
     * @param startDate start date
     * @param endDate end date
     * @return the list of dates
     */
    public static List<Date> getDateList(String startDate, String endDate)
    {
    	return RiskUtilities.getDateList(RiskUtilities.parseDateString(startDate), RiskUtilities.parseDateString(endDate));
    }
    
    /**
     * Generates a list of dates between two julian dates
     * @param startDate start date
     * @param endDate end date
     * @return the list of dates
     */
    public static List<Date> getDateList(int startDate, int endDate)
    {
    	return getDateList(RiskUtilities.convertJulianDate(startDate), RiskUtilities.convertJulianDate(endDate));
    }

    /**
     * Returns the formatted display string of the specified date
     * 
     * @param date the date
     * @return the date formatted as a display string
     */
    public static String getDateDisplayString(Date date)
    {
    	return RiskConstants.getCalendar().getDateDisplayString(date);
    }
    
    /**
     * Generates a list of daily date objects between the provided bounds
     * (both inclusive).
     * 
     * @param startDate start date
     * @param endDate end date
     * @return the list of dates
     */
    public static List<Date> getDateList(Date startDate, Date endDate)
    {
    	List<Date> dateList = new ArrayList<Date>();
    	SymbolicDate increment = RiskConstants.getCalendar().createSymbolicDate("1d");
    	
    	Date currentDate = startDate;
    	
		// Both bounds are inclusive. Each step moves forward one calendar day with the "1d"
		// symbolic date. A start after the end gives an empty list.
		while(!currentDate.after(endDate))
		{
			dateList.add(currentDate);
			currentDate = increment.evaluate(currentDate, true);
		}
		
    	return dateList;
    }
    
    /**
	 * Converts the julian date into a date object
	 *
	 * @param julianDate
	 *            value to be converted into a date
	 * @return date object
	 */
	public static Date convertJulianDate(int julianDate)
	{
		return RiskConstants.getCalendar().getDate(julianDate);
	}
	
	/**
	 * Converts the date into it's julian date representation
	 *
	 * @param date
	 *            value to be converted into a julian date
	 * @return julian date
	 */
	public static int convertJulianDate(Date date)
	{
		return RiskConstants.getCalendar().getJulianDate(date);
	}
	
	/**
	 * This function is called to get the default holiday schedules from the
	 * base currency of the market
	 * <p/>
	 * The schedules are created once and cached.
	 *
	 * @return object containing the default holiday schedules for this system
	 */
	private static HolidaySchedules getDefaultHolidaySchedules()
	{
		// Built once from the market's base currency holiday schedule and then reused. A later
		// change of base currency is not picked up.
		if(holidayScheds == null)
		{
			holidayScheds = RiskConstants.getCalendar().createHolidaySchedules();
			holidayScheds.addSchedule(RiskConstants.getMarketObject().getBaseCurrency().getHolidaySchedule());
		}

		return holidayScheds;
	}
	
	/**
	 * Determining the number of good business days by the system settings
	 * between two provided dates
	 * <p/>
	 * Note that the days are being counted with the range being inclusive of the start date
	 * and exclusive of the end dates
	 * <p/>
	 * The holiday schedules by default will contain holidays from the base
	 * currency
	 * before determining the number of business days
	 *
	 * @param startDate
	 *            starting point of the range of days to count (inclusive)
	 * @param endDate
	 *            ending point of the range of days to count (exclusive)
	 * @return the number of good business days between 2 dates
	 */
	public static int getNumGoodBusinessDays(Date startDate, Date endDate)
	{
		HolidaySchedules schedules = RiskUtilities.getDefaultHolidaySchedules();

		Date currentDate = startDate;
		int count = 0;

		// Counts business-day steps while the current date is before endDate. The start date
		// counts once even if it is a holiday, and endDate is excluded. When start is not before
		// end, the result is 0.
		while(currentDate.before(endDate))
		{
			count++;
			currentDate = schedules.getNextGoodBusinessDay(currentDate);
		}

		return count;
	}
	
	/**
	 * shutdown the functionality of RiskPak
	 */
	public static void shutdown()
	{
    	ExecutionManager.getExecutionManager().shutdown();
	}
	
	/**
	 * Launches the Transaction Input Viewer for the specified transaction number
	 * 
	 * @param tranNum the transaction number
	 */
	public static void launchTransactionViewer(int tranNum)
	{
		Launchable launchable = RiskConstants.getControl().retrieveLaunchable(EnumLaunchableType.TransactionInput);
		
		Fields fields = launchable.createArguments();
		((Field)fields.getItem(0)).setValue(tranNum);
		
		launchable.launch(fields);
	}
	
	/**
	 * Views the transaction with adjusted settle, expiration and maturity dates
	 * @param tranNum the transaction number
	 * @param legStartDate the leg start date
	 * @param legEndDate - optional (only for option deals)
	 */
	public static void launchTransactionViewer(final int tranNum, final String legStartDate, final String legEndDate)
	{
		Transaction transaction = RiskConstants.getTrading().retrieveTransaction(tranNum);
		
		// The viewed deal is adjusted in memory: settle date "2d", and the leg dates taken from
		// the arguments. Without an end date, the start date becomes the maturity. Otherwise the
		// start and end dates become expiration and maturity. The transaction is disposed after
		// viewing.
		transaction.setValue(EnumTransactionFieldId.SettleDate, "2d");
		Leg leg = transaction.getLeg(0);
		
		if(legEndDate == null || legEndDate.isEmpty())
		{
			leg.setValue(EnumLegFieldId.MaturityDate, legStartDate);
		}
		else
		{
			leg.setValue(EnumLegFieldId.ExpirationDate, legStartDate);
			leg.setValue(EnumLegFieldId.MaturityDate, legEndDate);
		}
		
		RiskConstants.getTrading().viewTransaction(transaction);

		transaction.dispose();
		transaction = null;
	}
	
	
	/**
	 * Launches the Volatility Viewer using the volatility name
	 * 
	 * @param volName the volatility name
	 */
	public static void launchVolatilityViewer(final String volName)
	{
		Launchable launchable = RiskConstants.getControl().retrieveLaunchable(EnumLaunchableType.VolatilityInput);
		
		Fields<Field> fields = launchable.createArguments();
		
		for(Field field : fields)
		{
			if(field.getName().equals("Volatility ID"))
			{
				field.setValue(RiskConstants.getStaticData().getId(EnumReferenceTable.Volatility, volName));
			}
		}
		
		launchable.launch(fields);
	}
	
	/**
	 * Launches the VaR Definition Viewer using the name
	 * 
	 * @param varDefName the VaR Def Name
	 */
	public static void launchVaRDefViewer(final String varDefName)
	{
		Launchable launchable = RiskConstants.getControl().retrieveLaunchable(EnumLaunchableType.VarDefWin);
		
		Fields<Field> fields = launchable.createArguments();
		
		for(Field field : fields)
		{
			if(field.getName().equals("var_def_id"))
			{
				field.setValue(InputFieldManager.getInstance().getField(ConfigurationFieldType.VAR_DEF).getId(varDefName));
			}
		}
		
		launchable.launch(fields);
	}
	
	/**
	 * Launches a query viewer with a callback that will result in the callback ActionListener params result being called
	 * 
	 * @param queryName the query name to use for the resulting listener's callback params
	 * @param callback the ActionListener to be called when the query window is closed
	 * @param queryType the query type of the TRN query being launched
	 */
	public static void launchQueryViewer(final String queryName, final ActionListener callback, final EnumQueryType queryType)
	{
		Launchable launchable = RiskConstants.getControl().retrieveLaunchable(EnumLaunchableType.OpenQueryWinWithSavedQry);
		
		// A random subject ties the query window's reply to the listener registered here. The same
		// subject must go into the Callback Subject field.
		String sCallbackSubject = "RiskPak_" + Math.random();
		
		RiskConstants.getControl().retrieveNotifyEventSource(
				EnumMessageType.AfeQueryRequest, 
				sCallbackSubject, 
				EnumMessageScope.Local,
				EnumMessageDataType.Table).addListener(new NotifyEventListener(callback));
		
		Fields<Field> fields = launchable.createArguments();
		
		for(Field field : fields)
		{
			String fieldName = field.getName();
			
			if(fieldName.equals("Callback Subject"))
			{
				field.setValue(sCallbackSubject);
			}
			else if(fieldName.equals("Window Label"))
			{
				field.setValue("RiskPak Query");
			}
			else if(fieldName.equals("Saved Query"))
			{
				field.setValue(queryName);
			}
			else if(fieldName.equals("Query Group ID"))
			{
				field.setValue(queryType.getValue());
			}
		}
		
		launchable.launch(fields);
	}
	
	/**
	 * Launches the specified AFE Service using default settings
	 * 
	 * @param afeService - the service to launch
	 */
	public static void launchAfeService(String afeService)
	{
		RiskConstants.getControl().retrieveLaunchable(afeService).launch();
	}
	
	/**
	 * Launches the specified AFE Service using default settings
	 * 
	 * @param afeService - the service to launch
	 */
	public static void launchAfeService(EnumLaunchableType afeService)
	{
		RiskConstants.getControl().retrieveLaunchable(afeService).launch();
	}
	
	/**
	 * Launches the specified AFE Service using the specified launchable fields
	 * 
	 * @param afeService - the service to launch
	 * @param fields - the launchable fields
	 */
	public static void launchAfeService(EnumLaunchableType afeService, Fields<Field> fields)
	{
		RiskConstants.getControl().retrieveLaunchable(afeService).launch(fields);
	}
	
	/**
	 * Gets the Instrument Type and Reference String for the specified instrument ID
	 * 
	 * @param instrumentId - the instrument id
	 * @return a string array of the instrument type name and reference string
	 */
	public static String[] getInstrumentInfo(final int instrumentId)
	{
		Instrument instrument = null;
		
		try
		{
			// retrieve the instrument
			instrument = RiskConstants.getTrading().retrieveInstrument(instrumentId);
		}
		catch(Exception e)
		{
			// When retrieving the instrument fails, a clone is used instead. If either lookup
			// fails, the result holds two null entries.
			instrument = RiskConstants.getTrading().cloneInstrument(instrumentId);
		}

		String[] instrumentInfo = null;
		
		try
		{
			instrumentInfo = new String[2];
			instrumentInfo[0] = instrument.getInstrumentType().getName();
			instrumentInfo[1] = instrument.getField(EnumInstrumentFieldId.ReferenceString).getValueAsString();
		}
		catch(Exception e)
		{
			instrumentInfo = new String[2];
		}

		return instrumentInfo;
	}
	
	/**
	 * Gets All the Valid Deal Tracking Fields
	 * 
	 * @return String[] of all deal tracking fields
	 */
	public static String[] getTranInfoFieldNames()
	{
		Table table = RiskConstants.getIO().runSQL("SELECT type_name FROM tran_info_types WHERE ins_or_tran = 0");
		return table.getColumnValuesAsString(0);
	}
	
	/**
	 * Retrieves all the grid point names in an index and their end dates
	 * 
	 * @param indexName the name of the index
	 * @return map of gridpoint name to end date
	 */
	public static Map<String, Date> getGridPointsByDate(final String indexName)
	{
		GridPoints gridPoints = RiskConstants.getMarketObject().getIndex(indexName).getActiveGridPoints();
		
		Map<String, Date> rollDateByName = new LinkedHashMap<String, Date>();
		
		for(GridPoint gridPoint : gridPoints)
		{
			rollDateByName.put(gridPoint.getName(), gridPoint.getEndDate());
		}
		
		return rollDateByName;
	}
	
	/**
	 * Retrieves all the grid point names in an index and their original values for the given modification type
	 * 
	 * @param indexName the name of the index
	 * @param index the index modification type
	 * @return map of gridpoint name to original value
	 */
	public static Map<String, Double> getGridPointsValuesByDate(final String indexName, final EnumModificationIndex index)
	{
		Map<String, Double> gridpointValues = new LinkedHashMap<String, Double>();
		
		final Index ind = RiskConstants.getMarketObject().getIndex(indexName);
		
		EnumModification am = null;
		
		switch (index)
		{
		case DeltaShift:
			am = EnumModification.IndexDeltaShift;
			break;
		case OutputDeltaShift:
			am = EnumModification.IndexOutputDeltaShift;
			break;
		case Effective:
			am = EnumModification.IndexEffective;
			break;
		case Input:
			am = EnumModification.IndexInput;
			break;
		case Output:
			am = EnumModification.IndexOutput;		
			break;
		}
		
		try
		{
			// A throwaway scenario is built to read the original grid point values through an
			// index modification. If index matches no case, am is null and the add call fails into
			// the catch, which then also fails on am.getName().
			Modification im = RiskConstants.getSimulation().createScenario("Test").getModifications(EnumModificationElement.Index).add(am, ind);
			
			for(ModificationField modFieldGp : im.getFields())
			{
				try
				{
					gridpointValues.put(modFieldGp.getName(), modFieldGp.getOriginalValue());
				}
				catch (Exception e)
				{
					System.out.println(e.getLocalizedMessage());
				}
			}
			
		}
		catch (Exception e)
		{
			System.out.println("Unable to load Gridpoints for " + am.getName() + " Modification for " + ind.getName());
		}

		return gridpointValues;
	}
	
	/**
	 * Retrieves all the grid point names in an index and their IDs
	 * 
	 * @param indexName the name of the index
	 * @return map of gridpoint name to id
	 */
	public static Map<String, Integer> getGridPointsById(final String indexName)
	{
		GridPoints gridPoints = RiskConstants.getMarketObject().getIndex(indexName).getActiveGridPoints();
		
		Map<String, Integer> idByName = new HashMap<String, Integer>();
		
		for(GridPoint gridPoint : gridPoints)
		{
			idByName.put(gridPoint.getName(), gridPoint.getId());
		}
		
		return idByName;
	}
	
	/**
	 * Retrieves all the grid point IDs in an index and their names
	 * 
	 * @param indexName the name of the index
	 * @return map of gridpoint id to name
	 */
	public static Map<Integer, String> getGridPointsByName(final String indexName)
	{
		GridPoints gridPoints = RiskConstants.getMarketObject().getIndex(indexName).getActiveGridPoints();
		
		Map<Integer, String> nameById = new HashMap<Integer, String>();
		
		for(GridPoint gridPoint : gridPoints)
		{
			nameById.put(gridPoint.getId(), gridPoint.getName());
		}
		
		return nameById;
	}
	
	public static GridPointShockSettings getGridPointShockSettings(ShockConfiguration config)
	{
		GridPointShockSettings shockSettings = new GridPointShockSettings();
		
		Shockable shock = ShockManager.getInstance().getShock(config.getParentName());
		shock.initialize(config.getName(), config);
		
		Scenario scenario = RiskConstants.getSimulation().createScenario("");
		
		shock.modifyScenario(scenario);
		
		for(Modification modification : scenario.getModifications())
		{
			String sIndexName = modification.getElement().getName();
			
			List<GridPointShockSetting> list = new ArrayList<GridPointShockSetting>();
			
			ModificationField modField;
			
			for (@SuppressWarnings("unchecked")
			Iterator<ModificationField> fieldIter = modification.getFields().iterator(); fieldIter.hasNext();)
			{
				modField = fieldIter.next();
				
				String sSetting = modField.getValueAsString();
				
				if(sSetting.isEmpty())
				{
					continue;
				}
				
				// first character is the shock method symbol, the rest is the rate
				ShockMethod shockType = ShockMethod.fromSymbol(sSetting.substring(0, 1));
				
				double shockRate = RiskConstants.parseDouble(sSetting.substring(1));
				
				list.add(new GridPointShockSetting(modField.getName(), shockType, shockRate));
			}
			
			shockSettings.setGridPointShockSettings(sIndexName, list);
		}

		return shockSettings;
	}
	
	/**
	 * Creates the volatility calibration info object from the specified inputs
	 * 
	 * @param queryId - the query id of the query being used for the instrument filter
	 * @param queryOption - the query option
	 * @param volId1 - volatility id 1
	 * @param pricingModel1 - pricing model id 1
	 * @param volId2 - volatility id 2
	 * @param pricingModel2 - pricing model id 2
	 * @return a volatility calibration info object for the specified inputs
	 */
	public static VolatilityCalibrationInfo createVolatilityCalibrationInfo(final int queryId, 
			final int queryOption, 
			final int volId1, 
			final int pricingModel1, 
			final int volId2, 
			final int pricingModel2)
	{
		String queryName = RiskConstants.getTrading().getQuery(queryId).getName();
		String vol1 = RiskConstants.getMarketObject().getVarianceData(volId1).getName();
		String vol2 = RiskConstants.getMarketObject().getVarianceData(volId2).getName();
		String model1 = RiskConstants.getStaticData().getName(EnumReferenceTable.PricingModel, pricingModel1);
		String model2 = RiskConstants.getStaticData().getName(EnumReferenceTable.PricingModel, pricingModel2);
		
		return new VolatilityCalibrationInfo(queryName, queryOption, vol1, model1, vol2, model2, queryId, volId1, pricingModel1, volId2, pricingModel2);
	}
	
	/**
	 * Creates the volatility calibration info object from the specified inputs
	 * 
	 * @param queryName - the name of the query to be used for the instrument filter
	 * @param queryOption - the query option
	 * @param vol1 - volatility name 1
	 * @param pricingModel1 - pricing model name 1
	 * @param vol2 - volatility name 2
	 * @param pricingModel2 - pricing model name 2
	 * @return a volatility calibration info object for the specified inputs
	 */
	public static VolatilityCalibrationInfo createVolatilityCalibrationInfo(final String queryName, 
			final int queryOption, 
			final String vol1, 
			final String pricingModel1, 
			final String vol2, 
			final String pricingModel2)
	{
		int queryId = -1;
		
		try
		{
			queryId = RiskConstants.getTrading().getQuery(queryName).getId(); 
		}
		catch(Exception e)
		{
			// do nothing...
		}
		
		int volId1 = -1;
		
		try
		{
			volId1 = RiskConstants.getMarketObject().getVarianceData(vol1).getId();
		}
		catch(Exception e)
		{
			// do nothing...
		}
		
		int pricingModel1Id = -1;
		
		try
		{
			pricingModel1Id = RiskConstants.getStaticData().getId(EnumReferenceTable.PricingModel, pricingModel1);
		}
		catch(Exception e)
		{
			// do nothing...
		}
		
		int volId2 = -1;
		
		try
		{
			volId2 = RiskConstants.getMarketObject().getVarianceData(vol2).getId();
		}
		catch(Exception e)
		{
			// do nothing...
		}
		
		int pricingModel2Id = -1;
		
		try
		{
			pricingModel2Id = RiskConstants.getStaticData().getId(EnumReferenceTable.PricingModel, pricingModel2);
		}
		catch(Exception e)
		{
			// do nothing...
		}
		
		return new VolatilityCalibrationInfo(queryName, queryOption, vol1, pricingModel1, vol2, pricingModel2, queryId, volId1, pricingModel1Id, volId2, pricingModel2Id);
	}
	
	/**
	 * Gets The Instrument Type of the deal specified by the deal number
	 * 
	 * @param tranNum - the deal number from which to get the instrument type
	 * @return a string of the instrument type of the deal
	 */
	public static String getInsTypeFromTemplate(int tranNum)
	{
		Transaction tran = RiskConstants.getTrading().retrieveTransaction(tranNum);
		
		return tran.getDisplayString(EnumTransactionFieldId.InstrumentType);
	}
	
	/**
	 * Gets The Projection Index of the deal specified by the deal number
	 * 
	 * @param tranNum - the deal number from which to get the projection index
	 * @return a string of the projection index of the deal
	 */
	public static String getCurveFromTemplate(int tranNum)
	{
		Transaction tran = RiskConstants.getTrading().retrieveTransaction(tranNum);
		
		Iterator<Leg> legIter = tran.getLegs().iterator();
		
		String curve = "";
		
		Leg leg;

		while(legIter.hasNext())
		{
			leg = legIter.next();

			try
			{
				// Returns the first non-empty projection index across the legs, or an empty
				// string. Legs that throw are skipped.
				if(!(curve = leg.getDisplayString(EnumLegFieldId.ProjectionIndex)).isEmpty())
				{
					break;
				}
			}
			catch (Exception e)
			{
				// ignore
			}
		}
		
		return curve;
	}
	
	/**
	 * Gets the Pricing Model of the deal specified by the deal number
	 * 
	 * @param tranNum - the deal number from which to get the pricing model
	 * @return a string of the pricing model of the deal
	 */
	public static String getPricingModelFromTemplate(int tranNum)
	{
		Transaction tran = RiskConstants.getTrading().retrieveTransaction(tranNum);
		
		return tran.getValueAsString(EnumTransactionFieldId.PricingModel);
	}
	
	/**
	 * Gets the Notional for the Deal specified by the deal number
	 * 
	 * @param tranNum - the deal number from which to get the notional
	 * @return a double of the notional of the deal
	 */
	public static double getNotionalFromTemplate(int tranNum)
	{
		Transaction tran = RiskConstants.getTrading().retrieveTransaction(tranNum);
		
		Iterator<Leg> legIter = tran.getLegs().iterator();
		
		Double nominal = null;
		
		Leg leg;

		while(legIter.hasNext())
		{
			leg = legIter.next();

			try
			{
				// The first leg with a notional wins. Returns 0.0 when no leg has one.
				if((nominal = leg.getValueAsDouble(EnumLegFieldId.Notional)) != null)
				{
					break;
				}
			}
			catch (Exception e)
			{
				// ignore
			}
		}
		
		return nominal == null ? 0.0 : nominal.doubleValue();
	}
	
	/**
	 * Doubles single quotes so the value can be embedded in a SQL string literal
	 * 
	 * @param value the value to escape, may be null
	 * @return the escaped value, or null if value is null
	 */
	private static String escapeSqlLiteral(String value)
	{
		// Doubles single quotes, so O'Brien becomes O''Brien and the value stays inside its SQL
		// string literal.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Gets a list of pricing models that are supported and valid for a specified Volatility
	 * 
	 * @param volName the volatility name
	 * @return all pricing models supported by the specified volatility
	 */
	public static String[] getPricingModelsForVol(String volName)
	{
		List<String> pricingModels = new ArrayList<String>();
		
		Table table = RiskConstants.getIO().runSQL("SELECT domain_record_id, seq_num, vol_domain_dim_data_int FROM vol_domain_data vdd, vol_def vd WHERE vdd.vol_domain_id = vd.vol_domain_id AND vd.vol_name = '" + escapeSqlLiteral(volName) + "' AND vd.db_status = 1 ");
		
		TableAdapter tableAdapter = new TableAdapter(table);
		
		if(!tableAdapter.isEmpty())
		{
			int rowId = 0;
			
			int rowCount = tableAdapter.getRowCount();
			
			int id = tableAdapter.getInt(0,  rowId);
			int insTypeId = -1;
			int pmId = -1;
			
			// Rows are grouped by domain_record_id (column 0) and arrive in query order. Within a
			// group, seq_num 0 carries the pricing model id and seq_num 1 carries the instrument
			// type id. A pricing model is emitted only for groups whose instrument type is an
			// interest rate cap.
			while(rowId < rowCount)
			{
				// On a change of id, rowId is not advanced. The same row is read again in the next
				// pass and counted under the new group.
				if(id == tableAdapter.getInt(0,  rowId))
				{
					switch(tableAdapter.getInt(1,  rowId))
					{
					case 0: // Pricing Model
						pmId = tableAdapter.getInt(2,  rowId);
						break;
					case 1: // Instrument Type 
						insTypeId = tableAdapter.getInt(2,  rowId);
						break; 
					}
					
					rowId++;
				}
				else
				{
					if(insTypeId == EnumInsType.InterestRateCap.getValue())
					{
						// Resolve the pricing model for caps
						pricingModels.add(RiskConstants.getStaticData().getName(EnumReferenceTable.PricingModel, pmId));
					}

					// reset all ids
					pmId = -1;
					insTypeId = -1;

					id = tableAdapter.getInt(0,  rowId);
				}
			}
			
			// catch last one...
			if(insTypeId == EnumInsType.InterestRateCap.getValue()) // Interest Rate Cap
			{
				// Resolve the pricing model for caps
				pricingModels.add(RiskConstants.getStaticData().getName(EnumReferenceTable.PricingModel, pmId));
			}
		}

		return pricingModels.toArray(new String[0]);
	}

	/**
	 * @param volName - the volatility name to extract material properties from
	 * @param rowNames - the properties to be extracted
	 * @return a double value for each property requested
	 */
	public static Double[] getVolatilityInputs(String volName, String[] rowNames)
	{
		try
		{
			Volatility vol = (Volatility)RiskConstants.getMarketObject().getVarianceData(volName);
			
			Table table = vol.getLayer(0).getInputTable();
			
			int rowCount = rowNames.length;
			
			Double[] values = new Double[rowCount];
			
			boolean missingRow;
			
			int rowid = -1;
			
			for(int i = 0; i < rowCount; i++)
			{
				missingRow = false;
				
				try
				{
					rowid = table.getRowId(rowNames[i]);
				}
				catch (Exception e)
				{
					missingRow = true;
				}
				
				try
				{
					if(missingRow)
					{
						values[i] = null;
					}
					else
					{
						values[i] = table.getDouble(0, rowid);
					}
				}
				catch (Exception e)
				{
					values[i] = null;
				}
			}
			
			return values;
		}
		catch (Exception e)
		{
			System.out.println("Unable to extract initial values from Volatility: " + volName);
		}
		
		return null;
	}

	/**
	 * @param sCurve - the curve or index
	 * @param instrument - the instrument type
	 * @param sModel - the pricing model
	 * @return the volatility name corresponding to the specified set of attributes
	 */
	public static String getVolatility(String sCurve, String instrument, String sModel)
	{
		int iIdxId = RiskConstants.getMarketObject().getIndex(sCurve).getId();
		int iInsTypeId = RiskConstants.getStaticData().getId(EnumReferenceTable.InsType, instrument);
		int iPMId = RiskConstants.getStaticData().getId(EnumReferenceTable.PricingModel, sModel);
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("SELECT COUNT(vdd.domain_record_id) num_rec, vd.vol_name ");
		sql.append("FROM vol_domain_data vdd, vol_def vd ");
		sql.append("WHERE vd.index_id = ").append(iIdxId).append(" ");
		sql.append("AND vd.db_status = 1 ");
		sql.append("AND vd.vol_domain_id = vdd.vol_domain_id ");
		sql.append("AND ((vdd.vol_domain_dim_data_int = ").append(iPMId).append(" AND vdd.seq_num = 0) ");
		sql.append("OR (vdd.vol_domain_dim_data_int = ").append(iInsTypeId).append(" AND vdd.seq_num = 1)) ");
		sql.append("GROUP BY vd.vol_name, vdd.domain_record_id");
		
		Table table = RiskConstants.getIO().runSQL(sql.toString());
		TableAdapter adapter = new TableAdapter(table);
		
		// Each domain record contributes one row per matching dimension. A count of 2 means both
		// the pricing model (seq_num 0) and the instrument type (seq_num 1) matched for that
		// record. The first such volatility is returned, or an empty string if there is none.
		int[] rows = adapter.findRowIds("[num_rec] == 2");
		
		return rows.length > 0 ? adapter.getString(1, rows[0]) : "";
	}

	/**
	 * @param syntheticCurve the curve name
	 * @return all volatilities associated with a specified curve
	 */
	public static String[] getVolatilitiesForCurve(String syntheticCurve)
	{
		Index index = RiskConstants.getMarketObject().getIndex(syntheticCurve);
		
		List<Element> volList = index.getVolatilities();

		String[] volNames = new String[volList.size()];
		
		int idx = 0;
		
		for(Element vol : volList)
		{
			volNames[idx++] = vol.getName();
		}

		return volNames;
	}
	
	/**
	 * @param queryName the query name
	 * @param toolset the toolset
	 * @return the instrument number list
	 */
	public static Integer[] getInstrumentNumList(String queryName, EnumToolset toolset)
	{
		try
		{
			Query query = RiskConstants.getTrading().getQuery(queryName);
			Transactions deals = RiskConstants.getTrading().retrieveTransactions(query);

			Table table = deals.asTable(new EnumTransactionFieldId[] { EnumTransactionFieldId.Toolset, EnumTransactionFieldId.InstrumentId });
			
			TableAdapter adapter = new TableAdapter(table);
			
			int instrumentIdIndex = adapter.getColumnIndex(EnumTransactionFieldId.InstrumentId.getName());
			
			int[] rowIds = adapter.findRowIds("[" + EnumTransactionFieldId.Toolset.getName() + "] == " + toolset.getValue());
			
			int[] intArray = adapter.getColumnValuesAsInt(instrumentIdIndex, rowIds);

			Integer[] instrumentArray = new Integer[intArray.length];
			
			int idx = 0;
			
			for (Integer integer : intArray) 
			{
				instrumentArray[idx++] = Integer.valueOf(integer);
			}
			
			return instrumentArray;
		}
		catch(Exception e)
		{
			return new Integer[0];
		}
	}
	
	/**
	 * @param queryName the query name
	 * @param insType the instrument type
	 * @return the deal number list
	 */
	public static String[] getDealNumList(String queryName, EnumInsType insType)
	{
		try
		{
			Query query = RiskConstants.getTrading().getQuery(queryName);
			Transactions deals = RiskConstants.getTrading().retrieveTransactions(query);

			Table table = deals.asTable(new EnumTransactionFieldId[] { EnumTransactionFieldId.ReferenceString, EnumTransactionFieldId.InstrumentType });
			
			TableAdapter adapter = new TableAdapter(table);
			
			int[] rows = adapter.findRowIds("[" + EnumTransactionFieldId.InstrumentType.getName() + "] == " + insType.getValue());
			
			String[] arr = new String[rows.length];

			int i = 0;
			for(int rowId : rows)
			{
				// Column 0 is read as the deal number and column 2 as a string. These depend on
				// the column layout returned by asTable.
				arr[i++] = adapter.getInt(0, rowId) + " / " + adapter.getString(2, rowId);
			}
			
			return arr;
		}
		catch(Exception e)
		{
			return new String[0];
		}
	}
	
	/**
	 * @param queryName the query name
	 * @param toolsets the toolsets
	 * @return the deal number list mapped by the requested toolsets
	 */
	public static Map<EnumToolset, String[]> getDealNumList(String queryName, EnumToolset[] toolsets)
	{
		try
		{
			Query query = RiskConstants.getTrading().getQuery(queryName);
			Transactions deals = RiskConstants.getTrading().retrieveTransactions(query);

			Table table = deals.asTable(new EnumTransactionFieldId[] { EnumTransactionFieldId.ReferenceString, EnumTransactionFieldId.Toolset });
			
			TableAdapter adapter = new TableAdapter(table);
			
			Map<EnumToolset, String[]> map = new HashMap<EnumToolset, String[]>();
			
			for(EnumToolset toolset : toolsets)
			{
				int[] rows = adapter.findRowIds("[" + EnumTransactionFieldId.Toolset.getName() + "] == " + toolset.getValue());
				
				String[] arr = new String[rows.length];

				int i = 0;
				for(int rowId : rows)
				{
					arr[i++] = adapter.getInt(0, rowId) + " / " + adapter.getString(2, rowId);
				}
				
				map.put(toolset, arr);
			}
			
			return map;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * @param queryName the query name
	 * @param instrumentId the instrument id
	 * @return the deal number for the first deal found with a matching instrument id
	 */
	public static Integer getDealNumFromInstrument(String queryName, int instrumentId)
	{
		try
		{
			Query query = RiskConstants.getTrading().getQuery(queryName);
			Transactions deals = RiskConstants.getTrading().retrieveTransactions(query);

			Table table = deals.asTable(new EnumTransactionFieldId[] { EnumTransactionFieldId.InstrumentId });
			
			TableAdapter adapter = new TableAdapter(table);
			
			int instrumentIdColumn = adapter.getColumnIndex(EnumTransactionFieldId.InstrumentId.getName() + "");

			// Searches from row 0 for the first matching instrument id. Any failure, including no
			// match, returns -1.
			int row = adapter.find(instrumentIdColumn, instrumentId, 0);
		
			return adapter.getInt(0, row);
		}
		catch(Exception e)
		{
			return -1;
		}
		
	}
	
	/**
	 * @param queryName the saved query name
	 * @return true if the query results contain a count greater than 0
	 */
	public static boolean isQueryValid(String queryName)
	{
		try
		{
			Query query = RiskConstants.getIO().getQueries().getQuery(queryName);
			// Reuses existing results instead of running the query again.
			QueryResult qr = query.hasResults() ? query.getResults() : query.execute();
			
			return qr.getCount() > 0;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * @param queryId the query result id associated with the query
	 * @return true if the query result contains a count greater than 0
	 */
	public static boolean isQueryValid(int queryId)
	{
		try
		{
			QueryResult qr = RiskConstants.getQueryResult(queryId);
			
			return qr != null && qr.getCount() > 0;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Retrieves a table of deal info based off of the provided query and parameters
	 * 
	 * @param queryName query to filter on
	 * @param includedDealFields deal columns
	 * @param includedInstrumentFields instrument columns
	 * @return deal table
	 */
	public static TableModel getDealInfo(String queryName, EnumTransactionFieldId[] includedDealFields, EnumInstrumentFieldId[] includedInstrumentFields)
	{
		try
		{
			Query query = RiskConstants.getTrading().getQuery(queryName);
			Transactions deals = RiskConstants.getTrading().retrieveTransactions(query);
			
			TableAdapter adapter = new TableAdapter(deals.asTable(includedDealFields, includedInstrumentFields));
			
			for(EnumTransactionFieldId fieldId : includedDealFields)
			{
				EnumTranFieldReference field = EnumTranFieldReference.retrieve(fieldId);
				if(field != null)
				{
					String fieldName = field.getDisplayName();
					
					if(adapter.isValidColumn(fieldName))
					{
						int resolvedIndex = adapter.getColumnIndex(fieldName);
						
						int resolvedNameColumn = -1;
						// The resolved-name column goes immediately after its id column, by
						// appending when the id column is last.
						if(resolvedIndex == adapter.getColumnCount()-1)
						{
							resolvedNameColumn = adapter.addColumn(fieldName + " Name", EnumColType.String);
						}
						else
						{
							resolvedNameColumn = adapter.insertColumn(fieldName + " Name", EnumColType.String, resolvedIndex + 1);
						}
						
						adapter.fillColumn(resolvedIndex, resolvedNameColumn, field.getReferenceTable());
					}
				}
			}
			
			return new DefaultTableModel(adapter.getValues(), adapter.getColumnNames());
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Retrieves all netting pools for the given advanced or simplified netting protocol.
	 * 
	 * @param nettingProtocol the netting protocol name
	 * @param isBasic flag indicating whether to look for simple or advanced protocols
	 * @return list of netting pool names
	 */
	public static String[] getNettingPools(String nettingProtocol, boolean isBasic)
	{
		String[] pools = null;
		
		if(isBasic)
		{
			EnumRollUpNettingBasic simpleNetting = EnumRollUpNettingBasic.fromName(nettingProtocol);
			pools = simpleNetting.getApplicableNettingPools(); 
		}
		else
		{
			EnumRollUpNettingAdvanced advancedNetting = EnumRollUpNettingAdvanced.fromName(nettingProtocol);
			pools = advancedNetting.getApplicableNettingPools();
		}
		
		Arrays.sort(pools);
		
		return pools;
	}

	/**
	 * Retrieves the string names of all of the rating sources in the current database
	 * 
	 * @return list of rating source names
	 */
	public static String[] getCreditRatingSources()
	{
		ReferenceChoices referenceChoices = RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.CreditRatingSource);
		
		String[] names = new String[referenceChoices.size()];
		int counter = 0;
		for(ReferenceChoice choice : referenceChoices)
		{
			names[counter++] = choice.getName();
		}
		
		return names;
	}
	
	/**
	 * Retrieves the string names of all of the specified type in the current database and sorts them alphabetically
	 * 
	 * @param tableType the reference table type
	 * @return list of string reference values of the specified type
	 */
	public static String[] getChoices(EnumReferenceTable tableType)
	{
		ReferenceChoices referenceChoices = RiskConstants.getStaticData().getReferenceChoices(tableType);
		
		String[] names = new String[referenceChoices.size()];
		int counter = 0;
		for(ReferenceChoice choice : referenceChoices)
		{
			names[counter++] = choice.getName();
		}
		
		Arrays.sort(names);
		
		return names;
	}
	
	/**
	 * Retrieves all survival curve names
	 * 
	 * @return list of survival curve names
	 */
	public static String[] getSurvivalCurves()
	{
		Table names = RiskConstants.getIO().runSQL("SELECT index_name FROM idx_def WHERE db_status = 1 AND format = " + EnumIdxFormat.Survival.getValue());
		String[] curves = names.getColumnValuesAsString(0);
		
		names.dispose();
		
		return curves;
	}

	/**
	 * Retrieves all recovery curve names
	 * 
	 * @return list of recovery rate curve names
	 */
	public static String[] getRecoveryCurves()
	{
		Table names = RiskConstants.getIO().runSQL("SELECT index_name FROM idx_def WHERE db_status = 1 AND market = " + EnumIdxMarket.Recovery.getValue());
		String[] curves = names.getColumnValuesAsString(0);
		
		names.dispose();
		
		return curves;
	}
	
	/**
	 * Retrieves the counterparty correlation information 
	 * 
	 * @param queryName query to use for the population of the counterparties to correlate
	 * @return correlation information 
	 */
	public static CounterpartyCorrelationInfo getCounterpartyCorrelationInfo(String queryName)
	{
		CounterpartyCorrelationInfo info = new CounterpartyCorrelationInfo();
		
		Query query = RiskConstants.getTrading().getQuery(queryName);
		
		if(query != null)
		{
			QueryResult qr = query.execute();
			
			String sql = "SELECT DISTINCT ab.external_lentity FROM query_result qr, ab_tran ab WHERE qr.query_result = ab.tran_num AND qr.unique_id = " + qr.getId();
			
			// First check if there is a list available
			Table counterparties = RiskConstants.getIO().runSQL(sql);
			
			String counterpartyList = "(";
			for(int counterpartyId : counterparties.getColumnValuesAsInt(0))
			{
				counterpartyList += counterpartyId + ",";
			}
			// Drops the trailing comma, so the ids 5, 9 give "(5,9)". If the query yields no
			// counterparties, no correlation info is returned.
			if(counterpartyList.length() == 1)
			{
				return info;
			}
			counterpartyList = counterpartyList.substring(0, counterpartyList.length()-1) + ")";
			
			// Now retrieve the correlation info for those counterparties
			Table correlations = RiskConstants.getIO().runSQL("SELECT * FROM USER_CreditCtpCorrelation WHERE ctp1 in " + counterpartyList + " AND ctp2 in " + counterpartyList);

			TableAdapter adapter = new TableAdapter(correlations);
			// Sorting by ctp1 and then ctp2 is required. The loop below groups consecutive rows by
			// ctp1 and starts a new CounterpartyInfo each time ctp1 changes.
			adapter.sortColumnsByName("ctp1,ctp2", true);
			
			// Add all correlation info to the correlation value
			if(adapter.getRowCount() == 0)
			{
				return info;
			}
			int previousCtpId = adapter.getInt(0, 0);
			List<CorrelationInfo> correlationList = new ArrayList<CorrelationInfo>();
			
			int rowCount = adapter.getRowCount();
			for(int row = 0; row < rowCount; row++)
			{
				int ctp1 = adapter.getInt(0, row);
				int ctp2 = adapter.getInt(1, row);
				double correlation = adapter.getDouble(2, row);
				
				// add all correlation info to previous row...
				if(previousCtpId != ctp1)
				{
					info.getCounterpartyInfo().add(new CounterpartyInfo(correlationList, previousCtpId, RiskConstants.getStaticData().getName(EnumReferenceTable.Lentity, previousCtpId)));
					
					correlationList = new ArrayList<CorrelationInfo>();
					previousCtpId = ctp1;
				}

				// add the info to the list...
				correlationList.add(new CorrelationInfo(Double.valueOf(correlation), ctp2, RiskConstants.getStaticData().getName(EnumReferenceTable.Lentity, ctp2)));
			}
			
			// need to add the last entry to main counterparty list!
			info.getCounterpartyInfo().add(new CounterpartyInfo(correlationList, previousCtpId, RiskConstants.getStaticData().getName(EnumReferenceTable.Lentity, previousCtpId)));
		}
		
		return info;
	}

	/**
	 * Retrieves all the ratings shock information for the given ratings source and query
	 * 
	 * @param ratingsSourceId Id of the rating source (-1 if no rating source applies)
	 * @param queryName query to use to derive the list of counterparties
	 * @return all ratings information 
	 */
	public static RatingsShockInfo getRatingsShockInfo(int ratingsSourceId, String queryName)
	{
		RatingsShockInfo info = new RatingsShockInfo();
		CreditRatingSource ratingSource = null;
		
		// Retrieve the rating source object
		try
		{
			ratingSource = (CreditRatingSource)RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.CreditRatingSource, ratingsSourceId);
		}
		catch(Exception e)
		{
			// source not found
		}
		
		if(ratingSource == null)
		{
			// create an artificial "internal" rating source
			info.setRatingSourceName("Internal");
			info.setRatingSourceID(-1);
		}
		else
		{
			info.setRatingSourceName(ratingSource.getName());
			info.setRatingSourceID(ratingSource.getId());
		}
		
		// Retrieve the default probability information
		info.getDefaultProbabilityInfo().addAll(getDefaultProbabilityInfo(ratingSource));
		
		if(queryName != null)
		{
			info.getLentityRatingInfo().addAll(getLentityRatingInfo(ratingSource, queryName));
		}
		
		return info;
	}
	
	/**
	 * Retrieves all the ratings shock information for the given ratings source
	 * 
	 * @param ratingsSourceId Id of the rating source (-1 if no rating source applies)
	 * @return all ratings information 
	 */
	public static RatingsShockInfo getRatingsShockInfo(int ratingsSourceId)
	{
		return getRatingsShockInfo(ratingsSourceId, null);
	}
	
	/**
	 * Retrieve all legal entity rating information based on the given query and external ratings source
	 * 
	 * @param ratingSource external rating source (null if no rating source applies)
	 * @param queryName query to get all legal entities from the populations the rating source should apply to
	 * @return all legal entity rating information
	 */
	private static List<LentityRatingInfo> getLentityRatingInfo(CreditRatingSource ratingSource, String queryName)
	{
		List<LentityRatingInfo> infoList = new ArrayList<>();
		
		Query query = RiskConstants.getTrading().getQuery(queryName); 
		if(query != null)
		{
			QueryResult qr = query.execute();
			
			String sql = "SELECT DISTINCT ab.external_lentity FROM query_result qr, ab_tran ab WHERE qr.query_result = ab.tran_num AND qr.unique_id = " + qr.getId();
			Table table = RiskConstants.getIO().runSQL(sql);
			int[] lentityIds = table.getColumnValuesAsInt(0);
			for(int lentityId : lentityIds)
			{
				try
				{
					LegalEntity lentity = (LegalEntity)(Object)RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.LegalEntity, lentityId);
					
					if(lentity.isExternal())
					{
						try
						{
							// Without a rating source, the internal credit rating is used. Legal
							// entities without a rating are still listed, with id -1 and an empty
							// name. Internal entities and lookups that fail are skipped.
							CreditRating creditRating = ratingSource == null ? lentity.getInternalCreditRating() : lentity.getCreditRating(ratingSource);
							infoList.add(new LentityRatingInfo(lentity.getId(), lentity.getName(), creditRating.getId(), creditRating.getRatingName()));
						}
						catch(Exception e)
						{
							// None
							infoList.add(new LentityRatingInfo(lentity.getId(), lentity.getName(), -1, ""));
						}
					}
				}
				catch(Exception e)
				{
					// Do nothing
				}
			}
		}
		else
		{
			ReferenceChoices counterparties = RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.Lentity);
			
			for(ReferenceChoice counterparty : counterparties)
			{
				try
				{
					LegalEntity lentity = (LegalEntity)(Object)RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.LegalEntity, counterparty.getId());
					
					if(lentity.isExternal())
					{
						try
						{
							CreditRating creditRating = ratingSource == null ? lentity.getInternalCreditRating() : lentity.getCreditRating(ratingSource);
							infoList.add(new LentityRatingInfo(lentity.getId(), lentity.getName(), creditRating.getId(), creditRating.getName()));
						}
						catch(Exception e)
						{
							// None
							infoList.add(new LentityRatingInfo(lentity.getId(), lentity.getName(), -1, ""));
						}
					}
				}
				catch(Exception e)
				{
					// Do nothing
				}
			}
		}
		
		return infoList;
	}
	
	/**
	 * Retrieves all of the default probability data for the given rating grade types
	 * 
	 * @param ratingSource the type of ratings data to get (null if not applicable)
	 * @return default probability settings for all rating grades
	 */
	public static List<DefaultProbabilityInfo> getDefaultProbabilityInfo(CreditRatingSource ratingSource)
	{
		List<DefaultProbabilityInfo> infoList = new ArrayList<>();
		
		Table table = null;
		Table probabilityTable = null; 
		Table spreadTable = null;
		JoinSpecification jSpec;

		if(ratingSource == null)
		{
			table = RiskConstants.getIO().runSQL("SELECT id_number, name FROM party_rating");
			jSpec = RiskConstants.getTable().createJoinSpecification("name", "rating");
			try
			{
				probabilityTable = RiskConstants.getIO().runSQL("SELECT begin_rating rating, transition_probability probability FROM USER_CreditTransitionMatrix WHERE rating_source = 'Internal' and is_default = 1");
				spreadTable = RiskConstants.getIO().runSQL("SELECT rating, spread FROM USER_CreditSpreads WHERE rating_source = 'Internal'");
			}
			catch(Exception e)
			{
				// some reference objects not found...
			}
		}
		else
		{
			table = RiskConstants.getIO().runSQL("SELECT rating_id, rating_name FROM credit_rating WHERE credit_source_id = " + ratingSource.getId() + " ORDER BY display_order");
			jSpec = RiskConstants.getTable().createJoinSpecification("rating_name", "rating");
			try
			{
				probabilityTable = RiskConstants.getIO().runSQL("SELECT begin_rating rating, transition_probability probability FROM USER_CreditTransitionMatrix WHERE rating_source = '" + escapeSqlLiteral(ratingSource.getName()) + "' and is_default = 1");
				spreadTable = RiskConstants.getIO().runSQL("SELECT rating, spread FROM USER_CreditSpreads WHERE rating_source = '" + escapeSqlLiteral(ratingSource.getName()) + "'");
			}
			catch(Exception e)
			{
				// some reference objects not found...
			}
		}
		
		// Columns 2 and 3 are added for probability and spread and filled by joining on the rating
		// name. Ratings without a match keep the column default. If the lookup queries fail, both
		// columns stay unfilled.
		table.addColumn("probability", EnumColType.Double);
		table.addColumn("spread", EnumColType.Double);
				
		if(probabilityTable != null && probabilityTable.getRowCount() > 0)
		{
			jSpec.fill(table, "probability", probabilityTable, "probability");
			probabilityTable.dispose();
		}
		
		if(spreadTable != null && spreadTable.getRowCount() > 0)
		{
			jSpec.fill(table, "spread", spreadTable, "spread");
			spreadTable.dispose();
		}

		int rowCount = table.getRowCount();
		
		for(int i = 0; i < rowCount; i++)
		{
			infoList.add(new DefaultProbabilityInfo(Double.valueOf(table.getDouble(2, i)), table.getInt(0, i), table.getString(1, i), Double.valueOf(table.getDouble(3, i))));
		}

		
		table.dispose();
		
		return infoList;
	}
	
	/**
	 * Get a list of all simulation template names stored in Endur/Findur
	 * 
	 * @return a list of defined simulations
	 */
	public static List<String> getSimulationNames()
	{
		List<String> simulationNames = new ArrayList<String>();
		
		for(ReferenceChoice simulation : RiskConstants.getSimulation().retrieveSimulationDefinitions())
		{
			simulationNames.add(simulation.getName());
		}
		
		return simulationNames;
	}
	
	/**
	 * Get a list of all scenarios under a simulation template
	 * 
	 * @param simulationName the simulation template that the scenario belongs to
	 * @return a list of all the scenario names under a simulation template
	 */
	public static List<String> getScenarioNames(String simulationName)
	{
		Simulation simulation = RiskConstants.getSimulation().retrieveSimulation(simulationName);
		
		if(simulation == null)
		{
			// invalid simulation name
			return new ArrayList<String>();
		}
		
		List<String> scenarios = new ArrayList<String>();
		for(Scenario scenario : simulation.getScenarios())
		{
			scenarios.add(scenario.getName());
		}
		
		return scenarios;
	}
	
	/**
	 * Get the information for a scenario object based on the given simulation and scenario ids
	 * 
	 * @param simulationId the simulation template id
	 * @param scenarioId the scenario id
	 * @return the scenario information containing the current names of the referenced simulation and scenario
	 */
	public static ScenarioInfo getScenarioInfo(int simulationId, int scenarioId)
	{
		Simulation simulation = RiskConstants.getSimulation().retrieveSimulation(simulationId);
		
		if(simulation == null)
		{
			RiskConstants.logMessage(null, "Invalid Scenario Template ID: " + simulationId + " - Simulation may have been deleted from database...", EnumLogLevel.WARN);
			return null;
		}
		
		try
		{
			Scenario scenario = simulation.getScenario(scenarioId);
			
			if(scenario == null)
			{
				RiskConstants.logMessage(null, "Invalid Scenario Template ID: " + scenarioId + " - Scenario may have been deleted from Simulation...", EnumLogLevel.WARN);
				return null;
			}
			
			return new ScenarioInfo(scenario.getId(), scenario.getName(), simulation.getId(), simulation.getName());
		}
		catch (Exception e)
		{
			// scenario no longer referenced under this simulation
			RiskConstants.logMessage(null, "Invalid Scenario Template ID: " + scenarioId + " - Scenario may have been deleted from Simulation...", EnumLogLevel.WARN);
		}
		
		return null;
	}
	
	/**
	 * Get the information for a scenario object based on the given simulation and scenario names
	 * 
	 * @param simulationName the simulation template name
	 * @param scenarioName the scenario name
	 * @return the scenario information containing the given scenario and simulation names
	 */
	public static ScenarioInfo getScenarioInfo(String simulationName, String scenarioName)
	{
		Simulation simulation = RiskConstants.getSimulation().retrieveSimulation(simulationName);
		if(simulation == null)
		{
			return null;
		}
		Scenario scenario = simulation.getScenario(scenarioName);
		
		return scenario == null ? null : new ScenarioInfo(scenario.getId(), scenarioName, simulation.getId(), simulationName);
	}
	
	/**
	 * @param user the user
	 * @param securityGroup the security group
	 * @return true if it is a member else false
	 */
	public static boolean isSecurityGroupMember(Person user, SecurityGroup securityGroup)
	{
		if(securityGroup == null)
		{
			return true;
		}

		String sql = "SELECT group_number FROM users_to_groups WHERE user_number = " + user.getId() + "";
		
		TableAdapter dbTable = new TableAdapter(RiskConstants.getIO().runSQL(sql));

		// Check if the value is null
		return dbTable.isNull() ? false : dbTable.findRowIds("[group_number] == " + securityGroup.getId()).length > 0;
	}
	
	/**
	 * Converts an integer array into an Integer array (primitive to object conversion)
	 * 
	 * @param integers the integer array
	 * @return an Integer array
	 */
	public static Integer[] convertIntArray(int[] integers)
	{
		Integer[] integerArray = new Integer[integers.length];
		
		int idx = 0;
		
		for (Integer integer : integers) 
		{
			integerArray[idx++] = Integer.valueOf(integer);
		}
		
		return integerArray;
	}

	/**
	 * Converts an Integer array into an integer array (object to primitive
	 * conversion)
	 * 
	 * @param integers
	 *            the Integer array
	 * @return an integer array
	 */
	public static int[] convertIntegerArray(Integer[] integers)
	{
		int[] intArray = new int[integers.length];

		int idx = 0;

		for (int integer : integers)
		{
			intArray[idx++] = integer;
		}

		return intArray;
	}

	/**
	 * @param enumValueId the reference table
	 * @param id the reference id
	 * @return the name
	 */
	public static String getName(final EnumReferenceTable enumValueId, int id)
	{
		return RiskConstants.getStaticData().getName(enumValueId, id);
	}
	
	public static int getID(final EnumReferenceTable enumValueId, String name)
	{
		return RiskConstants.getStaticData().getId(enumValueId, name);
	}
	
	/**
	 * @param xml
	 * @return the number of warnings found in the provided simulation result's xml
	 */
	public static int getSimWarningsCount(final String xml)
	{
		TableAdapter table = new TableAdapter();
		try
		{
			table.fromXMLString(xml);
		}
		catch(Exception e)
		{
			// XML that cannot be parsed counts as zero warnings.
			return 0;
		}
		
		int rowCount = table.getRowCount();
		table.dispose();
		
		return rowCount;
	}
	
	/**
	 * Displays a table of simulation warnings for the given simulation result
	 * 
	 * @param xml
	 * @param simName
	 */
	public static void viewSimWarnings(String xml, String simName)
	{
		if(xml.isEmpty())
		{
			return;
		}
		
		TableAdapter table = new TableAdapter();
		try
		{
			table.fromXMLString(xml);
		}
		catch(Exception e)
		{}
		
		table.setName("Simulation Warnings - " + simName);
		
		table.viewTable();
		
		table.dispose();
	}
	
	/**
	 * @return true if the sim warnings are there to display
	 */
	public static boolean isSimWarningsAvailable()
	{
		try
		{
			// Sim warnings are reported as available only when the loaded SimResults class has
			// getMessageTable, detected through reflection.
			SimResults.class.getMethod("getMessageTable", (Class<?>[])null);
			
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Retrieves a list of all the process scripts
	 * 
	 * @param category the script category
	 * @return all of the scripts of the given category
	 */
	public static List<ProcessScript> getScriptList(EnumScriptCategory category)
	{
		Plugins plugins = RiskConstants.getControl().retrievePlugins(category);
		
		List<ProcessScript> processScripts = new ArrayList<ProcessScript>();
		ProcessScript script;
		
		for(Plugin plugin : plugins)
		{
			script = new ProcessScript(
				Integer.valueOf(plugin.getId()), 
				plugin.getFileNode().getPath(), 
				plugin.getName());
			
			processScripts.add(script);
		}
		
		return processScripts;
	}
	
	/**
	 * Runs the specified script
	 * 
	 * @param processScript the script to run
	 */
	public static void runScript(ProcessScript processScript)
	{
		RiskConstants.getControl().runScript(processScript.getScriptName());
	}
	
	
	
	/**
	 * @param path the path variables will be replaced in
	 * @return string with replaced variables
	 */
	public static String replaceVariablesInPath(String path) 
	{
		// Replaces %NAME% tokens from left to right. DATE becomes the current date string and any
		// other name becomes its environment variable. An unset variable is inserted as the text
		// "null". An unmatched % makes indexOf return -1, so substring throws.
		while (path.contains("%"))
		{
			// find start of system variable marker
			final int start = path.indexOf ("%");

			// find end of system variable marker, starting search after found start position
			final int end = path.indexOf ("%", start + 1);

			String pfx = "";

			if (start > 0) 
			{
				pfx = path.substring (0, start);
			}
			
			final String sysVar = path.substring (start + 1, end);

			String replaceWith;
			
			if(sysVar.equals("DATE"))
			{
				replaceWith = RiskConstants.getCurrentDateAsString();
			}
			else
			{
				replaceWith = System.getenv(sysVar);
			}
			
			// The rebuilt path contains no marker before the replaced token. The next pass
			// therefore finds the next %. That includes any % that came in with the replacement
			// text.
			path = pfx + replaceWith + path.substring (end + 1);
		}

		return path;
	}
	
	/**
	 * Gets the RiskApplications directory containing the plugins directories and the files directory
	 * 
	 * @return the RiskApplications directory
	 */
	public static java.io.File getRiskAppsDirectory()
	{
		
		java.io.File file = new java.io.File(RiskUtilities.getBinPath(null) + "RiskApplications");

		// Returns null unless the bin path gives an existing absolute directory.
		if (file.isAbsolute() && file.isDirectory())
		{
			return file;
		}
		else
		{
			System.err.println ("Cannot Find RiskApplications Directory.");
			return null;
		} 
	}

	/**
	 * @return the operating system name and architecture if applicable. E.g. "Windows 7 (AMD64)"
	 */
	private static String getOSInfo()
	{
		String osArch = System.getenv("PROCESSOR_ARCHITEW6432");
		
		return System.getProperty("os.name") +
			(StringUtilities.isNullOrEmpty(osArch) ? "" : String.format(" (%s)", osArch));
	}

	/**
	 * Returns the path to the OLF Bin Folder
	 * 
	 * @param log - Logger instance, passes null to suppress log errors
	 * @return the bin path as a string 
	 */
	public static String getBinPath(Logger log)
	{
		// Cached after the first call. OLF_BIN takes precedence over AB_BIN. Without either, the
		// current working directory followed by a separator is used.
		if (!StringUtilities.isNullOrEmpty(sBinPath))
		{
			return sBinPath;
		}
		
		sBinPath = System.getenv("OLF_BIN");
		
		if (sBinPath == null)
		{
			sBinPath = System.getenv("AB_BIN");
		}
		
		if (sBinPath == null)
		{
			RiskConstants.logMessage(log, "You MUST have OLF_BIN or AB_BIN defined in your runscript", EnumLogLevel.ERROR);

			try {
				sBinPath = new java.io.File(".").getCanonicalPath() + java.io.File.separator;
			} catch (Exception e) {
			}
		}
		else
		{
			sBinPath += java.io.File.separator;
		}

		return sBinPath;
	}
	
	/**
	 * Checks to see if the specified service is running
	 * 
	 * @param sService - the name of the service
	 * @return true if the service is running, false otherwise
	 */
	public static boolean isServiceRunning(String sService)
	{
		return RiskConstants.getControl().getService(sService).isRunning();
	}
	
	/**
	 * Attempts to start a service using the specified name of the service
	 * 
	 * @param sService - the name of the service
	 * @return whether or not the service has been started
	 */
	public static boolean startService(String sService)
	{
		try
		{
			RiskConstants.getControl().getService(sService).start();
			
			// make sure it's started before continuing...
			while(!isServiceRunning(sService))
			{
				Thread.sleep(RiskConstants.SLEEP_TIME);
			}
			
			return true;
		}
		catch (Exception e)
		{
   			RiskConstants.logMessage(null, "Unable to start service '" + sService + "' - " + e.getMessage(), EnumLogLevel.WARN);
			return false;
		}
	}

	/**
	 * Represents a AFE listener for the status of a AfeQueryRequest control callback
	 * 
	 */
	private static class NotifyEventListener implements EventListener<NotifyEvent>
	{
		private ActionListener listener;
		
		public NotifyEventListener(ActionListener l) 
		{
			listener = l;
		}
		
		public void processEvent(
				EventSource<? extends Event> source,
				NotifyEvent event) 
		{
			if(event.getDataType() == EnumMessageDataType.Table)
			{
				Table table = event.getValueAsTable();
				// Row 0, column 0 of the notification table holds the query id. It is sent on as
				// the ActionEvent id with command "Query".
				final int queryId = table.getInt(0, 0);
				
				// create an ActionEvent to pass to the previous listener when this listener gets the notification
				ActionEvent actionEvent = new ActionEvent("", queryId, "Query");
				listener.actionPerformed(actionEvent);
			}
		}
	}
}
