// Stand-in of the host API: the downhill simplex (Nelder-Mead) minimiser, kept inside the bounds by
// clamping each trial point. The first simplex spans perturbation x (upper - lower) around the start
// (the given start, the bounds' midpoint, or a seeded random point); every resetIteration iterations
// the simplex is rebuilt around the best point with resetPerturbation, at most stopResets times. It
// stops when the simplex's value spread falls under the error tolerance or after maxIterationCount.
package com.fennerix.openrisk.math;

import java.util.Arrays;
import java.util.Random;

public class DownhillSimplex implements Optimizer {

	private double perturbation = 0.1;
	private double resetPerturbation = 0.1;
	private double errorTolerance = 1e-8;
	private int maxIterationCount = 1000;
	private int resetIteration;
	private int stopResets;
	private int seed;
	private boolean useRandomGuess;

	public void setPerturbation(double perturbation) {
		this.perturbation = perturbation;
	}

	public void setResetPerturbation(double resetPerturbation) {
		this.resetPerturbation = resetPerturbation;
	}

	public void setErrorTolerance(double errorTolerance) {
		this.errorTolerance = errorTolerance;
	}

	public void setMaxIterationCount(int maxIterationCount) {
		this.maxIterationCount = maxIterationCount;
	}

	public void setResetIteration(int resetIteration) {
		this.resetIteration = resetIteration;
	}

	public void setStopResets(int stopResets) {
		this.stopResets = stopResets;
	}

	public void setSeed(int seed) {
		this.seed = seed;
	}

	public void setUseRandomGuess(boolean useRandomGuess) {
		this.useRandomGuess = useRandomGuess;
	}

	public Constraints createConstraints(double[] lower, double[] upper) {
		return createConstraints(lower, upper, null);
	}

	public Constraints createConstraints(final double[] lower, final double[] upper, final double[] initial) {
		return new Constraints() {
			public double[] getLowerBounds() {
				return lower.clone();
			}

			public double[] getUpperBounds() {
				return upper.clone();
			}

			public double[] getInitialValues() {
				return initial == null ? null : initial.clone();
			}
		};
	}

	public Solution optimize(final Objective objective, Constraints constraints) {
		final int[] evaluations = { 0 };
		Objective f = x -> {
			evaluations[0]++;
			return objective.calc(x);
		};
		final double[] lo = constraints.getLowerBounds(), hi = constraints.getUpperBounds();
		int n = lo.length;
		double[] start = constraints.getInitialValues();
		if (useRandomGuess || start == null) {
			Random random = new Random(seed);
			start = new double[n];
			for (int i = 0; i < n; i++) {
				start[i] = useRandomGuess ? lo[i] + random.nextDouble() * (hi[i] - lo[i]) : (lo[i] + hi[i]) / 2.0;
			}
		}
		double[][] p = simplex(clamp(start, lo, hi), perturbation, lo, hi);
		double[] y = new double[n + 1];
		for (int i = 0; i <= n; i++) {
			y[i] = f.calc(p[i]);
		}
		int resets = 0;
		int iterations = 0;
		for (int iter = 1; iter <= maxIterationCount; iter++) {
			iterations = iter;
			sort(p, y);
			if (Math.abs(y[n] - y[0]) <= errorTolerance) {
				break;
			}
			if (resetIteration > 0 && iter % resetIteration == 0 && (stopResets <= 0 || resets < stopResets)) {
				resets++;
				p = simplex(p[0], resetPerturbation, lo, hi);
				for (int i = 0; i <= n; i++) {
					y[i] = f.calc(p[i]);
				}
				continue;
			}
			double[] c = new double[n];
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++) {
					c[j] += p[i][j] / n;
				}
			}
			double[] r = clamp(along(c, p[n], -1.0), lo, hi);
			double yr = f.calc(r);
			if (yr < y[0]) {
				double[] e = clamp(along(c, p[n], -2.0), lo, hi);
				double ye = f.calc(e);
				p[n] = ye < yr ? e : r;
				y[n] = Math.min(ye, yr);
			} else if (yr < y[n - 1]) {
				p[n] = r;
				y[n] = yr;
			} else {
				double[] k = clamp(along(c, yr < y[n] ? r : p[n], 0.5), lo, hi);
				double yk = f.calc(k);
				if (yk < Math.min(yr, y[n])) {
					p[n] = k;
					y[n] = yk;
				} else {
					for (int i = 1; i <= n; i++) {
						p[i] = clamp(along(p[0], p[i], 0.5), lo, hi);
						y[i] = f.calc(p[i]);
					}
				}
			}
		}
		sort(p, y);
		final double[] best = p[0];
		final double value = y[0];
		final int iterationCount = iterations;
		return new Solution() {
			public double[] getValues() {
				return best.clone();
			}

			public double getObjectiveValue() {
				return value;
			}

			public double getOptimumError() {
				return value;
			}

			public int getIterationCount() {
				return iterationCount;
			}

			public int getValuationsCount() {
				return evaluations[0];
			}
		};
	}

	/** from + t (to - from). */
	private static double[] along(double[] from, double[] to, double t) {
		double[] x = new double[from.length];
		for (int i = 0; i < x.length; i++) {
			x[i] = from[i] + t * (to[i] - from[i]);
		}
		return x;
	}

	private static double[][] simplex(double[] start, double step, double[] lo, double[] hi) {
		int n = start.length;
		double[][] p = new double[n + 1][];
		p[0] = start.clone();
		for (int i = 0; i < n; i++) {
			double[] x = start.clone();
			double range = hi[i] - lo[i];
			double d = step * (Double.isInfinite(range) || range == 0 ? Math.max(1.0, Math.abs(start[i])) : range);
			x[i] = start[i] + d <= hi[i] ? start[i] + d : start[i] - d;
			p[i + 1] = clamp(x, lo, hi);
		}
		return p;
	}

	private static double[] clamp(double[] x, double[] lo, double[] hi) {
		double[] c = x.clone();
		for (int i = 0; i < c.length; i++) {
			c[i] = Math.max(lo[i], Math.min(hi[i], c[i]));
		}
		return c;
	}

	private static void sort(double[][] p, double[] y) {
		Integer[] order = new Integer[y.length];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		Arrays.sort(order, (a, b) -> Double.compare(y[a], y[b]));
		double[][] ps = new double[p.length][];
		double[] ys = new double[y.length];
		for (int i = 0; i < order.length; i++) {
			ps[i] = p[order[i]];
			ys[i] = y[order[i]];
		}
		System.arraycopy(ps, 0, p, 0, p.length);
		System.arraycopy(ys, 0, y, 0, y.length);
	}
}
