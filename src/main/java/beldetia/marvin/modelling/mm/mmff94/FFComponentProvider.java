package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * The basic specification of a force field parameter for a specific molecular component,
 * such as bond lengths, angles or torsions etc.
 *
 * @see FFAtomType
 */
public interface FFComponentProvider {

    /**
     * Returns the energy component for the given internal coordinate, built from the stored parameters.
     *
     * @param internalCoordinate The actual bond length or angle etc. in the molecule.
     * @param mol                The molecule whose data are under investigation.
     *
     * @return The component containing a specific internal coordinate data.
     */
    public MMFFComponent getComponent(InternalCoordinate internalCoordinate, MMFFMolecule mol);

    /**
     * Returns the optimal values of the force-field parameters.
     *
     * @return The <code>double</code> array of the optimal values (stretching, bending etc.).
     */
    public double[] getOptimalValues();
}
