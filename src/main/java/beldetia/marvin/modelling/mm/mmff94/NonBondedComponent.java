package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.JLinAlg;
import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * Base class of the pair terms over the whole molecule (electrostatics and van der Waals),
 * whose gradient is summed directly in Cartesian coordinates.
 */
public abstract class NonBondedComponent extends MMFFComponent {

    protected MMFFMolecule mol;

    /**
     * Flat x, y, z array: atom i is at 3i to 3i + 2.
     */
    protected double[] coord;

    /**
     * The distance of the pair under calculation.
     */
    protected double r;

    protected double energy;

    protected double[] gradient;

    public void init(MMFFMolecule mol) {
        this.mol = mol;
    }

    /**
     * Returns the distance of atoms i and j in <code>coord</code>.
     */
    protected double getDist(int i, int j) {
        double sum = 0;
        for (int k = 0; k < 3; k++) {
            double d = coord[3 * i + k] - coord[3 * j + k];
            sum += d * d;
        }
        return Math.sqrt(sum);
    }

    /**
     * Adds the Cartesian gradient of a pair term to <code>gradient</code>.
     *
     * @param dEdR the derivative of the pair energy by the distance <code>r</code>.
     */
    protected void addDerivative(double dEdR, int i, int j) {
        for (int k = 0; k < 3; k++) {
            // dr/dx_i = (x_i - x_j) / r, so r must hold this pair's distance and must not be 0; j
            // gets the opposite sign, so the pair's forces sum to zero.
            double g = dEdR * (coord[3 * i + k] - coord[3 * j + k]) / r;
            gradient[3 * i + k] += g;
            gradient[3 * j + k] -= g;
        }
    }

    /**
     * Calculates <code>energy</code> and <code>gradient</code>.
     */
    protected abstract void calc();

    public double getEnergy() {
        // The energy is recomputed on every call, and calc also fills gradient, so addGradient
        // only reflects the last call.
        calc();
        return energy;
    }

    /**
     * Adds the gradient of the last {@link #getEnergy()} call.
     */
    public void addGradient(double[] grad) {
        JLinAlg.VectAdd(grad.length, gradient, 0, grad, 0, grad, 0);
    }

    /**
     * A pair term has no internal coordinates: its gradient is Cartesian.
     */
    public double[] getDerivative() {
        // An empty array leaves nothing for the internal-coordinate chain rule; the gradient
        // enters only through addGradient.
        return new double[0];
    }

    public InternalCoordinate[] getInternalCoordinates() {
        return new InternalCoordinate[0];
    }
}
