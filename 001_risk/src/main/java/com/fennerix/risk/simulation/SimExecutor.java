package com.fennerix.risk.simulation;

import com.fennerix.openrisk.calendar.SymbolicDate;
import com.fennerix.openrisk.control.EnumLaunchableType;
import com.fennerix.openrisk.control.ExecutionService;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.io.EnumQueryType;
import com.fennerix.openrisk.io.Queries;
import com.fennerix.openrisk.io.Query;
import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumSimulationRunType;
import com.fennerix.openrisk.simulation.ResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.RevalType;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.simulation.SimulationFactory;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.Portfolio;
import com.fennerix.openrisk.staticdata.ReferenceChoice;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.staticdata.StaticDataFactory;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.util.DataUtilities;
import com.fennerix.risk.core.data.DataConverter;
import com.fennerix.risk.core.data.EcomDataAccessor;
import com.fennerix.risk.core.data.EcomListenerCallbackImpl;
import com.fennerix.risk.core.data.EcomService;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.DataTreeNode;
import com.fennerix.risk.service.DataTreeNodeCell;
import com.fennerix.risk.service.RunSimConfig;
import com.fennerix.risk.service.SavedSimQuery;
import com.fennerix.risk.service.SimParams;
import com.fennerix.risk.service.SimResultFound;
import com.fennerix.risk.service.SimResultTypes;
import com.fennerix.risk.service.WSTable;
import com.fennerix.risk.session.OCSession;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.stream.XMLStreamException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The executing class that runs simulations, processes the results and creates DataTrees that are sent to the client via ECOM. 
 *
 */
public class SimExecutor {

 	Logger log = null;
	
 	public enum EnumSimulationRunVia{Run,RunDistributed,RunLocally,Reval}
	int totalMessages = 0;
	EcomDataAccessor ecomDataAcc = new EcomDataAccessor();

	Map<String, EnumSimulationRunType> simRunTypes = new HashMap<String, EnumSimulationRunType>();
	Map<String, String> selectedGenResultTypes = new HashMap<String, String>(2);
	Map<String, String> colNameMap = new HashMap<String, String>(20);//mapping from original column name to new column name
	String invalidColumnChar = "[^0-9A-Za-z#%_$]+";
	Pattern pattern;
	
	Table tranInfoTable = null;
	Map<Integer, ResultType> resultTypeMapMap = new HashMap<Integer, ResultType>(50);
	
	/**
	 * This is built when the object is created, so a session must already exist. It joins result
	 * rows to deals by Deal Num = deal_tracking_num.
	 */
	JoinSpecification joinSpecification = OCSession.getSession().getTableFactory()
		    .createJoinSpecification("Deal Num", "deal_tracking_num", EnumTableJoin.Inner);
		    	
	
	private void initializeMaps(){
		// The compiled pattern matches runs of characters outside letters, digits and #%_$.
		pattern = Pattern.compile(invalidColumnChar);
		
		//result types selected to create unique key
		selectedGenResultTypes.put("Tran Gpt Delta", "Deal Num");
		selectedGenResultTypes.put("Delta by Trans", "id");
		
		//mapping from original column name to new column name
		colNameMap.put("deal_num","Deal Num");
		colNameMap.put("id","Deal Num");
		colNameMap.put("ins_num","Instrument Num");
		colNameMap.put("ins_type","Instrument Type");
		colNameMap.put("disc_idx","Discount Index");
		colNameMap.put("proj_idx","Projection Index");
		colNameMap.put("deal_leg","Deal Leg");
		colNameMap.put("deal_pdc","Deal Pdc");
		colNameMap.put("Transactions","Tran Num");
		colNameMap.put("tran_status","Transaction Status");
		colNameMap.put("currency_id","Currency");
		colNameMap.put("param_currency","Param Currency");
		colNameMap.put("reporting_currency","Reporting Currency");
		colNameMap.put("index","Index");
		colNameMap.put("gpt_id","GPT Id");
		colNameMap.put("delta","Delta");
		colNameMap.put("gamma","Gamma");
	}
	
	public SimExecutor(){
		initializeMaps();

		// Keys are the names callers pass as runTypeName. "ACCOUNT" and "Accounting Manager" map
		// to the same run type, and the repeated "GEN" put leaves one entry.
		simRunTypes.put("EOD", EnumSimulationRunType.Eod);
		simRunTypes.put("Intra Day", EnumSimulationRunType.IntraDay);
		simRunTypes.put("GEN", EnumSimulationRunType.Gen);
		simRunTypes.put("ACCOUNT", EnumSimulationRunType.AccountingManager);
		simRunTypes.put("PEOD", EnumSimulationRunType.PEod);
		simRunTypes.put("ARE", EnumSimulationRunType.Are);
		simRunTypes.put("BOD", EnumSimulationRunType.Bod);
		simRunTypes.put("NT", EnumSimulationRunType.Nt);
		simRunTypes.put("AMD", EnumSimulationRunType.Amd);
		simRunTypes.put("GEN", EnumSimulationRunType.Gen);
		simRunTypes.put("BNCHMRK", EnumSimulationRunType.Bnchmrk);
		simRunTypes.put("Accounting Manager", EnumSimulationRunType.AccountingManager);
		simRunTypes.put("Corrective Accounting", EnumSimulationRunType.CorrectiveAccounting);
	}
	
	/**
	 * Gets the saved simulation results, converts them to DataTree format and 
	 * sends the results to ECOM. 
	 * @param jobId	Job Id from Strategy Server.
	 * @param processName name of the java web session process to which results are to be returned. 
	 * @param params	saved simulation query and result type inputs.
	 * @param tran	flag indicator to show if Transaction Level results of saved simulation needs to be included in DataTree
	 * @param tranCum flag indicator to show if Cumulative level results of saved simulation needs to be included in DataTree
	 * @param tranLeg flag indicator to show if Deal Leg level results of saved simulation needs to be included in DataTree
	 * @param gen flag indicator to show if General results of saved simulation needs to be included in DataTree
	 * @param compress flag to indicate if data needs to be compressed before sending to client session 
	 * @param compressThreshold threshold above which data is to be compressed
	 * @param log3		log4j logger for logging
	 */

	public void getSavedSimResults(Integer jobId, String processName, SavedSimQuery params, Integer tran, Integer tranCum, Integer tranLeg, Integer gen, Boolean compress, Integer compressThreshold, Logger log3){
		log =log3;
		log.setLevel(Level.DEBUG);
		log.info("Retrieving Saved Simulation Results...");
		SimResults simResults=null;
		
    	String topic = ecomDataAcc.getLocalEcomPrintTopic() ;
        // Any existing listener on the topic is replaced, so only this process's callback receives
        // messages. The listener is removed once all sim ids are handled.
        if (topic != null) {
        	EcomService.getInstance().removeMessageListener(topic);
        	EcomService.getInstance().listenForMessages(topic, new EcomListenerCallbackImpl(processName));
        }
		
		// Each sim id is handled on its own. A failure is logged and the loop moves on to the next
		// id.
		for (int i=0; i<params.getSimIds().size(); i++){
			int simId = params.getSimIds().get(i);
			log.info("Retrieving Saved Simulation Result for SimRunId="+simId);
			try {
				simResults = OCSession.getSession().getSimulationFactory().retrieveSimulationResults(simId);
				if(simResults != null){
					log.debug("Successfully retrieved Saved Simulation Result for SimRunId="+simId+". Creating DataTree...");
					// Saved results are flagged as saved, so each class table gets the Saved
					// Simulation, Portfolio and Reval Type columns.
					createDataTrees(log, processName, simResults, true, tran, tranCum, tranLeg, gen, compress, compressThreshold);
				}
				else{
					log.error("Failed to retrieve Saved Simulation Result for SimRunId="+simId);
				}
			} catch (Exception e) {
				log.error(e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
		EcomService.getInstance().removeMessageListener(topic);	
	}

	/**
	 * Converts the simulation results to DataTrees and sends them to ECOM. 
	 * @param log		log4j logger for logging
	 * @param processName name of the java web session process to which results are to be returned. 
	 * @param simResults	Result object from simulation.
	 * @param saved		flag indicator to know if the SimResult is already saved blob or fresh simulation.
	 * @param tran	flag indicator to show if Transaction Level results of saved simulation needs to be included in DataTree
	 * @param tranCum flag indicator to show if Cumulative level results of saved simulation needs to be included in DataTree
	 * @param tranLeg flag indicator to show if Deal Leg level results of saved simulation needs to be included in DataTree
	 * @param gen flag indicator to show if General results of saved simulation needs to be included in DataTree
	 * @param compress flag to indicate if data needs to be compressed before sending to client session 
	 * @param compressThreshold threshold above which data is to be compressed
	 */
	
	private void createDataTrees(Logger log, String processName, SimResults simResults, boolean saved, Integer tran, Integer tranCum, Integer tranLeg, Integer gen, Boolean compress, Integer compressThreshold){
		log.debug("Creating DataTree...processName: "+processName);
		SimpleDateFormat sdfDate = new SimpleDateFormat("MMM-dd-yyyy");
		int progress=55;
		// The counter is reset for each tree run. serializeAndSend increments it, and its final
		// value is sent as "totalmessagessent" once all scenarios are done.
		totalMessages=0;
		try {				
			for (RevalResults revalRes : simResults) {
				// This is integer division. For 3 reval results each step adds 13, so progress
				// goes 68, 81, 94. With more than 40 results the step is 0 and progress stays at
				// 55.
				progress+=(40/simResults.getCount());
				// Every result class is visited for each scenario. Only the four classes with a
				// flag equal to 1 build a tree; all others fall to default and are skipped.
				for (EnumResultClass erc : EnumResultClass.values()) {
					boolean makeTreeFlag = false;
					//Use switch to generate as needed.
					switch (erc) {
						case Tran:							
							if (tran.intValue()==1)
								makeTreeFlag = true;
							break;
						case TranLeg:
							if(tranLeg.intValue()==1)
								makeTreeFlag = true;
							break;
						case TranCum:
							if(tranCum.intValue()==1)
								makeTreeFlag = true;
							break;
						case Gen:
							if(gen.intValue()==1)
								makeTreeFlag = true;
							break;
						default:
							break;	
					}
					
					if(makeTreeFlag){
						
						if (revalRes.getResultClassTable(erc) != null) {
							// Process results only if there are valid results in
							// this ResultClass
							log.debug("Extracting "+erc.getName()+" Results...");
							DataTreeNode root = createDataTreeNode(erc.getName(), false, new String[] { erc.getName() }, "Result Class", DataColumnType.STRING, log);
							Table t = revalRes.getResultClassTable(erc).cloneData();
							// Extra columns are added only when the class table has more than one
							// column, so a single-column table is passed on without scenario or
							// saved-run labels.
							if(t.getColumnCount()>1){
								if(saved){
									Portfolio portfolio = null;
									try {
										portfolio = simResults.getPortfolio();
									} catch (Exception e) {
										log.warn(e.getLocalizedMessage());
									}
									String portfolioName = portfolio!=null?portfolio.getName():"";
									RevalType rt= simResults.getRevalType();
									Date reportDate = simResults.getBusinessDate();
									t.insertColumn ("Saved Simulation",EnumColType.String, 0);
									// The label is "<portfolio or -> <reval type> <Mmm-dd-yyyy>".
									// An empty portfolio name is shown as "-" in the label, but
									// the Portfolio column keeps the empty string.
									t.setColumnValues (0, (portfolioName.isEmpty()?"-":portfolioName)+" "+rt.getName()+" "+sdfDate.format(reportDate));
									t.insertColumn ("Portfolio",EnumColType.String, 1);
									t.setColumnValues (1, portfolioName);
									t.insertColumn ("Reval Type",EnumColType.String, 2);
									t.setColumnValues (2, rt.getName());
								}
								// Insert the Scenario Name column into the result table.
								t.insertColumn ("Scenario",EnumColType.String, 0);
								t.setColumnValues (0, revalRes.getScenarioName());
								
								// Insert the Scenario ID column also.
								int index = t.getColumnCount()-1;
								t.insertColumn ("Scenario id",EnumColType.Int, index);
								t.setColumnValues (index, revalRes.getScenarioId());
							}

							// Populate the tree with either Summary or Details Data
							// for the ResultClass for the current simulation scenario.
							switch (erc) {
								case Tran:
								case TranLeg:
								case TranCum:
									log.info("Populating "+erc.getName()+" results for Scenario "+ revalRes.getScenarioName()+". Rows="+t.getRowCount());						
									// Columns must be renamed first, because UpdateReferences and
									// populateDetails look them up by the renamed names, such as
									// "Deal Num" and "Instrument Type".
									renameTranColumns(t, log);
									// addAddlRefColumns may return a different table instance
									// after the join, so t must be reassigned before the reference
									// updates.
									t = addAddlRefColumns(t, log, false);
									UpdateReferences(t, log);
									populateDetails(t, root, false, log);						
									break;
								case Gen:
									log.info("Populating General results for Scenario "+ revalRes.getScenarioName());
									populateGenResults(t, saved, root, log);
									break;
								default:
								break;
							}
							
							//serialize the data tree and send
							serializeAndSend(root, revalRes.getScenarioName(), erc.getName(), sdfDate.format(simResults.getBusinessDate()), log, processName, compress, compressThreshold);
							
						} 
						else {
							log.info("This Simulation Result does not have "+ erc.getName() + " Result");
						}
					}
					log.info("%"+progress+"%");
				}
			}
			
			//send total messages
			Map<String, String> payload=new HashMap<String, String>();
			payload.put("totalmessagessent", String.valueOf(totalMessages));
			EcomService ecom = EcomService.getInstance();
			if(ecom!=null){
				ecom.sendMessage("data", processName, payload);
				log.debug("SimExector.createDataTrees(): total messages sent: "+totalMessages); 
			}
			else
				log.error("SimExector.createDataTrees(): Ecom service is not available.");
	   	} catch (Exception e) {
	   		log.error(e.getLocalizedMessage());
		}
	} 
	
	
  	/** 
	 * Gets the stored Simulation Results for the portfolio, run type and business date.
	 * @param log			log4j logger for logging
	 * @param portfolioName Portfolio name 
	 * @param runTypeName	Sim Run type as per Ref table.
	 * @param businessDateInMils Evaluation calendar date.
	 * @return				null if object not found or error occurs.		 
	 */
	private SimResults getSimResult (Logger log, String portfolioName, String runTypeName, Long businessDateInMils){
		SimResults simResult = null;
		try {
			StaticDataFactory sDF = OCSession.getSession().getStaticDataFactory();
			Portfolio portfolio = (Portfolio) sDF.getReferenceObject(EnumReferenceObject.Portfolio, portfolioName);
			// An unknown run type name returns null without an error log.
			if(simRunTypes.containsKey(runTypeName)){
				EnumSimulationRunType simRunType= simRunTypes.get(runTypeName);
				Date reportDate = new Date(businessDateInMils);
				simResult = OCSession.getSession().getSimulationFactory().retrieveSimulationResults(portfolio, simRunType.getValue(), reportDate, true);
				if (simResult==null){
					log.warn("Sim Results retrieved is null");
				}
			}
		} catch (Exception e) {
			simResult = null;
			log.error("getSimResult(Logger, String, String, Long): Fail to get simulation result");
			log.error(e.getLocalizedMessage());
			e.printStackTrace();
		}
		
		return simResult;
	}
	
	
	/** 
	 * Validates if stored Simulation Results are found.
	 * @param portfolioName Portfolio name 
	 * @param runTypeName	Sim Run type as per Ref table.
	 * @param businessDateInMils Evaluation calendar date.
	 * @param log			log4j logger for logging
	 * @return				SimResultFound object indicating whether the results were found. 		 
	 */
	public SimResultFound getSimResultFound ( String portfolioName, String runTypeName, Long businessDateInMils, Logger log){
		SimResultFound simResultFound = new SimResultFound();
		SimResults simResult =  getSimResult (log, portfolioName, runTypeName, businessDateInMils);
		if(simResult==null){
			simResultFound.setFound(false);
		}
		else{
			simResultFound.setFound(true);
		}
		return simResultFound;
	}

	/**
	 * Gets the saved simulations table.
	 * @param jobId	Job Id from Strategy Server.
	 * @param user	session user.
	 * @param log2	log4j logger for logging
	 * @return instance of WSTable object.
	 */
	public WSTable getSavedSimulations(Integer jobId, String user, Logger log2){
		log = log2;
		WSTable wsTable=null;
		Table simTable = null;
		try {
			simTable = OCSession.getSession().getSimulationFactory().retrieveSavedSimulationsTable().cloneData();
			renameColumn(simTable, "sim_run_id", "Sim Id");
			renameColumn(simTable, "run_time", "Run Date");
			renameColumn(simTable, "reference", "Reference");
			// Portfolio and run type ids become names in columns at the same positions. The id
			// columns are removed.
			replaceRefIdsWithRefNames("pfolio", "Portfolio", simTable, EnumReferenceTable.Portfolio);
			replaceRefIdsWithRefNames("run_type", "Run Type", simTable, EnumReferenceTable.RevalType);
			// Sorting by Run Date makes row 0 the earliest and the last row the latest run. The
			// date range below relies on this.
			simTable.sort("Run Date");
			
			//add date related columns
			simTable.insertColumn("Symbolic Run Date", EnumColType.String, simTable.getColumnId("Run Date"));
			simTable.insertColumn("Blob Size", EnumColType.String, simTable.getColumnId("blob_size"));
			int rowCount=simTable.getRowCount();
			// With no rows, both inserted columns stay empty and only the column removal below
			// runs.
			if(rowCount>0){
				//generate symbolic dates on the fly
				
				//get today and last added date
				SymbolicDate today = OCSession.getSession().getCalendarFactory().createSymbolicDate("0d");
				Date lastAddedDate = simTable.getDate("Run Date", rowCount-1);
				Date todayDate = today.evaluate();
				//map of dates to their symbolic date expressions
				Map<Date, String> dateNameHashMap = generateDates(simTable.getDate("Run Date", 0), todayDate.before(lastAddedDate)?lastAddedDate:todayDate);
				
				//used to look up dates not in the map, before and after today
				SymbolicDate sDate = OCSession.getSession().getCalendarFactory().createSymbolicDate("-1d");
				SymbolicDate sDateAfter = OCSession.getSession().getCalendarFactory().createSymbolicDate("1d");
				//fill the symbolic run date and blob size columns
				Date[] dates= simTable.getColumnValuesAsDate("Run Date");
				String[] dateNames = new String[dates.length];
				int[] blobSize = simTable.getColumnValuesAsInt("blob_size");
				String[] blobSizeString = new String[blobSize.length];
				
				for(int i=0; i<rowCount;i++){
					// Blob size uses 1000, not 1024. For example, 2048 bytes gives "2.048 KB".
					blobSizeString[i]=blobSize[i]/1000.0 + " KB";

					Date date = dates[i];
					// Keys are compared as full Date values. A run date that is not an exact
					// evaluated day is looked up via the day before (past) or the day after
					// (future). If that is also absent, the name stays null.
					if(dateNameHashMap.containsKey(date)){
							dateNames[i]=dateNameHashMap.get(date);
					}
					else if(date.before(todayDate)){
						dateNames[i]=dateNameHashMap.get(sDate.evaluate(date));
					}
					else
						dateNames[i]=dateNameHashMap.get(sDateAfter.evaluate(date));
				}
				simTable.setColumnValues("Blob Size", blobSizeString);
				simTable.setColumnValues("Symbolic Run Date", dateNames);
			}
			
			//remove columns
			removeColumn(simTable, "user_id");
			removeColumn(simTable, "sim_def_id");
			removeColumn(simTable, "gen_time");
			removeColumn(simTable, "revision");
			removeColumn(simTable, "blob_size");
			
		} catch (OpenRiskException e) {
			log.error(e.getClass().getName()+": "+e.getLocalizedMessage());
		}catch (UnknownError e) {
			log.error(e.getClass().getName()+": "+e.getLocalizedMessage());
		}
		catch (Exception e) {
			log.error(e.getClass().getName()+": "+e.getLocalizedMessage());
			e.printStackTrace();
		}
		
		// A WSTable is built from whatever simTable holds, even if a step above threw partway
		// through.
		if(simTable!=null){
			log.info("Retrieved Saved Simulations Table... converting to WSTable");
			try {
				wsTable = DataConverter.getWSTable(simTable, log);
			} catch (Exception e) {
				log.error(e.getClass().getName()+": "+e.getLocalizedMessage());
			}
		}
		else
			log.warn("No Saved Simulation found.");
		return wsTable;
	}

	//generate a map of dates to symbolic date expressions for the given date range
	private Map<Date, String> generateDates(Date fromDate, Date toDate) {
		Map<Date, String> dateNameHashMap = new HashMap<Date, String>();
		//create symbolic dates for before "today"
		int i =0;
		// The walk starts at "0d" and goes back one day at a time, storing "0d", "-1d" and so on
		// while the date is after fromDate. fromDate itself is never stored by this loop.
		SymbolicDate sDateBefore = OCSession.getSession().getCalendarFactory().createSymbolicDate("0d");
		Date dateBeforeToday = sDateBefore.evaluate();
		while(dateBeforeToday.after(fromDate)){
			dateNameHashMap.put(dateBeforeToday, sDateBefore.getExpression());
			i--;
			sDateBefore.setExpression(i+"d");
			dateBeforeToday = sDateBefore.evaluate();
		}

		//create symbolic dates from "today" onwards up to toDate
		if(fromDate.before(toDate))
			i=1;
		else 
			i=0;
		sDateBefore.setExpression(i+"d");
		Date dateBeforeTodayEnd = sDateBefore.evaluate();
		while(!dateBeforeTodayEnd.after(toDate)){
			dateNameHashMap.put(dateBeforeTodayEnd, sDateBefore.getExpression());
			i++;
			sDateBefore.setExpression(i+"d");
			dateBeforeTodayEnd = sDateBefore.evaluate();
		}
		return dateNameHashMap;
	}

	/**
	 * Gets the SimParam object instance required to create the run simulation UI.
	 * @param jobId	Job Id from Strategy Server.
	 * @param user	session user.
	 * @param log2	log4j logger for logging
	 * @return instance of SimParam object.
	 */
	public SimParams getSimParams(Integer jobId, String user, Logger log2) {
		log = log2;
		log.setLevel(Level.DEBUG);
		SimParams params = new SimParams();
		log.info("Retrieving simulation definition list");
		populateSimDefns(params.getSimDefnList(), log);
		log.info("Retrieving query list");
		populateQueries(params.getQueryList(), log);
		log.info("Retrieving currency list");
		populateCurrencies(params.getCurrencyList(), log);
		log.info("Retrieving execution service List");
		populateExecutionServices(params.getExecutionServiceList(), log);
		log.info("Retrieving reval type List");
		populateRevalTypes(params.getRevalTypeList(), log);
		log.info("Retrieving run via list");
		populateRunVia(params.getRunViaList(), log);
		return params;
	}

	/**
	 * Populates currency list. 
	 * @param params	list to populate. 
	 * @param log3		log4j logger for logging
	 */
	private void populateCurrencies(List<String> params, Logger log3) {
		populateReferenceChoicesFromList(params, OCSession.getSession().getStaticDataFactory().getReferenceChoices(EnumReferenceTable.Currency), log3);
	}

	/**
	 * Populates Execution Services list. 
	 * @param params	list to populate. 
	 * @param log3		log4j logger for logging
	 */
	private void populateExecutionServices(List<String> params,
			Logger log3) {
		
		if(params == null) log3.debug("Execution Services list is null");
		
		ExecutionService[] services = OCSession.getSession().getControlFactory().getExecutionServices();
		
		if(services == null){
			log3.debug("Execution Services is null");
		}
		else{
			log3.debug("Execution Services count: " + services.length);
		}
		try {
			for(ExecutionService service : services){
				params.add(service.getName());
			}
			
			log3.info("List count of populated ExecutionServices: "+params.size());
			
		} catch (OpenRiskException e) {
			if(log3 != null){log3.error("OpenRiskException: "+e.getLocalizedMessage());}
			e.printStackTrace();
		} catch (Exception e) {
			// Any exception while filling is logged, and the list keeps the entries added before
			// it.
			if(log3 != null){log3.error(e.getLocalizedMessage());}
			e.printStackTrace();
		} 		
		
	}

	/**
	 * Populates Simulation Definition list. 
	 * @param params	list to populate. 
	 * @param log3		log4j logger for logging
	 */
	private void populateSimDefns(List<String> params, Logger log3) {
		populateReferenceChoicesFromList(params, OCSession.getSession().getSimulationFactory().retrieveSimulationDefinitions(), log3);
	}

	/**
	 * Populates Queries list. 
	 * @param params	list to populate. 
	 * @param log3		log4j logger for logging
	 */
	private void populateQueries(List<String> params, Logger log3) {
		
		if(params == null) log3.debug("Queries list is null");
		
		try {
			Queries queries = OCSession.getSession().getIOFactory().getQueries(EnumQueryType.Transaction);
			
			if(queries == null){
				log3.debug("Queries is null");
			}
			else{
				log3.debug("Queries count: "+queries.getCount());
			}
			
			for(Query query : queries){
				params.add(query.getName());
			}
			log3.info("List count of populated queries: "+params.size());
		} catch (OpenRiskException e) {
			if(log3 != null){log3.error("SimExecutor.populateQueries(..) OpenRiskException: "+e.getLocalizedMessage());}
			e.printStackTrace();
		} catch (Exception e) {
			if(log3 != null){log3.error(e.getLocalizedMessage());}
			e.printStackTrace();
		} 
		
	}

	/**
	 * Populates RevalType list. 
	 * @param params	list to populate. 
	 * @param log3		log4j logger for logging
	 */
	private void populateRevalTypes(List<String> params, Logger log3) {
		
		if(params == null) log3.debug("RevalTypes list is null");
		try {
				EnumSimulationRunType [] revalTypes = EnumSimulationRunType.values();
				
				if(revalTypes == null){
					log3.debug("EnumSimulationRunType is null");
				}
				else{
					log3.debug("EnumSimulationRunType count: "+revalTypes.length);
				}
				
				for(EnumSimulationRunType revalType : revalTypes){
					params.add(revalType.getName());
				}
				log3.info("List  count of Populated RevalTypes: "+params.size());
				
			} catch (OpenRiskException e) {
				if(log3 != null){log3.error("OpenRiskException : "+e.getLocalizedMessage());}
				e.printStackTrace();
			} catch (Exception e) {
				if(log3 != null){log3.error(e.getLocalizedMessage());}
				e.printStackTrace();
		} 
		
		
	}

	/**
	 * Populates RunVia values list. 
	 * @param params	list to populate. 
	 * @param log3		log4j logger for logging
	 */
	private void populateRunVia(List<String> params, Logger log3) {
		
		if(params == null) log3.debug("RunVia list is null");

			try {
				EnumSimulationRunVia [] runVias = EnumSimulationRunVia.values();
				
				if(runVias == null){
					log3.debug("EnumSimulationRunVias is null");
				}
				else{
					log3.debug("EnumSimulationRunVias count: "+runVias.length);
				}
				
				for(EnumSimulationRunVia runVia : runVias){
					params.add(runVia.name());
				}
				log3.info("List count of Populated RunVia: "+params.size());
				
			}  catch (Exception e) {
				if(log3 != null){log3.error(e.getLocalizedMessage());}
				e.printStackTrace();
		} 
	}
	
	/**
	 * Helper method to fill a list with the names of the given reference choices. 
	 * @param params	list to populate. 
	 * @param choices	reference choices to take the names from.
	 * @param log3		log4j logger for logging
	 */
	private List<String> populateReferenceChoicesFromList(List<String> params, ReferenceChoices choices, Logger log3){
		
		if(params == null){ 
			log3.debug("PopulateReferenceChoicesFromList is null");
		}
		
		if(choices == null){
			log3.debug("Reference Choices is null");
		}
		
		try {
			log3.debug("List count of reference choices: "+choices.getCount());
			
			for (ReferenceChoice choice : choices) {	
					params.add(choice.getName());
			}
			log3.info("Populated List count:"+params.size());
		} catch (OpenRiskException e) {
			if(log3 != null){log3.error("OpenRiskException : "+e.getLocalizedMessage());}
			e.printStackTrace();
		} catch (Exception e) {
			if(log3 != null){log3.error(e.getLocalizedMessage());}
			e.printStackTrace();
		}
		
		return params;
	}

	/**
	 * Creates Result DataTree from the simulation and sends results to ECOM. 
	 * @param jobId	Job Id from Strategy Server.
	 * @param processName name of the java web session process to which results are to be returned. 
	 * @param params	configuration for the actual simulation. 
	 * @param tran	flag indicator to show if Transaction Level results needs to be included in DataTree
	 * @param tranCum flag indicator to show if Cumulative level results needs to be included in DataTree
	 * @param tranLeg flag indicator to show if Deal Leg level results needs to be included in DataTree
	 * @param gen flag indicator to show if General results needs to be included in DataTree
	 * @param compress flag to indicate if data needs to be compressed before sending to client session 
	 * @param compressThreshold threshold above which data is to be compressed
	 * @param log3		log4j logger for logging
	 */
	public void runSimulation(Integer jobId, String processName, RunSimConfig params, Integer tran, Integer tranCum, Integer tranLeg, Integer gen, Boolean compress, Integer compressThreshold, Logger log3) {
		
		// The level is forced to ALL, so every debug line of the run is written.
		log3.setLevel(Level.ALL);
		log=log3;
		SimResults simRun = null;
		
		String topic = ecomDataAcc.getLocalEcomPrintTopic() ;
		if(topic !=null){
        	EcomService.getInstance().removeMessageListener(topic);
        	EcomService.getInstance().listenForMessages(topic, new EcomListenerCallbackImpl(processName));
        }

		try {
			simRun = getSimResults(log3, params);
			
			if(simRun!=null){
				// create Data Trees Either Tran, Gen, TranLeg, or TranCum.
				createDataTrees(log3, processName, simRun, false, tran, tranCum, tranLeg, gen, compress, compressThreshold);
				ConstTable messageTable= simRun.getMessageTable();
				Map<String, String> payload= new HashMap<String, String>();
				// The simulation's message table is sent after all data trees, as XML in its own
				// "message" message.
				payload.put("warningxml", messageTable.asXmlString());
				EcomService.getInstance().sendMessage("message", processName, payload);
			}
			else{
				log.error("Simulation Result is null");
			}
		} catch (Exception e) {
			log.error("SimExecutor.runSimulation(): Could not create Data Tree : "+e.getLocalizedMessage());
			e.printStackTrace();
		} finally{
	        // The listener is removed even when the run or tree building throws.
	        EcomService.getInstance().removeMessageListener(topic);
		}
		
	}
	
	/**
	 * Creates Result DataTree from a simulation built from the configured result types and sends results to ECOM.
	 * @param jobId	Job Id from Strategy Server.
	 * @param processName name of the java web session process to which results are to be returned. 
	 * @param params	configuration for the actual simulation. 
	 * @param tran	flag indicator to show if Transaction Level results needs to be included in DataTree
	 * @param tranCum flag indicator to show if Cumulative level results needs to be included in DataTree
	 * @param tranLeg flag indicator to show if Deal Leg level results needs to be included in DataTree
	 * @param gen flag indicator to show if General results needs to be included in DataTree
	 * @param compress flag to indicate if data needs to be compressed before sending to client session 
	 * @param compressThreshold threshold above which data is to be compressed
	 * @param log3		log4j logger for logging
	 */
	public void runSimResultTypes(Integer jobId, String processName, RunSimConfig params, Integer tran, Integer tranCum, Integer tranLeg, Integer gen, Boolean compress, Integer compressThreshold, Logger log3) {
		
		log3.setLevel(Level.ALL);
		log=log3;
		SimResults simRun = null;
		
		String topic = ecomDataAcc.getLocalEcomPrintTopic() ;
		if(topic !=null){
        	EcomService.getInstance().removeMessageListener(topic);
        	EcomService.getInstance().listenForMessages(topic, new EcomListenerCallbackImpl(processName));
        }

		try {
			simRun = getSimResults2(log3, params);
			
			if(simRun!=null){
				// create Data Trees Either Tran, Gen, TranLeg, or TranCum.
				createDataTrees(log3, processName, simRun, false, tran, tranCum, tranLeg, gen, compress, compressThreshold);
				ConstTable messageTable= simRun.getMessageTable();
				Map<String, String> payload= new HashMap<String, String>();
				payload.put("warningxml", messageTable.asXmlString());
				EcomService.getInstance().sendMessage("message", processName, payload);
			}
			else{
				log.error("SimExecutor.runSimResultTypes(): Simulation Result is null.");
			}			
		} catch (Exception e) {
			log.error("SimExecutor.runSimulation(): Could not create Data Tree : "+e.getLocalizedMessage());
			e.printStackTrace();
		} finally{
	        EcomService.getInstance().removeMessageListener(topic);
		}
		
	}

	/**
	 * Serializes the DataTree object so Ecom can send as message to client 
	 * @param root	DataTreeNode.
	 * @param scenarioName scenario Name.
	 * @param resultClassName	result class name (Tran, Gen etc.)
	 * @param dataDate	business Date of data
	 * @param log		log4j logger for logging
	 * @param processName java web session process to which results are to be returned. 
	 * @param compress flag to indicate if data needs to be compressed
	 * @param compressThreshold threshold in MB above which data is to be compressed
	 * 
	 * @return	if successful, returns true, else false.
	 */
	private boolean serializeAndSend (DataTreeNode root, String scenarioName, String resultClassName, String dataDate, Logger log, String processName, Boolean compress, Integer compressThreshold) {
		
		// The return value reflects only the last send attempt. If the service was missing on the
		// last iteration, it is false even though earlier messages went out.
		boolean sendingStarted = false;
		int K= 1024;
		int M= 1024*1024;
		int SEGMENT_SIZE=500; //KB
		
		// General results are sent one message per result-type child. Here id and total count the
		// children, and the payload is handed to DataUtilities to decide on compression using the
		// compress and threshold entries.
		if(resultClassName.equals("General")){
			log.debug("SimExecutor.serializeAndSend(): processing general results. ");
			int id=0;
			int total=root.getChildNodes().size();
			for (DataTreeNode child : root.getChildNodes()) {
				String treeXmlData="";
				//prepare message ready to be sent via ECOM
				EcomService ecom = EcomService.getInstance();
				if(ecom!=null){
					try {
						log.debug("SimExecutor.serializeAndSend(): Write Result Type");
						treeXmlData = SimStax.convertResultTypeToXmlString(child);
					} catch (IOException e) {
						log.warn("IOException when serializing child["+child.getNodeId()+"] of the tree node:\n"+e.getMessage());
						e.printStackTrace();
						// A child that fails to serialize is skipped. The others are still sent,
						// but total keeps the full child count.
						continue;
					} catch (XMLStreamException e) {
						log.warn("XMLStreamException when serializing child["+child.getNodeId()+"] of the tree node:\n"+e.getMessage());
						e.printStackTrace();
						continue;
					}
					if (treeXmlData == null || treeXmlData.trim().isEmpty()){
						log.warn("The serialized string for child["+child.getNodeId()+"] of the tree node in null/empty.");
						continue;
					}
					int dataSize = treeXmlData.getBytes().length;
					log.debug("Sending Simulation Result Data for - Scenario = "+scenarioName+"; Result Class = " + resultClassName+"; Result Type = "+child.getNodeId());
					log.debug("Data Size = "+ DataUtilities.formatBytes(dataSize)+".");
					
					Map<String, String> payload=new HashMap<String, String>();
					payload.put("datadate",dataDate);
					payload.put("compress", compress.toString());
					payload.put("threshold", compressThreshold.toString());
					payload.put("parentid",scenarioName);
					payload.put("childid", resultClassName);

					payload.put("datatreenode", treeXmlData);
					payload.put("id",Integer.toString(id++));
					payload.put("total",Integer.toString(total));
					payload.put("startSendTime",Long.toString(System.currentTimeMillis()));

					DataUtilities.processDataWithCompress(payload, "datatreenode", log);
					ecom.sendMessage("data", processName, payload);
					totalMessages++;
					sendingStarted=true;					
				}
				else{
					log.error("EcomMessageSender was null.");
					sendingStarted=false;
				}
			}
		}
		else{
			String treeXmlData="";
			log.debug("SimExecutor.serializeAndSend(): processing non-general results. ");
	  		try {
				treeXmlData = SimStax.convertTreeToXmlString(root);
			} catch (IOException e1) {
				log.error("IOException while serializing the tree node:\n"+e1.getMessage(), e1);
			} catch (XMLStreamException e1) {
				log.error("XMLStreamException while serializing the tree node:\n"+e1.getMessage(), e1);
			}

			// An empty serialization is only logged. The empty string is still split and sent.
			if (treeXmlData == null || treeXmlData.trim().isEmpty()){
				log.warn("The serialized tree node XML is empty or null.");
			}
			// If serialization throws, treeXmlData stays "" and processing goes on with size 0.
			int dataSize = treeXmlData.getBytes().length;
			boolean compressedData=false;
			
			if(compress){
				log.debug("Compress threshold is "+compressThreshold+"MB.");
			}
			else{
				log.debug("Compress function is disabled.");
			}
			
			String encodedData;
			// The threshold is in MB. With threshold 2, data of 2 * 1048576 = 2097152 bytes or
			// more is gzipped and Base64 encoded. The size is taken in the platform default
			// encoding.
			if(compress && dataSize>=compressThreshold*M){
				compressedData=true;
				log.debug("Data will be compressed.");
				encodedData=DataUtilities.getGzippedBase64String(treeXmlData, log);
			}
			else
			{
				compressedData=false;
				encodedData=treeXmlData;
				log.debug("Data will not be compressed.");
			}
			
			// The encoded data is cut into segments of up to 500 * 1024 = 512000. Each segment is
			// sent as its own message, with id i and total n, so the client can reassemble them.
			List<String> subStr = new SimSplitter(SEGMENT_SIZE*K).splitString(encodedData);
			if(subStr.size()>1)
				log.debug("Data is divided into "+subStr.size()+" segments of size "+SEGMENT_SIZE+" KB or less and sent separately.");

			long startSendTime=System.currentTimeMillis();
			for(int i=0; i < subStr.size();i++){
				EcomService ecom = EcomService.getInstance();
				if(ecom!=null){
					if(i==0){
	 					log.debug("Sending Simulation Result Data for - Scenario = "+scenarioName+"; Result Class = " + resultClassName);
					}
					
					//prepare message ready to be sent via ECOM
					Map<String, String> payload=new HashMap<String, String>();

					payload.put("datadate",dataDate);
					payload.put("parentid",scenarioName);
					payload.put("childid", resultClassName);
					payload.put("datatreenode", subStr.get(i));
					payload.put("id",Integer.toString(i));
					payload.put("total",Integer.toString(subStr.size()));
					// The flag reports whether this tree was actually compressed, not the
					// requested setting, so the client decodes only gzipped data.
					if(compressedData){
						payload.put("compress", "true");
					}
					else{
						payload.put("compress", "false");
					}
					// The time is captured once, at the first segment, and reused for every
					// segment, so all parts of one tree carry the same startSendTime.
					if(i==0){startSendTime=System.currentTimeMillis();}
					payload.put("startSendTime",Long.toString(startSendTime));
					ecom.sendMessage("data", processName, payload);
					
					sendingStarted=true;
					totalMessages++;
				}
				else{
					log.error("EcomMessageSender was null.");
					sendingStarted=false;
				}
			}
		}
		return sendingStarted;
	}

	/**
	 * Renames columns whose names are numerical result type ids to the result type names, 
	 * then renames the standard columns as given in colNameMap.
	 * @param simResultsTable Table instance.
	 * @param log3 logger object.
	 */
	private void renameTranColumns(Table simResultsTable, Logger log3) {
		// Rename Generic Column names that are resulttypes
		for (int i = 0; i < simResultsTable.getColumnCount(); i++) {
			try {
				// Column names that parse as integers are treated as result type ids. Negative ids
				// and ids with no name keep their numeric name. Other names fall to the catch
				// block and are left as they are.
				int id = Integer.parseInt(simResultsTable.getColumnName(i));
				String name=null;
				if(id>-1){ 
					name = OCSession.getSession().getStaticDataFactory().getName(EnumReferenceTable.ResultType, id);
				}
				if(name !=null){
					simResultsTable.setColumnName(i, name);
				}
			} catch (NumberFormatException e) {
				// column name is not a result type id, keep it
			}
		}
		// HashMap iteration order is not defined. "deal_num" and "id" both map to "Deal Num", so a
		// table holding both gets two columns with that name.
		Iterator<String> itr = colNameMap.keySet().iterator();
		while(itr.hasNext()){
			String key=itr.next();
			if(simResultsTable.isValidColumn(key)){
				simResultsTable.setColumnName(simResultsTable.getColumnId(key), colNameMap.get(key));
			}
		}
		
	}

	/**
	 * Joins the portfolio and business unit columns of the deals onto the result table by Deal Num. 
	 * @param simResultsTable Table instance.
	 * @param log3 logger object.
	 * @param cummulative not used.
	 * @return Table instance with the added columns.
	 */
	private Table addAddlRefColumns(Table simResultsTable, Logger log3, boolean cummulative) {
		long newTimer=System.currentTimeMillis();
		// Without a Deal Num column the table is returned unchanged, with no extra portfolio or
		// business unit columns.
		if(simResultsTable.isValidColumn("Deal Num")){
			try { 
				long queryTimer=System.currentTimeMillis();
	 		    QueryResult qr = OCSession.getSession().getIOFactory().createQueryResult();
	 			// The deal numbers go into a query result so the SQL can join on its unique id
	 			// instead of listing every deal in the statement.
	 			qr.add(simResultsTable.getColumnValuesAsInt("Deal Num"));
				String tranInfoTblSQL = "Select DISTINCT deal_tracking_num, internal_portfolio, internal_bunit, external_bunit " +
								" from ab_tran, query_result qr " + 
								" where qr.unique_id = " + qr.getId() +
								" and deal_tracking_num =  qr.query_result " +
								" and current_flag = 1";
				log3.debug("Query for transaction: ");
				log3.debug(tranInfoTblSQL);
				showTimeCost(System.currentTimeMillis()-queryTimer, "Time to query tran data is ", log3);
				Table tableToJoin = OCSession.getSession().getIOFactory().runSQL(tranInfoTblSQL);
				Table basicTable = simResultsTable;
				
				// This is an inner join on Deal Num = deal_tracking_num. Result rows whose deal
				// has no current_flag = 1 row in ab_tran are dropped. The join returns a new
				// table, so the input and the query table are disposed only after it.
				simResultsTable= joinSpecification.join(basicTable, tableToJoin);
				basicTable.dispose();
				tableToJoin.dispose();
				
				replaceRefIdsWithRefNames("internal_portfolio", "Internal Portfolio", simResultsTable, EnumReferenceTable.Portfolio);
				replaceRefIdsWithRefNames("internal_bunit", "Internal Business Unit", simResultsTable, EnumReferenceTable.Bunit);
				replaceRefIdsWithRefNames("external_bunit", "External Business Unit", simResultsTable, EnumReferenceTable.Bunit);
				
				showTimeCost(System.currentTimeMillis()-newTimer, "Time to add tran data is ", log3);
			} 
			catch (Exception e) {
				log3.error(e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
		return simResultsTable;
	}

	private static void showTimeCost(long elapsed, String label, Logger log) {
		// The duration is split as minutes:seconds:millis. For example, 125432 ms is logged as
		// 2:5:432.
		long m = elapsed/60000;
 		long s = (elapsed%60000)/1000;
 		long mils = (elapsed%60000)%1000;
  		log.debug(label+": "+m+":"+s+":"+mils+" (m:s:millis).");	
		
	}
	
	/**
	 * Replaces the numerical IDs in the standard columns with the appropriate reference names. 
	 * @param simResultsTable Table instance.
	 * @param log3			logger object.
	 */
	private void UpdateReferences(Table simResultsTable, Logger log3) {
		
		// Convert from IDs to Name
		renameColumn(simResultsTable, "Instrument Type", "Instrument_Type");
		replaceRefIdsWithRefNames("Instrument_Type", "Instrument Type", simResultsTable, EnumReferenceTable.InsType);			

		// Convert from IDs to Currency Name
		renameColumn(simResultsTable, "Currency", "Currency_");
		replaceRefIdsWithRefNames("Currency_", "Currency", simResultsTable, EnumReferenceTable.Currency);			
		
		// Convert from IDs to Currency Name
		renameColumn(simResultsTable, "Param Currency", "Param_Currency");
		replaceRefIdsWithRefNames("Param_Currency", "Param Currency", simResultsTable, EnumReferenceTable.Currency);			

		// Convert from IDs to Currency Name
		renameColumn(simResultsTable, "Reporting Currency", "Reporting_Currency");
		replaceRefIdsWithRefNames("Reporting_Currency", "Reporting Currency", simResultsTable, EnumReferenceTable.Currency);			

		// Convert from IDs to Tran Status Name
		renameColumn(simResultsTable, "Transaction Status", "Transaction_Status");
		replaceRefIdsWithRefNames("Transaction_Status", "Transaction Status", simResultsTable, EnumReferenceTable.TransStatus);

		// Convert from IDs to Index Name
		renameColumn(simResultsTable, "Index", "Index_");
		replaceRefIdsWithRefNames("Index_", "Index", simResultsTable, EnumReferenceTable.Index);
	}

	/**
	 * Lookup the instrument type name for the given id. 
	 * @param id ins type id.
	 * @param sdFact static data factory.
	 * @param log3			logger object.
	 */
	private String getInsType(int id, StaticDataFactory sdFact, Logger log3) {
		String insType="-";
		try {
			// Ids of 0 or less give "-" without a lookup. A failed lookup returns the id as text.
			if(id>0){
				 insType = sdFact.getName(EnumReferenceTable.InsType, id);
			}
		} catch (RuntimeException e) {
			insType=String.valueOf(id);
			log3.error(insType+": "+e.getLocalizedMessage());
			e.printStackTrace();
		}
		return insType;
	}
	
	/**
	 * Lookup either the proj or the disc index, or the volatility if the id is not a valid index. 
	 * @param id disc or proj idx id.
	 * @param sdFact static data factory.
	 * @param log3			logger object.
	 */
	private String getDiscOrProjIndex(int id, StaticDataFactory sdFact, Logger log3) {
		String discOrProjIndex="-";
		try {
			if(id>0){
				ReferenceChoices cIndex = sdFact.getReferenceChoices(EnumReferenceTable.Index);
				// An id that is not a valid index is looked up as a volatility. This matches the
				// handling of index columns in populateDetails.
				if(!cIndex.isValid(id)){
					discOrProjIndex = sdFact.getName(EnumReferenceTable.Volatility, id);			
				}
				else{
					discOrProjIndex = sdFact.getName(EnumReferenceTable.Index, id);
				}
			}
		} catch (Throwable e) {
			discOrProjIndex=String.valueOf(id);
			log3.error(discOrProjIndex+": "+e.getLocalizedMessage());
			e.printStackTrace();
		}
		return discOrProjIndex;
	}

	/**
	 * Populates the details of results starting from the parent using the unique key for each parent and child.
	 * @param dt general results table.
	 * @param saved flag to indicate if data is already saved.
	 * @param parent node on the tree.
	 * @param log3			logger object.
	 */
	private void populateGenResults(Table dt, boolean saved, DataTreeNode parent, Logger log3){

		//lookup generic reference table
		StaticDataFactory sdFact = OCSession.getSession().getStaticDataFactory();
		
		//extract distinct generic result type ids from the table 
		Table genDistinct = dt.getDistinctValues("result_type");

		//iterate through each generic result type and create nodes
		for(int trowIdx=0; trowIdx < genDistinct.getRowCount(); trowIdx++){
			// This builds one "Result Type" node per distinct result_type, then one detail node
			// per matching row under it.
			int resTypeId = genDistinct.getInt("result_type", trowIdx);
			String resType=sdFact.getName(EnumReferenceTable.ResultType, resTypeId);
			//created the resulttype nodes
			String insType;
			String discOrProjIndex;
			String projIndex;
			
			log3.info("Populating General Results - ResultType = "+resType+" ("+resTypeId+")");
			DataTreeNode grandChild= createDataTreeNode( resType, false, new String[]{resType}, "Result Type", DataColumnType.STRING, log3);
			parent.getChildNodes().add(grandChild);
			
			//filter the table only for the current resulttypeid
			Table resTable = dt.cloneData(dt.findRowIds("[result_type] == "+resTypeId));
			long newTimer=0;
			//iterate the table and populate node details
			for(int resIdx=0; resIdx < resTable.getRowCount(); resIdx++){
				//lookup some specifics like instrument type etc.
				int insTypeId = resTable.getInt("ins_type", resIdx);
				int discIdx = resTable.getInt("disc_idx", resIdx);
				int projIdx = resTable.getInt("proj_idx", resIdx);

				//lookup instrument type up using the id
				insType=getInsType(insTypeId, sdFact, log3);
				
				//lookup index or volatility
				discOrProjIndex=getDiscOrProjIndex(discIdx, sdFact, log3);
				
				//lookup index or volatility
				projIndex=getDiscOrProjIndex(projIdx, sdFact, log3);					
			
				Table resultTable = resTable.getTable("result", resIdx);
				// These columns are copied from row 0 of resTable. They exist only when
				// createDataTrees added them for a saved run with more than one column.
				if(saved && resultTable.getRowCount()>0){
						resultTable.insertColumn ("Saved Simulation",EnumColType.String, 0);
						resultTable.setColumnValues (0, resTable.getColumnValuesAsString("Saved Simulation")[0]);
						resultTable.insertColumn ("Portfolio",EnumColType.String, 1);
						resultTable.setColumnValues (1, resTable.getColumnValuesAsString("Portfolio")[0]);
						resultTable.insertColumn ("Reval Type",EnumColType.String, 2);
						resultTable.setColumnValues (2, resTable.getColumnValuesAsString("Reval Type")[0]);
				}
			
				//create the key to distinguish each node
				String key = resType+","+insType+","+(discOrProjIndex)+","+(projIndex);
				List<String> gpcolNames = new ArrayList();
				List<DataColumnType> gpcolTypes = new ArrayList();
				List<String> gpValues = new ArrayList<String>();
				gpcolNames.add("Key");
				gpcolTypes.add(DataColumnType.STRING);
				gpValues.add(key);
				// The key is appended as a column on every row, so detail rows carry their
				// parent's key.
				resultTable.addColumn("Key", EnumColType.String).setValues(key);
				if(resultTable.isValidColumn("disc_idx")){
					renameColumn(resultTable, "disc_idx", "Discount Index");
				}else if (discIdx>0 && !resultTable.isValidColumn("Discount Index")){
						resultTable.addColumn("Discount Index", EnumColType.Int).setValues(discIdx);
						gpcolNames.add("Discount Index");
						gpValues.add(discOrProjIndex);
						gpcolTypes.add(DataColumnType.STRING);
				}
				if(resultTable.isValidColumn("proj_idx")){
					renameColumn(resultTable, "proj_idx", "Projection Index");
				}else if (projIdx>0 && !resultTable.isValidColumn("Projection Index")){
					resultTable.addColumn("Projection Index", EnumColType.Int).setValues(projIdx);
					gpcolNames.add("Projection Index");
					gpValues.add(projIndex);
					gpcolTypes.add(DataColumnType.STRING);
			}
			if(resultTable.isValidColumn("ins_num")){
				renameColumn(resultTable, "ins_num", "Instrument Num");
			}
			// An ins_type id column is converted to names. Otherwise a positive id from the row is
			// added as text. Otherwise an existing int "Instrument Type" column is converted via a
			// temporary name.
			if(resultTable.isValidColumn("ins_type")){
				replaceRefIdsWithRefNames("ins_type", "Instrument Type", resultTable, EnumReferenceTable.InsType);
			}
			else if(insTypeId>0 && !resultTable.isValidColumn("Instrument Type")){
				resultTable.addColumn("Instrument Type", EnumColType.String).setValues(insType);
				gpcolNames.add("Instrument Type");
				gpValues.add(insType);
				gpcolTypes.add(DataColumnType.STRING);
			}
			else if (resultTable.isValidColumn("Instrument Type") && resultTable.getColumnType(resultTable.getColumnId("Instrument Type")).equals(EnumColType.Int)){
				renameColumn(resultTable, "Instrument Type", "Instrument_Type");
				replaceRefIdsWithRefNames("Instrument_Type", "Instrument Type", resultTable, EnumReferenceTable.InsType);
			}
			if(resultTable.isValidColumn("currency_id")){
				// The currency name goes into "Currency Id". The currency_id column itself is
				// removed.
				replaceRefIdsWithRefNames("currency_id", "Currency Id", resultTable, EnumReferenceTable.Currency);
			}
				//prepare detail node from the resultant table
				DataTreeNode detail = createDataTreeNode(key, false, gpValues.toArray(new String[gpValues.size()]), gpcolNames, gpcolTypes, log3);
				grandChild.getChildNodes().add(detail);
				long startTime=System.currentTimeMillis();
				newTimer+=System.currentTimeMillis()-startTime;
				populateDetails(resultTable, detail, true, log3);
				resultTable=null;
			}
			showTimeCost(newTimer, "Time to add tran data and tan info is ", log3);
		}		
	}

	/**
	 * Populates the details of results starting from the parent node.
	 * @param simResultsTable Table instance for that particular instance of result-value.
	 * @param parent node on the tree.
	 * @param saved flag to indicate if data is already saved.
	 * @param log3			logger object.
	 */
	private void populateDetails(Table simResultsTable, DataTreeNode parent,	boolean saved, Logger log3) {
		
		StaticDataFactory sdFact = OCSession.getSession().getStaticDataFactory();
		List<String> tableColumnNames = new ArrayList();
		int disCol = -1;
		int projCol = -1;
		int tranNumCol = -1;
		int dealNumCol = -1;
		int instrNumCol = -1;
		
		if(simResultsTable!=null){
			
			if(simResultsTable.isValidColumn("Discount Index"))
				disCol = simResultsTable.getColumnId("Discount Index");
			if(simResultsTable.isValidColumn("Projection Index"))
				projCol = simResultsTable.getColumnId("Projection Index");
			if(simResultsTable.isValidColumn("Tran Num"))
				tranNumCol = simResultsTable.getColumnId("Tran Num");
			if(simResultsTable.isValidColumn("Deal Num"))
				dealNumCol = simResultsTable.getColumnId("Deal Num");
			if(simResultsTable.isValidColumn("Instrument Num"))
				instrNumCol = simResultsTable.getColumnId("Instrument Num");

			List<String> colNames = new ArrayList();
			List<DataColumnType> colTypes = new ArrayList();
			for(int colIdx=0; colIdx < simResultsTable.getColumnCount(); colIdx++){
				String colName = simResultsTable.getColumnName(colIdx);
				EnumColType t = simResultsTable.getColumnType(colIdx);
				switch(t){
					case Int:
						// Index, deal and tran id columns are typed STRING, because their cells
						// carry a looked-up name or a plain number string rather than an int
						// value.
						if (colIdx==disCol || colIdx==projCol ||colIdx==dealNumCol || colName.equals("deal_num") ||colName.equals("tran_num") ||  colName.equals("vol_id")){
							colTypes.add(DataColumnType.STRING);
						}
						else if (colName.contains("date")){
							colTypes.add(DataColumnType.JULIAN);
						}
						else{
							colTypes.add(DataColumnType.INT);
						}
						break;
					case Double:
						// Tran Num is stored as a double, but it is announced as INT. Its cell
						// value is truncated below.
						if (colIdx==tranNumCol){
							colTypes.add(DataColumnType.INT);
						}
						else{
							colTypes.add(DataColumnType.DOUBLE);
						}
						break;
					case String:
						colTypes.add(DataColumnType.STRING);
						break;
					case Date:
					case DateTime:
						colTypes.add(DataColumnType.DATE);
						break;
	
					default: break;
				}
				
				// Table columns take their type here, after the switch, so colTypes stays aligned
				// with colNames. Their names are also kept so each row can recurse into them.
				if(t.equals(EnumColType.Table)){
					tableColumnNames.add(colName);					
					colTypes.add(DataColumnType.TABLE);
					colNames.add(colName);
				}
				else
					colNames.add(colName);
			}
			
			for(int i=0; i < simResultsTable.getRowCount();i++){
			     Object[] rd = simResultsTable.getRowValues(i);
			     List<DataTreeNodeCell> rows = new ArrayList();
			     for(int colIdx=0; colIdx < rd.length; colIdx++){
			    	 String name ="";
			    	 int id=0;
			    	 String value="";
			    	 String argName="";
			    	 String itemDetailValue="";
			    	 String colName = simResultsTable.getColumnName(colIdx);
			    	 
			    	 // Index columns may hold a volatility id. An id found among indexes gives the
			    	 // index name. Otherwise a positive id gives the volatility name, and 0 or
			    	 // less gives "-". A lookup failure shows the raw id.
			    	 if(colIdx==disCol || colIdx==projCol){ //Assuming that its an index (also contains vol id)
			    		name ="";
			    		int index =-1;
			    		boolean validIndex = true;
			    		 try {
			    			 index = Integer.parseInt(String.valueOf(rd[colIdx]));
			    			 ReferenceChoices cIndex = sdFact.getReferenceChoices(EnumReferenceTable.Index);
			    			 validIndex = cIndex.isValid(index);
			    			 if(!validIndex){
			    				 if(index>0){
			    					 name = sdFact.getName(EnumReferenceTable.Volatility, index);
			    				 }
			    				 else
			    					 name="-";
			    			 }
			    			 else{
			    				 name = sdFact.getName(EnumReferenceTable.Index, index);
			    			 }
			    		} catch (Throwable e) {
			    			name = String.valueOf(index);
			    			log3.error(name+": "+e.getLocalizedMessage());
			    			e.printStackTrace();
			    		}
			    	 	value=name;	// the value is the name of the index
			    	 	// The cell shows the name, but the launch argument is the numeric id as
			    	 	// text.
			    	 	itemDetailValue=String.valueOf(index); // itemDetail is the index id not the name.
			    	 	// A launch target is set only for a valid index or a positive volatility
			    	 	// id. For "-", id stays 0 and argName stays empty.
			    	 	if(validIndex){
			    	 		argName = "index_id";
			    			id = EnumLaunchableType.IndexInput.getValue();
			    	 	}
			    	 	else if(index>0){
			    	 		argName = "Volatility ID";
			    			id = EnumLaunchableType.VolatilityInput.getValue();	
			    	 	}
			    	 }
			    	 else if(colIdx==tranNumCol){
			    		 // The double tran number is truncated. For example, 12345.0 becomes
			    		 // "12345".
			    		 value=String.valueOf(simResultsTable.getDouble(colIdx, i));
			    		 value = String.valueOf((int)Double.parseDouble(value));
			    	 }
			    	 else if(colName.equals("tran_num")){
			    		 value=String.valueOf(simResultsTable.getInt(colIdx, i));
			    		 value = String.valueOf((int)Double.parseDouble(value));
			    	 }
			    	 else if(colIdx==dealNumCol || colName.equals("deal_num")){
			    		 value=String.valueOf(simResultsTable.getInt(colIdx, i));
			    		 itemDetailValue=value;
			    		 argName= "Deal Num";
			    		 id=EnumLaunchableType.DealInput.getValue();
			    	 }
			    	 else if(colIdx==instrNumCol){
			    		 value=String.valueOf(simResultsTable.getInt(colIdx, i));
			    		 itemDetailValue=value;
			    		 argName= "Instrument Number";
			    		 id=EnumLaunchableType.InstrumentViewer.getValue();
			    	 }
			    	 else{
			    		 value=rd[colIdx]==null?"":String.valueOf(rd[colIdx]);
			    	 }
			    	 rows.add(createDataTreeNodeCell(value, id, argName, itemDetailValue));
				     value="";
			     }
			     rd=null;
			     
			     //now create the DataTree from the raw values, column names and column types
			     	DataTreeNode node = createDataTreeNode(rows.size()>0 ? rows.get(0).getValue() : "Detail"+i, true, rows, colNames, colTypes, log3);
			     parent.getChildNodes().add(node);
			     for(String tbln : tableColumnNames){
			    	 Table t;
						// Each nested table becomes a child node named after its column, filled
						// recursively. A null nested table is logged and skipped.
						t = simResultsTable.getTable(tbln, i);
				    	if(t !=null){
				    		DataTreeNode detailT = createDataTreeNode(tbln, false, new String[]{tbln}, tbln, DataColumnType.STRING, log3);
				    		node.getChildNodes().add(detailT);
				    		populateDetails(t, detailT, saved, log3);										    		
				    	}
				    	else
				    		log3.debug("SimExecutor.populateDetails(): Detail table is null. ");
				    	t=null;
			     }
			}
		}
	}
	
	/**
	 * Gets the DataTreeNode object for the string nodeid and values for one row and assigns one columnName.
	 * @param nodeId	string Id for the node. 
	 * @param useRowData not used. 
	 * @param values values for the node as a string array
	 * @param colName string name of the Column
	 * @param dataColType DataTreeNode column type
	 * @param log3			logger object.
	 * @return DataTreeNode object.
	 */
	private DataTreeNode createDataTreeNode(String nodeId,
			boolean useRowData, String[] values, String colName, DataColumnType dataColType, Logger log3) {
		
		DataTreeNode treeNode = new DataTreeNode();
		treeNode.setNodeId(nodeId);
		
		//put the values into rawData rows
		populateRowData(treeNode.getDataRow(), values);
		
		//assign one columnName
		treeNode.getColumnNames().add(colName);
		
		//assign a column type
		treeNode.getColumnTypes().add(dataColType);
		
		return treeNode;
	}

	/**
	 * Gets the DataTreeNode object for the string nodeid and values for one row and assigns the given column names.
	 * @param nodeId	string Id for the node. 
	 * @param useRowData not used. 
	 * @param values values for the node as a string array
	 * @param colNames List of string column names
	 * @param dataColType DataTreeNode column types
	 * @param log3			logger object.
	 * @return DataTreeNode object.
	 */
	private DataTreeNode createDataTreeNode(String nodeId,
			boolean useRowData, String[] values, List<String> colNames, List<DataColumnType> dataColType, Logger log3) {
		
		DataTreeNode treeNode = new DataTreeNode();
		treeNode.setNodeId(nodeId);
		
		//put the values into rawData rows
		populateRowData(treeNode.getDataRow(), values);
		
		//assign the column names
		treeNode.getColumnNames().addAll(colNames);
		
		//assign the column types
		treeNode.getColumnTypes().addAll(dataColType);
		
		return treeNode;
	}

	/**
	 * Gets the DataTreeNode object for the string nodeid and cells for one row and assigns the given column names.
	 * @param nodeId	string Id for the node. 
	 * @param useRowData not used. 
	 * @param values cells for the node
	 * @param colNames List of string column names
	 * @param dataColType DataTreeNode column types
	 * @param log3			logger object.
	 * @return DataTreeNode object.
	 */
	private DataTreeNode createDataTreeNode(String nodeId,
			boolean useRowData, List<DataTreeNodeCell> values, List<String> colNames, List<DataColumnType> dataColType, Logger log3) {
		
		DataTreeNode treeNode = new DataTreeNode();
		treeNode.setNodeId(nodeId);
		
		//put the values into rawData rows
		treeNode.getDataRow().addAll(values);
		
		//assign the column names
		treeNode.getColumnNames().addAll(colNames);
		
		//assign the column types
		treeNode.getColumnTypes().addAll(dataColType);
		
		return treeNode;
	}

	/**
	 * Populates the string values into the DataRow of a node.
	 * @param rows instance of List<DataTreeNodeCell> to be used as the DataRow for the node.
	 * @param values values for the node as a string array
	 */
	private void populateRowData(List<DataTreeNodeCell> rows, String[] values) {
		// A null array adds no cells.
		if (values!=null){
			for(String v : values){
			    DataTreeNodeCell std = new DataTreeNodeCell();
			    std.setValue(v);
			    rows.add(std);
			}
		}
	}

	/**
	 * Creates the DataTreeNodeCell instance with given string values.
	 * @param value string value for the node. 
	 * @param afeServiceId AFE call for functionality on the client side. 
	 * @param argName the arument name that the AFE should use
	 * @param id the identifier to use for lookup
	 * @return instance of the DataTreeNodeCell.
	 */
	private DataTreeNodeCell createDataTreeNodeCell(String value, int afeServiceId, String argName, String id) {
	    DataTreeNodeCell std = new DataTreeNodeCell();
	    std.setValue(value);
	    std.setAfeServiceId(afeServiceId);
	    std.setArgName(argName);
	    std.setId(id);
		return std;
	}

	/**
	 * Gets the simulation result by running the selected simulation defn and query as given in params.
	 * @param log3		logger object.
	 * @param params	simulation configuration.
	 * @return simulation results.
	 */
	private SimResults getSimResults(Logger log3, RunSimConfig params) {
		SimResults simResult = null;
		try {
			log3.info("Query: "+params.getQuery()+"; Simulation Defn: "+params.getSimDefn());
			Query query = OCSession.getSession().getIOFactory().getQueries().getQuery(params.getQuery());
			log3.info("Running Simulation...");
			log3.info("%5%");
			// "%5%" and "%55%" are progress markers in the log. createDataTrees continues from 55.
			simResult = OCSession.getSession().getSimulationFactory().retrieveSimulation(params.getSimDefn()).runLocally(query);
			log3.info("Simulation Complete.");
			log3.info("%55%");
		} catch (Exception e) {
			log3.fatal("Simulation FAILED!");
			log3.error(e.getClass().getCanonicalName()+": "+e.getLocalizedMessage());
	 		e.printStackTrace();
		}

		return simResult;
	}
	
	
	/**
	 * Gets the simulation result by running a simulation built from the result types and query given in params.
	 * @param log3		logger object.
	 * @param params	simulation configuration.
	 * @return simulation results.
	 */
	private SimResults getSimResults2(Logger log3, RunSimConfig params) {
		SimResults simResult = null;
		try {
			SimulationFactory simFact = OCSession.getSession().getSimulationFactory();
			Scenario scenario = simFact.createScenario("Base"); // construct and configure the scenario
			ResultTypes resultTypes = simFact.createResultTypes();
			
			// Result types are added by name in the order given. The simulation has one "Base"
			// scenario.
			for(String rt : params.getResultTypes()){
				resultTypes.add(rt);
			}
			
			scenario.setResultTypes(resultTypes);
			Simulation simulation = simFact.createSimulation("test");
			simulation.addScenario(scenario); // add the configured scenario to the simulation
			log3.info("Query: "+params.getQuery()+"; Result Types: "+params.getResultTypes());
			Query query = OCSession.getSession().getIOFactory().getQueries().getQuery(params.getQuery());
			log3.info("Running Simulation...");
			log3.info("%5%");
			simResult = simulation.runLocally(query);
			log3.info("Simulation Complete.");
			log3.info("%55%");

		} catch (Exception e) {
			log3.error("Simulation FAILED!");
			log3.error(e.getClass().getCanonicalName()+": "+e.getLocalizedMessage());
	 		e.printStackTrace();
		}

		return simResult;
	}

	/**
	 * Gets the list of Result Types.
	 * @param log3
	 * @return SimResultTypes instance that contains the list of result types organized into Tran, Cum, Leg, Gen.
	 */
	public SimResultTypes getResultTypes(Integer jobId, String user, Logger log3) {
		SimResultTypes resTypes = new SimResultTypes();
		try {
			ReferenceChoices choices = OCSession.getSession().getStaticDataFactory().getReferenceChoices(EnumReferenceTable.ResultType);
			SimulationFactory simFact = OCSession.getSession().getSimulationFactory();
			// Each result type is sorted into one of four lists by its result class, and other
			// classes are dropped. Each list is then sorted by name.
			for(ReferenceChoice choice: choices){
				
				String choiceValue = choice.getName();
				ResultType resType= simFact.getResultType(choice.getId());
				EnumResultClass resClass = resType.getResultClass();
				switch (resClass) {
					case Tran:
						resTypes.getTranResTypes().add(choiceValue);
						break;
					case TranLeg:
						resTypes.getLegResTypes().add(choiceValue);
						break;
					case TranCum:
						resTypes.getCumResTypes().add(choiceValue);
						break;
					case Gen:
						resTypes.getGenResTypes().add(choiceValue);
						break;
					default:
						break;
				}
			}
			Collections.sort(resTypes.getTranResTypes());
			Collections.sort(resTypes.getCumResTypes());
			Collections.sort(resTypes.getLegResTypes());
			Collections.sort(resTypes.getGenResTypes());
		} catch (Exception e) {
			log3.error(e.getLocalizedMessage());
			e.printStackTrace();
		} 
		return resTypes;
	}
	
	/**
	 * Helper method to rename a column in the table with oldName to newName. 
	 * @param simTable The table for renaming the column of.
	 * @param oldName the original name of the column.
	 * @param newName the new name for the columns.
	 */
	private void renameColumn(Table simTable, String oldName, String newName){
		// A missing oldName leaves the table unchanged.
		if(simTable.isValidColumn(oldName)){
			simTable.setColumnName(simTable.getColumnId(oldName), newName);
		}
	}
	
	/**
	 * Helper method to remove a column from the table. 
	 * @param simTable The table to do the removal.
	 * @param name the name of the column.
	 */
	private void removeColumn(Table simTable, String name){
		// Missing columns are ignored, so the removals in getSavedSimulations work whether or not
		// the column is present.
		if(simTable.isValidColumn(name))
			simTable.getColumns().removeColumn(name);
	}		
	
	
	/**
	 * Generic helper method to replace ids with name columns.
	 * @param fromColumn  column name.
	 * @param toColumn		target column name.
	 * @param returnTable	the updated table instance.
	 * @param value			the enumerated lookup reference value, e.g. EnumReferenceTable.
	 */
	private void replaceRefIdsWithRefNames(String fromColumn, String toColumn, Table returnTable, EnumReferenceTable value)  {
		// Convert from IDs to Name
		if(returnTable.isValidColumn(fromColumn)){
			int targetCol = returnTable.getColumnId(fromColumn);
			// The name column is inserted at the source column's position, which pushes the source
			// one place right. Once the source is removed below, the names sit where the ids were,
			// so column order is kept.
			returnTable.insertColumn (toColumn,EnumColType.String, targetCol);
			try {
				returnTable.fillColumn(fromColumn, toColumn, value);
			} catch (Exception e) {
				if(log!=null) log.error("Error in converting "+ value.getName()+" references. "+e.getLocalizedMessage());
			} 
			// The source id column is dropped even when fillColumn failed. In that case the target
			// column stays in place, unfilled.
			removeColumn(returnTable, fromColumn);
		}
	}

}
