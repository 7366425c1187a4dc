package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * The V1, V2 and V3 constants of a torsion.
 */
public class TorsionParameters extends MultipleFFComponentProvider implements FFComponentProvider {

    private double v1;
    private double v2;
    private double v3;

    public void setV1(double v1) {
        this.v1 = v1;
    }

    public void setV2(double v2) {
        this.v2 = v2;
    }

    public void setV3(double v3) {
        this.v3 = v3;
    }

    public MMFFComponent getComponent(InternalCoordinate coord, MMFFMolecule mol) {
        // The molecule is not needed; the term depends only on the three constants.
        return new TorsionComponent(coord, v1, v2, v3);
    }

    /**
     * A torsion has no single optimal value.
     */
    public double[] getOptimalValues() {
        // Callers must not read optimal values from a torsion entry.
        return null;
    }
}
