/*
 * Holds the per-molecule state of an MMFF94 calculation. This covers a clone of the input
 * molecule, its force field atom types and charges, the internal coordinate system the terms are
 * evaluated on, and the full list of terms plus the subset chosen by the enabled component set. It
 * also caches the energy and the gradient, which has three entries per atom. The constructor
 * assigns types, charges and van der Waals data before building the coordinate system. MMFF94 then
 * fills the term lists and reads E and grad directly, while crdChanged decides whether a
 * calculation recomputes them.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinateSystem;
import beldetia.marvin.modelling.mm.mmff94.extra.ExtraBondParameters;
import beldetia.marvin.modelling.util.U;
import beldetia.struc.Molecule;

import java.util.Collections;
import java.util.Vector;

/**
 *
 * This class hold information of an MMFF94 molecule (i.e. atomtypes of atoms etc).
 *
 */

public class MMFFMolecule {

  private Molecule molecule;

  private int[] atomTypes;

  private double[] formalCharges;

  private double[] partialAtomCharges;

  private Charges charges;

  private VanDerWaals vanDerWaals;

  private InternalCoordinateSystem intCoordSystem;

  private Vector allComponents;

  Vector usedComponents = new Vector();

  /**
   * Written directly by MMFF94.calc in the same package, as well as by calc here.
   */
  protected double E;

  protected double[] grad;

  private boolean crdChanged;
  
  private boolean dummy = false;

  public Molecule getMolecule() {
      return molecule;
  }

  public int[] getAtomTypes() {
    return atomTypes;
  }

  /**
   * Sets the force field atom types of the atoms.
   *
   * @param type ff atom types to be set.
   */
  public void setAtomTypes(int[] type) {
    atomTypes = type;
  }

  public double getFormalCharge(int atomIdx) {
    return formalCharges[atomIdx];
  }

  public void setFormalCharges(double[] charges) {
    formalCharges = charges;
  }

  public double[] getPartialAtomCharges() {
    return partialAtomCharges;
  }

  public InternalCoordinateSystem getIntCoordSystem() {
    return intCoordSystem;
  }


  public double[] getCoordinates() {
    return intCoordSystem.getCartesianCoordinates();
  }

  public void setAllComponents(Vector components) {
    allComponents = components;
  }

  public void setUsedComponents() {
    usedComponents.clear();

    // A cardinality of 7 is taken to mean all identifiers 0 to 6 are on, so the whole list is
    // copied. Collections.copy needs a target at least as long as the source, hence setSize first.
    if (MMFF94.getEnabledComponent().cardinality() == 7) {
      //No need to check which component is used.
      usedComponents.setSize(allComponents.size());
      Collections.copy(usedComponents, allComponents);
    }
    else {
      for (int i = 0; i < allComponents.size(); i++) {
        MMFFComponent current = (MMFFComponent)allComponents.get(i);
        if (MMFF94.isEnabled(current.getType())) {
          usedComponents.add(current);
        }
      }
    }
  }

  public Vector getUsedComponents() {
    return usedComponents;
  }


  /**
   * Creates the MMFF94 molecule for a given molecule.
   *
   * @param m the reference to the molecule.
   *
   * @throws MMFF94Exception if the molecule is null or an atom type is missing.
   */
   public MMFFMolecule(Molecule m) throws MMFF94Exception {

    // Runs before the coordinate system exists and throws for a null molecule or an untyped atom,
    // so no object results in those cases.
    initialize(m);

    //setting up internal coordinate system
    intCoordSystem = new InternalCoordinateSystem();
    intCoordSystem.setCosAngleEnabled(true);
    // Built from the molecule passed in, while getMolecule returns the clone made in initialize.
    intCoordSystem.setM(m);
    intCoordSystem.setLinearBondAngleLimit(Math.PI);
  }


  private void initialize(Molecule m) throws MMFF94Exception {

    // A one-entry NaN gradient is set before throwing.
    if (m == null) {
      grad = new double[1];
      setNaN();
      setCrdChanged(false);
      throw new MMFF94Exception("Molecule is null!");
    }
    molecule = m.cloneMolecule();

    // An empty molecule gets no types, charges or van der Waals data. Its energy is negative
    // infinity, and crdChanged stays false, so calc never replaces these values.
    if (m.isEmpty()) {
      grad = new double[3 * m.getAtomCount()];
      setNaN();
      E = Double.NEGATIVE_INFINITY;
      setCrdChanged(false);
      return;
    }

    grad = new double[3 * m.getAtomCount()];
    // True, so the first calc computes the energy.
    setCrdChanged(true);

    // A false result means some atom got no MMFF94 type.
    if (!Parameters.getMMFFParameters().getFFAtomTypeArray().setMoleculeProp(this)) {
      setNaN();
      setCrdChanged(false);
      throw new MMFF94Exception("Missing atomtype!");
    }
    // Charges depend on the atom types assigned just above, and partial charges are read only
    // after init.
    charges = new Charges();
    charges.init(this);
    partialAtomCharges = charges.getPartialAtomCharges();

    vanDerWaals = new VanDerWaals();
    vanDerWaals.init(this);
  }

  private void setNaN() {
    E = Double.NaN;
    for (int j = 0; j < grad.length; j++) {
      grad[j] = Double.NaN;
    }

  }


  protected boolean isCrdChanged() {
    return crdChanged;
  }


  protected void setCrdChanged(boolean b) {
    crdChanged = b;
  }


  /**
   * Calculates the force field energy and gradient.
   *
   */

  protected void calc() {
    // Same logic as MMFF94.calc on usedComponents: for each term, energy comes before gradient,
    // and any non-finite value turns everything to NaN.
    if (isCrdChanged()) {

      E = 0;
      for (int j = 0; j < grad.length; j++) {
        grad[j] = 0;
      }

      for (int i = 0; i < usedComponents.size(); i++) {
        MMFFComponent mc = (MMFFComponent)usedComponents.get(i);
        E += mc.getEnergy();
        mc.addGradient(grad);
      }

      if (!U.isDoubleOK(E) ||
          !U.isDoubleOK(grad)) {
        E = Double.NaN;
        for (int j = 0; j < grad.length; j++) {
          grad[j] = Double.NaN;
        }
      }
      setCrdChanged(false);
    }
  }


  /**
   * Scans allComponents, so terms of disabled types are included.
   */
  public Vector getMMFFComponents(int componentType) {
    Vector components = new Vector();
    for (int i = 0; i < allComponents.size(); i++) {
      MMFFComponent mc = (MMFFComponent)allComponents.get(i);
      if (mc.getType() == componentType) components.add(mc);
    }
    return components;
  }


  public String getLabelOfAtom(int index) {
    return Parameters.getMMFFParameters().getAtomTypeProp().getLabel(atomTypes[index]);
  }


  /**
   * Equilibrium length comes from extra parameters when present, otherwise from the entry of a
   * multi-parameter key whose bond type matches the bond, otherwise from r0.
   */
  public double getEqBondLength(int i1, int i2) {
    int[] atomIndeces = new int[] {i1, i2};
    FFComponentProvider comprov = Parameters.getMMFFParameters().getBondHashMap().getParams(atomIndeces, this);
    if (comprov instanceof ExtraBondParameters) {
      return ((ExtraBondParameters) comprov).getR0();
    } else {
      BondParameters bp = (BondParameters) Parameters.getMMFFParameters().getBondHashMap().getParams(atomIndeces, this);
      if (bp.isMultipleFFComponentProvider()) {
        return Parameters.getMMFFParameters().getBondHashMap().getOptimalValues(atomIndeces, this);
      } else {
        return bp.getR0();
      }
    }
  }


  public Charges getCharges() {
    return charges;
  }

  public VanDerWaals getVanDerWaals() {
    return vanDerWaals;
  }

  public double getElectr_E(int i1, int i2) {
    return charges.getE(i1, i2);
  }

  public double getElectr_dE(int i1, int i2) {
    return charges.getdE(i1, i2);
  }

  public double getVDW_E(int i1, int i2) {
    return vanDerWaals.getE(i1, i2);
  }

  public double getVDW_dE(int i1, int i2) {
    return vanDerWaals.getdE(i1, i2);
  }

  
  public void setDummy() {
      dummy = true;
  }
  
  public boolean isDummy() {
      return dummy;
  }
  
}
