/*
 * Shifts each index and volatility gridpoint selected by a risk factor, adding its VaR gridpoint
 * sigma multiplied by that risk factor's two user fields. initialize caches the VaR definition's
 * gridpoint data table and the two fields for each risk factor name. modifyScenario then walks
 * each risk factor's element lists and passes every element to shockIndex or shockVolatility,
 * which read the sigma rows for that element from the cached table.
 */
package com.fennerix.risk.service.plugin.extension.shock.premium;

import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.EnumModificationIndex;
import com.fennerix.openrisk.simulation.EnumModificationVolatility;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.util.RiskConstants;

import java.util.HashMap;
import java.util.Map;

/** Shock to the index and volatility gridpoints of the VaR definition by an amount defined as:
 * shock = gpt_sigma x 'Volatility Scaling Factor' x 'Standard Deviations'
 * where both factors are user-defined fields of each risk factor.
 */
public class StandardDeviation extends VaRDefShock {
	private static final int XML_VERSION = 1;
	
	/**
	 * Maps a risk factor name to {scaling factor, standard deviations}; when names repeat, the
	 * last risk factor's fields are kept.
	 */
	protected Map<String, double[]> riskFactorMap;
	
	
	// referenced data
	protected TableAdapter tVaRGptData;
	
	
	public StandardDeviation() {
		super(XML_VERSION);
	}

	@Override
	public void initialize(String scenarioID, ShockConfiguration config) {
		super.initialize(scenarioID, config);
		tVaRGptData = new TableAdapter(this.varDef.getGridPointDataTable());
		riskFactorMap = new HashMap<String, double[]>();
		
		double dScalar, dStdDevs;
		for (Configuration rf : this.riskFactors) {
			dScalar = CfgUtilities.getFieldValueAsDouble(rf, ConfigurationFieldType.USER_DEFINED, "Volatility Scaling Factor");
			dStdDevs = CfgUtilities.getFieldValueAsDouble(rf, ConfigurationFieldType.USER_DEFINED, "Standard Deviations");
			
			this.riskFactorMap.put(rf.getName(), new double[]{dScalar, dStdDevs});
		}
	}

	public void modifyScenario(Scenario scenario) {
		Lists lists;
		
		// iterate through risk factors to obtain all indexes that are to be modified
		for (Configuration rf : this.riskFactors) {
			// Element lists are rebuilt for each risk factor on every call, including the fallback
			// to all elements of the VaR definition.
			lists = extractElementLists(rf);
			
			// iterate over Indexes
			for (Index idx : lists.getIndexList()) {
				shockIndex(scenario, rf, idx);
			}
			
			// iterate over Volatilities
			for (Volatility vol : lists.getVolatilityList()) {
				shockVolatility(scenario, rf, vol);
			}
		}
		
		// Finally re-assign VaR definition
		scenario.setVaRDefinition(this.varDef);
	}

	protected void shockIndex(Scenario scenario, Configuration rf, Index idx) {
		// Selects label and sigma rows for this index id; the column order given here is what
		// getString(0) and getDouble(1) below depend on.
		TableAdapter tView = this.tVaRGptData.cloneData("gpt_label,gpt_sigma", "[index_id] == " + idx.getId());
		if (!tView.isValid()) {
			return;
		}
		
		// scaling factor(s)
		double[] scalars = this.riskFactorMap.get(rf.getName());
		double dScalar = scalars[0];
		double dStdDevs = scalars[1];
		double dShock;
		String gptLabel;
		
		for (int row=0, nRows=tView.getRowCount(); row<nRows; row++) {
			gptLabel = tView.getString(0, row);
			// For example, sigma 0.02 with a scaling factor of 1.5 and 2 standard deviations gives
			// an additive shift of +0.06.
			dShock =  tView.getDouble(1, row) * dScalar * dStdDevs; 
			// A failing gridpoint is printed and skipped, so the remaining gridpoints of the index
			// are still set.
			try {
				scenario.setValue(EnumModificationIndex.Input, idx, gptLabel, "+" + RiskConstants.formatDouble(dShock));
			} catch (Exception e) {
				System.out.println("Error on Idx/Gpt: " + idx.getName() + " / " + gptLabel + ": \n" + e.getMessage());
			}
		}
	}

	protected void shockVolatility(Scenario scenario, Configuration rf, Volatility vol) {
		// Same selection as for indexes, but filtered on vol_id.
		TableAdapter tView = this.tVaRGptData.cloneData("gpt_label,gpt_sigma", "[vol_id] == " + vol.getId());
		if (!tView.isValid()) {
			return;
		}

		// scaling factor
		double[] scalars = this.riskFactorMap.get(rf.getName());
		double dScalar = scalars[0];
		double dStdDevs = scalars[1];
		double dShock;
		String gptLabel;

		for (int row=0, nRows=tView.getRowCount(); row<nRows; row++) {
			gptLabel = tView.getString(0, row);
			dShock = tView.getDouble(1, row) * dScalar * dStdDevs;
			// This call is not wrapped in a try, so an exception here leaves modifyScenario
			// without setting the VaR definition.
			scenario.setValue(EnumModificationVolatility.Input, vol, 0, gptLabel, "", "+" + RiskConstants.formatDouble(dShock));
		}
	}

	

}
