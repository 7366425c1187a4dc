package beldetia.marvin.modelling.mm.mmff94;

import java.util.Arrays;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A subclass of <code>FFProviderHM</code> holding the out-of-plane parameters under the key
 * "i j k l": j is the central atom, the three others are in ascending type order.
 */
public class OutOfPlaneHashMap extends FFProviderHM {

    /**
     * Returns the parameters of an out-of-plane coordinate whose second atom is the centre.
     */
    public FFComponentProvider getParams(int[] atoms, MMFFMolecule mol) {
        // atoms[1] is the centre; sorting the other three makes every order of them give the same
        // key.
        int[] outer = {Tools.getAtomType(atoms[0], mol), Tools.getAtomType(atoms[2], mol),
            Tools.getAtomType(atoms[3], mol)};
        Arrays.sort(outer);
        // For example, outer types 3, 2, 1 around centre 5 give "1 5 2 3".
        return getParams(outer[0], Tools.getAtomType(atoms[1], mol), outer[1], outer[2]);
    }

    public FFComponentProvider getParams(int i, int j, int k, int l) {
        return getParams(i + " " + j + " " + k + " " + l);
    }

    /**
     * Reads all <code>out-of-plane</code> elements of the parameter file.
     */
    public void xmlImport(XMLParser p) {
        NodeList nl = p.readParameters("out-of-plane");
        for (int n = 0; n < nl.getLength(); n++) {
            Element e = (Element) nl.item(n);
            OutOfPlaneParameters oParam = new OutOfPlaneParameters();
            oParam.setI(Integer.parseInt(e.getAttribute("i")));
            oParam.setJ(Integer.parseInt(e.getAttribute("j")));
            oParam.setK(Integer.parseInt(e.getAttribute("k")));
            oParam.setL(Integer.parseInt(e.getAttribute("l")));
            oParam.setKoop(Double.parseDouble(e.getAttribute("koop")));
            // The key is stored as read, so a row is found only if its i, k and l are already
            // ascending.
            addParams(oParam.getI() + " " + oParam.getJ() + " " + oParam.getK() + " " + oParam.getL(), oParam);
        }
    }
}
