package beldetia.marvin.modelling.linalg;

import beldetia.marvin.modelling.mm.ForceField;
import beldetia.marvin.modelling.util.U;

/**
 * Minimizes a {@link ForceField} with the limited-memory BFGS method and a backtracking
 * (Armijo) line search.
 */
public class GradientOptimization {

    /**
     * Thrown when the function cannot be evaluated at the starting point.
     */
    public static class GradientOptimizationException extends Exception {

        /**
         * Creates the exception.
         *
         * @param msg the message.
         */
        public GradientOptimizationException(String msg) {
            super(msg);
        }
    }

    /**
     * Number of (s, y) correction pairs kept. They are held in a ring buffer whose slot newest is
     * the latest pair.
     */
    private static final int MEMORY = 7;

    private static final int MAX_ITERATIONS = 20000;

    private static final int MAX_BACKTRACKS = 60;

    /** Largest change of a single variable in one step. */
    private static final double MAX_STEP = 0.3;

    /** Sufficient decrease constant of the Armijo condition. */
    private static final double C1 = 1.0E-4;

    private ForceField ff;

    private double gradientRMSLimit = 1.0E-4;

    /**
     * Creates an optimizer for the given function.
     *
     * @param ff the function to minimize.
     */
    public GradientOptimization(ForceField ff) {
        this.ff = ff;
    }

    /**
     * Sets the convergence limit: the optimization stops when the root mean square of the
     * gradient falls below it.
     *
     * @param limit the gradient RMS limit.
     */
    public void setGradientRMSLimit(double limit) {
        gradientRMSLimit = limit;
    }

    /**
     * Runs the minimization, leaving the force field at the best point found.
     *
     * @return <code>true</code> if the gradient RMS limit was reached, <code>false</code> if
     *         the run was cancelled, no descent step could be found or the iteration limit was
     *         reached.
     *
     * @throws GradientOptimizationException if the function or the gradient is not finite at
     *         the starting point.
     */
    public boolean run() throws GradientOptimizationException {
        // getVariables may return the force field's live array, which the later setVariables calls
        // overwrite, so x must be its own copy.
        double[] x = ff.getVariables().clone();
        int n = x.length;
        double f = ff.getFunctionValue();
        // g is kept across trial points while the force field recomputes its gradient, so it is
        // copied.
        double[] g = ff.getFunctionGradient().clone();
        if (!U.isDoubleOK(f) || !U.isDoubleOK(g)) {
            throw new GradientOptimizationException("Non-finite function value or gradient at the start");
        }
        double[][] s = new double[MEMORY][];
        double[][] y = new double[MEMORY][];
        double[] rho = new double[MEMORY];
        int stored = 0;
        int newest = -1;
        double[] xt = new double[n];
        for (int iter = 0; iter < MAX_ITERATIONS; iter++) {
            if (ff.isCancelled()) {
                ff.setVariables(x);
                return false;
            }
            // No variables counts as converged. This check also keeps the division by n from being
            // zero. Example: g = (3e-5, 4e-5) gives RMS sqrt(2.5e-9 / 2) = 3.5e-5, which is below
            // 1e-4.
            if (n == 0 || Math.sqrt(dot(g, g) / n) < gradientRMSLimit) {
                return true;
            }
            // two-loop recursion: d = -H g
            double[] d = JLinAlg.VectScale(g, -1);
            double[] alpha = new double[MEMORY];
            for (int m = 0; m < stored; m++) {
                // Walks from the newest pair to the oldest. With newest = 0 and m = 1, c = 6.
                int c = (newest - m + MEMORY) % MEMORY;
                alpha[c] = rho[c] * dot(s[c], d);
                axpy(-alpha[c], y[c], d);
            }
            if (stored > 0) {
                // Initial inverse Hessian scale is s.y / y.y, because 1 / rho = s.y.
                d = JLinAlg.VectScale(d, 1 / (rho[newest] * dot(y[newest], y[newest])));
            }
            for (int m = stored - 1; m >= 0; m--) {
                int c = (newest - m + MEMORY) % MEMORY;
                axpy(alpha[c] - rho[c] * dot(y[c], d), s[c], d);
            }
            double gd = dot(g, d);
            // The direction is not downhill, or gd is NaN, so the memory is dropped and steepest
            // descent is used.
            if (stored > 0 && !(gd < 0)) {
                stored = 0;
                d = JLinAlg.VectScale(g, -1);
                gd = dot(g, d);
            }
            double dmax = 0;
            for (int i = 0; i < n; i++) {
                dmax = Math.max(dmax, Math.abs(d[i]));
            }
            // quasi-Newton steps start at 1; steepest descent steps move by at most 0.1 * MAX_STEP
            double step = stored > 0 ? Math.min(1, MAX_STEP / dmax) : 0.1 * MAX_STEP / dmax;
            // backtracking line search
            double ft = Double.NaN;
            double[] gt = null;
            for (int b = 0; b < MAX_BACKTRACKS; b++) {
                boolean moved = false;
                for (int i = 0; i < n; i++) {
                    xt[i] = x[i] + step * d[i];
                    // moved stays false once the step is too small to change any variable in
                    // floating point. The search then ends without a point.
                    moved |= xt[i] != x[i];
                }
                if (!moved) {
                    break;
                }
                ff.setVariables(xt);
                ft = ff.getFunctionValue();
                // Armijo condition. gd is negative, so the trial must lower f by at least C1 *
                // step * |gd|.
                if (U.isDoubleOK(ft) && ft <= f + C1 * step * gd) {
                    gt = ff.getFunctionGradient().clone();
                    if (U.isDoubleOK(gt)) {
                        break;
                    }
                    gt = null;
                }
                if (U.isDoubleOK(ft)) {
                    // minimum of the quadratic interpolation, kept within [0.1, 0.5] * step
                    double q = -gd * step * step / (2 * (ft - f - gd * step));
                    step = Math.max(0.1 * step, Math.min(0.5 * step, q));
                } else {
                    // A non-finite value gives no curvature information, so the step is only cut
                    // tenfold.
                    step *= 0.1;
                }
            }
            // The force field is put back at x. Only a failed steepest descent search ends the
            // run; a failed quasi-Newton search retries without memory.
            if (gt == null) {
                ff.setVariables(x);
                if (stored == 0) {
                    return false;
                }
                // retry along the steepest descent direction
                stored = 0;
                continue;
            }
            // Advancing the ring overwrites the oldest pair once all MEMORY slots are used.
            newest = (newest + 1) % MEMORY;
            s[newest] = new double[n];
            y[newest] = new double[n];
            for (int i = 0; i < n; i++) {
                s[newest][i] = xt[i] - x[i];
                y[newest][i] = gt[i] - g[i];
            }
            double sy = dot(s[newest], y[newest]);
            // The pair is kept only if s.y is positive relative to |s||y|, which keeps the implied
            // inverse Hessian positive definite. Otherwise the slot is given back, but the step is
            // still taken.
            if (sy > 1.0E-10 * Math.sqrt(dot(s[newest], s[newest]) * dot(y[newest], y[newest]))) {
                rho[newest] = 1 / sy;
                stored = Math.min(stored + 1, MEMORY);
            } else {
                newest = (newest - 1 + MEMORY) % MEMORY;
            }
            // Copied rather than assigned, because xt is reused as the trial buffer.
            System.arraycopy(xt, 0, x, 0, n);
            f = ft;
            g = gt;
        }
        // Iteration limit reached. The force field holds the last accepted point.
        return false;
    }

    private static double dot(double[] a, double[] b) {
        double r = 0;
        for (int i = 0; i < a.length; i++) {
            r += a[i] * b[i];
        }
        return r;
    }

    /**
     * Adds a * x to y in place, over the length of y.
     */
    private static void axpy(double a, double[] x, double[] y) {
        for (int i = 0; i < y.length; i++) {
            y[i] += a * x[i];
        }
    }
}
