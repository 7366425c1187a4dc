/*
 * Evaluates the stretch-bend term of an angle i-j-k from three internal coordinates: the angle and
 * the bond lengths i-j and k-j, built on the angle's Cartesian coordinates. The reference lengths
 * and angle are looked up once, in the constructor. Energy and derivative then pass the current
 * deviations to FFFunctions.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;
import beldetia.marvin.modelling.linalg.internals.Internals;
import beldetia.marvin.modelling.mm.mmff94.extra.ExtraAngleParameters;

/**
 * Stretch-bend term of an angle i-j-k and its bonds i-j and k-j.
 */
public class StretchBendComponent extends MMFFComponent {

    private InternalCoordinate[] coordinates;
    private double kbaIJK;
    private double kbaKJI;
    private double r0IJ;
    private double r0KJ;
    private double theta0;

    /**
     * Builds the term of the angle coordinate; its r0 and theta0 values come from the bond and
     * angle parameters.
     */
    public StretchBendComponent(InternalCoordinate angle, MMFFMolecule mol, double kbaIJK, double kbaKJI) {
        int[] a = angle.getAtomIndeces();
        // Both bond pairs end on the central atom a[1].
        int[] ij = {a[0], a[1]};
        int[] kj = {a[2], a[1]};
        // Order matters: index 0 is the angle, 1 and 2 are the bonds, matching the order in which
        // stretchBendingDer returns its derivatives.
        coordinates = new InternalCoordinate[]{angle,
            new Internals.InternalBondLength(angle.getCartesianCoordinates(), ij),
            new Internals.InternalBondLength(angle.getCartesianCoordinates(), kj)};
        this.kbaIJK = kbaIJK;
        this.kbaKJI = kbaKJI;
        r0IJ = Parameters.getMMFFParameters().getBondHashMap().getOptimalValues(ij, mol);
        r0KJ = Parameters.getMMFFParameters().getBondHashMap().getOptimalValues(kj, mol);
        FFComponentProvider ap = Parameters.getMMFFParameters().getAngleHashMap().getParams(Tools.getAngleType(a, mol), a, mol);
        // For angles covered by extra parameters, theta0 is computed from the atoms; the others
        // take the first optimal value of their table row.
        theta0 = (ap instanceof ExtraAngleParameters) ? ((ExtraAngleParameters) ap).getTheta(a, mol) : ap.getOptimalValues()[0];
    }

    public InternalCoordinate[] getInternalCoordinates() {
        return coordinates;
    }

    /**
     * With kbaIJK 0.2, drIJ 0.01, drKJ 0, the angle entry is 2.5121 * 0.002 * 57.2958 ≈ 0.288.
     */
    public double[] getDerivative() {
        return function.stretchBendingDer(kbaIJK, kbaKJI, coordinates[1].getValue() - r0IJ,
                                          coordinates[2].getValue() - r0KJ, coordinates[0].getValue() - theta0);
    }

    public double getEnergy() {
        return function.stretchBending(kbaIJK, kbaKJI, coordinates[1].getValue() - r0IJ,
                                       coordinates[2].getValue() - r0KJ, coordinates[0].getValue() - theta0);
    }

    public int getType() {
        return MMFF94.STRETCH_BENDING;
    }
}
