/*
 * Wraps the MMFF94 force field as a function that can be minimized. init turns one or several
 * molecules into MMFFMolecule objects, and getComponents builds their energy terms from the static
 * parameter tables. Every later call works on the molecule held in current. calc sums the energy
 * and Cartesian gradient of the used terms, but only after setCrd, setVariables or
 * copyCoordinatesFrom marked the coordinates changed, so repeated reads reuse the cached result.
 * GradientOptimization drives the minimization through getVariables, setVariables and the scaled
 * getFunctionValue and getFunctionGradient, and getMolecules writes the final coordinates back.
 * The set of enabled energy terms is static and shared by all instances.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.GradientOptimization;
import beldetia.marvin.modelling.linalg.JLinAlg;
import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;
import beldetia.marvin.modelling.mm.ForceField;
import beldetia.marvin.modelling.struc.MolGeom;
import beldetia.marvin.modelling.util.SimpleCanceller;
import beldetia.marvin.modelling.util.U;
import beldetia.struc.Molecule;

import java.util.BitSet;
import java.util.Iterator;
import java.util.Vector;

/**
 *
 * This class implements the Merck molecular force field (MMFF94).
 *
 */
public class MMFF94 implements ForceField {


    /**
     * Identifier of the bond stretching energy component.
     */

    public static final int BOND_STRETCHING = 0;

    /**
     * Identifier of the angle bending energy component.
     */

    public static final int ANGLE_BENDING = 1;

    /**
     * Identifier of the stretch bending energy component.
     */

    public static final int STRETCH_BENDING = 2;

    /**
     * Identifier of the out of plane energy component.
     */

    public static final int OUT_OF_PLANE = 3;

    /**
     * Identifier of the torsion energy component.
     */
    public static final int TORSION = 4;

    /**
     * Identifier of the Coulomb energy component.
     */
    public static final int COULOMB = 5;

    /**
     * Identifier of the van der Waals energy component.
     */
    public static final int VAN_DER_WAALS = 6;

    /**
     * Applied only in getFunctionValue and getFunctionGradient, the values the optimizer sees;
     * getEnergy and getForceFieldGradient stay unscaled. For example, an energy of 100 reaches the
     * optimizer as about 0.159.
     */
    private double scale = 0.0015936001019904065;

    /**
     * Handed to each GradientOptimization that optimize creates, so a change affects only later
     * runs.
     */
    private double gradientRMSLimit = 1.0E-4;

    /**
     * Static, so each constructor reloads it from Parameters.getMMFFParameters and all instances
     * share the value.
     */
    private static Parameters parameters;

    /**
     * Stays null after init(Molecule); only init(Molecule[]) fills it, and optimizeAll and
     * getMolecules use the null to tell the two modes apart.
     */
    private Vector moleculeList = null;

    /**
     * The molecule that calc, optimize and the coordinate setters and getters act on. optimizeAll
     * and getMolecules(true) move it through the list and leave it at the last entry.
     */
    private MMFFMolecule current;

    /**
     * Bits 0 to 6 select the energy terms. It is read only when a molecule's used terms are
     * chosen, so later changes do not touch molecules already created.
     */
    private static BitSet enabledComponents = new BitSet();

    private SimpleCanceller canceller = null;

    private boolean forceFieldCorrupted = false;



    /**
     * Each new instance re-enables every term in the shared static set, undoing disable calls made
     * earlier through any instance.
     */
    public MMFF94() {
        parameters = Parameters.getMMFFParameters();
        enableAllEnergyComp();
    }


    /**
     * Initializes the MMFF94 for the given molecules.
     *
     * @param ml the molecules.
     *
     * @return @.false.@ if the parameterization fails.
     */
    public boolean init(Molecule[] ml) {
        // A fresh list replaces any earlier one. The first molecule that cannot be parameterized
        // ends the loop with false and leaves only the molecules before it in the list; current is
        // not set here.
        this.moleculeList = new Vector();

        for (int i = 0; i < ml.length; i++) {
            try {
                moleculeList.add(createMolecule(ml[i]));
            } catch (MMFF94Exception e) {
                return false;
            }
        }

        return true;
    }

    /**
     * Single-molecule mode: only current is replaced, and moleculeList keeps whatever value it
     * had.
     */
    public boolean init(Molecule m) {
        try {
            current = createMolecule(m);
        } catch (MMFF94Exception e) {
            return false;
        }

        return true;
    }

    /**
     * The terms must exist before setUsedComponents filters them by the enabled set. Dummy
     * parameters only cause a warning, and the molecule is still returned.
     */
    private MMFFMolecule createMolecule(Molecule m) throws MMFF94Exception {
        MMFFMolecule current = new MMFFMolecule(m);
        current.setAllComponents(getComponents(current));
        current.setUsedComponents();
        if (current.isDummy()) {
            System.err.println("Warning!!! Dummy parameters!");
        }
        return current;
    }


    /**
     * Enables all energy components.
     */

    public static void enableAllEnergyComp() {
        // BitSet.set(from, to) excludes the upper end, hence the +1 so identifiers 0 through 6 are
        // all set.
        enabledComponents.set(BOND_STRETCHING, VAN_DER_WAALS + 1);
    }


    /**
     * Returns which energy components are used in calculation.
     *
     * @return @.BitSet.@ ot energy components used in the calculation process.
     */

    public static BitSet getEnabledComponent() {
        // The live set itself is returned, so changes made through it act like enable and disable.
        return enabledComponents;
    }


    /**
     * Returns if the current energy component is enabled or not.
     *
     * @param component the identifier of the energy component.
     *
     * @return @.true.@ if the component in question is enabled.
     */

    public static boolean isEnabled(int component) {
        return enabledComponents.get(component);
    }


    public static void enable(int component) {
        enabledComponents.set(component, true);
    }


    public static void disable(int component) {
        enabledComponents.set(component, false);
    }


    public void disableEnergyComponent(BitSet bs) {
        throw new UnsupportedOperationException("Not supported!");
    }


    /**
     * Builds one term per internal coordinate, chosen by coordinate type. A missing bond or
     * stretch-bend entry fails the whole molecule with MMFF94Exception. Torsions and out-of-plane
     * coordinates without parameters are removed from the coordinate system, as are coordinates of
     * types not handled here. Angles and linear bends both use the angle table, keyed by the angle
     * type from Tools.
     */
    private Vector getComponents(MMFFMolecule current) throws MMFF94Exception {

        Vector components = new Vector();

        components.clear();


        // Fetched once, so the removals below do not change which coordinates this loop visits.
        InternalCoordinate[] allInternals = current.getIntCoordSystem().getInternalCoordinates();


        for (int i = 0; i < allInternals.length; i++) {

            int [] atomIndices = allInternals[i].getAtomIndeces();

            switch (allInternals[i].getType()) {
                case 1: // bond
                    if (parameters.getBondHashMap().getParams(atomIndices, current) != null) {
                        components.add(parameters.getBondHashMap().getParams(atomIndices, current).getComponent(allInternals[i], current));
                    }
                    else {
                        throw new MMFF94Exception("This bond parameter is not specified! Indeces: " + atomIndices[0] + " " + atomIndices[1]);
                    }
                    break;
                case 2: // angle
                    int angleType = Tools.getAngleType(atomIndices, current);
                    components.add(parameters.getAngleHashMap().getParams(angleType, atomIndices, current).getComponent(allInternals[i], current));
                    break;
                case 3: // torsion
                    int t = Tools.getTorsionType(atomIndices, current);
                    if (parameters.getTorsionHashMap().getParams(t, atomIndices, current) == null) {
                        current.getIntCoordSystem().removeInternalCoordinate(allInternals[i]);
                    }
                    else {
                        components.add(parameters.getTorsionHashMap().getParams(t, atomIndices, current).getComponent(allInternals[i], current));
                    }
                    break;
                case 4: // out of plane
                    // Tries an exact match on the atoms first, then a generic entry keyed only by
                    // the type of the second atom with zeros elsewhere; if neither exists, the
                    // coordinate is dropped.
                    if (parameters.getOutOfPlanHashMap().getParams(atomIndices, current) != null) {
                        components.add(parameters.getOutOfPlanHashMap().getParams(atomIndices, current).getComponent(allInternals[i], current));
                    }
                    else if (parameters.getOutOfPlanHashMap().getParams(0, Tools.getAtomType(atomIndices[1], current), 0, 0) != null) {
                        components.add(parameters.getOutOfPlanHashMap().getParams(0, Tools.getAtomType(atomIndices[1], current), 0, 0).getComponent(allInternals[i], current));
                    }
                    else {
                        current.getIntCoordSystem().removeInternalCoordinate(allInternals[i]);
                    }
                    break;
                case 6: // linear bend
                    int lb = Tools.getAngleType(atomIndices, current);
                    components.add(parameters.getAngleHashMap().getParams(lb, atomIndices, current).getComponent(allInternals[i], current));
                    break;
                default:
                    current.getIntCoordSystem().removeInternalCoordinate(allInternals[i]);
            }
        }

        //Stretch bending parameters
        InternalCoordinate[] allInternalsForSB = current.getIntCoordSystem().getInternalsForType(2);

        for (int i = 0; i < allInternalsForSB.length; i++) {
            // Checked before the ring exclusion below, so even angles that get no term must have
            // an entry.
            if ( (parameters.getStretchBendHashMap().getParams(allInternalsForSB[i].getAtomIndeces(), current) == null)) {
                throw new MMFF94Exception("A stretch bend parameter is not specified!");
            }


            int atomIndices[] = allInternalsForSB[i].getAtomIndeces();
            int[][] ctab = current.getMolecule().getCtab();

            // no stretch bend term for angles of four-connected carbons in a three-membered ring
            if ( (Tools.getRing(atomIndices, current).length != 3) ||
                 (current.getMolecule().getAtom(atomIndices[0]).getAtno() != 6) ||
                 (current.getMolecule().getAtom(atomIndices[1]).getAtno() != 6) ||
                 (current.getMolecule().getAtom(atomIndices[2]).getAtno() != 6) || (ctab[atomIndices[0]].length != 4) ||
                 (ctab[atomIndices[1]].length != 4) || (ctab[atomIndices[2]].length != 4)) {

                // Reached unless all three atoms are carbons with four neighbours each and
                // Tools.getRing returns an array of length 3.
                int t = Tools.getStretchBendType(allInternalsForSB[i].getAtomIndeces(), current);

                components.add(parameters.getStretchBendHashMap().getParams(t, //type
                                                                            allInternalsForSB[i].getAtomIndeces(), current).
                               getComponent(allInternalsForSB[i], current));

            }
        }

        // calc casts every entry to MMFFComponent, so these two whole-molecule objects are summed
        // like the other terms.
        components.add(current.getCharges());
        components.add(current.getVanDerWaals());


        return components;
    }


    /**
     * Calculates the force field energy and gradient.
     *
     */

    protected void calc() {
        // Nothing is recomputed until a setter marks the coordinates changed, so calling getEnergy
        // and getForceFieldGradient in a row costs one evaluation.
        if (current.isCrdChanged()) {
            current.E = 0;
            for (int j = 0; j < current.grad.length; j++) {
                current.grad[j] = 0;
            }

            // getEnergy must run before addGradient for each term, because a term such as
            // OutOfPlaneComponent fills its derivatives inside getEnergy.
            for (int i = 0; i < current.getUsedComponents().size(); i++) {
                MMFFComponent mc = (MMFFComponent) current.getUsedComponents().get(i);
                current.E += mc.getEnergy();
                mc.addGradient(current.grad);
            }

            // If any value is not finite, the energy and every gradient entry are set to NaN
            // rather than left partly valid.
            if (!U.isDoubleOK(current.E) ||
                       !U.isDoubleOK(current.grad)) {
                current.E = Double.NaN;
                for (int j = 0; j < current.grad.length; j++) {
                    current.grad[j] = Double.NaN;
                }
            }
            // Cleared even after a NaN result, so the same coordinates are not evaluated again.
            current.setCrdChanged(false);
        }
    }


    /**
     * Optimizes the current molecule.
     *
     * @return @.true@ if optimization was succesfull.
     */

    public boolean optimize() throws
                                             GradientOptimization.
                                             GradientOptimizationException {

        // An empty molecule counts as optimized without running the optimizer.
        if (!current.getMolecule().isEmpty()) {
            // The optimizer calls back into this object, so it works on whatever current holds at
            // this moment.
            GradientOptimization go = new GradientOptimization(this);
            go.setGradientRMSLimit(gradientRMSLimit);
            return go.run();
        }
        else {
            return true;
        }
    }

    /**
     * Optimizes all the molecules.
     *
     * @return @.true@ if optimization was succesfull.
     */

    public boolean optimizeAll() throws
                                             GradientOptimization.GradientOptimizationException {

        if (moleculeList == null) {
            return optimize();
        }

        // A failure is recorded but the loop goes on, so every molecule is optimized and the
        // result is true only if all succeeded.
        boolean b = true;
        for (Iterator it = moleculeList.iterator(); it.hasNext(); ) {
            current = (MMFFMolecule) it.next();
            if (!optimize()) {
                b = false;
            }
        }

        return b;
    }


    /**
     * Returns the current force field energy of the molecule.
     *
     * @return the current force field energy.
     */

    public double getEnergy() {
        calc();
        return current.E;
    }


    /**
     * Returns the forcefield gradient.
     *
     * @return the gradient of the force field.
     */

    public double[] getForceFieldGradient() {
        calc();
        return current.grad;
    }


    public Molecule getMoleculeWithLastUsedCoordinates() {

        // Packed atom by atom as x, y, z: atom i reads entries 3i to 3i+2, so atom 2 uses 6, 7 and
        // 8.
        double[] coords = current.getIntCoordSystem().getCartesianCoordinates();
        int index = 0;
        // This is the clone made in MMFFMolecule, not the molecule passed to init; it is changed
        // in place and returned.
        Molecule mol = current.getMolecule();

        for (int i = 0; i < mol.getAtomCount(); i++) {
            mol.getAtom(i).setX(coords[index++]);
            mol.getAtom(i).setY(coords[index++]);
            mol.getAtom(i).setZ(coords[index++]);
        }

        return mol;
    }


    public Molecule[] getMolecules(boolean updateCrds) {
        if (moleculeList == null) {
            return new Molecule[] {
                           getMoleculeWithLastUsedCoordinates()};
        }
        else {
            Molecule[] mols = new Molecule[moleculeList.size()];
            // Writing coordinates back needs current set to each entry in turn. Without
            // updateCrds, the stored clones are returned as they are.
            if (updateCrds) {
                for (int i = 0; i < mols.length; i++) {
                    current = (MMFFMolecule) moleculeList.get(i);
                    mols[i] = getMoleculeWithLastUsedCoordinates();
                }
            }
            else {
                for (int i = 0; i < mols.length; i++) {
                    mols[i] = ((MMFFMolecule) moleculeList.get(i)).
                            getMolecule();
                }
            }
            return mols;
        }
    }

    public Vector getMMFFComponents(int type) {
        // Includes terms of disabled types as well.
        return current.getMMFFComponents(type);
    }

    public MMFFMolecule getMMFFMolecule() {
        return current;
    }

    public double[] getNumericDerivates() {
        return null;
    }

    /**
     * When opimizing the force field energy, every set of coordinates will be scaled with
     * some constant factor. This method returns that factor.
     *
     * @return the internal scaling factor.
     */

    public double getScaleForOptimizer() {
        return scale;
    }



    public boolean isInit() {
        System.err.println("Not supported!!");
        return false;
    }

    public void setAngleScaleAtDihedralsLimit(double v) {
        throw new UnsupportedOperationException("Not supported!");
    }

    public void setAngleScaleAtInversionLimit(double v) {
        throw new UnsupportedOperationException("Not supported!");
    }

    public double getEqulibriumBondLength(int i1, int i2) {
        // Looks up the equilibrium length for the atom pair and logs it to standard error on every
        // call.
        double d = current.getEqBondLength(i1, i2);
        System.err.println("INFO - getEqulibriumBondLength: " + i1 + " " + i2 + " - " + d);
        return d;
    }

    public boolean isForceFieldCorrupted() {
        return forceFieldCorrupted;
    }

    public void clearForceFieldCorrupted() {
        throw new UnsupportedOperationException("Not supported!");
    }

    public void setCanceller(SimpleCanceller c) {
        this.canceller = c;
    }


    public boolean isCancelled() {
        if (canceller == null) {
            return false;
        }
        return canceller.isCancelled();
    }


    public void copyCoordinatesFrom(double[] newCoordinates) {
        // Marks the cached energy stale, then copies into the array returned by getCoordinates.
        current.setCrdChanged(true);
        MolGeom.arrayCopy(newCoordinates, current.getCoordinates());
    }

    /**
     * Sets the Cartesian coordinates of the current molecule.
     *
     * @param coords the carteisan coordinates to be set.
     */

    public void setCrd(double[] coords) {
        // The flag makes the next calc recompute; without it, getEnergy would return the energy of
        // the previous geometry.
        current.getIntCoordSystem().setCartesianCoordinates(coords);
        current.setCrdChanged(true);
    }



    /**
     * Sets the internal scaling factor used by the optimizer.
     *
     * @param scale the internal scaling factor.
     */

    public void setScaleForOptimizer(double scale) {
        this.scale = scale;
    }


    public void setGradientRMSLimit(double gradientRMSLimit) {
        this.gradientRMSLimit = gradientRMSLimit;
    }




    /**
     * The same gradient as getForceFieldGradient, multiplied by scale.
     */
    public double[] getFunctionGradient() {
        calc();
        return JLinAlg.VectScale(current.grad, scale);
    }


    public double getFunctionValue() {
        calc();
        return current.E * scale;
    }


    public double[] getVariables() {
        return current.getCoordinates();
    }


    public void print() {
    }


    public void print(String s) {
    }



    /**
     * Same effect as setCrd, and the result is always true.
     */
    public boolean setVariables(double[] variables) {
        current.getIntCoordSystem().setCartesianCoordinates(variables);
        current.setCrdChanged(true);
        return true;
    }


    /**
     * Sum of the electrostatic and van der Waals energies between atoms i and j of the current
     * molecule.
     */
    public double getLongRange_E(int i, int j) {
        return current.getElectr_E(i, j) + current.getVDW_E(i, j);
    }

    public double getLongRange_dE(int i, int j) {
        return current.getElectr_dE(i, j) + current.getVDW_dE(i, j);
    }



}
