// Stand-in of the host API: a pricing field holding a deal input (notional, price, rate, spread, volatility) that
// can be set, and solved for so that a computed field reaches a target.
package com.fennerix.openrisk.valuation;

import java.util.Map;

import com.fennerix.openrisk.internal.OpenRiskException;

public class VariablePricingField extends PricingField {

	private final Map<String, Object> row;
	private final String column;

	VariablePricingField(String name, PricingScope scope, Map<String, Object> row, String column) {
		super(name, scope);
		this.row = row;
		this.column = column;
		refresh();
	}

	@Override
	public void refresh() {
		Object stored = row.get(column);
		value = stored instanceof Number ? ((Number) stored).doubleValue() : 0.0;
	}

	public void setValue(double newValue) {
		row.put(column, newValue);
		value = newValue;
	}

	/**
	 * Sets this input so that the target reaches the value: bisection between the SolverLow and SolverHigh
	 * properties, widening the range by SolverMult until the target changes sign in it.
	 */
	public void solve(ComputedPricingField target, double targetValue) {
		double low = getProperties().find(EnumPricingFieldProperty.SolverLow).getValueAsDouble();
		double high = getProperties().find(EnumPricingFieldProperty.SolverHigh).getValueAsDouble();
		double mult = getProperties().find(EnumPricingFieldProperty.SolverMult).getValueAsDouble();
		double fLow = valueAt(target, low) - targetValue;
		double fHigh = valueAt(target, high) - targetValue;
		for (int i = 0; i < 20 && fLow * fHigh > 0; i++) {
			low *= mult;
			high *= mult;
			fLow = valueAt(target, low) - targetValue;
			fHigh = valueAt(target, high) - targetValue;
		}
		if (fLow * fHigh > 0) {
			throw new OpenRiskException("Solver: no " + getName() + " brings " + target.getName() + " to " + targetValue);
		}
		for (int i = 0; i < 200 && high - low > 1e-12; i++) {
			double mid = (low + high) / 2;
			double fMid = valueAt(target, mid) - targetValue;
			if (fMid * fLow <= 0) {
				high = mid;
			} else {
				low = mid;
				fLow = fMid;
			}
		}
		valueAt(target, (low + high) / 2);
	}

	private double valueAt(ComputedPricingField target, double input) {
		setValue(input);
		target.refresh();
		return target.getValueAsDouble();
	}
}
