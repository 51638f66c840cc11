/*
 * Builds metadata tables for dashboard queries about transactions, tickers, tran info fields,
 * parties and instrument sides, and hands them back as WSTable objects through DataConverter. Each
 * public method turns the selected fields into an aliased SQL select list, loads the key ids into
 * a session QueryResult and joins the queried table to query_result on that result's unique_id, so
 * the ids never appear in the SQL text. Most methods then rename plain columns to spaced display
 * names and swap id columns for string columns filled from an EnumReferenceTable. All database
 * work goes through the OCSession singleton, and most failures are logged through the caller's
 * Logger instead of thrown, so a public method can return null or a table that lacks some names.
 */
package com.fennerix.risk.core.dashboard;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.table.TableColumn;
import com.fennerix.openrisk.table.TableFactory;
import com.fennerix.risk.core.data.DataConverter;
import com.fennerix.risk.service.InsSideField;
import com.fennerix.risk.service.InsSideMetaDataQuery;
import com.fennerix.risk.service.PartyField;
import com.fennerix.risk.service.PartyMetaDataQuery;
import com.fennerix.risk.service.TickerField;
import com.fennerix.risk.service.TickerKeyType;
import com.fennerix.risk.service.TickerMetaDataQuery;
import com.fennerix.risk.service.TranInfoMetaDataQuery;
import com.fennerix.risk.service.TranMetaDataQuery;
import com.fennerix.risk.service.TransactionField;
import com.fennerix.risk.service.TransactionKeyType;
import com.fennerix.risk.service.WSTable;
import com.fennerix.risk.session.OCSession;

import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Keeps no state of its own between calls; every method works only on its arguments and on the
 * OCSession.
 */
public class MetaDataAccessor{
	
	/**
	 * Reads the selected transaction fields from ab_tran for each key value and returns them with
	 * the key column first, with id-valued fields shown as reference names. Returns null when the
	 * query or the conversion fails.
	 */
	public WSTable getTransactionMetaData(
			Integer contextId, 
			String userName, 
			TranMetaDataQuery query, 
			Logger logger){
		
		WSTable wsMetaDataTable = null;
		try{
			logger.debug("Getting Transaction Metadata");
			
			// Each field is aliased to its enum name, e.g. "tran_status as TRANSACTION_STATUS",
			// and the renaming loop below maps that alias back to a TransactionField.
			String comaSeparatedFields = getCommaSeparatedTranFields(query, logger);
			
			// The key ids go into a session query result; the SQL joins on its unique id instead
			// of listing the ids.
			QueryResult queryResult = OCSession.getSession().getIOFactory().createQueryResult();
			queryResult.add(ConvertToPrimitiveArr(query.getKeyValues(), logger));
			
			// The key column is selected first and without the a. prefix, and the current_flag = 1
			// filter is added only when the key is DEAL_TRACKING_NUM. With no selected fields, the
			// select list is just the key column.
			String strQuery =  "Select distinct " + query.getKeyType().name().toLowerCase() +
							   ((comaSeparatedFields.trim().length() > 0) ? ", " : " ") + comaSeparatedFields +						   
							   " from ab_tran a, query_result qr "+
							   " where " +
							   ((query.getKeyType() == TransactionKeyType.DEAL_TRACKING_NUM) ?
									   " a.current_flag = 1 and " : "") +
							   " qr.unique_id = " +
							   queryResult.getId() +
							   " and " + 
							   "a." + query.getKeyType().name().toLowerCase() +
							   "= qr.query_result ";	
			
			
			Table ocTable = null;			
			
			//execute query
			try{
				// executeSQLQuery logs any Exception and returns null, so ocTable stays null and
				// the method returns null. UnknownError is not an Exception, so it can still reach
				// the catch below.
				ocTable = executeSQLQuery(strQuery, logger);
			}catch(UnknownError ue){
				ue.printStackTrace();
				HandleUnknownError(ue, logger);
			}catch(Exception e){
				HandleException(e, logger);
			}
			
			if(ocTable != null){			
				//add refrence columns for the enum fields
	    		//add renamed columns to the table 
	    		//delete the columns with Id vables
				for(int i=0; i < ocTable.getColumnCount(); i++){
					try{
						TableColumn column = ocTable.getColumn(i);
			    		//ignore the first column coz it is the key field 
			    		//and will always be added by default
						if(i!=0){
			    			String colName = column.getName();
			    			// Example: a column aliased TRANSACTION_STATUS, in any case, becomes
			    			// "Transaction_Status" for the enum lookup and then "Transaction
			    			// Status" as its display name.
			    			String val = capFirstLetterOfWordsIn(colName, logger);
			    			TransactionField field = TransactionField.fromValue(val); //get the field to perform switch on
			    			val = val.replace("_", " ");
			    			
			    			EnumReferenceTable refTable = null; 
			    			
			    			// Cases that set refTable get their id column swapped for a name
			    			// column below, and some override the display name, e.g. BROKER_ID
			    			// shows as "Broker". MVALUE and the default case only rename the
			    			// column and keep its values.
			    			switch(field){
			    			case ASSET_TYPE:
			    				refTable = EnumReferenceTable.AssetType;
			    				break;
			    			case BROKER_ID:
			    				val = "Broker";
			    				refTable = EnumReferenceTable.Party;
			    				break;
			    			case BUY_SELL:
			    				val = "Buy Sell";
			    				refTable = EnumReferenceTable.BuySell;
			    				break;
			    			case CURRENCY:
			    				refTable = EnumReferenceTable.Currency;
			    				break;
			    			case CURRENT_FLAG:
			    				refTable = EnumReferenceTable.YesNo;
			    				break;
			    			case TRADE_FLAG:
			    				refTable = EnumReferenceTable.YesNo;
			    				break;	    				
			    			case EXTERNAL_BUSINESS_UNIT:
			    				refTable = EnumReferenceTable.Bunit;
			    				break;
			    			case INDEX_GROUP:
			    				refTable = EnumReferenceTable.IdxGroup;
			    				break;
			    			case INDEX_SUBGROUP:
			    				refTable = EnumReferenceTable.IdxSubgroup;
			    				break;
			    			case INTERNAL_BUSINESS_UNIT:
			    				refTable = EnumReferenceTable.Bunit;
			    				break;
			    			case EXTERNAL_LEGAL_ENTITY:
			    				refTable = EnumReferenceTable.Lentity;
			    				break;
			    			case INTERNAL_LEGAL_ENTITY:
			    				refTable = EnumReferenceTable.Lentity;
			    				break;
			    			case EXTERNAL_PORTFOLIO:
			    				refTable = EnumReferenceTable.Portfolio;
			    				break;
			    			case INTERNAL_PORTFOLIO:
			    				refTable = EnumReferenceTable.Portfolio;
			    				break;
			    			case INSTRUMENT_CLASS:
			    				refTable = EnumReferenceTable.InsClass;
			    				break;
			    			case INSTRUMENT_TYPE:
			    				refTable = EnumReferenceTable.InsType;
			    				break;
			    			case INSTRUMENT_SUB_TYPE:
			    				val = "Instrument Subtype";
			    				refTable = EnumReferenceTable.InsSubType;
			    				break;
			    			case BASE_INSTRUMENT_TYPE:
			    				refTable = EnumReferenceTable.InsType;
			    				break;
			    			case TOOLSET:
			    				// Moves the id column to "Toolset_" so the name "Toolset" is free
			    				// for the looked-up name column. This is skipped if a Toolset_
			    				// column already exists.
			    				if (ocTable.isValidColumn("Toolset_") == false) 
			    					column.setName("Toolset_"); 
			    				
			    				val = "Toolset";
			    				refTable = EnumReferenceTable.Toolsets; 
			    				break;
			    			case TRANSACTION_TYPE:
			    				refTable = EnumReferenceTable.TransType;
			    				break;
			    			case TRANSACTION_STATUS:
			    				refTable = EnumReferenceTable.TransStatus;	
			    				break;
			    			case EXTERNAL_CONTACT:
			    				refTable = EnumReferenceTable.Personnel;
			    				break;
			    			case INTERNAL_CONTACT:
			    				refTable = EnumReferenceTable.Personnel;
			    				break;
			    			case PERSONNEL_ID:
			    				refTable = EnumReferenceTable.Personnel;
			    				break;
			    			case UNIT:
			    				val = "Unit";
			    				refTable = EnumReferenceTable.IdxUnit;
			    				break;
			    			case FX_YLD_BASIS_1:
			    				val = "FX Yield Basis 1";
			    				refTable = EnumReferenceTable.YieldBasis;
			    				break;
			    			case FX_YLD_BASIS_2:
			    				val = "FX Yield Basis 2";
			    				refTable = EnumReferenceTable.YieldBasis;
			    				break;
			    			case INTERNAL_TRADING_STRATEGY:
			    				refTable = EnumReferenceTable.StrategyListing;
			    				break;
			    			case EXTERNAL_TRADING_STRATEGY:
			    				refTable = EnumReferenceTable.StrategyListing;
			    				break;
			    			case OTC_CLEARING_BROKER_ID:
			    				refTable = EnumReferenceTable.Party;
			    				break;
			    			case CASH_FLOW_TYPE:
			    				refTable = EnumReferenceTable.CflowType;
			    				break;	 
			    			case MVALUE:
			    				column.setName("MValue");
			    				break;
			    			// Fields without a reference table are renamed in place, e.g.
			    			// PERPETUAL_POSITION_DATE becomes "Perpetual Position Date".
			    			default: 
			    				column.setName(val);     		    				
			    			}
				    		
			    			//add reference names to the columns
				    		try{
				    			// If a column already has the display name, the id column is first
				    			// renamed with a trailing underscore. addReferenceColumn then adds
				    			// nothing for that name, and the removal drops the renamed id
				    			// column.
				    			if (refTable != null){
				    				if (ocTable.isValidColumn(val))
				    					column.setName(colName + "_");
				    				addReferenceColumn(ocTable, refTable, column, val, logger);
				    				// Removes the id column by its current name, which can be the
				    				// original name, that name plus "_", or "Toolset_" after the
				    				// renames above.
				    				ocTable.removeColumn(column.getName());
				    			}
				    		}catch (OpenRiskException e){
				    			// A failure here is logged, and the loop goes on with the next
				    			// column.
				    			logger.error(e.getLocalizedMessage());
				    		} catch (UnknownError ue) {
				    			ue.printStackTrace();
				    			HandleUnknownError(ue, logger);
				    		} catch (Exception e){
				    			HandleException(e, logger);
				    		}
						}
					}catch(Exception e){
						HandleException(e, logger);
				}
			}
		} 
	
		// Conversion runs whenever the query gave a table, even if some columns did not get their
		// names.
		if(ocTable != null){
			wsMetaDataTable = DataConverter.getWSTable(ocTable, logger);
		}
		
	} catch(Exception e){
		HandleException(e, logger);
	}
	
	return wsMetaDataTable;	
	
}

	/**
	 * Builds the select list from the selected fields in order, each as "<db column> as
	 * <ENUM_NAME>". A field equal to the key column is left out, since the caller selects the key
	 * first. Example: key TRAN_NUM with fields CURRENCY, TRANSACTION_NUM, TOOLSET gives " currency
	 * as CURRENCY, toolset as TOOLSET".
	 */
	private String getCommaSeparatedTranFields(TranMetaDataQuery query, Logger logger){
		String commaSeparatedFields = "";
				
		int size = query.getSelectedTransactionFields().size();		
		int index = 0;
		
		for(TransactionField ef : query.getSelectedTransactionFields()){
			try{
				// The first kept field gets a leading space and each later one a comma; index
				// counts only the fields that are kept.
				if (size > 1 && index > 0 && index < size){
					commaSeparatedFields += ", ";
				}else{
					commaSeparatedFields += " ";
				}
				
				switch (ef){
				case EXTERNAL_BUSINESS_UNIT:
					commaSeparatedFields += "external_bunit";
					break;		
				case INDEX_GROUP:
					commaSeparatedFields += "idx_group";
					break;	
				case INDEX_SUBGROUP:
					commaSeparatedFields += "idx_subgroup";
					break;
				case INTERNAL_BUSINESS_UNIT:
					commaSeparatedFields += "internal_bunit";
					break;
				case EXTERNAL_LEGAL_ENTITY:
					commaSeparatedFields += "external_lentity";
					break;
				case INTERNAL_LEGAL_ENTITY:
					commaSeparatedFields += "internal_lentity";
					break;
				case INSTRUMENT_CLASS:
					commaSeparatedFields += "ins_class";
					break;
				case INSTRUMENT_TYPE:
					commaSeparatedFields += "ins_type";
					break;
				case INSTRUMENT_SUB_TYPE:
					commaSeparatedFields += "ins_sub_type";
					break;
				case BASE_INSTRUMENT_TYPE:
					commaSeparatedFields += "base_ins_type";
					break;
				case TRANSACTION_TYPE:
					commaSeparatedFields += "tran_type";
					break;
				case TRANSACTION_STATUS:
					commaSeparatedFields += "tran_status";
					break;
				case INTERNAL_TRADING_STRATEGY:
					commaSeparatedFields += "int_trading_strategy";
					break;
				case EXTERNAL_TRADING_STRATEGY:
					commaSeparatedFields += "ext_trading_strategy";
					break;
				case CASH_FLOW_TYPE:
					commaSeparatedFields += "cflow_type";
					break;
				case DEAL_NUM:
					if (query.getKeyType() != TransactionKeyType.DEAL_TRACKING_NUM){
						commaSeparatedFields += "deal_tracking_num";
					}else{
						// Removes the ", " just appended and lowers size, so the next field's
						// separator test uses the reduced count. The continue also skips the alias
						// and the index step.
						if (commaSeparatedFields.trim().endsWith(","))
							commaSeparatedFields = commaSeparatedFields.substring(0, commaSeparatedFields.length() - 2);
						size--;
						continue;
					}
					break;
				case TRANSACTION_GROUP:
					commaSeparatedFields += "tran_group";
					break;	
				case TRANSACTION_NUM:
					if(query.getKeyType() != TransactionKeyType.TRAN_NUM){
						commaSeparatedFields += "tran_num";
					}else{
						if (commaSeparatedFields.trim().endsWith(","))
							commaSeparatedFields = commaSeparatedFields.substring(0, commaSeparatedFields.length() - 2);
						size--;
						continue;
					}
					break;
				case INSTRUMENT_NUM:
					if(query.getKeyType() != TransactionKeyType.INS_NUM){
						commaSeparatedFields += "ins_num";
					}else{
						if (commaSeparatedFields.trim().endsWith(","))
							commaSeparatedFields = commaSeparatedFields.substring(0, commaSeparatedFields.length() - 2);
						size--;
						continue;
					}
					break;
				case PERPETUAL_POSITION_DATE:
					commaSeparatedFields += "perpetual_pos_date";
					break;
				default:
					commaSeparatedFields += ef.name().toLowerCase();				
				}			
			}catch (Exception e){
				HandleException(e, logger);
			}
			// The alias is the enum name, which the caller reads back to find the field.
			commaSeparatedFields += " as " + ef.name();
			index ++;
		}
		
		return commaSeparatedFields;
	}

	/**
	 * Same flow as getTransactionMetaData, run against the header table with a TickerKeyType
	 * column and no current_flag filter. Here an existing column with the display name is not
	 * renamed aside first. In that case addReferenceColumn adds nothing and the id column is still
	 * removed.
	 */
	public WSTable getTickerMetaData(
			Integer contextId, 
			String userName, 
			TickerMetaDataQuery query, 
			Logger logger){

		WSTable wsMetaDataTable = null;
		try{
			logger.debug("Getting Ticker Metadata");

			String comaSeparatedFields = getCommaSeparatedTickerFields(query, logger);

			QueryResult queryResult = OCSession.getSession().getIOFactory().createQueryResult();
			queryResult.add(ConvertToPrimitiveArr(query.getKeyValues(), logger));
			
			// Shape for key INS_NUM: "Select distinct ins_num, ins_type as INSTRUMENT_TYPE from
			// header a, query_result qr where qr.unique_id = <id> and a.ins_num= qr.query_result".
			String strQuery =  "Select distinct " + query.getKeyType().name().toLowerCase() +
					((comaSeparatedFields.trim().length() > 0) ? ", " : " ") +
					comaSeparatedFields + 						   
					" from header a, query_result qr "+
					" where " +
					" qr.unique_id = " +
					queryResult.getId() +
					" and " + 
					"a." + query.getKeyType().name().toLowerCase() +
					"= qr.query_result ";			

			Table ocTable = null;			

			//execute query
			try{
				ocTable = executeSQLQuery(strQuery, logger);
			}catch(UnknownError ue){
				ue.printStackTrace();
				HandleUnknownError(ue, logger);
			}catch(Exception e){
				HandleException(e, logger);
			}

			if(ocTable != null){			
				logger.debug("Looking up and replacing Reference ids with Reference Names for Ticker Metadata");
				
				//add refrence columns for the enum fields
				//to fill ins and tran references columns
				for(int i=0; i < ocTable.getColumnCount(); i++){
					try{
						TableColumn column = ocTable.getColumn(i);
						//ignore the first column coz it is the key field 
						//and will always be added by default
						if(i!=0){
							String colName = column.getName();
							String val = capFirstLetterOfWordsIn(colName, logger);
							
							TickerField field = TickerField.fromValue(val); //get the field to perform switch on								
							val = val.replace("_", " ");
							
							EnumReferenceTable refTable = null;
							
							// INSTRUMENT_SUB_TYPE, TOOLSET and PRICING_MODEL get fixed display
							// names. Fields without a reference table are renamed in place.
							switch(field){
	    					case INSTRUMENT_CLASS:
	    						refTable = EnumReferenceTable.InsClass;
	    						break;
	    					case INSTRUMENT_TYPE:
	    						refTable = EnumReferenceTable.InsType;
	    						break;
	    					case INSTRUMENT_SUB_TYPE:
	    						val = "Instrument Subtype";
	    						refTable = EnumReferenceTable.InsSubType;
	    						break;
	    					case BASE_INSTRUMENT_TYPE:
	    						refTable = EnumReferenceTable.InsType;
	    						break;
	    					case INSTRUMENT_GROUP:
	    						refTable = EnumReferenceTable.InsGroup;
	    						break;
	    					case TOOLSET:
	    						if (ocTable.isValidColumn("Toolset_") == false) 
	    							column.setName("Toolset_"); 
	    						
	    						val = "Toolset";
	    						refTable = EnumReferenceTable.Toolsets; 
	    						break;
	    					case PRICING_MODEL:
	    						val = "Pricing Model";
	    						refTable = EnumReferenceTable.PricingModel;
	    						break;
	    					default: 
	    						column.setName(val);
	    					}
							
				    		//add reference names to the columns
				    		try{
				    			if (refTable != null){
				    				addReferenceColumn(ocTable, refTable, column, val, logger);
				    				ocTable.removeColumn(column.getName());
				    			}
				    		}catch (OpenRiskException e){
				    			logger.error(e.getLocalizedMessage());
				    		} catch (UnknownError ue) {
				    			ue.printStackTrace();
				    			HandleUnknownError(ue, logger);
				    		} catch (Exception e){
				    			HandleException(e, logger);
				    		}
						}
					}catch(Exception e){
						HandleException(e, logger);
					}
				}
			}

			if(ocTable != null){
				wsMetaDataTable = DataConverter.getWSTable(ocTable, logger);
			}

		} catch(Exception e){
			HandleException(e, logger);
		}
		return wsMetaDataTable;
	}

	/**
	 * Uses the same separator and key-skip rules as getCommaSeparatedTranFields. INSTRUMENT_GROUP,
	 * PRICING_MODEL and PORTFOLIO_GROUP map to *_id columns, and TRANSACTION_NUM or INSTRUMENT_NUM
	 * is dropped when it is the key.
	 */
	private String getCommaSeparatedTickerFields(TickerMetaDataQuery query, Logger logger){
		
		String commaSeparatedFields = "";

		int size = query.getSelectedTickerFields().size();		
		int index = 0;
		
		for(TickerField ef : query.getSelectedTickerFields()){
			try{
				if (size > 1 && index > 0 && index < size){
					commaSeparatedFields += ", ";
				}else{
					commaSeparatedFields += " ";
				}
				
				switch (ef){
				case INSTRUMENT_CLASS:
					commaSeparatedFields += "ins_class";
					break;		
				case INSTRUMENT_TYPE:
					commaSeparatedFields += "ins_type";
					break;	
				case INSTRUMENT_SUB_TYPE:
					commaSeparatedFields += "ins_sub_type";
					break;
				case BASE_INSTRUMENT_TYPE:
					commaSeparatedFields += "base_ins_type";
					break;
				case INSTRUMENT_GROUP:
					commaSeparatedFields += "ins_group_id";
					break;
				case PRICING_MODEL:
					commaSeparatedFields += "pricing_model_id";
					break;
				case PORTFOLIO_GROUP:
					commaSeparatedFields += "portfolio_group_id";
					break;
				case TRANSACTION_NUM:
					if(query.getKeyType() != TickerKeyType.TRAN_NUM){
						commaSeparatedFields += "tran_num";
					}else{
						if (commaSeparatedFields.trim().endsWith(","))
							commaSeparatedFields = commaSeparatedFields.substring(0, commaSeparatedFields.length() - 2);
						size--;
						continue;
					}
					break;
				case INSTRUMENT_NUM:
					if(query.getKeyType() != TickerKeyType.INS_NUM){
						commaSeparatedFields += "ins_num";
					}else{
						if (commaSeparatedFields.trim().endsWith(","))
							commaSeparatedFields = commaSeparatedFields.substring(0, commaSeparatedFields.length() - 2);
						size--;
						continue;
					}
					break;
				default:
					commaSeparatedFields += ef.name().toLowerCase();				
				}			
			}catch (Exception e){
				HandleException(e, logger);
			}
			commaSeparatedFields += " as " + ef.name();
			index ++;
		}
		
		return commaSeparatedFields;
	}

	/**
	 * Lists every tran info type with its id and name, tags each name by whether the type belongs
	 * to transactions or instruments, and orders the rows by the tagged name.
	 */
	public WSTable getTranInfoFields(
			Integer contextId, 
			String userName, 
			Logger logger){

		WSTable wsMetaDataTable = null;
		String strQuery = "Select type_id, type_name, ins_or_tran from tran_info_types";
		try{
			Table ocTable = null;			
			
			//execute query
			try{
				ocTable = executeSQLQuery(strQuery, logger);
			}catch(UnknownError ue){
				ue.printStackTrace();
				HandleUnknownError(ue, logger);
			}catch(Exception e){
				HandleException(e, logger);
			}					
			
			if(ocTable != null){
				String[] typeNames = ocTable.getColumnValuesAsString("type_name");
				int[] eventTypes = ocTable.getColumnValuesAsInt("ins_or_tran");
							
				// Example: a type named Comment whose ins_or_tran name starts with "Tra" becomes
				// "Comment (Tran)". Any other name, including an empty one, gives "(Ins)".
				for (int i=0; i < typeNames.length; i++){
					String eventTypeName = "";				
					// One reference lookup is made per row, using the row's ins_or_tran value.
					eventTypeName = OCSession.getSession().getStaticDataFactory().getName(EnumReferenceTable.InsOrTran, eventTypes[i]);
					typeNames[i] = typeNames[i] + " (" + ((eventTypeName.startsWith("Tra")) ? "Tran" : "Ins") + ")";
				}
				
				ocTable.setColumnValues("type_name", typeNames);			
				// Column 1 is type_name given the select order, so rows are ordered by the tagged
				// names.
				ocTable.sort(1, true); //sort the table on Column name
			
				wsMetaDataTable = DataConverter.getWSTable(ocTable, logger);
			}

		} catch(Exception e){
			HandleException(e, logger);
		}
		return wsMetaDataTable;
	}
	
	/**
	 * Returns one column per selected tran info type, named after that type, beside the key
	 * column, for current transactions matching the key values. With an empty key list nothing is
	 * queried and null is returned.
	 */
	public WSTable getTranInfoMetaData(
			Integer contextId, 
			String userName, 
			TranInfoMetaDataQuery query, 
			Logger logger){

		WSTable wsMetaDataTable = null;
		try{
			logger.debug("Getting Tran Info Meta Data");

			Table mainTable = null;
			if (query.getKeyValues().size() > 0){
				QueryResult queryResult = OCSession.getSession().getIOFactory().createQueryResult();
				queryResult.add(ConvertToPrimitiveArr(query.getKeyValues(), logger));

				// Both ids are fetched whatever the key type, so that info rows can be matched on
				// tran_num. The one that is not the key is dropped at the end.
				String mainQuery = "Select distinct tran_num, deal_tracking_num "+ 						   
						" from ab_tran a, query_result qr "+
						" where " +
						" a.current_flag = 1 " +
						" and " +
						" qr.unique_id = " +
						queryResult.getId() +
						" and " + 
						"a." + query.getKeyType().name().toLowerCase() +
						" = qr.query_result";	

				//execute query
				try{
					mainTable = executeSQLQuery(mainQuery, logger);
				}catch(UnknownError ue){
					ue.printStackTrace();
					HandleUnknownError(ue, logger);
				}catch(Exception e){
					HandleException(e, logger);
				}

				if (mainTable != null){			
					// A second query result holds the found tran_nums, so each info query is
					// limited to these transactions.
					QueryResult detailQr = OCSession.getSession().getIOFactory().createQueryResult();
					detailQr.add(mainTable.getColumnValuesAsInt("tran_num"));

					//get details for each of the selected fields
					for (int typeId : query.getSelectedTranInfoFieldIds()){
						String detialQuery = "Select a.tran_num, a.type_name, a.value from ab_tran_info_view a, query_result detailQr "+
								" where "+
								" a.type_id = " + typeId +
								" and " +
								"detailQr.unique_id = " +
								detailQr.getId() +
								" and " + 
								"a.tran_num = detailQr.query_result";
						
						//execute query
						Table detailTable = null;
						logger.debug("Executing SQL Query...");
						try{
							detailTable = executeSQLQuery(detialQuery, logger);

							if (detailTable != null){
								// Row 0's type_name is used because every row in this table has
								// the same type_id.
								if ((detailTable.getRowCount() > 0)) //name the value column after the info field of the first row
									if (detailTable.isValidColumn("value"))
										detailTable.setColumnName(detailTable.getColumnId("value"), detailTable.getString("type_name", 0));
									
								// Once type_name is gone, tran_num is the column this table shares
								// with the main table.
								if (detailTable.isValidColumn("type_name"))
									detailTable.removeColumn("type_name");							

								// Empty detail tables are not joined, which leaves the main table
								// unchanged. The join is inner on the shared tran_num column, so
								// transactions that lack the info value are first appended as
								// empty rows to keep them in the result.
								if (detailTable.getRowCount() > 0){
									detailTable.appendUnmatchedRows(mainTable, "tran_num");
									mainTable = joinTables(Arrays.asList(mainTable, detailTable), logger);
								}
							}
						}catch(UnknownError ue){
							ue.printStackTrace();
							HandleUnknownError(ue, logger);
						}catch(Exception e){
							HandleException(e, logger);
						}					
					}

					//keep only the key column the query was made on
					if ((mainTable.isValidColumn("tran_num")) && (mainTable.isValidColumn("deal_tracking_num"))){
						switch (query.getKeyType()){
						case DEAL_TRACKING_NUM:
							mainTable.removeColumn("tran_num");
							break;
						case TRAN_NUM:
							mainTable.removeColumn("deal_tracking_num");
							break;
						}					
					}

					wsMetaDataTable = DataConverter.getWSTable(mainTable, logger);				
				}
			}
		}catch (UnknownError ue){
			ue.printStackTrace();
			HandleUnknownError(ue, logger);
		} catch(Exception e){
			HandleException(e, logger);
		}

		return wsMetaDataTable;
	}
	
	/**
	 * Returns the selected party fields led by a Party_Name column. When CREDIT_RATING is
	 * selected, it adds one rating column per credit rating source. Integer keys take priority
	 * over name keys; with neither, null is returned.
	 */
	public WSTable getPartyMetaData(
			Integer contextId, 
			String userName, 
			PartyMetaDataQuery query,
			Logger logger){
		
		logger.debug("Getting Party Meta Data");
		WSTable wsMetaDataTable = null;
		int[] parties = null;
		try{
			// Integer keys are used as party ids directly; name keys are looked up one by one
			// below.
			if(query.getKeyIntValues().size() > 0){
				parties = ConvertToPrimitiveArr(query.getKeyIntValues(), logger); //get the Id's corresponding to keys
			}else if (query.getKeyStringValues().size() > 0){
				int size = query.getKeyStringValues().size();
				parties = new int[size]; //get the Id's corresponding to keys
				for (int i=0; i < size; i++){
					try{
						// A lookup that throws is logged and leaves 0 in that slot of the int
						// array.
						parties[i] = OCSession.getSession().getStaticDataFactory().getId(EnumReferenceTable.Party, query.getKeyStringValues().get(i));
					}catch (UnknownError ue){
						ue.printStackTrace();
						HandleUnknownError(ue, logger);
					}catch(Exception e){
						HandleException(e, logger);
					}	
				}
			}
			if (parties != null){
				
				String comaSeparatedFields = getCommaSeparatedPartyFields(query, logger); //get the columns for the sql statement			

				QueryResult queryResult = OCSession.getSession().getIOFactory().createQueryResult();				
				queryResult.add(parties);

				String partyIdPre = "party_id";
				// party_address and party_group_memb are left outer joined, so parties without
				// them still appear. Distinct drops only identical rows, so a party with several
				// address or group rows can give several rows.
				String strQuery =  "Select distinct a.party_id" +
						   ((comaSeparatedFields.trim().length() > 0) ? ", " : " ") + comaSeparatedFields +						   
						   " from party a" +
						   " left outer join party_address b on a." + partyIdPre + " = b." + partyIdPre +
						   " left outer join party_group_memb c on a." + partyIdPre + " = c." + partyIdPre +
						   ", query_result qr"+
						   " where " +
						   " qr.unique_id = " +
						   queryResult.getId() +
						   " and " + 
						   "a." + partyIdPre +
						   " = qr.query_result";

				Table ocTable = null;
				try{
					ocTable = executeSQLQuery(strQuery, logger);
				}catch(UnknownError ue){
					ue.printStackTrace();
					HandleUnknownError(ue, logger);
				}catch(Exception e){
					HandleException(e, logger);
				}
				
				if (ocTable != null){
					// party_id stays as column 0 and is skipped. The other field columns are
					// renamed or swapped for reference names.
					AddReferencesAndRenameColsForParty(ocTable, logger);
					
					//Get Credit rating fields for all Credit Rating sources in the database
					if (query.getSelectedPartyFields().contains(PartyField.CREDIT_RATING)){
						Table ratingTable = null; 
						
						// ratingTable holds every requested party found in the party table. It
						// supplies the empty rows for parties that have no rating from a given
						// source.
						String strRatingQuery = "Select a.party_id from party a, query_result qr "+
								" where qr.unique_id = " +
								queryResult.getId() +
								" and " + 
								"a." + partyIdPre + " = qr.query_result";						
						
						try{
							ratingTable = executeSQLQuery(strRatingQuery, logger);
						} catch (UnknownError ue){
							ue.printStackTrace();
							HandleUnknownError(ue, logger);
						}catch(Exception e){
							HandleException(e, logger);
						}
												
						if (ratingTable != null){
							// Each source adds at most one column, and only when it has ratings
							// for these parties.
							int[] sources = getCreditRatingSourceIds(logger);
							for (int source : sources){
						
								Table tempRatingTable = null;
								
								 strRatingQuery = "Select a." + partyIdPre + ", a.credit_source_id, a.rating_id from party_credit_rating a, query_result qr "+
										" where credit_source_id = " + source +
										" and qr.unique_id = " +
										queryResult.getId() +
										" and " + 
										"a." + partyIdPre + " = qr.query_result";						
								
								try{
									tempRatingTable = executeSQLQuery(strRatingQuery, logger);
								} catch (UnknownError ue){
									ue.printStackTrace();
									HandleUnknownError(ue, logger);
								}catch(Exception e){
									HandleException(e, logger);
								}
												
								if (tempRatingTable != null && tempRatingTable.getRowCount() > 0){
													
									// Each string column is inserted at its id column's position
									// and then filled with the names for those ids.
									tempRatingTable.insertColumn("Credit Rating Source", EnumColType.String, tempRatingTable.getColumnId("credit_source_id"));
									tempRatingTable.insertColumn("Credit Rating", EnumColType.String, tempRatingTable.getColumnId("rating_id"));

									try{
										tempRatingTable.fillColumn("credit_source_id", "Credit Rating Source", EnumReferenceTable.CreditRatingSource);
										tempRatingTable.fillColumn("rating_id", "Credit Rating", EnumReferenceTable.CreditRating);
										
									}catch (OpenRiskException e){
										e.printStackTrace();
										System.out.println("Error in getting references");
										logger.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
									}
									if (tempRatingTable.isValidColumn("Credit Rating")){
										// The source name comes from row 0 with single quotes
										// removed, giving "Credit Rating (<source>)". Every row
										// shares the source because the query filters on one
										// credit_source_id.
										tempRatingTable.setColumnName(tempRatingTable.getColumnId("Credit Rating"), "Credit Rating (" + tempRatingTable.getString("Credit Rating Source", 0).replace("'", "") + ")"); //source name is taken from the first row
									}
								}

								//Remove the column 
								if (tempRatingTable.isValidColumn("Credit Rating Source"))
									tempRatingTable.removeColumn("Credit Rating Source");
								if (tempRatingTable.isValidColumn("credit_source_id"))
									tempRatingTable.removeColumn("credit_source_id");
							
								if (tempRatingTable.isValidColumn("rating_id"))
									tempRatingTable.removeColumn("rating_id");
								
								// Only party_id and the named rating column remain. Parties
								// without this rating are appended first so the inner join on
								// party_id keeps every party.
								if (tempRatingTable.getRowCount() > 0){
									tempRatingTable.appendUnmatchedRows(ratingTable, "party_id");
									ocTable = joinTables(Arrays.asList(ocTable, tempRatingTable), logger);
								}
							}
						}
					}
				}
	
				if (ocTable != null){					
					try{
						//add party names as 1st column
						ocTable.insertColumn("Party_Name", EnumColType.String, 0);
						ocTable.fillColumn("party_id", "Party_Name", EnumReferenceTable.Party);
					}catch (OpenRiskException e){
						e.printStackTrace();
						System.out.println("Error in getting references for column Party Name");
						HandleException(e, logger);
					}
					
					if (ocTable.isValidColumn("party_id"))
						ocTable.getColumns().removeColumn("party_id");

					wsMetaDataTable = DataConverter.getWSTable(ocTable, logger);			
				}
			}
		} catch (Exception e){
			HandleException(e, logger);
		}
		return wsMetaDataTable;
	}

	/**
	 * Returns the ids of all credit rating sources, or an empty array when the query fails or has
	 * no columns, so callers can loop without a null check.
	 */
	private int[] getCreditRatingSourceIds(Logger logger){
		int[] sources = null;
		try{
			Table ocTable = executeSQLQuery("Select credit_source_id from credit_rating_source", logger);
			if (ocTable != null){
				if (ocTable.getColumnCount() > 0) 
					sources = ocTable.getColumnValuesAsInt(0);					
			}
		} catch (Exception e){
			HandleException(e, logger);
		}
		
		if (sources == null)
			sources = new int[0];
		
		return sources; 
	}

	/**
	 * Maps each selected field to its column on party (a), party_address (b) or party_group_memb
	 * (c), aliased to the enum name. CREDIT_RATING is skipped before any separator is written and
	 * without moving index, so CREDIT_RATING, SHORT_NAME gives " a.short_name as SHORT_NAME".
	 */
	private String getCommaSeparatedPartyFields(PartyMetaDataQuery query, Logger logger){
		String commaSeparatedFields = "";
		try{
			int size = query.getSelectedPartyFields().size();		
			int index = 0;
			
			for(PartyField ef : query.getSelectedPartyFields()){
				try{
					//credit ratings are read separately
					if (ef == PartyField.CREDIT_RATING)
						continue;
					
					if (size > 1 && index > 0 && index < size){
						commaSeparatedFields += ", ";
					}else{
						commaSeparatedFields += " ";
					}
					
					switch (ef){
					case PARTY_TYPE:
						commaSeparatedFields += "a.int_ext";
						break;
					case PARTY_CLASS:
						commaSeparatedFields += "a.party_class";
						break;
					case PARTY_STATUS:
						commaSeparatedFields += "a.party_status";
						break;
					case SHORT_NAME:
						commaSeparatedFields += "a.short_name";
						break;
					case LONG_NAME:
						commaSeparatedFields += "a.long_name";
						break;
					case AGENCY_ACTIVITIES:
						commaSeparatedFields += "a.agency_activities";
						break;
					case LINKED_PARTY_ID:
						commaSeparatedFields += "a.linked_party_id";
						break;
					case ADDRESS_1:
						commaSeparatedFields += "b.addr1";
						break;
					case ADDRESS_2:
						commaSeparatedFields += "b.addr2";
						break;
					case DESCRIPTION:
						commaSeparatedFields += "b.description";
						break;
					case CITY:
						commaSeparatedFields += "b.city";
						break;
					case STATE:
						commaSeparatedFields += "b.state_id";
						break;
					case COUNTRY:
						commaSeparatedFields += "b.country";
						break;
					case MAIL_CODE:
						commaSeparatedFields += "b.mail_code";
						break;
					case PHONE:
						commaSeparatedFields += "b.phone";
						break;
					case FAX:
						commaSeparatedFields += "b.fax";
						break;
					case DEFAULT_PORTFOLIO:
						commaSeparatedFields += "a.default_portfolio_id";
						break;
					case PARTY_GROUP:
						commaSeparatedFields += "c.group_id";
						break;
					}			
				}catch (Exception e){
					HandleException(e, logger);
				}
				commaSeparatedFields += " as " + ef.name();
				index ++;
			}		
		}catch(Exception e){
			HandleException(e, logger);
		}
		
		return commaSeparatedFields;
	}
	
    //add refrence columns for the enum fields
    //add renamed columns to the table 
    //delete the columns with Id vables
	private void AddReferencesAndRenameColsForParty(Table table, Logger logger){
		// Column 0 is party_id, which the caller needs later for the rating join and the name
		// lookup, so it is left as is.
		if (table != null){
			try{
				for(int i=0; i < table.getColumnCount(); i++){
					
					TableColumn column = table.getColumn(i);
		    		//ignore the first column coz it is the key field 
		    		//and will always be added by default
		    		if(i!=0){
		    			String colName = column.getName();
		    			String val = capFirstLetterOfWordsIn(colName, logger);
		    			// Example: LINKED_PARTY_ID becomes "Linked_Party_Id" for the lookup, then
		    			// the display name "Linked Party".
		    			PartyField field = PartyField.fromValue(val); //get the field to perform switch on
		    			val = val.replace("_", " ");
		    			
		    			EnumReferenceTable refTable = null; 
		    			
		    			switch(field){
		    			case PARTY_TYPE:
		    				refTable = EnumReferenceTable.InternalExternal;
		    				break;
		    			case STATE:
		    				refTable = EnumReferenceTable.States;
		    				break;
		    			case DEFAULT_PORTFOLIO:
		    				refTable = EnumReferenceTable.Portfolio;
		    				break;
		    			case PARTY_GROUP:
		    				refTable = EnumReferenceTable.PartyGroup;
		    				break;
		    			case PARTY_CLASS:
		    				refTable = EnumReferenceTable.PartyClass;
		    				break;
		    			case PARTY_STATUS:
		    				refTable = EnumReferenceTable.PartyStatus;
		    				break;
		    			case AGENCY_ACTIVITIES:
		    				refTable = EnumReferenceTable.YesNo;
		    				break;
		    			case LINKED_PARTY_ID:
		    				val = "Linked Party";
		    				refTable = EnumReferenceTable.Party;
		    				break;
		    			case COUNTRY:
		    				refTable = EnumReferenceTable.Country;
		    				break;
		    			default: 
		    				column.setName(val);     		    				
		    			}
		    			
		    		
		    			//add reference names to the columns
			    		try{
			    			// In the default case the column was just renamed to val, so this test
			    			// fails and the plain column stays. A reference field is swapped only
			    			// when no column has its display name yet, and its id column is
			    			// removed by its original name.
			    			if (!(val.isEmpty()) && table.isValidColumn(val) == false){
			    				addReferenceColumn(table, refTable, column, val, logger);
			    				table.removeColumn(colName);
			    			}
			    		}catch(Exception e){
							HandleException(e, logger);
			    		}
					}
				}
			}catch(Exception e){
				HandleException(e, logger);
			}
		}
	}
	
	/**
	 * Returns the selected ins_parameter fields for every side of the given instruments, keyed by
	 * ins_num and param_seq_num. A null key list gives null; an empty list still runs the query.
	 */
	public WSTable getInsSideMetaData(
			Integer contextId, 
			String userName, 
			InsSideMetaDataQuery query, 
			Logger logger){
		
		WSTable wsMetaDataTable = null;
		try{
			logger.debug("Getting Instrument Side Metadata");
			int[] instruments = ConvertToPrimitiveArr(query.getInsKeyValues(), logger); //get the Id's corresponding to keys

			if (instruments != null){
				
				String comaSeparatedFields = getCommaSeparatedSideFields(query, logger); //get the columns for the sql statement			

				QueryResult queryResult = OCSession.getSession().getIOFactory().createQueryResult();				
				queryResult.add(instruments);

				// Holds "ins_num", the column joined to query_result.
				String partyIdPre = "ins_num";
				String strQuery =  "Select distinct a.ins_num, a.param_seq_num" +
						   ((comaSeparatedFields.trim().length() > 0) ? ", " : " ") + comaSeparatedFields +						   
						   " from ins_parameter a, query_result qr"+
						   " where " +
						   " qr.unique_id = " +
						   queryResult.getId() +
						   " and " + 
						   "a." + partyIdPre +
						   " = qr.query_result";					

				Table ocTable = null;
				
				//execute query
				try{
					// Only Exception is caught in this method, so an UnknownError passes through
					// every catch here to the caller.
					ocTable = executeSQLQuery(strQuery, logger);
				}catch(Exception e){
					HandleException(e, logger);
				}								

				if (ocTable != null){
					//add refrence columns for the enum fields
					//to fill ins and tran references columns
					try{
						for(int i=0; i < ocTable.getColumnCount(); i++){
							try{

								TableColumn column = ocTable.getColumn(i);
								//ignore the first two columns coz they are the key fields 
								//and will always be added by default
								if(i>=2){
									String colName = column.getName();
									String val = capFirstLetterOfWordsIn(colName, logger);
									InsSideField field = InsSideField.fromValue(val); //get the field to perform switch on								
									val = val.replace("_", " ");
									
									EnumReferenceTable refTable = null; 
									
									switch(field){
									case ANNUITY:
										refTable = EnumReferenceTable.OffOn;
										break;
									case PARAM_TYPE:
										refTable = EnumReferenceTable.LegType;
										break;
									case PARAM_GROUP:
										//don't do anything
										break;
									// Both currency fields share the display name "Currency". If
									// both are selected, only the first gets a name column, and
									// the second keeps its ids under its alias.
									case NOTIONAL_CURRENCY:
									case CURRENCY:
										val = "Currency";
										refTable = EnumReferenceTable.Currency;
										break;
									case CHANGE_FLAG:
									case REVERSE_FLOATER_FLAG:
										refTable = EnumReferenceTable.YesNo;
										break;
									case DEAL_VOLUME_TYPE:
										refTable = EnumReferenceTable.DealVolumeType;
										break;
									case DENOMINATION_UNIT_ID:
										refTable = EnumReferenceTable.DenominationUnit;
										break;
									case NOTIONAL_PROJ_INDEX:
									case DISC_INDEX:
									case TRAN_INDEX:
										refTable = EnumReferenceTable.Index;
										break;
									case DELIVERY_TYPE:
										refTable = EnumReferenceTable.DeliveryType;
										break;
									case FIX_FLOAT:
										refTable = EnumReferenceTable.FxFlt;
										break;
									case INTERP:
										refTable = EnumReferenceTable.IndexInterp;
										break;
									case NOTIONAL_TYPE:
										refTable = EnumReferenceTable.NotnlType;
										break;
									case PAY_RECEIVE:
										refTable = EnumReferenceTable.RecPay;
										break;
									case EXERCISE_PAYMENT_CONV:
									case PAYMENT_CONV:
										refTable = EnumReferenceTable.PaymentConv;
										break;
									case PRICING_MODEL_ID:
										refTable = EnumReferenceTable.PricingModel;
										break;
									case SETTLEMENT_TYPE:
										refTable = EnumReferenceTable.SettlementType;
										break;
									case ROLL_CONV:
										refTable = EnumReferenceTable.RollConv;
										break;
									case PRICE_UNIT:
									case UNIT:
										refTable = EnumReferenceTable.IdxUnit;
										break;
									case YLD_BASIS:
										refTable = EnumReferenceTable.YieldBasis;
										break;
									default: 
										column.setName(val);
									}
									
						    		//add reference names to the columns
					    			if (refTable != null && !(val.isEmpty()) && ocTable.isValidColumn(val) == false){
					    				addReferenceColumn(ocTable, refTable, column, val, logger);
					    				ocTable.removeColumn(colName);
					    			}
								}
							}catch(Exception e){
								// A failure on one column is logged, and the loop moves to the
								// next column.
								e.printStackTrace();
								logger.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
							}
						}
					}catch(Exception e){
						e.printStackTrace();
						logger.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
					}
				}
				if (ocTable != null){
					wsMetaDataTable = DataConverter.getWSTable(ocTable, logger);			
				}
			}
		} catch (Exception e){
			HandleException(e, logger);
		}
		return wsMetaDataTable;
	}

	/**
	 * Maps InsSideField names to abbreviated ins_parameter columns, e.g. MATERIAL_DATE to mat_date
	 * and FIX_FLOAT to fx_flt. Unlisted fields use the lower-cased enum name, and no field is
	 * skipped.
	 */
	private String getCommaSeparatedSideFields(InsSideMetaDataQuery query, Logger logger){
		
		String commaSeparatedFields = "";
		
		int size = query.getSelectedInsSideFields().size();		
		int index = 0;		
		
		for(InsSideField ef : query.getSelectedInsSideFields()){
			try{
				if (size > 1 && index > 0 && index < size){
					commaSeparatedFields += ", ";
				}else{
					commaSeparatedFields += " ";
				}
				
				switch (ef){
				case NOTIONAL_CURRENCY:
					commaSeparatedFields += "notnl_currency";
					break;								
				case NOTIONAL_PROJ_INDEX:
					commaSeparatedFields += "notnl_proj_index";
					break;
				case FIX_FLOAT:
					commaSeparatedFields += "fx_flt";
					break;
				case NOTIONAL_TYPE:
					commaSeparatedFields += "notnl_type";
					break;
				case PAY_RECEIVE:
					commaSeparatedFields += "pay_rec";
					break;
				case EXERCISE_PAYMENT_CONV:
					commaSeparatedFields += "exercise_pymt_conv";
					break;
				case CASH_FLOW_TYPE:
					commaSeparatedFields += "cflow_type";
					break;
				case MATERIAL_DATE:
					commaSeparatedFields += "mat_date";
					break;
				case NOTIONAL:
					commaSeparatedFields += "notnl";
					break;
				case PAYMENT_PERIOD:
					commaSeparatedFields += "pymt_period";
					break;
				case RESET_PAYMENT_PERIOD:
					commaSeparatedFields += "reset_pymt_period";
					break;
				case FRONT_ROLL_DATE:
					commaSeparatedFields += "froll_date";
					break;
				case BACK_ROLL_DATE:
					commaSeparatedFields += "broll_date";
					break;
				case PAYMENT_DATE_OFFSET:
					commaSeparatedFields += "pymt_date_offset";
					break;
				case PAYMENT_TYPE:
					commaSeparatedFields += "pymt_type";
					break;
				case PREPAYMENT_RATE:
					commaSeparatedFields += "prepymt_rate";
					break;
				case NUM_NOTIONAL_HOLIDAY_REC:
					commaSeparatedFields += "num_notnl_holid_rec";
					break;
				case MAX_CASH_FLOW_ID_PHYSCASH:
					commaSeparatedFields += "max_cflow_id_physcash";
					break;
				case MAX_CASH_FLOW_ID_LOGCASH:
					commaSeparatedFields += "max_cflow_id_logcash";
					break;
				case PAYMENT_EVENT_TYPE_ONE:
					commaSeparatedFields += "pymt_event_type_one";
					break;
				case PAYMENT_EVENT_TYPE_TWO:
					commaSeparatedFields += "pymt_event_type_two";
					break;
				default:
					commaSeparatedFields += ef.name().toLowerCase();				
				}			
			}catch (Exception e){
				HandleException(e, logger);
			}
			commaSeparatedFields += " as " + ef.name();
			index ++;
		}
		
		return commaSeparatedFields;
	}

	/**
	 * Runs the SQL through the session IO factory and returns cloneData() of the result. If an
	 * Exception is thrown, it logs it and returns null. UnknownError is not an Exception, so it
	 * reaches the caller.
	 */
	private Table executeSQLQuery(String strSql, Logger logger){
		logger.debug("Executing SQL Query...");
		Table resultTable = null;
		try{
			resultTable = OCSession.getSession().getIOFactory().runSQL(strSql).cloneData();
		}catch (Exception e){
			logger.error("Error in executing SQL query");
			HandleException(e, logger);
		}
		if (resultTable != null){
			logger.debug("# Rows retrieved from database = " + resultTable.getRowCount());
		}
		return resultTable;
	}
	
	/**
	 * Inserts a string column named fieldName at col's position and fills it with the names
	 * refTable gives for col's ids. Does nothing when fieldName is empty or already a column. If
	 * the fill fails, the new column stays in the table.
	 */
	private void addReferenceColumn(Table tbl, EnumReferenceTable refTable, TableColumn col, String fieldName, Logger logger){
		try{
			if (!(fieldName.isEmpty()) && tbl.isValidColumn(fieldName) == false){
				tbl.insertColumn(fieldName, EnumColType.String, col.getNumber());
				try{
					tbl.fillColumn(col.getName(), fieldName, refTable);
				}catch (OpenRiskException e){
					logger.error("Error in getting references for column " + col.getName());
					HandleException(e, logger);
				}
			}
		}catch(Exception e){
			HandleException(e, logger);
		}
	}

	/**
	 * Splits on underscores and rejoins with underscores, upper-casing one-character tokens and
	 * the tokens otc and fx and capitalising the rest. Examples: fx_yld_basis_1 gives
	 * FX_Yld_Basis_1, and EXTERNAL_BUSINESS_UNIT gives External_Business_Unit. Leading, trailing
	 * or repeated underscores produce no empty words.
	 */
	private String capFirstLetterOfWordsIn(String val, Logger logger) {
		String returnValue = "";
		try{
			StringTokenizer st = new StringTokenizer(val, "_");
			int i = 0;
			while (st.hasMoreElements()) {
				String value = st.nextElement().toString();
				if (value.length() == 0)
					continue;
				if (i++ > 0)
					returnValue += "_";
				if ((value.length() == 1) || (value.equalsIgnoreCase("otc")) || (value.equalsIgnoreCase("fx")))
					returnValue += value.toUpperCase();
				else
					returnValue += value.substring(0,1).toUpperCase() + value.substring(1).toLowerCase();
			}
		}catch (Exception e){
			HandleException(e, logger);
		}
		return returnValue;
	}

	/**
	 * Copies the list into an int array; a null list gives null. A null element fails on unboxing,
	 * and the partly filled array is returned with zeros from that slot on.
	 */
	private int[] ConvertToPrimitiveArr(List<Integer> val, Logger logger){
		int[] returnValue = null;
		try{
			if (val != null){
				returnValue = new int[val.size()];
				int i = 0;
				for(int value: val){
					returnValue[i++] = value;
				}
			}
		}catch (Exception e){
			HandleException(e, logger);
		}
		return returnValue;
	}
	
	/**
	 * Joins the tables left to right with an inner join on every column name they all share. A
	 * single table is returned as it is, and a failure is logged and gives null. Rows missing from
	 * a later table drop out, which is why callers append unmatched rows first.
	 */
	private Table joinTables(List<Table> tables, Logger logger){
		Table joinedTable = null;
		try{
			TableFactory tblFactory = OCSession.getSession().getTableFactory();
			String colName = findCommonCols(tables, logger);
			JoinSpecification joinSpec = tblFactory.createJoinSpecification(colName, colName, EnumTableJoin.Inner);

			if (tables.size() > 0){
				joinedTable = tables.get(0);
				for (int i=1; i < tables.size(); i++){
					joinedTable = joinSpec.join(joinedTable, tables.get(i));
				}
			}
		}catch (Exception e){
			HandleException(e, logger);
		}
		return joinedTable;
	}
	
	/**
	 * Returns the first table's column names that exist in every other table, comma-joined in the
	 * first table's order. Example: [tran_num, deal_tracking_num] and [tran_num, Comment] give
	 * "tran_num". An empty list gives an empty string.
	 */
	private String findCommonCols(List<Table> tables, Logger logger){
		String commonCols = "";
		try{
			if (tables.size() > 0){
				Table tbl1 = tables.get(0);
				for (int j=0; j < tbl1.getColumnCount(); j++){
					String colName = tbl1.getColumnName(j);
					boolean isCommonCol = true;
					for (int i=1; i < tables.size(); i++){
						if (tables.get(i).isValidColumn(colName) == false){
							isCommonCol = false;
							break;
						}
					}			
					if (isCommonCol)
						commonCols += colName + ","; 
				}
				if (commonCols.endsWith(","))
					commonCols = commonCols.substring(0, commonCols.length() - 1);
			}
		}catch (Exception e){
			HandleException(e, logger);
		}
		return commonCols;		
	}

	/**
	 * Prints the stack trace and logs "<class>: <message>" at error level without rethrowing,
	 * which is why callers check for null results.
	 */
	private void HandleException(Exception e, Logger logger){
		e.printStackTrace();
		logger.error(e.getClass().getName() + ": " + e.getLocalizedMessage());
	}

	/**
	 * Same logging as HandleException, for UnknownError, which is not an Exception.
	 */
	private void HandleUnknownError(UnknownError ue, Logger logger){
		ue.printStackTrace();
		logger.error(ue.getClass().getName() + ": " + ue.getLocalizedMessage());
	}
	
}
