// Replacement for the commercial toolkit class of the same name; hands the work on to CDK 2.12.
package beldetia.marvin.io.formats.smiles;

import java.io.IOException;

import org.openscience.cdk.exception.InvalidSmilesException;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;

import beldetia.struc.Molecule;

/** Parses SMILES with CDK's SmilesParser, keeping aromatic atoms and bonds. */
public class SmilesImport {
    public SmilesImport() {
    }

    /** Parses smiles into mol, replacing its contents. */
    public void readMol(String smiles, Molecule mol) throws IOException {
        SmilesParser sp = new SmilesParser(SilentChemObjectBuilder.getInstance());
        sp.kekulise(false);
        try {
            mol.setContainer(sp.parseSmiles(smiles));
        } catch (InvalidSmilesException e) {
            throw new IOException("invalid SMILES '" + smiles + "': " + e.getMessage(), e);
        }
    }
}
