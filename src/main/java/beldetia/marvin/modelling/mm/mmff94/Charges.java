/*
 * Computes MMFF94 partial atom charges and the Coulomb energy and gradient between them. The
 * static readParameters must run first, because it fills the bond-charge-increment map and the
 * per-atom-type tables that getPartialAtomCharges reads. getPartialAtomCharges must then run
 * before calc, getE or getdE, because those read atomCharges, which starts as null. calc sums
 * every pair i<j, while getE and getdE evaluate one pair through updatePair. Both skip 1-2 and 1-3
 * pairs, scale 1-4 pairs by 0.75 and switch to the scaled formula below scaleCutoff.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.struc.Molecule;

import java.util.BitSet;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The class contains the parameters for partial charges.
 *
 */
public class Charges extends NonBondedComponent {

    // the key format is "[bond type] [i atomtype] [j atomtype]"
    private static HashMap bondChargeMap;
    /**
     * Static tables indexed directly by atom type, allocated with 100 slots in readParameters and
     * shared by all instances; pbc gives the fallback increment and theta the share of formal
     * charge passed to each neighbor.
     */
    private static double[] pbc;
    private static double[] theta;
    private static double[] pcharge;
    /**
     * Filled only by getPartialAtomCharges, which allocates a new array on each call.
     */
    private double[] atomCharges = null;
    /**
     * Pairs closer than this distance use scaledElectr instead of electr.
     */
    private static double scaleCutoff = 0.7; 	// close distance of scale factors
    /**
     * Hold the result for the last pair passed to updatePair only; getE and getdE read them
     * straight after.
     */
    private double pairEnergy;
    private double pairDerivative;

    /**
     * Get count of neighbors
     *
     * @param mol the Molecule object
     * @param atom
     * @return int
     */
    private int neighborCount(Molecule mol, int atom) {
        return mol.getCtab()[atom].length;
    }

    /**
     * Get atom's neighbor specified by the index.
     *
     * @param mol the Molecule object
     * @param atom
     * @param i int
     * @return int
     */
    private int neighbor(Molecule mol, int atom, int i) {
        return mol.getCtab()[atom][i];
    }

    /**
     * Returns the partial charges for each atom in double precision.
     *
     * @return double[]
     */
    public double[] getPartialAtomCharges() {
        // Works in two passes: first each atom keeps its formal charge minus the theta shares it
        // hands to its neighbors, then the bond charge increments from every bonded neighbor are
        // added.
        atomCharges = new double[mol.getMolecule().getAtomCount()];
        Molecule mol0 = mol.getMolecule();
        for (int atom = 0; atom < atomCharges.length; atom++) {
            int atype1 = Tools.getAtomType(atom, mol);
            // Uses += so that shares already received from lower-indexed neighbors are kept.
            atomCharges[atom] += mol.getFormalCharge(atom);
            for (int i = 0; i < neighborCount(mol0, atom); i++) {
                int n1 = neighbor(mol0, atom, i);
                // Example: an atom with formal charge -1 whose type has theta 0.5 and two
                // neighbors ends at -1 + 0.5 + 0.5 = 0, and each neighbor gains -0.5.
                atomCharges[atom] -= theta[atype1] * mol.getFormalCharge(atom);
                atomCharges[n1] += theta[atype1] * mol.getFormalCharge(atom);
            }
        }
        for (int atom = 0; atom < atomCharges.length; atom++) {
            double count = 0;
            for (int i = 0; i < neighborCount(mol0, atom); i++) {
                // Passes the neighbor first, so the increment is taken from the neighbor's side of
                // the bond and added to this atom.
                count += getBondChargeIncrement(neighbor(mol0, atom, i), atom);
            }
            atomCharges[atom] += count;
        }
        return atomCharges;
    }

    public static void readParameters(XMLParser p) {
        // Each call replaces the map, and a repeated key overwrites the earlier entry.
        bondChargeMap = new HashMap();
        NodeList nl = p.readParameters("electrostatic-bond-charge-increments");
        for (int i = 0, n = nl.getLength(); i < n; i++) {
            BondCharge bCharge = new BondCharge();
            bCharge.setBT(Integer.parseInt(((Element) nl.item(i)).getAttribute("bt")));
            bCharge.setIType(Integer.parseInt(((Element) nl.item(i)).getAttribute("i")));
            bCharge.setJType(Integer.parseInt(((Element) nl.item(i)).getAttribute("j")));
            bCharge.setCharge(Double.parseDouble(((Element) nl.item(i)).getAttribute("bci")));
            bCharge.setSource(((Element) nl.item(i)).getAttribute("source"));
            // the key: "bt i_type j_type"
            bondChargeMap.put(bCharge.getKey(), bCharge);
        }

        // An atomtype attribute of 100 or more throws ArrayIndexOutOfBoundsException; types absent
        // from the file keep 0 in all three tables.
        final int TABLE_LENGTH = 100;
        nl = p.readParameters("electrostatic-partial-bond-charge");
        pbc = new double[TABLE_LENGTH];
        theta = new double[TABLE_LENGTH];
        pcharge = new double[TABLE_LENGTH];

        for (int i = 0, n = nl.getLength(); i < n; i++) {
            int atom_type = Integer.parseInt(((Element) nl.item(i)).getAttribute("atomtype"));
            pbc[atom_type] = Double.parseDouble(((Element) nl.item(i)).getAttribute("pbc"));
            theta[atom_type] = Double.parseDouble(((Element) nl.item(i)).getAttribute("theta"));
            pcharge[atom_type] = Double.parseDouble(((Element) nl.item(i)).getAttribute("pcharge"));
        }
    }


    private BondCharge findBondCharge(int bt, int iType, int jType) {
        return (BondCharge) bondChargeMap.get(bt + " " + iType + " " + jType);
    }

    /**
     * Compute bond-charge-increment (BCI) for a bound atom pair.
     *
     * @param a1 int
     * @param a2 int
     * @return double
     */
    private double getBondChargeIncrement(int a1, int a2) {
        int[] a = {a1, a2};

        int atype1 = Tools.getAtomType(a1, mol);
        int atype2 = Tools.getAtomType(a2, mol);
        int bondType = Tools.getBondType(a, mol);

        // Looks up the key in the given order first; if only the reversed key exists, its charge
        // is negated. Example: with only "1 5 6" stored at 0.2, a call with types (6,5) and bond
        // type 1 returns -0.2.
        if (findBondCharge(bondType, atype1, atype2) != null)
            return findBondCharge(bondType, atype1, atype2).getCharge();
        else if (findBondCharge(bondType, atype2, atype1) != null)
            return -(findBondCharge(bondType, atype2, atype1).getCharge());

        // With no table entry, the increment falls back to the difference between the pbc values
        // of the two types.
        return pbc[atype2] - pbc[atype1];
    }

    /**
     * Returns the partial charge energy between the given atom pair.
     *
     * @param a1 int
     * @param a2 int
     * @return double
     */
    public double getE(int a1, int a2) {
        // updatePair recomputes the pair on every call, so calling both getE and getdE for one
        // pair does the work twice.
        updatePair(a1, a2);
        return pairEnergy;
    }

    /**
     * Returns the partial charge energy's derivative between the given atom pair.
     *
     * @param a1 int
     * @param a2 int
     * @return double
     */
    public double getdE(int a1, int a2) {
        updatePair(a1, a2);
        return pairDerivative;
    }

    private void updatePair(int a1, int a2) {
        coord = mol.getIntCoordSystem().getCartesianCoordinates();
        BitSet[] closeAtoms = mol.getIntCoordSystem().getCloseAtoms();
        BitSet[] atoms14 = mol.getIntCoordSystem().getClose14Atoms();

        // 1-2 and 1-3 pairs are excluded and get zero energy and derivative.
        // 1-4 pairs are scaled by 0.75.
        if (!closeAtoms[a1].get(a2)) {
            if (atoms14[a1].get(a2)) { // 1-4 Coulomb calculation
                r = getDist(a1, a2);
                if (r < scaleCutoff) {
                    pairEnergy = 0.75 * function.scaledElectr(r, scaleCutoff, atomCharges[a1], atomCharges[a2]);
                    pairDerivative = 0.75 * function.scaledElectrDer(r);
                } else {
                    pairEnergy = 0.75 * function.electr(r, atomCharges[a1], atomCharges[a2]);
                    // electrDer takes no arguments and is called directly after electr for the
                    // same pair in every branch, so keep the two calls together.
                    pairDerivative = 0.75 * function.electrDer();
                }
            } else {
                r = getDist(a1, a2);
                if (r < scaleCutoff) {
                    pairEnergy = function.scaledElectr(r, scaleCutoff, atomCharges[a1], atomCharges[a2]);
                    pairDerivative = function.scaledElectrDer(r);
                } else {
                    pairEnergy = function.electr(r, atomCharges[a1], atomCharges[a2]);
                    pairDerivative = function.electrDer();
                }
            }
        } else {
            pairEnergy = 0;
            pairDerivative = 0;
        }
    }

    protected void calc() {
        int numAtoms = mol.getMolecule().getAtomCount();
        coord = mol.getIntCoordSystem().getCartesianCoordinates();
        double derivative = 0.0;
        energy = 0.0;

        // The gradient array is reused across calls while its length still equals 3 * numAtoms and
        // is zeroed before accumulation; energy is reset the same way.
        if ((gradient == null) || (gradient.length != 3 * numAtoms))
            gradient = new double[3 * numAtoms];
        for (int i = 0; i < gradient.length; i++)
            gradient[i] = 0.f;

        BitSet[] closeAtoms = mol.getIntCoordSystem().getCloseAtoms();
        BitSet[] atoms14 = mol.getIntCoordSystem().getClose14Atoms();
        for (int i = 0; i < numAtoms; i++) {
            for (int j = i + 1; j < numAtoms; j++) {
                if (closeAtoms[i].get(j)) // 1-2, 1-3 Coulomb is excluded
                    continue;
                if (atoms14[i].get(j)) { // 1-4 Coulomb calculation
                    r = getDist(i, j);
                    if (r < scaleCutoff) {
                        energy += 0.75 * function.scaledElectr(r, scaleCutoff, atomCharges[i], atomCharges[j]);
                        derivative = 0.75 * function.scaledElectrDer(r);
                    } else {
                        energy += 0.75 * function.electr(r, atomCharges[i], atomCharges[j]);
                        derivative = 0.75 * function.electrDer();
                    }
                    // addDerivative is called once per counted pair with that pair's derivative;
                    // excluded pairs contribute nothing.
                    addDerivative(derivative, i, j);
                } else {
                    r = getDist(i, j);
                    if (r < scaleCutoff) {
                        energy += function.scaledElectr(r, scaleCutoff, atomCharges[i], atomCharges[j]);
                        derivative = function.scaledElectrDer(r);
                    } else {
                        energy += function.electr(r, atomCharges[i], atomCharges[j]);
                        derivative = function.electrDer();
                    }
                    addDerivative(derivative, i, j);
                }
            }
        }
    }

    public int getType() {
        return MMFF94.COULOMB;
    }


}
