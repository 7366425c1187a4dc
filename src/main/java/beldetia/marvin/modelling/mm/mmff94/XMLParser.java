package beldetia.marvin.modelling.mm.mmff94;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the MMFF94 parameter file (<code>mmff94.xml</code>, shipped beside this class).
 */
public class XMLParser {

    private Document document;

    /**
     * The atom-type SMILES patterns, their MMFF94 types and formal charges, in file order;
     * filled by {@link #readAtomtypes()}.
     */
    String[] smiles;
    int[] type;
    double[] fcharge;

    /**
     * Opens and parses the parameter file.
     */
    public XMLParser() {
        // A missing resource gives a null stream, which parse rejects. Every failure here ends as
        // the IllegalStateException below, so a constructed parser always holds a document.
        try (InputStream in = XMLParser.class.getResourceAsStream("mmff94.xml")) {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the MMFF94 parameter file", e);
        }
    }

    /**
     * Returns the elements of the given tag, in file order.
     *
     * @param tag the element name, e.g. <code>bond</code>.
     * @return the elements of that name.
     */
    public NodeList readParameters(String tag) {
        return document.getElementsByTagName(tag);
    }

    /**
     * Fills <code>smiles</code>, <code>type</code> and <code>fcharge</code> from the
     * <code>atomtype</code> elements.
     */
    public void readAtomtypes() {
        NodeList nl = readParameters("atomtype");
        // Each call replaces all three arrays. The same index i describes one atomtype element in
        // all of them.
        smiles = new String[nl.getLength()];
        type = new int[nl.getLength()];
        fcharge = new double[nl.getLength()];
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            smiles[i] = e.getAttribute("smiles");
            // A malformed type or fcharge attribute throws NumberFormatException and leaves the
            // new arrays partly filled.
            type[i] = Integer.parseInt(e.getAttribute("type"));
            fcharge[i] = Double.parseDouble(e.getAttribute("fcharge"));
        }
    }
}
