package beldetia.marvin.modelling.mm.mmff94;

/**
 * Thrown when a molecule cannot be set up for the MMFF94 force field, e.g. because an atom
 * has no atom type or a parameter is missing.
 */
public class MMFF94Exception extends Exception {

    public MMFF94Exception(String message) {
        // Only a message is carried; no cause is attached.
        super(message);
    }
}
