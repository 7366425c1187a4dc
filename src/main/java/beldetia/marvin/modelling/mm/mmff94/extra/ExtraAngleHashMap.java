/*
 * Holds per-element angle-bending constants from the angle-extension parameters and turns them
 * into an ExtraAngleParameters for an atom triplet. xmlImport must run first, because getParams
 * reads only the shared hm map that it fills.
 */
package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.marvin.modelling.mm.mmff94.FFProviderHM;
import beldetia.marvin.modelling.mm.mmff94.MMFFMolecule;
import beldetia.marvin.modelling.mm.mmff94.XMLParser;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExtraAngleHashMap extends FFProviderHM{
	
	protected HashMap hm = new HashMap();
	
	public void xmlImport(XMLParser xpar) {
		NodeList nl = xpar.readParameters("angle-extension");
		
		double tmp[];
		String atom;
		
		for(int i=0; i<nl.getLength(); i++){
			tmp = new double[2];
			tmp[0] = Double.parseDouble(((Element)nl.item(i)).getAttribute("Z"));
			tmp[1] = Double.parseDouble(((Element)nl.item(i)).getAttribute("C"));
			atom = ((Element)nl.item(i)).getAttribute("atom");
			
			// Each entry maps the raw atom attribute string to a {Z, C} pair, and a repeated atom
			// value replaces the earlier pair.
			hm.put(atom, tmp);
		}
	}
	
	public ExtraAngleParameters getParams(int indexTriplet[], MMFFMolecule mol){
		ExtraAngleParameters params = new ExtraAngleParameters();
		// Z is taken for both end atoms and C for the central atom, each looked up by its atomic
		// number as a string; an element with no entry yields null, and indexing it throws the
		// exception caught below.
		try{
			String atno1 = Integer.toString(mol.getMolecule().getAtom(indexTriplet[0]).getAtno());
			params.setZi( ((double[])hm.get(atno1))[0] );
			String atno2 = Integer.toString(mol.getMolecule().getAtom(indexTriplet[1]).getAtno());
			params.setCj( ((double[])hm.get(atno2))[1] );
			String atno3 = Integer.toString(mol.getMolecule().getAtom(indexTriplet[2]).getAtno());
			params.setZk( ((double[])hm.get(atno3))[0] );
		}catch(NullPointerException e){
			// dummy component (e.g. for metals)
			mol.setDummy();
			
			// Defaults replace any values already set, and the molecule is flagged as holding a
			// dummy component.
			params.setZi(2.5);
			params.setCj(1);
			params.setZk(2.5);
		}
		return params;
	} 	
}
