/*
 * Objective function interface: maps a parameter array to a double, and is disposable.
 */
package com.fennerix.risk.util.tools.objective;

import com.fennerix.openrisk.utility.Disposable;

/**
 * Objective function interface.
 */
public interface ArrayFunctor extends Disposable {
    double evaluate(double[] parameters);
}
