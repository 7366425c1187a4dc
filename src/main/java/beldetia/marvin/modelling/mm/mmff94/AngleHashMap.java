package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.mm.mmff94.extra.ExtraAngleParameters;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A specific implementation of a hash map of <code>FFComponentProvider</code>
 * objects where the default keys are generated from the (<code>at</code>,&nbsp;
 * <code>i</code>,&nbsp;<code>j</code>,&nbsp;<code>k</code>) angle index
 * parameters and the appropriate angle parameter object can be selected
 * accordingly.
 */
public class AngleHashMap extends FFProviderHM {

    /**
     * Tries the i-j-k key first and then the reversed k-j-i key, since an angle reads the same
     * from either end. The central atom j stays in place.
     */
    @Deprecated
    public FFComponentProvider getParams(int at, int i, int j, int k) {
        if (getParams(at + " " + i + " " + j + " " + k) != null)
            return getParams(at + " " + i + " " + j + " " + k);
        else if (getParams(at + " " + k + " " + j + " " + i) != null)
            return getParams(at + " " + k + " " + j + " " + i);
        return null;
    }

    /**
     * Looks up in three steps. The exact key for the atom indices comes first. Next is a wildcard
     * key of the form "at 0 <centre type> 0", where only theta0 is reused. Last is the parameter
     * set from extraParams.
     */
    public FFComponentProvider getParams(int at, int[] indices, MMFFMolecule mol) {
        String s = at + " " + getKeyForIndeces(indices, mol);
        if (getParams(s) != null)
            return getParams(s);

        // Example: with at 0 and a central atom type of 3, the key is "0 0 3 0".
        s = at + " 0 " + Tools.getAtomType(indices[1], mol) + " 0";
        if (getParams(s) != null) {
            // The extra parameters supply the force constant, and the wildcard entry replaces
            // their equilibrium angle.
            ExtraAngleParameters result = (ExtraAngleParameters) extraParams.getParams(indices, mol);
            result.setTheta0(getParams(s).getOptimalValues()[0]);
            return result;
        }

        return extraParams.getParams(indices, mol);
    }

    /**
     * Reads <code>angle</code> parameters from the passed XML parser object and stores them
     * in the hash map with the appropriate keys.
     *
     * @param p The XML parser object specialized by the current parameter file.
     */
    public void xmlImport(XMLParser p) {
        NodeList nl = p.readParameters("angle");
        for (int i = 0, n = nl.getLength(); i < n; i++) {
            AngleParameters aParam = new AngleParameters();
            aParam.setAt(Integer.parseInt(((Element) nl.item(i)).getAttribute("AT")));
            aParam.setI(Integer.parseInt(((Element) nl.item(i)).getAttribute("i")));
            aParam.setJ(Integer.parseInt(((Element) nl.item(i)).getAttribute("j")));
            aParam.setK(Integer.parseInt(((Element) nl.item(i)).getAttribute("k")));
            aParam.setKa(Double.parseDouble(((Element) nl.item(i)).getAttribute("ka")));
            // The file stores theta0 in degrees and the components use radians. For example, 120
            // becomes about 2.094.
            aParam.setTheta0(Double.parseDouble(((Element) nl.item(i)).getAttribute("theta0")) * Math.PI / 180.0);
            aParam.setSource(((Element) nl.item(i)).getAttribute("source"));
            aParam.setSmiles(((Element) nl.item(i)).getAttribute("smiles"));
            // The key is "at i j k" with single spaces. This must stay in the same format as the
            // lookups in getParams.
            addParams(aParam.getAt() + " " + aParam.getI() + " "
                          + aParam.getJ() + " " + aParam.getK(), aParam);
        }
    }
}
