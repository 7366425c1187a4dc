package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;
import beldetia.marvin.modelling.mm.mmff94.BondComponent;
import beldetia.marvin.modelling.mm.mmff94.FFComponentProvider;
import beldetia.marvin.modelling.mm.mmff94.MMFFComponent;
import beldetia.marvin.modelling.mm.mmff94.MMFFMolecule;
import beldetia.marvin.modelling.mm.mmff94.Parameters;
import beldetia.marvin.modelling.mm.mmff94.Tools;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.io.IOException;

public class ExtraBondParameters implements FFComponentProvider{

	private int i;
	private int j;
	private double r0;
	private double kb;
	
	public ExtraBondParameters() {}
	
	public int getI(){
		return this.i;
	}
	
	public void setI(int i){
		this.i = i;
	}
	
	public int getJ(){
		return this.j;
	}
	
	public void setJ(int j){
		this.j = j;
	}
	
	public double getR0(){
		return this.r0;
	}
	
	public void setR0(double r0){
		this.r0 = r0;
	}
	
	public double getKb(){
		return this.kb;
	}
	
	public void setKb(double kb){
		this.kb = kb;
	}
	
	public MMFFComponent getComponent(int i[], double d[]) throws IOException{
		return null;
	}
	
	public MMFFComponent getComponent(InternalCoordinate coord, MMFFMolecule mol) {
		
		// This expects a two-atom bond coordinate.
		int atoms[] = coord.getAtomIndeces();
		
		double covalentRadius[] = new double[atoms.length];
		double effectiveElectroneg[] = new double[atoms.length];
		// The electronegativity scaling is 0.085, or 0.05 when either atom is hydrogen.
		double s = 0.085;
		
		for (int i=0; i<atoms.length; i++) {
			int atno = mol.getMolecule().getAtom(atoms[i]).getAtno();
			covalentRadius[i] = AtomTypeProperties.getCovalentRadius( atno );
			// An electronegativity divided by 10 implies the library value is scaled by ten.
			effectiveElectroneg[i] = MolAtom.electronegOf( atno ) / 10.0;
			if (atno==1) {
				s = 0.05;
			}
		}
		// Type 0, which covers aromatic pairs and unknown bond orders, applies no radius
		// correction.
		int type = pairType(atoms, mol);
		
		switch(type) {
		case 1:		// single bond
			if(atomBondType(atoms[0], mol) == 1) {
				covalentRadius[0] = covalentRadius[0] - 0.08;
			}
			if(atomBondType(atoms[0], mol) == 2) {
				covalentRadius[0] = covalentRadius[0] - 0.03;
			}
			if(atomBondType(atoms[1], mol) == 1) {
				covalentRadius[1] = covalentRadius[1] - 0.08;
			}
			if(atomBondType(atoms[1], mol) == 2) {
				covalentRadius[1] = covalentRadius[1] - 0.03;
			}
			break;
			
		case 2:		// double bond
			covalentRadius[0] = covalentRadius[0] - 0.100;
			covalentRadius[1] = covalentRadius[1] - 0.100;
			break;
			
		case 3:		// triple bond
			covalentRadius[0] = covalentRadius[0] - 0.170;
			covalentRadius[1] = covalentRadius[1] - 0.170;
			break;
			
		case 4:		// both atoms with mltb 1
			covalentRadius[0] = covalentRadius[0] - 0.075;
			covalentRadius[1] = covalentRadius[1] - 0.075;
			break;
			
		case 5:		// atoms with mltb 1 and 2
			covalentRadius[0] = covalentRadius[0] - 0.040;
			covalentRadius[1] = covalentRadius[1] - 0.040;
			break;
		} // end of switch
		
		// This is a Schomaker-Stevenson style length, r0 = ri + rj - s*|dEN|^1.4 - 0.008. For
		// example, radii 0.77 and 0.73 with no electronegativity difference give 1.492.
		double r0 = covalentRadius[0] + covalentRadius[1] -
		s * Math.pow( Math.abs(effectiveElectroneg[0] - effectiveElectroneg[1]), 1.4) - 0.008;
		
		// This scales the reference constant by the sixth power of the reference length over the
		// estimated length. With a reference r0 of 2 and an estimated r0 of 1.492, kb grows by
		// about 5.8 times.
		double kb = this.kb * Math.pow(this.r0 / r0, 6);
		
		BondComponent bondComp = new BondComponent();
		bondComp.setR0(r0);
		bondComp.setKb(kb);
		bondComp.setInternalCoordinate(coord);
		
		return bondComp;
	}
	
	public double[] getOptimalValues() {
		return new double[]{r0};
	}
	
	/**
     * This function returns with the MMFF bond type of the selected atom.
     * 
     * @param i atom serial
     * @param mol Target (<code>MMFFMolecule</code>)
     */
	private int atomBondType(int i, MMFFMolecule mol) {
		int t;
		int a = Tools.getAtomType(i, mol);
		
		t = Parameters.getMMFFParameters().getAtomTypeProp().getMltb(a);
		
		// This maps mltb to a bond class: mltb 1 or 2 gives 2, mltb 3 gives 1, and anything else
		// gives 3.
		if( (t == 1) || (t == 2) ) {
			t = 2; 
		} else {
			if(t == 3) {
				t = 1;
			} else {
				t = 3;
			}
		}
		return t;
	}

	/**
     * This function returns with the MMFF pair type of the given atom pair.
     * 
     * @param i An index pair (of standard Java array)
     * @param mol Target (<code>MMFFMolecule</code>)
     */
	private int pairType(int[] i, MMFFMolecule mol){
		int a1, a2, t1, t2, v1, v2;
		int t = 0;
		a1 = Tools.getAtomType(i[0], mol);
		a2 = Tools.getAtomType(i[1], mol);
		
		t1 = Parameters.getMMFFParameters().getAtomTypeProp().getMltb(a1);
		t2 = Parameters.getMMFFParameters().getAtomTypeProp().getMltb(a2);
		v1 = Parameters.getMMFFParameters().getAtomTypeProp().getPilp(a1);
		v2 = Parameters.getMMFFParameters().getAtomTypeProp().getPilp(a2);
		
		// The mltb combinations are checked before aromaticity and bond order, so they take
		// precedence.
		if(t1 == 1 && t2 == 1) { // both atoms with mltb 1
			return 4;
		}
		if(t1 == 1 && t2 == 2) { // atoms with mltb 1 and 2
			return 5;
		}
		if(t1 == 2 && t2 == 1) { // atoms with mltb 2 and 1
			return 5;
		}
		
		if( Parameters.getMMFFParameters().getAtomTypeProp().getArom(a1) == 1 &&
				Parameters.getMMFFParameters().getAtomTypeProp().getArom(a2) == 1	) {
			System.err.println("Not supported! (Aromatic rings)");
			return 0;
		}
		
		t1 = bondType( i, mol );
		
		switch(t1) {
		case 1:
			t = 1;	// single
			break;
			
		case 2:
			t = 2;	// double
			break;
			
		case 3:
			t = 3;	// triple
			break;
		}
		
		return t;
	}
	
    /**
     * This function returns with the type of the bond between the selected atoms.
     *
     * @param i The array of the indices of the atoms in the molecule.
     * @param mol Target (<code>MMFFMolecule</code>)
     */
    private int bondType(int i[], MMFFMolecule mol) {
        Molecule m = mol.getMolecule();

        // This throws if the two atoms are not bonded.
        return m.getAtom(i[0]).getBondTo(m.getAtom(i[1])).getType();
    }
}
