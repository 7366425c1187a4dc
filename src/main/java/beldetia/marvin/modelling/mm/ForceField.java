package beldetia.marvin.modelling.mm;

/**
 * A function of a set of variables (usually Cartesian coordinates) that can be minimized by
 * {@link beldetia.marvin.modelling.linalg.GradientOptimization}.
 */
public interface ForceField {

    /**
     * Returns the current variables. The returned array may be the force field's own live array,
     * so callers must copy it before changing it.
     *
     * @return the current variables.
     */
    public double[] getVariables();

    /**
     * Sets the variables; the array is copied.
     *
     * @param v the new variables.
     *
     * @return <code>true</code> if the variables were accepted.
     */
    public boolean setVariables(double[] v);

    /**
     * Returns the function value at the current variables.
     *
     * @return the function value.
     */
    public double getFunctionValue();

    /**
     * Returns the gradient of the function at the current variables.
     *
     * @return the gradient, one entry per variable.
     */
    public double[] getFunctionGradient();

    /**
     * Returns whether the calculation has been cancelled by the caller.
     *
     * @return <code>true</code> if the optimization should stop.
     */
    public boolean isCancelled();
}
