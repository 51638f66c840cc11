package com.fennerix.risk.service.plugin.report.operations;

import com.fennerix.openrisk.market.Curve;
import com.fennerix.openrisk.market.EnumBmo;
import com.fennerix.openrisk.market.EnumGptField;
import com.fennerix.openrisk.market.GridPoint;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.MyEnumGptField;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ReportingDate;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.ReportingDates;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The MarketPrice class outputs market data as an XML document at user 
 * specified grid points and curve dates.
 */
public class MarketPrice extends ReportBase {
	/**
	 * XML format version number
	 */
	private static final int XML_VERSION = 1;
	
	/**
	 * Singular constructor
	 */
	public MarketPrice()
	{
		super("MKT", " Market Prices", XML_VERSION, new MarketPriceOutput());
	}
	
	/**
	 * Create the output table adapter.  The structure of this object will
	 * drive the data tree representation.
	 * 
	 * @return the output table
	 */
	protected TableAdapter createOutputTable()
	{
		TableAdapter ta = new TableAdapter();
		
		ta.addColumn("IndexName", EnumColType.String);
		ta.addColumn("Date", EnumColType.String);
		ta.addColumn("Julian", EnumColType.Int);
		ta.addColumn("GptDate", EnumColType.Int);
		ta.addColumn("Name", EnumColType.String);
		ta.addColumn("Label", EnumColType.String);
		ta.addColumn("GptType", EnumColType.String);
		ta.addColumn("Bid", EnumColType.Double);
		ta.addColumn("Mid", EnumColType.Double);
		ta.addColumn("Offer", EnumColType.Double);
		ta.addColumn("Interpolation", EnumColType.String);
		
		return ta;
	}
	
	/**
	 * Compute the output table adapter. 
	 * 
	 * @param cfg_ Configuration set by the end user 
	 * @return the output table adapter
	 */
	public TableAdapter computeCfgResults(Configuration cfg_)
	{
		// First build the curves, grid point fields and dates on
		// which closing data is shown for those curves.
		List<Curve> lc = createCurveList(cfg_);
		List<EnumGptField> lg = createGptFieldList(cfg_);
		List<Date> ld = createDateList(cfg_);
		
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		TableAdapter ta = createOutputTable();
		
		// Closing data is loaded for each date; a date without closing
		// data makes loading fail, so each date is wrapped in a try/catch
		// block and the loop carries on.
		
		int iStart = 5;
		int iMax = 95;
		// Integer division spreads progress from 5 towards 95, for example three dates give steps
		// of 30; an empty date list makes this divide by zero.
		int iInc = iMax/ld.size();
		for (Date dtDate : ld) {
			updateStatus("Processing Date: " + dtDate, iStart);
			
			try  {
				// Loads closing data into the shared market object, so populateOutputTable reads
				// that date's prices.
				RiskConstants.getMarketObject().loadClose(dtDate);
				populateOutputTable(df.format(dtDate), RiskConstants.getCalendar().getJulianDate(dtDate), lc, lg, ta);
			} catch (Exception e) {
				// A failed date adds no rows, and progress still advances.
				System.out.println("No Closing Data on " + dtDate.toString());
			}
			
			iStart += iInc;
		}
		// The universal prices are reloaded after the date loop, labelled "Universal" with Julian 0.
		RiskConstants.getMarketObject().loadUniversal();
		populateOutputTable("Universal", 0, lc, lg, ta);
		
		return ta;
	}
	
	/**
	 * Utility method to create the working object table utilised during the report mining.
	 * 
	 * @param cfg_ Configuration object
	 * @return a list of curves
	 */
	protected List<Curve> createCurveList(Configuration cfg_)
	{
		List<Curve> lc = new ArrayList<Curve>();
		for (Index index : CfgUtilities.getIndexList(cfg_))
			lc.add((Curve) index);
		return lc;
	}
	
	/**
	 * Create the list of dates to report on.
	 * 
	 * @param cfg_ Configuration set by the end user
	 * @return a list of dates
	 */
	protected List<Date> createDateList(Configuration cfg_)
	{
		// The dates of the configuration's date sequence.
		List<Date> ld = new ArrayList<Date>();
		for (ReportingDate rd : new ReportingDates(cfg_))
			ld.add(rd.getDate());
		
		return ld;
	}
	
	/**
	 * Create a working list of GPT fields based on the user specified 
	 * configuration object. 
	 * 
	 * @param cfg_ Configuration set by the end user
	 * @return a list of GPT fields
	 */
	protected List<EnumGptField> createGptFieldList(Configuration cfg_)
	{
		List<EnumGptField> lg = new ArrayList<EnumGptField>();
		// Names are matched exactly against MyEnumGptField names, with no trimming, so a space
		// after a comma drops that field; the output keeps enum order, not configuration order.
		String[] strs = CfgUtilities.getFieldValueAsString(cfg_, ConfigurationFieldType.GRIDPOINT_TYPES).split(","); 
		List<String> ls = new ArrayList<String>();
		for (String str : strs)
				ls.add(str);
		
		for (MyEnumGptField mgf : MyEnumGptField.values()) {
			if (ls.contains(mgf.toString()))
					lg.add(mgf.getEnumGptField());
		}
		
		return lg;
	}
	
	/**
	 * Populate an output table with data for the configuration date.
	 * 
	 * @param sDate_  current date
	 * @param jdDate_ current date as a Julian date
	 * @param lc_ working list of curves
	 * @param lg_ working list of GPTs
	 * @param ta_ output table
	 */
	private void populateOutputTable(String sDate_, int jdDate_, List<Curve> lc_, List<EnumGptField> lg_, TableAdapter ta_)
	{
		// Rows of each grid point are built in a temporary table and then
		// copied to the output table.
		TableAdapter dtTmp = ta_.cloneStructure();
		
		for (Curve curve : lc_) {

			String sIndex = curve.getName();
			String sInterpolation = curve.getInterpolationMethod().toString();
			
			for (Iterator<GridPoint> iter = curve.getGridPoints().iterator(); iter.hasNext(); ) {
				GridPoint gp = iter.next();
				
				// Inactive grid points add no rows.
				if (!gp.isActive()) continue;
				
				for (EnumGptField gpt : lg_) {
					// One row per selected field; columns 6 to 9 hold the field name and its bid,
					// mid and offer values.
					int iRow = dtTmp.addRows(1);
					
					dtTmp.setString(6, iRow, gpt.toString());
					dtTmp.setDouble(7, iRow, gp.getField(gpt).getValue(EnumBmo.Bid));
					dtTmp.setDouble(8, iRow, gp.getField(gpt).getValue(EnumBmo.Mid));
					dtTmp.setDouble(9, iRow, gp.getField(gpt).getValue(EnumBmo.Offer));
				}
				
				// The shared columns are filled after the per-field rows exist, stamping every row
				// in the temporary table for this grid point.
				dtTmp.setColumnValues(0, sIndex);
				dtTmp.setColumnValues(1, sDate_);
				dtTmp.setColumnValues(2, jdDate_);
				dtTmp.setColumnValues(3, RiskConstants.getCalendar().getJulianDate(gp.getEndDate()));
				dtTmp.setColumnValues(4, gp.getName());
				dtTmp.setColumnValues(5, gp.getLabel());
				dtTmp.setColumnValues(10, sInterpolation);
				
				// Clearing after the copy keeps the temporary table holding one grid point's rows
				// at a time, so values aren't stamped onto earlier rows.
				ta_.copyRows(dtTmp);
				dtTmp.clearData();
			}
		}		

	}
	
	/** 
	 * Hook to adjust the scenario; this report leaves it unchanged.
	 * 
	 * @param cfg_
	 * @param s_
	 */
	protected void modifyScenario(Configuration cfg_, Scenario s_)
	{
	}
}
