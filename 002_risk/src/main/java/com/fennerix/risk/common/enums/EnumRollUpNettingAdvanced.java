/*
 * Maps a netting pool key, together with the summary group it belongs to, onto the group its VaR
 * results roll up to, so that pools sharing a group can be netted. Each constant carries an id, a
 * display name and the summary group names it accepts, and overrides extractRollUpGroup with its
 * own lookup through the trading and static data services in RiskConstants. The constructor runs
 * when the enum class loads, so static data must be reachable before any constant is first used.
 * Callers pick a constant with retrieve or fromName, offer getApplicableNettingPools as the
 * allowed summary groups, and then call extractRollUpGroup for each pool.
 */
package com.fennerix.risk.common.enums;

import com.fennerix.openrisk.staticdata.BusinessUnit;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.LegalEntity;
import com.fennerix.openrisk.staticdata.ReferenceChoice;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.risk.util.RiskConstants;

/**
 *
 * The advanced covers VaR group up to:  Netting (using Summary Groups), Custom VaR (Summary Groups), External Legal, External Group Party
 *
 */
public enum EnumRollUpNettingAdvanced implements EnumRollUpNetting {
	/**
	 * NONE passes null as its list, so the constructor fills it with every summary group name from
	 * static data, and its blank result groups nothing.
	 */
	NONE (0, "<None>", null) {
		public String extractRollUpGroup(final String nettingPool, final String summaryGroup) {
			/* return blank so no netting will be applied */
			return "";
		}		
	},
	/**
	 * Any summary group outside the four listed falls through every branch and yields ""; a null
	 * summaryGroup throws NullPointerException on the first equals.
	 */
	EXTERNAL_LENTITY (1, "External Legal Entity", new String[] {EnumSummaryGroup.Deal.getName(), EnumSummaryGroup.ExternalBusinessUnit.getName(), EnumSummaryGroup.LentityPair.getName(), EnumSummaryGroup.PartyAgreement.getName()}) {
		// In the Deal branch nettingPool must be a numeric deal id, otherwise Integer.parseInt
		// throws NumberFormatException.
		@SuppressWarnings("deprecation")
		public String extractRollUpGroup(final String nettingPool, final String summaryGroup) {
			/* return is the external lentity for each deal */
			String externalLentity = "";
			/* if netting on deals use the firsts references external lentity */
			if (summaryGroup.equals(EnumSummaryGroup.Deal.getName())) {
				/* retrieve the deal */
				final Transaction deal = RiskConstants.getTrading().retrieveTransaction(Integer.parseInt(nettingPool));
				/* retrieve external lentity */
				externalLentity = deal.getField(EnumSummaryGroup.ExternalLegalEntity.getTranFieldId()).getValueAsString();
			}
			else if (summaryGroup.equals(EnumSummaryGroup.ExternalBusinessUnit.getName())) {
				/* retrieve business unit */
				final BusinessUnit businessUnit = (BusinessUnit)RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.BusinessUnit, nettingPool);
				/* retrieve the default external lentity */
				externalLentity = businessUnit.getDefaultLegalEntity().getName();
			}
			else if (summaryGroup.equals(EnumSummaryGroup.LentityPair.getName()) ||
					summaryGroup.equals(EnumSummaryGroup.PartyAgreement.getName())){
				
				
				// The key is split on the literal "||" and its first part is kept, e.g. "ABC||XYZ"
				// gives "ABC"; a key without "||" is returned whole.
				externalLentity = nettingPool.split("\\|\\|")[0];
			}
			
			return externalLentity;
		}		
	},
	/**
	 * Uses the same branch order as EXTERNAL_LENTITY, but each path ends at the party group name
	 * of a legal entity or business unit; this constant also accepts ExternalLegalEntity pools.
	 */
	EXTERNAL_PARTY_GROUP (2, "External Party Group", new String[] {EnumSummaryGroup.Deal.getName(), EnumSummaryGroup.ExternalBusinessUnit.getName(), EnumSummaryGroup.ExternalLegalEntity.getName(), EnumSummaryGroup.LentityPair.getName(), EnumSummaryGroup.PartyAgreement.getName()}) {
		@SuppressWarnings("deprecation")
		public String extractRollUpGroup(final String nettingPool, final String summaryGroup) {
			/* return is the external party group for each deal */
			String externalLentity = "";
			/* if netting on deals use the firsts references external lentity */
			if (summaryGroup.equals(EnumSummaryGroup.Deal.getName())) {
				/* retrieve the deal */
				final Transaction deal = RiskConstants.getTrading().retrieveTransaction(Integer.parseInt(nettingPool));
				/* retrieve external lentity */
				final LegalEntity legalEntity = (LegalEntity)RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.LegalEntity, deal.getField(EnumSummaryGroup.ExternalLegalEntity.getTranFieldId()).getValueAsInt());
				// Here the deal's external legal entity field is read as an int id, not a name,
				// and is resolved to the LegalEntity before its group is taken.
				externalLentity = legalEntity.getGroup().getName();
			}
			else if (summaryGroup.equals(EnumSummaryGroup.ExternalLegalEntity.getName())) {
				/* retrieve legal entity */
				final LegalEntity legalEntity = (LegalEntity)RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.LegalEntity, nettingPool);
				/* retrieve the party group */
				externalLentity = legalEntity.getGroup().getName();
			}
			else if (summaryGroup.equals(EnumSummaryGroup.ExternalBusinessUnit.getName())) {
				/* retrieve business unit */
				final BusinessUnit businessUnit = (BusinessUnit)RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.BusinessUnit, nettingPool);
				/* retrieve the party group */
				externalLentity = businessUnit.getGroup().getName();
			}
			else if (summaryGroup.equals(EnumSummaryGroup.LentityPair.getName()) ||
					summaryGroup.equals(EnumSummaryGroup.PartyAgreement.getName())){
				
				// Unlike EXTERNAL_LENTITY, the part before the first "||" is looked up as a legal
				// entity name, so it must match a static data entry.
				String [] arrNettingPool = nettingPool.split("\\|\\|");
				/* retrieve legal entity */
				final LegalEntity legalEntity = (LegalEntity)RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.LegalEntity, arrNettingPool[0]);
				/* retrieve the party group */
				externalLentity = legalEntity.getGroup().getName();
			}
			
			// Summary groups that match no branch return "" here too.
			return externalLentity;
		}		
	},
	/**
	 * CUSTOM ignores summaryGroup entirely and keeps only the part of the key before the first
	 * "||".
	 */
	CUSTOM(3, "Custom Netting", new String[]{"Netting Pool"}) {
		public String extractRollUpGroup(final String nettingPool, final String summaryGroup) {
			/* the netting group is actually the nettingPool for the deal */
			return nettingPool.split("\\|\\|")[0];
		}		
	},	
	;
	private final String name;
	private final int value;
	/**
	 * Each constant holds its own array, and getApplicableNettingPools hands it out as it is, so
	 * callers must not modify it.
	 */
	private final String[] nettingPools;
	
	private EnumRollUpNettingAdvanced(final int value,final String name, final String[] applicableNettingPools) {
		
		this.name = name;
		this.value = value;
		
		// For null, the names follow the iteration order of the VarSummaryGroup reference choices.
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

	/**
	 * toString gives the display name, so parse it back with fromName, not valueOf.
	 */
	public String toString() {
		return name;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}
	
	public abstract String extractRollUpGroup(final String nettingPool, final String summaryGroup);

	/**
	 * Scans the constants linearly by id (0 to 3); e.g. retrieve(3) returns CUSTOM and retrieve(4)
	 * throws IllegalArgumentException.
	 */
	public static EnumRollUpNettingAdvanced retrieve(final int value) throws RuntimeException {
		for(EnumRollUpNettingAdvanced e: values()){
			if (e.value == value){
				return e;
			}
		}
		throw new IllegalArgumentException("Can't Find ID: " + value);
	}

	/**
	 * Matches the display name exactly and case-sensitively: "Custom Netting" returns CUSTOM while
	 * "CUSTOM" throws; a null name matches nothing and also throws.
	 */
	public static EnumRollUpNettingAdvanced fromName(String name) throws RuntimeException {
		for(EnumRollUpNettingAdvanced e: values()){
			if(e.name.equals(name)){
				return e;
			}
		}
		throw new IllegalArgumentException("Can't Find Name: " + name);
	}

	@Override
	public String[] getApplicableNettingPools() {
		return nettingPools;
	}	
	
}
