package beldetia.marvin.modelling.mm.mmff94;

import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies a range of records from one SDF file to another.
 *
 */
public class ConvertMolecules {

    /**
     * Skips the first 200 records and then copies the next 200, which are records 201 to 400. If
     * the input has fewer records, the copy stops at its last one.
     */
    public static void main(String[] args) throws MolFormatException, IOException {
        Molecule actual;
        MolImporter mi = new MolImporter(new File(
                "/home/sampleuser/workspace/test/MMFF94_dative_OK.sdf"), "sdf");

        MolExporter me = new MolExporter(new BufferedOutputStream(
                new FileOutputStream("/home/sampleuser/workspace/test/MMFF94_dative_OK_1.sdf")), "sdf");

        for (int i = 0; i < 200; i++) {
            mi.skipRecord();
        }

        for (int i = 0; i < 200; i++) {
            actual = mi.read();
            if (actual == null) {
                break;
            }
            me.write(actual);
        }

        me.close();
    }
}
