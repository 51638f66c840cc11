/*
 * Lists the basic roll-up netting choices, each with an id, a display name and the summary group
 * names it may be applied to; unlike the advanced set it offers no extraction method.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoice;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.risk.util.RiskConstants;

public enum EnumRollUpNettingBasic implements EnumRollUpNetting {
	EXTERNAL_LENTITY (1, "External Legal Entity", new String[] {EnumSummaryGroup.Deal.getName(), EnumSummaryGroup.PartyAgreement.getName()}) ,
	LENTITY_PAIR(2, "Lentity Pair", new String[] {EnumSummaryGroup.Deal.getName(), EnumSummaryGroup.PartyAgreement.getName()}),
	PARTY_AGREEMENT(3, "Party Agreement", new String[] {EnumSummaryGroup.Deal.getName()}),
	;
	
	private final String name;
	private final int value;
	private final String[] nettingPools;

	private EnumRollUpNettingBasic(final int value,final String name, final String[] applicableNettingPools) {
		
		this.name = name;
		this.value = value;
		
		// No current constant passes null, so this branch, which loads every VarSummaryGroup name
		// from static data, runs only for a constant added without a list.
		if (applicableNettingPools == null) {
			final ReferenceChoices oRefChoices = RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.VarSummaryGroup);
			this.nettingPools = new String[oRefChoices.size()];
			int i = 0;
			for (ReferenceChoice oRefChoice : oRefChoices) {
				nettingPools[i++] = oRefChoice.getName();
			}
		}
		else {
			this.nettingPools = applicableNettingPools;			
		}
		
	}
	
	public String toString() {
		return name;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}
	
	/**
	 * Ids run from 1 to 3 with no NONE entry, so retrieve(0) throws IllegalArgumentException.
	 */
	public static EnumRollUpNettingBasic retrieve(final int value) throws RuntimeException {
		for(EnumRollUpNettingBasic e: values()){
			if (e.value == value){
				return e;
			}
		}
		throw new IllegalArgumentException("Can't Find ID: " + value);
	}

	public static EnumRollUpNettingBasic fromName(String name) throws RuntimeException {
		for(EnumRollUpNettingBasic e: values()){
			if(e.name.equals(name)){
				return e;
			}
		}
		throw new IllegalArgumentException("Can't Find Name: " + name);
	}

	@Override
	public String[] getApplicableNettingPools() {
		// The returned array is the constant's own field, so callers must not modify it.
		return nettingPools;
	}
}
