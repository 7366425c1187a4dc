package beldetia.marvin.modelling.mm.mmff94;

import java.util.Vector;

/**
 * A parameter entry that may hold further entries stored under the same key; the entries
 * are kept in file order, the first one being this object itself.
 */
public class MultipleFFComponentProvider {

    private Vector providers = new Vector();

    /**
     * Adds an entry read under the same key as this one.
     *
     * @param provider the later entry.
     */
    public void addFFComponentProvider(FFComponentProvider provider) {
        // This object is added only when a second entry arrives, so a lone entry has size 0 and a
        // repeated one starts at index 0 with itself.
        if (providers.isEmpty()) {
            providers.add(this);
        }
        providers.add(provider);
    }

    /**
     * Returns <code>true</code> if more than one entry is stored under this key.
     */
    public boolean isMultipleFFComponentProvider() {
        return providers.size() > 1;
    }

    public int size() {
        return providers.size();
    }

    public FFComponentProvider getFFComponentProvider(int i) {
        // The cast works because the parameter subclasses also implement FFComponentProvider.
        return (FFComponentProvider) providers.get(i);
    }
}
