package beldetia.marvin.modelling.mm.mmff94;

/**
 * The MMFF94 energy functions and their derivatives, in kcal/mol; angles are passed in
 * radians. The electrostatic and van der Waals functions keep the derivative of their last
 * evaluation.
 */
public class FFFunctions {

    private static final double BOND = 143.9325;
    private static final double ANGLE = 0.043844;
    private static final double CUBIC_BEND = -0.006981317;
    private static final double STRETCH_BEND = 2.51210;
    private static final double COULOMB = 332.0716;
    /**
     * Converts radians to degrees; for example, 0.1 rad becomes about 5.73 degrees.
     */
    private static final double DEG = 180.0 / Math.PI;

    private double electrDerivative;

    private double vdwDistance;
    private double vdwEnergy;
    private double vdwDerivative;

    /**
     * E = 143.9325/2 kb dr^2 (1 - 2 dr + 7/3 dr^2).
     */
    public double bondStretching(double kb, double r, double r0) {
        double dr = r - r0;
        // For example, dr = 0.1 gives a bracket of 1 - 0.2 + 0.0233 = 0.8233.
        return 0.5 * BOND * kb * dr * dr * (1 - 2 * dr + 7.0 / 3.0 * dr * dr);
    }

    public double bondStretchingDer(double kb, double r, double r0) {
        double dr = r - r0;
        // dE/dr: differentiating dr^2 - 2 dr^3 + 7/3 dr^4 gives 2 dr - 6 dr^2 + 28/3 dr^3.
        return 0.5 * BOND * kb * dr * (2 - 6 * dr + 28.0 / 3.0 * dr * dr);
    }

    /**
     * E = 0.043844/2 ka dt^2 (1 - 0.006981317 dt), dt in degrees.
     */
    public double angleBending(double ka, double theta, double theta0) {
        double dt = (theta - theta0) * DEG;
        return 0.5 * ANGLE * ka * dt * dt * (1 + CUBIC_BEND * dt);
    }

    public double angleBendingDer(double ka, double theta, double theta0) {
        double dt = (theta - theta0) * DEG;
        // The trailing DEG is d(dt)/d(theta), so the result is per radian, like theta itself.
        return 0.5 * ANGLE * ka * dt * (2 + 3 * CUBIC_BEND * dt) * DEG;
    }

    /**
     * E = 143.9325 ka (1 + cos t) of a linear angle.
     */
    public double linearBending(double ka, double cosTheta) {
        return BOND * ka * (1 + cosTheta);
    }

    public double linearBendingDer(double ka) {
        // The derivative is by cos t, not by the angle, so it does not depend on the geometry.
        return BOND * ka;
    }

    /**
     * E = 2.51210 (kbaIJK dr_ij + kbaKJI dr_kj) dt, dt in degrees.
     */
    public double stretchBending(double kbaIJK, double kbaKJI, double drIJ, double drKJ, double dTheta) {
        // Only dTheta is converted to degrees; the bond deviations stay in their own length unit.
        return STRETCH_BEND * (kbaIJK * drIJ + kbaKJI * drKJ) * dTheta * DEG;
    }

    /**
     * Returns the derivatives by the angle, the i-j and the k-j bond lengths.
     */
    public double[] stretchBendingDer(double kbaIJK, double kbaKJI, double drIJ, double drKJ, double dTheta) {
        // The entries follow the order angle, i-j bond, k-j bond.
        return new double[]{STRETCH_BEND * (kbaIJK * drIJ + kbaKJI * drKJ) * DEG,
            STRETCH_BEND * kbaIJK * dTheta * DEG, STRETCH_BEND * kbaKJI * dTheta * DEG};
    }

    /**
     * E = 0.5 (V1 (1 + cos f) + V2 (1 - cos 2f) + V3 (1 + cos 3f)).
     */
    public double torsion(double v1, double v2, double v3, double phi) {
        return 0.5 * (v1 * (1 + Math.cos(phi)) + v2 * (1 - Math.cos(2 * phi)) + v3 * (1 + Math.cos(3 * phi)));
    }

    public double torsionDer(double v1, double v2, double v3, double phi) {
        return 0.5 * (-v1 * Math.sin(phi) + 2 * v2 * Math.sin(2 * phi) - 3 * v3 * Math.sin(3 * phi));
    }

    /**
     * E = 0.043844/2 koop chi^2, chi in degrees.
     */
    public double corrOutOfPlaneBending(double koop, double chi) {
        double d = chi * DEG;
        return 0.5 * ANGLE * koop * d * d;
    }

    public double corrOutOfPlaneBendingDer(double koop, double chi) {
        // d/dchi of 0.5 ANGLE koop (chi DEG)^2; one DEG comes from the square, the other from the
        // chain rule.
        return ANGLE * koop * chi * DEG * DEG;
    }

    /**
     * A smooth switch from 1 (x &lt;= 0) to 0 (x &gt;= range).
     */
    public double scale(double x, double range) {
        if (x <= 0) {
            return 1;
        }
        if (x >= range) {
            return 0;
        }
        double t = x / range;
        // This is the smoothstep polynomial: its slope is 0 at both ends, so the switch joins 1
        // and 0 without a kink; t = 0.5 gives 0.5.
        return 1 - t * t * (3 - 2 * t);
    }

    /**
     * The derivative of {@link #scale(double, double)} by x.
     */
    public double scaleGrad(double x, double range) {
        if ((x <= 0) || (x >= range)) {
            return 0;
        }
        double t = x / range;
        // The 1/range factor is the chain rule of t = x / range.
        return -6 * t * (1 - t) / range;
    }

    /**
     * Buffered Coulomb energy 332.0716 qi qj / (R + 0.05).
     */
    public double electr(double r, double qi, double qj) {
        // The 0.05 buffer keeps the energy finite at r = 0.
        double e = COULOMB * qi * qj / (r + 0.05);
        // Every call overwrites this, so electrDer and scaledElectr see only the latest pair.
        electrDerivative = -e / (r + 0.05);
        return e;
    }

    /**
     * dE/dR of the last {@link #electr(double, double, double)} call.
     */
    public double electrDer() {
        return electrDerivative;
    }

    /**
     * Below the cutoff, the Coulomb energy continues linearly from the cutoff.
     */
    public double scaledElectr(double r, double cutoff, double qi, double qj) {
        // electr runs at the cutoff first, so the slope used here and kept afterwards is the slope
        // at the cutoff, not at r.
        return electr(cutoff, qi, qj) + electrDerivative * (r - cutoff);
    }

    public double scaledElectrDer(double r) {
        // The continuation is linear, so its slope does not depend on r.
        return electrDerivative;
    }

    /**
     * Sets up the buffered 14-7 van der Waals pair at distance r and evaluates it there.
     */
    public void initVanDerWaals(double r, double alphaI, double gI, char daI, double alphaJ,
                                double gJ, char daJ, double rI, double rJ,
                                double sqrtAlphaNI, double sqrtAlphaNJ) {
        double g = (rI - rJ) / (rI + rJ);
        double rStar = 0.5 * (rI + rJ);
        // Skipped when either atom is a donor; equal radii give g = 0 and a factor of 1, and the
        // factor approaches 1.2 as the radii differ more.
        if ((daI != 'D') && (daJ != 'D')) {
            rStar *= 1 + 0.2 * (1 - Math.exp(-12 * g * g));
        }
        // eps uses rStar before the donor-acceptor shrink below.
        double eps = 181.16 * gI * gJ * alphaI * alphaJ / (sqrtAlphaNI + sqrtAlphaNJ) / Math.pow(rStar, 6);
        if (((daI == 'D') && (daJ == 'A')) || ((daI == 'A') && (daJ == 'D'))) {
            rStar *= 0.8;
            eps *= 0.5;
        }
        double rho = r / rStar;
        double rho7 = Math.pow(rho, 7);
        // Buffered 14-7 form: at rho = 1, a = 1 and b = 1.12 / 1.12 - 2 = -1, so the energy is
        // -eps at rStar.
        double a = Math.pow(1.07 / (rho + 0.07), 7);
        double b = 1.12 / (rho7 + 0.12) - 2;
        vdwDistance = r;
        vdwEnergy = eps * a * b;
        // Derivative by rho, divided by rStar to give dE/dr.
        vdwDerivative = eps * (-7 * a / (rho + 0.07) * b - a * 7.84 * rho7 / rho / Math.pow(rho7 + 0.12, 2)) / rStar;
    }

    public double vanDerWaals() {
        return vdwEnergy;
    }

    public double vanDerWaalsDer() {
        return vdwDerivative;
    }

    /**
     * Below the cutoff (the distance given to initVanDerWaals), the energy continues linearly.
     */
    public double scaledVanDerWaals(double r) {
        // This uses the state of the last initVanDerWaals call, so each pair needs its own init
        // first.
        return vdwEnergy + vdwDerivative * (r - vdwDistance);
    }

    public double scaledVanDerWaalsDer(double r) {
        return vdwDerivative;
    }
}
