/*
 * Turns VaR result rows into a report tree, and records the VaR run settings in a one-row
 * parameter table. createParamTable adds the setting columns and populateParamTable then fills row
 * 0 from the Configuration, so it needs those columns in place first. asDataTree sorts the result
 * table and walks it once, using the ResultClass code to pick a layout and placing each row by
 * comparing it with the last group seen. A second pass, over a view of only the Monte Carlo rows,
 * adds a class node whose items each gather twelve values.
 */
package com.fennerix.risk.service.plugin.report.var;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.StaticTable;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumDetailLevel;
import com.fennerix.risk.common.enums.EnumVaRTimePeriods;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.ADSOutputBase;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Report output named "VaRBreakdown" whose tree-building and parameter logic extend
 * OutputReportBase, with the ADS side given by VaRBreakdownADS.
 */
public class VaRBreakdownOutput extends OutputReportBase
{
/**
 * Maps the integer res_class codes in the result table to layouts. Codes 7 to 9 and any other
 * unlisted code have no constant.
 */
private enum ResultClass { OVERALL(3), DELTA_VAR(4), VEGA_VAR(5), VAR_BY_INDEX(6), VAR_BY_TRAN(10), MONTE_CARLO_VAR(11);

private int iRes;

private ResultClass(int iRes) { this.iRes = iRes; }

/**
 * Scans the constants in order and returns the first one whose code matches. It returns null when
 * none does, and asDataTree then skips that row.
 */
public static ResultClass fromValue(int iRes)
{
ResultClass reRes = null;

for (ResultClass eRes : ResultClass.values()) {

if (eRes.iRes == iRes) {

reRes = eRes;
break;

} }

return reRes;

} }

public VaRBreakdownOutput()
{ super("VaRBreakdown");

}

/**
 * Supplies the ADS output object for this report, built with the caller's logger.
 */
protected ADSOutputBase getADSOutput(Logger logger)
{ return new VaRBreakdownADS(logger);

} @Override

protected void createParamTable()
{ super.createParamTable();

tbl_params.addColumn("var_def", EnumColType.String);
tbl_params.addColumn("conf_level", EnumColType.String);
tbl_params.addColumn("num_trials", EnumColType.String);
tbl_params.addColumn("num_buckets", EnumColType.String);
tbl_params.addColumn("holding_period", EnumColType.String);

// Detail level and the Expected Shortfall flag are kept as ints, while the other settings are kept
// as their string values from the configuration.
tbl_params.addColumn("detail_level", EnumColType.Int);
tbl_params.addColumn("compute_esf", EnumColType.Int);

} @Override

protected void populateParamTable(Configuration cfgData)
{ super.populateParamTable(cfgData);

tbl_params.setString(tbl_params.getColumnIndex("var_def"), 0, CfgUtilities.getFieldValueAsString(cfgData, ConfigurationFieldType.VAR_DEF));
tbl_params.setString(tbl_params.getColumnIndex("conf_level"), 0, CfgUtilities.getFieldValueAsString(cfgData, ConfigurationFieldType.CONF_LEVEL));
tbl_params.setString(tbl_params.getColumnIndex("num_trials"), 0, CfgUtilities.getFieldValueAsString(cfgData, ConfigurationFieldType.NUM_TRIALS));
tbl_params.setString(tbl_params.getColumnIndex("num_buckets"), 0, CfgUtilities.getFieldValueAsString(cfgData, ConfigurationFieldType.NUM_BUCKETS));

// Turns the configured detail-level name into its enum and stores the enum's int value.
tbl_params.setInt(tbl_params.getColumnIndex("detail_level"), 0, EnumDetailLevel.fromName(CfgUtilities.getFieldValueAsString(cfgData, ConfigurationFieldType.DETAIL_LEVEL)).getValue());

// The flag comes from the user-defined checkbox labelled "Compute Exp Shortfall".
final boolean bComputeExpShortfall = CfgUtilities.getFieldValueAsBoolean(cfgData, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Compute Exp Shortfall");
tbl_params.setInt(tbl_params.getColumnIndex("compute_esf"), 0, bComputeExpShortfall ? 0 : 1);

Object[] aryVaRPeriod = CfgUtilities.extractVaRTimePeriod(cfgData);
// The period array holds the period kind at index 0 and, for other kinds, its text at index 1.
// VAR_TO_EXPIRY is stored as the fixed label "VaR to Expiry".
tbl_params.setString(tbl_params.getColumnIndex("holding_period"), 0, aryVaRPeriod[0].equals(EnumVaRTimePeriods.VAR_TO_EXPIRY) ? "VaR to Expiry" : (String)aryVaRPeriod[1]);

}

/**
 * Builds the tree in one ordered pass and relies on the sort below. Each "last" variable detects a
 * change of group only because rows of the same group sit next to each other.
 */
public void asDataTree(DataTreeNodeBase root, TableAdapter tblData)
{
final int iResClassCol = tblData.getColumnIndex("res_class");
final int iClassNameCol = tblData.getColumnIndex("class_name");
final int iIndexCol = tblData.getColumnIndex("p_1_name");
final int iIndexTypeCol = tblData.getColumnIndex("p_2_name");
final int iTranCol = tblData.getColumnIndex("p_2");
final int iSummaryTypeCol = tblData.getColumnIndex("grp_name");
final int iSummaryItemCol = tblData.getColumnIndex("grp_label");
final int iMCValueCol = tblData.getColumnIndex("mc_val");
final int iUnscaledCol = tblData.getColumnIndex("res_val");
final int iScaledCol = tblData.getColumnIndex("comp_val");
final int iExpShortfallCol = tblData.getColumnIndex("exp_sf");

// Read again from the live configuration, so the Exp Shortfall column is shown only when the
// checkbox is set.
final boolean bComputeExpShortfall = CfgUtilities.getFieldValueAsBoolean(getConfig(), ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Compute Exp Shortfall");

// The five names, types and visibility flags line up by position: Id, Exp Shortfall, Monte Carlo
// VaR, VaR, Comp. VaR.
List<String> lsColName = Arrays.asList("Id", "Exp Shortfall", "Monte Carlo VaR", "VaR", "Comp. VaR");
List<DataColumnType> lsColType = Arrays.asList(DataColumnType.STRING, DataColumnType.DOUBLE, DataColumnType.DOUBLE, DataColumnType.DOUBLE, DataColumnType.DOUBLE);

List<Boolean> lbVisible = Arrays.asList(true, bComputeExpShortfall, true, true, true);
// Shows Id, VaR and Comp. VaR and hides the two columns that are only filled for the overall
// result.
List<Boolean> lb1stColOnly = Arrays.asList(true, false, false, true, true);
// Shows only the Id column and is used for group parent nodes that carry no values.
List<Boolean> lbAllButFirstCol = Arrays.asList(true, false, false, false, false);

ResultClass eRes = null, eResLast = null;

DataTreeNodeBase clsNode = null, idxNode = null, gptNode = null, aggNode = null;

String strIndexLast = "", strIndexTypeLast = "", strAggLast = "";

// Ascending res_class puts the classes in code order: 3, 4, 5, 6, 10, then 11.
tblData.sortColumnsByName("res_class,p_1_name,p_2,grp_name,grp_label", true);

String strTranLbl = null, strIndex = null, strIndexType = null, strAggType = null, strAggItem = null;

int iRowIndx = 0, iRowCount = tblData.getRowCount();

while (iRowIndx < iRowCount) {

eRes = ResultClass.fromValue(tblData.getInt(iResClassCol, iRowIndx));
strTranLbl = tblData.getString(iClassNameCol, iRowIndx);
strIndex = tblData.getString(iIndexCol, iRowIndx);
strIndexType = tblData.getString(iIndexTypeCol, iRowIndx);
strAggType = tblData.getString(iSummaryTypeCol, iRowIndx);
strAggItem = tblData.getString(iSummaryItemCol, iRowIndx);
int iTranNum = tblData.getInt(iTranCol, iRowIndx);

double dMCValue = tblData.getDouble(iMCValueCol, iRowIndx);
double dUnscaled = tblData.getDouble(iUnscaledCol, iRowIndx);
double dScaled = tblData.getDouble(iScaledCol, iRowIndx);
double dExpShortfall = tblData.getDouble(iExpShortfallCol, iRowIndx);

boolean bIsOverall = false;

// Rows whose code has no ResultClass are ignored but still advance iRowIndx.
if (eRes != null) switch (eRes) {

// the overall result spans two rows whose values are summed; then falls through
case OVERALL: iRowIndx++;

dMCValue += tblData.getDouble(iMCValueCol, iRowIndx);
dUnscaled += tblData.getDouble(iUnscaledCol, iRowIndx);
dScaled += tblData.getDouble(iScaledCol, iRowIndx);
dExpShortfall += tblData.getDouble(iExpShortfallCol, iRowIndx);
bIsOverall = true;

case VEGA_VAR:
case DELTA_VAR:

// The first row of a new class becomes the class node itself, carrying that row's values, and is
// not added as an item.
if (eRes != eResLast) {

clsNode = tnFactory.createTreeNode(new String[]{strTranLbl, bIsOverall ? RiskConstants.formatDouble(dExpShortfall) : "N/A", bIsOverall ? RiskConstants.formatDouble(dMCValue) : "N/A", RiskConstants.formatDouble(dUnscaled), RiskConstants.formatDouble(dScaled)}, "Class", lsColName, bIsOverall ? lbVisible : lb1stColOnly, lsColType);
root.add(clsNode); eResLast = eRes;

strAggLast = ""; // reset so the next row starts a new group node

} else {

// Starts a new group parent under the class whenever grp_name changes from the previous row.
if (!strAggType.equals(strAggLast)) {

aggNode = tnFactory.createParentNode(strAggType, "Summary Group Type", lsColName, lbAllButFirstCol);
clsNode.add(aggNode); strAggLast = strAggType;

}

// Items whose unscaled VaR is exactly zero are left out. Their group parent is still created.
if (dUnscaled != 0.0) {

aggNode.add(tnFactory.createTreeNode(new String[]{strAggItem, bIsOverall ? RiskConstants.formatDouble(dExpShortfall) : "N/A", bIsOverall ? RiskConstants.formatDouble(dMCValue) : "N/A", RiskConstants.formatDouble(dUnscaled), RiskConstants.formatDouble(dScaled)}, "Summary Group Item", lsColName, bIsOverall ? lbVisible : lb1stColOnly, lsColType));

}

}

break;

case VAR_BY_TRAN:

if (eRes != eResLast) {

// The class node of by-transaction VaR shows no values. Each row, including the first, may become
// an item.
clsNode = tnFactory.createTreeNode(new String[]{strTranLbl, "N/A", "N/A", "N/A", "N/A"}, "Class", lsColName, lb1stColOnly, lsColType);
root.add(clsNode); eResLast = eRes;

} if (dUnscaled != 0.0) {

// The label joins grp_name and the transaction number, for example "Deal" and 42 give "Deal42".
clsNode.add(tnFactory.createTreeNode(new String[]{strAggType + iTranNum, "N/A", "N/A", RiskConstants.formatDouble(dUnscaled), RiskConstants.formatDouble(dScaled)}, "Summary Group Type - Tran Num", lsColName, lb1stColOnly, lsColType));

} break;

case VAR_BY_INDEX:

if (eRes != eResLast) {

clsNode = tnFactory.createTreeNode(new String[]{strTranLbl, "N/A", "N/A", "N/A", "N/A"}, "Class", lsColName, lb1stColOnly, lsColType);
root.add(clsNode); eResLast = eRes;

} if (!strIndex.equals(strIndexLast)) {

// A new index starts both an index node and its first index-type node, both carrying this row's
// values. Resetting strAggLast makes the next row under them open a fresh group.
idxNode = tnFactory.createTreeNode(new String[]{strIndex, "N/A", "N/A", RiskConstants.formatDouble(dUnscaled), RiskConstants.formatDouble(dScaled)}, "Index/Volatility", lsColName, lb1stColOnly, lsColType);
clsNode.add(idxNode); strIndexLast = strIndex;

gptNode = tnFactory.createTreeNode(new String[]{strIndexType, "N/A", "N/A", RiskConstants.formatDouble(dUnscaled), RiskConstants.formatDouble(dScaled)}, "Gpt", lsColName, lb1stColOnly, lsColType);
idxNode.add(gptNode); strIndexTypeLast = strIndexType;

strAggLast = "";

} else if (!strIndexType.equals(strIndexTypeLast)) {

// A new index type under the same index opens another index-type node, which again takes this
// row's values.
gptNode = tnFactory.createTreeNode(new String[]{strIndexType, "N/A", "N/A", RiskConstants.formatDouble(dUnscaled), RiskConstants.formatDouble(dScaled)}, "Gpt", lsColName, lb1stColOnly, lsColType);
idxNode.add(gptNode); strIndexTypeLast = strIndexType;

strAggLast = "";

} else {

// Only rows after the header rows of an index type become groups and items, under the current
// gptNode.
if (!strAggType.equals(strAggLast)) {

aggNode = tnFactory.createParentNode(strAggType, "Summary Group Type", lsColName, lbAllButFirstCol);
gptNode.add(aggNode); strAggLast = strAggType;

}

if (dUnscaled != 0.0) {

aggNode.add(tnFactory.createTreeNode(new String[]{strAggItem, "N/A", "N/A", RiskConstants.formatDouble(dUnscaled), RiskConstants.formatDouble(dScaled)}, "Summary Group Item", lsColName, lb1stColOnly, lsColType));

}

}

break;

// Monte Carlo rows sort last among the known codes and are handled by the second pass, so the
// first loop stops here.
case MONTE_CARLO_VAR: iRowIndx = iRowCount; break;

default: break;

} iRowIndx++;

}

// Filters to res_class 11 and keeps, in this order, class_name (column 0), p_1, grp_name,
// grp_label and res_val.
StaticTable tblMCV = tblData.createView("class_name,p_1,grp_name,grp_label,res_val", "[res_class] == " + ResultClass.MONTE_CARLO_VAR.iRes);
// Sorting by p_1 inside each label puts that label's twelve values in order, one after the other.
tblMCV.sort("grp_name,grp_label,p_1", true);

DataTreeNodeBase grpNode = null;
DataTreeNodeBase itemNode = null;

String strGrpLast = "";

iRowCount = tblMCV.getRowCount();

if (iRowCount > 0) {

// The class node is labelled with class_name from the first Monte Carlo row.
clsNode = tnFactory.createTreeNode(new String[]{tblMCV.getString(0, 0), "N/A", "N/A", "N/A", "N/A"}, "Class", lsColName, lb1stColOnly, lsColType);
root.add(clsNode);

final int iGrpIdx = tblMCV.getColumnId("grp_name");
final int iLblIdx = tblMCV.getColumnId("grp_label");
final int iValIdx = tblMCV.getColumnId("res_val");

// From here the column metadata describes only the Id column, which the group nodes use.
lsColName = Arrays.asList("Id");
lsColType = Arrays.asList(DataColumnType.STRING);

List<Boolean> lbGrpOnly = Arrays.asList(true);

iRowIndx = 0;

while (iRowIndx < iRowCount) {

strAggItem = tblMCV.getString(iGrpIdx, iRowIndx);

// The group label is read into strAggItem. A change from the last group opens a new group node
// under the class node.
if (!strAggItem.equals(strGrpLast)) {

grpNode = tnFactory.createTreeNode(new String[]{strAggItem}, "Summary Group Type - MCV", lsColName, lbGrpOnly, lsColType);
clsNode.add(grpNode); strGrpLast = strAggItem;

}

// each item consumes twelve consecutive rows of values
itemNode = tnFactory.createTreeNode(new String[]{tblMCV.getString(iLblIdx, iRowIndx), RiskConstants.formatDouble(tblMCV.getDouble(iValIdx, iRowIndx++)), RiskConstants.formatDouble(tblMCV.getDouble(iValIdx, iRowIndx++)), RiskConstants.formatDouble(tblMCV.getDouble(iValIdx, iRowIndx++)), RiskConstants.formatDouble(tblMCV.getDouble(iValIdx, iRowIndx++)), RiskConstants.formatDouble(tblMCV.getDouble(iValIdx, iRowIndx++)), RiskConstants.formatDouble(tblMCV.getDouble(iValIdx, iRowIndx++)), RiskConstants.formatDouble(tblMCV.getDouble(iValIdx, iRowIndx++)), RiskConstants.formatDouble(tblMCV.getDouble(iValIdx, iRowIndx++)), RiskConstants.formatDouble(tblMCV.getDouble(iValIdx, iRowIndx++)), RiskConstants.formatDouble(tblMCV.getDouble(iValIdx, iRowIndx++)), RiskConstants.formatDouble(tblMCV.getDouble(iValIdx, iRowIndx++)), RiskConstants.formatDouble(tblMCV.getDouble(iValIdx, iRowIndx))}, "Summary Group Item - MCV");

// The increment after the item moves past its twelfth row, so the item built from rows 0 to 11
// leaves iRowIndx at 12 for the next item.
grpNode.add(itemNode); iRowIndx++;

} } } }
