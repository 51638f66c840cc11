/*
 * Keeps a list of risk types together with a VaR definition and an overall risk type. VaR is
 * spread by index name: resetVaR clears every member, and then each addApplicableVaR call adds its
 * term to every member whose index list contains that name. The loops here touch only list
 * members, so the overall risk type is affected only if it was also added to the list.
 */
package com.fennerix.risk.util.risktype;

import com.fennerix.openrisk.market.VaRDefinition;

import java.util.ArrayList;
import java.util.List;

public class RiskTypes extends ArrayList<RiskType>
{
    private static final long serialVersionUID = 1L;

    private VaRDefinition varDefinition;
    private RiskType overallRiskType;
    
    public void setVaRDefinition( VaRDefinition varDefn )
    {
        this.varDefinition = varDefn;
    }

    public void setOverallRiskType( RiskType overallRiskType )
    {
        this.overallRiskType = overallRiskType;
    }

    public VaRDefinition getVarDefinition()
    {
        return this.varDefinition;
    }
    
    public RiskType getOverallRiskType()
    {
        return this.overallRiskType;
    }
    
    public RiskTypes getApplicableRiskTypes(String idxName)
    {
        // The result is a new list that shares the same RiskType objects, while its VaR definition
        // and overall risk type are left unset.
        RiskTypes retVal = new RiskTypes();
        
        for(RiskType riskType_i : this)
        {
            if(riskType_i.containsIndex(idxName))
            {
                retVal.add(riskType_i);
            }
        }
        
        return retVal;
    }
    
    public void resetVaR()
    {
        for(RiskType riskType_i : this)
        {
            riskType_i.resetVaR();
        }
    }
    
    public void addApplicableVaR(String idxName, double varTerm)
    {
        for(RiskType riskType_i : this)
        {
            // One index can belong to several types, so the same term may be added to each of
            // them; a name that no type contains adds nothing.
            if(riskType_i.containsIndex(idxName))
            {
                riskType_i.addVaR(varTerm);
            }
        }
    }
    
    public List<String> getNames()
    {
        List<String> retVal = new ArrayList<String>();
        
        for(RiskType r_i : this)
        {
            retVal.add(r_i.getName());
        }
        
        return retVal;
    }
    
    /**
     * Keeps in each risk type ONLY the indexes in the incoming indexName list
     * 
     * @param idxNames List of Index names that are relevant
     */
    public void filterIndexes(List<String> idxNames)
    {
        for(RiskType r_i : this)
        {
            // This changes each type's live index list; an empty idxNames list empties every type.
            r_i.getIdxList().retainAll(idxNames);
        }
    }
    
    public void printToConsole()
    {
        for(RiskType r_i : this)
        {
            // Prints each type name followed by its indexes, one per tab-indented line, and then a
            // separator line.
            System.out.println("Risk Type: '" + r_i.getName() + "'");
            
            for(String i_j: r_i.getIdxList())
            {
                System.out.println("\t" + i_j );
            }
            
            System.out.println("============================================");
        }
    }
}
