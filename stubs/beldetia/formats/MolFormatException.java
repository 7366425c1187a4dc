// Replacement for the commercial toolkit class of the same name; hands the work on to CDK 2.12.
package beldetia.formats;

import java.io.IOException;

/** Thrown for unknown formats or unparsable records. */
public class MolFormatException extends IOException {
    private static final long serialVersionUID = 1L;

    public MolFormatException(String message) {
        super(message);
    }
}
