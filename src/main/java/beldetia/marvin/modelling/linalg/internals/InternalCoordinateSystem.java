package beldetia.marvin.modelling.linalg.internals;

import beldetia.struc.Molecule;

import java.util.BitSet;
import java.util.Vector;

/**
 * The internal coordinates (bonds, angles, torsions and out-of-plane angles) of a molecule, all
 * sharing one live Cartesian coordinate array. The coordinate list is built from the connection
 * table on first use, so the settings may be given in any order before that.
 */
public class InternalCoordinateSystem {

    /**
     * Empty defaults make an unset system yield empty lists rather than fail.
     */
    private int[][] ctab = new int[0][];

    private double[] crd = new double[0];

    private boolean cosAngleEnabled = false;

    /**
     * atan2 in InternalBondAngle never exceeds pi, so by default only an exactly linear angle
     * becomes a cosine angle.
     */
    private double linearBondAngleLimit = Math.PI;

    private Vector coords = null;

    private BitSet[] closeAtoms = null;

    private BitSet[] close14Atoms = null;

    /**
     * Creates an empty coordinate system; the molecule is given by {@link #setM(Molecule)}.
     */
    public InternalCoordinateSystem() {
    }

    /**
     * Sets whether nearly linear angles are described by the cosine of the angle (type 6).
     *
     * @param b <code>true</code> to use cosine angles at or beyond the linear limit.
     */
    public void setCosAngleEnabled(boolean b) {
        cosAngleEnabled = b;
        // Clearing the list makes it rebuild on next use, which discards earlier removals and
        // replacements.
        coords = null;
    }

    /**
     * Sets the angle in radians from which an angle counts as linear.
     *
     * @param limit the linear bond angle limit in radians.
     */
    public void setLinearBondAngleLimit(double limit) {
        linearBondAngleLimit = limit;
        coords = null;
    }

    /**
     * Sets the molecule: reads its connection table and copies its atom coordinates into the live
     * Cartesian coordinate array.
     *
     * @param m the molecule.
     */
    public void setM(Molecule m) {
        int n = m.getAtomCount();
        // A molecule with no atoms gets an empty table without calling getCtab.
        ctab = n == 0 ? new int[0][] : m.getCtab();
        // A new array, so coordinates built earlier stay on the old one. The list is cleared below
        // for this reason.
        crd = new double[3 * n];
        for (int i = 0; i < n; i++) {
            crd[3 * i] = m.getAtom(i).getX();
            crd[3 * i + 1] = m.getAtom(i).getY();
            crd[3 * i + 2] = m.getAtom(i).getZ();
        }
        // All three caches derive from ctab and crd, so they are rebuilt for the new molecule.
        coords = null;
        closeAtoms = null;
        close14Atoms = null;
    }

    /**
     * Builds the coordinate list if needed: bonds, angles, torsions, then out-of-plane angles.
     */
    private Vector list() {
        if (coords != null) {
            return coords;
        }
        coords = new Vector();
        int n = ctab.length;
        for (int i = 0; i < n; i++) {
            for (int a = 0; a < ctab[i].length; a++) {
                // Each bond is added once, from its lower-numbered atom.
                if (ctab[i][a] > i) {
                    coords.add(new Internals.InternalBondLength(crd, new int[] {i, ctab[i][a]}));
                }
            }
        }
        for (int j = 0; j < n; j++) {
            for (int a = 0; a < ctab[j].length; a++) {
                for (int b = 0; b < ctab[j].length; b++) {
                    int[] at = new int[] {ctab[j][a], j, ctab[j][b]};
                    // Keeps each angle once and skips a == b. For example, neighbours {3, 5} of j
                    // give only 3-j-5.
                    if (at[0] < at[2]) {
                        InternalCoordinate ic = new Internals.InternalBondAngle(crd, at);
                        // The cosine-or-angle choice uses the geometry at build time and is not
                        // revisited as the atoms move.
                        if (cosAngleEnabled && ic.getValue() >= linearBondAngleLimit) {
                            ic = new Internals.InternalCosAngle(crd, at);
                        }
                        coords.add(ic);
                    }
                }
            }
        }
        for (int j = 0; j < n; j++) {
            for (int b = 0; b < ctab[j].length; b++) {
                int k = ctab[j][b];
                // Each central bond j-k is handled once, with j < k.
                if (k < j) {
                    continue;
                }
                for (int a = 0; a < ctab[j].length; a++) {
                    for (int c = 0; c < ctab[k].length; c++) {
                        int i = ctab[j][a];
                        int l = ctab[k][c];
                        // Excludes walking back along the bond, and three-membered rings where i
                        // == l. Example: j with 3 neighbours and k with 2 gives 2 * 1 = 2
                        // torsions.
                        if (i != k && l != j && i != l) {
                            coords.add(new Internals.InternalTorsion(crd, new int[] {i, j, k, l}));
                        }
                    }
                }
            }
        }
        // Only atoms with exactly three neighbours get out-of-plane angles: three each, with each
        // neighbour in turn as the last atom.
        for (int j = 0; j < n; j++) {
            int[] nb = ctab[j];
            if (nb.length == 3) {
                coords.add(new Internals.InternalOutOfPlane(crd, new int[] {nb[0], j, nb[1], nb[2]}));
                coords.add(new Internals.InternalOutOfPlane(crd, new int[] {nb[0], j, nb[2], nb[1]}));
                coords.add(new Internals.InternalOutOfPlane(crd, new int[] {nb[1], j, nb[2], nb[0]}));
            }
        }
        return coords;
    }

    /**
     * Returns all internal coordinates.
     *
     * @return a new array of the coordinates in list order.
     */
    public InternalCoordinate[] getInternalCoordinates() {
        return (InternalCoordinate[]) list().toArray(new InternalCoordinate[0]);
    }

    /**
     * Returns the internal coordinates of a given type.
     *
     * @param type the type (1 bond, 2 angle, 3 torsion, 4 out of plane, 6 cosine angle).
     *
     * @return a new array of the matching coordinates in list order.
     */
    public InternalCoordinate[] getInternalsForType(int type) {
        Vector v = new Vector();
        // Calling list() in the condition makes sure coords is built before coords.get is used.
        for (int i = 0; i < list().size(); i++) {
            if (((InternalCoordinate) coords.get(i)).getType() == type) {
                v.add(coords.get(i));
            }
        }
        return (InternalCoordinate[]) v.toArray(new InternalCoordinate[0]);
    }

    /**
     * Removes an internal coordinate from the list.
     *
     * @param ic the coordinate to remove.
     */
    public void removeInternalCoordinate(InternalCoordinate ic) {
        // Removes the first element that equals ic. If there is none, the list is unchanged.
        list().remove(ic);
    }

    /**
     * Replaces an internal coordinate by another at the same position of the list.
     *
     * @param old the coordinate to replace.
     * @param nw  the new coordinate.
     */
    public void replaceInternalCoordinate(InternalCoordinate old, InternalCoordinate nw) {
        int i = list().indexOf(old);
        // A coordinate that is not in the list leaves the list unchanged.
        if (i >= 0) {
            coords.set(i, nw);
        }
    }

    /**
     * Returns the live Cartesian coordinate array (x, y, z per atom) shared by all coordinates.
     *
     * @return the Cartesian coordinates.
     */
    public double[] getCartesianCoordinates() {
        return crd;
    }

    /**
     * Copies the given Cartesian coordinates into the live array.
     *
     * @param c the new coordinates, x, y, z per atom.
     */
    public void setCartesianCoordinates(double[] c) {
        // Copies into the existing array so that every coordinate keeps seeing it. c must hold at
        // least 3 values per atom.
        System.arraycopy(c, 0, crd, 0, crd.length);
    }

    /**
     * Returns for each atom the atoms one or two bonds away from it (1-2 and 1-3 pairs).
     *
     * @return one <code>BitSet</code> per atom.
     */
    public BitSet[] getCloseAtoms() {
        if (closeAtoms == null) {
            closeAtoms = new BitSet[ctab.length];
            for (int i = 0; i < ctab.length; i++) {
                closeAtoms[i] = new BitSet();
                for (int a = 0; a < ctab[i].length; a++) {
                    int j = ctab[i][a];
                    closeAtoms[i].set(j);
                    for (int b = 0; b < ctab[j].length; b++) {
                        closeAtoms[i].set(ctab[j][b]);
                    }
                }
                // Every atom reaches itself through any neighbour, so it is removed from its own
                // set.
                closeAtoms[i].clear(i);
            }
        }
        return closeAtoms;
    }

    /**
     * Returns for each atom the atoms joined to it by a path of three bonds (1-4 pairs).
     *
     * @return one <code>BitSet</code> per atom.
     */
    public BitSet[] getClose14Atoms() {
        if (close14Atoms == null) {
            close14Atoms = new BitSet[ctab.length];
            for (int i = 0; i < ctab.length; i++) {
                close14Atoms[i] = new BitSet();
                for (int a = 0; a < ctab[i].length; a++) {
                    int j = ctab[i][a];
                    for (int b = 0; b < ctab[j].length; b++) {
                        int k = ctab[j][b];
                        // k == i would be a path back to i, so it is skipped. In four- and
                        // five-membered rings an atom can be in both this set and getCloseAtoms.
                        for (int c = 0; k != i && c < ctab[k].length; c++) {
                            int l = ctab[k][c];
                            if (l != j && l != i) {
                                close14Atoms[i].set(l);
                            }
                        }
                    }
                }
            }
        }
        return close14Atoms;
    }
}
