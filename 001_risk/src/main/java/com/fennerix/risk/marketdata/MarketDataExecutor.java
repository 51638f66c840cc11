/*
 * Answers requests for market and risk data. Time series, listings, index, super index, volatility
 * and correlation data, data warehouse results and historical prices are read from the session's
 * market, static data and database, then reshaped into Tables with readable column names. Most
 * public entry points first store their Logger in the shared log field, and every private helper
 * logs through that field. Per-element tables are stacked by mergeTables or joined by joinTables
 * and given identity and Dataset columns. getWSTable then converts them and SerializeAndSend sends
 * them as XML under a data-type label, with reference ids turned into names and dates formatted by
 * the shared dateFormat.
 */
package com.fennerix.risk.marketdata;

import com.fennerix.openrisk.control.EnumLaunchableType;
import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.market.Correlation;
import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.ElementEvent;
import com.fennerix.openrisk.market.EnumBmo;
import com.fennerix.openrisk.market.EnumElementType;
import com.fennerix.openrisk.market.EnumGptCategory;
import com.fennerix.openrisk.market.EnumMarketObjectEvents;
import com.fennerix.openrisk.market.EnumTseriesDataCfgTypes;
import com.fennerix.openrisk.market.EnumVarianceDimension;
import com.fennerix.openrisk.market.EnumVarianceInput;
import com.fennerix.openrisk.market.EnumVdimGptFormat;
import com.fennerix.openrisk.market.EnumVolKeyTypes;
import com.fennerix.openrisk.market.EnumVoldim;
import com.fennerix.openrisk.market.ForwardCurve;
import com.fennerix.openrisk.market.GridPoint;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.SuperIndex;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.market.YieldCurve;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoice;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.staticdata.ReferenceObject;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.table.TableColumn;
import com.fennerix.openrisk.table.TableFactory;
import com.fennerix.openrisk.table.TableRow;
import com.fennerix.openrisk.utility.Event;
import com.fennerix.openrisk.utility.EventListener;
import com.fennerix.openrisk.utility.EventSource;
import com.fennerix.risk.common.util.DataUtilities;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.core.data.EcomService;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.LookupKeyRow;
import com.fennerix.risk.service.LookupKeys;
import com.fennerix.risk.service.StringList;
import com.fennerix.risk.service.WSCell;
import com.fennerix.risk.service.WSCol;
import com.fennerix.risk.service.WSRow;
import com.fennerix.risk.service.WSTable;
import com.fennerix.risk.session.OCSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * An instance holds mutable state that every call shares: the log field, which each public entry
 * point replaces, and two SimpleDateFormat objects used for all date output and input. Calls made
 * on one instance therefore share these objects.
 */
public class MarketDataExecutor {
	/**
	 * Stays null until a public entry point assigns the caller's Logger. Private helpers read this
	 * field rather than taking a logger argument, so they log to whichever logger was stored last.
	 */
	private Logger log = null;
	/**
	 * Formats every date that leaves this class, both in WSTable cells and in Dataset labels. The
	 * pattern is a month abbreviation, the day, the year and a 24-hour time followed by an AM/PM
	 * marker.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss a");
	/**
	 * Every date string a caller passes in must match this pattern: month abbreviation, two-digit
	 * day and four-digit year, joined by hyphens. SimpleDateFormat is lenient by default, so an
	 * out-of-range day rolls into the next month instead of failing.
	 */
	private SimpleDateFormat parseDateFormat = new SimpleDateFormat("MMM-dd-yyyy");
	
	/**
	 * Appends the name of each reference choice to the given list, then sorts the whole list,
	 * including any entries it already held. If one name lookup throws, the exception is passed on
	 * and the list is left partly filled and unsorted.
	 */
	private void addRefChoiceNamesToList(List<String> items, ReferenceChoices source) throws Exception {
	    Iterator<ReferenceChoice> iterator = source.iterator();
	    while (iterator.hasNext()) {
	        ReferenceChoice choice = iterator.next();
	        try {
	            items.add(choice.getName());
	        } catch (Exception e) {
	            throw e;
	        }
	    }
	    // Sorts in natural String order, which is case-sensitive, so upper-case initials sort
	    // before lower-case ones.
	    Collections.sort(items);
	}
	
	/**
	 * Returns the sorted names of the time series groups. On failure it logs and returns whatever
	 * was collected, possibly an empty list, instead of throwing.
	 */
	public StringList getTSeriesGroups(Integer sessionIndex, String processName, Logger log) {
		this.log = log;
		StringList groupList = new StringList();
		try {
			addRefChoiceNamesToList(groupList.getValues(),OCSession.getSession().getStaticDataFactory().getReferenceChoices(EnumReferenceTable.TseriesDataCfgGroup));
		} catch (UnknownError error) {
		    // UnknownError is an Error, not an Exception, so it needs its own catch. Like every
		    // other failure here, it is printed, logged and swallowed.
		    error.printStackTrace();
		    this.log.error( error.getClass().getName() + ": " + error.getLocalizedMessage());
		} catch (Exception e) {
			e.printStackTrace();
			this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
		}
		
		return groupList;
	}
	
	/**
	 * Builds and sends the time series definitions table under "Time_Series defns". The table is
	 * cloned, reduced to the selected groups, its object and reference ids are turned into names
	 * and its columns are renamed. When the definitions cannot be read, an empty WSTable is still
	 * sent.
	 */
	public void getTSeriesDefinitions(Integer sessionIndex,String processName,StringList groups, Logger log){
		this.log = log;
		log.debug("Retrieving Time Series Definitions");
		
		Table definitionsTable = null;
		try {
			// The cloned table is the one that is filtered, edited and disposed at the end of the
			// method.
			definitionsTable = OCSession.getSession().getMarketFactory().getTimeSeriesDefinitions().asTable().cloneData();
		} catch (UnknownError error) {
	        error.printStackTrace();
	        this.log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
		} catch (Exception e) {
			e.printStackTrace();
			this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
		}

		if(definitionsTable!=null){
			try {	
				this.log.debug("Filtering selected TSeries Groups");
				if(definitionsTable.isValidColumn("group")){
					// Builds an OR filter from the group ids. For example, groups with ids 3 and 7
					// give "group == 3 or group == 7".
					String groupCondition = "";
					try {
						for(String tseriesGroup : groups.getValues()){
							groupCondition += "group == " + OCSession.getSession().getStaticDataFactory().getId(EnumReferenceTable.TseriesDataCfgGroup, tseriesGroup);
							// indexOf locates the current name so that the separator is appended
							// after every name except the last.
							if(groups.getValues().indexOf(tseriesGroup)<groups.getValues().size()-1)
								groupCondition += " or ";
						} //for each tseriesGroup in groups
					}catch (UnknownError error) {
				        error.printStackTrace();
				        this.log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
					} catch (Exception e) {
						e.printStackTrace();
						this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
					}
				
					// An empty condition, from an empty group list or a lookup that failed on the
					// first name, leaves every definition row in place.
					if(!groupCondition.isEmpty())
						definitionsTable = definitionsTable.cloneData(definitionsTable.findRowIds(groupCondition));
					this.log.debug("Filtered Definitions table contains #Rows = "+definitionsTable.getRowCount());
				} //if definitionsTable contains a 'group' column
			
			
				this.log.debug("Converting Ids to object names");
				// These parallel arrays and the two name arrays are all indexed by row number, so
				// row i of each describes the same definition.
				int[] typeValues = definitionsTable.getColumnValuesAsInt("type");
				int[] idValues = definitionsTable.getColumnValuesAsInt("obj_id");
				int[] sourceIdValues = definitionsTable.getColumnValuesAsInt("src_obj_id");
				String[] objects = new String[definitionsTable.getRowCount()];
				String[] sourceObjects = new String[definitionsTable.getRowCount()];
				
				EnumReferenceTable referenceTable = null;
				// Rows whose type is neither Index nor Vol keep null object names, because no
				// reference table is chosen for them.
				for(int i=0;i<definitionsTable.getRowCount();i++){
					// object ids refer to indexes or volatilities depending on the definition type
					if(EnumTseriesDataCfgTypes.Index.getValue() == typeValues[i])
						referenceTable = EnumReferenceTable.Index;
					else if(EnumTseriesDataCfgTypes.Vol.getValue() == typeValues[i])
						referenceTable = EnumReferenceTable.Volatility;
						
					if(referenceTable!=null){
						objects[i] = OCSession.getSession().getStaticDataFactory().getName(referenceTable, idValues[i]);
						sourceObjects[i] = OCSession.getSession().getStaticDataFactory().getName(referenceTable, sourceIdValues[i]);
					}
					// Reset for each row so that a row of another type cannot reuse the previous
					// row's reference table.
					referenceTable = null;
				}
				
				// Inserting the name column at the id column's position pushes the id one place
				// right. Removing the id afterwards leaves the names exactly where the ids were,
				// and the source-object columns below are replaced the same way.
				definitionsTable.insertColumn("Object",EnumColType.String,definitionsTable.getColumnId("obj_id"));
				definitionsTable.setColumnValues("Object",objects);
				definitionsTable.removeColumn("obj_id");
				definitionsTable.insertColumn("Source Object", EnumColType.String, definitionsTable.getColumnId("src_obj_id"));
				definitionsTable.setColumnValues("Source Object",sourceObjects);
				definitionsTable.removeColumn("src_obj_id");
				
				// Each call swaps an id column for a name column at the same position. Columns the
				// table lacks are skipped.
				replaceRefIdsWithRefNames("type", "Type", definitionsTable, EnumReferenceTable.TseriesDataCfgType);
				replaceRefIdsWithRefNames("group", "Group", definitionsTable, EnumReferenceTable.TseriesDataCfgGroup);
				replaceRefIdsWithRefNames("prior_value_mthd", "Prior Value Method", definitionsTable, EnumReferenceTable.TseriesPriorValueMthd);
				replaceRefIdsWithRefNames("returns_mthd", "Returns Method", definitionsTable, EnumReferenceTable.TseriesReturnsMthd);
				
				this.log.debug("Renaming Columns");
				// RenameColumn ignores names the table does not have, so this list works even when
				// some of these columns are absent.
				RenameColumn(definitionsTable, "name", "Name");
				RenameColumn(definitionsTable, "tsd_id", "Id");
				RenameColumn(definitionsTable, "active", "Active");
				RenameColumn(definitionsTable, "row_gpt_id", "Row Grid point");
				RenameColumn(definitionsTable, "col_gpt_id", "Col Grid Point");
				RenameColumn(definitionsTable, "start_date", "Start Date");
				RenameColumn(definitionsTable, "end_date", "End date");
				RenameColumn(definitionsTable, "formula", "Formula");
			} catch (UnknownError error) {
		        error.printStackTrace();
		        this.log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
			} catch (Exception e) {
				e.printStackTrace();
				this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
			}
		} 
		else 
			this.log.warn("Time Series Definitions Table is null");
		

		// getWSTable turns a null table into an empty WSTable, so the receiver gets a reply even
		// when nothing could be read.
		WSTable tableWS = getWSTable(definitionsTable);
		SerializeAndSend(tableWS, "Time_Series defns", processName);
		// Only the clone made above is disposed, and only when it exists.
		if(definitionsTable!=null)
			definitionsTable.dispose();
	}
	
	/**
	 * Returns the latest save date in tseries_data, formatted by dateFormat. The result is an
	 * empty string when there are no rows or the query fails.
	 */
	public String getTSeriesMaxSaveDate(Integer sessionIndex, String processName, Logger log) {
		this.log = log;
		String tseriesMaxSaveDate = "";
		
		try {
			String sql = "Select max(save_date_jd) from tseries_data";
			Table saveDateJDTable = OCSession.getSession().getIOFactory().runSQL(sql);
			if(saveDateJDTable != null && saveDateJDTable.getRowCount() > 0){
				// Reads the first column of the first row. The stored integer is turned into a
				// Date by the session calendar factory before formatting.
				int saveDateJDValue = saveDateJDTable.getInt(0,0);
				tseriesMaxSaveDate = dateFormat.format(OCSession.getSession().getCalendarFactory().getDate(saveDateJDValue));
			}
			
		} catch (UnknownError error) {
			error.printStackTrace();
		    this.log.error( error.getClass().getName() + ": " + error.getLocalizedMessage());
		} catch (Exception e) {
			e.printStackTrace();
			this.log.error( e.getClass().getName() + ": " + e.getLocalizedMessage());
		}

		return tseriesMaxSaveDate;
	}
	
	/**
	 * Sends the rows of the named series that fall between two dates under "Time_Series data". If
	 * either date string fails to parse, nothing is queried and nothing is sent.
	 */
	public void getTSeriesData(Integer sessionIndex,String processName, StringList tseriesNames, String startDate, String endDate, Logger log) {
		this.log = log;
		this.log.debug("Retrieving Time Series Data");
		
		Date fromDate = parseDate(startDate);
		Date toDate = parseDate(endDate);
		if(fromDate!=null && toDate!=null){
			this.log.debug("Retrieving Time Series Data from " + fromDate + " to " + toDate);
			
			Table dataTable = null;
			
			try{
				dataTable = OCSession.getSession().getMarketFactory().getTimeSeriesData(fromDate, toDate);
				// extractingTSeriesData disposes the table it is given, so only the returned table
				// is used from here on.
				dataTable = extractingTSeriesData(dataTable, tseriesNames.getValues());
				
				// When extraction fails and returns null, the join step is skipped and an empty
				// WSTable is sent.
				if(dataTable!=null)
					dataTable = addSourceObjectCol(dataTable);
			} catch (UnknownError error) {
		        error.printStackTrace();
		        this.log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
			} catch (Exception e) {
				e.printStackTrace();
				this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
			}
	
			WSTable tableWS = getWSTable(dataTable);
			SerializeAndSend(tableWS, "Time_Series data", processName);
		} 
	}
	
	/**
	 * Copies the rows of each named series, in the order of the names list, into a table with the
	 * same structure. The integer save and value dates become Date columns, and three columns are
	 * renamed by position. If the work stops part way, the partly built table is returned, or null
	 * if the structure clone itself failed.
	 */
	private Table extractingTSeriesData(Table dataTable,List<String> tseriesNames){
		log.debug("Extracting Time Series data");
		Table rawTable = null;
		try{
			rawTable = dataTable.cloneStructure();
			for(int i=0;i<tseriesNames.size();i++){
				// Each name becomes an equality filter on the name column. A name with no rows
				// contributes nothing.
				int[] rowIds = dataTable.findRowIds("name=='"+tseriesNames.get(i)+"'");
				log.debug("Retrieved "+rowIds.length+" rows for TSeries "+tseriesNames.get(i));
				for(int rowId : rowIds){
					// A new empty row is appended first, then filled from the source row, so the
					// target index is always the current last row.
					rawTable.addRow();
					rawTable.copyRowData(dataTable, rowId, rawTable.getRowCount()-1);
				}
			}
			
			int saveDateColId = rawTable.getColumnId("save_date");
			int valueDateColId = rawTable.getColumnId("value_date");
			// The dates are converted before the integer columns are removed, because their values
			// cannot be read once the columns are gone.
			Date[] saveDates = new Date[rawTable.getRowCount()];
			Date[] valueDates = new Date[rawTable.getRowCount()];
			for(int i=0;i<rawTable.getRowCount();i++){
				saveDates[i] = OCSession.getSession().getCalendarFactory().getDate(rawTable.getInt(saveDateColId, i));
				valueDates[i] = OCSession.getSession().getCalendarFactory().getDate(rawTable.getInt(valueDateColId, i));
			}
			// Removing a column and inserting its replacement at the same id keeps each date
			// column in its original position while changing its type.
			rawTable.removeColumn(saveDateColId);
			rawTable.insertColumn("Save Date", EnumColType.Date, saveDateColId);
			rawTable.setColumnValues(saveDateColId, saveDates);
			rawTable.removeColumn(valueDateColId);
			rawTable.insertColumn("Value Date", EnumColType.Date, valueDateColId);
			rawTable.setColumnValues(valueDateColId, valueDates);
			
			// Renames by position: columns 0, 1 and 4 of the source layout become the series id,
			// name and value. A change in the source column order would put these labels on other
			// columns.
			rawTable.setColumnName(0,"Series ID");
			rawTable.setColumnName(1,"Series Name");
			rawTable.setColumnName(4,"Value");
			// The input table is disposed here on success, so the caller must not use its own
			// reference afterwards.
			dataTable.dispose();
			
		} catch (UnknownError error) {
	        error.printStackTrace();
	        this.log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
		} catch (Exception e) {
			e.printStackTrace();
			this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
		}
		
		return rawTable;
	}
	
	/**
	 * Adds a "Source Object" column to the extracted series data by inner-joining it, on "Series
	 * Name", with a two-column view of the definitions. Series without a matching definition drop
	 * out of the result. If anything fails, the data is returned unchanged.
	 */
	private Table addSourceObjectCol(Table tseriesData){
		try{
			this.log.debug("Replacing Reference ids with names in extracted Tseries data...");
			Table definitionsTable = OCSession.getSession().getMarketFactory().getTimeSeriesDefinitions().asTable().cloneData();
			if(definitionsTable != null){
				int[] typeValues = definitionsTable.getColumnValuesAsInt("type");
				int[] sourceIdValues = definitionsTable.getColumnValuesAsInt("src_obj_id");
				String[] sourceObjects = new String[definitionsTable.getRowCount()];
				
				EnumReferenceTable referenceTable = null;
				// Uses the same per-row choice of Index or Volatility reference table as
				// getTSeriesDefinitions. Rows of other types keep a null source name.
				for(int i=0;i<definitionsTable.getRowCount();i++){
					if(EnumTseriesDataCfgTypes.Index.getValue() == typeValues[i])
						referenceTable = EnumReferenceTable.Index;
					else if(EnumTseriesDataCfgTypes.Vol.getValue() == typeValues[i])
						referenceTable = EnumReferenceTable.Volatility;
						
					if(referenceTable!=null)
						sourceObjects[i] = OCSession.getSession().getStaticDataFactory().getName(referenceTable, sourceIdValues[i]);
					
					referenceTable = null;
				}
				
				definitionsTable.insertColumn("Source Object", EnumColType.String, definitionsTable.getColumnId("src_obj_id"));
				definitionsTable.setColumnValues("Source Object",sourceObjects);
				definitionsTable.removeColumn("src_obj_id");
				
				// The definitions column is renamed so that it matches the "Series Name" column
				// that extractingTSeriesData set on the data. The join below needs the same name
				// on both sides.
				this.RenameColumn(definitionsTable, "name", "Series Name");	
				// The view limits the joined columns to the key and "Source Object", so no other
				// definition columns reach the result.
				ConstTable constDefinitionsTable = definitionsTable.createConstView("Series Name, Source Object");
				TableFactory tableFactory = OCSession.getSession().getTableFactory();
				JoinSpecification joinSpecification = tableFactory.createJoinSpecification("Series Name", "Series Name", EnumTableJoin.Inner);
				// The joined table replaces the local reference. The table passed in is not
				// disposed here.
				tseriesData = joinSpecification.join(constDefinitionsTable,tseriesData);
				definitionsTable.dispose();
			}
		} catch (UnknownError error) {
	        error.printStackTrace();
	        this.log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
		} catch (Exception e) {
			e.printStackTrace();
			this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
		}
		
		return tseriesData;
	}
	
	/**
	 * Picks the listing builder from dataType and sends the result as "<dataType> listing". Index
	 * and volatility listings carry launch details on their name cells, while correlation listings
	 * carry none because their launch id is 0. An unknown dataType or a null listing sends
	 * nothing.
	 */
	public void getListingTableFor(Integer sessionIndex,String processName, String dataType, Logger log){
		this.log = log;
		Table listingTable = null;
		WSTable tableWS = null;
		this.log.debug("Retrieving Listing Table");
		if(dataType.equals("Yield_Curve") || dataType.equals("Forward_Curve") || dataType.equals("Super_Index") || dataType.equals("Price_Lookup")){	
			listingTable = getIndexListingTableFor(dataType);
			if(listingTable != null)
				tableWS = getWSTable(listingTable,"Index Name","Index Id",EnumLaunchableType.IndexDefinition.getValue(),"index_id");
			else
				this.log.warn("Index Listing table is null");
		}
		else if(dataType.equals("Volatility")){
			listingTable = getVolatilityListingTable();
			if(listingTable != null)
				tableWS = getWSTable(listingTable, "Volatility Name", "Volatility Id", EnumLaunchableType.VolatilityDefinition.getValue(), "Volatility ID");
			else
				this.log.warn("Volatility Listing table is null");
		}
		else if(dataType.equals("Correlation")){
			listingTable = getCorrelationListingTable();
			// The correlation listing passes empty column names and launch id 0, so getWSTable
			// attaches no launch details to any cell.
			if(listingTable != null)
				tableWS = getWSTable(listingTable, "", "", 0, "");
			else
				this.log.warn("Correlation Listing table is null");
		} 

		if(tableWS != null)
			SerializeAndSend(tableWS,dataType+" listing", processName);
	}
	
	/**
	 * Fetches the listing for one of the four index data types and renames its columns. The
	 * renames apply to the table getListingTable returns; unlike the volatility and correlation
	 * listings, no cloneData call is made. Any other dataType leaves the table null, the first
	 * rename throws, and the exception is caught and logged.
	 */
	private Table getIndexListingTableFor(String dataType){
		Table indexListingTable = null;
		try{
			if(dataType.equals("Yield_Curve"))		    
		    	indexListingTable = OCSession.getSession().getMarket().getListingTable(EnumElementType.YieldCurve);
		    else if(dataType.equals("Forward_Curve"))
		    	indexListingTable = OCSession.getSession().getMarket().getListingTable(EnumElementType.ForwardCurve);
		    else if(dataType.equals("Super_Index"))
		    	indexListingTable = OCSession.getSession().getMarket().getListingTable(EnumElementType.SuperIndex);
		    else if(dataType.equals("Price_Lookup"))
		    	indexListingTable = OCSession.getSession().getMarket().getListingTable(EnumElementType.PriceLookup);

			RenameColumn(indexListingTable, "name", "Index Name");
			RenameColumn(indexListingTable, "id", "Index Id");
			RenameColumn(indexListingTable, "index_category", "Index Category");
			RenameColumn(indexListingTable, "market_segment", "Market");
			RenameColumn(indexListingTable, "market_group", "Group");
			RenameColumn(indexListingTable, "market_subgroup", "Subgroup");
			RenameColumn(indexListingTable, "purpose", "Purpose");
			RenameColumn(indexListingTable, "index_class", "Index Class");
			RenameColumn(indexListingTable, "is_standard", "Is Standard");
			RenameColumn(indexListingTable, "is_official", "Is Official");
			RenameColumn(indexListingTable, "format", "Format");
			RenameColumn(indexListingTable, "unit", "Delivery Unit");
			RenameColumn(indexListingTable, "alt_unit", "Price Unit");
			RenameColumn(indexListingTable, "ccy", "Base Currency");
			RenameColumn(indexListingTable, "ccy2", "Bought Currency");	
			RenameColumn(indexListingTable, "delivery_type", "Delivery Type");
			RenameColumn(indexListingTable, "avg_period", "Avg Period(d)");
		} catch (UnknownError error) {
		    error.printStackTrace();
		    this.log.error( error.getClass().getName() + ": " + error.getLocalizedMessage());
		} catch (Exception e) {
			e.printStackTrace();
			this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
		}
		
		return indexListingTable;
	}
	
	private Table getVolatilityListingTable(){
		Table volListingTable = null;
		try{
			// The listing is cloned before its columns are renamed and its ids are replaced.
			volListingTable = OCSession.getSession().getMarket().getListingTable(EnumElementType.Volatility).cloneData();
				
			RenameColumn(volListingTable, "name", "Volatility Name");
			RenameColumn(volListingTable, "id", "Volatility Id");
			RenameColumn(volListingTable, "is_composite", "Composite");
			RenameColumn(volListingTable, "is_dependent", "Dependent");
			RenameColumn(volListingTable, "is_vol_of_vol", "Volatility On Volatility");
			RenameColumn(volListingTable, "is_official", "Official");
			
			// The index id column is replaced in place by the parent index name.
			replaceRefIdsWithRefNames("index_id", "Parent Index", volListingTable, EnumReferenceTable.Index);
			
			// Both id columns must exist before any name column is added, so a listing with only
			// one of them keeps its raw ids.
			if(volListingTable.isValidColumn("parent_vol_id") && volListingTable.isValidColumn("underlying_vol_id")){	
				int underlyingVolColId = volListingTable.insertColumn("Underlying Volatility",EnumColType.String,volListingTable.getColumnId("underlying_vol_id")).getNumber();
				int baseVolColId = volListingTable.insertColumn("Base Volatility", EnumColType.String, volListingTable.getColumnId("parent_vol_id")).getNumber();		
				for(int i=0;i<volListingTable.getRowCount();i++){
					int parentId = volListingTable.getInt("parent_vol_id", i);
					int underlyingId = volListingTable.getInt("underlying_vol_id", i);
					
					// A zero id stands for no related volatility and becomes an empty string; any
					// other id is looked up by name.
					if(parentId == 0)
						volListingTable.setString(baseVolColId, i, "");
					else
						volListingTable.setString(baseVolColId, i, OCSession.getSession().getStaticDataFactory().getName(EnumReferenceTable.Volatility, parentId));
					
					if(underlyingId == 0)
						volListingTable.setString(underlyingVolColId, i, "");
					else
						volListingTable.setString(underlyingVolColId, i, OCSession.getSession().getStaticDataFactory().getName(EnumReferenceTable.Volatility, underlyingId));
				} //for each row in listing table
				
				// The raw id columns are removed only after every row's names are filled, because
				// the loop reads them.
				volListingTable.removeColumn("parent_vol_id");
				volListingTable.removeColumn("underlying_vol_id");
			}	
		} catch (UnknownError error) {
	        error.printStackTrace();
	        this.log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
		} catch (Exception e) {
			e.printStackTrace();
			this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
		}
		
		return volListingTable;
	}
	
	private Table getCorrelationListingTable(){
		Table corrListingTable = null;
		try{
			// The correlation listing is cloned, renamed, and both parent volatility ids are
			// replaced by names.
			corrListingTable = OCSession.getSession().getMarket().getListingTable(EnumElementType.Correlation).cloneData();
				
			RenameColumn(corrListingTable, "name", "Correlation Name");
			RenameColumn(corrListingTable, "id", "Correlation Id");
			RenameColumn(corrListingTable, "is_self_correlation", "Self Correlation");
			RenameColumn(corrListingTable, "is_official", "Official");
			
			replaceRefIdsWithRefNames("vol_id1", "First Parent Volatility", corrListingTable, EnumReferenceTable.Volatility);
			replaceRefIdsWithRefNames("vol_id2", "Second Parent Volatility", corrListingTable, EnumReferenceTable.Volatility);
			
			
		} catch (UnknownError error) {
		    error.printStackTrace();
		    this.log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
		} catch (Exception e) {
			e.printStackTrace();
			this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
		}
		
		return corrListingTable;
	}

	
	/**
	 * Does nothing when the column is absent, which lets the long rename lists below run against
	 * tables that lack some columns.
	 */
	private void RenameColumn(Table table, String existingColName, String newColName){
		if(table.isValidColumn(existingColName))
			table.setColumnName(table.getColumnId(existingColName), newColName);
	}
	
	/**
	 * Also a no-op for absent columns.
	 */
	private void RemoveColumn(Table table, String existingColName){
		if(table.isValidColumn(existingColName))
			table.getColumns().removeColumn(existingColName);
	}
	
	public String getCurrentMarketDate(Integer sessionIndex, String processName, Logger log){
		// Reads the market's current date and formats it with dateFormat. This method does not
		// assign the log field.
		Date currentMarketDate = OCSession.getSession().getMarket().getCurrentDate();
		return dateFormat.format(currentMarketDate);
	}
	
	public String getDefaultClosingDatasetType(Integer sessionIndex,String processName, Logger log){
		return OCSession.getSession().getMarketFactory().getDefaultClosingDatasetType().getName();
	}
	
	/**
	 * Lists every closing dataset type name, sorted. A name that fails to read is logged and
	 * skipped. When none are found, the list holds just "Closing", so the caller always has at
	 * least one choice.
	 */
	public StringList getClosingDatasetTypes(Integer sessionIndex,String processName, Logger log){
		StringList list = new StringList();
		for(ReferenceObject closingDatasetType : OCSession.getSession().getStaticDataFactory().getAllReferenceObjects(EnumReferenceObject.ClosingDatasetType)){
			try {
				list.getValues().add(closingDatasetType.getName());
			}catch (UnknownError error) {
			    error.printStackTrace();
			    this.log.error( error.getClass().getName() + ": " + error.getLocalizedMessage());
			} catch (Exception e) {
				e.printStackTrace();
				this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
			}
		}	
		Collections.sort(list.getValues());
		if(list.getValues().size()==0)
			list.getValues().add("Closing");
		
		return list;
	}
	
	public StringList getPersonalDatasetNames(Integer sessionIndex,String processName, Logger log){
		// Always returns an empty list.
		return new StringList();
	}
	
	  /**
	   * Splits one request into per-day fetches. "Universal" makes a single call with a null
	   * closing date, and "Closing" makes one call per calendar day from closingStartDate to
	   * closingEndDate inclusive, so a three-day range gives three calls. Any other datasetType,
	   * or a closing date that fails to parse, fetches nothing and only logs completion.
	   */
	  public void getSuperIndexData(Integer sessionIndex,String processName,StringList indexList, String startDate,String endDate, String datasetType,String closingStartDate,String closingEndDate, String closingDatasetType, Boolean reload, Logger log){
		this.log = log;
		// Closing data is retrieved one day at a time across the requested date range
	    if(datasetType.equals("Universal")){	
	    	getSuperIndexData(sessionIndex, processName, indexList, startDate, endDate, datasetType, null, closingDatasetType, reload, log);
	    }
	    else if(datasetType.equals("Closing")){
	    	Date closeStartDate = parseDate(closingStartDate);
		    Date closeEndDate = parseDate(closingEndDate);
	    	if(closeStartDate!=null && closeEndDate!=null){
	    		Calendar calStart = Calendar.getInstance();
	    		calStart.setTime(closeStartDate);
	    		Calendar calEnd = Calendar.getInstance();
	    		calEnd.setTime(closeEndDate);
	    		// Because the loop runs while the start is not after the end, the end day is
	    		// included. A start later than the end makes no calls.
	    		while(!calStart.after(calEnd)){
	    			getSuperIndexData(sessionIndex, processName, indexList, startDate, endDate, datasetType, calStart.getTime(), closingDatasetType, reload, log);
	    			// Adding to DAY_OF_MONTH rolls over month and year ends.
	    			calStart.add(Calendar.DAY_OF_MONTH, 1);
	    		}
		    }
	    }
	    this.log.debug(getCompletedPrefix() + "getSuperIndexData");
	  }
	  
	  /**
	   * Gathers the shaped prices of each named super index between startDate and endDate. The
	   * first index's table starts the result and later tables are merged in. A Dataset column is
	   * added, and the result is sent as "Super_Index data" with the reload flag. This overload
	   * logs through the shared log field.
	   */
	  public void getSuperIndexData(Integer sessionIndex,String processName,StringList indexList, String startDate,String endDate, String datasetType,Date closingDatasetDate,String closingDatasetType, Boolean reload, Logger logger){
		  	Table outputTable = null;
		  	
		  	Date startDateConv = parseDate(startDate);
			Date endDateConv = parseDate(endDate);
			
			if(startDateConv!=null && endDateConv!=null){
				int count = 0;
				for(String superIndexName : indexList.getValues()){
					log.debug("Retrieving data for Index : "+ superIndexName);
					try{
						// An index that is not a SuperIndex fails the cast below, and that
						// exception is caught, so that index is skipped.
						Index superIndex = OCSession.getSession().getMarket().getIndex(superIndexName);
						
						// An index whose dataset does not load is skipped silently and adds no
						// rows.
						if(loadDataset(superIndex,datasetType,closingDatasetDate,closingDatasetType,processName)){
							// count grows for every name, loaded or not, so a first index that
							// fails leaves outputTable null. The merge then returns the second
							// table on its own.
							if(count == 0) 
								outputTable = extractSuperIndexData((SuperIndex)superIndex,startDateConv,endDateConv);
							else
								outputTable = mergeTables(outputTable,extractSuperIndexData((SuperIndex)superIndex,startDateConv,endDateConv));
						}						
					} catch (UnknownError error) {
	   			        error.printStackTrace();
	   			        log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
	   			    } catch (Exception e) {
	   					e.printStackTrace();
	   					log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
	   				} //try and catch block where assessment / extraction is attempted

					count++;			
				} //for each indice to extract super_index data
				
				if(outputTable!=null)
					addDatasetDetails(outputTable, datasetType, closingDatasetDate, closingDatasetType);

				// getWSTable returns a WSTable even for a null table, so an empty table is sent
				// when no index produced data.
				WSTable superIndexDataWS = getWSTable(outputTable);
				
				if(superIndexDataWS!=null)
					SerializeAndSend(superIndexDataWS, "Super_Index data", processName,reload);
			} //if start and end dates are not null
	  }
	  
	  private Table extractSuperIndexData(SuperIndex superIndex,Date startDate, Date endDate){
		  Table superIndexPricesTable = null;
		  try{
			  // Prices between the two dates come from the super index. A null result throws on
			  // the next line, which is caught, and null is returned.
			  superIndexPricesTable = superIndex.getShapedPricesTable(startDate, endDate);
			  // The name column is added only to a table that has columns, and it is filled with
			  // the same index name on every row.
			  if(superIndexPricesTable.getColumnCount()>0){
				  superIndexPricesTable.insertColumn("Index Name", EnumColType.String, 0);
				  superIndexPricesTable.setColumnValues(0, superIndex.getName());
			  }
			  RenameColumn(superIndexPricesTable, "adjustment", "Adjustment");
			  // Price band ids become their names.
			  replaceRefIdsWithRefNames("price_band", "Price Band", superIndexPricesTable, EnumReferenceTable.PriceBand);
		  } catch (UnknownError error) {
		        error.printStackTrace();
		        log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
		  } catch (Exception e) {
		        e.printStackTrace();
		        log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
		  }
		  return superIndexPricesTable;
	  }
	  
	  /**
	   * Same per-day split as the public getSuperIndexData: "Universal" makes one call, and
	   * "Closing" makes one call per day of the inclusive range. Here dataType chooses which
	   * private fetch runs for each call.
	   */
	  public void getMarketDataFor(Integer sessionIndex,String processName, String dataType,StringList indiceList, String ioType, String datasetType,String closingStartDate,String closingEndDate, String closingDatasetType, Boolean reload, Logger log){
		    this.log = log;
		    // Closing data is retrieved one day at a time across the requested date range
		    if(datasetType.equals("Universal")){	
		    	getMarketDataFor(sessionIndex, processName, dataType, indiceList, ioType, datasetType, null, closingDatasetType, reload, log);
		    }
		    else if(datasetType.equals("Closing")){
		    	Date closeStartDate = parseDate(closingStartDate);
			    Date closeEndDate = parseDate(closingEndDate);
		    	if(closeStartDate!=null && closeEndDate!=null){
		    		Calendar calStart = Calendar.getInstance();
		    		calStart.setTime(closeStartDate);
		    		Calendar calEnd = Calendar.getInstance();
		    		calEnd.setTime(closeEndDate);
		    		while(!calStart.after(calEnd)){
		    			getMarketDataFor(sessionIndex, processName, dataType, indiceList, ioType, datasetType, calStart.getTime(), closingDatasetType, reload, log);
		    			calStart.add(Calendar.DAY_OF_MONTH, 1);
		    		}
			    }
		    }
	    	this.log.debug(getCompletedPrefix() + "getMarketDataFor " + dataType);
	   }
	  
	  private String getCompletedPrefix(){
		  return "Completed executing: ";
	  }
	  
	  private void getMarketDataFor(Integer sessionIndex,String processName, String dataType,StringList indiceList, String ioType, String datasetType,Date closingDate,String closingDatasetType,Boolean reload, Logger log){
		  // Routes to the index, volatility or correlation fetch. "Super_Index" and other values
		  // do nothing here, because super indexes have their own entry point.
		  if(dataType.equals("Forward_Curve") || dataType.equals("Yield_Curve") || dataType.equals("Price_Lookup"))
		    	getIndexData(sessionIndex, processName, indiceList, dataType, ioType, datasetType, closingDate,closingDatasetType, reload);
		  else if(dataType.equals("Volatility"))
		    	getVolatilityData(sessionIndex, processName, indiceList, ioType, datasetType, closingDate, closingDatasetType, reload);
		  else if(dataType.equals("Correlation"))
		    	getCorrelationData(sessionIndex, processName, indiceList, datasetType, closingDate, closingDatasetType, reload);
	   }
	  
	  /**
	   * Returns the parsed Date, or null after logging when the string does not match
	   * parseDateFormat. Callers test for null to skip their work. DateFormat.parse reads from the
	   * start of the string and ignores any trailing text.
	   */
	  private Date parseDate(String date){
		  Date parsedDate = null;
		  try{
			  log.debug("Parsing date string " + date + " using format " + parseDateFormat.toPattern());
			  parsedDate = parseDateFormat.parse(date);
		  }catch(ParseException pe){
			  pe.printStackTrace();
			  if(log!=null)
				  log.error("Failed to parse date string " + date + " using format " + parseDateFormat.toPattern() + pe.getClass().getName() + ": " + pe.getLocalizedMessage());
		  }
		  return parsedDate;
	  }

	  /**
	   * Maps a data type label to the EnumElementType constant by removing underscores, so
	   * "Yield_Curve" becomes "YieldCurve". A label with no matching constant makes valueOf throw
	   * IllegalArgumentException, which the caller catches.
	   */
	  private EnumElementType getElementType(String elementTypeName){
		if(elementTypeName.contains("_"))
			elementTypeName = elementTypeName.replace("_", "");
		
		return EnumElementType.valueOf(elementTypeName);
	  }
	  
	  /**
	   * Removes this process's refresh listener from each named element. A new ElementObserver is
	   * built for each name. Because its equals compares only processName, it matches an observer
	   * registered earlier under the same process name. A name that cannot be resolved is logged
	   * and the loop goes on.
	   */
	  public void unsubscribeFromElementEvents(Integer sessionIndex,String processName, String elementMode, StringList elementNames, Logger log){
		  this.log = log;
		  for(String n : elementNames.getValues()){
			  try{
				  Element element = OCSession.getSession().getMarket().getElement(getElementType(elementMode), n);
				  element.removeListener(new ElementObserver(processName));
				  if(this.log!=null)
					  this.log.debug("Stopped listening to Refresh Events for "+element.getName());
			  }catch (UnknownError error) {
			        error.printStackTrace();
			        this.log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
			  } catch (Exception e) {
			    	e.printStackTrace();
			    	this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
			   }
		  }
	  }
	    
	  /**
	   * Loads the universal dataset, or the closing dataset for closingDate, into the element. It
	   * returns true only when a load was made. "Closing" with a null date, or any other
	   * datasetType, loads nothing and returns false. A universal load that throws is not caught
	   * here; the caller's catch handles it.
	   */
	  private boolean loadDataset(Element element,String datasetType,Date closingDate,String closingDatasetType,String processName){
		  boolean loadedDataset = false;
		  log.debug("Loading " + datasetType + " Dataset for " + element.getName() + (datasetType.equals("Closing")?" on "+closingDate:""));

			if(datasetType.equals("Universal")){
				element.loadUniversal();
				loadedDataset = true;
			}
			else if(datasetType.equals("Closing") && !(closingDate == null)){
				try{
					// A null, empty or "None" dataset type loads the plain close for the date. Any
					// other value is looked up by name as a closing dataset type reference object.
					if(closingDatasetType == null || closingDatasetType.isEmpty() || closingDatasetType.equals("None"))
						element.loadClose(closingDate);
					else{
						ClosingDatasetType staticClosingDatasetType = (ClosingDatasetType)OCSession.getSession().getStaticDataFactory().getReferenceObject(EnumReferenceObject.ClosingDatasetType, closingDatasetType);
						element.loadClose(closingDate,staticClosingDatasetType);
					}
					loadedDataset = true;
				}catch(Exception e){
					// A closing load that throws is logged and reported as not loaded, so the
					// caller skips this element.
					e.printStackTrace();
					log.error(e.getLocalizedMessage());
					loadedDataset = false;
				}
			}
		return loadedDataset;
	  }
	  
	  /**
	   * Loads each named index, extracts its grid points, and extracts input, output or both
	   * depending on ioType ("input", "output" or "both"). Input rows are annotated with grid
	   * point details and output rows with grid point names. The first index's tables start the
	   * master tables and later ones are merged in, before a Dataset column is added and the data
	   * is sent.
	   */
	  private void getIndexData(Integer sessionIndex,String processName,StringList indiceList, String dataType, String ioType, String datasetType,Date closingDate,String closingDatasetType, Boolean reload){
		  Table inputMasterTable = null;
		  Table outputMasterTable = null;
		  
		  int count = 0;
		  for(String indiceName : indiceList.getValues()){
			  this.log.debug("Retrieving data for Index : "+ indiceName);
			  try{
				  Index index = OCSession.getSession().getMarket().getIndex(indiceName);
				  if(loadDataset(index,datasetType,closingDate,closingDatasetType,processName)){	 
					if(count == 0){
						// The grid point table is read for every index because both annotations
						// below take their values from it.
						Table gridPointsTable = extractIndexIOData(index, DataCategory.gpt);
						if(ioType.equals("input") || ioType.equals("both")){
							inputMasterTable = extractIndexIOData(index, DataCategory.input);
							addGptDetailsToIndexInput(gridPointsTable, inputMasterTable);
						}
						
						if(ioType.equals("output") || ioType.equals("both")){
							outputMasterTable = extractIndexIOData(index, DataCategory.output);
							addGptColToOutputTable(gridPointsTable, outputMasterTable);
						}
					} //<=> count == 0
					else{
						Table gridPointsTable = extractIndexIOData(index, DataCategory.gpt);
						if(ioType.equals("input") || ioType.equals("both")){
							Table inputTable = extractIndexIOData(index, DataCategory.input);
							addGptDetailsToIndexInput(gridPointsTable, inputTable);
							inputMasterTable = mergeTables(inputMasterTable,inputTable);
						}
						
						if(ioType.equals("output") || ioType.equals("both")){
							Table outputTable = extractIndexIOData(index, DataCategory.output);
							addGptColToOutputTable(gridPointsTable, outputTable);
							outputMasterTable = mergeTables(outputMasterTable,outputTable);
						}	
					} //else
				} // if dataset loaded
			} catch (UnknownError error) {
			        error.printStackTrace();
			        this.log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
			} catch (Exception e) {
			    	e.printStackTrace();
			    	this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
			} //try and catch block where index data retrieval is attempted

			// count grows even for indexes that failed or did not load. The merge then handles a
			// master table that is still null by returning the new table.
			count++;
		  } //for each index in indiceList

	        // With ioType "both", only the input table gets the Dataset column. The output table
	        // gets it only when there is no input table.
	        if(inputMasterTable!=null)
				addDatasetDetails(inputMasterTable, datasetType, closingDate, closingDatasetType);
	        else if (outputMasterTable!=null)
	        	addDatasetDetails(outputMasterTable, datasetType, closingDate, closingDatasetType);
		  

			// Called even when both tables are null, so an empty WSTable is sent for each
			// requested side.
			processIndexIOData(inputMasterTable, outputMasterTable, dataType, processName, ioType,reload);

	  }
	  
	  /**
	   * Inserts a "Dataset" column at position 3, right after the three identity columns, into
	   * tables with more than one column. It holds "Universal", or, for "Closing" in any letter
	   * case, the closing dataset type followed by the formatted date in brackets.
	   */
	  private void addDatasetDetails(Table ioTable,String datasetType,Date closingDate,String closingDatasetType){
		  if(ioTable.getColumnCount() > 1){
			  String dataset = datasetType;
			  if(datasetType.equalsIgnoreCase("Closing")){
				  dataset = closingDatasetType+" ("+dateFormat.format(closingDate)+")";
			  }
			  ioTable.insertColumn("Dataset",EnumColType.String,3);
			  ioTable.setColumnValues("Dataset", dataset);
		  }
	  }
	  
	  private Table extractIndexIOData(Index index,DataCategory extractionCategory){
		  Table ioTable = null;
		  try{
			  // gpt returns the grid point table, input joins one detailed input table per
			  // EnumBmo, and output returns the index's output table.
			  switch(extractionCategory){
			  		case gpt:
			  			log.debug("Extracting Gridpoint Table");
			  			ioTable = index.getGridPoints().asTable();
			  			break;
			  		case input:
			  			List<Table> inputTables = new ArrayList<Table>();
			  			for (EnumBmo bmo : EnumBmo.values()){
			  				try{
			  					log.debug("Extracting Input table - " + bmo.getName());
			  					// A side whose input table cannot be read is logged and left out,
			  					// and the other sides still join.
			  					inputTables.add(index.getGridPoints().getInputTableDetailed(true, bmo));
			  				} catch (UnknownError error) {
			  				        error.printStackTrace();
			  				        this.log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
			  				} catch (Exception e) {
			  				    	e.printStackTrace();
			  				    	this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
			  				}
			  			}
			  			log.debug("Joining all Input Bmo tables");
			  			// When every side failed, ioTable stays null and the identity step below
			  			// skips it.
			  			if(inputTables.size()>0){
			  				// The side tables are inner-joined on the columns common to all of
			  				// them, so only rows present in every side survive.
			  				ioTable = joinTables(inputTables);
			  				removeGptInputLabelsFromInput(index,ioTable);
			  			}
			  			break;
			  		case output:
			  			log.debug("Extracting Output Table.");
			  			ioTable = index.getOutputTable();
			  			break;
			  }
			  
			  // Identity columns are added for all three categories, so the grid point table also
			  // gets Index Id, Name and Category in front.
			  addIndexIdentityCols(index.getName(),index.getId(),index.getElementTypeName(), ioTable);
		  } catch (UnknownError error) {
		        error.printStackTrace();
		        this.log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
		  } catch (Exception e) {
	    		e.printStackTrace();
	    		this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
		  }
		  
		  return ioTable;
	  }
	  
	  /**
	   * Renames joined input columns whose names start with the index's grid point input label to
	   * their last word. For example, with label "Rate", the column "Rate Bid" becomes "Bid". An
	   * empty label turns this off.
	   */
	  private void removeGptInputLabelsFromInput(Index index,Table inputTable){
		  String indexGptInputLabel = getIndexGptInputLabel(index);
		  if(!indexGptInputLabel.isEmpty()){
			  Iterator<TableColumn> inputColIter = inputTable.getColumns().iterator();
			  while(inputColIter.hasNext()){
				  TableColumn column = inputColIter.next();
				  if(column.getName().contains(" ")){
					  String[] colHeading = column.getName().split("\\s");
					  // Guards against names that split into a single word, such as one ending in
					  // a space, where renaming would change nothing.
					  if(colHeading.length>1){
						  if(column.getName().startsWith(indexGptInputLabel))
							  column.setName(colHeading[colHeading.length-1]);
					  }
				  }
			  }
		  }
	  }
	  
	  /**
	   * Takes the input label of the first applicable grid point. It returns an empty string when
	   * the index has none.
	   */
	  private String getIndexGptInputLabel(Index index){
		  String gptLabel = "";
		  if(index.getApplicableGridPoints().getCount()>0){
			  GridPoint gpt = (GridPoint)index.getApplicableGridPoints().get(0);
			  gptLabel = gpt.getInputLabel();
		  }
		  return gptLabel;
	  }
	  
	  /**
	   * Puts Index Id, Index Name and Index Category at positions 0, 1 and 2, removing any
	   * existing Name or Id columns first so they are not duplicated. addDatasetDetails and
	   * addGptColToOutputTable rely on these fixed positions when they insert at position 3. Null
	   * or column-less tables are left unchanged.
	   */
	  private void addIndexIdentityCols(String indexName,int indexId,String indexCategory, Table ioTable){
		  if(ioTable!=null && ioTable.getColumnCount() > 0){
			  if(ioTable.isValidColumn("Index Name"))
				  ioTable.removeColumn("Index Name");
			  if(ioTable.isValidColumn("Index Id"))
				  ioTable.removeColumn("Index Id");
			  ioTable.insertColumn("Index Id", EnumColType.Int, 0);
			  ioTable.setColumnValues("Index Id", indexId);
			  ioTable.insertColumn("Index Name", EnumColType.String, 1);
			  ioTable.setColumnValues("Index Name", indexName);
			  ioTable.insertColumn("Index Category", EnumColType.String, 2);
			  ioTable.setColumnValues("Index Category", indexCategory);
		  }
	  }
	  
	  private void addGptDetailsToIndexInput(Table gptTable,Table inputTable){
		  // Runs only when the input table has a "Name" column to match against the grid point
		  // names.
		  if(gptTable!=null && inputTable!=null && inputTable.isValidColumn("Name")){
				// The grid point date columns are renamed for the duration of the method and
				// restored at the end, so the caller's grid point table leaves with its own names.
				// An exception in between skips the restore.
				gptTable.setColumnName(gptTable.getColumnId("Start Date"), "Start_Date");
				gptTable.setColumnName(gptTable.getColumnId("End Date"), "End_Date");
				
				// Each insert goes right after Name, so inserting in reverse order gives Name, Gpt
				// Category, Start Date, End Date, IsHidden.
				inputTable.insertColumn("IsHidden",EnumColType.Int,inputTable.getColumnId("Name")+1);
				inputTable.insertColumn("End Date",EnumColType.Date,inputTable.getColumnId("Name")+1);
				inputTable.insertColumn("Start Date",EnumColType.Date,inputTable.getColumnId("Name")+1);
				inputTable.insertColumn("Gpt Category",EnumColType.String,inputTable.getColumnId("Name")+1);
				
				int gptNameColId = inputTable.getColumnId("Name");
				for(int i=0;i<inputTable.getRowCount();i++){
					Object gptName = inputTable.getValueAt(i, gptNameColId);
					// Finds the first grid point row with the same name. When there is none (-1),
					// the new cells of that input row keep their default values.
					int gptRowSeq = gptTable.findRowId("[Name] == '"+gptName+"'",0);
					if(gptRowSeq>-1){
						int gptCategory = gptTable.getInt("Category", gptRowSeq);
						inputTable.setInt("IsHidden", i, gptTable.getInt("IsHidden", gptRowSeq));
						Date startDate = gptTable.getDate("Start_Date", gptRowSeq);
						Date endDate = gptTable.getDate("End_Date", gptRowSeq);
						
						inputTable.setDate("Start Date", i, startDate);
						inputTable.setDate("End Date", i, endDate);
						// The numeric category becomes its EnumGptCategory name.
						inputTable.setString("Gpt Category", i, EnumGptCategory.retrieve(gptCategory).getName());
					}
				}
				
				gptTable.setColumnName(gptTable.getColumnId("Start_Date"), "Start Date");
				gptTable.setColumnName(gptTable.getColumnId("End_Date"), "End Date");
			}
	  }
	  
	  private void addGptColToOutputTable(Table gptTable,Table outputTable){
		  // Runs only when the output table already has more than three columns and no Name
		  // column, so a second call on the same table changes nothing.
		  if(gptTable!=null && outputTable!=null && outputTable.getColumnCount()>3 && !outputTable.isValidColumn("Name")){
			gptTable.setColumnName(gptTable.getColumnId("End Date"), "End_Date");
			// Name goes in at position 3, right after the identity columns. A Dataset column added
			// later at position 3 pushes it to position 4.
			outputTable.insertColumn("Name", EnumColType.String, 3);

			int outputDateColId = outputTable.getColumnId("Date");
			// the first output row is skipped
			for(int i=1;i<outputTable.getRowCount();i++){
				Object outputDate = outputTable.getValueAt(i, outputDateColId);
				// Compares the output date's string form with the grid point end dates inside a
				// filter. Rows whose date matches no end date keep an empty Name.
				int gptRowSeq = gptTable.findRowId("[End_Date] == '"+outputDate+"'",0);
				if(gptRowSeq>-1){
					String gptName = gptTable.getString("Name", gptRowSeq);
					outputTable.setString("Name", i, gptName);
				}
			}	
			gptTable.setColumnName(gptTable.getColumnId("End_Date"), "End Date");		
		}
	  }
	  
	  
	  private void processIndexIOData(Table inputTable,Table outputTable,String dataSubName,String processName,String ioType,Boolean reload){	  
		  if(ioType.equals("input") || ioType.equals("both")){
			  // Input and output both carry the IndexInput launch id, with "index_id" as the
			  // argument name, on their Index Name cells.
			  WSTable tableInputWS = getWSTable(inputTable,"Index Name","Index Id", EnumLaunchableType.IndexInput.getValue(),"index_id");
			  if(tableInputWS!=null)
				  SerializeAndSend(tableInputWS,dataSubName+" input",processName, reload);
		  }
		  
		  if(ioType.equals("output") || ioType.equals("both")){	 	  
			  WSTable tableOutputWS = getWSTable(outputTable,"Index Name","Index Id", EnumLaunchableType.IndexInput.getValue(),"index_id");
			  if(tableOutputWS!=null)
				  SerializeAndSend(tableOutputWS,dataSubName+" output",processName, reload);
		  }
	  }
 
	  /**
	   * Builds the output of each named forward or yield curve for outputDateStr, adds identity
	   * and grid point name columns, merges the curves and sends them as "Index output". Other
	   * element types give a null table and add nothing. A failing index is logged and skipped.
	   */
	  public void getIndexOutput(Integer sessionIndex,String processName,StringList indiceList, String outputDateStr, Logger log){
			this.log = log;
			Table overallOutputTable = null;
			Table indexOutput = null;
			
			for(String indiceName : indiceList.getValues()){
				this.log.debug("Retrieving output for Index : "+ indiceName);
				// Reset for each index so a failure cannot carry the previous curve's table into
				// the merge.
				indexOutput = null;
				try{
					Index index = OCSession.getSession().getMarket().getIndex(indiceName);
					EnumElementType elementType = index.getElementType();
					switch(elementType){
						case ForwardCurve:
							List<Table> outputTables = new ArrayList<Table>();
				  			for (EnumBmo bmo : EnumBmo.values()){
				  				// One output table is read per EnumBmo for the same date.
				  				Table outputTable = ((ForwardCurve)index).getOutputTable(outputDateStr, bmo);
				  				// The rate column is renamed to the side name, such as its Bid or
				  				// Mid label, so each side's rate stays a separate column in the
				  				// join. The columns the sides still share become the join key.
				  				if(outputTable.isValidColumn("Rate"))
				  				  outputTable.setColumnName(outputTable.getColumnId("Rate"),bmo.getName());
				  				outputTables.add(outputTable);
				  			}
				  			indexOutput = joinTables(outputTables);
							break;
						case YieldCurve:
							indexOutput = ((YieldCurve)index).getOutputTable(outputDateStr);
							break;
					}
							
					if(indexOutput!=null){
						Table gptTable = index.getGridPoints().asTable();
						addIndexIdentityCols(index.getName(),index.getId(),index.getElementTypeName(), gptTable);
						
						// The identity columns take the output table past three columns, which
						// addGptColToOutputTable requires before it inserts Name at position 3.
						addIndexIdentityCols(index.getName(),index.getId(),index.getElementTypeName(), indexOutput);
						addGptColToOutputTable(gptTable,indexOutput);
					}
					
					// The merge returns the non-null side, so curves of other types, whose table
					// is null, leave the result unchanged.
					if(overallOutputTable == null)
						overallOutputTable = indexOutput;
					else
						overallOutputTable = mergeTables(overallOutputTable,indexOutput);
					
				} catch (UnknownError error) {
					error.printStackTrace();
					this.log.error( error.getClass().getName() + ": " + error.getLocalizedMessage());
				} catch (Exception e) {
					e.printStackTrace();
					this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
				} //try and catch block where assessment / extraction is attempted
			} //for each indice to extract index output
			
			WSTable outputWS = getWSTable(overallOutputTable,"Index Name","Index Id", EnumLaunchableType.IndexInput.getValue(),"index_id");
			if(outputWS!=null)
				SerializeAndSend(outputWS, "Index output", processName);
		
			if(overallOutputTable!=null)
				overallOutputTable.dispose();
			if(indexOutput!=null)
				indexOutput.dispose();
	   }
	  
	  private void getVolatilityData(Integer sessionIndex,String processName,StringList volList,String ioType, String datasetType,Date closingDate,String closingDatasetType, Boolean reload){
		  Table volInputMasterTable = null;
		  Table volOutputMasterTable = null;
		  
		  try{
			  int count = 0;
			  // Unlike the index path, count grows only when a dataset loads, so the first
			  // volatility that loads starts the master tables.
			  for(String variance : volList.getValues()){
				  log.debug("Retrieving data for Volatility : "+ variance);
				  try{
					  // The cast goes through Object so it compiles. A variance that is not a
					  // Volatility throws ClassCastException, which the inner catch logs before
					  // moving to the next name.
					  Volatility vol = (Volatility)(Object)OCSession.getSession().getMarket().getVarianceData(variance);

					  if(loadDataset(vol, datasetType, closingDate, closingDatasetType, processName)){
						  log.debug("Extracting Volatility data for " + variance + (datasetType.equals("Universal")?"":" on " + datasetType + " " + closingDate));			  
						  
						  if(count == 0){ 
							  if(ioType.equals("input") || ioType.equals("both"))  
								  volInputMasterTable = extractVolIOData(vol, DataCategory.input);
							  
							  if(ioType.equals("output") || ioType.equals("both")){
								  volOutputMasterTable = extractVolIOData(vol, DataCategory.output);
								  // Lookup keys are taken only from the first loaded volatility,
								  // and they are sent as their own "Volatility lookupkeys" message
								  // before the data.
								  Table keyTable = vol.createOutputDisplayKeyTable();
								  processVolLookupKeys(keyTable, processName);
							  }
						  }
						  else{
							  if(ioType.equals("input") || ioType.equals("both"))
								  volInputMasterTable = mergeTables(volInputMasterTable,extractVolIOData(vol, DataCategory.input));
							  
							  if(ioType.equals("output") || ioType.equals("both"))
								  volOutputMasterTable = mergeTables(volOutputMasterTable,extractVolIOData(vol, DataCategory.output));
						  }
						  count++;
					  }

				  } catch (UnknownError error) {
						error.printStackTrace();
						log.error( error.getClass().getName() + ": " + error.getLocalizedMessage());
					} catch (Exception e) {
						e.printStackTrace();
						log.error( e.getClass().getName() + ": " + e.getLocalizedMessage());
					} //try and catch block where variance data retrieval is attempted

			  } //for each variance in volList
			  
			  // As with indexes, the Dataset column goes on the input table, or on the output
			  // table only when there is no input.
			  if(volInputMasterTable!=null)
				  addDatasetDetails(volInputMasterTable, datasetType, closingDate, closingDatasetType);
			  else if (volOutputMasterTable != null)
				  addDatasetDetails(volOutputMasterTable, datasetType, closingDate, closingDatasetType);
		  } catch (UnknownError error) {
        	        error.printStackTrace();
	                log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
		  } catch (Exception e) {
		    	e.printStackTrace();
		    	log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
		  }  
		  
		  // Runs outside the try, so the requested sides are sent, possibly as empty tables, even
		  // when the loop failed.
		  processVolatilityIOData(volInputMasterTable, volOutputMasterTable, processName, ioType,reload);
	  }
	  
	  /**
	   * For input, each layer's row-dimension grid point details are added to one table per input
	   * side. The side tables are stacked or joined depending on the layer's dimension count and
	   * tagged with the layer number, and the layers are stacked into one table. For output, the
	   * display table is built from the volatility's key table. Volatility identity columns are
	   * then added.
	   */
	  private Table extractVolIOData(Volatility vol,DataCategory extractionCategory){
		  Table ioTable = null;
		  
		  try{
			  switch(extractionCategory){
				  case input:
					  log.debug("Extracting Volatility Input.");
					  List<Table> volInputTables = new ArrayList<Table>();
					  for(int i=0;i<vol.getLayerCount();i++){
						  // The side tables are collected again for every layer.
						  volInputTables.clear();
						  Table gptTable = vol.getLayer(i).getDimension(EnumVarianceDimension.Row).getGridPointTable();
						  EnumVoldim volAxis = vol.getLayer(i).getDimension(EnumVarianceDimension.Row).getDimensionType();
						  EnumVdimGptFormat volAxisFormat = vol.getLayer(i).getDimension(EnumVarianceDimension.Row).getFormat();
						  // Despite its name, layerCount holds this layer's dimension count, which
						  // decides how the side tables are combined below.
						  int layerCount = vol.getLayer(i).getDimensionCount();
						  
						  Table inputTable = null;
						  for(EnumVarianceInput bmo : EnumVarianceInput.values()){
							  if(bmo!=EnumVarianceInput.Default){
								  // Bid, Offer and BoSpread are read only when the volatility
								  // keeps separate bid/offer inputs. Every other side except
								  // Default is always read.
								  if(vol.usesSeparateBMO() || (bmo!=EnumVarianceInput.Bid && bmo!=EnumVarianceInput.Offer && bmo!=EnumVarianceInput.BoSpread)){
									  inputTable = vol.getLayer(i).getInputTable(bmo);
									  // A single value column gets the side name appended, so
									  // "Value" read for Bid becomes "Value(Bid)". This keeps each
									  // side's column distinct, and out of the join key, when the
									  // tables are joined.
									  if(inputTable.getColumnCount()==1)
										  inputTable.setColumnName(0,inputTable.getColumnName(0)+"("+bmo.getName()+")");
									  AddVolGptColToInputTable(gptTable, inputTable,volAxis,volAxisFormat);
									  // Two-dimension layers are stacked by rows, so a leading
									  // EnumVarianceInput column records which side each row came
									  // from.
									  if(layerCount==2){
										  inputTable.insertColumn("EnumVarianceInput", EnumColType.String, 0);
										  inputTable.setColumnValues(0, bmo.getName());
									  }
									  volInputTables.add(inputTable);
								  } //if bmo required adding bmo to input tables
							  }
						  }
						  
						  Table layerIO = null;
						  // Two dimensions: rows of every side are stacked. Otherwise the sides
						  // are joined side by side on their shared grid point columns.
						  if(layerCount==2){
							  layerIO = mergeTables(volInputTables);
						  }
						  else{
							  layerIO = joinTables(volInputTables);
						  }
						  // If no side table was read, layerIO is null and this throws. The catch
						  // then returns the layers gathered so far.
						  layerIO.addColumn("Layer",EnumColType.Int);
						  // The layer number is zero-based and matches the getLayer index.
						  layerIO.setColumnValues("Layer", i);
						  
						  if(i==0){
							  ioTable = layerIO;
						  }
						  else{
							  ioTable = mergeTables(ioTable,layerIO);
						  }

					  }
					  break;
				  case output:
					  Table keyTable = vol.createOutputDisplayKeyTable();
					  ioTable = getVolatilityOutput(vol, keyTable);
					  break;
			  }
			  // Identity columns are added only where absent, so a layer table that already
			  // carries them is not given duplicates.
			  addVolIdentityCols(vol.getName(), vol.getId(), ioTable);
		  } catch (UnknownError error) {
			  	error.printStackTrace();
			  	log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
		  } catch (Exception e) {
		    	e.printStackTrace();
		    	log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
		  } 
		  
		  return ioTable;
	  }
	  
	  /**
	   * Builds a volatility's output with the caller's lookup keys and sends it as "Volatility
	   * output". Row i of the key table takes its Value and Value Type from row i of lookupKeys,
	   * so lookupKeys needs at least as many rows as the key table. Nothing here catches the
	   * exception that get(i) throws otherwise.
	   */
	  public void getVolatilityOutput(Integer sessionIndex,String processName,String volName,LookupKeys lookupKeys,Boolean reload, Logger log){
		  	this.log = log;
			this.log.debug("Extracting Volatility Output.");
		  	Volatility vol = (Volatility)(Object)OCSession.getSession().getMarket().getVarianceData(volName);
		  	// The key table is cloned, and the caller's key values are written into the clone.
		  	Table keyTable = vol.createOutputDisplayKeyTable().cloneData();
		  	if(keyTable.isValidColumn("Key Type") && keyTable.isValidColumn("Value")){
		  		int keyValueColId = keyTable.getColumnId("Value");
		  		int keyValueTypeColId = keyTable.getColumnId("Value Type");
		  		
		  		int[] keyTypes = keyTable.getColumnValuesAsInt("Key Type");
		  		for(int i=0;i<keyTypes.length;i++){
		  			LookupKeyRow lookupKey = lookupKeys.getLookupKeyRows().get(i);
		  			keyTable.setString(keyValueColId,i,lookupKey.getKeySpecification());
		  			
		  			// value types: 1 = Value, 2 = Sequence, 3 = List
		  			String keySpecificationType = lookupKey.getSpecificationType();
		  			// A specification type other than these three leaves the row's value type as
		  			// the key table had it. processVolLookupKeys maps the codes back to the same
		  			// names.
		  			if(keySpecificationType.equals("Value"))
		  				keyTable.setInt(keyValueTypeColId,i,1);
		  			else if(keySpecificationType.equals("Sequence"))
		  				keyTable.setInt(keyValueTypeColId,i,2);
		  			else if(keySpecificationType.equals("List"))
		  				keyTable.setInt(keyValueTypeColId,i,3);
		  		}
		  	}
		  	
		  	// Uses the same BMO-aware builder as extraction, but with the caller's keys.
		  	Table outputTable = getVolatilityOutput(vol, keyTable);
		  	addVolIdentityCols(vol.getName(), vol.getId(), outputTable);
		  	
		  	WSTable volOutputWS = getWSTable(outputTable,"Volatility Name","Volatility Id",EnumLaunchableType.VolatilityInput.getValue(),"Volatility ID");
		  	if(volOutputWS!=null)
		  		SerializeAndSend(volOutputWS, "Volatility output", processName,reload);
	  }
	  
	  private Table getVolatilityOutput(Volatility vol, Table keyTable){
		  Table volOutputTable = null;
		  // With separate bid/offer, the first EnumBmo's display table is the base. Each later
		  // side adds only the columns the base lacks, so a column name the sides share keeps the
		  // first side's values. The column copies assume every side has the same row count.
		  if(vol.usesSeparateBMO()){
			  Table bmoOutputTable = null;
			  for(EnumBmo bmo : EnumBmo.values()){	  
				  if(volOutputTable==null){
					  volOutputTable = vol.getOutputDisplayTable(keyTable, bmo);
				  }
				  else{
					  bmoOutputTable = vol.getOutputDisplayTable(keyTable, bmo);
					  Iterator<TableColumn> bmoOutputTableColIter = bmoOutputTable.getColumns().iterator();
					  while(bmoOutputTableColIter.hasNext()){
						  TableColumn bmoOutputTableCol = bmoOutputTableColIter.next();
						  if(!volOutputTable.isValidColumn(bmoOutputTableCol.getName())){
							// is_call is copied as "Is Call", with every positive value set to 1;
							// zero and negative values are kept. For example, [0, 2, -1] becomes
							// [0, 1, -1].
							if(bmoOutputTableCol.getName().equals("is_call")){
								volOutputTable.addColumn("Is Call", EnumColType.Int);
								int[] isCallVals = bmoOutputTableCol.getValuesAsInt();
								for(int i=0;i<isCallVals.length;i++)
									if(isCallVals[i]>0)
										isCallVals[i] = 1;
								volOutputTable.setColumnValues("Is Call",isCallVals);
							}
							else{
								volOutputTable.addColumn(bmoOutputTableCol.getName(), bmoOutputTableCol.getType());
								// Values are copied with the getter that matches the column type.
								// Other types get the column but no values, and a warning is
								// logged.
								switch(bmoOutputTableCol.getType()){
									case Date:
									case DateTime:
										volOutputTable.setColumnValues(bmoOutputTableCol.getName(), bmoOutputTableCol.getValuesAsDate());
										break;
									case Double:
										volOutputTable.setColumnValues(bmoOutputTableCol.getName(), bmoOutputTableCol.getValuesAsDouble());
										break;
									case Int:
										volOutputTable.setColumnValues(bmoOutputTableCol.getName(), bmoOutputTableCol.getValuesAsInt());
										break;
									case String:
										volOutputTable.setColumnValues(bmoOutputTableCol.getName(), bmoOutputTableCol.getValuesAsString());
										break;
									default:
										log.warn("Unhandled Column Type: '" + bmoOutputTableCol.getType() + "' | Name: '" + bmoOutputTableCol.getName()+"'");
										break;
								} //switch on bmo output table column type
							} //else column is not isCall
						  } //if VolOutput table does not contain current table column
					  } //for each column in bmo output
				  } //else volOutputTable is not null
			  } //for each BMO		  
		  } //if current volatility uses separate BMO inputs and outputs
		  else{
			  // Without separate BMOs, the keyTable argument is used for a single output table.
			  volOutputTable = vol.getOutputDisplayTable(keyTable);
		  }
		  
		  // Turns a text "RFIS Date" column into a Date column when the row dimension uses a
		  // date-style format.
		  if(volOutputTable!=null && volOutputTable.isValidColumn("RFIS Date")){
			  EnumVdimGptFormat rfisDim = vol.getLayer(0).getDimension(EnumVarianceDimension.Row).getFormat();
			  if(rfisDim!=EnumVdimGptFormat.Doff && rfisDim!=EnumVdimGptFormat.Doff){
					  int rfisDateColId = volOutputTable.getColumnId("RFIS Date");
					  
					  // A column that is already a date or datetime is left as is.
					  if(volOutputTable.getColumnType(rfisDateColId)!=EnumColType.Date 
							  && volOutputTable.getColumnType(rfisDateColId)!=EnumColType.DateTime){
						  Date[] rfisDates = new Date[volOutputTable.getRowCount()];
						  String[] rfisStr = volOutputTable.getColumnValuesAsString("RFIS Date");
						  
						  // The patterns are tried in this order and the first that parses wins.
						  // Strings that no pattern parses, and empty or null strings, stay null
						  // in the new column.
						  String[] formats = new String[6];
						  formats[0] = "MMM-yy";
						  formats[1] = "MMM-yyyy";
						  formats[2] = "dd-MMM-yyyy";
						  formats[3] = "dd-MMM-yy";
						  formats[4] = "MMM-dd-yyyy";
						  formats[5] = "MMM-dd-yy";
						  // This local formatter hides the field of the same name, so changing its
						  // pattern does not affect the output dateFormat.
						  SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy");
						  for(int i=0;i<rfisStr.length;i++){
							  if(rfisStr[i]!=null && !rfisStr[i].isEmpty()){
								  for(String format : formats){
									  dateFormat.applyPattern(format);
									  try {
										  rfisDates[i] = dateFormat.parse(rfisStr[i]);
										  break;
									  } catch (ParseException e) {
										  // try the next format
									  }
								  }
							  }
						  }
	
						  // The Date column goes in at the old position, the text column, now one
						  // place right, is removed, and the new column takes back the name "RFIS
						  // Date". The result has the same name and position with a Date type.
						  volOutputTable.insertColumn("RFIS1", EnumColType.Date, rfisDateColId);
						  volOutputTable.setColumnValues("RFIS1",rfisDates);
						  volOutputTable.removeColumn("RFIS Date");
						  volOutputTable.setColumnName(rfisDateColId,"RFIS Date");
					  } //if RFIS Date column is not a date column
			  }
		  }
		  return volOutputTable;
	  }
	  
	  /**
	   * Puts row-dimension grid point details in front of a volatility input table. Delay, Delta,
	   * Maturity, Strike and Tenor axes get a column named after the axis at 0. Expiration, Label,
	   * Reset and Time axes get "Gpt Label" at 0, but only when the row counts match. Both groups
	   * add "Date" at 1 for date-style formats when the grid point table has DateTime. Other axes
	   * get nothing.
	   */
	  private void AddVolGptColToInputTable(Table gptTable,Table inputTable,EnumVoldim volAxis,EnumVdimGptFormat volAxisFormat){
		  try{
			  switch(volAxis){
			  	case Delay:
			  	case Delta:
			  	case Maturity:
			  	case Strike:
			  	case Tenor:					  	
			  		if(inputTable.getColumnCount()>0){
					  String volAxisVal = volAxis.getName();
					  if(gptTable.isValidColumn(volAxisVal)){
						  inputTable.insertColumn(volAxisVal, gptTable.getColumnType(gptTable.getColumnId(volAxisVal)), 0);
						  // The grid point values are copied to the input rows by position.
						  inputTable.setColumnValues(volAxisVal,(Object[])gptTable.getColumnValues(volAxisVal));
					  }
					   
					  if(gptTable.isValidColumn("DateTime")){
						  switch(volAxisFormat){
							  case Date:
							  case DateTime:
							  case Time:
								  inputTable.insertColumn("Date",EnumColType.Date,1);
								  inputTable.setColumnValues("Date",gptTable.getColumnValuesAsDate("DateTime"));
							  default:
								  break;
						  }
					  }
		    		}
					break;
			    case Expiration:
			    case Label:
			    case Reset:
				case Time:
					if(inputTable.getColumnCount()>0){
					  // Label values are copied by position, so the row counts must match, and a
					  // mismatch is only logged.
					  if(inputTable.getRowCount() == gptTable.getRowCount()){	
						  if(gptTable.isValidColumn("Label")){
							  inputTable.insertColumn("Gpt Label", EnumColType.String, 0);
							  inputTable.setColumnValues("Gpt Label",gptTable.getColumnValuesAsString("Label"));
						  }
						  
						  if(gptTable.isValidColumn("DateTime")){
							  switch(volAxisFormat){
							  	case Date:
								case DateTime:
								case Time:
								  inputTable.insertColumn("Date",EnumColType.Date,1);
								  inputTable.setColumnValues("Date",gptTable.getColumnValuesAsDate("DateTime"));
								default:
									break;
							  }
						  }
					  }
					  else{
						  log.error("Cannot add gpt details to input as the '# gpt table rows' != '# input table rows'");
					  } //else inputRowCount != gptRowCount
					} 
				// Every case ends here, so nothing falls through into another axis group.
				default:
					break;
			  }
		  } catch (Exception e) {
		    	e.printStackTrace();
		    	log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
		  } 
	  }
	  
	  /**
	   * Inserts Volatility Name at 0 and Volatility Id at 1, each only when absent, unlike the
	   * index version, which replaces existing columns.
	   */
	  private void addVolIdentityCols(String volName,int volId,Table ioTable){
		  if(ioTable!=null && ioTable.getColumnCount() > 0){
			  if(!ioTable.isValidColumn("Volatility Name")){
				  ioTable.insertColumn("Volatility Name", EnumColType.String, 0);
				  ioTable.setColumnValues("Volatility Name", volName);
			  }
			  if(!ioTable.isValidColumn("Volatility Id")){
				  ioTable.insertColumn("Volatility Id", EnumColType.Int, 1);
				  ioTable.setColumnValues("Volatility Id", volId);
			  }
		  }
	  }
	  
	  private void processVolatilityIOData(Table volInputTable,Table volOutputTable,String processName,String ioType,Boolean reload){
		    // Both sides carry the VolatilityInput launch id, with "Volatility ID" as the argument
		    // name, on their Volatility Name cells.
		    if(ioType.equals("input") || ioType.equals("both")){
		    	WSTable tableInputWS = getWSTable(volInputTable,"Volatility Name","Volatility Id", EnumLaunchableType.VolatilityInput.getValue(),"Volatility ID");
		    	if(tableInputWS!=null)
		    		SerializeAndSend(tableInputWS, "Volatility input", processName, reload);
		    }
		    
		    if(ioType.equals("output") || ioType.equals("both")){
		    	WSTable tableOutputWS = getWSTable(volOutputTable,"Volatility Name","Volatility Id", EnumLaunchableType.VolatilityInput.getValue(),"Volatility ID");
		    	if(tableOutputWS!=null)
		    		SerializeAndSend(tableOutputWS, "Volatility output", processName, reload);
		    }
	  }
	  
	  /**
	   * Turns a key table into text and sends it as "Volatility lookupkeys". Key type codes become
	   * EnumVolKeyTypes names, and value type codes 1, 2 and 3 become Value, Sequence and List;
	   * every other code also becomes List.
	   */
	  private void processVolLookupKeys(Table keyTable,String processName){
		  int[] keyTypes = keyTable.getColumnValuesAsInt("Key Type");
		  String[] keyTypeVals = new String[keyTypes.length];
		  for(int i=0;i<keyTypes.length;i++)
			  keyTypeVals[i] = EnumVolKeyTypes.retrieve(keyTypes[i]).getName();
		  
		  int[] keyValueTypes = keyTable.getColumnValuesAsInt("Value Type");
		  String[] keySpecificationTypes = new String[keyValueTypes.length];
		  for(int i=0;i<keyValueTypes.length;i++){
			  if(keyValueTypes[i] == 1)
				  keySpecificationTypes[i] = "Value";
			  else if (keyValueTypes[i] == 2)
				  keySpecificationTypes[i] = "Sequence";
			  else
				  keySpecificationTypes[i] = "List";
		  }
		  
		  // The reshaping works by position on a clone. From Key Type, Value and Value Type, the
		  // two removals leave Value. Inserting Key Type at 0 gives Key Type and Value, the rename
		  // gives Key Type and Key Specification, and the new column lands at 2.
		  Table outputKeys = keyTable.cloneData();
		  outputKeys.removeColumn("Value Type");
		  outputKeys.removeColumn("Key Type");
		  outputKeys.insertColumn("Key Type",EnumColType.String,0);
		  outputKeys.setColumnValues(0, keyTypeVals);
		  outputKeys.setColumnName(1, "Key Specification");
		  outputKeys.addColumn("Specification Type", EnumColType.String);
		  outputKeys.setColumnValues(2, keySpecificationTypes);
		  WSTable volOutputKeysWS = getWSTable(outputKeys);
		  if(volOutputKeysWS!=null)
			  SerializeAndSend(volOutputKeysWS, "Volatility lookupkeys", processName);
	  }
	  
	  private void getCorrelationData(Integer sessionIndex,String processName,StringList corrList, String datasetType,Date closingDate,String closingDatasetType,Boolean reload){
		  try{
			  Table corrMasterIOTable = null;
			  
			  int count = 0;
			  // One try covers the whole loop and the send. A failure outside extractCorrIOData,
			  // such as a failed cast or universal load, stops the remaining correlations and
			  // sends nothing.
			  for(String variance : corrList.getValues()){
				  log.debug("Retrieving data for Correlation : "+ variance);
				  
				  Correlation corr = (Correlation)(Object)OCSession.getSession().getMarket().getVarianceData(variance);
				  if(loadDataset(corr, datasetType, closingDate, closingDatasetType, processName)){
					  if(count == 0){
						  corrMasterIOTable = extractCorrIOData(corr, DataCategory.input);
					  }
					  else{
						  corrMasterIOTable = mergeTables(corrMasterIOTable,extractCorrIOData(corr, DataCategory.input));
					  }
				  }
				  // count grows for every name, and a null master table is handled by the merge.
				  count++;
			  }
			  
		        if(corrMasterIOTable!=null)
					addDatasetDetails(corrMasterIOTable, datasetType, closingDate, closingDatasetType);
					
				// Only input data exists for correlations, so the output argument is null.
				processCorrelationIOData(corrMasterIOTable,null, processName,reload);
				
		  } catch (UnknownError error) {
		        error.printStackTrace();
		        log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
		  } catch (Exception e) {
		    	e.printStackTrace();
		    	log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
		  } 

	  }
	  
	  /**
	   * Reads each required input side of the correlation's single row dimension, adds grid point
	   * details, tags each side's rows with an EnumVarianceInput column and stacks them. Only the
	   * input category is handled; any other category returns null.
	   */
	  private Table extractCorrIOData(Correlation corr,DataCategory extractionCategory){
		  Table ioTable = null;
		  try{
			  switch(extractionCategory){
			  	case input:
			  		log.debug("Extracting Correlation Input.");
			  		List<Table> corrInputTables = new ArrayList<Table>();
			  		corrInputTables.clear();
			  		Table gptTable = corr.getDimension(EnumVarianceDimension.Row).getGridPointTable();
					  EnumVoldim volAxis = corr.getDimension(EnumVarianceDimension.Row).getDimensionType();
					  EnumVdimGptFormat volAxisFormat = corr.getDimension(EnumVarianceDimension.Row).getFormat();
					  
					  Table inputTable = null;
					  for(EnumVarianceInput bmo : EnumVarianceInput.values()){
						  if(bmo!=EnumVarianceInput.Default){
							  // Bid, Offer and BoSpread are included only when the correlation
							  // keeps separate bid/offer inputs, as for volatilities.
							  if(corr.usesSeparateBMO() || (bmo!=EnumVarianceInput.Bid && bmo!=EnumVarianceInput.Offer && bmo!=EnumVarianceInput.BoSpread)){
								  inputTable = corr.getInputTable(bmo);
								  AddVolGptColToInputTable(gptTable, inputTable,volAxis,volAxisFormat);
								  inputTable.insertColumn("EnumVarianceInput", EnumColType.String, 0);
								  inputTable.setColumnValues(0, bmo.getName());
								  corrInputTables.add(inputTable);
							  } //if bmo required adding bmo to input tables
						  } 
					  }
					  
					  Table layerIO = null;
					  // The sides are always stacked by rows, since every table carries the side
					  // column.
					  layerIO = mergeTables(corrInputTables);
					  ioTable = layerIO;
					  break;
			  }
			  addCorrIdentityCols(corr.getName(), corr.getId(), ioTable);
		  } catch (UnknownError error) {
				error.printStackTrace();
				log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
		  } catch (Exception e) {
		    	e.printStackTrace();
		    	log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
		  } 
		  
		  return ioTable;
	  }
	  
	  private void processCorrelationIOData(Table corrInputTable,Table corrOutputTable,String processName,Boolean reload){
		  	// No launch details are attached, so correlation cells carry only their values.
		  	WSTable tableInputWS = getWSTable(corrInputTable);
		  	if(tableInputWS!=null)
		  		SerializeAndSend(tableInputWS, "Correlation input", processName, reload);
	  }
	  
	  /**
	   * Correlation counterpart of addVolIdentityCols: Name at 0 and Id at 1, each only when
	   * absent.
	   */
	  private void addCorrIdentityCols(String corrName,int corrId,Table ioTable){
		  if(ioTable!=null && ioTable.getColumnCount() > 0){
			  if(!ioTable.isValidColumn("Correlation Name")){
				  ioTable.insertColumn("Correlation Name", EnumColType.String, 0);
				  ioTable.setColumnValues("Correlation Name", corrName);
			  }
			  if(!ioTable.isValidColumn("Correlation Id")){
				  ioTable.insertColumn("Correlation Id", EnumColType.Int, 1);
				  ioTable.setColumnValues("Correlation Id", corrId);
			  }
		  }
	  }
	  
	  /**
	   * Lists the distinct portfolios in the extraction log by name, sorted. An id whose name
	   * lookup fails is logged and left out.
	   */
	  public StringList getExtractionPfolioNames(Integer sessionIndex,String processName, Logger log){
		  this.log = log;
		  StringList pfolios = new StringList();
		  String sql = "select distinct pfolio from dw_extraction_log";
		  try{
			  Table pfolioIdsTable = OCSession.getSession().getIOFactory().runSQL(sql);
			  if(pfolioIdsTable!=null){
				  log.debug("# Extraction Portfolios retrieved = "+pfolioIdsTable.getRowCount());
				  for(int i=0;i<pfolioIdsTable.getRowCount();i++){
					  try{
						  int pfolioId = pfolioIdsTable.getInt("pfolio", i);
						  String pfolioName = OCSession.getSession().getStaticDataFactory().getName(EnumReferenceTable.Portfolio, pfolioId);
						  pfolios.getValues().add(pfolioName);
					  } catch (Exception e) {
						  	e.printStackTrace();
					    	this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
					  }
				  }
				  Collections.sort(pfolios.getValues());
			  }
		  } catch (Exception e) {
			   e.printStackTrace();
		       this.log.error( e.getClass().getName() + ": " + e.getLocalizedMessage());
		  }
		  
		  return pfolios;
	  }
	  
	  /**
	   * Lists the distinct simulation definition names in the extraction log, sorted, skipping
	   * rows that fail to read.
	   */
	  public StringList getExtractionSimDefNames(Integer sessionIndex,String processName, Logger log){
		  this.log = log;
		  StringList simDefs = new StringList();
		  String sql = "select distinct sim_def_name from dw_extraction_log";
		  
		  try{
			  Table simDefsTable = OCSession.getSession().getIOFactory().runSQL(sql);
			  if(simDefsTable!=null){
				  log.debug("# Extraction SimDefns retrieved = "+simDefsTable.getRowCount());
				  for(int i=0;i<simDefsTable.getRowCount();i++){
					  try{
						  String simDefName = simDefsTable.getString("sim_def_name",i);
						  simDefs.getValues().add(simDefName);
					  } catch (Exception e) {
						  	e.printStackTrace();
					    	this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
					  }
				  }
				  Collections.sort(simDefs.getValues());
			  }
		  } catch (Exception e) {
			   e.printStackTrace();
		       this.log.error( e.getClass().getName() + ": " + e.getLocalizedMessage());
		  }
		  
		  return simDefs;
	  }
	    
	  /**
	   * Lists the distinct scenario names in the extraction log, sorted, skipping rows that fail
	   * to read.
	   */
	  public StringList getExtractionScenarioNames(Integer sessionIndex,String processName, Logger log){
		    this.log = log;
			StringList scenarios = new StringList();
			String sql = "select distinct scenario_name from dw_extraction_log";
			
			try{
				Table scenariosTable = OCSession.getSession().getIOFactory().runSQL(sql);
				if(scenariosTable!=null){
					log.debug("# Extraction Scenarios retrieved = "+scenariosTable.getRowCount());
					for(int i=0;i<scenariosTable.getRowCount();i++){
						try{
							String scenarioName = scenariosTable.getString("scenario_name",i);
							scenarios.getValues().add(scenarioName);
						} catch (Exception e) {
							e.printStackTrace();
						    this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
						}
					}
					Collections.sort(scenarios.getValues());
				}
			} catch (Exception e) {
			       e.printStackTrace();
				   this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
			}
			
			return scenarios;
		}
	  
	  
	  /**
	   * Builds an AND clause ORing the portfolio ids. For example, portfolios with ids 4 and 9
	   * give " and (b.pfolio = 4 or b.pfolio = 9)". An empty list gives an empty string, so no
	   * portfolio filter is applied.
	   */
	  private String getExtractionPfolioSQLCondition(List<String> pfolios){
		  String pfolioCondition = "";
		  
		  for(String pfolio : pfolios){
			  if(pfolios.indexOf(pfolio)==0)
				  pfolioCondition += " and (";
			  
			  pfolioCondition += "b.pfolio = " + OCSession.getSession().getStaticDataFactory().getId(EnumReferenceTable.Portfolio, pfolio);
			  if(pfolios.indexOf(pfolio)<pfolios.size()-1)
				  pfolioCondition += " or ";
			  if(pfolios.indexOf(pfolio)==pfolios.size()-1)
				  pfolioCondition += ")";
		  }
		  
		  return pfolioCondition;
	  }
	  
	  private String getExtractionSimDefSQLCondition(List<String> simDefs){
		  String simDefCondition = "";
		  
		  for(String simDef : simDefs){
			  if(simDefs.indexOf(simDef)==0)
				  simDefCondition += " and (";
			  
			  // Single quotes inside a name are doubled, so A'B becomes 'A''B' inside the SQL
			  // literal.
			  simDefCondition += "b.sim_def_name = '" + String.valueOf(simDef).replace("'", "''")+"'";
			  if(simDefs.indexOf(simDef)<simDefs.size()-1)
				  simDefCondition += " or ";
			  if(simDefs.indexOf(simDef)==simDefs.size()-1)
				  simDefCondition += ")";
		  }
		  
		  return simDefCondition;
	  }
	  
	  private String getExtractionScenarioSQLCondition(List<String> scenarios){
		  String scenarioCondition = "";
		  
		  for(String scenario : scenarios){
			  if(scenarios.indexOf(scenario)==0)
				  scenarioCondition += " and (";
			  
			  // Quotes are doubled here too. Like the portfolio clause, an empty list adds no
			  // condition.
			  scenarioCondition += "b.scenario_name = '" + String.valueOf(scenario).replace("'", "''")+"'";
			  if(scenarios.indexOf(scenario)<scenarios.size()-1)
				  scenarioCondition += " or ";
			  if(scenarios.indexOf(scenario)==scenarios.size()-1)
				  scenarioCondition += ")";
		  }
		  
		  return scenarioCondition;
	  }
	  
	  /**
	   * Returns the latest system date in the extraction log, formatted by dateFormat. It returns
	   * null rather than an empty string when the query or formatting fails. This method does not
	   * assign the log field.
	   */
	  public String getExtractionMaxSystemDate(Integer sessionIndex,String processName, Logger log){
		  String maxSystemDate = null;
		  String sql = "select max(system_date) from dw_extraction_log";
		  try{
			  Table maxSystemDateTable = OCSession.getSession().getIOFactory().runSQL(sql);
			  Date sysDate = maxSystemDateTable.getDate(0, 0);
			  
			  maxSystemDate = dateFormat.format(sysDate);		  
		  } catch (Exception e) {
			  	e.printStackTrace();
		    	this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
		  } 
		  
		  return maxSystemDate;
	  }
	  
	  /**
	   * getDataWarehouseTable refuses any table name not in this list before the name is
	   * concatenated into SQL. Each name here has a matching branch of formatters.
	   */
	  private static final List<String> DATA_WAREHOUSE_TABLES = Arrays.asList(
			  "dw_impact_tran_gpt_results", "dw_impact_cross_gamma_rts", "dw_tran_gpt_delta_results",
			  "dw_mtm_details_results", "dw_tran_results", "dw_tran_leg_results", "dw_correlation_values",
			  "dw_delta_vega_var_results", "dw_impact_gpt_vega_results", "dw_impact_opt_exercise_rts",
			  "dw_index_price_rate_values", "dw_index_results", "dw_mcarlo_var_results",
			  "dw_nd_output_delta_results", "dw_nd_tran_gpt_delta_rts", "dw_next_day_index_rates",
			  "dw_pnl_detail_results", "dw_pnl_explained_results", "dw_price_index_output_values",
			  "dw_rate_index_output_values", "dw_tran_cum_results", "dw_var_by_vol_gpt_results",
			  "dw_var_by_vol_results", "dw_var_gpt_results", "dw_var_index_results", "dw_volatility_values");
	  
	  /**
	   * Joins the chosen data warehouse table with the extraction log rows whose db_status is 1.
	   * Rows are filtered by portfolio, simulation definition, scenario and the inclusive system
	   * date range. The result is renamed by the table's formatter and sent as "Data_Warehouse
	   * <tableName>".
	   */
	  public void getDataWarehouseTable(Integer sessionIndex,String processName, String tableName,StringList pfolios, StringList simDefs, StringList scenarios,String systemDateFromStr, String systemDateToStr, Logger log){
		    this.log = log;
		    if(!DATA_WAREHOUSE_TABLES.contains(tableName)){
		    	this.log.error("Unsupported Data Warehouse table: " + tableName);
		    	return;
		    }
		    // A date string that fails to parse leaves an empty string in the between clause, so
		    // the query fails, and the error is caught and logged below.
		    String sql = "select b.system_date, b.sim_def_name, b.scenario_name, b.pfolio, a.* from "+tableName+" a, dw_extraction_log b "+
					 	 "where a.extraction_id = b.extraction_id "+
					 	 "and b.db_status = 1 "+getExtractionPfolioSQLCondition(pfolios.getValues())+getExtractionSimDefSQLCondition(simDefs.getValues())+
					 	 getExtractionScenarioSQLCondition(scenarios.getValues())+
					 	 " and (b.system_date between "+getSqlDateStringFor(systemDateFromStr)+" and "+getSqlDateStringFor(systemDateToStr)+")";
		    try{
		    	Table dwTable = OCSession.getSession().getIOFactory().runSQL(sql);
		    	if(tableName.equals("dw_impact_tran_gpt_results"))
		        	formatImpactTranGptResultsTable(dwTable);
		        else if(tableName.equals("dw_impact_cross_gamma_rts"))
		        	formatImpactCrossGammaRtsTable(dwTable);
		        else if(tableName.equals("dw_tran_gpt_delta_results"))
		        	formatTranGptDeltaResultsTable(dwTable);
		        else if(tableName.equals("dw_mtm_details_results"))
		        	formatMtmDetailsResultsTable(dwTable);
		        else if(tableName.equals("dw_tran_results"))
		        	formatTranResultsTable(dwTable);
		        else if(tableName.equals("dw_tran_leg_results"))
		        	formatTranLegResultsTable(dwTable);
		        else if(tableName.equals("dw_correlation_values"))
		        	formatCorrelationValuesTable(dwTable);
		        else if(tableName.equals("dw_delta_vega_var_results"))
		        	formatDeltaVegaVarResultsTable(dwTable);
		        else if(tableName.equals("dw_impact_gpt_vega_results"))
		        	formatImpactGptVegaResultsTable(dwTable);
		        else if(tableName.equals("dw_impact_opt_exercise_rts"))
		        	formatImpactOptExerciseRtsTable(dwTable);
		        else if(tableName.equals("dw_index_price_rate_values"))
		        	formatIndexPriceRateValuesTable(dwTable);
		        else if(tableName.equals("dw_index_results"))
		        	formatIndexResultsTable(dwTable);
		        else if(tableName.equals("dw_mcarlo_var_results"))
		        	formatMcarloVarResultsTable(dwTable);
		        else if(tableName.equals("dw_nd_output_delta_results"))
		        	formatNdOutputDeltaResultsTable(dwTable);
		        else if(tableName.equals("dw_nd_tran_gpt_delta_rts"))
		        	formatNdTranGptDeltaRtsTable(dwTable);
		        else if(tableName.equals("dw_next_day_index_rates"))
		        	formatNextDayIndexRatesTable(dwTable);
		        else if(tableName.equals("dw_pnl_detail_results"))
		        	formatPNLDetailResultsTable(dwTable);
		        else if(tableName.equals("dw_pnl_explained_results"))
		        	formatPNLExplainedResultsTable(dwTable);
		        else if(tableName.equals("dw_price_index_output_values"))
		        	formatPriceIndexOutputValuesTable(dwTable);
		        else if(tableName.equals("dw_rate_index_output_values"))
		        	formatRateIndexOutputValuesTable(dwTable);
		        else if(tableName.equals("dw_tran_cum_results"))
		        	formatTranCumResultsTable(dwTable);
		        else if(tableName.equals("dw_var_by_vol_gpt_results"))
		        	formatVarByVolGptResultsTable(dwTable);
		        else if(tableName.equals("dw_var_by_vol_results"))
		        	formatVarByVolResultsTable(dwTable);
		        else if(tableName.equals("dw_var_gpt_results"))
		        	formatVarGptResultsTable(dwTable);
		        else if(tableName.equals("dw_var_index_results"))
		        	formatVarIndexResultsTable(dwTable);
		        else if(tableName.equals("dw_volatility_values"))
		        	formatVolatilityValuesTable(dwTable);
		    	
		    	// Every formatter ends by renaming the extraction log columns added at the front
		    	// of the select list.
		    	if(dwTable!=null){
		    		WSTable dwTableWS = getWSTable(dwTable);
		    		if(dwTableWS!=null)
		    			SerializeAndSend(dwTableWS, "Data_Warehouse "+tableName, processName);
		    	}
		    	
		    } catch (Exception e) {
				e.printStackTrace();
				this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
		    }
	  }
	  
	  /**
	   * Renames the four extraction log columns selected ahead of a.* and turns the portfolio id
	   * into its name.
	   */
	  private void formatExtractionTableCols(Table dwTable){
		  RenameColumn(dwTable, "system_date", "System Date");
		  RenameColumn(dwTable, "sim_def_name", "Sim Def Name");
		  RenameColumn(dwTable, "scenario_name", "Scenario Name");
		  replaceRefIdsWithRefNames("pfolio","Portfolio",dwTable, EnumReferenceTable.Portfolio);
	  }
	  
	  /**
	   * Each formatter renames the columns it knows, leaves the rest as the database returned
	   * them, and swaps reference ids for names. Names the result does not contain are skipped.
	   */
	  private void formatImpactTranGptResultsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "side_leg", "Side Leg");
		  RenameColumn(dwTable, "gpt_id", "Gpt Id");
		  RenameColumn(dwTable, "deal_num", "Deal Num");
		  RenameColumn(dwTable, "param_seq_num", "Param Seq Num");
		  RenameColumn(dwTable, "profile_seq_num", "Profile Seq Num");
		  RenameColumn(dwTable, "impact_of_delta", "Impact of Delta");
		  RenameColumn(dwTable, "impact_of_gamma", "Impact of Gamma");
		  RenameColumn(dwTable, "yest_gpt_date", "Yest Gpt Date");
		  RenameColumn(dwTable, "yest_delta", "Yest Gpt Delta");
		  RenameColumn(dwTable, "yest_gamma", "Yest Gamma");
		  RenameColumn(dwTable, "yest_input", "Yest Input");
		  RenameColumn(dwTable, "today_input", "Today Input");
		  RenameColumn(dwTable, "contract_lbl", "Contact Lbl");
		  RenameColumn(dwTable, "event_source", "Event Source");
		  RenameColumn(dwTable, "ins_seq_num", "Ins Seq Num");
		  RenameColumn(dwTable, "payment_date", "Payment Date");
		  RenameColumn(dwTable, "ins_source_id", "Ins Source Id");
		  
		  replaceRefIdsWithRefNames("index_id", "Index", dwTable, EnumReferenceTable.Index);
		  replaceRefIdsWithRefNames("result_type", "Result Type", dwTable, EnumReferenceTable.ResultType);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  /**
	   * Both index id columns are turned into names from the same Index reference table.
	   */
	  private void formatImpactCrossGammaRtsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "deal_num", "Deal Num");
		  RenameColumn(dwTable, "deal_leg", "Deal Leg");
		  RenameColumn(dwTable, "deal_pdc", "Deal PDC");
		  RenameColumn(dwTable, "gpt_id1", "Gpt Id1");
		  RenameColumn(dwTable, "gpt_id2", "Gpt Id2");
		  RenameColumn(dwTable, "inp_today1", "Inp Today 1");
		  RenameColumn(dwTable, "inp_yest1", "Inp Yest 1");
		  RenameColumn(dwTable, "delta_shift1", "Delta Shift 1");
		  RenameColumn(dwTable, "inp_today2", "Inp Today 2");
		  RenameColumn(dwTable, "inp_yest2", "Inp Yest 2");
		  RenameColumn(dwTable, "delta_shift2", "Delta Shift 2");
		  RenameColumn(dwTable, "cross_gamma", "Cross Gamma");
		  RenameColumn(dwTable, "impact_cross_gamma", "Impact Cross Gamma");
		  RenameColumn(dwTable, "gpt_lbl1", "Gpt Lbl1");
		  RenameColumn(dwTable, "gpt_lbl2", "Gpt Lbl2");
		  RenameColumn(dwTable, "gpt_delta1", "Gpt Delta1");
		  RenameColumn(dwTable, "gpt_delta2", "Gpt Delta2");
		  RenameColumn(dwTable, "gpt_date1", "Gpt Date1");
		  RenameColumn(dwTable, "gpt_date2", "Gpt Date2");
		  RenameColumn(dwTable, "event_source", "Event Source");
		  RenameColumn(dwTable, "ins_seq_num", "Ins Seq Num");
		  RenameColumn(dwTable, "payment_date", "Payment Date");
		  RenameColumn(dwTable, "ins_source_id", "Ins Source Id");
		  
		  replaceRefIdsWithRefNames("result_type", "Result Type", dwTable, EnumReferenceTable.ResultType);
		  replaceRefIdsWithRefNames("index1", "Index1", dwTable, EnumReferenceTable.Index);
		  replaceRefIdsWithRefNames("index2", "Index2", dwTable, EnumReferenceTable.Index);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  private void formatTranGptDeltaResultsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "side_leg", "Side Leg");
		  RenameColumn(dwTable, "gpt_id", "Gpt Id");
		  RenameColumn(dwTable, "deal_num", "Deal Num");
		  RenameColumn(dwTable, "param_seq_num", "Param Seq Num");
		  RenameColumn(dwTable, "profile_seq_num", "Profile Seq Num");
		  RenameColumn(dwTable, "delta", "Delta");
		  RenameColumn(dwTable, "gamma", "Gamma");
		  RenameColumn(dwTable, "impact_of_delta", "Impact of Delta");
		  RenameColumn(dwTable, "impact_of_gamma", "Impact of Gamma");
		  RenameColumn(dwTable, "event_source", "Event Source");
		  RenameColumn(dwTable, "ins_seq_num", "Ins Seq Num");
		  RenameColumn(dwTable, "ins_source_id", "Ins Source Id");
		  
		  replaceRefIdsWithRefNames("index_id", "Index", dwTable, EnumReferenceTable.Index);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  /**
	   * Result type, transaction status and currency ids become names.
	   */
	  private void formatMtmDetailsResultsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "deal_num", "Deal Num");
		  RenameColumn(dwTable, "tran_num", "Tran Num");
		  RenameColumn(dwTable, "deal_leg", "Deal Leg");
		  RenameColumn(dwTable, "deal_pdc", "Deal PDC");
		  RenameColumn(dwTable, "event_source", "Event Source");
		  RenameColumn(dwTable, "ins_seq_num", "Ins Seq Num");
		  RenameColumn(dwTable, "payment_date", "Payment Date");
		  RenameColumn(dwTable, "mtm_value", "MTM Value");
		  RenameColumn(dwTable, "ins_source_id", "Ins Source Id");
		  
		  replaceRefIdsWithRefNames("result_type", "Result Type", dwTable, EnumReferenceTable.ResultType);
		  replaceRefIdsWithRefNames("tran_status", "Tran Status", dwTable, EnumReferenceTable.TransStatus);
		  replaceRefIdsWithRefNames("currency", "Currency", dwTable, EnumReferenceTable.Currency);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  /**
	   * The discount and projection index columns both resolve against the Index reference table.
	   */
	  private void formatTranResultsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "deal_num", "Deal Num");
		  RenameColumn(dwTable, "tran_num", "Tran Num");
		  RenameColumn(dwTable, "ins_num", "Ins Num");
		  RenameColumn(dwTable, "param_seq_num", "Param Seq Num");
		  RenameColumn(dwTable, "mtm", "MTM");
		  RenameColumn(dwTable, "theta", "Theta");
		  RenameColumn(dwTable, "historical_cash", "Historical Cash");
		  RenameColumn(dwTable, "current_cash", "Current Cash");
		  RenameColumn(dwTable, "impact_of_closeout", "Impact of Closeout");
		  RenameColumn(dwTable, "cost_of_carry", "Cost of Carry");
		  RenameColumn(dwTable, "base_accrued_interest", "Base Accrued Interest");
		  RenameColumn(dwTable, "base_daily_accrued_interest", "Base Daily Accrued Interest");
		  RenameColumn(dwTable, "other_income_expense_cash", "Other Income Expense Cash");
		  RenameColumn(dwTable, "principal_notnl_cash", "Principal Notional Cash");
		  RenameColumn(dwTable, "calculated_price", "Calculated Price");
		  RenameColumn(dwTable, "accrued_fwd_premium", "Accrued Fwd Premium");
		  RenameColumn(dwTable, "fwd_premium", "Fwd Premium");
		  RenameColumn(dwTable, "base_accrued_fwd_premium", "Base Accrued Fwd Premium");
		  RenameColumn(dwTable, "base_fwd_premium", "Base Fwd Premium");
		  RenameColumn(dwTable, "current_position", "Current Position");
		  RenameColumn(dwTable, "transactions", "Transactions");
		  RenameColumn(dwTable, "current_physical", "Current Physical");
		  RenameColumn(dwTable, "current_physical_equivalent", "Current Physical Equivalent");
		  RenameColumn(dwTable, "unrealized_pnl", "Unrealized PNL");
		  RenameColumn(dwTable, "impact_of_amendments", "Impact of Amendments");
		  RenameColumn(dwTable, "trade_price", "Trade Price");
		  RenameColumn(dwTable, "realized_pnl", "Realized PNL");
		  RenameColumn(dwTable, "pv_wo_resets", "PV WO Resets");
		  RenameColumn(dwTable, "impact_of_resets", "Impact of Resets");
		  RenameColumn(dwTable, "current_physical_contract", "Current Physical Contract");
		  RenameColumn(dwTable, "impact_of_cancellation", "Impact of Cancellation");
		  RenameColumn(dwTable, "accrued_interest", "Accrued Interest");
		  RenameColumn(dwTable, "daily_accrued_interest", "Daily Accrued Interest");
		  RenameColumn(dwTable, "outstanding_debt_fixed", "Outstanding Debt Fixed");
		  RenameColumn(dwTable, "break_even_rate", "Break Even Rate");
		  RenameColumn(dwTable, "current_fixed_rate", "Current Float Rate");
		  RenameColumn(dwTable, "current_strike_rate", "Current Strike Rate");
		  RenameColumn(dwTable, "book_value", "Book Value");
		  RenameColumn(dwTable, "fx_pl_unrealized_pnl", "FX PL Unrealized PNL");
		  RenameColumn(dwTable, "duration", "Duration");
		  RenameColumn(dwTable, "modified_duration", "Modified Duration");
		  RenameColumn(dwTable, "convexity", "Convexity");
		  RenameColumn(dwTable, "market_yield", "Market Yield");
		  RenameColumn(dwTable, "outstanding_debt_float", "Outstanding Debt Float");
		  RenameColumn(dwTable, "quick_unrealized_pnl_ltd", "Quick Unrealized PNL Ltd");
		  RenameColumn(dwTable, "underlying", "Underlying");
		  RenameColumn(dwTable, "base_historical_cash", "Base Historical Cash");
		  RenameColumn(dwTable, "base_current_cash", "Base Current Cash");
		  RenameColumn(dwTable, "base_mtm", "Base MTM");
		  RenameColumn(dwTable, "base_current_physical_equiv", "Base Current Physical Equiv");
		  RenameColumn(dwTable, "base_unrealized_pnl", "Base Unrealized PNL");
		  RenameColumn(dwTable, "base_realized_pnl", "Base Realized PNL");
		  RenameColumn(dwTable, "current_notnl", "Current Notional");
		  RenameColumn(dwTable, "capitalization_gain", "Capitalization Gain");
		  RenameColumn(dwTable, "calculated_yield", "Calculated Yield");
		  RenameColumn(dwTable, "bid_off_worst_case_mtm", "Bid Off Worst Case MTM");
		  RenameColumn(dwTable, "settlement_type", "Settlement Type");
		  RenameColumn(dwTable, "discount_margin", "Discount Margin");
		  RenameColumn(dwTable, "settle_accrued_interest", "Settle Accrued Interest");
		  RenameColumn(dwTable, "yield_to_next", "Yield to Next");
		  RenameColumn(dwTable, "realized_margin_pnl", "Realized Margin PNL");
		  RenameColumn(dwTable, "realized_closeout_pnl", "Realized Closeout PNL");
		  RenameColumn(dwTable, "base_realized_margin_pnl", "Base Realized Margin PNL");
		  RenameColumn(dwTable, "base_realized_closeout_pnl", "Base Realized Closeout PNL");
		  RenameColumn(dwTable, "futures_margin_price", "Futures Margin Price");
		  RenameColumn(dwTable, "impact_spot_fx_result", "Impact Spot FX Result");
		  RenameColumn(dwTable, "trading_margin", "Trading Margin");
		  RenameColumn(dwTable, "weighted_average_life", "Weighted Average Life");
		  RenameColumn(dwTable, "period_accrued_interest_to", "Period Accrued Interest To");
		  RenameColumn(dwTable, "period_accrued_interest_thru", "Period Accrued Interest Thru");
		  RenameColumn(dwTable, "spot_settle_accrued_interest", "Spot Settle Accrued Interest");
		  RenameColumn(dwTable, "replacement_value", "Replacement Value");
		  RenameColumn(dwTable, "base_replacement_value", "Base Replacement Value");
		  RenameColumn(dwTable, "calculated_price_clean", "Calculated Price Clean");
		  RenameColumn(dwTable, "calculated_price_dirty", "Calculated Price Dirty");
		  RenameColumn(dwTable, "market_price_clean", "Market Price Clean");
		  RenameColumn(dwTable, "market_price_dirty", "Market Price Dirty");
		  RenameColumn(dwTable, "tran_calc_price", "Tran Calc Price");
		  RenameColumn(dwTable, "tran_mkt_price", "Tran Market Price");
		  RenameColumn(dwTable, "yield_to_call", "Yield to Call");
		  RenameColumn(dwTable, "yield_to_worst", "Yield to Worst");
		  RenameColumn(dwTable, "yield_to_mat", "Yield to Mat");
		  
		  replaceRefIdsWithRefNames("ins_type", "Ins Type", dwTable, EnumReferenceTable.InsType);
		  replaceRefIdsWithRefNames("disc_index", "Disc Index", dwTable, EnumReferenceTable.Index);
		  replaceRefIdsWithRefNames("proj_index", "Proj Index", dwTable, EnumReferenceTable.Index);
		  replaceRefIdsWithRefNames("currency_id", "Currency", dwTable, EnumReferenceTable.Currency);
		  replaceRefIdsWithRefNames("transaction_status", "Transaction Status", dwTable, EnumReferenceTable.TransStatus);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  private void formatTranLegResultsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "deal_num", "Deal Num");
		  RenameColumn(dwTable, "tran_num", "Tran Num");
		  RenameColumn(dwTable, "ins_num", "Ins Num");
		  RenameColumn(dwTable, "param_seq_num", "Param Seq Num");
		  RenameColumn(dwTable, "profile_seq_num", "Profile Seq Num");
		  RenameColumn(dwTable, "pymt_date_by_leg", "Pymt Date by Leg");
		  RenameColumn(dwTable, "mtm_by_leg", "MTM by Leg");
		  RenameColumn(dwTable, "fv_by_leg", "FV by Leg");
		  RenameColumn(dwTable, "delta_by_leg", "Delta by Leg");
		  RenameColumn(dwTable, "gamma_by_leg", "Gamma by Leg");
		  RenameColumn(dwTable, "rho_by_leg", "Rho by Leg");
		  RenameColumn(dwTable, "rhorho_by_leg", "Rhorho by Leg");
		  RenameColumn(dwTable, "vega_by_leg", "Vega by Leg");
		  RenameColumn(dwTable, "theta_by_leg", "Theta by Leg");
		  RenameColumn(dwTable, "vol_by_leg", "Vol by Leg");
		  RenameColumn(dwTable, "price_by_leg", "Price by Leg");
		  RenameColumn(dwTable, "strike_by_leg", "Strike by Leg");
		  RenameColumn(dwTable, "size_by_leg", "Size by Leg");
		  RenameColumn(dwTable, "avg_hist_by_leg", "Avg Hist by Leg");
		  RenameColumn(dwTable, "avg_proj_by_leg", "Avg Proj by Leg");
		  RenameColumn(dwTable, "days_from_start_by_leg", "Days from Start by Leg");
		  RenameColumn(dwTable, "days_to_end_by_leg", "Days to End by Leg");
		  RenameColumn(dwTable, "mtm_total_by_leg", "MTM Total by Leg");
		  RenameColumn(dwTable, "fv_total_by_leg", "FV Total by Leg");
		  RenameColumn(dwTable, "avg_start_date_by_leg", "Avg Start Date by Leg");
		  RenameColumn(dwTable, "avg_end_date_by_leg", "Avg End Date by Leg");
		  RenameColumn(dwTable, "remaining_size_by_leg", "Remaining Size by Leg");
		  RenameColumn(dwTable, "in_the_money_by_leg", "In the Money by Leg");
		  RenameColumn(dwTable, "volume_prior_by_leg", "Volume Prior by Leg");
		  RenameColumn(dwTable, "volume_current_by_leg", "Volume Current by Leg");
		  RenameColumn(dwTable, "volume_future_by_leg", "Volume Future by Leg");
		  RenameColumn(dwTable, "price_prior_by_leg", "Price Prior by Leg");
		  RenameColumn(dwTable, "price_current_by_leg", "Price Current by Leg");
		  RenameColumn(dwTable, "price_future_by_leg", "Price Future by Leg");
		  RenameColumn(dwTable, "period_start_date_by_leg", "Period Start Date by Leg");
		  RenameColumn(dwTable, "period_end_date_by_leg", "Period End Date by Leg");
		  RenameColumn(dwTable, "realized_pnl_by_leg", "Realized PNL by Leg");
		  RenameColumn(dwTable, "fee_by_leg", "Fee by Leg");
		  RenameColumn(dwTable, "fee_pv_by_leg", "Fee PV by Leg");
		  RenameColumn(dwTable, "accrued_mtm_by_leg", "Accrued_MTM by Leg");
		  RenameColumn(dwTable, "discount_factor_by_leg", "Discount Factor by Leg");
		  RenameColumn(dwTable, "upnl_by_leg", "Upnl by Leg");
		  RenameColumn(dwTable, "pymt_by_leg", "Pymt by Leg");
		  
		  
		  replaceRefIdsWithRefNames("Ins Type", "Ins Type", dwTable, EnumReferenceTable.InsType);
		  replaceRefIdsWithRefNames("disc_index", "Disc Index", dwTable, EnumReferenceTable.Index);
		  replaceRefIdsWithRefNames("proj_index", "Proj Index", dwTable, EnumReferenceTable.Index);
		  replaceRefIdsWithRefNames("currency_id", "Currency", dwTable, EnumReferenceTable.Currency);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  /**
	   * Only renames are done here; no reference ids are replaced.
	   */
	  private void formatCorrelationValuesTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "corr_id", "Correlation Id");
		  RenameColumn(dwTable, "corr_name", "Correlation Name");
		  RenameColumn(dwTable, "matrix_id", "Matrix Id");
		  RenameColumn(dwTable, "matrix_name", "Marix Name");
		  RenameColumn(dwTable, "row_dimension_type", "Row Dimension Type");
		  RenameColumn(dwTable, "col_dimension_type", "Col Dimension Type");
		  RenameColumn(dwTable, "row_label", "Row label");
		  RenameColumn(dwTable, "col_label", "Col Label");
		  RenameColumn(dwTable, "bid", "Bid");
		  RenameColumn(dwTable, "mid", "Mid");
		  RenameColumn(dwTable, "offer", "Offer");
		  RenameColumn(dwTable, "b_o_spread", "Bid-Offer Spread");
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  private void formatDeltaVegaVarResultsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "var_group_id", "VAR Group Id");
		  RenameColumn(dwTable, "var_group_label", "VAR Group Label");
		  RenameColumn(dwTable, "delta_var", "Delta VAR");
		  RenameColumn(dwTable, "delta_component_var", "Delta Component VAR");
		  RenameColumn(dwTable, "vega_var", "Vega VAR");
		  RenameColumn(dwTable, "vega_component_var", "Vega Component VAR");
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  private void formatImpactGptVegaResultsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "deal_num", "Deal Num");
		  RenameColumn(dwTable, "side_leg", "Side Leg");
		  RenameColumn(dwTable, "param_seq_num", "Param Seq Num");
		  RenameColumn(dwTable, "profile_seq_num", "Profile Seq Num");
		  RenameColumn(dwTable, "vol_index", "Vol Index");
		  RenameColumn(dwTable, "row_gpt_id", "Row Gpt Id");
		  RenameColumn(dwTable, "row_gpt_date", "Row Gpt Date");
		  RenameColumn(dwTable, "row_gpt_name", "Row Gpt Name");
		  RenameColumn(dwTable, "col_gpt_id", "Col Gpt Id");
		  RenameColumn(dwTable, "col_gpt_date", "Col Gpt Date");
		  RenameColumn(dwTable, "col_gpt_name", "Col Gpt Name");
		  RenameColumn(dwTable, "impact_of_vega", "Impact of Vega");
		  RenameColumn(dwTable, "impact_of_vega_gamma", "Impact of Vega Gamma");
		  RenameColumn(dwTable, "yest_vega", "Yest Vega");
		  RenameColumn(dwTable, "yest_vega_gamma", "Yest Vega Gamma");
		  RenameColumn(dwTable, "yest_input", "Yest Input");
		  RenameColumn(dwTable, "today_input", "Today Input");
		  RenameColumn(dwTable, "vega_shift", "Vega Shift");
		  RenameColumn(dwTable, "vega_method", "Vega Method");
		  RenameColumn(dwTable, "dimension", "Dimension");
		  RenameColumn(dwTable, "vol2_index", "Vol2 Index");
		  RenameColumn(dwTable, "row2_gpt_id", "Row2 Gpt Id");
		  RenameColumn(dwTable, "row2_gpt_date", "Row2 Gpt Date");
		  RenameColumn(dwTable, "row2_gpt_name", "Row2 Gpt Name");
		  RenameColumn(dwTable, "col2_gpt_id", "Col2 Gpt Id");
		  RenameColumn(dwTable, "col2_gpt_date", "Col2 Gpt Date");
		  RenameColumn(dwTable, "col2_gpt_name", "Col2 Gpt Name");
		  RenameColumn(dwTable, "impact_cross_vega_gamma", "Impact Cross Vega Gamma");
		  RenameColumn(dwTable, "cross_vega_gamma", "Cross Vega Gamma");
		  RenameColumn(dwTable, "yest_input2", "Yest Input2");
		  RenameColumn(dwTable, "today_input2", "Today Input2");
		  RenameColumn(dwTable, "vega_shift2", "Vega Shift2");
		  RenameColumn(dwTable, "dimension2", "Dimension2");
		  
		  replaceRefIdsWithRefNames("result_type", "Result Type", dwTable, EnumReferenceTable.ResultType);
		  replaceRefIdsWithRefNames("ins_type", "Ins Type", dwTable, EnumReferenceTable.InsType);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  private void formatImpactOptExerciseRtsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "deal_num", "Deal Num");
		  RenameColumn(dwTable, "tran_num", "Tran Num");
		  RenameColumn(dwTable, "deal_leg", "Deal Leg");
		  RenameColumn(dwTable, "deal_pdc", "Deal PDC");
		  RenameColumn(dwTable, "cflow_type", "Cash Flow Type");
		  RenameColumn(dwTable, "status", "Status");
		  RenameColumn(dwTable, "impact_of_exercise", "Impact of Exercise");
		  RenameColumn(dwTable, "originating_deal_num", "Originating Deal Num");
		  RenameColumn(dwTable, "originating_tran_num", "Originating Tran Num");
		  RenameColumn(dwTable, "amount_exercised", "Amount Exercised");
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  /**
	   * index_id is only renamed here and stays numeric, because the table already carries
	   * index_name.
	   */
	  private void formatIndexPriceRateValuesTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "index_id", "IndexId");
		  RenameColumn(dwTable, "index_name", "Index Name");
		  RenameColumn(dwTable, "gpt_id", "Gpt Id");
		  RenameColumn(dwTable, "gpt_name", "Gpt Name");
		  RenameColumn(dwTable, "gpt_order", "Gpt Order");
		  RenameColumn(dwTable, "gpt_category", "Gpt Category");
		  RenameColumn(dwTable, "start_date", "Start Date");
		  RenameColumn(dwTable, "end_date", "End Date");
		  RenameColumn(dwTable, "contract_start_date", "Contract Start Date");
		  RenameColumn(dwTable, "contract_end_date", "Contract End Date");
		  RenameColumn(dwTable, "input_bid", "Input Bid");
		  RenameColumn(dwTable, "input_mid", "Input Mid");
		  RenameColumn(dwTable, "input_offer", "Input Offer");
		  RenameColumn(dwTable, "effective_bid", "Effective Bid");
		  RenameColumn(dwTable, "effective_mid", "Effective Mid");
		  RenameColumn(dwTable, "effective_offer", "Effective Offer");
		  RenameColumn(dwTable, "spread_bid", "Spread Bid");
		  RenameColumn(dwTable, "spread_mid", "Spread Mid");
		  RenameColumn(dwTable, "spread_offer", "Spread Offer");
		  RenameColumn(dwTable, "adj", "Adj");
		  RenameColumn(dwTable, "input_format", "Input Format");
		  RenameColumn(dwTable, "effective_format", "Effective Format");
		  RenameColumn(dwTable, "spread_format", "Spread Format");
		  RenameColumn(dwTable, "adj_format", "Adj Format");
		  RenameColumn(dwTable, "active", "Active");
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  /**
	   * Index and instrument type ids become names.
	   */
	  private void formatIndexResultsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "gpt_order", "Gpt Order");
		  RenameColumn(dwTable, "gpt_id", "Gpt Id");
		  RenameColumn(dwTable, "gpt_name", "Gpt Name");
		  
		  replaceRefIdsWithRefNames("index_id", "Index", dwTable, EnumReferenceTable.Index);
		  replaceRefIdsWithRefNames("ins_type", "Ins Type", dwTable, EnumReferenceTable.InsType);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  /**
	   * Only renames, plus the shared extraction columns.
	   */
	  private void formatMcarloVarResultsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "var_group_id", "VAR Group Id");
		  RenameColumn(dwTable, "var_group_label", "VAR Group Label");
		  RenameColumn(dwTable, "mcarlo_var", "Monte Carlo VAR");
		  RenameColumn(dwTable, "base_mtm", "Base MTM");
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  private void formatNdOutputDeltaResultsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "side_leg", "Side Leg");
		  RenameColumn(dwTable, "gpt_label", "Gpt Label");
		  RenameColumn(dwTable, "deal_num", "Deal Num");
		  RenameColumn(dwTable, "next_day_date", "Next Day Date");
		  RenameColumn(dwTable, "idx_time", "Idx Time");
		  RenameColumn(dwTable, "param_seq_num", "Param Seq Num");
		  RenameColumn(dwTable, "profile_seq_num", "Profile Seq Num");
		  RenameColumn(dwTable, "next_day_output_delta", "Next Day Output Delta");
		  RenameColumn(dwTable, "next_day_output_gamma", "Next Day Output Gamma");
		  RenameColumn(dwTable, "next_day_output", "Next Day Output");
		  RenameColumn(dwTable, "delta_shift", "Delta Shift");
		  
		  replaceRefIdsWithRefNames("index_id", "Index", dwTable, EnumReferenceTable.Index);
		  replaceRefIdsWithRefNames("result_type", "Result Type", dwTable, EnumReferenceTable.ResultType);
		  replaceRefIdsWithRefNames("ins_type", "Ins Type", dwTable, EnumReferenceTable.InsType);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  private void formatNdTranGptDeltaRtsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "side_leg", "Side Leg");
		  RenameColumn(dwTable, "gpt_id", "Gpt Id");
		  RenameColumn(dwTable, "deal_num", "Deal Num");
		  RenameColumn(dwTable, "param_seq_num", "Param Seq Num");
		  RenameColumn(dwTable, "profile_seq_num", "Profile Seq Num");
		  RenameColumn(dwTable, "next_day_delta", "Next Day Delta");
		  RenameColumn(dwTable, "next_day_gamma", "Next Day Gamma");
		  RenameColumn(dwTable, "event_source", "Event Source");
		  RenameColumn(dwTable, "ins_seq_num", "Ins Seq Num");
		  RenameColumn(dwTable, "ins_source_id", "Ins Source Id");
		  
		  replaceRefIdsWithRefNames("index_id","Index",dwTable, EnumReferenceTable.Index);
		  replaceRefIdsWithRefNames("result_type","Result Type",dwTable, EnumReferenceTable.ResultType);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  private void formatNextDayIndexRatesTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "gpt_id", "Gpt Id");
		  RenameColumn(dwTable, "gpt_label", "Gpt Label");
		  RenameColumn(dwTable, "next_day_index_rates", "Next Day Index Rates");
		  RenameColumn(dwTable, "inactive", "Inactive");
		  RenameColumn(dwTable, "tomorrows_end_date", "Tomorrow End Date");
		  RenameColumn(dwTable, "tomorrows_effective_value", "Tomorrow Effective Value");
		  RenameColumn(dwTable, "tomorrows_output_value", "Tomorrow Output Value");
		  RenameColumn(dwTable, "tomorrows_coverage_start_date", "Tomorrow Coverage Start Date");
		  RenameColumn(dwTable, "tomorrows_coverage_end_date", "Tomorrow Coverage End Date");
		  RenameColumn(dwTable, "delta_shift", "Delta Shift");
		  RenameColumn(dwTable, "idx_time", "Idx Time");
		  RenameColumn(dwTable, "sensitivity", "Sensitivity");
		  RenameColumn(dwTable, "todays_index_rates", "Todays Index Rates");
		  RenameColumn(dwTable, "todays_end_date", "Todays End Date");
		  RenameColumn(dwTable, "todays_effective_value", "Todays Effective Value");
		  RenameColumn(dwTable, "todays_output_value", "Todays Output Value");
		  RenameColumn(dwTable, "todays_coverage_start_date", "Todays Coverage Start Date");
		  RenameColumn(dwTable, "todays_coverage_end_date", "Todays Coverage End Date");
		  RenameColumn(dwTable, "index_version", "Index Version");
		  
		  replaceRefIdsWithRefNames("index_id","Index",dwTable, EnumReferenceTable.Index);
		  replaceRefIdsWithRefNames("result_type","Result Type",dwTable, EnumReferenceTable.ResultType);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  /**
	   * Both the current and the previous transaction status resolve against the TransStatus
	   * table.
	   */
	  private void formatPNLDetailResultsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "deal_num", "Deal Num");
		  RenameColumn(dwTable, "tran_num", "Tran Num");
		  RenameColumn(dwTable, "deal_leg", "Deal Leg");
		  RenameColumn(dwTable, "deal_leg_1", "Deal Leg 1");
		  RenameColumn(dwTable, "deal_pdc", "Deal Pdc");
		  RenameColumn(dwTable, "ins_seq_num", "Ins Seq Num");
		  RenameColumn(dwTable, "price_band", "Price Band");
		  RenameColumn(dwTable, "price_band_seq_num", "Price Band Seq Num");
		  RenameColumn(dwTable, "comm_opt_exercised_flag", "Comm Opt Exercised Flag");
		  RenameColumn(dwTable, "cflow_type", "Cash Flow Type");
		  RenameColumn(dwTable, "broker_fee_type", "Broker Fee Type");
		  RenameColumn(dwTable, "start_date", "Start Date");
		  RenameColumn(dwTable, "end_date", "End Date");
		  RenameColumn(dwTable, "rate_dtmn_date", "Rate Dtmn Date");
		  RenameColumn(dwTable, "pymt_date", "Payment Date");
		  RenameColumn(dwTable, "volume", "Volume");
		  RenameColumn(dwTable, "price", "Price");
		  RenameColumn(dwTable, "strike", "Strike");
		  RenameColumn(dwTable, "pymt", "Payment");
		  RenameColumn(dwTable, "total_value", "Total Value");
		  RenameColumn(dwTable, "realized_value", "Realized Value");
		  RenameColumn(dwTable, "unrealized_value", "Unrealized Value");
		  RenameColumn(dwTable, "base_total_value", "Base Total Value");
		  RenameColumn(dwTable, "base_realized_value", "Base Realized Value");
		  RenameColumn(dwTable, "base_unrealized_value", "Base Unrealized Value");
		  RenameColumn(dwTable, "df", "DF");
		  RenameColumn(dwTable, "df", "DF");
		  RenameColumn(dwTable, "rate_status", "Rate Status");
		  RenameColumn(dwTable, "yest_pymt", "Yest Payment");
		  RenameColumn(dwTable, "yest_total_value", "Yest Total Value");
		  RenameColumn(dwTable, "yest_realized_value", "Yest Realized Value");
		  RenameColumn(dwTable, "yest_unrealized_value", "Yest Unrealized Value");
		  RenameColumn(dwTable, "yest_base_total_value", "Yest Base Total Value");
		  RenameColumn(dwTable, "yest_base_realized_value", "Yest Base Realized Value");
		  RenameColumn(dwTable, "yest_base_unrealized_value", "Yest Base Unrealized Value");
		  RenameColumn(dwTable, "change_in_tot_pnl", "Change in Total PNL");
		  RenameColumn(dwTable, "new_deal", "New Deal");
		  RenameColumn(dwTable, "ins_source_id", "Ins Source Id");
		  RenameColumn(dwTable, "event_source_id", "Event Source Id");
		  
		  replaceRefIdsWithRefNames("result_type", "Result Type", dwTable, EnumReferenceTable.ResultType);
		  replaceRefIdsWithRefNames("currency_id", "Currency", dwTable, EnumReferenceTable.Currency);
		  replaceRefIdsWithRefNames("settlement_type", "Settlement Type", dwTable, EnumReferenceTable.SettlementType);
		  replaceRefIdsWithRefNames("tran_status", "Tran Status", dwTable, EnumReferenceTable.TransStatus);
		  replaceRefIdsWithRefNames("yest_tran_status", "Yest Tran Status", dwTable, EnumReferenceTable.TransStatus);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  private void formatPNLExplainedResultsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "deal_num", "Deal Num");
		  RenameColumn(dwTable, "param_seq_num", "Param Seq Num");
		  RenameColumn(dwTable, "profile_seq_num", "Profile Seq Num");
		  RenameColumn(dwTable, "source_id", "Source Id");
		  RenameColumn(dwTable, "unrealized_pnl", "Unrealized PNL");
		  RenameColumn(dwTable, "theta", "Theta");
		  RenameColumn(dwTable, "impact_of_delta", "Impact of Delta");
		  RenameColumn(dwTable, "impact_of_gamma", "Impact of Gamma");
		  RenameColumn(dwTable, "impact_of_vega", "Impact of Vega");
		  RenameColumn(dwTable, "impact_of_vega_gamma", "Impact of Vega Gamma");
		  RenameColumn(dwTable, "impact_of_amendments", "Impact of Amendments");
		  RenameColumn(dwTable, "impact_of_cancellations", "Impact of Cancellations");
		  RenameColumn(dwTable, "impact_of_resets", "Impact of Resets");
		  RenameColumn(dwTable, "impact_cross_gamma", "Impact Cross Gamma");
		  RenameColumn(dwTable, "impact_cross_vega_gamma", "Impact Cross Vega Gamma");
		  RenameColumn(dwTable, "impact_closeouts", "Impact Closeouts");
		  RenameColumn(dwTable, "realized_from_closeouts", "Realized from Closeouts");
		  RenameColumn(dwTable, "realized_from_margining", "Realized from Margining");
		  RenameColumn(dwTable, "new_trade_pnl", "New Trade PNL");
		  RenameColumn(dwTable, "impact_spot_fx", "Impact Spot FX");
		  RenameColumn(dwTable, "variance", "Variance");
		  RenameColumn(dwTable, "impact_exercise_options", "Impact Exercise Options");
		  RenameColumn(dwTable, "impact_volume_change", "Impact Volume Change");
		  
		  replaceRefIdsWithRefNames("currency_id", "Currency", dwTable, EnumReferenceTable.Currency);
		  replaceRefIdsWithRefNames("result_type", "Result Type", dwTable, EnumReferenceTable.ResultType);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  /**
	   * index_id stays numeric alongside index_name, as in the index price rate values table.
	   */
	  private void formatPriceIndexOutputValuesTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "index_id", "Index Id");
		  RenameColumn(dwTable, "index_name", "Index Name");
		  RenameColumn(dwTable, "gpt_date", "Gpt Date");
		  RenameColumn(dwTable, "contract_month", "Contract Month");
		  RenameColumn(dwTable, "price_bid", "Price Bid");
		  RenameColumn(dwTable, "price_mid", "Price Mid");
		  RenameColumn(dwTable, "price_offer", "Price Offer");
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  /**
	   * Only renames, plus the shared extraction columns.
	   */
	  private void formatRateIndexOutputValuesTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "index_id", "Index Id");
		  RenameColumn(dwTable, "index_name", "Index Name");
		  RenameColumn(dwTable, "gpt_id", "Gpt Id");
		  RenameColumn(dwTable, "gpt_name", "Gpt Name");
		  RenameColumn(dwTable, "gpt_date", "Gpt Date");
		  RenameColumn(dwTable, "dcf", "DCF");
		  RenameColumn(dwTable, "df_bid", "DF Bid");
		  RenameColumn(dwTable, "df_mid", "DF Mid");
		  RenameColumn(dwTable, "df_offer", "DF Offer");
		  RenameColumn(dwTable, "ann_zr_bid", "Ann Zero Bid");
		  RenameColumn(dwTable, "ann_zr_mid", "Ann Zero Mid");
		  RenameColumn(dwTable, "ann_zr_offer", "Ann Zero Offer");
		  RenameColumn(dwTable, "cc_zr_bid", "CC Zero Bid");
		  RenameColumn(dwTable, "cc_zr_mid", "CC Zero Mid");
		  RenameColumn(dwTable, "cc_zr_offer", "CC Zero Offer");
		  RenameColumn(dwTable, "fwd_rate_bid", "Forward Rate Bid");
		  RenameColumn(dwTable, "fwd_rate_mid", "Forward Rate Mid");
		  RenameColumn(dwTable, "fwd_rate_offer", "Forward Rate Offer");

		  formatExtractionTableCols(dwTable);
	  }
	  
	  /**
	   * Month, year and life-to-date columns are renamed, and the instrument type, index and
	   * currency ids become names.
	   */
	  private void formatTranCumResultsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "deal_num", "Deal Num");
		  RenameColumn(dwTable, "tran_num", "Tran Num");
		  RenameColumn(dwTable, "ins_num", "Ins Num");
		  RenameColumn(dwTable, "param_seq_num", "Param Seq Num");
		  RenameColumn(dwTable, "unrealized_pnl_mtd", "Unrealized PNL Mtd");
		  RenameColumn(dwTable, "unrealized_pnl_ytd", "Unrealized PNL Ytd");
		  RenameColumn(dwTable, "unrealized_pnl_ltd", "Unrealized PNL Ltd");
		  RenameColumn(dwTable, "cash_mtd", "Cash Mtd");
		  RenameColumn(dwTable, "cash_ytd", "Cash Ytd");
		  RenameColumn(dwTable, "broker_fee_mtd", "Broker Fee Mtd");
		  RenameColumn(dwTable, "broker_fee_ytd", "Broker Fee Ytd");
		  RenameColumn(dwTable, "accrued_interest_mtd", "Accrued Interest PNL Mtd");
		  RenameColumn(dwTable, "accrued_interest_ytd", "Accrued Interest PNL Ytd");
		  RenameColumn(dwTable, "accrued_interest_ltd", "Accrued Interest PNL Ltd");
		  RenameColumn(dwTable, "realized_pnl_mtd", "Realized PNL Mtd");
		  RenameColumn(dwTable, "realized_pnl_ytd", "Realized PNL Ytd");
		  RenameColumn(dwTable, "realized_pnl_ltd", "Realized PNL Ltd");
		  RenameColumn(dwTable, "fx_pl_realized_mtd", "FX PL Realized Mtd");
		  RenameColumn(dwTable, "fx_pl_realized_ytd", "FX PL Realized Ytd");
		  RenameColumn(dwTable, "fx_pl_realized_ltd", "FX PL Realized Ltd");
		  RenameColumn(dwTable, "fx_pl_unrealized_mtd", "FX PL Unrealized Mtd");
		  RenameColumn(dwTable, "fx_pl_unrealized_ytd", "FX PL Unrealized Ytd");
		  RenameColumn(dwTable, "fx_pl_unrealized_ltd", "FX PL Unrealized Ltd");
		  RenameColumn(dwTable, "fx_pl_accrual_mtd", "FX PL Accrual Mtd");
		  RenameColumn(dwTable, "fx_pl_accrual_ytd", "FX PL Accrual Ytd");
		  RenameColumn(dwTable, "fx_pl_accrual_ltd", "FX PL Accrual Ltd");
		  RenameColumn(dwTable, "calc_accrued_interest_mtd", "Calc Accrued Interest Mtd");
		  RenameColumn(dwTable, "calc_accrued_interest_ytd", "Calc Accrued Interest Ytd");
		  RenameColumn(dwTable, "calc_accrued_interest_ltd", "Calc Accrued Interest Ltd");
		  RenameColumn(dwTable, "base_unrealized_pnl_mtd", "Base Unrealized PNL Mtd");
		  RenameColumn(dwTable, "base_unrealized_pnl_ytd", "Base Unrealized PNL Ytd");
		  RenameColumn(dwTable, "base_unrealized_pnl_ltd", "Base Unrealized PNL Ltd");
		  RenameColumn(dwTable, "base_cflow_mtd", "Base Cash Flow Mtd");
		  RenameColumn(dwTable, "base_cflow_ytd", "Base Cash Flow Ytd");
		  RenameColumn(dwTable, "base_realized_pnl_mtd", "Base Realized PNL Mtd");
		  RenameColumn(dwTable, "base_realized_pnl_ytd", "Base Realized PNL Ytd");
		  RenameColumn(dwTable, "base_realized_pnl_ltd", "Base Realized PNL Ltd");
		  RenameColumn(dwTable, "base_accrued_interest_mtd", "Base Accrued Interest PNL Mtd");
		  RenameColumn(dwTable, "base_accrued_interest_ytd", "Base Accrued Interest PNL Ytd");
		  RenameColumn(dwTable, "base_accrued_interest_ltd", "Base Accrued Interest PNL Ltd");
		  RenameColumn(dwTable, "realized_margin_pnl_mtd", "Realized Margin PNL Mtd");
		  RenameColumn(dwTable, "realized_margin_pnl_ytd", "Realized Margin PNL Ytd");
		  RenameColumn(dwTable, "realized_margin_pnl_ltd", "Realized Margin PNL Ltd");
		  RenameColumn(dwTable, "realized_closeout_pnl_mtd", "Realized Closeout PNL Mtd");
		  RenameColumn(dwTable, "realized_closeout_pnl_ytd", "Realized Closeout PNL Ytd");
		  RenameColumn(dwTable, "realized_closeout_pnl_ltd", "Realized Closeout PNL Ltd");
		  RenameColumn(dwTable, "base_realized_margin_pnl_mtd", "Base Realized Margin PNL Mtd");
		  RenameColumn(dwTable, "base_realized_margin_pnl_ytd", "Base Realized Margin PNL Ytd");
		  RenameColumn(dwTable, "base_realized_margin_pnl_ltd", "Base Realized Margin PNL Ltd");
		  RenameColumn(dwTable, "base_realized_closeout_pnl_mtd", "Base Realized Closeout PNL Mtd");
		  RenameColumn(dwTable, "base_realized_closeout_pnl_ytd", "Base Realized Closeout PNL Ytd");
		  RenameColumn(dwTable, "base_realized_closeout_pnl_ltd", "Base Realized Closeout PNL Ltd");
		  
		  replaceRefIdsWithRefNames("ins_type", "Ins Type", dwTable, EnumReferenceTable.InsType);
		  replaceRefIdsWithRefNames("disc_index", "Disc Index", dwTable, EnumReferenceTable.Index);
		  replaceRefIdsWithRefNames("proj_index", "Proj Index", dwTable, EnumReferenceTable.Index);
		  replaceRefIdsWithRefNames("currency_id", "Currency", dwTable, EnumReferenceTable.Currency);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  /**
	   * The volatility id becomes its name.
	   */
	  private void formatVarByVolGptResultsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "var_group_id", "VAR Group Id");
		  RenameColumn(dwTable, "var_group_label", "VAR Group Label");
		  RenameColumn(dwTable, "gpt_id", "Gpt Id");
		  RenameColumn(dwTable, "gpt_label", "Gpt Label");
		  RenameColumn(dwTable, "value_at_risk", "Value at Risk");
		  RenameColumn(dwTable, "component_var", "Component VAR");
		  RenameColumn(dwTable, "marginal_var", "Marginal VAR");
		  
		  replaceRefIdsWithRefNames("vol_id", "Volatility", dwTable, EnumReferenceTable.Volatility);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  private void formatVarByVolResultsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "var_group_id", "VAR Group Id");
		  RenameColumn(dwTable, "var_group_label", "VAR Group Label");
		  RenameColumn(dwTable, "value_at_risk", "Value at Risk");
		  RenameColumn(dwTable, "component_var", "Component VAR");
		  
		  replaceRefIdsWithRefNames("vol_id", "Volatility", dwTable, EnumReferenceTable.Volatility);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  private void formatVarGptResultsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "var_group_id", "VAR Group Id");
		  RenameColumn(dwTable, "var_group_label", "VAR Group Label");
		  RenameColumn(dwTable, "gpt_id", "Gpt Id");
		  RenameColumn(dwTable, "gpt_name", "Gpt Name");
		  // The column named var is shown as "Value at Risk".
		  RenameColumn(dwTable, "var", "Value at Risk");
		  RenameColumn(dwTable, "component_var", "Component VAR");
		  RenameColumn(dwTable, "marginal_var", "Marginal VAR");
		  
		  replaceRefIdsWithRefNames("index_id", "Index", dwTable, EnumReferenceTable.Index);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  private void formatVarIndexResultsTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "var_group_id", "VAR Group Id");
		  RenameColumn(dwTable, "var_group_label", "VAR Group Label");
		  RenameColumn(dwTable, "var", "Value at Risk");
		  RenameColumn(dwTable, "component_var", "Component VAR");
		  
		  replaceRefIdsWithRefNames("index_id", "Index", dwTable, EnumReferenceTable.Index);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  /**
	   * Only the volatility id is replaced by a name.
	   */
	  private void formatVolatilityValuesTable(Table dwTable){
		  RenameColumn(dwTable, "extraction_id", "Extraction Id");
		  RenameColumn(dwTable, "shadow_id", "Shadow Id");
		  RenameColumn(dwTable, "vol_shadow_name", "Vol Shadow Name");
		  RenameColumn(dwTable, "dimension_id", "Dimension Id");
		  RenameColumn(dwTable, "row_dimension_type", "Row Dimension Type");
		  RenameColumn(dwTable, "col_dimension_type", "Col Dimension Type");
		  RenameColumn(dwTable, "adjustment_type", "Adjustment Type");
		  RenameColumn(dwTable, "row_label", "Row Label");
		  RenameColumn(dwTable, "col_label", "Col Label");
		  RenameColumn(dwTable, "bid", "Bid");
		  RenameColumn(dwTable, "mid", "Mid");
		  RenameColumn(dwTable, "offer", "Offer");
		  RenameColumn(dwTable, "b_o_spread", "Bid-Offer Spread");
		  
		  replaceRefIdsWithRefNames("vol_id","Volatility",dwTable, EnumReferenceTable.Volatility);
		  
		  formatExtractionTableCols(dwTable);
	  }
	  
	  /**
	   * Returns every index name, sorted. On failure it returns whatever was collected.
	   */
	  public StringList getIndexNames(Integer sessionIndex,String processName, Logger log){
			this.log = log;
			StringList indexNames = new StringList();
			try {
				addRefChoiceNamesToList(indexNames.getValues(),OCSession.getSession().getStaticDataFactory().getReferenceChoices(EnumReferenceTable.Index));
			} catch (UnknownError error) {
			    error.printStackTrace();
			    this.log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
			} catch (Exception e) {
				e.printStackTrace();
				this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
			}
			return indexNames;
	  }
	  
	  /**
	   * Returns the latest reset date, formatted by dateFormat, from the hourly table when
	   * historicalDataType is "Hourly Historical Prices" and from the daily table for any other
	   * value. It returns an empty string on no rows, a null date or failure.
	   */
	  public String getHistoricalDataMaxResetDate(Integer sessionIndex,String processName, String historicalDataType, Logger log){
			this.log = log;
			String historicalMaxResetDate = "";

			try {
				String findMaxDateSQL = "";
				String tableName = "idx_historical_prices";
				if(historicalDataType.equals("Hourly Historical Prices"))
					tableName = "idx_hourly_history";
				findMaxDateSQL = "Select max(reset_date) from "+tableName;
				
				Table resetDateTable = OCSession.getSession().getIOFactory().runSQL(findMaxDateSQL);
				if(resetDateTable!=null && resetDateTable.getRowCount()>0){
					Date resetDate = resetDateTable.getDate(0, 0);
					if(resetDate!=null){
						historicalMaxResetDate = dateFormat.format(resetDate);
					}
				}

			} catch (UnknownError error) {
			    error.printStackTrace();
			    this.log.error(error.getClass().getName() + ": " + error.getLocalizedMessage());
			} catch (Exception e) {
				e.printStackTrace();
				this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
			}
			
			return historicalMaxResetDate;
	  }
	  
	  /**
	   * Lists each index that has rows in the chosen history table between the two reset dates,
	   * labelled with its row count. For example, an index with 3 rows gives "Name (3 items)", and
	   * with 1 row "Name (1 item)". The labels are sorted as text.
	   */
	  public StringList getIndexList(Integer sessionIndex,String processName, String historicalDataType, String resetDateFromStr, String resetDateToStr, Logger log){
		  	this.log = log;
		  	StringList indexNamesList = new StringList();
		  	
		  	String tableName = "idx_historical_prices";
		  	if(historicalDataType.equals("Hourly Historical Prices"))
		  		tableName = "idx_hourly_history";
			String sql = "select index_id, count(index_id) as index_count from "+tableName+" where (reset_date >= "+getSqlDateStringFor(resetDateFromStr)+" and reset_date <= "+getSqlDateStringFor(resetDateToStr)+")"+
					" Group by index_id";
			try{
				Table indexNamesTable = OCSession.getSession().getIOFactory().runSQL(sql);
				if(indexNamesTable!=null){
					for(int i=0;i<indexNamesTable.getRowCount();i++){
						try{
							// The count is read by position, as the second selected column, and
							// the id by name.
							int indexCount = indexNamesTable.getInt(1,i);
							indexNamesList.getValues().add(OCSession.getSession().getStaticDataFactory().getName(EnumReferenceTable.Index, indexNamesTable.getInt("index_id",i))
									+" ("+indexCount+(indexCount==1?" item":" items")+")");
						}catch (Exception e) {
							e.printStackTrace();
						    this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
						}
					}
					Collections.sort(indexNamesList.getValues());
				}
			} catch (Exception e) {
				e.printStackTrace();
			    this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
			}
		  	
			return indexNamesList;
	  }
	  
	  /**
	   * ORs the ids of the given index names. For example, ids 5 and 8 give "index_id = 5 or
	   * index_id = 8". Callers wrap the result in parentheses.
	   */
	  private String getIndexSQLCondition(List<String> indexList){
		  String indexCondition = "";
		  
		  for(String indexName : indexList){
			  indexCondition += "index_id = "+OCSession.getSession().getStaticDataFactory().getId(EnumReferenceTable.Index, indexName);
			  if(indexList.indexOf(indexName)<indexList.size()-1)
				  indexCondition += " or ";
		  }
		  
		  return indexCondition;
	  }
	  
	  /**
	   * Sends daily historical prices for the named indexes between the two reset dates as
	   * "Historical_Data". Index, yield basis, reference source and location ids are turned into
	   * names. A null list sends nothing.
	   */
	  public void getHistoricalPrices(Integer sessionIndex,String processName, StringList indexNamesList, String resetDateFromStr, String resetDateToStr, Logger log){
		  this.log = log;
		  String sql = "";
		  if(indexNamesList!=null){
			  sql = "select index_id, reset_date, start_date, end_date, yield_basis, ref_source, index_location, price from idx_historical_prices where ("+
					  getIndexSQLCondition(indexNamesList.getValues())+") and "+
					  "(reset_date >= "+getSqlDateStringFor(resetDateFromStr)+" and reset_date <= "+getSqlDateStringFor(resetDateToStr)+")";
			  try{
				  Table historicalDataTable = OCSession.getSession().getIOFactory().runSQL(sql);
				  if(historicalDataTable!=null){
					  RenameColumn(historicalDataTable, "reset_date", "Reset Date");
					  RenameColumn(historicalDataTable, "start_date", "Start Date");
					  RenameColumn(historicalDataTable, "end_date", "End Date");
					  RenameColumn(historicalDataTable, "price", "Price/Rate");
					  
					  replaceRefIdsWithRefNames("index_id", "Index", historicalDataTable, EnumReferenceTable.Index);
					  replaceRefIdsWithRefNames("yield_basis", "Yield Basis", historicalDataTable, EnumReferenceTable.YieldBasis);
					  replaceRefIdsWithRefNames("ref_source", "Ref Source", historicalDataTable, EnumReferenceTable.RefSource);
					  replaceRefIdsWithRefNames("index_location", "Index Location", historicalDataTable, EnumReferenceTable.IndexLocation);
					  
					  WSTable historicalDataTableWS = getWSTable(historicalDataTable);
					  if(historicalDataTableWS!=null)
						  SerializeAndSend(historicalDataTableWS, "Historical_Data", processName);
				  }
			  } catch (Exception e) {
				  e.printStackTrace();
				  this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());	
			   }
		  }
	  }
	  
	  /**
	   * Sends hourly history for the named indexes under the same "Historical_Data" label as the
	   * daily prices. The 24 price columns are renamed to hour ranges, two bookkeeping columns are
	   * dropped, and reference ids become names.
	   */
	  public void getHourlyHistoricalPrices(Integer sessionIndex,String processName, StringList indexNamesList, String resetDateFromStr, String resetDateToStr, Logger log){
		  this.log = log;
		  String sql = "";
		  if(indexNamesList!=null){
			  sql = "select * from idx_hourly_history where "+
					  "("+getIndexSQLCondition(indexNamesList.getValues())+")"+
					  " and (reset_date between "+getSqlDateStringFor(resetDateFromStr)+" and "+getSqlDateStringFor(resetDateToStr)+")";
			  try{
				  Table hourlyDataTable = OCSession.getSession().getIOFactory().runSQL(sql);
				  if(hourlyDataTable!=null){				  
					  RenameColumn(hourlyDataTable, "reset_date", "Reset Date");
					  RenameColumn(hourlyDataTable, "price1", "0:00 - 1:00");
					  RenameColumn(hourlyDataTable, "price2", "1:00 - 2:00");
					  RenameColumn(hourlyDataTable, "price3", "2:00 - 3:00");
					  RenameColumn(hourlyDataTable, "price4", "3:00 - 4:00");
					  RenameColumn(hourlyDataTable, "price5", "4:00 - 5:00");
					  RenameColumn(hourlyDataTable, "price6", "5:00 - 6:00");
					  RenameColumn(hourlyDataTable, "price7", "6:00 - 7:00");
					  RenameColumn(hourlyDataTable, "price8", "7:00 - 8:00");
					  RenameColumn(hourlyDataTable, "price9", "8:00 - 9:00");
					  RenameColumn(hourlyDataTable, "price10", "9:00 - 10:00");
					  RenameColumn(hourlyDataTable, "price11", "10:00 - 11:00");
					  RenameColumn(hourlyDataTable, "price12", "11:00 - 12:00");
					  RenameColumn(hourlyDataTable, "price13", "12:00 - 13:00");
					  RenameColumn(hourlyDataTable, "price14", "13:00 - 14:00");
					  RenameColumn(hourlyDataTable, "price15", "14:00 - 15:00");
					  RenameColumn(hourlyDataTable, "price16", "15:00 - 16:00");
					  RenameColumn(hourlyDataTable, "price17", "16:00 - 17:00");
					  RenameColumn(hourlyDataTable, "price18", "17:00 - 18:00");
					  RenameColumn(hourlyDataTable, "price19", "18:00 - 19:00");
					  RenameColumn(hourlyDataTable, "price20", "19:00 - 20:00");
					  RenameColumn(hourlyDataTable, "price21", "20:00 - 21:00");
					  RenameColumn(hourlyDataTable, "price22", "21:00 - 22:00");
					  RenameColumn(hourlyDataTable, "price23", "22:00 - 23:00");
					  RenameColumn(hourlyDataTable, "price24", "23:00 - 24:00");
					  RenameColumn(hourlyDataTable, "price_dls", "Day Light Savings Price");
					  RenameColumn(hourlyDataTable, "use_price_dls", "Use Day Light Savings Price");
					  RemoveColumn(hourlyDataTable, "personnel_id");
					  RemoveColumn(hourlyDataTable, "last_update");
					  
					  replaceRefIdsWithRefNames("index_id", "Index", hourlyDataTable, EnumReferenceTable.Index);
					  replaceRefIdsWithRefNames("ref_source", "Ref Source", hourlyDataTable, EnumReferenceTable.RefSource);
					  replaceRefIdsWithRefNames("index_location", "Index Location", hourlyDataTable, EnumReferenceTable.IndexLocation);
					  
					  WSTable hourlyDataTableWS = getWSTable(hourlyDataTable);
					  if(hourlyDataTableWS!=null)
						  SerializeAndSend(hourlyDataTableWS, "Historical_Data", processName);
				  }
			  } catch (Exception e) {
				  e.printStackTrace();
				  this.log.error(e.getClass().getName() + ": " + e.getLocalizedMessage());	
			   }
		  }
	  }
	  
	  /**
	   * Places a text column named newColName at the id column's position, fills it with the names
	   * of the ids through the reference table, and then removes the id column. If the fill fails,
	   * the id column is still removed, so the name column may stay blank. A missing id column
	   * leaves the table unchanged.
	   */
	  private void replaceRefIdsWithRefNames(String existingColName,String newColName, Table data,EnumReferenceTable refTable){
		  if(data.isValidColumn(existingColName)){
			  data.insertColumn(newColName, EnumColType.String, data.getColumnId(existingColName));
			  try{
				  data.fillColumn(existingColName,newColName,refTable);
			  } catch (Exception exc){
				  if(log!=null)
					  log.error("Error in converting "+refTable.getName()+" references. " + exc.getLocalizedMessage());
			  }
			  RemoveColumn(data, existingColName);
		  }
	  }
	  
	  /**
	   * Turns a caller date string into a quoted SQL literal with a space on each side, using the
	   * calendar factory's SQL form. It returns an empty string when the date does not parse.
	   */
	  private String getSqlDateStringFor(String dateStr){
		  String sqlDate = "";
		  
		  Date parsedDate = parseDate(dateStr);
		  if(parsedDate!=null){
			  sqlDate = " '"+OCSession.getSession().getCalendarFactory().getSQLString(parsedDate)+"' ";
			  log.debug("Date string generated for Sql Query = "+sqlDate);
		  }
		  else
			  log.error("Could not getSQLDateString for SQL Query as the date parsed is null");
		  
		  return sqlDate;
	  }
	  
	  /**
	   * Folds the list left to right with the two-table merge. An empty list gives null and a
	   * single table is returned unchanged.
	   */
	  private Table mergeTables(List<Table> listTables){
		  Table mergedTable = null;
		  for(Table t : listTables){
			  if(mergedTable == null){
				  mergedTable = t;
			  }
			  else{
				  mergedTable = mergeTables(mergedTable,t);
			  }
		  }
		  
		  return mergedTable;
	  }
	  
	  /**
	   * Stacks two tables whose columns may differ. Each table first gains the other's missing
	   * columns, so both tables passed in are changed. The result has first's column order, with
	   * second's rows on top and first's rows appended after. For example, first with A, B and 2
	   * rows and second with B, C and 3 rows give 5 rows over A, B and C.
	   */
	  private Table mergeTables(Table first,Table second) {
		    if (first == null) {
		      return second;
		    }
		    if (second == null) {
		      return first;
		    }
		    for (Iterator<TableColumn> iterator = second.getColumns().iterator(); iterator.hasNext();) {
		      TableColumn column = iterator.next();
		      if (!first.isValidColumn(column.getName())) {
		        first.addColumn(column.getName(), column.getType());
		      }
		    }
		    // second's added columns go at its end, but the values below are fetched by column
		    // name, so the differing order does not matter.
		    for (Iterator<TableColumn> iterator = first.getColumns().iterator(); iterator.hasNext();) {
		        TableColumn column = iterator.next();
			      if (!second.isValidColumn(column.getName())) {
			    	  second.addColumn(column.getName(), column.getType());
			      }
		    }
		    
		    Table mergedTable = first.cloneStructure();
		    // The result is sized to second's row count so each column's value array fits before
		    // first's rows are appended.
		    mergedTable.addRows(second.getRowCount());
		    // A column of a type not handled below keeps empty values for second's rows, and a
		    // warning is logged.
		    for(Iterator<TableColumn> iterator = mergedTable.getColumns().iterator();iterator.hasNext();){
		    	TableColumn column = iterator.next();
		    	switch(column.getType()){
		    		case Date:
		    		case DateTime:		    			
		    			column.setValues(second.getColumnValuesAsDate(column.getName()));
		    			break;
		    		case Double:
		    			column.setValues(second.getColumnValuesAsDouble(column.getName()));
		    			break;
		    		case Int:
		    			column.setValues(second.getColumnValuesAsInt(column.getName()));
		    			break;
		    		case String:
		    			column.setValues(second.getColumnValuesAsString(column.getName()));
		    			break;
		    		default:
		    			log.warn("Unhandled Column Type: '" + column.getType() + "' | Name: '" + column.getName()+"'");
		    			break;
		    	}
		    }
		    
		    mergedTable.appendRows(first);
		    return mergedTable;
	  }
	  
	  /**
	   * Inner-joins the tables one after another on the columns common to all of them. Rows
	   * missing from any table drop out. An empty list gives null and a single table is returned
	   * unchanged.
	   */
	  private Table joinTables(List<Table> listTables){
		  TableFactory tableFactory = OCSession.getSession().getTableFactory();
		  String commonColumns = findCommonCols(listTables);
		  JoinSpecification joinSpecification = tableFactory.createJoinSpecification(commonColumns, commonColumns, EnumTableJoin.Inner);
		  Table consolidatedTable = null;
		  if(listTables.size()>0){
			  consolidatedTable = listTables.get(0);
			  for(int i=1;i<listTables.size();i++)
				  consolidatedTable = joinSpecification.join(consolidatedTable, listTables.get(i));
		  }
		  
		  return consolidatedTable;
	  }
	  
	  /**
	   * Returns, comma-separated and in the first table's order, the names of the first table's
	   * columns that every other table also has. For example, [Name, Date, Bid] and [Name, Date,
	   * Mid] give "Name,Date". An empty list gives an empty string.
	   */
	  private String findCommonCols(List<Table> tables){ 
			String commonCols = "";
			if(tables.size()>0){
				Table firstTable = tables.get(0);
				for(int i=0;i<firstTable.getColumnCount();i++){
					String colName = firstTable.getColumnName(i);
					boolean isCommonForAll = true;
					for(int j=1;j<tables.size();j++){
						if(!tables.get(j).isValidColumn(colName)){
							isCommonForAll = false;
							break;
						}
					}
					if(isCommonForAll)
						commonCols += colName + ",";
				}
		
				if(commonCols.endsWith(","))
					commonCols = commonCols.substring(0, commonCols.length()-1);
			}
			return commonCols;
	  }
	  
	  /**
	   * Converts without launch details, since the empty column names match no column and the
	   * launch id is 0.
	   */
	  private WSTable getWSTable(Table table){
		  return getWSTable(table, "", "",0,"");
	  }
	  
	  /**
	   * Converts a Table to the WSTable sent to clients, typing each column and writing every cell
	   * as text: dates through dateFormat, nulls as empty strings, and other values through
	   * toString. When the id column exists and afeid is positive, each row's name cell also
	   * carries the launch id, argument name and row id. A null table gives an empty WSTable, so
	   * this method never returns null.
	   */
	  private WSTable getWSTable(Table table,String index_name_col,String index_id_col,int afeid, String argname){
		  WSTable wsTable = null;
		  if(table == null)
			  return new WSTable();
		  else{
			  wsTable = new WSTable();
			  log.debug("Converting to WSTable");
			  
			  int name_colNo = -1;
			  if(table.isValidColumn(index_name_col))
				  name_colNo = table.getColumnId(index_name_col);
			  int id_colNo = -1;
			  if(table.isValidColumn(index_id_col))
			      id_colNo = table.getColumnId(index_id_col);

			  for (Iterator<TableColumn> iterator = table.getColumns().iterator(); iterator.hasNext();) {
			        TableColumn column = iterator.next();
			        WSCol wsCol = new WSCol();
			        wsCol.setName(column.getName());
			        EnumColType colType = column.getType();
			        // Column types not listed leave the WSCol without a type, and a warning is
			        // logged.
			        switch(colType){
			        	case Date:
			        	case DateTime:
			        		wsCol.setType(DataColumnType.DATE);
			        		break;
			        	case Double:
			        		wsCol.setType(DataColumnType.DOUBLE);
			        		break;
			        	case Int:
			        		wsCol.setType(DataColumnType.INT);
			        		break;
			        	case String:
			        		wsCol.setType(DataColumnType.STRING);
			        		break;
			        	default:
			        		log.warn("Unhandled Column Type: '" + column.getType() + "' | Name: '" + column.getName()+"'");
			        		break;
			        }		        
			        wsTable.getCols().add(wsCol);
			  }
			  
			  int rowIndex = 0;
			  for (Iterator<TableRow> iterator = table.getRows().iterator(); iterator.hasNext();) {
			        TableRow row = iterator.next();
			        WSRow wsRow = new WSRow();
			        Object[] rowValues = row.getValues();
			        int i=0;
			        // columnIndex and i advance together, so both hold the position of the current
			        // value.
			        int columnIndex = 0; 
			        for (Object value : rowValues) {
			        	WSCell cell = new WSCell();

			        	if(value!=null){
				        	if(!(table.getColumnType(columnIndex).equals(EnumColType.Date) || table.getColumnType(columnIndex).equals(EnumColType.DateTime)))
				        			cell.setValue(value.toString());
				        	else{
				        			// Date cells are read again as Date values so they are
				        			// formatted by dateFormat rather than by toString.
				        			Date val = table.getDate(columnIndex, rowIndex);
				        			cell.setValue(dateFormat.format(val));
				        	}
			        	}
			        	else
			        		cell.setValue("");
			        	
			        	// the name column cell carries the launch details of its row
		        		if(i == name_colNo && id_colNo > -1 && afeid > 0){
		        			cell.setAfeId(afeid);
		        			cell.setArgName(argname);
		        			if(rowValues[0] != null)
		        				cell.setId(rowValues[id_colNo].toString());
			        		else
			        			cell.setId("0");
		        		}
		                wsRow.getCells().add(cell);	  
		                columnIndex++;
		                i++;
			        }
			        wsTable.getRows().add(wsRow);
			        rowIndex++;
			  }
		  }	  
		  return wsTable;
	  }
	  
	  /**
	   * Sends with reload set to false.
	   */
	  private void SerializeAndSend(WSTable wsTable,String dataType,String processName){
		  SerializeAndSend(wsTable, dataType, processName, false);
	  }
	  
	  /**
	   * Marshals the table to XML, replaces characters that IsLegalXmlChar rejects with spaces,
	   * and builds a payload of datatype, wstable and reload. The payload and the name of its
	   * wstable entry go to DataUtilities.processDataWithCompress before the message is sent on
	   * the "data" channel for the process. When no EcomService instance exists, the data is only
	   * logged as not sent.
	   */
	  private void SerializeAndSend(WSTable wsTable,String dataType,String processName, Boolean reload){
		  log.debug("Serializing "+dataType+" table");
		  String xmlData = XMLUtilities.getInstance().marshallNonElementWSAsStream(wsTable).toString();
		  // replace changes every occurrence of that character at once, and it swaps one char for
		  // one char, so the length and the loop index stay aligned.
		  for(int i=0;i<xmlData.length();i++){
			  if(!IsLegalXmlChar(xmlData.charAt(i)))
				  xmlData = xmlData.replace(xmlData.charAt(i),' ');
		  }
		  EcomService ecom = EcomService.getInstance();
		  if(ecom != null){
			  Map<String, String> payload = new HashMap<String, String>();
			  payload.put("datatype", dataType);
			  payload.put("wstable", xmlData);
			  // reload must not be null, because toString is called on it.
			  payload.put("reload", reload.toString());
			  DataUtilities.processDataWithCompress(payload, "wstable",log);
			  ecom.sendMessage("data",processName, payload);
		  }
		  else
			  log.error("EcomMessageSender was null.");
	  }
	  
	  /**
	   * Accepts tab, line feed, carriage return and three code point ranges. Other control
	   * characters below 0x20, and 0xFFFE and 0xFFFF, fail the test.
	   */
	  public boolean IsLegalXmlChar(int character)
	  {
	     return
	     (
	          character == 0x9 /* == '\t' == 9   */          ||
	          character == 0xA /* == '\n' == 10  */         ||
	          character == 0xD /* == '\r' == 13  */         ||
	         (character >= 0x20 && character <= 0xD7FF) ||
	         (character >= 0xE000 && character <= 0xFFFD) ||
	         (character >= 0x10000 && character <= 0x10FFFF)
	     );
	  }
	  
	  /**
	   * Listens for element events and forwards each refresh to the owning process as a message
	   * naming the event and the element. Equality and hashing use only processName, so a new
	   * observer can stand in for one registered earlier when a listener is removed.
	   */
	  class ElementObserver implements EventListener<ElementEvent>{
	    	private String processName;
	    	public ElementObserver(String processName){
	    		this.processName=processName;
	    	}
	    	
	    	/**
	    	 * Two observers are equal when their process names are equal or both null.
	    	 */
	    	@Override
	    	public boolean equals(Object o){
	    		if(!(o instanceof ElementObserver))
	    			return false;
	    		String other = ((ElementObserver)o).processName;
	    		return processName == null ? other == null : processName.equals(other);
	    	}
	    	
	    	/**
	    	 * Hashes processName, consistent with equals, and gives 0 for a null name.
	    	 */
	    	@Override
	    	public int hashCode(){
	    		return processName == null ? 0 : processName.hashCode();
	    	}
	    	
			@Override
			public void processEvent(EventSource<? extends Event> source,ElementEvent event) {
				// Events other than Refresh are ignored.
				if(event.getEventType().equals(EnumMarketObjectEvents.Refresh)){
					// The event source is taken to be the Element that raised the event.
					Element elem = (Element)source;
					System.out.println("Element event received for : "+elem);
					System.out.println("Event is "+event.getEventType());

			    	EcomService ecom = EcomService.getInstance();
			    	System.out.println("ecom is not null - "+(ecom!=null));
			    	if(ecom != null){
			    		Map<String, String> payload = new HashMap<String, String>();
						payload.put("event", event.getEventType().getName());
						payload.put("element", elem.getName());

					    // Unlike SerializeAndSend, this payload has no datatype or wstable
					    // entries, only the event name and the element name.
					    ecom.sendMessage("data", this.processName, payload);
			    	}
				}
			}
	  }
	  
	  /**
	   * Tells the extract methods what to read. The index path handles all three categories, the
	   * volatility path handles input and output, and the correlation path handles input only.
	   */
	  enum DataCategory{
		  gpt,
		  input,
		  output
	  }
}
