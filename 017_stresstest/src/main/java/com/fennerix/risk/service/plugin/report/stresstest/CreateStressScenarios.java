/*
 * Builds and saves a simulation definition of stress scenarios from an imported shock table, with
 * one scenario per table row. computeCfgResults loads the table from the configured source file.
 * createShockScenarios then turns each column after the first into an override on an index or a
 * volatility, adds each scenario to the simulation named by the save field, and saves it. The
 * imported table is returned as the result, or an empty table if the import fails.
 */
package com.fennerix.risk.service.plugin.report.stresstest;

import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.VaRDefinition;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.EnumModification;
import com.fennerix.openrisk.simulation.EnumModificationIndex;
import com.fennerix.openrisk.simulation.EnumModificationVolatility;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

public class CreateStressScenarios extends ReportBase
{
	private static final int XML_VERSION = 1;

	public CreateStressScenarios()
	{
		super("CSS", "Create Stress Scenarios Utility", XML_VERSION, new CreateStressScenariosOutput());
	}
	
	public CreateStressScenarios(String sShortName, String sLongName, int iXmlVersion, OutputReportBase output)
	{
		super(sShortName, sLongName, iXmlVersion, output);
	}

	@Override
	public TableAdapter computeCfgResults(Configuration config)
	{
		updateStatus("Gather Param Info", 5);		

		String sSaveSimDef = CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.SAVE_SIM_DEF);
		Simulation sim = RiskConstants.getSimulation().createSimulation(sSaveSimDef);

		String sourceFile = CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.MOD_SOURCE_FILE);
		
		// Grab from DataTable (first Table)
		TableAdapter tbl = null;
		
		try
		{
			// Only the first table named "DataTable" in the imported file is used. Any exception
			// here ends the run with an empty result and no simulation saved.
			tbl = new TableAdapter(RiskConstants.getIO().importFileData(sourceFile, "MCINP").getTable("DataTable",0));
		}
		catch (Exception e)
		{
			logMessage("Invalid Shock Table - " + sourceFile, EnumLogLevel.ERROR);
			return new TableAdapter();
		}
		
		// Once the stress scenarios have been created, just return the same table that was used as input
		createShockScenarios(config, sim, tbl);
    	return tbl;
	}

	@Override
	protected void modifyScenario(Configuration config, Scenario scen)
	{
		// Nothing to do
	}
	
	/**
	 * Every scenario shares one ResultTypes holding Mtm and BaseMtm, plus the configured VaR
	 * definition. Column 0 is never read as a shock, and each other column name must hold
	 * "object|field". The cell in that column and row becomes the field override "=value".
	 */
	private void createShockScenarios(Configuration config, Simulation sim, TableAdapter tbl)
	{
		// Determine the Result Types
		ResultTypes resTypes = RiskConstants.getSimulation().createResultTypes();
		addResultType(resTypes, EnumResultType.Mtm);
		addResultType(resTypes, EnumResultType.BaseMtm);

		VaRDefinition varDef = CfgUtilities.getVaRDefinition(config);
		int rowCount = tbl.getRowCount();
		
		// Loop through each Market Object
		String prevMktObj = "";
		Element prevElem = null;
		boolean bIndex = false;
		int prog = 10;
		// Progress spreads 85 points over the rows using integer division. With 10 rows each row
		// adds 8, so row statuses run 10, 18, up to 82, then 95 on save. With more than 85 rows
		// the step is 0 and the status stays at 10.
		int incr = rowCount > 0 ? 85 / rowCount : 0;
		
		for (int ii = 0; ii < rowCount; ii++)
		{
			updateStatus("Creating Stress Scenario " + (ii + 1) + " of " + rowCount, prog);
			prog += incr;

			Scenario scen = null;
			
			// Create a Stress Scenario
			scen = CfgUtilities.getScenario(config, "Stress Scenario " + (ii + 1));
			scen.setResultTypes(resTypes);
			scen.setVaRDefinition(varDef);

			int colCount = tbl.getColumnCount();
			prevMktObj = "";
			
			// Loop and modify
			for (int jj = 1; jj < colCount; jj++)
			{
				String sColName = tbl.getColumnName(jj);
				String[] sColSplit = sColName.split("\\|");
				String sMktObj = sColSplit[0];
				
				// The market object lookup is cached across adjacent columns within a row; each
				// new scenario starts afresh so its first column always gets scen.add.
				if (!prevMktObj.equals(sMktObj))
				{
					prevMktObj = sMktObj;
					// The object is first tried as an index and, if that lookup or add throws, as
					// variance data; bIndex records which one matched so the later cast fits. If
					// both fail, prevElem becomes null and the following columns naming the same
					// object in this row are skipped.
					try
					{
						prevElem = RiskConstants.getMarketObject().getIndex(sMktObj);
						scen.add(EnumModification.IndexInput, prevElem);
						bIndex = true;
					}
					catch (Exception e)
					{
						try
						{
							prevElem = RiskConstants.getMarketObject().getVarianceData(sMktObj);
							scen.add(EnumModification.Volatility, prevElem);
							bIndex = false;
						}
						catch (Exception ee)
						{
							logMessage("Invalid Index/Volatiliy: '" + sMktObj + "'", EnumLogLevel.WARN);
							prevElem = null;
						}
					}
				}
				
				if (prevElem != null)
				{
					String sField = sColSplit[1];
					
					// Set the Column Field Value
					try
					{
						if (bIndex)
							scen.setValue(EnumModificationIndex.Input, (Index)prevElem, sField, "=" + tbl.getString(jj, ii));
						else
							scen.setValue(EnumModificationVolatility.Input, (Volatility)prevElem, 0, sField, "", "=" + tbl.getString(jj, ii));
					}
					catch (Exception e)
					{
						logMessage("Unable to Modify: " + prevElem.getName() + " " + sField, EnumLogLevel.WARN);
					}
				}
			}

			// The scenario is added even when none of its columns could be applied.
			sim.addScenario(scen);
		}
		
		updateStatus("Saving Simulation Definition", 95);
		sim.save();
	}
}
