/*
 * Evaluates the torsion energy of one dihedral and its derivative by that dihedral, passing the
 * coordinate's current value and the V1, V2 and V3 constants to FFFunctions.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * Torsion term of one dihedral angle.
 */
public class TorsionComponent extends MMFFComponent {

    private InternalCoordinate[] coordinates;
    private double v1;
    private double v2;
    private double v3;

    public TorsionComponent(InternalCoordinate coord, double v1, double v2, double v3) {
        coordinates = new InternalCoordinate[]{coord};
        this.v1 = v1;
        this.v2 = v2;
        this.v3 = v3;
    }

    public InternalCoordinate[] getInternalCoordinates() {
        return coordinates;
    }

    public double[] getDerivative() {
        // Single entry, by the one dihedral: with V1 = 2 and V2 = V3 = 0 at phi = pi/2, it gives
        // 0.5 * (-2 * 1) = -1.
        return new double[]{function.torsionDer(v1, v2, v3, coordinates[0].getValue())};
    }

    public double getEnergy() {
        return function.torsion(v1, v2, v3, coordinates[0].getValue());
    }

    public int getType() {
        return MMFF94.TORSION;
    }
}
