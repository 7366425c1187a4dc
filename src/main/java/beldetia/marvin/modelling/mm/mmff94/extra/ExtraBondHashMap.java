/*
 * Keeps bond-extension parameters in the parent map under an "i j" key and returns the provider
 * for a bonded atom pair, looked up by the two atoms' atomic numbers. A pair with no entry marks
 * the molecule as dummy and gets default parameters.
 */
package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.marvin.modelling.mm.mmff94.FFComponentProvider;
import beldetia.marvin.modelling.mm.mmff94.FFProviderHM;
import beldetia.marvin.modelling.mm.mmff94.MMFFMolecule;
import beldetia.marvin.modelling.mm.mmff94.XMLParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExtraBondHashMap extends FFProviderHM {
	
	public ExtraBondHashMap() {}
	
	public void xmlImport(XMLParser xpar) {
		NodeList nl = xpar.readParameters("bond-extension");
		
		for(int i=0; i<nl.getLength(); i++){
			ExtraBondParameters params = new ExtraBondParameters();
			params.setI(Integer.parseInt( ((Element)nl.item(i)).getAttribute("i") ));
			params.setJ(Integer.parseInt( ((Element)nl.item(i)).getAttribute("j") ));
			params.setR0(Double.parseDouble( ((Element)nl.item(i)).getAttribute("r0") ));
			params.setKb(Double.parseDouble( ((Element)nl.item(i)).getAttribute("kb") ));
			
			super.addParams(params.getI()+" "+params.getJ(), params);
		}
	}
	
	public FFComponentProvider getParams(int list[], MMFFMolecule mol) {
		int array[] = new int[2];
		
		for(int i=0; i<list.length ;i++)
			array[i] = mol.getMolecule().getAtom( list[i] ).getAtno();
		
		// The key comes from getKeyForTypes over the atomic numbers, not the "i j" text built at
		// import.
		if( super.getParams( super.getKeyForTypes(array) ) != null )
			return super.getParams( super.getKeyForTypes(array) );
		
		// dummy parameters (e.g. for metals)
		mol.setDummy();
		ExtraBondParameters params = new ExtraBondParameters();
		
		params.setI( array[0] );
		params.setJ( array[1] );
		// These act as reference values: ExtraBondParameters.getComponent scales kb by (r0 /
		// computed r0)^6, so a computed r0 of 2 keeps kb at 3.5.
		params.setKb( 3.5 );
		params.setR0( 2 );
		
		return params;
	}
}
