/*
 * Calibrates, for each transaction returned by the configured query, the volatility inputs
 * (reported as correlation) that a tranche pricing needs so its PV matches a quoted upfront times
 * notional, adding one output row per tranche. computeCfgResults loads the source tables once
 * through extractMarkitTables and getTableFromByteArray, then for each transaction it loads
 * closing data, resolves the volatility, and walks the quoted terms and tranches through
 * computeCalibration. computeCalibration uses checkSolve, solve, solveGoldenSection and
 * calcExceptionCase, which pass results back through the shared fields iIter, dBestError and
 * dPrevBestGuess. The calibrated inputs are then saved as close and universal data, and the market
 * is reloaded from universal data at the end.
 */
package com.fennerix.risk.service.plugin.report.calibration;

import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.Curve;
import com.fennerix.openrisk.market.DataSet;
import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.EnumVarianceDataFieldId;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.trading.EnumTranfField;
import com.fennerix.openrisk.trading.Instrument;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.openrisk.trading.Transactions;
import com.fennerix.openrisk.valuation.ComputedPricingField;
import com.fennerix.openrisk.valuation.EnumPricingField;
import com.fennerix.openrisk.valuation.TransactionPricer;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.solver.functor.CompositeVolFunctor;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Report plugin whose instance fields carry state through one computeCfgResults run: column
 * positions of the loaded tables, solver settings, the latest solver results and the output table
 * being filled, so one instance should not run two calibrations at once.
 */
public class CDOTrancheCalibration extends ReportBase
{
	// Constants	
	private static final int XML_VERSION			= 1;

	// Member Variables - Markit Tables
	private TableAdapter 		tMarkitComposite;
	/**
	 * Column positions resolved by extractMarkitTables after the composite table is sorted;
	 * computeCalibration reads them from whichever source table a transaction uses.
	 */
	private int					iCompColIdxMaturity;
	private int					iCompColAttach;
	private int					iCompColDetach;
	private int					iCompColUpfrontMid;
	private int					iCompColSpreadMid;
	private int					iCompColIndex;
	private int					iCompColSeries;
	private int					iCompColVersion;
	private int					iCompColDate;
	/**
	 * Optional override table; it stays null when it cannot be loaded and is searched only when
	 * the main composite table has no rows for a red code and date.
	 */
	private TableAdapter 		tUserComposite;
	private TableAdapter 		tMarkitRedIdx;
	/**
	 * Positions of the red code and effective date columns; the effective date becomes each
	 * tranche's start date.
	 */
	private int					iRedIdxColRedCode;
	private int					iRedIdxColEffective;

	// Member Variables - Calibration Algorithm
	private int					iIter			= 0;
	/**
	 * The defaults below are overwritten from the configuration on every computeCfgResults call.
	 */
	private int					iMaxItersNR		= 50;
	private int					iMaxItersGS		= 100;
	/**
	 * Null means not yet computed for the current transaction; it is reset per transaction so only
	 * the first calibrated tranche sets it.
	 */
	private Double				dDefaultPayment	= null;
	/**
	 * Serves both as the finite-difference step in solve and as the margin that keeps a guess
	 * below 1.0.
	 */
	private Double				dDeltaShift		= 1e-4;
	/**
	 * Absolute tolerance in PV units, the same units as the target upfront times notional.
	 */
	private Double				dTolerance		= 1e-2;
	/**
	 * Written by whichever routine produced the final guess and read when the error column is
	 * filled; it is reset to null before each tranche.
	 */
	private Double				dBestError		= null;
	/**
	 * Carries the last accepted correlation from one tranche to the next, including across
	 * transactions, because it is never reset.
	 */
	private Double				dPrevBestGuess	= null;
	/**
	 * Set to zero fraction digits before use, so tranche labels read like "3 - 7".
	 */
	private NumberFormat 		format			= new DecimalFormat();
	private boolean				bIsComposite;
	
	// Member Variables - Output Table
	private TableAdapter 		tOutput;
	/**
	 * Output column positions, assigned by createOutputTable.
	 */
	private int					iOutputColDeal;
	private int					iOutputColIndex;
	private int					iOutputColSeries;
	private int					iOutputColVersion;
	private int					iOutputColMaturity;
	private int					iOutputColTranche;
	private int					iOutputColDate;
	private int					iOutputColUpfront;
	private int					iOutputColNotnl;
	private int					iOutputColSpread;
	private int					iOutputColCalibration;
	private int					iOutputColRecovery;
	private int					iOutputColError;

	public CDOTrancheCalibration() 
	{
		super	(	"CDO",
					"CDO Tranche Calibration",
					XML_VERSION, 
					new CDOTrancheCalibrationOutput());
	}

	public CDOTrancheCalibration(String _reportTypeName, String _reportTypeDescription, int _xmlVersion, OutputReportBase _outputReport)
	{
		super(_reportTypeName, _reportTypeDescription, _xmlVersion, _outputReport);
	}
	
	/**
	 * Left empty so the scenario is not changed here; closing data is loaded per transaction in
	 * computeCfgResults.
	 */
	@Override
	protected void modifyScenario(Configuration configuration, Scenario scen)
	{
		// We are only loading closes inside this calculation -- Do not wish the full market
		// to be loaded.
	}

	@Override
	public TableAdapter computeCfgResults(Configuration configuration)
	{
		// The output table is created first so that an early return still yields an empty table
		// with all its columns.
		tOutput = createOutputTable();

        format.setMaximumFractionDigits(0);
		
        // If the source tables cannot be loaded the report returns the empty output;
        // extractMarkitTables has already logged the cause.
        try
        {
        	extractMarkitTables();
        }
        catch (Exception ex)
        {
        	return tOutput;
        }

		// Setup Parameters
		dDeltaShift			= CfgUtilities.getFieldValueAsDouble	(configuration, ConfigurationFieldType.USER_DEFINED, "Delta Shift");
		dTolerance			= CfgUtilities.getFieldValueAsDouble	(configuration, ConfigurationFieldType.USER_DEFINED, "Error Tolerance");
		iMaxItersNR			= CfgUtilities.getFieldValueAsInteger	(configuration, ConfigurationFieldType.USER_DEFINED, "Maximum Iterations (NR)");
		iMaxItersGS			= CfgUtilities.getFieldValueAsInteger	(configuration, ConfigurationFieldType.USER_DEFINED, "Maximum Iterations (GS)");
		
		QueryResult qr = CfgUtilities.getQuery(configuration);
		
		Transactions trans = RiskConstants.getTrading().retrieveTransactions(qr);
		
		// The current market date in display form, matched as a string against the Date column of
		// the composite tables.
		String strDate = RiskConstants.getCalendar().getDisplayString(RiskConstants.getMarketObject().getCurrentDate());
		
		int iProgress = 10;
		// Progress runs from 10 toward 90; for example 3 transactions give a step of 26 and
		// progress of 36, 62 and 88, and zero transactions give a step of 0, which avoids dividing
		// by zero.
		int iProgStep = trans.getCount() > 0 ? 80 / trans.getCount() : 0;
		for (Transaction tran : trans)
		{
			iProgress += iProgStep;
			updateStatus("Calibrating Template: " + tran.getDealTrackingId(), iProgress);

			String strRedCode	= tran.retrieveField(EnumTranfField.DefaultSwapRedCode, 0).getValueAsString();
			// Transactions whose red code has no entry in the index terms table are logged and
			// skipped.
			int iRedIdxRow		= tMarkitRedIdx.find(iRedIdxColRedCode, strRedCode, 0);
			if (iRedIdxRow < 0)
			{
				logMessage("No Index Terms Exist for Index with Red Code: '" + strRedCode + "'", EnumLogLevel.ERROR);
				continue;
			}
			Date dtEffective	= tMarkitRedIdx.getDate(iRedIdxColEffective, iRedIdxRow);
			
			// Rows quoted for this red code on the current date; later term filters search only
			// within these rows.
			int [] rowIds		= tMarkitComposite.findRowIds("[RedCode] == '" + strRedCode + "' and [Date] == '" + strDate + "'");
			
			TableAdapter tSource= tMarkitComposite;
			
			// The user table is consulted only when the main composite table has no rows.
			if (rowIds.length < 1 && tUserComposite != null)
			{
				tSource			= tUserComposite;
				rowIds			= tUserComposite.findRowIds("[RedCode] == '" + strRedCode + "' and [Date] == '" + strDate + "'");
			}
			
			if (rowIds.length < 1)
			{
				logMessage("No Spread Data Exists for Index with Red Code: '" + strRedCode + "' on " + strDate, EnumLogLevel.ERROR);
				continue;
			}
				
			// Each distinct pair of IndexMaturity and IndexTerm is one term to calibrate, and
			// their count must match the number of volatility input columns.
			Table distinctVals	= tSource.createConstView("IndexMaturity,IndexTerm", rowIds).getDistinctValues("IndexMaturity,IndexTerm");
			
            logMessage("Load Index/Vols into Market", EnumLogLevel.INFO);
            
            // The base PV is calculated once and the result discarded; per the log text, this gets
            // the index and volatility into the market before closing data is loaded.
            TransactionPricer pricer = RiskConstants.getValuation().getPricer(tran);
            ((ComputedPricingField)pricer.findPricingField(EnumPricingField.BasePv)).calculate();
            pricer.dispose();
            
            pricer		= null;

            logMessage("Load Closing Data", EnumLogLevel.INFO);
            
            // Load Close
            RiskConstants.getMarketObject().loadClose(RiskConstants.getMarketObject().getCurrentDate(), 
            										  new DataSet.FailureHandler() 
            										  		{
            										  			public boolean handleFailure(Element elem) 
            										  			{
            										  				logMessage("Unable to Load Close for " + elem.getName(), EnumLogLevel.WARN);
            										  				return true;
            										  			}
            										  });

            // The index the transaction references before any tranche is changed;
            // computeCalibration later writes this index's id back into the same field.
            Curve index			= (Curve)RiskConstants.getMarketObject().getIndex(tran.retrieveField(EnumTranfField.RiskyDiscountingIndex, 0).getValueAsInt());

            Instrument inst		= tran.getInstrument();
            
            Volatility vol		= RiskConstants.getValuation().getVolatility(inst, index);
            Volatility pVol		= null;
            
            logMessage("Volatility: '" + vol.getName(), EnumLogLevel.DEBUG);
            
            // For a composite volatility, pVol keeps the composite and vol is switched to its
            // first parent, whose input table is the one calibrated.
            bIsComposite		= vol.isComposite();
            if (bIsComposite)
			{
            	pVol			= vol;

            	// Set all inputs of the composite layer to 1.0
    			Table inputTable= pVol.getLayer(1).getInputTable();
    			// Every input column of layer 1 is set to 1.0 and the composite is recalculated
    			// before any solving begins.
    			for (int iCol = inputTable.getColumnCount()-1; iCol >= 0; iCol--)
    			{
    				inputTable.setColumnValues(iCol, 1.);
    			}
    			pVol.getLayer(1).setInputFromTable(inputTable);
				pVol.calculate();
				inputTable.dispose();
				inputTable		= null;

				try
				{
					// The first entry of getParents is taken; any exception there, such as an
					// empty list or a failed cast, falls back to querying the parent with sequence
					// number 1 for this version id.
					List<?> parents			= pVol.getParents();
	            	vol						= (Volatility)parents.get(0);
				}
            	catch(Exception ex)
            	{
            		// Try Table Way
					int iVolVerId	= pVol.getDefinitionField(EnumVarianceDataFieldId.VersionId).getValueAsInt();
					Table tParent	= RiskConstants.getIO().runSQL("SELECT parent_vol_id FROM vol_parent_list WHERE vol_version_id = " + iVolVerId + " AND parent_seq_num = 1");
					// Row 0 of the query result holds the parent id; a null volatility from the
					// lookup skips the transaction.
					vol				= (Volatility)RiskConstants.getMarketObject().getVarianceData(tParent.getInt(0, 0));
					tParent.dispose();
					tParent			= null;
					
					if (vol == null)
					{
		            	logMessage("Unable to load Parent Vol for '" + pVol.getName() + "' -- Please verify that DTS 96564 is included in your build! \n" + ex.getMessage(), EnumLogLevel.ERROR);
		        		continue;
					}
            	}

            	logMessage("Parent Vol: '" + vol.getName() + "'", EnumLogLevel.DEBUG);
			}

            // Only the shape of the input table is needed: rows are matched to tranches per term
            // and columns to terms.
            Table inputTable	= vol.getInputTable();
            int iNumRows		= inputTable.getRowCount();
            int iNumCols		= inputTable.getColumnCount();
            inputTable.dispose();
            inputTable			= null;
            
            // Collects the index ids found on the transaction before computeCalibration overwrites
            // that field, so the calibrated inputs can be saved to each of their volatilities.
            Set<Integer> indices= new HashSet<Integer>();
            
            int iNumIdxs		= distinctVals.getRowCount();
            // When the number of terms differs from the number of volatility columns, the objects
            // loaded for this transaction are released and the transaction is skipped.
            if (iNumCols != iNumIdxs)
            {
            	logMessage("Invalid Maturity Setup for Volatility '" + vol.getName() + "' and RedCode '" + strRedCode + "'", EnumLogLevel.ERROR);
            	
            	distinctVals.dispose();
            	distinctVals	= null;
            	
            	vol.dispose();
            	vol				= null;
            	
            	if (pVol != null)
            	{
            		pVol.dispose();
            		pVol		= null;
            	}
            	
        		index.dispose();
        		index			= null;
        		
            	continue;
            }
            
    		int [] counterRecId	= new int[] {tran.retrieveField(EnumTranfField.CounterpartyIndexGroup, 0).getValueAsInt()};
            // Recovery rate and weight of each index constituent with a positive recovery, for the
            // counterparty index group; calculateDefaultPayment reads columns 0 and 1.
            Table tRecovery		= RiskConstants.getIO().runSQL("SELECT recovery_rate, idx_weight FROM credit_index_party WHERE recovery_rate > 0 AND credit_group_id = " + counterRecId[0]);
    		TableAdapter adpRecovery	= new TableAdapter(tRecovery);
    		
            // Reset so that the first tranche calibrated for this transaction computes the default
            // payment from its own attachment and detachment.
            dDefaultPayment		= null;

            for (int i = 0; i < iNumIdxs; i++)
            {
            	// Column 1 of the distinct values holds IndexTerm.
            	String strIdxTerm	= distinctVals.getString(1, i);
            	
            	logMessage("Calibrating IndexTerm " + strIdxTerm, EnumLogLevel.INFO);
            	
            	int [] termRowIds	= tSource.findRowIds("[IndexTerm] == '" + strIdxTerm + "'", rowIds);
    			
    			// A term whose tranche row count differs from the volatility row count is logged
    			// and skipped, while the other terms still run.
    			if (termRowIds.length != iNumRows)
    			{
    				logMessage("Invalid Tranche Setup for Volatility '" + vol.getName() + "' and RedCode '" + strRedCode + "' for IndexTerm '" + distinctVals.getString(1, i) + "'", EnumLogLevel.ERROR);
    			}
    			else
    			{
    		        tran.retrieveField(EnumTranfField.TrancheAttachPoint, 0).setValue(0.0);     	  // Calculate index payment on 0-100%

    				// True only for the first tranche row of each term; computeCalibration adds
    				// the default payment to that tranche's notional and, for a composite
    				// volatility, picks a starting correlation from the bounds there.
    				boolean bFirst	= true;	// Calculate Default Payment using The Scaled Recovery
    				
    				// The functor receives the tranche position within the term (0, 1, 2 …) as a
    				// row offset and the term index as a column offset into the volatility inputs.
    				int iCompOffset = 0;
    				int iTermOffset	= i;
    				
    				for (int iRowId : termRowIds)
    				{
    					// Main Function
    					CompositeVolFunctor funct	= new CompositeVolFunctor(vol, pVol, iCompOffset++, iTermOffset);
    					computeCalibration(tran, tSource, iRowId, dtEffective, strIdxTerm, index, funct, indices, adpRecovery, bFirst);
    					
    					bFirst			= false;
    				}
    			}
    		}
		
            // Capture the calibrated Volatility Inputs
    		Table tInputsReverse= vol.getInputTable();
    		Table tIndexInput	= null;
			
			if (bIsComposite)
			{
				tIndexInput		= pVol.getLayer(1).getInputTable();
			}
    		
    		// Save the calibrated inputs to the Volatility of each original Index
    		for (int iIdx : indices)
    		{
    			Curve tmpIdx	= (Curve)RiskConstants.getMarketObject().getIndex(iIdx);
    			Volatility tmpVol		= RiskConstants.getValuation().getVolatility(inst, tmpIdx);
    			tmpIdx.dispose();
    			tmpIdx			= null;

    			if (bIsComposite)
    			{
            		Volatility tmpPVol	= tmpVol;

        			// For a composite, the layer 1 inputs are written and saved on the composite
        			// first, then its parent is resolved the same way as above and receives the
        			// main inputs.
        			tmpPVol.getLayer(1).setInputFromTable(tIndexInput);

    				try
        			{
            			logMessage("Saving Closing Data for Volatility: " + tmpPVol.getName(), EnumLogLevel.INFO);
        				tmpPVol.saveClose();
        			}
            		catch(Exception ex)
            		{
            			logMessage("Unable to Save Close for Volatility: " + tmpPVol.getName() + " -- " + ex.getMessage(), EnumLogLevel.ERROR);
            		}

    				try
        			{
            			logMessage("Saving Universal Data for Volatility: " + tmpPVol.getName(), EnumLogLevel.INFO);
        				tmpPVol.saveUniversal();
        			}
            		catch(Exception ex)
            		{
            			logMessage("Unable to Save Universal for Volatility: " + tmpPVol.getName() + " -- " + ex.getMessage(), EnumLogLevel.ERROR);
            		}
        			
    				try
    				{
						List<?> parents				= tmpPVol.getParents();
						tmpVol						= (Volatility)parents.get(0);
    				}
                	catch(Exception ex)
                	{
                		// Try Table Way
    					int iVolVerId	= tmpPVol.getDefinitionField(EnumVarianceDataFieldId.VersionId).getValueAsInt();
    					Table tParent	= RiskConstants.getIO().runSQL("SELECT parent_vol_id FROM vol_parent_list WHERE vol_version_id = " + iVolVerId + " AND parent_seq_num = 1");
    					tmpVol			= (Volatility)RiskConstants.getMarketObject().getVarianceData(tParent.getInt(0, 0));
    					tParent.dispose();
    					tParent			= null;
                	}
    				
    				tmpPVol.dispose();
    				tmpPVol		= null;
    			}
    			
    			tmpVol.setInputFromTable(tInputsReverse);
    			
        		try
            	{
        			logMessage("Saving Closing Data for Volatility: " + tmpVol.getName(), EnumLogLevel.INFO);
            		tmpVol.saveClose();
            	}
        		catch(Exception ex)
        		{
        			logMessage("Unable to Save Close for Volatility: " + tmpVol.getName() + " -- " + ex.getMessage(), EnumLogLevel.ERROR);
        		}

    			try
            	{
            		logMessage("Saving Universal Data for Volatility: " + tmpVol.getName(), EnumLogLevel.INFO);
            		tmpVol.saveUniversal();
            	}
        		catch(Exception ex)
        		{
        			logMessage("Unable to Save Universal for Volatility: " + tmpVol.getName() + " -- " + ex.getMessage(), EnumLogLevel.ERROR);
        		}

    			tmpVol.dispose();
    			tmpVol			= null;
    		}
            
            // Cleanup
            distinctVals.dispose();
            distinctVals		= null;

            if (tIndexInput != null)
            {
            	tIndexInput.dispose();
            	tIndexInput		= null;
            }

            tInputsReverse.dispose();
            tInputsReverse		= null;
            			
    		vol.dispose();
    		vol					= null;

    		if (pVol != null)
    		{
        		pVol.dispose();
        		pVol			= null;
    		}
    		
    		index.dispose();
    		index				= null;
        }
		
		// Revert Market Back to Universal
       	updateStatus("Reverting Market Back to Universal", 95);

       	// Done once after all transactions, reverting the closing data loaded for each
       	// transaction.
       	RiskConstants.getMarketObject().loadUniversal();
		
		// Cleanup
		tMarkitComposite.dispose();
		// Fields are nulled after dispose, so every computeCfgResults call reloads the source
		// tables through extractMarkitTables.
		tMarkitComposite	= null;

		tMarkitRedIdx.dispose();
		tMarkitRedIdx		= null;

		if (tUserComposite != null)
		{
			tUserComposite.dispose();
			tUserComposite	= null;
		}
		
		return tOutput;
	}

	/**
	 * Stores each column position in a field; the local table shadows the field and the caller
	 * assigns it.
	 */
	private TableAdapter createOutputTable()
	{
		TableAdapter tOutput	= new TableAdapter();
		
		iOutputColDeal			= tOutput.addColumn("deal_num"			, EnumColType.Int);
		iOutputColIndex			= tOutput.addColumn("index"				, EnumColType.String);
		iOutputColSeries		= tOutput.addColumn("series"			, EnumColType.Int);
		iOutputColVersion		= tOutput.addColumn("version"			, EnumColType.Int);
		iOutputColMaturity		= tOutput.addColumn("maturity"			, EnumColType.String);
		iOutputColTranche		= tOutput.addColumn("tranche"			, EnumColType.String);
		iOutputColDate			= tOutput.addColumn("valuation_date"	, EnumColType.String);
		iOutputColUpfront		= tOutput.addColumn("upfront"			, EnumColType.Double);
		iOutputColNotnl			= tOutput.addColumn("notnl"				, EnumColType.Double);
		iOutputColSpread		= tOutput.addColumn("spread"			, EnumColType.Double);
		iOutputColCalibration	= tOutput.addColumn("calibration"		, EnumColType.Double);
		iOutputColRecovery		= tOutput.addColumn("recovery"			, EnumColType.Double);
		iOutputColError			= tOutput.addColumn("error"				, EnumColType.Double);
		
		return tOutput;
	}
	
    /*
     * Loads The Markit Composite Used By Calibration Report:
     * 1. markit_tranche_composite
     * 2. markit_red_indices_terms
     * 
     * From OL_markit_cds_data Table
     */
	private void extractMarkitTables() throws Exception
	{
		updateStatus("Loading Markit Tables", 10);

		// Get the OL_markit_cds_data Table
		Table tMarkitCDSData 	= null;
		// Any failure to read the stored tables is logged as FATAL and rethrown as a bare
		// Exception, which computeCfgResults turns into an empty report.
		try
		{
			tMarkitCDSData		= RiskConstants.getIO().getUserTable("OL_markit_cds_data").retrieveTable();
		}
		catch (Exception e)
		{
    		logMessage("Unable to load 'OL_markit_cds_data' User Table -- " + e.getLocalizedMessage(), EnumLogLevel.FATAL);
    		throw new Exception();
		}
		
		int columnTableName = tMarkitCDSData.getColumnId("table_name");
		int columnTableData	= tMarkitCDSData.getColumnId("table_data");
		
		// Sort by Table Name
		tMarkitCDSData.sort(columnTableName, true);

		// Load Tranche Composite
		logMessage("Loading Markit Tranche Composite Table", EnumLogLevel.INFO);
		// findSorted depends on the sort by table_name made just above.
		int rowId = tMarkitCDSData.findSorted(columnTableName, "markit_tranche_composite", 0);
		if (rowId < 0) 
		{
			logMessage("Unable to find 'markit_tranche_composite' table in the 'OL_markit_cds_data'", EnumLogLevel.FATAL);
			tMarkitCDSData.dispose();
			tMarkitCDSData		= null;
			throw new Exception();
		}

		tMarkitComposite = getTableFromByteArray(tMarkitCDSData, columnTableData, rowId);
		// Sorted ascending by RedCode, IndexMaturity and Attachment before the column positions
		// are read.
		tMarkitComposite.sortColumnsByName("RedCode,IndexMaturity,Attachment", true);
		iCompColIdxMaturity	= tMarkitComposite.getColumnIndex("IndexMaturity");
		iCompColAttach		= tMarkitComposite.getColumnIndex("Attachment");
		iCompColDetach		= tMarkitComposite.getColumnIndex("Detachment");
		iCompColUpfrontMid	= tMarkitComposite.getColumnIndex("TrancheUpfrontMid");
		iCompColSpreadMid	= tMarkitComposite.getColumnIndex("TrancheSpreadMid");
		iCompColIndex		= tMarkitComposite.getColumnIndex("IndexFamily");
		iCompColSeries		= tMarkitComposite.getColumnIndex("IndexSeries");
		iCompColVersion		= tMarkitComposite.getColumnIndex("IndexVersion");
		iCompColDate		= tMarkitComposite.getColumnIndex("Date");
		
		// Load Effective Data
		logMessage("Loading Markit Red Indices Terms Table", EnumLogLevel.INFO);
		rowId = tMarkitCDSData.findSorted(columnTableName, "markit_red_indices_terms", 0);
		if (rowId < 0) 
		{
			logMessage("Unable to find 'markit_red_indices_terms' table in the 'OL_markit_cds_data'", EnumLogLevel.FATAL);
			tMarkitCDSData.dispose();
			tMarkitCDSData		= null;
			// The composite table already loaded is released, so a failure leaves neither table
			// half set up.
			tMarkitComposite.dispose();
			tMarkitComposite	= null;
			throw new Exception();
		}

		tMarkitRedIdx = getTableFromByteArray(tMarkitCDSData, columnTableData, rowId);
		iRedIdxColRedCode		= tMarkitRedIdx.getColumnIndex("indexred");
		iRedIdxColEffective		= tMarkitRedIdx.getColumnIndex("effective");
		
		// Cleanup
		tMarkitCDSData.dispose();
		tMarkitCDSData		= null;
		
		//
		//	USER Table Override
		//
		try
		{
			// The override table is optional: failure is logged at ERROR level only, leaving
			// tUserComposite null.
			tUserComposite	= new TableAdapter(RiskConstants.getIO().getUserTable("USER_tranche_composites").retrieveTable());
			tUserComposite.sortColumnsByName("RedCode,IndexMaturity,Attachment", true);
		}
		catch (Exception e)
		{
			logMessage("Unable to load 'USER_tranche_composites' User Table -- " + e.getLocalizedMessage(), EnumLogLevel.ERROR);
		}
	}

	/**
	 * Builds a small script that decodes the stored bytes in one cell of tCDSData into a table and
	 * returns it in a one-cell result table, which is unwrapped into an adapter.
	 */
	private TableAdapter getTableFromByteArray(Table tCDSData, int columnDataIndex, int rowId)
	{
		// Script column and row numbers are 1-based
		String strScript = "void main() { \nTABLE_AddCol(returnt, \"table_col\", COL_TABLE);\nTABLE_AddRow(returnt);\nTABLE_SetTable(returnt, 1, 1, TABLE_GetTableFromByteArray(argt, "
				+ (columnDataIndex + 1) + ", " + (rowId + 1) + ")); \n }";
		
		Table tControl = RiskConstants.getControl().runScriptText(strScript, tCDSData);
		
		TableAdapter retTable = new TableAdapter(tControl.getTable(0, 0));

		tControl.dispose();
		tControl = null;

		return retTable;
	}
	
	/**
	 * Sums (1 − recovery) × weight × 1e6 ÷ (tranche width as a fraction) over the recovery rows;
	 * for attach 3 and detach 7 the factor is 1e6 ÷ 0.04 = 25,000,000, so one row with recovery
	 * 0.4 and weight 0.01 adds 0.6 × 0.01 × 25,000,000 = 150,000; an empty table gives 0.
	 */
	private void calculateDefaultPayment(TableAdapter tRecovery, double dAttach, double dDetach)
	{
		dDefaultPayment = 0.0;

		int iNumRows	= tRecovery.getRowCount();
		for (int i=0; i < iNumRows; i++)
		{
			dDefaultPayment	+= (1.0 - tRecovery.getDouble(0, i)) * tRecovery.getDouble(1, i) * (1E06 / ((dDetach - dAttach) / 100.0));
		}
	}
    
	/**
	 * Writes one tranche's terms from row iRow onto the transaction, solves for the correlation
	 * (and for a composite volatility possibly a recovery factor) whose PV hits the quoted
	 * upfront, then appends one output row.
	 */
	private void computeCalibration(Transaction tran, TableAdapter tBondData, int iRow, Date dtStartDate, String strIdxTerm, Index index, CompositeVolFunctor funct, Set<Integer> indices, TableAdapter adpRecovery, boolean bFirst)
    {
    	// Calculate Detachment
        double dDetach 		= tBondData.getDouble(iCompColDetach, iRow) * 100.0;
        tran.retrieveField(EnumTranfField.TrancheDetachPoint, 0).setValue(dDetach);
        
        // Calculate Attachment
        double dAttach		= tBondData.getDouble(iCompColAttach, iRow) * 100.0;
        tran.retrieveField(EnumTranfField.TrancheAttachPoint, 0).setValue(dAttach);
        
        // Calculate Default Payment
        if (dDefaultPayment == null)
        {
        	calculateDefaultPayment(adpRecovery, dAttach, dDetach);
        }
        		
        // Update Index
        indices.add(tran.retrieveField(EnumTranfField.RiskyDiscountingIndex, 0).getValueAsInt());
        
        tran.retrieveField(EnumTranfField.RiskyDiscountingIndex, 0).setValue(index.getId());
        
        // Update Start
        
        tran.retrieveField(EnumTranfField.StartDate, 0).setValue(dtStartDate);
        
        // Update Maturity
        
        tran.retrieveField(EnumTranfField.MatDate, 0).setValue(tBondData.getDate(iCompColIdxMaturity, iRow));
        
        // Retrieve Mid Spread -- Put back on to the Deal
        double dRateBps			= tBondData.getDouble(iCompColSpreadMid, iRow) * 10000;
        tran.retrieveField(EnumTranfField.RateBps, 1).setValue(dRateBps);
        
        // Retrieve Mid Upfront
    	double dUpfront			= tBondData.getDouble(iCompColUpfrontMid, iRow);
    	
    	// Base notional is −1,000,000; on the first tranche of a term the default payment is
    	// added, for example 150,000 gives −850,000.
    	double dNotnl			= -1e6 + (bFirst ? dDefaultPayment : 0);
    	
    	// Target PV is upfront times notional, for example 0.25 × −1,000,000 = −250,000.
    	double dTarget			= dUpfront * dNotnl;

    	// Update Functor Defaults
    	funct.setTransaction(tran);

    	// May be null until a first solve or bound choice has set dPrevBestGuess.
    	Double dInitGuess		= dPrevBestGuess;
    	// Reported as 1.0 unless a recovery solve replaces it.
    	Double dRecGuess		= 1.0;
    	dBestError				= null;
    	
    	// Top-Level -- Verify a Solution is Possible
    	if (checkSolve(dTarget, funct, false))
    	{
    		logMessage(funct.getInfoMessage(false), EnumLogLevel.DEBUG);
    		iIter				= 0;
    		dInitGuess			= solve(dTarget, 0.5, funct, false);
    		funct.setVolatility	(dInitGuess, false);
    		dPrevBestGuess		= dInitGuess;
    	}
    	else
    	{
    		// Failure - Check For Previous Guess or Minimum Error
    		logMessage(funct.getErrorMessage(false), EnumLogLevel.ERROR);
    		if (bIsComposite)
    		{
    			// Only the first tranche of a term picks the closer bound; later tranches keep the
    			// correlation left by the previous tranche and solve only the recovery factor.
    			if (bFirst)
    			{
    				dPrevBestGuess		= calcExceptionCase(dTarget, funct, false);
    				dInitGuess			= dPrevBestGuess;
    			}

    			funct.setVolatility	(dInitGuess, false);
	        	logMessage(funct.getInfoMessage(true), EnumLogLevel.DEBUG);
	        	iIter				= 0;
		    	// The recovery solve starts at 1.0 without a bracket check; solve and
		    	// solveGoldenSection still return their best value and record its error.
		    	dRecGuess			= solve(dTarget, 1.0, funct, true);
		        funct.setVolatility(dRecGuess, true);
    		}
    		else
    		{
    			// Without a composite there is no recovery factor to move, so the nearer bound is
    			// used as the result.
    			dPrevBestGuess		= calcExceptionCase(dTarget, funct, false);
				dInitGuess			= dPrevBestGuess;
    			funct.setVolatility	(dInitGuess, false);
    		}
    	}
	        	
    	logMessage("*** Final Correlation: " + dInitGuess + " | Recovery Factor: " + dRecGuess + " | Error: " + dBestError + " ***", EnumLogLevel.DEBUG);
    	
    	// Add Calibration Data
		int iOutputRowId		= tOutput.addRows(1);
		
		tOutput.setInt			(iOutputColDeal			, iOutputRowId, tran.getDealTrackingId());
		tOutput.setString		(iOutputColIndex		, iOutputRowId, tBondData.getString(iCompColIndex, iRow));
		tOutput.setInt			(iOutputColSeries		, iOutputRowId, tBondData.getInt(iCompColSeries, iRow));
		tOutput.setInt			(iOutputColVersion		, iOutputRowId, tBondData.getInt(iCompColVersion, iRow));
		tOutput.setString		(iOutputColMaturity		, iOutputRowId, strIdxTerm);
		// Zero-decimal format gives labels such as "3 - 7".
		tOutput.setString		(iOutputColTranche		, iOutputRowId, format.format(dAttach) + " - " + format.format(dDetach));
		tOutput.setString		(iOutputColDate			, iOutputRowId, RiskConstants.formatDate(tBondData.getDate(iCompColDate, iRow)));
		tOutput.setDouble		(iOutputColUpfront		, iOutputRowId, dUpfront * 100.0);
		// The sign is flipped so the reported notional is positive, for example 850,000.
		tOutput.setDouble		(iOutputColNotnl		, iOutputRowId, dNotnl * -1.0);
		tOutput.setDouble		(iOutputColSpread		, iOutputRowId, dRateBps);
		tOutput.setDouble		(iOutputColCalibration	, iOutputRowId,	dInitGuess * 100.0);
		tOutput.setDouble		(iOutputColRecovery		, iOutputRowId, dRecGuess * 100.0);
		// The error is divided by the negative notional, so the percentage is zero or negative;
		// for example an error of 2,000 on −1,000,000 gives −0.2.
		tOutput.setDouble		(iOutputColError		, iOutputRowId, dBestError / dNotnl * 100.0);
    }
	
	/**
	 * Returns whichever bound (0.0 or 1.0) gives the value closest to the target
	 * value {dTarget} and records its error.
	 */
	private double calcExceptionCase(double dTarget, CompositeVolFunctor funct, boolean bIsRecovery)
	{
    	// Both bounds are always evaluated; a tie goes to 1.0.
    	double dCorrel	= 0.0;
    	double dMinPV	= funct.evaluate(0.0, bIsRecovery);
    	double dMaxPV	= funct.evaluate(1.0, bIsRecovery);
    	double dMinDiff	= Math.abs(dMinPV - dTarget);
    	double dMaxDiff	= Math.abs(dMaxPV - dTarget);
    	if (dMinDiff < dMaxDiff)
    	{
    		dCorrel		= 0.0;
    		dBestError	= dMinDiff;
    	}
    	else
    	{
    		dCorrel		= 1.0;
    		dBestError	= dMaxDiff;
    	}

    	logMessage("Target: " + dTarget + " | Min: " + dMinPV + " | Max: " + dMaxPV, EnumLogLevel.DEBUG);
    	
    	return dCorrel;
	}
	
	/**
	 * Make sure the target can be hit: it must lie between the values at 0.0 and 1.0.
	 * 
	 * @param dTarget - the target PV
	 * @param funct - the functor to evaluate
	 * @param bIsRecovery - whether the recovery factor is solved for
	 * 
	 * @return - true if the target can be hit
	 */
	private boolean checkSolve(double dTarget, CompositeVolFunctor funct, boolean bIsRecovery)
	{
		// True only when PV at 0.0 ≤ target ≤ PV at 1.0, so a target lying between them when PV
		// falls as the input rises is reported as not solvable.
		double dMinPV	= funct.evaluate(0.0, bIsRecovery);
		double dMaxPV	= funct.evaluate(1.0, bIsRecovery);
		
		logMessage("Check Solve -- Min (0.0): " + dMinPV + " | Max (1.0): " + dMaxPV + " | Target: " + dTarget, EnumLogLevel.DEBUG);
		
		return (dMinPV <= dTarget && dTarget <= dMaxPV);
	}

	private double solve(double dTarget, double dGuess, CompositeVolFunctor funct, boolean bIsRecovery)
	{
		// iIter is shared across the recursion, so after iMaxItersNR calls the search switches to
		// solveGoldenSection instead of recursing further.
		if (iIter++ >= iMaxItersNR)
		{
			logMessage("Unable to solve using Newton-Raphson - trying Golden-Section instead", EnumLogLevel.WARN);
			return solveGoldenSection(dTarget, funct, bIsRecovery);
		}
		
		// A negative guess is clamped to 0, and a guess at or above 1.0 to 1 − dDeltaShift, so
		// that guess + dDeltaShift never passes 1.0.
		if (dGuess < 0) // Set Vol = 0%
		{
			dGuess	= 0.;
		}
		else if (dGuess >= 1.0) // Vol Moved Too Far -- Keep it just below 100%
		{
			dGuess	= 1.0 - dDeltaShift;
		}
		
		double price	= funct.evaluate(dGuess, bIsRecovery);
		double price1	= funct.evaluate(dGuess + dDeltaShift, bIsRecovery);
		
		double dErrorDiff	= Math.abs(price - dTarget);
		
		logMessage("Iter: " + iIter + " | Guess: " + dGuess + " | PV1: " + price + " | Target Diff: " + dErrorDiff + " | PV2: " + price1 + " | PV Diff: " + (price1 - price), EnumLogLevel.DEBUG);
		
		// A guess counts as solved once its PV is within dTolerance of the target.
		if (dErrorDiff < dTolerance)
		{
			dBestError	= dErrorDiff;
			return dGuess;
		}

		// A flat forward difference would divide by almost zero in the Newton step, so the search
		// switches to solveGoldenSection.
		if (Math.abs(price1 - price) < 1E-8)
	    {
			logMessage("Unable to solve - Zero Slope - trying Golden-Section instead", EnumLogLevel.WARN);
			return solveGoldenSection(dTarget, funct, bIsRecovery);
	    }
	    
	    // Newton step with a forward-difference slope: with guess 0.5, PV −260,000, shifted PV
	    // −259,990 and step 1e-4 the slope is 100,000, so the target −250,000 gives 0.5 − (−10,000
	    // ÷ 100,000) = 0.6.
	    return solve(dTarget, dGuess - (price - dTarget) / ((price1 - price) / dDeltaShift), funct, bIsRecovery);
	}
	
	/**
	 * Searches [0, 0.999] by taking the midpoint each step (0.4995 first) and keeping the half
	 * that still brackets the target, which assumes PV rises with the input; it returns the best
	 * point seen, not the last midpoint.
	 */
	private double solveGoldenSection(double dTarget, CompositeVolFunctor funct, boolean bIsRecovery)
	{
	     double dRho1		= 0.00;
	     double dRho2		= 0.999;
	     double dRho			= 0.;
	     double dBestRho	= 0.;
	     Double dBestDiff	= null;
	     
	     for(double i = 0.0; i < iMaxItersGS; i += 1.0)
	     {
	    	 dRho			= 0.5 * (dRho1 + dRho2);
	         
	    	 double dPV		= funct.evaluate(dRho, bIsRecovery);
	         double dDiff	= Math.abs(dPV - dTarget);
	         
	         logMessage("Iter: " + i + " | Rho1: " + dRho1 + " | Rho2: " + dRho2 + " | Rho: " + dRho + " | PV: " + dPV + " | Diff: " + dDiff, EnumLogLevel.DEBUG);
	         
	         // The least error seen during this search is tracked locally and copied to the
	         // shared dBestError, so it matches the rho that is returned.
	         if (dBestDiff == null || dDiff < dBestDiff)
	         {
	        	 dBestDiff	= dDiff;
	        	 dBestError	= dDiff;
	        	 dBestRho	= dRho;
	         }
	         
	         if (dDiff < dTolerance)
	         {
	             return dBestRho;
	         }

	         // A PV above the target lowers the upper bound; otherwise the lower bound rises.
	         if (dPV - dTarget > 0.0)
	         {
	             dRho2 	= dRho;            
	         }
	         else
	         {
	             dRho1 	= dRho;            
	         }
	     }
	     
	     // Reached after iMaxItersGS steps without meeting the tolerance, and dBestError already
	     // holds this point's error.
	     return dBestRho;
	}
}
