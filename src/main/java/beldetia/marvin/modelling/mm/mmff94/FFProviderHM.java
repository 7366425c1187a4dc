package beldetia.marvin.modelling.mm.mmff94;

import java.util.HashMap;

/**
 * Keyed store of <code>FFComponentProvider</code> objects. Keys are atom types separated by
 * single spaces, in the order of the MMFF94 tables.
 */
public abstract class FFProviderHM {

    /**
     * Maps key strings to their provider entries.
     */
    private HashMap providers = new HashMap();

    /**
     * Parameters used when the key of the atom types is not found.
     */
    protected FFProviderHM extraParams;

    /**
     * Reads the parameters of this map from the parameter file.
     *
     * @param p the parser of the parameter file.
     */
    public abstract void xmlImport(XMLParser p);

    public FFComponentProvider getParams(String key) {
        return (FFComponentProvider) providers.get(key);
    }

    /**
     * Stores a provider; a repeated key adds the provider to the entry already stored.
     */
    public void addParams(String key, FFComponentProvider provider) {
        Object stored = providers.get(key);
        // Only an entry that is a MultipleFFComponentProvider collects repeats; any other entry is
        // replaced by the later one.
        if (stored instanceof MultipleFFComponentProvider) {
            ((MultipleFFComponentProvider) stored).addFFComponentProvider(provider);
        } else {
            providers.put(key, provider);
        }
    }

    /**
     * Builds the key in MMFF94 table order: a pair with i &lt;= j, a triplet with i &lt;= k,
     * a quadruplet with j &lt; k, or j == k and i &lt;= l.
     *
     * @param types the atom types (or atomic numbers).
     * @return the key.
     */
    public String getKeyForTypes(int[] types) {
        int n = types.length;
        // Pairs and triplets are ordered by their end atoms: types {5, 1} give "1 5" and {3, 2, 1}
        // give "1 2 3".
        boolean reverse = (types[0] > types[n - 1]);
        if (n == 4) {
            // Quadruplets are ordered by their middle atoms: {1, 5, 2, 3} reverses to "3 2 5 1"
            // because 5 > 2.
            reverse = (types[1] > types[2]) || ((types[1] == types[2]) && (types[0] > types[3]));
        }
        StringBuffer key = new StringBuffer();
        for (int i = 0; i < n; i++) {
            key.append(i == 0 ? "" : " ").append(types[reverse ? n - 1 - i : i]);
        }
        return key.toString();
    }

    public String getKeyForIndeces(int[] atoms, MMFFMolecule mol) {
        int[] types = new int[atoms.length];
        for (int i = 0; i < atoms.length; i++) {
            types[i] = Tools.getAtomType(atoms[i], mol);
        }
        return getKeyForTypes(types);
    }

    /**
     * Looks up the parameters of the given atoms by their types, else in
     * <code>extraParams</code>.
     */
    public FFComponentProvider getParams(int[] atoms, MMFFMolecule mol) {
        FFComponentProvider provider = getParams(getKeyForIndeces(atoms, mol));
        // The lookup dispatches on the type of extraParams, so that map applies its own fallback
        // rules; the result is null if neither map has the key.
        if ((provider == null) && (extraParams != null)) {
            provider = extraParams.getParams(atoms, mol);
        }
        return provider;
    }
}
