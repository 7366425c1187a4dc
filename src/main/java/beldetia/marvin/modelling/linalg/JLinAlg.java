package beldetia.marvin.modelling.linalg;

/**
 * Basic vector operations on <code>double</code> arrays.
 */
public class JLinAlg {

    /**
     * Returns a new array holding the vector multiplied by a scalar.
     *
     * @param v the vector.
     * @param s the scalar.
     *
     * @return the new array <code>v * s</code>.
     */
    public static double[] VectScale(double[] v, double s) {
        // Always returns a new array, so the result can be changed without touching v.
        // GradientOptimization relies on this when it builds d from g.
        double[] r = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            r[i] = v[i] * s;
        }
        return r;
    }

    /**
     * Adds <code>n</code> elements of two arrays: <code>c[cOff+i] = a[aOff+i] + b[bOff+i]</code>.
     * The result array may be the same as <code>a</code> or <code>b</code>.
     *
     * @param n    the number of elements to add.
     * @param a    the first array.
     * @param aOff the offset in the first array.
     * @param b    the second array.
     * @param bOff the offset in the second array.
     * @param c    the result array.
     * @param cOff the offset in the result array.
     */
    public static void VectAdd(int n, double[] a, int aOff, double[] b, int bOff, double[] c, int cOff) {
        // Each element is read before it is written, so c may be a or b at the same offset.
        // Overlap at differing offsets reads results already written.
        for (int i = 0; i < n; i++) {
            c[cOff + i] = a[aOff + i] + b[bOff + i];
        }
    }
}
