// Stand-in of the host API: the pricer of a deal.
package com.fennerix.openrisk.valuation;

public class TransactionPricer extends Pricer {

	TransactionPricer(PricingScope scope) {
		super(scope);
	}

	public InstrumentPricer getInstrumentPricer() {
		return new InstrumentPricer(scope);
	}
}
