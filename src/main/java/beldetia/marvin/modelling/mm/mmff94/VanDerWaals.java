package beldetia.marvin.modelling.mm.mmff94;

import java.util.BitSet;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Computes Slater-Kirkwood and Halgren functions (Buffered 14-7).
 * 
 */
public class VanDerWaals extends NonBondedComponent {
	/**
	 * Each element is the ALPHA parameter belonging to a MMFF94 atom type
	 */
	private static double[] alpha;
	
	/**
	 * Each element is the N parameter belonging to a MMFF94 atom type
	 */
	private static double[] nParam;
	
	/**
	 * The A parameter belonging to a MMFF94 atom type
	 */
	private static double[] aParam;
	
	/**
	 * Each element is the G parameter belonging to a MMFF94 atom type
	 */
	private static double[] gParam;
	
	/**
	 * Each element is the DA parameter belonging to a MMFF94 atom type
	 */
	private static char[] daParam;
	
	/**
	 * Each element is equal to:<br>
	 * aParam * pow(alpha, 0.25)
	 */
	private static double[] cAlphaQuarter;
	
	/**
	 * Each element is equal to:<br>
	 * sqrt( alpha / nParam )
	 */
	private static double[] sqrtAlphaN;
	
	private int typeI; // the type of the first atom
	private int typeJ; // the type of the second atom
	
	private double cutoff = 0.7; // the cutoff distance
	private double vdwEnergy; // van der Waals energy
	private double vdwDerivative; // derivative of van der Waals energy
	
	/**
	 * Reads the ALPHA, N, A, G, and DA parameters 
	 * belonging to each MMFF94 atom types,
	 * and calculates cAlphaQuarter and sqrtAlphaN values
	 * @param parser an MMFF94 parameter file parser
	 */
	public static void readParameters(XMLParser parser) {
		// reading ALPHA, N, A, G, and DA parameters
		
		NodeList vanDerWaals = parser.readParameters("van-der-waals");
		
		// initializing class variables
		alpha = new double[100];
		// Tables are indexed directly by MMFF94 atom type, so every type read from the file must
		// lie in 0..99; a larger type fails with an array index error.
		nParam = new double[100];
		aParam = new double[100];
		gParam = new double[100];
		cAlphaQuarter = new double[100];
		sqrtAlphaN = new double[100];
		daParam = new char[100];
		
		int type;
		// Types absent from the file keep zeros, and a DA of the null character; a duplicate type
		// entry overwrites the earlier one.
		for (int i=0; i<vanDerWaals.getLength(); i++) {
			type = Integer.parseInt( 
					((Element)vanDerWaals.item(i)).getAttribute("atomtype")
			);
			
			alpha[type] = Double.parseDouble(
					((Element)vanDerWaals.item(i)).getAttribute("alpha")
			);
			nParam[type] = Double.parseDouble(
					((Element)vanDerWaals.item(i)).getAttribute("N")
			);
			aParam[type] = Double.parseDouble(
					((Element)vanDerWaals.item(i)).getAttribute("A")
			);
			gParam[type] = Double.parseDouble(
					((Element)vanDerWaals.item(i)).getAttribute("G")
			);
			daParam[type] = ((Element)vanDerWaals.item(i)).getAttribute("DA").charAt(0);
			
			// Derived values are computed once per type at load time, so the pair loop needs no
			// pow or sqrt per atom pair.
			cAlphaQuarter[type] = aParam[type] * Math.pow(alpha[type], 0.25);
			// An N of zero gives an infinite or NaN value here.
			sqrtAlphaN[type] = Math.sqrt( alpha[type] / nParam[type] );
		}
	}
	
	/**
	 * Returns the van der Waals energy between two atoms
	 * @param i the index of the first atom
	 * @param j the index of the second atom
	 * @return the van der Waals energy between two atoms
	 */
	public double getE(int i, int j) {
		// When i and j are marked as close atoms, update sets the energy and derivative to zero.
		update(i, j);
		return vdwEnergy;
	}
	
	/**
	 * Returns the derivative of van der Waals energy between two atoms
	 * @param i the index of the first atom
	 * @param j the index of the second atom
	 * @return the derivative of van der Waals energy between two atoms
	 */	
	public double getdE(int i, int j) {
		update(i, j);
		return vdwDerivative;
	}

	/**
	 * Updates type of atoms (i and j),
	 * distance between atoms, energy and derivative
	 * @param i the index of the first atom
	 * @param j the index of the second atom
	 */
	private void update(int i, int j) {
		// Coordinates are refetched on every call so that the distance reflects the current
		// geometry.
		coord = mol.getIntCoordSystem().getCartesianCoordinates();
		
		// check for close atoms
		if ( mol.getIntCoordSystem().getCloseAtoms()[i].get(j) ) { vdwEnergy = 0; vdwDerivative = 0; return; }
		
		// the types of the atoms i and j
		typeI = Tools.getAtomType(i, mol);
		typeJ = Tools.getAtomType(j, mol);
		
		// the distance between the atoms i and j
		r = getDist(i, j);
		// Below the cutoff, the function is set up at the cutoff distance and the scaled forms are
		// evaluated at r. At or beyond it, the plain Buffered 14-7 is set up at r itself.
		if ( r < cutoff ) {
			// initializing van der Waals computation
			function.initVanDerWaals(
					cutoff,
					alpha[typeI], gParam[typeI], daParam[typeI],
					alpha[typeJ], gParam[typeJ], daParam[typeJ],
					cAlphaQuarter[typeI], cAlphaQuarter[typeJ],
					sqrtAlphaN[typeI], sqrtAlphaN[typeJ]
			);
			// energy
			vdwEnergy = function.scaledVanDerWaals(r);
			// derivative
			vdwDerivative = function.scaledVanDerWaalsDer(r);
		} else {
			// initializing van der Waals computation
			function.initVanDerWaals(
					r,
					alpha[typeI], gParam[typeI], daParam[typeI],
					alpha[typeJ], gParam[typeJ], daParam[typeJ],
					cAlphaQuarter[typeI], cAlphaQuarter[typeJ],
					sqrtAlphaN[typeI], sqrtAlphaN[typeJ]
			);
			// energy
			vdwEnergy = function.vanDerWaals();
			// derivative
			vdwDerivative = function.vanDerWaalsDer();
		}
	}
	
	/**
	 * Calculates the van der Waals energy and gradient
	 */
	protected void calc() {
		// The energy sums each unordered pair once (j > i), skipping the pairs that the close-atom
		// bit sets mark.
		int atoms = mol.getMolecule().getAtomCount(); // the number of the atoms
		
		// initializing van der Walls energy and derivative
		coord = mol.getIntCoordSystem().getCartesianCoordinates();
		energy = 0;
		double dtotal = 0;
		
		// initializing the dimension of the gradient array
		if ( gradient == null || gradient.length != 3*atoms ) {
			// The array is only reallocated when the atom count changes; otherwise it is reused
			// and zeroed below, because addDerivative accumulates into it.
			gradient = new double[3*atoms];
		}
		
		for (int i=0; i<gradient.length; i++) {
			gradient[i] = 0;
		}
		
		// the sparse list of close atoms
		BitSet[] closeAtoms = mol.getIntCoordSystem().getCloseAtoms();
		
		// cycle on the first atom
		for (int i=0; i<atoms; i++) {
			// cycle on the second atom
			for (int j=i+1; j<atoms; j++) {
				// check for close atoms
				if ( closeAtoms[i].get(j) ) { continue; }
				
				// the types of the atom i and j
				typeI = Tools.getAtomType(i, mol);
				typeJ = Tools.getAtomType(j, mol);

				// the distance between atoms i and j
				r = getDist(i, j);
				// the derivative of the energy
				double drds=0;
				// This is the same cutoff split as in update; both places must stay in step or
				// getE and calc will disagree.
				if ( r < cutoff ) {
					// initializing van der Waals computation
					function.initVanDerWaals(
							cutoff,
							alpha[typeI], gParam[typeI], daParam[typeI],
							alpha[typeJ], gParam[typeJ], daParam[typeJ],
							cAlphaQuarter[typeI], cAlphaQuarter[typeJ],
							sqrtAlphaN[typeI], sqrtAlphaN[typeJ]
					);
					// energy
					energy = energy + function.scaledVanDerWaals(r);
					// derivative of energy
					drds = function.scaledVanDerWaalsDer(r);
				} else {
					// initializing van der Waals computation
					function.initVanDerWaals(
							r,
							alpha[typeI], gParam[typeI], daParam[typeI],
							alpha[typeJ], gParam[typeJ], daParam[typeJ],
							cAlphaQuarter[typeI], cAlphaQuarter[typeJ],
							sqrtAlphaN[typeI], sqrtAlphaN[typeJ]
					);
					// energy
					energy = energy + function.vanDerWaals();
					// derivative of energy
					drds = function.vanDerWaalsDer();
				}
				// drds is the derivative of the pair energy with respect to distance;
				// addDerivative spreads it onto both atoms' gradient entries.
				addDerivative(drds, i, j);
			}
		}
	}
	
	/**
	 * Returns the type number of the van der Waals interaction.<br>
	 * VanDerWaals = 6
	 * @return the type number of the van der Waals interaction
	 */
	public int getType() { return MMFF94.VAN_DER_WAALS; }
}
