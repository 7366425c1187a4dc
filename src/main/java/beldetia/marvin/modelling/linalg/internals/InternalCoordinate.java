package beldetia.marvin.modelling.linalg.internals;

/**
 * Base class of the internal coordinates (bond lengths, angles, torsions etc.) defined on a
 * Cartesian coordinate array holding x, y and z for each atom.
 */
public abstract class InternalCoordinate {

    /**
     * The shared Cartesian coordinate array, x, y, z per atom.
     */
    protected double[] crd;

    /**
     * The indices of the atoms defining the coordinate.
     */
    protected int[] atoms;

    /**
     * Creates an internal coordinate on the given Cartesian coordinates.
     *
     * @param crd   the Cartesian coordinate array; the reference is kept, not copied.
     * @param atoms the indices of the atoms defining the coordinate; the array is copied.
     */
    public InternalCoordinate(double[] crd, int[] atoms) {
        // Kept by reference so that position changes written into this array are seen by every
        // coordinate built on it. Replacing the array elsewhere leaves this coordinate on the old
        // one.
        this.crd = crd;
        // Copied so the caller may reuse its index array.
        this.atoms = atoms.clone();
    }

    /**
     * Returns the indices of the atoms defining the coordinate (the coordinate's own array).
     *
     * @return the atom indices.
     */
    public int[] getAtomIndeces() {
        // Changing the returned array changes the coordinate.
        return atoms;
    }

    /**
     * Returns the shared Cartesian coordinate array.
     *
     * @return the Cartesian coordinates, x, y, z per atom.
     */
    public double[] getCartesianCoordinates() {
        return crd;
    }

    /**
     * Returns the type of the coordinate: 1 bond, 2 angle, 3 torsion, 4 out of plane, 6 cosine of
     * an angle.
     *
     * @return the type.
     */
    public abstract int getType();

    /**
     * Returns the value of the coordinate computed from the current Cartesian coordinates.
     *
     * @return the value (Angstrom or radian).
     */
    public abstract double getValue();

    /**
     * Returns the B-matrix line of the coordinate at the current Cartesian coordinates: the
     * derivatives of the value by the x, y, z of each atom in the order of
     * {@link #getAtomIndeces()}.
     *
     * @return the B-matrix line.
     */
    public abstract BMatrixLine getBMatrixLine();

    /**
     * Returns the vector pointing from atom <code>a</code> to atom <code>b</code>.
     */
    protected double[] vec(int a, int b) {
        // Atom a has its x at index 3a. For example, atom 2 uses indices 6, 7 and 8.
        return new double[] {crd[3 * b] - crd[3 * a], crd[3 * b + 1] - crd[3 * a + 1],
                             crd[3 * b + 2] - crd[3 * a + 2]};
    }

    /**
     * Returns the dot product.
     */
    protected static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    /**
     * Returns the cross product.
     */
    protected static double[] cross(double[] a, double[] b) {
        return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2],
                             a[0] * b[1] - a[1] * b[0]};
    }

    /**
     * Returns the linear combination <code>s * a + t * b</code>.
     */
    protected static double[] comb(double s, double[] a, double t, double[] b) {
        return new double[] {s * a[0] + t * b[0], s * a[1] + t * b[1], s * a[2] + t * b[2]};
    }

    /**
     * Puts the atom derivatives into one line; the derivative of the centre atom given by
     * <code>fill</code> is minus the sum of the others.
     */
    protected static BMatrixLine line(double[][] d, int fill) {
        // Internal coordinates do not change when all atoms move together, so the centre
        // derivative is minus the sum of the others. d[fill] is ignored and may be null. Example:
        // a bond with d[1] = (0.6, 0.8, 0) gives (-0.6, -0.8, 0, 0.6, 0.8, 0).
        double[] r = new double[3 * d.length];
        for (int i = 0; i < d.length; i++) {
            for (int c = 0; c < 3; c++) {
                if (i != fill) {
                    r[3 * i + c] = d[i][c];
                    // Accumulating into the fill atom relies on r starting at zero.
                    r[3 * fill + c] -= d[i][c];
                }
            }
        }
        return new BMatrixLine(r);
    }

    /**
     * One line of the Wilson B matrix: the derivatives of an internal coordinate by the
     * Cartesian coordinates of its atoms.
     */
    public static class BMatrixLine {

        private double[] line;

        /**
         * Creates a line from the derivatives.
         *
         * @param line 3 derivatives per atom.
         */
        public BMatrixLine(double[] line) {
            // The array is kept by reference, not copied.
            this.line = line;
        }

        /**
         * Returns the derivatives, x, y, z for each atom of the coordinate.
         *
         * @return the derivatives.
         */
        public double[] getLineArray() {
            return line;
        }
    }
}
