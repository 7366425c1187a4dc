package beldetia.marvin.modelling.struc;

import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.Arrays;

/**
 * Finds the embeddings of a query molecule in a target molecule one by one. Query atoms match
 * target atoms of the same atomic number (and formal charge unless charges are ignored); every
 * query bond must be present in the target with the same bond type. Extra target bonds are
 * allowed.
 */
public class Substructure3DSearch {

    private Molecule query;

    private Molecule target;

    private boolean ignoreCharge = false;

    private boolean ignoreQueryProperties = false;

    /**
     * Row a lists the indices of the atoms bonded to atom a. The same holds for tctab.
     */
    private int[][] qctab;

    private int[][] tctab;

    /**
     * order is the visiting order. parent[q] is q's earlier-visited neighbour, or -1 at the start
     * of a component.
     */
    private int[] order;

    private int[] parent;

    /**
     * map[q] is the target atom given to query atom q, or -1. used marks target atoms already
     * taken, which keeps the mapping one-to-one.
     */
    private int[] map;

    private boolean[] used;

    /**
     * cand[level] holds the candidates of the atom at that level, and pos[level] is the next one
     * to try.
     */
    private int[][] cand;

    private int[] pos;

    /**
     * -1 means no search is running. The setters reset it, so findNext returns false until
     * findFirst is called again.
     */
    private int level = -1;

    /**
     * Sets whether formal charges are ignored when matching atoms.
     *
     * @param b <code>true</code> to ignore charges.
     */
    public void setIgnoreCharge(boolean b) {
        ignoreCharge = b;
    }

    /**
     * Sets whether query properties are ignored. The setting is only stored.
     *
     * @param b <code>true</code> to ignore query properties.
     */
    public void setIgnoreQueryProperties(boolean b) {
        ignoreQueryProperties = b;
    }

    /**
     * Sets the target molecule.
     *
     * @param m the target.
     */
    public void setTarget(Molecule m) {
        target = m;
        level = -1;
    }

    /**
     * Sets the query molecule.
     *
     * @param m the query.
     */
    public void setQuery(Molecule m) {
        query = m;
        level = -1;
    }

    /**
     * Starts the search and finds the first embedding.
     *
     * @return <code>true</code> if an embedding was found.
     */
    public boolean findFirst() {
        int n = query.getAtomCount();
        qctab = n == 0 ? new int[0][] : query.getCtab();
        tctab = target.getAtomCount() == 0 ? new int[0][] : target.getCtab();
        // connected visiting order: each atom after its first visited neighbour (parent)
        order = new int[n];
        parent = new int[n];
        boolean[] seen = new boolean[n];
        int len = 0;
        for (int start = 0; start < n; start++) {
            if (!seen[start]) {
                seen[start] = true;
                parent[start] = -1;
                order[len++] = start;
                for (int h = len - 1; h < len; h++) {
                    for (int a = 0; a < qctab[order[h]].length; a++) {
                        int q = qctab[order[h]][a];
                        if (!seen[q]) {
                            seen[q] = true;
                            parent[q] = order[h];
                            order[len++] = q;
                        }
                    }
                }
            }
        }
        map = new int[n];
        Arrays.fill(map, -1);
        used = new boolean[tctab.length];
        cand = new int[n][];
        pos = new int[n];
        // An empty query gives no embedding, not an empty one.
        if (n == 0) {
            level = -1;
            return false;
        }
        level = 0;
        enter();
        return advance();
    }

    /**
     * Finds the next embedding.
     *
     * @return <code>true</code> if another embedding was found.
     */
    public boolean findNext() {
        return level >= 0 && advance();
    }

    /**
     * Returns the current embedding.
     *
     * @return for each query atom the index of its target atom, or <code>null</code> if there is
     *         no current embedding.
     */
    public int[] getResult() {
        // A copy, so the caller cannot disturb the search state.
        return level >= 0 ? map.clone() : null;
    }

    /**
     * Sets up the candidate target atoms of the current level.
     */
    private void enter() {
        int p = parent[order[level]];
        if (p >= 0) {
            // A non-root atom may only go to a neighbour of its parent's image. matches still
            // checks the bond type. The row is shared with tctab and only read.
            cand[level] = tctab[map[p]];
        } else {
            // The first atom of each component tries every target atom.
            cand[level] = new int[tctab.length];
            for (int i = 0; i < tctab.length; i++) {
                cand[level][i] = i;
            }
        }
        pos[level] = 0;
    }

    /**
     * Continues the backtracking from the current level to the next complete embedding.
     */
    private boolean advance() {
        while (level >= 0) {
            int q = order[level];
            // On return to a level, after a found embedding or a backtrack, its atom is released
            // first. This is how findNext resumes from the previous result.
            if (map[q] >= 0) {
                used[map[q]] = false;
                map[q] = -1;
            }
            while (pos[level] < cand[level].length) {
                int t = cand[level][pos[level]++];
                if (matches(q, t)) {
                    map[q] = t;
                    used[t] = true;
                    break;
                }
            }
            // Candidates exhausted: go back one level. Reaching -1 ends the search, and getResult
            // then returns null.
            if (map[q] < 0) {
                level--;
            } else if (level == order.length - 1) {
                return true;
            } else {
                level++;
                enter();
            }
        }
        return false;
    }

    /**
     * Checks whether query atom <code>q</code> can be mapped to target atom <code>t</code>.
     */
    private boolean matches(int q, int t) {
        if (used[t] || query.getAtom(q).getAtno() != target.getAtom(t).getAtno()) {
            return false;
        }
        if (!ignoreCharge && query.getAtom(q).getCharge() != target.getAtom(t).getCharge()) {
            return false;
        }
        // Only already-mapped neighbours are checked, so each query bond is checked once, when its
        // second atom is placed.
        for (int a = 0; a < qctab[q].length; a++) {
            int qn = qctab[q][a];
            if (map[qn] >= 0) {
                MolBond tb = target.getAtom(t).getBondTo(target.getAtom(map[qn]));
                MolBond qb = query.getAtom(q).getBondTo(query.getAtom(qn));
                if (tb == null || tb.getType() != qb.getType()) {
                    return false;
                }
            }
        }
        return true;
    }
}
