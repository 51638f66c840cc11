/*
 * Turns a market data outlier result table into a report tree and a one-row parameter table, using
 * closing dates, dataset labels and a decimal count read from the configuration.
 * populateParamTable and adjustColTitles both call extractDatasetInfo, which refreshes the shared
 * fields for dates, dataset labels and decimals. asDataTree sorts the result rows and then runs
 * adjustColTitles, which fixes the column titles and number types. It then groups rows under one
 * parent node per volatility type and one service node per id, adding one leaf per row.
 */
package com.fennerix.risk.service.plugin.report.operations;

import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.DatasetInfo;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A class to generate a DataTree compatible XML report for the 
 * MarketDataOutlier transaction. 
 */
public class MarketDataOutlierOutput extends OutputReportBase {
	private Date dtDay1 = null;
	private Date dtDay2 = null;
	private String sDatasetType1 = "";
	private String sDatasetType2 = "";
	private List<String> hiddenTitles = null;
	private List<Boolean> hiddenVisible = null;
	private List<DataColumnType> hiddenTypes = null;
	/**
	 * Stays 4 until extractDatasetInfo overwrites it with the configured "Decimal Places" value.
	 */
	int iDecimals = 4;

	/**
	 * Singular constructor
	 */
	public MarketDataOutlierOutput()
	{
		super ("MarketDataOutlier");
	}
	
	/**
	 * Adds the five columns that populateParamTable writes at row 0, so those writes rely on this
	 * having run first.
	 */
	protected void createParamTable ()
	{
	    super.createParamTable ();
	    
	    tbl_params.addColumn("day1", EnumColType.String);
	    tbl_params.addColumn("day1_dataset", EnumColType.String);
	    tbl_params.addColumn("day2", EnumColType.String);
	    tbl_params.addColumn("day2_dataset", EnumColType.String);
	    tbl_params.addColumn("decimals", EnumColType.Int);
	}
	
	protected void populateParamTable (Configuration config_)
	{
	    super.populateParamTable(config_);

	    // Must come before the date formatting below, because dtDay1 and dtDay2 start as null.
	    extractDatasetInfo(config_);
	    
	    tbl_params.setString ( tbl_params.getColumnIndex ("day1"), 0, RiskConstants.medDateFormat.format(dtDay1));    
	    tbl_params.setString ( tbl_params.getColumnIndex ("day2"), 0, RiskConstants.medDateFormat.format(dtDay2));
	    tbl_params.setString ( tbl_params.getColumnIndex ("day1_dataset"), 0, sDatasetType1);
	    tbl_params.setString ( tbl_params.getColumnIndex ("day2_dataset"), 0, sDatasetType2);
	    tbl_params.setInt (tbl_params.getColumnIndex ("decimals"), 0, CfgUtilities.getFieldValueAsInteger(config_, ConfigurationFieldType.USER_DEFINED, "Decimal Places"));
	}
	
	/**
	 * Return the report output as a DataTree compatible XML document.
	 * 
	 * @param node_ Parent node of the document structure
	 * @param result_ Result table to use to populate the document structure
	 */
	public void asDataTree(DataTreeNodeBase node_, TableAdapter result_) 
	{
		int idxVolId = result_.getColumnIndex("idx_vol_id");
		int idxVolType = result_.getColumnIndex("idx_vol_type");
		int idxVolName = result_.getColumnIndex("idx_vol_name");
		int idxGPT = result_.getColumnIndex("gpt_label");
		int idxGPT2 = result_.getColumnIndex("gpt_date");
		int idxGPT3 = result_.getColumnIndex("jd_date");
		int idxDay1 = result_.getColumnIndex("day1_price");
		int idxDay2 = result_.getColumnIndex("day2_price");
		int idxDiff = result_.getColumnIndex("diff");
		int idxPerc = result_.getColumnIndex("diff_percent");
		// Rows are sorted by type, then name, then Julian date, ascending, so rows sharing a type
		// arrive together; the grouping loop only opens a node when the value changes from the
		// previous row.
		int[] sort = { idxVolType, idxVolName, idxGPT3 };
		DataTreeNodeBase nodeType = null;
		DataTreeNodeBase nodeService = null;
		String prevType = "";
		int prevId = -1;
		boolean index = true;

		result_.sortColumns(sort, true);

		// Runs before the loop because the three hidden lists start as null and are passed to
		// every node the factory creates.
		adjustColTitles();
		
		int rowCount = result_.getRowCount ();
		for (int i=0; i< rowCount; ++i) {
			String type = result_.getString(idxVolType, i);
			int id = result_.getInt(idxVolId, i);
			
			// Setting nodeService to null here forces a new service node under each new type node,
			// even when the next id matches the last one.
			if (!type.equals(prevType) || nodeType == null) {
				nodeType = tnFactory.createParentNode(type, "Index/Volatility", hiddenTitles, hiddenVisible, hiddenTypes);
				node_.add(nodeType);
				prevType = type;
				nodeService = null;
				// Only a type that is exactly "Index" produces index service nodes; every other
				// type produces volatility service nodes.
				index = type.equals("Index");
			}
			
			// An id change opens a new service node within the current type. For example, sorted
			// rows with ids 7, 7, 9 give two service nodes, the first holding two leaves.
			if (id != prevId || nodeService == null) {
				String[] tags = { result_.getString(idxVolName, i) }; 			

				if (index)
					nodeService = tnFactory.createIndexServiceNode("Index", id, tags, "Index", hiddenTitles, hiddenVisible, hiddenTypes);
				else
					nodeService = tnFactory.createVolatilityServiceNode("Volatility", id, tags, "Volatility", hiddenTitles, hiddenVisible, hiddenTypes);
				
				nodeType.add(nodeService);
				prevId = id;
			}

			// Leaf order is label, grid point date, Julian date, day 1 price, day 2 price,
			// difference and percentage. Positions 3 to 5 are the columns that adjustColTitles
			// retitles or retypes.
			String[] vals =
				{ 
				  result_.getString(idxGPT, i),
				  result_.getString(idxGPT2, i),
				  Integer.toString(result_.getInt(idxGPT3, i)),					
				  RiskConstants.formatDouble(result_.getDouble(idxDay1, i)),
				  RiskConstants.formatDouble(result_.getDouble(idxDay2, i)),
				  RiskConstants.formatDouble(result_.getDouble(idxDiff, i)),
				  RiskConstants.formatDouble(result_.getDouble(idxPerc, i))
				  };				
				nodeService.add(tnFactory.createTreeNode(vals));				
		}
	}
	
	private void adjustColTitles()
	{
		 // Sets one hidden "Parent" column, visible and of string type, and attaches it to every
		 // node built in asDataTree.
		 hiddenTitles = Arrays.asList( new String[] { "Parent" });
		 hiddenVisible = Arrays.asList( new Boolean[] { Boolean.valueOf(true) });
		 hiddenTypes = Arrays.asList( new DataColumnType[] { DataColumnType.STRING });
		 // Reads getConfig() rather than the configuration passed to populateParamTable, so titles
		 // and parameters agree only when both are the same configuration.
		 extractDatasetInfo (this.getConfig());
		 
		List<String> colTitles = tnFactory.getColumnTitles();
		colTitles.set(3, RiskConstants.medDateFormat.format(dtDay1) + " (" + sDatasetType1 + ")");  
		colTitles.set(4, RiskConstants.medDateFormat.format(dtDay2) + " (" + sDatasetType2 + ")");
		List<DataColumnType> colTypes = tnFactory.getColumnTypes();
		
		// Number columns use the configured count of decimal places
		DataColumnType dct = DataColumnType.valueOf("DOUBLE_"+iDecimals);
		colTypes.set(3, dct);
		colTypes.set(4, dct);
		colTypes.set(5, dct);
	}
	
	private void extractDatasetInfo (Configuration config_)
	{
	    iDecimals = CfgUtilities.getFieldValueAsInteger(config_, ConfigurationFieldType.USER_DEFINED, "Decimal Places");
	    DatasetInfo di1 = CfgUtilities.extractDatasetInfo(config_, ConfigurationFieldType.CURVE_DATE, "Day 1");
	    DatasetInfo di2 = CfgUtilities.extractDatasetInfo(config_, ConfigurationFieldType.CURVE_DATE, "Day 2");
	    dtDay1 = di1.getClosingDate();
	    dtDay2 = di2.getClosingDate();

	    // UNIVERSAL and CURRENT_SESSION map to fixed labels. CLOSING shows the dataset name when
	    // one is set, otherwise "Closing". Any other type leaves the previous label, which is ""
	    // on first use.
	    switch (di1.getType())
	    {
	    case UNIVERSAL:
	        sDatasetType1 = "Universal";
	        break;
	    
	    case CLOSING:
	        sDatasetType1 = "Closing";
	        ClosingDatasetType cdt = di1.getDataset();
	        if (cdt != null)
	            sDatasetType1 = cdt.getName();
	        break;
	        
	    case CURRENT_SESSION:
	        sDatasetType1 = "Current Session";
	        break;

	    default:
	        break;
	    };

	    // Applies the same label mapping to the day 2 dataset.
	    switch (di2.getType())
	      {
	      case UNIVERSAL:
	          sDatasetType2 = "Universal";
	          break;
	      
	      case CLOSING:
	          sDatasetType2 = "Closing";
	          ClosingDatasetType cdt = di2.getDataset();
	          if (cdt != null)
	              sDatasetType2 = cdt.getName();
	          break;
	          
	      case CURRENT_SESSION:
	          sDatasetType2 = "Current Session";
	          break;

	      default:
	          break;
	      };

	}
}
