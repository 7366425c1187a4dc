package beldetia.marvin.modelling.linalg.internals;

import beldetia.marvin.modelling.linalg.JLinAlg;

/**
 * The internal coordinate types. Each takes the shared Cartesian coordinate array and the
 * indices of its atoms.
 */
public class Internals {

    /**
     * Distance of two atoms in Angstrom (type 1).
     */
    public static class InternalBondLength extends InternalCoordinate {

        /**
         * Creates the bond length of atoms <code>atoms[0]</code> and <code>atoms[1]</code>.
         *
         * @param crd   the Cartesian coordinates.
         * @param atoms the atom indices.
         */
        public InternalBondLength(double[] crd, int[] atoms) {
            super(crd, atoms);
        }

        public int getType() {
            return 1;
        }

        public double getValue() {
            double[] u = vec(atoms[0], atoms[1]);
            return Math.sqrt(dot(u, u));
        }

        public BMatrixLine getBMatrixLine() {
            double[] u = vec(atoms[0], atoms[1]);
            double r = Math.sqrt(dot(u, u));
            // The derivative by atom 1 is the unit vector u / r, and atom 0 gets its negative.
            // Example: atoms at (0,0,0) and (0,0,1.5) give (0,0,-1, 0,0,1).
            return line(new double[][] {null, comb(1 / r, u, 0, u)}, 0);
        }
    }

    /**
     * Angle i-j-k in radians, j being the centre (type 2).
     */
    public static class InternalBondAngle extends InternalCoordinate {

        /**
         * Creates the angle of atoms i, j, k, j being the centre.
         *
         * @param crd   the Cartesian coordinates.
         * @param atoms the atom indices i, j, k.
         */
        public InternalBondAngle(double[] crd, int[] atoms) {
            super(crd, atoms);
        }

        public int getType() {
            return 2;
        }

        public double getValue() {
            double[] u = vec(atoms[1], atoms[0]);
            double[] v = vec(atoms[1], atoms[2]);
            double[] n = cross(u, v);
            // atan2 of |u x v| and u.v gives a result in [0, pi], with full precision near 0 and
            // pi where acos loses it.
            return Math.atan2(Math.sqrt(dot(n, n)), dot(u, v));
        }

        public BMatrixLine getBMatrixLine() {
            double[] n = cross(vec(atoms[1], atoms[0]), vec(atoms[1], atoms[2]));
            // Only an exactly zero cross product takes this branch. Nearly linear angles still
            // divide by a small sine.
            if (dot(n, n) == 0) {
                // exactly linear: not differentiable, no direction is preferred
                return new BMatrixLine(new double[9]);
            }
            // d theta = - d cos / sin
            double[] dcos = new InternalCosAngle(crd, atoms).getBMatrixLine().getLineArray();
            // Example: at 90 degrees the sine is 1, so the line is just the negated cosine line.
            return new BMatrixLine(JLinAlg.VectScale(dcos, -1 / Math.sin(getValue())));
        }
    }

    /**
     * Cosine of the angle i-j-k, j being the centre (type 6).
     */
    public static class InternalCosAngle extends InternalCoordinate {

        /**
         * Creates the cosine of the angle of atoms i, j, k, j being the centre.
         *
         * @param crd   the Cartesian coordinates.
         * @param atoms the atom indices i, j, k.
         */
        public InternalCosAngle(double[] crd, int[] atoms) {
            super(crd, atoms);
        }

        public int getType() {
            return 6;
        }

        public double getValue() {
            double[] u = vec(atoms[1], atoms[0]);
            double[] v = vec(atoms[1], atoms[2]);
            // Lies in [-1, 1] up to rounding. A zero-length bond gives NaN.
            return dot(u, v) / Math.sqrt(dot(u, u) * dot(v, v));
        }

        public BMatrixLine getBMatrixLine() {
            double[] u = vec(atoms[1], atoms[0]);
            double[] v = vec(atoms[1], atoms[2]);
            double ru = Math.sqrt(dot(u, u));
            double rv = Math.sqrt(dot(v, v));
            double c = dot(u, v) / (ru * rv);
            // The derivative of the cosine by atom i is v / (ru rv) - c u / ru^2, and likewise for
            // k. The centre gets minus their sum.
            double[] di = comb(1 / (ru * rv), v, -c / (ru * ru), u);
            double[] dk = comb(1 / (ru * rv), u, -c / (rv * rv), v);
            return line(new double[][] {di, null, dk}, 1);
        }
    }

    /**
     * Dihedral angle i-j-k-l in radians, in the range (-pi, pi] (type 3).
     */
    public static class InternalTorsion extends InternalCoordinate {

        /**
         * Creates the torsion of atoms i, j, k, l around the j-k bond.
         *
         * @param crd   the Cartesian coordinates.
         * @param atoms the atom indices i, j, k, l.
         */
        public InternalTorsion(double[] crd, int[] atoms) {
            super(crd, atoms);
        }

        public int getType() {
            return 3;
        }

        public double getValue() {
            double[] b1 = vec(atoms[0], atoms[1]);
            double[] b2 = vec(atoms[1], atoms[2]);
            double[] b3 = vec(atoms[2], atoms[3]);
            double[] n1 = cross(b1, b2);
            double[] n2 = cross(b2, b3);
            // atan2 of |b2| b1.n2 and n1.n2 gives the signed dihedral in (-pi, pi].
            return Math.atan2(Math.sqrt(dot(b2, b2)) * dot(b1, n2), dot(n1, n2));
        }

        public BMatrixLine getBMatrixLine() {
            double[] b1 = vec(atoms[0], atoms[1]);
            double[] b2 = vec(atoms[1], atoms[2]);
            double[] b3 = vec(atoms[2], atoms[3]);
            double[] n1 = cross(b1, b2);
            double[] n2 = cross(b2, b3);
            double bb = dot(b2, b2);
            double rb = Math.sqrt(bb);
            // n1.n1 = |b1|^2 |b2|^2 sin^2 of the bond angle, so this treats a sine below 1e-12 as
            // collinear. The test is relative and independent of bond lengths.
            if (dot(n1, n1) <= 1.0E-24 * dot(b1, b1) * bb || dot(n2, n2) <= 1.0E-24 * dot(b3, b3) * bb) {
                // undefined torsion: three of its atoms are collinear
                return new BMatrixLine(new double[12]);
            }
            // Atom i moves along -n1 and atom l along +n2, each scaled by |b2| / |n|^2.
            double[] di = comb(-rb / dot(n1, n1), n1, 0, n1);
            double[] dl = comb(rb / dot(n2, n2), n2, 0, n2);
            double p = dot(b1, b2) / bb;
            double q = dot(b3, b2) / bb;
            // p and q project the outer bonds onto b2. With these weights the four derivatives sum
            // to zero.
            double[] dj = comb(-1 - p, di, q, dl);
            double[] dk = comb(p, di, -1 - q, dl);
            return new BMatrixLine(new double[] {di[0], di[1], di[2], dj[0], dj[1], dj[2],
                                                 dk[0], dk[1], dk[2], dl[0], dl[1], dl[2]});
        }
    }

    /**
     * Wilson out-of-plane angle in radians of atom l from the plane of atoms i, j, k, where j is
     * the centre bonded to the other three (type 4).
     */
    public static class InternalOutOfPlane extends InternalCoordinate {

        /**
         * Creates the out-of-plane angle of the bond j-l from the plane i-j-k.
         *
         * @param crd   the Cartesian coordinates.
         * @param atoms the atom indices i, j, k, l; j is the centre.
         */
        public InternalOutOfPlane(double[] crd, int[] atoms) {
            super(crd, atoms);
        }

        public int getType() {
            return 4;
        }

        public double getValue() {
            // The clamp in sinChi keeps asin from returning NaN when rounding pushes past 1. The
            // value lies in [-pi/2, pi/2].
            return Math.asin(sinChi(unit(atoms[0]), unit(atoms[2]), unit(atoms[3])));
        }

        /**
         * Returns the unit vector from the centre atom to atom <code>a</code>.
         */
        private double[] unit(int a) {
            double[] u = vec(atoms[1], a);
            return comb(1 / Math.sqrt(dot(u, u)), u, 0, u);
        }

        private static double sinChi(double[] ei, double[] ek, double[] el) {
            double[] n = cross(ei, ek);
            // The sign shows on which side of the i-j-k plane l lies. A linear i-j-k makes n zero
            // and the result NaN.
            double s = dot(n, el) / Math.sqrt(dot(n, n));
            return Math.max(-1, Math.min(1, s));
        }

        public BMatrixLine getBMatrixLine() {
            double[] ri = vec(atoms[1], atoms[0]);
            double[] rk = vec(atoms[1], atoms[2]);
            double[] rl = vec(atoms[1], atoms[3]);
            double li = Math.sqrt(dot(ri, ri));
            double lk = Math.sqrt(dot(rk, rk));
            double ll = Math.sqrt(dot(rl, rl));
            double[] ei = comb(1 / li, ri, 0, ri);
            double[] ek = comb(1 / lk, rk, 0, rk);
            double[] el = comb(1 / ll, rl, 0, rl);
            double cosT = dot(ei, ek);
            double[] n = cross(ei, ek);
            double sinT = Math.sqrt(dot(n, n));
            double sinX = sinChi(ei, ek, el);
            double cosX = Math.sqrt(Math.max(0, 1 - sinX * sinX));
            // Only exact zeros are caught. Values close to them give very large derivatives.
            if (sinT == 0 || cosX == 0) {
                // i-j-k linear or j-l perpendicular to the plane: not differentiable
                return new BMatrixLine(new double[12]);
            }
            double tanX = sinX / cosX;
            double a = 1 / (cosX * sinT);
            double b = tanX / (sinT * sinT);
            double[] dl = comb(a / ll, n, -tanX / ll, el);
            double[] di = comb(a / li, cross(ek, el), -b / li, comb(1, ei, -cosT, ek));
            double[] dk = comb(a / lk, cross(el, ei), -b / lk, comb(1, ek, -cosT, ei));
            // The centre atom j gets minus the sum of the other three.
            return line(new double[][] {di, null, dk, dl}, 1);
        }
    }
}
