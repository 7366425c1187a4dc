/*
 * Derives an empirical angle-bending component for an atom triplet from the element constants zi,
 * cj and zk set by the caller. getComponent first calls getTheta, which computes the rest angle
 * once from the central atom's type properties and ring size and keeps it in theta0 as radians. It
 * then combines that angle with a ring-size constant and the reference lengths of the two bonds to
 * get the force constant. Both values go into a new AngleComponent.
 */
package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;
import beldetia.marvin.modelling.mm.mmff94.AngleComponent;
import beldetia.marvin.modelling.mm.mmff94.FFComponentProvider;
import beldetia.marvin.modelling.mm.mmff94.MMFFComponent;
import beldetia.marvin.modelling.mm.mmff94.MMFFMolecule;
import beldetia.marvin.modelling.mm.mmff94.Parameters;
import beldetia.marvin.modelling.mm.mmff94.Tools;

import java.io.IOException;

public class ExtraAngleParameters implements FFComponentProvider{	
	private double zi;
	private double cj;
	private double zk;
	private double degToRad;
	/**
	 * Zero means not yet computed; once getTheta runs it holds radians, so a nonzero value given
	 * to setTheta0 skips the computation.
	 */
	private double theta0;
	
	public ExtraAngleParameters(){
		degToRad = Math.PI / 180.0;
		
	}
	
	public void setTheta0(double x){
		theta0 = x;
	}
	
	public void setZi(double x){
		zi = x;
	}
	
	public void setCj(double x){
		cj = x;
	}
	
	public void setZk(double x){
		zk = x;
	}
	
	public MMFFComponent getComponent(int i[], double d[]) throws IOException{
		return null;
	}
	
	public MMFFComponent getComponent(InternalCoordinate coord, MMFFMolecule mol) {
		int triplet[] = coord.getAtomIndeces();
		
		getTheta(triplet, mol);
		
		int ringSize;
		ringSize = Tools.getRing(triplet, mol).length;
		double constant = 1.75;
		
		// Three-membered rings scale the constant down to 0.0875 and four-membered rings to
		// 1.4875; every other ring size keeps 1.75.
		if(ringSize == 3)
			constant = 0.0875;
		if(ringSize == 4)
			constant = 1.4875;
		
		int bondIJ[] = new int[]{triplet[0], triplet[1]};
		int bondJK[] = new int[]{triplet[1], triplet[2]};
		
		double r0IJ = Parameters.getMMFFParameters().getBondHashMap().getOptimalValues(bondIJ, mol);
		double r0JK = Parameters.getMMFFParameters().getBondHashMap().getOptimalValues(bondJK, mol);
		
		// This is the squared relative difference of the bond lengths, for example r0IJ 1.5 and
		// r0JK 1.0 give 0.25 / 6.25 = 0.04.
		double x = Math.pow(r0IJ - r0JK, 2) / Math.pow(r0IJ + r0JK, 2);
		// theta0 is in radians here, so with a tetrahedral 1.910 rad the denominator for bonds of
		// 1.5 and 1.0 is 2.5 * 3.648.
		double kaIJK = constant * zi * cj * zk * Math.exp(-2 * x) / ((r0IJ + r0JK) * Math.pow(theta0, 2));
		
		AngleComponent angleComp = new AngleComponent();
		angleComp.setTheta0(theta0);
		angleComp.setKa(kaIJK);
		angleComp.setInternalCoordinate(coord);
		
		return angleComp;
		
	}
	
	/**
	 * Returns 0 until getTheta has run.
	 */
	public double[] getOptimalValues(){
		return new double[]{theta0};
	}
	
	/**
     * This function calculates the optimal angle.
     * 
     * @param ai An index triplet.
     * @param mol The target ({@link beldetia.marvin.modelling.mm.mmff94.MMFFMolecule MMFFMolecule}).
     */
	public double getTheta(int[] ai, MMFFMolecule mol){
	
		// The checks run in order and a later match overwrites an earlier one; for example a
		// three-coordinate trivalent nitrogen with multiple bond designator 0 gets 92 from case 6,
		// then 107 from case 7.
		if( theta0 == 0 ){	
			int atomType, element, valence, conn, linear, multiple;
			atomType= Tools.getAtomType(ai[1], mol);
			element = mol.getMolecule().getAtom(ai[1]).getAtno();
			conn 	= Parameters.getMMFFParameters().getAtomTypeProp().getCrd(atomType);
			linear  = Parameters.getMMFFParameters().getAtomTypeProp().getLin(atomType);
			valence = Parameters.getMMFFParameters().getAtomTypeProp().getVal(atomType);
			multiple= Parameters.getMMFFParameters().getAtomTypeProp().getMltb(atomType);
			
			// default value
			theta0 = 120;
			
			// case 1
			if( conn == 4)
				theta0 = 109.45;
			
			// case 2
			if( (conn == 2) && (element == 8) )
				theta0 = 105;
			
			// case 3
			if( (conn == 2) && (element > 10) )
				theta0 = 95;
			
			// case 5
			if( (conn == 2) && (linear == 1) )
				theta0 = 180;
			
			// case 6
			if( (conn == 3) && (valence == 3) && (multiple == 0) )
				theta0 = 92;
			
			// case 7
			if( (conn == 3) && (valence == 3) && (multiple == 0) && (element == 7) )
				theta0 = 107;
			
			// case 8
			// The later cases override the earlier ones, so ring size takes precedence over all
			// the coordination rules.
			int ringSize;
			ringSize = Tools.getRing(ai, mol).length;
			if( ringSize==3 )
				theta0 = 60;
			
			if( ringSize==4 )
				theta0 = 90;
			
			// Degrees become radians here, for example 109.45 becomes about 1.910.
			theta0 *= degToRad;
		}
		
		return theta0; 
	}	
}
