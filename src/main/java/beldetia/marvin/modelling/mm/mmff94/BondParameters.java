package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

public class BondParameters extends MultipleFFComponentProvider implements FFComponentProvider {

    private int bt;     // bond type
    private int i;      // atom i atomtype
    private int j;      // atom j atomtype

    private double kb;
    private double r0;
    private String source;
    private String smiles;

    public int getBt() {
        return bt;
    }

    public void setBt(int bt) {
        this.bt = bt;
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
     * Generates an appropriate
     * {@link beldetia.marvin.modelling.mm.mmff94.BondComponent Bond Component}, which contains
     * the passed internal coordinate object
     * and the <code>kb</code> and <code>r0</code> optimization parameters of this object, generated
     * using the specified molecule descriptor.
     * <p>If this <code>FFComponentProvider</code> is not a
     * {@link beldetia.marvin.modelling.mm.mmff94.MultipleFFComponentProvider} then the appropriate MMFF94 parameters
     * are set for the <code>BondComponent</code> object. Otherwise, those parameter objects are selected for which
     * the molecular description matches.
     *
     * @param coord The internal coordinate object of the given bond.
     * @param mol   The molecule descriptor.
     *
     * @return The bond component with the above described optimization parameters.
     */
    public MMFFComponent getComponent(InternalCoordinate coord, MMFFMolecule mol) {
        BondComponent comp = new BondComponent();

        // A plain provider sets its own parameters directly.
        if (!this.isMultipleFFComponentProvider()) {
            comp.setKb(kb);
            comp.setR0(r0);
            comp.setInternalCoordinate(coord);
            return comp;
        }

        // Every sub-entry is visited without breaking out of the loop, so the last applicable
        // entry wins. An entry with an empty SMILES always applies, and one with a SMILES pattern
        // applies only if it matches the bond's atoms. If nothing applies, kb and r0 stay 0.
        for (int i = 0; i < size(); i++) {
            String smiles = ((BondParameters) getFFComponentProvider(i)).getSmiles();
            if ("".equals(smiles)) {
                comp.setKb(((BondParameters) getFFComponentProvider(i)).getKb());
                comp.setR0(((BondParameters) getFFComponentProvider(i)).getR0());
                comp.setInternalCoordinate(coord);
            } else if (Tools.matches(smiles, coord.getAtomIndeces(), mol)) {
                comp.setKb(((BondParameters) getFFComponentProvider(i)).getKb());
                comp.setR0(((BondParameters) getFFComponentProvider(i)).getR0());
                comp.setInternalCoordinate(coord);
            }
        }
        return comp;
    }

    public double[] getOptimalValues() {
        return new double[]{r0};
    }
}
