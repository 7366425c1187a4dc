/*
 * Holds one bond-length internal coordinate together with kb and r0. It evaluates the
 * bond-stretching energy and its derivative through the inherited function object, using the
 * coordinate's current value. setInternalCoordinate must run before getEnergy or getDerivative,
 * since slot 0 starts null.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

public class BondComponent extends MMFFComponent {

    private InternalCoordinate[] coordinates;
    private double kb;      // bond stretching force constant
    private double r0;      // natural bond length

    public BondComponent() {
        coordinates = new InternalCoordinate[1];
    }

    public double getKb() {
        return kb;
    }

    public void setKb(double kb) {
        this.kb = kb;
    }

    public double getR0() {
        return r0;
    }

    public void setR0(double r0) {
        this.r0 = r0;
    }

    public InternalCoordinate[] getInternalCoordinates() {
        return coordinates;
    }

    public void setInternalCoordinate(InternalCoordinate coordinate) {
        coordinates[0] = coordinate;
    }

    public double[] getDerivative() {
        // The derivative comes back as a one-element array, matching the single coordinate
        // returned by getInternalCoordinates.
        return new double[]{function.bondStretchingDer(kb, coordinates[0].getValue(), r0)};
    }

    public double getEnergy() {
        return function.bondStretching(kb, coordinates[0].getValue(), r0);
    }

    public int getType() {
        return MMFF94.BOND_STRETCHING;
    }
}
