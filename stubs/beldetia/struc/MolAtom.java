// Replacement for the commercial toolkit class of the same name; hands the work on to CDK 2.12.
package beldetia.struc;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import org.openscience.cdk.CDKConstants;
import org.openscience.cdk.interfaces.IAtom;

/** An atom: a thin wrapper around a CDK {@link IAtom}. */
public class MolAtom {
    private final Molecule mol;
    private final IAtom atom;

    MolAtom(Molecule mol, IAtom atom) {
        this.mol = mol;
        this.atom = atom;
    }

    /** Atomic number. */
    public int getAtno() {
        Integer z = atom.getAtomicNumber();
        return z == null ? 0 : z;
    }

    /** Atom map number (the :n of a SMILES atom), 0 if none. */
    public int getAtomMap() {
        Object m = atom.getProperty(CDKConstants.ATOM_ATOM_MAPPING);
        return m instanceof Number ? ((Number) m).intValue() : 0;
    }

    /** Formal charge, 0 if unset. */
    public int getCharge() {
        Integer q = atom.getFormalCharge();
        return q == null ? 0 : q;
    }

    private Point3d point() {
        Point3d p = atom.getPoint3d();
        if (p == null) {
            Point2d q = atom.getPoint2d();
            p = q == null ? new Point3d() : new Point3d(q.x, q.y, 0);
            atom.setPoint3d(p);
        }
        return p;
    }

    public double getX() {
        return point().x;
    }

    public double getY() {
        return point().y;
    }

    public double getZ() {
        return point().z;
    }

    public void setX(double x) {
        point().x = x;
    }

    public void setY(double y) {
        point().y = y;
    }

    public void setZ(double z) {
        point().z = z;
    }

    /** The bond between this atom and other, or null. */
    public MolBond getBondTo(MolAtom other) {
        if (other == null || other.mol != mol) {
            return null;
        }
        return mol.wrap(mol.getContainer().getBond(atom, other.atom));
    }

    /** Allred-Rochow electronegativity times ten; 0 if not tabulated. */
    public static double electronegOf(int atno) {
        switch (atno) {
            case 1: return 22.0;
            case 6: return 25.0;
            case 7: return 30.7;
            case 8: return 35.0;
            case 9: return 41.0;
            case 14: return 17.4;
            case 15: return 20.6;
            case 16: return 24.4;
            case 17: return 28.3;
            case 35: return 27.4;
            case 53: return 22.1;
            default: return 0;
        }
    }
}
