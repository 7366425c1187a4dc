/*
 * Computes the bending energy of a linear angle from its single internal coordinate. The
 * coordinate's value goes to FFFunctions as the cosine of the angle, and the derivative is taken
 * by that cosine.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * Bending term of a linear angle, evaluated on the cosine of the angle.
 */
public class LinearAngleComponent extends MMFFComponent {

    /**
     * Has one slot; setInternalCoordinate must fill it before getEnergy reads it.
     */
    private InternalCoordinate[] coordinates = new InternalCoordinate[1];
    private double ka;

    public void setKa(double ka) {
        this.ka = ka;
    }

    public InternalCoordinate[] getInternalCoordinates() {
        return coordinates;
    }

    public void setInternalCoordinate(InternalCoordinate coordinate) {
        coordinates[0] = coordinate;
    }

    /**
     * The derivative does not depend on geometry: ka 0.1 always gives 143.9325 * 0.1 = 14.39325.
     */
    public double[] getDerivative() {
        return new double[]{function.linearBendingDer(ka)};
    }

    public double getEnergy() {
        return function.linearBending(ka, coordinates[0].getValue());
    }

    public int getType() {
        return MMFF94.ANGLE_BENDING;
    }
}
