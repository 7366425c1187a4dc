package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.io.formats.smiles.SmilesImport;
import beldetia.marvin.modelling.mm.mmff94.extra.AtomTypeProperties;
import beldetia.marvin.modelling.struc.Substructure3DSearch;
import beldetia.struc.Molecule;

import java.io.IOException;

/**
 * The MMFF94 type rules of atoms, bonds, angles, stretch-bends and torsions.
 */
public class Tools {

    public static int getAtomType(int atom, MMFFMolecule mol) {
        // Types are indexed by atom index in the molecule.
        return mol.getAtomTypes()[atom];
    }

    /**
     * Returns the MMFF94 bond type: 1 for a single, non-aromatic bond whose atoms both have
     * sbmb set or are both aromatic, else 0.
     */
    public static int getBondType(int[] pair, MMFFMolecule mol) {
        Molecule m = mol.getMolecule();
        // The two atoms must be bonded, since the bond's type is read directly.
        if (m.getAtom(pair[0]).getBondTo(m.getAtom(pair[1])).getType() != 1) {
            return 0;
        }
        AtomTypeProperties prop = Parameters.getMMFFParameters().getAtomTypeProp();
        int ti = getAtomType(pair[0], mol);
        int tj = getAtomType(pair[1], mol);
        if (((prop.getSbmb(ti) == 1) && (prop.getSbmb(tj) == 1))
            || ((prop.getArom(ti) == 1) && (prop.getArom(tj) == 1))) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns the MMFF94 angle type of the triplet i-j-k.
     */
    public static int getAngleType(int[] triplet, MMFFMolecule mol) {
        int s = getBondType(new int[]{triplet[0], triplet[1]}, mol)
            + getBondType(new int[]{triplet[1], triplet[2]}, mol);
        // The size of the smallest ring through all three atoms, or 0.
        int ring = getRing(triplet, mol).length;
        if (ring == 3) {
            // s is 0 to 2; for example, a 3-ring angle with one type-1 bond is type 5.
            return new int[]{3, 5, 6}[s];
        }
        if (ring == 4) {
            return new int[]{4, 7, 8}[s];
        }
        // Outside 3- and 4-rings the type is the number of type-1 bonds.
        return s;
    }

    /**
     * Returns the MMFF94 stretch-bend type of the triplet i-j-k.
     */
    public static int getStretchBendType(int[] triplet, MMFFMolecule mol) {
        int at = getAngleType(triplet, mol);
        // Indexed by angle type 0 to 8.
        int[] sbt = {0, 1, 3, 5, 4, 6, 8, 9, 11};
        // Types 1, 5 and 7 have exactly one type-1 bond, and the side it sits on relative to table
        // order picks between sbt and sbt + 1.
        if ((at == 1) || (at == 5) || (at == 7)) {
            boolean ij = getBondType(new int[]{triplet[0], triplet[1]}, mol) == 1;
            boolean tableOrder = getAtomType(triplet[0], mol) <= getAtomType(triplet[2], mol);
            return (ij == tableOrder) ? sbt[at] : sbt[at] + 1;
        }
        return sbt[at];
    }

    /**
     * Returns the MMFF94 torsion type of the quadruplet i-j-k-l.
     */
    public static int getTorsionType(int[] quad, MMFFMolecule mol) {
        // A type-1 central bond takes precedence over ring membership.
        if (getBondType(new int[]{quad[1], quad[2]}, mol) == 1) {
            return 1;
        }
        int ring = getRing(quad, mol).length;
        if (ring == 4) {
            return 4;
        }
        if (ring == 5) {
            // A 5-ring torsion is type 5 only if one of its atoms has type 1.
            for (int i = 0; i < 4; i++) {
                if (getAtomType(quad[i], mol) == 1) {
                    return 5;
                }
            }
        }
        if ((getBondType(new int[]{quad[0], quad[1]}, mol) == 1)
            || (getBondType(new int[]{quad[2], quad[3]}, mol) == 1)) {
            return 2;
        }
        return 0;
    }

    /**
     * Returns the atoms of the smallest ring through all the given atoms, or an empty array.
     */
    public static int[] getRing(int[] atoms, MMFFMolecule mol) {
        int[][] ctab = mol.getMolecule().getCtab();
        // A path never repeats an atom, so it cannot be longer than the atom count.
        int[] path = new int[ctab.length];
        path[0] = atoms[0];
        // A limit above the atom count allows rings of any size; the search walks the simple paths
        // from atoms[0], so its cost grows quickly with the size of the ring system.
        int[] ring = findRing(ctab, atoms, path, 1, ctab.length + 1);
        return (ring == null) ? new int[0] : ring;
    }

    /**
     * Extends the path of the given length; returns the smallest ring shorter than
     * <code>limit</code> that closes it and holds all the atoms.
     */
    private static int[] findRing(int[][] ctab, int[] atoms, int[] path, int length, int limit) {
        int[] best = null;
        int last = path[length - 1];
        for (int n = 0; n < ctab[last].length; n++) {
            int next = ctab[last][n];
            // length > 2 keeps a bond back to the start from counting as a ring.
            if ((next == path[0]) && (length > 2)) {
                int[] ring = new int[length];
                System.arraycopy(path, 0, ring, 0, length);
                if (holdsAll(ring, atoms) && (length < limit)) {
                    best = ring;
                    // Lowering the limit prunes every longer path explored afterwards.
                    limit = length;
                }
            } else if ((length + 1 < limit) && !holds(path, length, next)) {
                path[length] = next;
                int[] ring = findRing(ctab, atoms, path, length + 1, limit);
                // The recursive call returns only rings below the limit it was given, so any
                // result it gives is an improvement.
                if (ring != null) {
                    best = ring;
                    limit = ring.length;
                }
            }
        }
        return best;
    }

    private static boolean holdsAll(int[] ring, int[] atoms) {
        for (int i = 0; i < atoms.length; i++) {
            if (!holds(ring, ring.length, atoms[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean holds(int[] path, int length, int atom) {
        for (int i = 0; i < length; i++) {
            if (path[i] == atom) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether the SMILES pattern matches the molecule with its atoms mapped 1 and 2 on
     * the two given atoms.
     */
    public static boolean matches(String smiles, int[] atoms, MMFFMolecule mol) {
        Molecule query = new Molecule();
        try {
            new SmilesImport().readMol(smiles, query);
        } catch (IOException e) {
            // A pattern that cannot be parsed counts as no match.
            return false;
        }
        // The pattern must carry atom maps 1 and 2; otherwise these stay -1.
        int q1 = -1;
        int q2 = -1;
        for (int i = 0; i < query.getAtomCount(); i++) {
            if (query.getAtom(i).getAtomMap() == 1) {
                q1 = i;
            } else if (query.getAtom(i).getAtomMap() == 2) {
                q2 = i;
            }
        }
        Substructure3DSearch search = new Substructure3DSearch();
        search.setTarget(mol.getMolecule());
        search.setQuery(query);
        if (search.findFirst()) {
            do {
                int[] r = search.getResult();
                // Either orientation of the two atoms is accepted.
                if (((r[q1] == atoms[0]) && (r[q2] == atoms[1]))
                    || ((r[q1] == atoms[1]) && (r[q2] == atoms[0]))) {
                    return true;
                }
            } while (search.findNext());
        }
        return false;
    }
}
