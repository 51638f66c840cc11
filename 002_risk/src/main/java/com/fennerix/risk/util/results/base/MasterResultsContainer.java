package com.fennerix.risk.util.results.base;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.staticdata.Currency;
import com.fennerix.risk.util.results.trangpt.TranGptDeltaContainer;
import com.fennerix.risk.util.results.trangpt.TranGptVegaContainer;
import com.fennerix.risk.util.results.var.MCTrialMTMsContainer;
import com.fennerix.risk.util.results.var.VaRCorrelationContainer;

import java.util.TreeMap;

/**
 * Class responsible for maintaining the collection of result container.  One for each possible reval result group.
 *
 * Must have one pivot declared in the pivotHelper for each and every type of results expected to be split by.  
 */
public class MasterResultsContainer {

	/**
	 * Keys are the result type's numeric value as text, so order follows string comparison: "10"
	 * sorts before "9".
	 */
	TreeMap<String, ResultsContainerBase> container;
	

	/** 
	 * Constructor, the master constructor is responsible for the creation of the collection of result object (for multiple result sets)
	 */
	public MasterResultsContainer() {
		container = new TreeMap<>();
	}

	/** 
	 * Add a result table to the results container.  
	 * 
	 * @param revalType EnumResultType
	 * @param revalResult RevalResults
	 * @param baseCurrency Currency
	 */
	public void addResult(EnumResultType revalType, RevalResults revalResult, Currency baseCurrency) {
		ResultsContainerBase rc = null;
		// Only these four result types get a container; any other type leaves rc null.
		switch (revalType) {
		case VaRCorrelationMatrix:
			rc = new VaRCorrelationContainer(revalResult, baseCurrency);
			break;
		case TranGptDelta:
			rc = new TranGptDeltaContainer(revalResult, baseCurrency);
			break;
		case TranGptVega:
			rc = new TranGptVegaContainer(revalResult, baseCurrency);
			break;
		case MonteCarloVaRTrialsMtms:
			rc = new MCTrialMTMsContainer(revalResult, baseCurrency);
			break;
		}

		// Unsupported result types are stored as null.
		container.put(String.valueOf(revalType.getValue()), rc);
	}


	/**
	 * Retrieve the results container for the specified reval type.
	 * @param repType Result type to retrieve.
	 */
	public ResultsContainerBase getResultsContainer(EnumResultType repType) {
		ResultsContainerBase rc = null;
		try {
			// A type never added, or added as unsupported, gives null here; no exception is raised
			// for a missing key.
			rc = container.get(String.valueOf(repType.getValue()));
		} catch (RuntimeException e) {
			System.out.println("Error: " + repType.toString() + " not found.");
		}
		return rc;
	}




}
