// Replacement for the commercial toolkit class of the same name; hands the work on to CDK 2.12.
package beldetia.formats;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.MDLV2000Reader;
import org.openscience.cdk.silent.SilentChemObjectBuilder;

import beldetia.struc.Molecule;

/** Reads SDF (MDL V2000) records one by one with CDK's MDLV2000Reader. */
public class MolImporter {
    private BufferedReader in;

    /** Opens f; only the format "sdf" is known. */
    public MolImporter(File f, String format) throws IOException {
        if (!"sdf".equalsIgnoreCase(format)) {
            throw new MolFormatException("unknown format: " + format);
        }
        in = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8));
    }

    /** The next record's lines (without the $$$$ line), or null at the end. */
    private String nextRecord() throws IOException {
        if (in == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean any = false;
        String line;
        while ((line = in.readLine()) != null && !line.startsWith("$$$$")) {
            sb.append(line).append('\n');
            any |= !line.isBlank();
        }
        if (line == null) {
            in.close();
            in = null;
        }
        return any ? sb.toString() : null;
    }

    /** Skips one record, up to and including the next $$$$ line. */
    public void skipRecord() throws IOException {
        nextRecord();
    }

    /** Reads the next record, or returns null past the last one. */
    public Molecule read() throws IOException {
        String text = nextRecord();
        if (text == null) {
            return null;
        }
        try (MDLV2000Reader r = new MDLV2000Reader(new StringReader(text))) {
            r.getSetting("ForceReadAs3DCoordinates").setSetting("true");
            IAtomContainer c = r.read(SilentChemObjectBuilder.getInstance().newAtomContainer());
            Molecule m = new Molecule();
            m.setContainer(c);
            return m;
        } catch (CDKException e) {
            throw new MolFormatException("cannot read SDF record: " + e.getMessage());
        }
    }
}
