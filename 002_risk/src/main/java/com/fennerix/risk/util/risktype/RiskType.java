/*
 * Holds a named risk type with its list of index names and a running VaR total. The index list
 * rejects duplicates in addIndex, the VaR total grows through addVaR until resetVaR, and sorting
 * compares names only.
 */
package com.fennerix.risk.util.risktype;

import java.util.ArrayList;
import java.util.List;

public class RiskType implements Comparable<RiskType>
{
    /**
     * Returned live by getIdxList, so callers such as RiskTypes.filterIndexes change it directly
     * and bypass the duplicate check in addIndex.
     */
    private List<String> idxList;
    private String name;
    private double valueAtRisk;
    
    public RiskType(String name)
    {
        this.name         = name;
        this.idxList      = new ArrayList<String>();
        this.valueAtRisk  = 0.0;
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public List<String> getIdxList()
    {
        return this.idxList;
    }
    
    public boolean containsIndex(String indexName)
    {
        return this.idxList.contains(indexName);
    }
    
    public double getValueAtRisk()
    {
        return this.valueAtRisk;
    }
    
    public void addIndex(String indexName)
    {
        if(!idxList.contains(indexName))
        {
            this.idxList.add(indexName);
        }
    }
    
    public void removeIndex(String indexName)
    {
        this.idxList.remove(indexName);
    }
    
    public void addVaR(double amount)
    {
        // The total accumulates across calls, so resetVaR must run before a fresh aggregation.
        this.valueAtRisk+=amount;
    }
    
    public void resetVaR()
    {
        this.valueAtRisk = 0.0;
    }
    
    @Override
    public int compareTo(RiskType riskType)
    {
        // Compares by name only, so two types with the same name and different indexes compare as
        // equal.
        return this.name.compareTo(riskType.getName());
    }
    
}
