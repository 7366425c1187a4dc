package beldetia.marvin.modelling.struc;

/**
 * Geometry helper methods.
 */
public class MolGeom {

    /**
     * Copies the whole <code>from</code> array to the beginning of <code>to</code>.
     *
     * @param from the source array.
     * @param to   the destination array, at least as long as the source.
     */
    public static void arrayCopy(double[] from, double[] to) {
        // Throws IndexOutOfBoundsException if to is shorter than from. Elements of to past
        // from.length are left unchanged.
        System.arraycopy(from, 0, to, 0, from.length);
    }
}
