package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.io.formats.smiles.SmilesImport;
import beldetia.marvin.modelling.struc.Substructure3DSearch;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.util.Vector;

/**
 * This class holds the MMFF94 atom type list, i.e. an array of <code>FFAtomType</code>
 * objects.
 *
 */
public class FFAtomTypeArray {

    private static Vector atomTypeList; // list of FFAtomType elements
    private static double[] formalCharges;


    /**
     * The list is static and shared by every instance. Each constructor replaces it.
     */
    private void addAtomType(Molecule structure, int type) {
        FFAtomType aType = new FFAtomType(structure, type);
        atomTypeList.add(aType);
    }

    private void addSmilesType(String smiles, int type) {
        SmilesImport si = new SmilesImport();
        Molecule newMol = new Molecule();
        try {
            si.readMol(smiles, newMol);
        } catch (IOException e) {
            e.printStackTrace();
        }
        addAtomType(newMol, type);
    }

    private FFAtomType getFFAtomType(int index) {
        return (FFAtomType) atomTypeList.get(index);
    }

    /**
     * Use each element of the given MMFF atom types in vector and for each of them scan all
     * the atoms of a molecule which ones match with the given atom type. For these, set the
     * atom types to the atom type number given by FFAtomType.
     *
     * @param mol The molecule for which force-field atom types are to be assigned
     *
     * @return <code>true</code> if type assignment was successful
     */
    public boolean setMoleculeProp(MMFFMolecule mol) {
        boolean retStat = true;                         // return status of method
        Molecule mol0 = mol.getMolecule();
        // Aromatizes the target first so that aromatic patterns can match. This changes the
        // molecule passed in.
        mol0.aromatize(1);

        int[] atomt = new int[mol0.getAtomCount()];     // new array for atom types
        double[] formalc = new double[mol0.getAtomCount()]; // new array for formal charges

        Substructure3DSearch search = new Substructure3DSearch();

        search.setIgnoreCharge(false);
        search.setIgnoreQueryProperties(false);
        search.setTarget(mol0);

        int[] result;

        // Patterns are tried in list order and later matches overwrite earlier ones, so more
        // specific types must come later in the list. The formal charge is taken by pattern index,
        // so the formalCharges array must line up with the list.
        for (int i = 0; i < FFAtomTypeArray.atomTypeList.size(); i++) {

            Molecule query = getFFAtomType(i).getMolecule().cloneMolecule();

            search.setQuery(query);

            if (search.findFirst()) {
                do {
                    result = search.getResult();
                    if (result == null) break;
                    int n = getFFAtomType(i).getLabel();
                    atomt[result[n]] = getFFAtomType(i).getType();
                    formalc[result[n]] = FFAtomTypeArray.formalCharges[i];
                } while (search.findNext());
            }
        }

        mol.setAtomTypes(atomt);
        mol.setFormalCharges(formalc);

        // Any atom left at type 0 matched no pattern, and the method then returns false. The
        // partial types are still stored.
        for (int i = 0; i < atomt.length; i++) {
            if (atomt[i] == 0) {
                retStat = false;
            }
        }
        return retStat;
    }

    /**
     * Fills the array dynamically with all the available MMFF94 atom types.
     *
     * @param p The XML parser object specialized by the current parameter file.
     */
    public FFAtomTypeArray(XMLParser p) {
        atomTypeList = new Vector();
        p.readAtomtypes();
        for (int i = 0; i < p.smiles.length; i++)
            addSmilesType(p.smiles[i], p.type[i]);
        // The charges are stored in the same order as the SMILES patterns.
        formalCharges = p.fcharge;
    }

    public FFAtomTypeArray() {
        atomTypeList = new Vector();
    }
}
