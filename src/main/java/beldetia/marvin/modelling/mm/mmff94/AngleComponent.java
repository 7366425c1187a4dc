/*
 * Holds one angle internal coordinate together with force constant ka and reference angle theta0.
 * It evaluates the angle-bending energy and its derivative through the inherited function object,
 * using the coordinate's current value. setInternalCoordinate must be called before getEnergy or
 * getDerivative, since slot 0 starts null.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

public class AngleComponent extends MMFFComponent {

    private InternalCoordinate[] coordinates;
    private double ka;
    private double theta0;

    public AngleComponent() {
        // One slot only; setInternalCoordinate overwrites slot 0 rather than appending.
        coordinates = new InternalCoordinate[1];
    }

    public double getKa() {
        return ka;
    }

    public void setKa(double ka) {
        this.ka = ka;
    }

    public double getTheta0() {
        return theta0;
    }

    public void setTheta0(double theta0) {
        this.theta0 = theta0;
    }

    public InternalCoordinate[] getInternalCoordinates() {
        return coordinates;
    }

    public void setInternalCoordinate(InternalCoordinate coordinate) {
        coordinates[0] = coordinate;
    }

    public double[] getDerivative() {
        return new double[]{function.angleBendingDer(ka, coordinates[0].getValue(), theta0)};
    }

    public double getEnergy() {
        return function.angleBending(ka, coordinates[0].getValue(), theta0);
    }

    public int getType() {
        return MMFF94.ANGLE_BENDING;
    }
}
