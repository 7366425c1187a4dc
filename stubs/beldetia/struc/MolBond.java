// Replacement for the commercial toolkit class of the same name; hands the work on to CDK 2.12.
package beldetia.struc;

import org.openscience.cdk.interfaces.IBond;

/** A bond: a thin wrapper around a CDK {@link IBond}. */
public class MolBond {
    private final IBond bond;

    MolBond(IBond bond) {
        this.bond = bond;
    }

    /** 4 if aromatic, else the bond order 1, 2 or 3 (0 if unset). */
    public int getType() {
        if (bond.isAromatic()) {
            return 4;
        }
        IBond.Order o = bond.getOrder();
        return o == null || o == IBond.Order.UNSET ? 0 : o.numeric();
    }
}
