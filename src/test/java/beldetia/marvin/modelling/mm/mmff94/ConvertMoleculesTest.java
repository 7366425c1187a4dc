/*
 * Writes 450 small SDF records into a fixed directory, runs ConvertMolecules.main without
 * arguments, and checks that the output file ending in _1 holds exactly records 201 to 400, in
 * order, identified by title, atom count and z coordinate.
 */
package beldetia.marvin.modelling.mm.mmff94;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class ConvertMoleculesTest {

    @Test
    public void copiesRecords201To400() throws Exception {
        File dir = new File("/home/sampleuser/workspace/test");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "MMFF94_dative_OK.sdf"))) {
            for (int i = 1; i <= 450; i++) {
                // Atom counts cycle 2, 3, 1 from record 1 on, so neighbouring records differ;
                // record 201 has one atom and no bond line.
                int atoms = 1 + i % 3;
                w.write("mol" + i + "\n\n\n" + String.format("%3d%3d  0  0  0  0  0  0  0  0999 V2000%n", atoms, atoms - 1));
                for (int a = 0; a < atoms; a++) {
                    // The z coordinate 0.1 * i encodes the record number, so record 250 sits at z
                    // = 25.0 and a shifted or repeated record fails the z check below.
                    w.write(String.format("%10.4f%10.4f%10.4f C   0  0  0  0  0  0  0  0  0  0  0  0%n", 1.5 * a, 0.0, 0.1 * i));
                }
                for (int a = 1; a < atoms; a++) {
                    w.write(String.format("%3d%3d  1  0%n", a, a + 1));
                }
                w.write("M  END\n$$$$\n");
            }
        }
        ConvertMolecules.main(new String[0]);

        MolImporter mi = new MolImporter(new File(dir, "MMFF94_dative_OK_1.sdf"), "sdf");
        for (int i = 201; i <= 400; i++) {
            Molecule m = mi.read();
            assertEquals("mol" + i, m.getContainer().getTitle());
            assertEquals(1 + i % 3, m.getAtomCount());
            assertEquals(0.1 * i, m.getAtom(0).getZ(), 1e-4);
        }
        // No record may follow record 400.
        assertNull(mi.read());
    }
}
