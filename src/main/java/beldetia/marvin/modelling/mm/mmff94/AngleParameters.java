package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;
import beldetia.marvin.modelling.linalg.internals.Internals;

/**
 * Class containing the relevant parameters of the angle bending component provider.
 */
public class AngleParameters extends MultipleFFComponentProvider implements FFComponentProvider {


    private int at;
    private int i;
    private int j;
    private int k;
    private double ka;

    private double theta0;
    private String source;
    private String smiles;

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public int getJ() {
        return j;
    }

    public void setJ(int j) {
        this.j = j;
    }

    public int getK() {
        return k;
    }

    public void setK(int k) {
        this.k = k;
    }

    public double getKa() {
        return ka;
    }

    public void setKa(double ka) {
        this.ka = ka;
    }

    public double getTheta0() {
        return theta0;
    }

    public void setTheta0(double theta0) {
        this.theta0 = theta0;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSmiles() {
        return smiles;
    }

    public void setSmiles(String smiles) {
        this.smiles = smiles;
    }

    /**
     * Always returns <code>null</code>; use the variant with an <code>MMFFMolecule</code> parameter instead.
     */
    @Deprecated
    public MMFFComponent getComponent(int[] indices, double[] param) {
        return null;
    }

    /**
     * Returns an appropriate angle ({@code InternalBondAngle}, {@code InternalCosAngle})
     * internal coordinate component with the parameters set for a given {@code Molecule}.
     *
     * @param coord An <code>InternalCoordinate</code> object storing the actual angle whose
     *  energy is to be calculated.
     * @param mol The <code>MMFFMolecule</code> whose internal coordinate system holds the angle.
     *
     * @return A newly generated <code>FFComponent</code> with the angle's parameters set.
     */
    public MMFFComponent getComponent(InternalCoordinate coord, MMFFMolecule mol) {
        // Any theta0 within 0.001 rad of pi is treated as linear and gets a LinearAngleComponent,
        // which carries no theta0.
        double epsilon = 0.001; // A very low precision is needed to detect a "linear" angle

        if ((getOptimalValues()[0] < (Math.PI + epsilon)) && (getOptimalValues()[0] > (Math.PI - epsilon))) {
            LinearAngleComponent comp = new LinearAngleComponent();
            comp.setKa(ka);
            // A linear term works on a cosine-angle coordinate. If the coordinate has type 2, it
            // is swapped for an InternalCosAngle in the molecule's coordinate system, so the
            // system and the component share the same object.
            if (coord.getType() == 2) {
                Internals.InternalCosAngle tmp = new Internals.InternalCosAngle(coord.getCartesianCoordinates(), coord.getAtomIndeces());
                mol.getIntCoordSystem().replaceInternalCoordinate(coord, tmp);
                comp.setInternalCoordinate(tmp);
            } else
                comp.setInternalCoordinate(coord);
            return comp;
        }
        AngleComponent comp = new AngleComponent();
        comp.setKa(ka);
        comp.setTheta0(getOptimalValues()[0]);
        // A bent term needs a plain bond-angle coordinate. A type 6 coordinate is therefore
        // replaced by an InternalBondAngle in the coordinate system before it is stored.
        if (coord.getType() == 6) {
            Internals.InternalBondAngle tmp = new Internals.InternalBondAngle(coord.getCartesianCoordinates(), coord.getAtomIndeces());
            mol.getIntCoordSystem().replaceInternalCoordinate(coord, tmp);
            comp.setInternalCoordinate(tmp);
        } else
            comp.setInternalCoordinate(coord);
        return comp;
    }

    /**
     * The optimal value of the {@code theta0} angle in the {@code AngleParameters} object.
     *
     * @return An <code>array</code> with the <code>theta0</code> parameter at index 0.
     */
    public double[] getOptimalValues() {
        // Returns a new array on every call, so writing into it does not change theta0.
        return new double[]{theta0};
    }
}
