package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.marvin.modelling.mm.mmff94.XMLParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Per-type MMFF94 property tables, read from the parameter file and indexed directly by atom type.
 */
public class AtomTypeProperties {
	private String[] label;
	
	private int[] aspec; /**< default element-type specifier */
	
	/**
	 * coordination number of the atom whose
	 * type number is specified
	 */
	private int[] crd;
	
	private int[] val; /**< valence */
	
	/**
	 * flag: 1 if the atom has one or more lone pairs,
	 * otherwise it has the value of 0
	 */
	private int[] pilp;
	
	/**
	 * multiple bond designator of the atom type
	 */
	private int[] mltb;
	
	/**
	 * flag: 1 if the atom is aromatic,
	 * otherwise it has the value of 0
	 */
	private int[] arom;
	
	/**
	 * flag: 1 if the atom is linear sp hybridized,
	 * otherwise it has the value of 0
	 */
	private int[] lin;
	
	/**
	 * sbmb flag of the atom type
	 */
	private int[] sbmb;
	
	/**
	 * Empirical torsion parameters (two values each) for atoms of
	 * atomic numbers 6, 7, 8, 14, 15 and 16
	 */
	private static final double[] empTorsPar = {
		2.0, 2.12, 2.0, 1.5, 2.0, 0.2, 1.25, 1.22, 1.25, 2.4, 1.25, 0.49,
	};
	
	/**
	 * Covalent radius by atomic number
	 */
	private static final double[] covalentRadii = {
		0.33,-1.0, 1.34, 0.90, 0.81, 0.77, 0.73, 0.72, 0.74, -1.0,		// H .. Ne
		1.54, 1.30, 1.22, 1.15, 1.09, 1.03, 1.01, -1.0,					// Na, Mg, Al, Si, P, S, Cl, Ar
		1.96, 1.74,  1.44, 1.36, -1.0, -1.0, -1.0, -1.0, -1.0, -1.0,	// K .. Ni
		1.38, 1.31, 1.19, 1.20,  1.20, 1.16, 1.15, -1.0,				// Cu, Zn, Ga, Ge, As, Se, Br, Kr
		2.11, 1.92, 1.62, 1.48, -1.0, -1.0, -1.0, -1.0, -1.0, -1.0,		// Rb .. Pd
		1.53, 1.48, 1.46, 1.40, 1.41, 1.35, 1.33, -1.0					// Ag .. Xe
	};
	
	/**
	 * Getters index by atom type without checking; unknown types in 0..99 return null or 0, and
	 * others throw.
	 */
	public String getLabel(int type) { return label[type]; }
	
	public int getAspec(int type) { return aspec[type]; }
	
	public int getCrd(int type) { return crd[type]; }
	
	public int getVal(int type) { return val[type]; }
	
	public int getPilp(int type) { return pilp[type]; }
	
	public int getMltb(int type) { return mltb[type]; }
	
	public int getArom(int type) { return arom[type]; }
	
	public int getLin(int type) { return lin[type]; }
	
	public int getSbmb(int type) { return sbmb[type]; }
	
	/**
	 * The table starts at hydrogen, so atno 1 maps to index 0. An entry of -1.0 marks an element
	 * with no radius, and callers receive it unchanged. An atno past the last table entry, or
	 * below 1, throws an index error.
	 */
	public static double getCovalentRadius(int atno){ return covalentRadii[atno-1]; }
	
	/**
	 * Returns a fresh two-element copy for C, N, O, Si, P and S; for example, atno 7 gives {2.0,
	 * 1.5}. Every other atomic number gives null.
	 */
	public static double[] getEmpTorsPar(int atno) {
		switch (atno) {
			case 6: return new double[]{empTorsPar[0],empTorsPar[1]};
			case 7: return new double[]{empTorsPar[2],empTorsPar[3]};
			case 8: return new double[]{empTorsPar[4],empTorsPar[5]};
			case 14: return new double[]{empTorsPar[6],empTorsPar[7]};
			case 15: return new double[]{empTorsPar[8],empTorsPar[9]};
			case 16: return new double[]{empTorsPar[10],empTorsPar[11]};
		}
		return null;
	}
	
	/**
	 * Reads parameters
	 * @param parser an MMFF94 parameter file parser
	 */
	public AtomTypeProperties(XMLParser parser) {
		NodeList atomTypes = parser.readParameters("MMFF-atom-type-properties");
		
		label = new String[100];
		aspec = new int[100];
		crd = new int[100];
		val = new int[100];
		pilp = new int[100];
		mltb = new int[100];
		arom = new int[100];
		lin = new int[100];
		sbmb = new int[100];
		
		int type;
		// A duplicate type overwrites the earlier entry; types must be below 100.
		for (int i=0; i<atomTypes.getLength(); i++) {
			type = Integer.parseInt(
				((Element)atomTypes.item(i)).getAttribute("type")
			);
			
			label[type] = ((Element)atomTypes.item(i)).getAttribute("label");
			aspec[type] = Integer.parseInt(
					((Element)atomTypes.item(i)).getAttribute("aspec")
			);
			crd[type] = Integer.parseInt(
					((Element)atomTypes.item(i)).getAttribute("crd")
			);
			val[type] = Integer.parseInt(
					((Element)atomTypes.item(i)).getAttribute("val")
			);
			pilp[type] = Integer.parseInt(
					((Element)atomTypes.item(i)).getAttribute("pilp")
			);
			mltb[type] = Integer.parseInt(
					((Element)atomTypes.item(i)).getAttribute("mltb")
			);
			arom[type] = Integer.parseInt(
					((Element)atomTypes.item(i)).getAttribute("arom")
			);
			lin[type] = Integer.parseInt(
					((Element)atomTypes.item(i)).getAttribute("lin")
			);
			sbmb[type] = Integer.parseInt(
					((Element)atomTypes.item(i)).getAttribute("sbmb")
			);
		}
	}
}
