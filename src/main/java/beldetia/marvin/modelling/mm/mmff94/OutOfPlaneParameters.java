/*
 * Holds one out-of-plane bending parameter entry: four atom type indices i, j, k, l, the force
 * constant koop and a source label. getComponent turns it into an OutOfPlaneComponent for a given
 * out-of-plane coordinate. The overload taking an array, and getOptimalValues, return null.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;
import beldetia.marvin.modelling.linalg.internals.Internals;

/**
 *
 * Holds the out-of-plane bending parameters of the MMFF94 force field.
 *
 */

public class OutOfPlaneParameters extends MultipleFFComponentProvider implements FFComponentProvider {

  private int i;

  private int j;

  private int k;

  private int l;

  private double koop;

  private String source;


  public OutOfPlaneParameters() {
  }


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

  public int getL() {
    return l;
  }

  public void setL(int l) {
    this.l = l;
  }

  public double getKoop() {
    return koop;
  }

  public void setKoop(double koop) {
    this.koop = koop;
  }



  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public MMFFComponent getComponent(int[] atomIndices, double [] value) {
    return null;
  }

  /**
   * Pairs the out-of-plane coordinate with a bond angle over its first three atoms and copies
   * koop. The component rebuilds that angle whenever its energy is computed, so this angle only
   * fills the slot until then.
   */
  public MMFFComponent getComponent(InternalCoordinate internal, MMFFMolecule mmffm) {
      double[] cartesianCoordinates = internal.getCartesianCoordinates();
      int[] atomIndices = internal.getAtomIndeces();
      InternalCoordinate[] internalCoordinates = new InternalCoordinate[2];
      internalCoordinates[0] = internal;
      internalCoordinates[1] = new Internals.InternalBondAngle(
                                           cartesianCoordinates
                                           , new int[] { atomIndices[0],
                                           atomIndices[1], atomIndices[2]});

      OutOfPlaneComponent oopc = new OutOfPlaneComponent();
      oopc.setKoop(koop);
      oopc.setInternalCoordinates(internalCoordinates);
      return oopc;
  }

  public double[] getOptimalValues() {
    return null;
  }



}
