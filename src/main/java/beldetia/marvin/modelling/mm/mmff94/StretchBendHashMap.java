package beldetia.marvin.modelling.mm.mmff94;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A subclass of <code>FFProviderHM</code> holding the stretch-bend parameters under the key
 * "sbt i j k"; angles without a row take the default parameters of <code>extraParams</code>.
 */
public class StretchBendHashMap extends FFProviderHM {

    public FFComponentProvider getParams(int sbt, int[] atoms, MMFFMolecule mol) {
        FFComponentProvider provider = getParams(sbt + " " + getKeyForIndeces(atoms, mol));
        // extraParams is used without a null check; Parameters sets it for this map.
        return (provider != null) ? provider : extraParams.getParams(atoms, mol);
    }

    /**
     * Reads all <code>stretch-bend</code> elements of the parameter file.
     */
    public void xmlImport(XMLParser p) {
        NodeList nl = p.readParameters("stretch-bend");
        for (int n = 0; n < nl.getLength(); n++) {
            Element e = (Element) nl.item(n);
            StretchBendParameters sbParam = new StretchBendParameters();
            // Only i is kept, because getComponent needs it to decide whether the constants swap.
            sbParam.setI(Integer.parseInt(e.getAttribute("i")));
            sbParam.setKbaIJK(Double.parseDouble(e.getAttribute("kbaIJK")));
            sbParam.setKbaKJI(Double.parseDouble(e.getAttribute("kbaKJI")));
            // The key uses the attribute strings as written, so they must match the integer form
            // and i <= k order that getKeyForIndeces produces.
            addParams(e.getAttribute("SBT") + " " + e.getAttribute("i") + " " + e.getAttribute("j") + " "
                          + e.getAttribute("k"), sbParam);
        }
    }
}
