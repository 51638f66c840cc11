/*
 * Defines the fixed set of index filters, ids 0 to 7 in array order, each reading one attribute of
 * an Index and checking it against a list of chosen choice ids. getChoices fetches its table from
 * RiskConstants on every call instead of caching it. getCriteria hands out the array, which
 * CriteriaManager registers under the INDEX rule set because IndexFilter fixes that type.
 */
package com.fennerix.risk.service.plugin.extension.criteria.market;

import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.risk.util.RiskConstants;

import java.util.List;

public class IndexCriteria {
	
	/**
	 * Every entry follows one pattern: useValue is whether the attribute appears in names, and the
	 * result is useValue when include is false and its negation when include is true. With names
	 * [5], an index whose base currency id is 5 gives true for include false and false for include
	 * true; an id of 7 gives false and true. Any exception, such as a null currency, returns false
	 * in both modes.
	 */
	private static final MarketElementFilter[] filterList = new MarketElementFilter[] {
		new MarketElementFilter.IndexFilter("Currency", 				0) {
			@Override public ReferenceChoices getChoices() { return RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.Currency); }
			@Override public boolean includeElement(Element element, List<Integer> names, boolean include) {
				try {
					boolean useValue = names.contains(((Index) element).getBaseCurrency().getId());
					return (include) ? !useValue : useValue;
				} 
				catch (Exception e) { return false; }
			}
		},                                   
		new MarketElementFilter.IndexFilter("Group", 					1) {         
			@Override public ReferenceChoices getChoices() { return RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.IdxGroup); }
			@Override public boolean includeElement(Element element, List<Integer> names, boolean include) {
				try { 
					// The group value is compared with the list directly, with no id lookup in
					// between.
					boolean useValue = names.contains(((Index) element).getGroup());
					return (include) ? !useValue : useValue;
				}
				catch (Exception e) { return false; }
			}
		},                                   
		new MarketElementFilter.IndexFilter("Label", 					2) {         
			// Labels come from RiskConstants instead of a static-data table, but matching uses the
			// element's own id, the same test as Index Name.
			@Override public ReferenceChoices getChoices() { return RiskConstants.getIndexLabels(); }
			@Override public boolean includeElement(Element element, List<Integer> names, boolean include) {
				try {
					boolean useValue = names.contains(element.getId());
					return (include) ? !useValue : useValue;
				} 
				catch (Exception e) { return false; }
			}
			// Label and Index Name are the only index filters that report true here.
			@Override public boolean canBeFilteredByVaRDef() { return true; }
		},                                   
		new MarketElementFilter.IndexFilter("Market", 					3) { 
			@Override public ReferenceChoices getChoices() { return RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.IdxMarket); }
			@Override public boolean includeElement(Element element, List<Integer> names, boolean include) {
				try {
					// Compares the market segment's value, not an id, with the chosen list.
					boolean useValue = names.contains(((Index) element).getMarketSegment().getValue());
					return (include) ? !useValue : useValue;
				} 
				catch (Exception e) { return false; }
			}
		},                                   
		new MarketElementFilter.IndexFilter("Index Name", 				4) { 
			@Override public ReferenceChoices getChoices() { return RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.Index); }
			@Override public boolean canBeFilteredByVaRDef() { return true; }
			@Override public boolean includeElement(Element element, List<Integer> names, boolean include) {
				try {
					boolean useValue =names.contains(element.getId());
					return (include) ? !useValue : useValue;
				} 
				catch (Exception e) { return false; }
			}
		},                                   
		new MarketElementFilter.IndexFilter("Purpose", 					5) { 
			@Override public ReferenceChoices getChoices() { return RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.IdxPurpose); }
			@Override public boolean includeElement(Element element, List<Integer> names, boolean include) {
				try { 
					// The purpose value is compared directly, as the group is above.
					boolean useValue = names.contains(((Index) element).getPurpose());
					return (include) ? !useValue : useValue;
				}
				catch (Exception e) { return false; }
			}
		},                                   
		new MarketElementFilter.IndexFilter("Unit (Delivery)", 			6) { 
			// Delivery and price units share the IdxUnit table; only the Index getter that is read
			// differs.
			@Override public ReferenceChoices getChoices() { return RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.IdxUnit); }
			@Override public boolean includeElement(Element element, List<Integer> names, boolean include) {
				try {
					boolean useValue = names.contains(((Index) element).getDeliveryUnit().getId());
					return (include) ? !useValue : useValue;
				} 
				catch (Exception e) { return false; }
			}

		},                                   
		new MarketElementFilter.IndexFilter("Unit (Price)", 			7) { 
			@Override public ReferenceChoices getChoices() { return RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.IdxUnit); }
			@Override public boolean includeElement(Element element, List<Integer> names, boolean include) {
				try {
					boolean useValue = names.contains(((Index) element).getPriceUnit().getId());
					return (include) ? !useValue : useValue;
				} 
				catch (Exception e) { return false; }
			}
		}
	};
	
	/**
	 * Returns the internal array itself, so writing into it changes the filters every caller sees.
	 */
	public static MarketElementFilter[] getCriteria() {
		return filterList;
	}
	
}
