package beldetia.marvin.modelling.util;

/**
 * Small utility methods.
 */
public class U {

    /**
     * Checks that a number is finite.
     *
     * @param d the number.
     *
     * @return <code>false</code> if the number is NaN or infinite.
     */
    public static boolean isDoubleOK(double d) {
        // The same test as Double.isFinite.
        return !Double.isNaN(d) && !Double.isInfinite(d);
    }

    /**
     * Checks that every element of an array is finite.
     *
     * @param d the array.
     *
     * @return <code>false</code> if any element is NaN or infinite.
     */
    public static boolean isDoubleOK(double[] d) {
        // An empty array gives true. A null array throws NullPointerException.
        for (int i = 0; i < d.length; i++) {
            if (!isDoubleOK(d[i])) {
                return false;
            }
        }
        return true;
    }
}
