package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;
import beldetia.marvin.modelling.mm.mmff94.FFComponentProvider;
import beldetia.marvin.modelling.mm.mmff94.MMFFComponent;
import beldetia.marvin.modelling.mm.mmff94.MMFFMolecule;
import beldetia.marvin.modelling.mm.mmff94.StretchBendComponent;

/**
 * Default stretch-bend constants of the periodic-table rows i, j, k of an angle's atoms.
 */
public class ExtraStretchBendParameters implements FFComponentProvider {

	private int i;
	private int j;
	private int k;
	/**
	 * Both constants stay 0.0 until their setters are called.
	 */
	private double kbaIJK;
	private double kbaKJI;

	public int getI() {
		return i;
	}

	public void setI(int i) {
		this.i = i;
	}

	public int getJ() {
		return j;
	}

	public void setJ(int j) {
		this.j = j;
	}

	public int getK() {
		return k;
	}

	public void setK(int k) {
		this.k = k;
	}

	public void setKbaIJK(double x) {
		kbaIJK = x;
	}

	public void setKbaKJI(double x) {
		kbaKJI = x;
	}

	/**
	 * ExtraStretchBendHashMap has put the angle's atoms in the order of the row.
	 */
	public MMFFComponent getComponent(InternalCoordinate coord, MMFFMolecule mol) {
		// A new component is built on every call. The constants are passed IJK first, then KJI.
		return new StretchBendComponent(coord, mol, kbaIJK, kbaKJI);
	}

	/**
	 * A stretch-bend has no single optimal value.
	 */
	public double[] getOptimalValues() {
		// Callers must accept null here.
		return null;
	}
}
