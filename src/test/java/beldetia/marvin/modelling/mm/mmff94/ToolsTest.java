/*
 * Builds MMFFMolecule objects from SMILES and checks the numeric bond, angle, stretch-bend and
 * torsion type codes that Tools assigns to given tuples of atom indices.
 */
package beldetia.marvin.modelling.mm.mmff94;

import static org.junit.Assert.assertEquals;

import beldetia.marvin.io.formats.smiles.SmilesImport;
import beldetia.struc.Molecule;

import org.junit.Test;

/**
 * The MMFF94 bond, angle, stretch-bend and torsion type rules.
 */
public class ToolsTest {

    /**
     * Atom indices follow the order of atoms in the SMILES string.
     */
    static MMFFMolecule mol(String smiles) throws Exception {
        Molecule m = new Molecule();
        new SmilesImport().readMol(smiles, m);
        return new MMFFMolecule(m);
    }

    @Test
    public void bondTypes() throws Exception {
        MMFFMolecule butadiene = mol("C=CC=C");
        // In C=CC=C the double bond 0-1 has type 0 and the single bond 1-2 between the two double
        // bonds has type 1; the single bond joining the rings of biphenyl is type 1 too, and the
        // methyl-ring bond is type 0.
        assertEquals(0, Tools.getBondType(new int[]{0, 1}, butadiene));
        assertEquals(1, Tools.getBondType(new int[]{1, 2}, butadiene));
        assertEquals(1, Tools.getBondType(new int[]{5, 6}, mol("c1ccccc1-c1ccccc1")));
        assertEquals(0, Tools.getBondType(new int[]{0, 1}, mol("Cc1ccccc1")));
    }

    @Test
    public void angleTypes() throws Exception {
        int[] angle = {0, 1, 2};
        assertEquals(1, Tools.getAngleType(angle, mol("C=CC=C")));
        // Here the code counts the angle's type-1 bonds: one in 0-1-2 of butadiene, and two in
        // 1-2-4, where both bonds lead from atom 2 to a double bond.
        assertEquals(2, Tools.getAngleType(new int[]{1, 2, 4}, mol("C=CC(=C)C=C")));
        // Angles inside a three- or four-membered ring get 3 or 4; a five-membered ring gets no
        // special code.
        assertEquals(3, Tools.getAngleType(angle, mol("C1CC1")));
        assertEquals(4, Tools.getAngleType(angle, mol("C1CCC1")));
        assertEquals(0, Tools.getAngleType(angle, mol("C1CCCC1")));
    }

    @Test
    public void stretchBendTypesFollowTableOrder() throws Exception {
        MMFFMolecule acrolein = mol("C=CC=O");
        // 0-1-2 and 2-1-0 both give 2, and 1-2-3 and 3-2-1 both give 1, so the code comes from a
        // fixed ordering of the atoms rather than the order passed in.
        assertEquals(2, Tools.getStretchBendType(new int[]{0, 1, 2}, acrolein));
        assertEquals(2, Tools.getStretchBendType(new int[]{2, 1, 0}, acrolein));
        assertEquals(1, Tools.getStretchBendType(new int[]{1, 2, 3}, acrolein));
        assertEquals(1, Tools.getStretchBendType(new int[]{3, 2, 1}, acrolein));
        assertEquals(5, Tools.getStretchBendType(new int[]{0, 1, 2}, mol("C1CC1")));
    }

    @Test
    public void torsionTypes() throws Exception {
        int[] torsion = {0, 1, 2, 3};
        assertEquals(1, Tools.getTorsionType(torsion, mol("C=CC=C")));
        // The butadiene torsion has its type-1 bond in the middle and gets 1; in C=CC=CC the
        // torsion 1-2-3-4 has it as an outer bond and gets 2.
        assertEquals(2, Tools.getTorsionType(new int[]{1, 2, 3, 4}, mol("C=CC=CC")));
        // Torsions in four- and five-membered rings get 4 and 5, and an open saturated chain gets
        // 0.
        assertEquals(4, Tools.getTorsionType(torsion, mol("C1CCC1")));
        assertEquals(5, Tools.getTorsionType(torsion, mol("C1CCCC1")));
        assertEquals(0, Tools.getTorsionType(torsion, mol("CCCC")));
    }
}
