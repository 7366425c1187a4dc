package beldetia.marvin.modelling.mm.mmff94;

import beldetia.struc.Molecule;

/**
 * Pairs a substructure pattern with an MMFF94 atom type. The label is the pattern atom with atom
 * map 1, which is the atom that receives the type.
 */
public class FFAtomType {

    Molecule molecule;
    int type;
    int label;

    /**
     * Sets the sub-structure and the atom type, and finds the labeled atom
     * (the atom with atom map 1) of the sub-structure.
     *
     * @param molecule Sub-structure, based on which the atom type is to be assigned.
     * @param type the MMFF94 atom type
     */
    public void set(Molecule molecule, int type) {
        this.molecule = molecule;
        this.type = type;
        // find the labeled atom (atomMap =1)
        for (int i = 0; i < this.molecule.getAtomCount(); i++) {
            if (this.molecule.getAtom(i).getAtomMap() == 1) {
                // Only the first atom with map 1 is used. If there is none, the label stays at 0.
                label = i;
                break;
            }
        }
    }

    public int getType() {
        return type;
    }

    public Molecule getMolecule() {
        return molecule;
    }

    public int getLabel() {
        return label;
    }

    /**
     * @param molecule the sub-structure
     * @param type the MMFF94 atom type
     */
    public FFAtomType(Molecule molecule, int type) {
        this.molecule = molecule;
        this.type = type;
        // find the labeled atom (atomMap =1)
        for (int i = 0; i < molecule.getAtomCount(); i++) {
            if (molecule.getAtom(i).getAtomMap() == 1) {
                label = i;
                break;
            }
        }
    }

    public FFAtomType() {
    }
}
