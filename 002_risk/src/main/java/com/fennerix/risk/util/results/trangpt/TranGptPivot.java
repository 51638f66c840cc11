/*
 * Pivot key for a transaction grid point result: each constructor stores the deal number and the
 * index id, name or both as string data fields of PivotBase. The vega container passes a
 * volatility id through the index id field.
 */
package com.fennerix.risk.util.results.trangpt;

import com.fennerix.risk.util.results.base.EnumPivotField;
import com.fennerix.risk.util.results.base.PivotBase;

public class TranGptPivot extends PivotBase {
    
    public TranGptPivot(int dealNum, String indexName) {
        setDealNum(dealNum);
        setIndexName(indexName);
    }

    public TranGptPivot(int dealNum, int indexId) {
        setDealNum(dealNum);
        setIndexId(indexId);
    }
    
    public TranGptPivot(int dealNum, int indexId, String indexName) {
        setDealNum(dealNum);
        setIndexName(indexName);
        setIndexId(indexId);
    }

    public void setDealNum(int dealNum) {
        setDataField(EnumPivotField.Deal, String.valueOf(dealNum));
    }
    
    public void setIndexName(String indexName) {
        setDataField(EnumPivotField.IndexName1, indexName);
    }

    public void setIndexId(int indexId) {
        setDataField(EnumPivotField.IndexId, String.valueOf(indexId));
    }
}
