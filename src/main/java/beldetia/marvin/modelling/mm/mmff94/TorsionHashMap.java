package beldetia.marvin.modelling.mm.mmff94;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A subclass of <code>FFProviderHM</code> holding the torsion parameters under the key
 * "tt i j k l".
 */
public class TorsionHashMap extends FFProviderHM {

    /**
     * Looks up the exact key of the atom types first, then the "tt 0 j k 0" row, then the
     * same with torsion type 0; returns <code>null</code> if none is found.
     */
    public FFComponentProvider getParams(int tt, int[] atoms, MMFFMolecule mol) {
        FFComponentProvider provider = getParams(tt + " " + getKeyForIndeces(atoms, mol));
        if (provider != null) {
            return provider;
        }
        int j = Tools.getAtomType(atoms[1], mol);
        int k = Tools.getAtomType(atoms[2], mol);
        // Wildcard rows have 0 as their outer types and the central types in ascending order.
        provider = getParams(tt + " 0 " + Math.min(j, k) + " " + Math.max(j, k) + " 0");
        // The retry uses tt = 0, which cannot retry again, so at most two rounds run; extraParams
        // is never used here.
        return ((provider == null) && (tt != 0)) ? getParams(0, atoms, mol) : provider;
    }

    /**
     * Reads all <code>torsion</code> elements of the parameter file.
     */
    public void xmlImport(XMLParser p) {
        NodeList nl = p.readParameters("torsion");
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            TorsionParameters tParam = new TorsionParameters();
            tParam.setV1(Double.parseDouble(e.getAttribute("V1")));
            tParam.setV2(Double.parseDouble(e.getAttribute("V2")));
            tParam.setV3(Double.parseDouble(e.getAttribute("V3")));
            // The key uses the attribute strings as written, so they must match the form
            // getKeyForIndeces produces.
            addParams(e.getAttribute("TT") + " " + e.getAttribute("i") + " " + e.getAttribute("j") + " "
                          + e.getAttribute("k") + " " + e.getAttribute("l"), tParam);
        }
    }
}
