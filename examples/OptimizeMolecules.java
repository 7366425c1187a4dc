/*
 * Reads each molecule from the SDF file named by the first argument and sets up one reused MMFF94
 * instance on it. It prints each atom's label and partial charge, then the energy of each term
 * summed over its components, then optimizes and writes the resulting coordinates to the second
 * file. A molecule that fails initialisation is reported and not written, so the output can hold
 * fewer molecules than the input.
 */
import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.marvin.modelling.mm.mmff94.MMFF94;
import beldetia.marvin.modelling.mm.mmff94.MMFFComponent;
import beldetia.marvin.modelling.mm.mmff94.MMFFMolecule;
import beldetia.struc.Molecule;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 * Prints the MMFF94 atom labels, partial charges and energy terms of each molecule of an SDF
 * file, optimises it and writes the optimised molecules to a second SDF file.
 * Usage: java OptimizeMolecules.java input.sdf output.sdf
 */
public class OptimizeMolecules {

    /**
     * Each name's position in this array is the index passed to getMMFFComponents.
     */
    static final String[] TERMS = {"bond stretching", "angle bending", "stretch-bend",
        "out-of-plane", "torsion", "electrostatic", "van der Waals"};

    public static void main(String[] args) throws Exception {
        MolImporter mi = new MolImporter(new File(args[0]), "sdf");
        MolExporter me = new MolExporter(new FileOutputStream(args[1]), "sdf");
        MMFF94 ff = new MMFF94();
        Molecule m;
        // n counts every molecule read, skipped ones included; the loop ends when read returns
        // null.
        for (int n = 1; (m = mi.read()) != null; n++) {
            System.out.println("Molecule " + n);
            if (!ff.init(m)) {
                System.out.println("  an atom has no MMFF94 type");
                continue;
            }
            MMFFMolecule mm = ff.getMMFFMolecule();
            for (int i = 0; i < m.getAtomCount(); i++) {
                System.out.printf("  atom %2d %-5s charge %7.4f%n", i + 1, mm.getLabelOfAtom(i), mm.getPartialAtomCharges()[i]);
            }
            for (int t = 0; t < TERMS.length; t++) {
                Vector components = ff.getMMFFComponents(t);
                // A term with no components prints 0.
                double e = 0;
                for (int i = 0; i < components.size(); i++) {
                    e += ((MMFFComponent) components.get(i)).getEnergy();
                }
                System.out.printf("  %-16s %10.4f kcal/mol%n", TERMS[t], e);
            }
            System.out.printf("  total before     %10.4f kcal/mol%n", ff.getEnergy());
            // The molecule is written even when the optimization did not converge.
            boolean converged = ff.optimize();
            System.out.printf("  total after      %10.4f kcal/mol%s%n", ff.getEnergy(), converged ? "" : " (not converged)");
            me.write(ff.getMoleculeWithLastUsedCoordinates());
        }
        me.close();
    }
}
