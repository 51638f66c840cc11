/*
 * Defines the volatility filters, ids 0 to 4 in array order. Most of them read attributes of the
 * volatility's underlying index, while the name and roll-convention filters read the volatility
 * itself. Each one tests whether that attribute's id or value is in the chosen list and inverts
 * the answer when include is true. CriteriaManager registers them under the VOLATILITY rule set,
 * which VolatilityFilter fixes.
 */
package com.fennerix.risk.service.plugin.extension.criteria.market;

import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.EnumElementType;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.risk.util.RiskConstants;

import java.util.List;

public class VolatilityCriteria {

    private static final MarketElementFilter[] filterList = new MarketElementFilter[] {
        new MarketElementFilter.VolatilityFilter("Currency",               0) {
            @Override public ReferenceChoices getChoices() { return RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.Currency); }
            @Override public boolean includeElement(Element element, List<Integer> names, boolean include) {
                try {
                    // Chains through getIndex and getBaseCurrency; a null at either step throws
                    // inside the try and gives false whatever the include flag.
                    boolean useValue = names.contains(((Volatility) element).getIndex().getBaseCurrency().getId());
                    return (include) ? !useValue : useValue;
                } 
                catch (Exception e) { return false; }
            }
                                    
        },                                                 
        new MarketElementFilter.VolatilityFilter("Index",                  1) { 
            @Override public ReferenceChoices getChoices() { return RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.Index); }
            // Index and Volatility Name are the only volatility filters that report true here.
            @Override public boolean canBeFilteredByVaRDef() { return true; }
            @Override public boolean includeElement(Element element, List<Integer> names, boolean include) {
                try {
                    // Matches the id of the underlying index, so choices come from the Index
                    // table, the same one Index Name uses for indexes.
                    boolean useValue = names.contains(((Volatility) element).getIndex().getId());
                    return (include) ? !useValue : useValue;
                } 
                catch (Exception e) { return false; }
            }
        },                                   
        new MarketElementFilter.VolatilityFilter("Market",                 2) { 
            @Override public ReferenceChoices getChoices() { return RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.IdxMarket); }
            @Override public boolean includeElement(Element element, List<Integer> names, boolean include) {
                try {
                    // Compares the underlying index's market segment value, not an id.
                    boolean useValue = names.contains(((Volatility) element).getIndex().getMarketSegment().getValue());
                    return (include) ? !useValue : useValue;
                } 
                catch (Exception e) { return false; }
            }
        },
        new MarketElementFilter.VolatilityFilter("Volatility Name", 3) { 
            // Choices come from the market object's volatility elements rather than a static-data
            // table, and they are matched against the element's own id.
            @Override public ReferenceChoices getChoices() { return RiskConstants.getMarketObject().getElementChoices(EnumElementType.Volatility); }
            @Override public boolean canBeFilteredByVaRDef() { return true; }
            @Override public boolean includeElement(Element element, List<Integer> names, boolean include) {
                try {
                    boolean useValue = names.contains(element.getId());
                    return (include) ? !useValue : useValue;
                } 
                catch (Exception e) { return false; }
            }
        },
        new MarketElementFilter.VolatilityFilter("Roll Convention", 4) { 
            @Override public ReferenceChoices getChoices() { return RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.RollConv); }
            @Override public boolean includeElement(Element element, List<Integer> names, boolean include) {
                try {
                    // Uses the roll convention's value; with names [2] and include false, only
                    // volatilities whose convention value is 2 pass.
                    boolean useValue = names.contains(((Volatility) element).getRollConvention().getValue());
                    return (include) ? !useValue : useValue;
                } 
                catch (Exception e) { return false; }
            }
        }
    };
    
    /**
     * Returns the shared array itself, so changes to it are seen by every caller.
     */
    public static MarketElementFilter[] getCriteria() {
        return filterList;
    }
    
}
