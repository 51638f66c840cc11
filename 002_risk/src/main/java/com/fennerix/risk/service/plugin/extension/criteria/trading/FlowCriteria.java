/*
 * Defines the flow-level filters. Each is an anonymous TradingElementFilter whose getValue turns a
 * Profile, Cashflow or TransactionPayment into one reference choice, or into null when nothing
 * applies. Callers reach the shared array through getCriteria. The strategy filter first loads and
 * caches the deal's strategy rows, then picks the row whose leg, detail id and event source fit
 * the flow.
 */
package com.fennerix.risk.service.plugin.extension.criteria.trading;

import com.fennerix.openjvs.Table;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoice;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.trading.Cashflow;
import com.fennerix.openrisk.trading.EnumCashflowFieldId;
import com.fennerix.openrisk.trading.EnumCashflowType;
import com.fennerix.openrisk.trading.EnumLegFieldId;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.openrisk.trading.Leg;
import com.fennerix.openrisk.trading.Profile;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.TradeLevelType;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flow level trading element criteria (profiles, cashflows and transaction payments).
 */
public class FlowCriteria {
	
	/**
	 * Ids 0 to 3. Each entry is built once in this static array, so the strategy cache below is
	 * shared by every caller of getCriteria.
	 */
	private static final TradingElementCriteria[] criteriaList = {
			new TradingElementFilter("Cashflow Type", 0, TradeLevelType.FLOW, 
					EnumCashflowFieldId.Type, EnumReferenceTable.CflowType) {
				public ReferenceChoice getValue(final Object obj) {
					ReferenceChoices choices = RiskConstants.getStaticData().createReferenceChoices();
					// A profile is always reported as Interest and a transaction payment as
					// Proceeds, without reading any field.
					if (obj instanceof Profile) {
						choices.add(EnumCashflowType.Interest.getValue(), EnumCashflowType.Interest.getName());
					} else if (obj instanceof Cashflow) {
						// For a cashflow, the inherited lookup reads the Type field, and the id is
						// then looked up again by name in the CflowType table, so the returned id
						// is that table's id for the name.
						ReferenceChoice choice = super.getValue(obj);
						choices.add(RiskConstants.getStaticData().getId(EnumReferenceTable.CflowType, choice.getName()), choice.getName());
					} else if (obj instanceof TransactionPayment) {
						choices.add(EnumCashflowType.Proceeds.getValue(), EnumCashflowType.Proceeds.getName());
					}
					
					// At most one choice is ever added. An object of any other type yields null,
					// which includeObject treats as N/A.
					return choices.isEmpty() ? null : choices.get(0);
				}
			},
			new TradingElementFilter("Currency", 1, TradeLevelType.FLOW, null, EnumReferenceTable.Currency) {
				public ReferenceChoice getValue(final Object obj) {
					ReferenceChoices choices = RiskConstants.getStaticData().createReferenceChoices();
					if (obj instanceof Profile) {
						// A profile's currency comes from its parent, which the cast takes to be a
						// Leg.
						Leg leg = (Leg)((Profile)obj).getParent();
						if (leg.isApplicable(EnumLegFieldId.Currency)) {
							choices.add(leg.getValueAsInt(EnumLegFieldId.Currency), leg.getValueAsString(EnumLegFieldId.Currency));
						}
					} else if (obj instanceof Cashflow) {
						Cashflow cflow = (Cashflow)obj;
						if (cflow.isApplicable(EnumCashflowFieldId.Currency)) {
							choices.add(cflow.getValueAsInt(EnumCashflowFieldId.Currency), cflow.getValueAsString(EnumCashflowFieldId.Currency));
						}
					} else if (obj instanceof TransactionPayment) {
						TransactionPayment tPay = (TransactionPayment)obj;
						// The transaction currency, which TransactionPayment stores under the
						// cashflow Currency key as an id and name pair.
						Object[] choiceVals = tPay.getChoiceValues(EnumCashflowFieldId.Currency);
						choices.add((Integer)choiceVals[0], (String)choiceVals[1]);
					}
					
					return choices.isEmpty() ? null : choices.get(0);
				}
			},
			new TradingElementFilter("Event Source", 2, TradeLevelType.FLOW, null, EnumReferenceTable.EventSource) {
				public ReferenceChoice getValue(final Object obj) {
					ReferenceChoices choices = RiskConstants.getStaticData().createReferenceChoices();
					if (obj instanceof Profile) {
						// Fixed ids per flow kind. The strategy lookup below also treats event
						// source 1 as the profile case.
						choices.add(1, "Profile");
					} else if (obj instanceof Cashflow) {
						choices.add(2, "PhysCash");
					} else if (obj instanceof TransactionPayment) {
						choices.add(3, "Transaction Payment");
					}
					
					return choices.isEmpty() ? null : choices.get(0);
				}
			},
			new TradingElementFilter("Internal Strategy", 3, TradeLevelType.FLOW, null, EnumReferenceTable.StrategyListing){
				// Strategy rows per deal tracking id: deal_leg, deal_pdc, ins_source_id, event_source, strategy_id
				private Map<Integer, List<Integer[]>> strategyMap = new HashMap<Integer, List<Integer[]>>();
				
				// Resolves a flow's strategy. A transaction payment reads it directly from its
				// transaction, while profiles and cashflows are matched against the deal's
				// strategy rows.
				@SuppressWarnings({ "unchecked", "rawtypes" })
				public ReferenceChoice getValue(final Object obj) {
					ReferenceChoices choices = RiskConstants.getStaticData().createReferenceChoices();
					Profile profile = null;
					Cashflow cflow = null;
					int insType = 0, legNumber, insSourceId;
					Transaction tran = null;
					Leg leg = null;
					
					if (obj instanceof Profile) {
						// insType 1 marks a profile and 0 a cashflow. It selects both the id
						// column and the event source rule used in the match below.
						insType = 1;
						profile = (Profile)obj;
						leg = (Leg)profile.getParent();
					} else if (obj instanceof Cashflow) {
						insType = 0;
						cflow = (Cashflow)obj;
						leg = (Leg)cflow.getParent();
					} else if (obj instanceof TransactionPayment) {
						TransactionPayment tPay = (TransactionPayment)obj;
						Object[] choiceVals = tPay.getChoiceValues(EnumTransactionFieldId.InternalStrategy);
						choices.add((Integer)choiceVals[0], (String)choiceVals[1]);
						return choices.isEmpty() ? null : choices.get(0);
					} else {
						return null;
					}
					
					// The leg's parent is taken as the transaction whose tracking id keys the
					// cache.
					tran = (Transaction)leg.getParent();
					int dealNum = tran.getDealTrackingId();
					// Each deal's strategy table is read at most once per instance. The list is
					// cached even when extraction throws, leaving it empty or partial, so a deal
					// that fails is not retried.
					if (!strategyMap.containsKey(dealNum)) {
						List<Integer[]> strategylist = new ArrayList<Integer[]>();
						try {
							tran.prepareForPricing();
							Table strategies = RiskConstants.getTrading().toOpenJvs(tran).getStrategies();
							// Parse Table to List
							com.fennerix.openrisk.table.Table strategyTbl = RiskConstants.getTable().fromOpenJvs(strategies);
							// Columns are found by name, so each row array has the order leg, pdc,
							// source id, event source, strategy id that the index constants below
							// rely on.
							final int dealLegCol = strategyTbl.getColumnId("deal_leg");
							final int dealPdcCol = strategyTbl.getColumnId("deal_pdc");
							final int insSrcCol = strategyTbl.getColumnId("ins_source_id");
							final int evtSrcCol = strategyTbl.getColumnId("event_source"); 
							final int ssIdCol = strategyTbl.getColumnId("strategy_id");
							
							final int numRows = strategyTbl.getRowCount();
							for (int iRow = 0; iRow < numRows; iRow++) {
								strategylist.add(new Integer[]{
										strategyTbl.getInt(dealLegCol, iRow),
										strategyTbl.getInt(dealPdcCol, iRow),
										strategyTbl.getInt(insSrcCol, iRow),
										strategyTbl.getInt(evtSrcCol, iRow),
										strategyTbl.getInt(ssIdCol, iRow)
								});
							}
							// Both tables are released once their values have been copied into
							// plain arrays.
							strategyTbl.dispose();
							strategies.dispose();
						} catch (Exception e) {
							RiskConstants.logMessage(null, "Unable to Extract Strategy Info for Deal: " + dealNum + "\n" + e.getMessage(), EnumLogLevel.WARN);
						}
						
						strategyMap.put(dealNum, strategylist);
					}
					
					try {
						final int dealLegIdx = 0;
						// Profiles match deal_pdc against the profile number. Cashflows match
						// ins_source_id against the PhysCashId field.
						final int insIdIdx = (insType == 1 ? 1 : 2);
						final int evtSrcIdx = 3;
						final int ssIdIdx = 4;
						
						legNumber = leg.getLegNumber();
						insSourceId = insType == 1 ? profile.getProfileNumber() : cflow.getValueAsInt(EnumCashflowFieldId.PhysCashId);
						for (Integer[] strategy : strategyMap.get(dealNum)) {
							if (strategy[dealLegIdx] == legNumber && strategy[insIdIdx] == insSourceId) {
								// Event source must be 1 for a profile row and any other value for
								// a cashflow row. Example: leg 0 with profile 3 matches a row {0,
								// 3, x, 1, 42} and yields strategy 42.
								if (((insType == 1) && (strategy[evtSrcIdx] == 1)) || ((insType == 0) && (strategy[evtSrcIdx] != 1))) {
									try {
										choices.add(strategy[ssIdIdx], RiskConstants.getStaticData().getName(EnumReferenceTable.StrategyListing, strategy[ssIdIdx]));
									} catch (Exception e) {
										RiskConstants.logMessage(null, "Unable to Extract Strategy Info for Leg: " + legNumber + " -- Detail ID: " + insSourceId + "\n" + e.getMessage(), EnumLogLevel.WARN);
									}
									// Only the first matching row is used, even when its name
									// lookup fails.
									break;
								}
							}
						}
					} catch (Exception e) {
						RiskConstants.logMessage(null, "Unable to Extract Strategy Info: " + e.getMessage(), EnumLogLevel.WARN);
					}
					
					// If no row matches, or if a failure was logged above, the list stays empty
					// and null is returned.
					return choices.isEmpty() ? null : choices.get(0);
				}
			}
	};
	
	/**
	 * Returns the shared array itself, not a copy.
	 */
	public static TradingElementCriteria[] getCriteria() {
		return criteriaList;
	}
}
