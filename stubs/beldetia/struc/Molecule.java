// Replacement for the commercial toolkit class of the same name; hands the work on to CDK 2.12.
package beldetia.struc;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.openscience.cdk.aromaticity.Aromaticity;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.graph.Cycles;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.silent.SilentChemObjectBuilder;

/** A molecule: a thin wrapper around a CDK {@link IAtomContainer}. */
public class Molecule {
    private IAtomContainer container;
    private final Map<IAtom, MolAtom> atoms = new IdentityHashMap<>();
    private final Map<IBond, MolBond> bonds = new IdentityHashMap<>();

    /** Creates an empty molecule. */
    public Molecule() {
        this(SilentChemObjectBuilder.getInstance().newAtomContainer());
    }

    private Molecule(IAtomContainer container) {
        this.container = container;
    }

    /** The underlying CDK container. */
    public IAtomContainer getContainer() {
        return container;
    }

    /** Replaces the underlying CDK container; cached wrappers are dropped. */
    public void setContainer(IAtomContainer container) {
        this.container = container;
        atoms.clear();
        bonds.clear();
    }

    /** Deep copy (coordinates, atom maps, bond types and title kept). */
    public Molecule cloneMolecule() {
        try {
            return new Molecule(container.clone());
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True if there are no atoms. */
    public boolean isEmpty() {
        return container.isEmpty();
    }

    public int getAtomCount() {
        return container.getAtomCount();
    }

    /** The i-th atom; the same wrapper object is returned each time. */
    public MolAtom getAtom(int i) {
        return atoms.computeIfAbsent(container.getAtom(i), a -> new MolAtom(this, a));
    }

    /** The wrapper of a bond of this molecule (cached), or null. */
    MolBond wrap(IBond bond) {
        return bond == null ? null : bonds.computeIfAbsent(bond, MolBond::new);
    }

    /** For each atom, the indices of its neighbours. */
    public int[][] getCtab() {
        int n = container.getAtomCount();
        List<List<Integer>> nb = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            nb.add(new ArrayList<>());
        }
        for (IBond b : container.bonds()) {
            int i = container.indexOf(b.getBegin());
            int j = container.indexOf(b.getEnd());
            nb.get(i).add(j);
            nb.get(j).add(i);
        }
        int[][] ctab = new int[n][];
        for (int i = 0; i < n; i++) {
            ctab[i] = nb.get(i).stream().mapToInt(Integer::intValue).toArray();
        }
        return ctab;
    }

    /**
     * Perceives aromaticity (Daylight model, which needs only elements,
     * charges, bond orders and hydrogen counts, not CDK atom types, whose
     * definitions are not on the classpath); bonds of aromatic rings then
     * report type 4. The method argument is ignored. Hydrogens are expected
     * as explicit atoms, so unset implicit hydrogen counts are taken as 0.
     * A molecule with bonds of unset order (aromatic SMILES) is left as it
     * is, since re-perception would drop the aromatic flags the parser set.
     */
    public void aromatize(int method) {
        for (IAtom a : container.atoms()) {
            if (a.getImplicitHydrogenCount() == null) {
                a.setImplicitHydrogenCount(0);
            }
        }
        for (IBond b : container.bonds()) {
            if (b.getOrder() == null || b.getOrder() == IBond.Order.UNSET) {
                return;
            }
        }
        try {
            new Aromaticity(Aromaticity.Model.Daylight,
                    Cycles.or(Cycles.all(), Cycles.all(6))).apply(container);
        } catch (CDKException e) {
            throw new IllegalStateException("aromaticity perception failed", e);
        }
    }
}
