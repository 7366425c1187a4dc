package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.marvin.modelling.mm.mmff94.FFComponentProvider;
import beldetia.marvin.modelling.mm.mmff94.FFProviderHM;
import beldetia.marvin.modelling.mm.mmff94.MMFFMolecule;
import beldetia.marvin.modelling.mm.mmff94.XMLParser;
import beldetia.struc.Molecule;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExtraStretchBendHashMap extends FFProviderHM {
	
	public ExtraStretchBendHashMap(){
			
	}

	public void xmlImport(XMLParser xpar) {
		NodeList nl = xpar.readParameters("stretch-bend-extension");
		
		for(int i=0; i < nl.getLength(); i++){
			ExtraStretchBendParameters tmp = new ExtraStretchBendParameters();
			tmp.setI( Integer.parseInt( ((Element)nl.item(i)).getAttribute("i")) );		
			tmp.setJ( Integer.parseInt( ((Element)nl.item(i)).getAttribute("j")) );
			tmp.setK( Integer.parseInt( ((Element)nl.item(i)).getAttribute("k")) );
			tmp.setKbaIJK( Double.parseDouble( ((Element)nl.item(i)).getAttribute("kbaIJK")) );
			tmp.setKbaKJI( Double.parseDouble( ((Element)nl.item(i)).getAttribute("kbaKJI")) );
			
			// The key is "i j k" from the atom classes in the file; lookups order the outer
			// classes ascending, so file entries must have i <= k to be found.
			super.addParams(tmp.getI() + " " + tmp.getJ() + " " + tmp.getK(), tmp);
		}
	}
	
	/** 
     * This method is responsible for giving the proper <code>FFComponentProvider</code> back. The lookup
     * uses the element classes of the atoms; if nothing is found, dummy parameters are returned.
     * 
     * @param list An array of integers which represents the indices of the atoms
     * whose parameters are needed.
     */
	public FFComponentProvider getParams(int list[], MMFFMolecule mol){
		Molecule m = mol.getMolecule();
		
		// Only three-atom lists are valid.
		int array[] = new int[3];
				
		for(int i=0; i<list.length; i++){	
			array[i] = atomClass( m.getAtom(list[i]).getAtno() );
		}
		
		// The outer atoms are swapped so the lookup key is symmetric. The caller's list is also
		// swapped in place, so the caller sees the new order.
		if( array[0] > array[2] ){
			int t;
			t = array[0];
			array[0] = array[2];
			array[2] = t;
			
			t = list[0];
			list[0] = list[2];
			list[2] = t;
		}
		
		FFComponentProvider prov = super.getParams(array[0] + " " + array[1] + " " + array[2]);
		
		// dummy component (e.g. for metals)
		if( prov  == null){
			// Unknown class triples get 0.25 for both constants and mark the molecule as dummy.
			mol.setDummy();
			ExtraStretchBendParameters tmp = new ExtraStretchBendParameters();
			
			tmp.setKbaIJK(0.250);
			tmp.setKbaKJI(0.250);
			
			return tmp;
		}
		
		return prov;
	}
	
	/**
     *
     * This function gives back the class of a given element. (For ExtraStretchBendHashMap class.)
     *
     * @param i Element number.
     */
	private int atomClass(int i) {
		// The classes are: 0 for atno up to 2, 1 for 3..10, 2 for 11..18, 3 for 19..36 and 4 for
		// 37..54. Anything above 54 gives -1.
		int z = -1;
		
		if(i<3) 
			z = 0;
		
		if(i>2 && i <11) 
			z = 1;
		
		if(i>10 && i <19) 
			z = 2;
		
		if(i>18 && i <37) 
			z = 3;
		
		if(i>36 && i <55) 
			z = 4;
		
		return z;
	}
}
