package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * The stretch-bend constants of one row of the MMFF94 table (i the type of its first atom).
 */
public class StretchBendParameters extends MultipleFFComponentProvider implements FFComponentProvider {

    private int i;
    private double kbaIJK;
    private double kbaKJI;

    public void setI(int i) {
        this.i = i;
    }

    public void setKbaIJK(double kbaIJK) {
        this.kbaIJK = kbaIJK;
    }

    public void setKbaKJI(double kbaKJI) {
        this.kbaKJI = kbaKJI;
    }

    /**
     * The constants follow the table order of the row: when the angle's first atom is not of
     * type i, they swap.
     */
    public MMFFComponent getComponent(InternalCoordinate coord, MMFFMolecule mol) {
        // For example, with a row of i = 1 and an angle whose first atom has type 5, kbaKJI goes
        // with the i-j bond; when both end types equal i, no swap happens.
        if (Tools.getAtomType(coord.getAtomIndeces()[0], mol) == i) {
            return new StretchBendComponent(coord, mol, kbaIJK, kbaKJI);
        }
        return new StretchBendComponent(coord, mol, kbaKJI, kbaIJK);
    }

    /**
     * A stretch-bend has no single optimal value.
     */
    public double[] getOptimalValues() {
        return null;
    }
}
