package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.mm.mmff94.extra.ExtraBondParameters;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A subclass of <code>FFProviderHM</code> where the <code>FFComponentProvider</code>
 * objects are instantiated as <code>BondParameters</code>.
 *
 */
public class BondHashMap extends FFProviderHM {

    /**
     * Tries "i j" and then "j i", since a bond has no direction. The bond type is not part of the
     * key.
     */
    @Deprecated
    public FFComponentProvider getParams(int i, int j) {
        if (getParams(i + " " + j) != null)
            return getParams(i + " " + j);
        else if (getParams(j + " " + i) != null)
            return getParams(j + " " + i);
        return null;
    }

    /**
     * Reads all <tt>&quot;bond&quot;</tt> elements from the XML parameter file specified by the parser
     * and stores them into the global hash map.
     *
     * @param p The {@link XMLParser} object associated with a specific XML parameter file.
     */
    public void xmlImport(XMLParser p) {
        NodeList nl = p.readParameters("bond");
        for (int i = 0; i < nl.getLength(); i++) {
            BondParameters bParam = new BondParameters();
            bParam.setBt(Integer.parseInt(((Element) nl.item(i)).getAttribute("BT")));
            bParam.setI(Integer.parseInt(((Element) nl.item(i)).getAttribute("i")));
            bParam.setJ(Integer.parseInt(((Element) nl.item(i)).getAttribute("j")));
            bParam.setKb(Double.parseDouble(((Element) nl.item(i)).getAttribute("kb")));
            bParam.setR0(Double.parseDouble(((Element) nl.item(i)).getAttribute("r0")));
            bParam.setSource(((Element) nl.item(i)).getAttribute("source"));
            bParam.setSmiles(((Element) nl.item(i)).getAttribute("smiles"));
            // Keys use only the two atom types, without the bond type. Entries that differ only in
            // bond type share one key, and getOptimalValues picks among them by bond type.
            addParams(bParam.getI() + " " + bParam.getJ(), bParam);
        }
    }

    /**
     * Returns r0 for the bond. The exact bond type is matched when the provider holds several
     * entries. Otherwise, or when none match, the provider's own r0 is used.
     */
    public double getOptimalValues(int[] indices, MMFFMolecule mol) {
        if (getParams(indices, mol) instanceof ExtraBondParameters)
            return getParams(indices, mol).getOptimalValues()[0];

        BondParameters par = (BondParameters) getParams(indices, mol);
        if (par.isMultipleFFComponentProvider()) {
            for (int i = 0; i < par.size(); i++) {
                BondParameters bond = (BondParameters) par.getFFComponentProvider(i);
                // The first sub-entry whose bond type equals the molecule's bond type wins.
                if (Tools.getBondType(indices, mol) == bond.getBt())
                    return bond.getOptimalValues()[0];
            }
        }
        return par.getOptimalValues()[0];
    }
}
