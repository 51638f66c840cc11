/*
 * Renders the VegaBucketLimit result table as a tree of volatility, bucket, summary group and deal
 * nodes, and adds the currency and the summary-group count to the parameter table. asDataTree sums
 * vega and vega gamma per key, sorts the sums in nesting order, and walks the rows once. A node
 * opens whenever its key changes, and the previous child node is closed into its parent with
 * addSum over the Vega and Vega Gamma columns. adjustColTitles must run before any deal node is
 * created, because the deal nodes read the title, visibility and type lists it sets.
 */
package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Arrays;
import java.util.List;

public class VegaBucketLimitOutput extends OutputReportBase {
  
  /**
   * These stay null until adjustColTitles runs in asDataTree. Their four entries line up with the
   * four values built for each deal.
   */
  private List<String> dealTitles = null;
  private List<Boolean> dealVisible = null;
  private List<DataColumnType> dealTypes = null;

  public VegaBucketLimitOutput() {
    super("VegaBucketLimit");
  }  

  @Override
  protected void createParamTable() {
    super.createParamTable();
    tbl_params.addColumn("currency", EnumColType.String);
    // Holds the number of hierarchy levels, not their names.
    tbl_params.addColumn("sum_groups",  EnumColType.Int);   
  }
  
  @Override
  protected void populateParamTable(Configuration cfg) {
    super.populateParamTable(cfg);
    tbl_params.setString(tbl_params.getColumnIndex("currency"), 0, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CURRENCY));
    tbl_params.setInt(tbl_params.getColumnIndex("sum_groups"), 0, CfgUtilities.getGroupHierarchy(cfg).size());
  }
  
  @Override
  public void asDataTree(DataTreeNodeBase root, TableAdapter tblData) {    
    
    // Retrieve the selected sum groups
    final List<SummaryGroupBase> sumGroupHeriarchy = CfgUtilities.getGroupHierarchy(getConfig());
    
    // No summary group may be selected, which the computing side allows.
    SummaryGroupBase topSumGroup = sumGroupHeriarchy.isEmpty() ? null : sumGroupHeriarchy.get(0);
    
    // Used as the node type of every sum-group node; it is empty when no group is selected.
    String sumGroup = topSumGroup == null ? "" : topSumGroup.getLabel();
    
    // Limits are read from row 0 only, because the computing side writes the same values into
    // every row.
    double totalVegaLimit = tblData.getDouble("total_vega_limit", 0);
    double totalVegaGammaLimit = tblData.getDouble("total_vega_gamma_limit", 0);
    double bucketVegaLimit = tblData.getDouble("bucket_vega_limit",  0);
    double bucketVegaGammaLimit = tblData.getDouble("bucket_vega_gamma_limit", 0);
    
    // Calculate sums by group
    TableAdapter volSums = tblData.calcByGroup("vol_label, bucket_order, bucket_label, sum_group, deal_num, maturity_date_str", "vega, vega_gamma");
    // The sort order must match the nesting, because the loop detects a new node only when a key
    // differs from the previous row. Buckets sort by bucket_order, their end date, so they appear
    // in date order.
    volSums.sortColumnsByName("vol_label, bucket_order, sum_group, deal_num", true);
    
    int dealNumColIdx = volSums.getColumnIndex("deal_num");   
    int volNameColIdx = volSums.getColumnIndex("vol_label");   
    int sumGroupIdx = volSums.getColumnIndex("sum_group");
    
    int vegaIdx = volSums.getColumnIndex("Sum vega");
    int vegaGammaIdx = volSums.getColumnIndex("Sum vega_gamma");
    int bucketIdx = volSums.getColumnIndex("bucket_label");
    int maturityDateIdx = volSums.getColumnIndex("maturity_date_str");
    
    // Adjust column titles
    adjustColTitles();
    
    final String[] sumCols = new String[]{"Vega", "Vega Gamma" };
    
    String currVolName = "";
    String currBucket = "";
    String currSumGroup = "";
    
    // Iterate over summary groups 
    DataTreeNodeBase volNode = null;
    DataTreeNodeBase bucketNode = null;
    DataTreeNodeBase sumGroupNode = null;
   
    
    for (int volSumsRowIdx = 0, volSumsNumRows = volSums.getRowCount(); volSumsRowIdx < volSumsNumRows; volSumsRowIdx++) {
      
      String volName = volSums.getString(volNameColIdx, volSumsRowIdx);
      String bucket = volSums.getString(bucketIdx, volSumsRowIdx);
      String sumGrp = volSums.getString(sumGroupIdx, volSumsRowIdx);
      
      // A new volatility first closes the open sum group into its bucket and the bucket into the
      // old volatility node. volNode == null forces this branch on the first row.
      if (!volName.equals(currVolName) || volNode == null) {  
          
        if (sumGroupNode != null) {
          bucketNode.addSum(sumGroupNode, sumCols);
          sumGroupNode = null; 
        }
        
        if (bucketNode != null) {
          volNode.addSum(bucketNode, sumCols);
          bucketNode = null;
        }
        
        // The node id comes from looking up the volatility name. The value slots start at 0.0 next
        // to the total limits.
        volNode = tnFactory.createVolatilityServiceNode(
            "Volatility", 
            RiskConstants.getMarketObject().getVarianceDataChoices().getId(volName), 
            new String[]{
                volName,        
                RiskConstants.formatDouble(0.0),      
                RiskConstants.formatDouble(totalVegaLimit),      
                RiskConstants.formatDouble(0.0),      
                RiskConstants.formatDouble(totalVegaGammaLimit)      
            }, 
            "Volatility");
        
        root.add(volNode);
        currVolName = volName;
      }  
      
      // bucketNode is null after a volatility change, so a new bucket starts even if its label
      // equals the last bucket of the previous volatility.
      if (!bucket.equals(currBucket) || bucketNode == null) {  
        // Start of a new bucket so take the sums 
           
          if (sumGroupNode != null) {
            bucketNode.addSum(sumGroupNode, sumCols);
            sumGroupNode = null; 
          }
          
          if (bucketNode != null) {
            // The finished bucket is attached here; bucketNode does not need clearing because it
            // is reassigned just below.
            volNode.addSum(bucketNode, sumCols);
          }
          
          bucketNode = tnFactory.createTreeNode(new String[]{
                bucket,      
                RiskConstants.formatDouble(0.0),      
                RiskConstants.formatDouble(bucketVegaLimit),      
                RiskConstants.formatDouble(0.0),      
                RiskConstants.formatDouble(bucketVegaGammaLimit)      
            }, 
            "Bucket");
          
          currBucket = bucket;
        }  
        
        // sumGroupNode is null after a bucket change, which forces a fresh group node under the
        // new bucket.
        if (!sumGrp.equals(currSumGroup) || sumGroupNode == null) {  
          // Start of a new sum group so take the sums 
          
          if (sumGroupNode != null) {
            bucketNode.addSum(sumGroupNode, sumCols);
          }
                    
          // Sum-group nodes show the per-bucket limits, the same as their parent bucket.
          sumGroupNode = tnFactory.createTreeNode(new String[]{
              sumGrp,      
              RiskConstants.formatDouble(0.0),      
              RiskConstants.formatDouble(bucketVegaLimit),      
              RiskConstants.formatDouble(0.0),      
              RiskConstants.formatDouble(bucketVegaGammaLimit)      
          }, 
          sumGroup);
          
          currSumGroup = sumGrp;
        }
        
        int dealNum = volSums.getInt(dealNumColIdx, volSumsRowIdx);        
        
        // The order of these values must match dealTitles, dealVisible and dealTypes.
        String[] others = new String[] {
            Integer.toString(dealNum),      
            RiskConstants.formatDouble(volSums.getDouble(vegaIdx, volSumsRowIdx)),      
            RiskConstants.formatDouble(volSums.getDouble(vegaGammaIdx, volSumsRowIdx)),
            volSums.getString(maturityDateIdx, volSumsRowIdx)
        };     
        
        // Add deal to sum group node
        DataTreeNodeBase dealNode = tnFactory.createDealServiceNode("Deal Num", dealNum, 
            others, "Deal Num", dealTitles, dealVisible, dealTypes);
        
        // sumGroupNode is always set here, because the branch above creates it whenever it is
        // null.
        sumGroupNode.addSum(dealNode, sumCols);      
        
    }      
      
    // Add final summary group node to bucket node          
    if (sumGroupNode != null) {
      // The loop attaches nodes only when a key changes, so the last open group and bucket are
      // attached here. With no rows, both are null and nothing is added.
      bucketNode.addSum(sumGroupNode, sumCols);
    }
    
    // Add final bucket node to vol node          
    if (bucketNode != null) {
      volNode.addSum(bucketNode, sumCols);
    }
    
  }

  /**
   * Sets the four deal columns: deal number, vega, vega gamma and maturity date, all visible.
   */
  private void adjustColTitles() {       
    dealTitles = Arrays.asList("Deal Num","Vega","Vega Gamma",
        "Maturity Date");
    
    dealVisible = Arrays.asList(true,true,true,true);
    
    dealTypes = Arrays.asList(DataColumnType.INT,DataColumnType.DOUBLE,DataColumnType.DOUBLE,
        DataColumnType.DATE);
  }
}
