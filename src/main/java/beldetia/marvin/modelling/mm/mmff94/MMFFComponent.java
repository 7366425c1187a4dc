package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.JLinAlg;
import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 *
 * This is the base class of the MMFF94 components.
 *
 * @see OutOfPlaneComponent
 *
 */

public abstract class MMFFComponent {

    protected FFFunctions function = new FFFunctions();

  /**
   * Returns the calculated force field energy of the MMFF component.
   *
   * @return the calculated force field energy of the MMFF component.
   */
  public abstract double getEnergy();

  /**
   * Returns the calculated derivates for the particular MMFF component.
   * The size of the returned double[] depends on the type of the particular
   * component.
   *
   * @return the calculated derivates for the current MMFF component.
   */
  public abstract double[] getDerivative();



  /**
   * Adds the computed gradient (first derivative) vector of the MMFF component to the gradient 
   * array of the force field. The length of the passed array MUST be 
   * equal to the number of Cartesian coordinates, i.e. 3*numberOfAtoms
   *
   * @param grad the gradient array of the force field.
   */

  public void addGradient(double[] grad) {
    // Chain rule: each derivative with respect to an internal coordinate is spread to Cartesian
    // space through that coordinate's B-matrix row, three entries per atom.
    double[]  derivative = getDerivative();
    for (int i = 0; i < derivative.length; i++) {
      int[] atomIndex = getInternalCoordinates()[i].getAtomIndeces();
      double[] tmp =  JLinAlg.VectScale(getInternalCoordinates()[i].getBMatrixLine().getLineArray(), derivative[i]);
      for (int j = 0; j < atomIndex.length; j++) {
        // Adds in place, accumulating the contributions of all components into grad.
        JLinAlg.VectAdd(3, tmp, 3 * j, grad, 3 * atomIndex[j], grad, 3 * atomIndex[j]);
      }
    }
  }


  /**
   * Returns the internal coordinates used by the force field component.
   *
   * @return the internal coordinates used by the force field component.
   */
  public abstract InternalCoordinate[] getInternalCoordinates();

  /**
   * Returns the index of the force field component type.
   *
   * @return the index of the force field component type.
   */
  public abstract int getType();

}
