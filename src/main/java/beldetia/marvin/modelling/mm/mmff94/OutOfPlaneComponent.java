/*
 * Computes one MMFF94 out-of-plane bending term, damped by a factor from the bond angle over the
 * first three atoms as it nears 180 degrees. getEnergy fills both derivatives, one for the
 * out-of-plane coordinate and one for that angle, so it must run before getDerivative or
 * addGradient.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;
import beldetia.marvin.modelling.linalg.internals.Internals;

public class OutOfPlaneComponent extends MMFFComponent {

  private double koop;

  private InternalCoordinate[] internalCoordinates = new InternalCoordinate[2];

  private double energy;

  private double[] derivative = new double[2];

  private double[] cartesianCoordinates; //for temporally storage only

  private int [] atomIndices; //for temporally storage only

  private double angleValue;

  private double scaledAngle;

  // 170 degrees in radians
  private double angleOffset = 2.96705972839036;

  public OutOfPlaneComponent() {
  }


  public double getKoop() {
    return koop;
  }

  public void setKoop(double koop) {
    this.koop = koop;
  }



  public InternalCoordinate[] getInternalCoordinates() {
    return internalCoordinates;
  }


  public void setInternalCoordinates(InternalCoordinate[] coords) {
    internalCoordinates = coords;
  }

  private void computeTerms() {

  cartesianCoordinates = internalCoordinates[0].getCartesianCoordinates();
  atomIndices = internalCoordinates[0].getAtomIndeces();
  // Rebuilt from the current Cartesian coordinates on every call, replacing the angle given
  // through setInternalCoordinates.
  internalCoordinates[1] = new Internals.InternalBondAngle(cartesianCoordinates, new int[] {atomIndices[0],
      atomIndices[1], atomIndices[2]});

  angleValue = internalCoordinates[1].getValue();
  // Evaluated on how far the angle exceeds 170 degrees, over the 10-degree span up to 180.
  scaledAngle = function.scale(angleValue - angleOffset,
                               Math.PI - angleOffset);
  // Holds the unscaled bending energy until the last line, because the angle derivative needs that
  // unscaled value (product rule for E = f(oop)·s(angle)).
  energy = function.corrOutOfPlaneBending(koop,
                                          internalCoordinates[0].getValue());
  //the gradient is computed for the OOP coordinate
  derivative[0] = function.corrOutOfPlaneBendingDer(koop,
      internalCoordinates[0].getValue()) *
      scaledAngle;
  //and the  gradient for the angle coordinate
  derivative[1] = energy * function.scaleGrad(angleValue - angleOffset,
                                              Math.PI - angleOffset);
  //note, the already scaled value should be still multiplied by the scale factor
  energy *= scaledAngle;

}


public double getEnergy() {
  computeTerms();
  return energy;
}


/**
 * Returns the array filled by the last getEnergy call; it is reused, not copied.
 */
public double[] getDerivative() {
  return derivative;
}


public int getType() {
  return MMFF94.OUT_OF_PLANE;
}


}
