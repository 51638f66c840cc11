// Stand-in of the host API: a pricing field holding a deal input (notional, price, rate, spread, volatility) that
// can be set, and solved for so that a computed field reaches a target.
package com.fennerix.openrisk.valuation;

import java.util.Map;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.simulation.PricingRule;

public class VariablePricingField extends PricingField {

	private final Map<String, Object> row;
	private final String column;
	private final double scale;

	VariablePricingField(String name, PricingScope scope, Map<String, Object> row, String column) {
		this(name, scope, row, column, 1.0);
	}

	/** A field showing the stored value times a scale. */
	VariablePricingField(String name, PricingScope scope, Map<String, Object> row, String column, double scale) {
		super(name, scope);
		this.row = row;
		this.column = column;
		this.scale = scale;
		refresh();
	}

	@Override
	public void refresh() {
		Object stored = row.get(column);
		if (column.equals("volatility")) { // a fraction: the leg's volatility when set, else the one the rule uses
			value = stored instanceof Number && ((Number) stored).doubleValue() > 0 ? ((Number) stored).doubleValue()
					: PricingRule.volatility(scope.deal(), scope.session.getMarket());
			return;
		}
		value = stored instanceof Number ? ((Number) stored).doubleValue() * scale : 0.0;
	}

	public void setValue(double newValue) {
		value = column.equals("volatility") ? newValue / 100.0 : newValue; // a volatility is set in points
		row.put(column, column.equals("volatility") ? value : newValue / scale);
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
