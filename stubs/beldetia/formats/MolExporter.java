// Replacement for the commercial toolkit class of the same name; hands the work on to CDK 2.12.
package beldetia.formats;

import java.io.IOException;
import java.io.OutputStream;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.io.SDFWriter;

import beldetia.struc.Molecule;

/** Writes molecules as SDF (MDL V2000) with CDK's SDFWriter. */
public class MolExporter {
    private final SDFWriter writer;

    /** Writes to out; only the format "sdf" is known. */
    public MolExporter(OutputStream out, String format) throws IOException {
        if (!"sdf".equalsIgnoreCase(format)) {
            throw new MolFormatException("unknown format: " + format);
        }
        writer = new SDFWriter(out);
    }

    /** Writes one record (title and 3D coordinates kept). */
    public void write(Molecule m) throws IOException {
        try {
            writer.write(m.getContainer());
        } catch (CDKException e) {
            throw new IOException("cannot write SDF record: " + e.getMessage(), e);
        }
    }

    public void close() throws IOException {
        writer.close();
    }
}
