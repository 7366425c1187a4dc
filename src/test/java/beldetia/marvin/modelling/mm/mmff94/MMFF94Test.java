/*
 * Runs the MMFF94 force field on the first nine records of the test SDF file and compares atom
 * types, partial charges, each energy term and the total with tabulated reference values. Further
 * tests check pair energies, equilibrium bond lengths, setting new coordinates, a rule-based angle
 * and disabling the Coulomb term. They also check the analytic gradient against central
 * differences, optimisation of one and several molecules, cancellation and linear angles. The
 * index constants name records of the file, and the table rows follow the same record order.
 */
package beldetia.marvin.modelling.mm.mmff94;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;
import beldetia.marvin.modelling.mm.mmff94.extra.ExtraAngleParameters;
import beldetia.marvin.modelling.util.SimpleCanceller;
import beldetia.struc.Molecule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * Checks against the reference values of an independent MMFF94 implementation, for the
 * molecules of src/test/resources/molecules.sdf (moved off their minimum by up to 0.1 A).
 */
public class MMFF94Test {

    /**
     * Indices of records in the array returned by read(); BROMOETHANE lies past the eight table
     * rows and is used only where initialisation must fail.
     */
    static final int ETHANOL = 0, ACETIC_ACID = 1, TOLUENE = 2, PROPYNE = 4, BUTADIENE = 5, BIPHENYL = 6, BROMOETHANE = 8;

    /**
     * Row i gives the numeric MMFF94 atom type of each atom of record i, in file order; for
     * example, atom 7 of acetic acid has type 24.
     */
    static final int[][] TYPES = {
        {1, 1, 6, 5, 5, 5, 5, 5, 21},
        {1, 3, 7, 6, 5, 5, 5, 24},
        {1, 37, 37, 37, 37, 37, 37, 5, 5, 5, 5, 5, 5, 5, 5},
        {1, 3, 7, 10, 1, 5, 5, 5, 28, 5, 5, 5},
        {1, 4, 4, 5, 5, 5, 5},
        {2, 2, 2, 2, 5, 5, 5, 5, 5, 5},
        {37, 37, 37, 37, 37, 37, 37, 37, 37, 37, 37, 37, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5},
        {1, 1, 12, 5, 5, 5, 5, 5}};

    /**
     * Partial charges per atom, in the same layout as TYPES, checked to within 0.001.
     */
    static final double[][] CHARGES = {
        {0, 0.28, -0.68, 0, 0, 0, 0, 0, 0.4},
        {0.061, 0.659, -0.57, -0.65, 0, 0, 0, 0.5},
        {0.1435, -0.1435, -0.15, -0.15, -0.15, -0.15, -0.15, 0, 0, 0, 0.15, 0.15, 0.15, 0.15, 0.15},
        {0.061, 0.569, -0.57, -0.7301, 0.3001, 0, 0, 0, 0.37, 0, 0, 0},
        {0.2, -0.2, -0.177, 0, 0, 0, 0.177},
        {-0.3, -0.15, -0.15, -0.3, 0.15, 0.15, 0.15, 0.15, 0.15, 0.15},
        {-0.15, -0.15, -0.15, -0.15, -0.15, 0, 0, -0.15, -0.15, -0.15, -0.15, -0.15, 0.15, 0.15, 0.15, 0.15, 0.15, 0.15, 0.15, 0.15, 0.15, 0.15},
        {0, 0.29, -0.29, 0, 0, 0, 0, 0}};

    /** Bond, angle, stretch-bend, out-of-plane, torsion, electrostatic, van der Waals. */
    static final double[][] TERMS = {
        {3.98904, 1.20786, -0.10888, 0, -2.48634, 0, 0.88902},
        {9.04776, 0.99897, 0.22574, 0.04451, -2.86427, -20.30983, 1.81092},
        {10.42894, 4.81063, -0.68644, 0.24801, 0.79316, 2.85848, 15.87260},
        {6.55608, 4.93946, -0.37759, 0.38706, -1.00809, -27.50682, 3.74986},
        {9.02952, 1.45042, -0.89084, 0, 0, 2.19121, -0.03868},
        {12.49130, 1.95180, -0.71012, 0.14123, 0.20309, 2.56630, 3.50816},
        {22.32255, 7.07441, -1.68363, 0.42567, 3.90772, 3.09690, 32.01534},
        {3.12548, 1.10040, -0.25097, 0, -3.17582, 0, 1.17215}};

    /**
     * Reads the first nine records; a file with fewer would leave null entries, since read returns
     * null past the last record.
     */
    static Molecule[] read() throws Exception {
        MolImporter mi = new MolImporter(new File("src/test/resources/molecules.sdf"), "sdf");
        Molecule[] mols = new Molecule[9];
        for (int i = 0; i < mols.length; i++) {
            mols[i] = mi.read();
        }
        return mols;
    }

    /**
     * Asserts that typing succeeds, so a test stops at once on a molecule the force field cannot
     * set up.
     */
    static MMFF94 init(Molecule m) {
        MMFF94 ff = new MMFF94();
        assertTrue(ff.init(m));
        return ff;
    }

    /**
     * MMFF94.disable is a static call, so a term switched off in one test would stay off for the
     * following tests without this reset.
     */
    @After
    public void enableAll() {
        MMFF94.enableAllEnergyComp();
    }

    @Test
    public void typesAndChargesOfEachAtom() throws Exception {
        Molecule[] mols = read();
        for (int i = 0; i < TYPES.length; i++) {
            MMFFMolecule mm = init(mols[i]).getMMFFMolecule();
            assertArrayEquals(TYPES[i], mm.getAtomTypes());
            assertArrayEquals(CHARGES[i], mm.getPartialAtomCharges(), 0.001);
        }
        // Atom 7, of type 24 in TYPES row 1, must carry the label HOCO.
        assertEquals("HOCO", init(mols[ACETIC_ACID]).getMMFFMolecule().getLabelOfAtom(7));
    }

    @Test
    public void untypedAtomOrNullMoleculeFails() throws Exception {
        // Record 8 has an atom without an MMFF94 type, so init must report failure by returning
        // false; a null molecule must do the same.
        assertFalse(new MMFF94().init(read()[BROMOETHANE]));
        assertFalse(new MMFF94().init((Molecule) null));
    }

    @Test
    public void eachEnergyTermAndTheTotal() throws Exception {
        Molecule[] mols = read();
        for (int i = 0; i < TERMS.length; i++) {
            MMFF94 ff = init(mols[i]);
            double sum = 0;
            // Component groups 0 to 6 follow the column order of TERMS.
            for (int t = 0; t < 7; t++) {
                double e = 0;
                Vector components = ff.getMMFFComponents(t);
                for (int c = 0; c < components.size(); c++) {
                    e += ((MMFFComponent) components.get(c)).getEnergy();
                }
                assertEquals(mols[i].getContainer().getTitle() + " term " + t, TERMS[i][t], e, 0.01);
                sum += e;
            }
            // The total must equal the sum of the seven groups to 1e-9, so getEnergy adds nothing
            // beyond them for these molecules.
            assertEquals(sum, ff.getEnergy(), 1e-9);
        }
    }

    @Test
    public void pairTermsAndEquilibriumBondLength() throws Exception {
        Molecule[] mols = read();
        MMFF94 ff = init(mols[ACETIC_ACID]);
        // O=C-O-H, a 1-4 pair: electrostatic -23.499 and van der Waals -0.009
        assertEquals(-23.508, ff.getLongRange_E(2, 7), 0.001);
        // C-C, a 1-2 pair, has no van der Waals term, whatever pair came before
        assertEquals(0, ff.getMMFFMolecule().getVDW_E(0, 1), 0);
        assertEquals(1.492, ff.getEqulibriumBondLength(0, 1), 1e-9);
        // the single bond of butadiene takes the second (bond type 1) row of its key
        assertEquals(1.430, init(mols[BUTADIENE]).getEqulibriumBondLength(1, 2), 1e-9);
    }

    @Test
    public void setCrdRecomputesTheEnergy() throws Exception {
        Molecule[] mols = read();
        MMFF94 ff = init(mols[ETHANOL]);
        MMFF94 moved = init(mols[ETHANOL]);
        // Cloned so that changing x cannot touch whatever array getVariables hands out.
        double[] x = ff.getVariables().clone();
        x[0] += 0.1;
        // Computing the energy first leaves ff with a value for the old coordinates; the
        // comparison fails if setCrd keeps that value instead of giving the energy that
        // setVariables produces on the fresh instance.
        ff.getEnergy();
        ff.setCrd(x);
        moved.setVariables(x);
        assertEquals(moved.getEnergy(), ff.getEnergy(), 1e-9);
    }

    @Test
    public void ruleAngleAtTwoCoordinateOxygen() throws Exception {
        MMFFMolecule ethanol = init(read()[ETHANOL]).getMMFFMolecule();
        // C-O-H of ethanol: the empirical rule gives 105 degrees at a two-coordinate oxygen
        assertEquals(105, Math.toDegrees(new ExtraAngleParameters().getTheta(new int[] {1, 2, 8}, ethanol)), 1e-9);
    }

    @Test
    public void disabledCoulombIsLeftOut() throws Exception {
        MMFF94 ff = new MMFF94();
        // disable is applied before init, and the @After hook switches the term back on.
        MMFF94.disable(MMFF94.COULOMB);
        assertTrue(ff.init(read()[ACETIC_ACID]));
        double[] terms = TERMS[ACETIC_ACID];
        // All terms but the electrostatic one (column 5): 9.04776 + 0.99897 + 0.22574 + 0.04451 -
        // 2.86427 + 1.81092 = 9.26363.
        assertEquals(terms[0] + terms[1] + terms[2] + terms[3] + terms[4] + terms[6], ff.getEnergy(), 0.01);
    }

    @Test
    public void gradientMatchesFiniteDifferences() throws Exception {
        Molecule[] mols = read();
        // Only the eight tabulated records; record 8 fails init.
        for (int m = 0; m < 8; m++) {
            MMFF94 ff = init(mols[m]);
            // Gradient and coordinates are copied at the starting point, before setVariables moves
            // the molecule.
            double[] grad = ff.getForceFieldGradient().clone();
            double[] x = ff.getVariables().clone();
            for (int i = 0; i < x.length; i++) {
                double[] d = x.clone();
                // Central difference: the energy at x + h, then d steps back 2h to x - h, and the
                // slope is (E+ - E-) / 2h with h = 1e-5.
                d[i] += 1e-5;
                ff.setVariables(d);
                double e = ff.getEnergy();
                d[i] -= 2e-5;
                ff.setVariables(d);
                e = (e - ff.getEnergy()) / 2e-5;
                // The tolerance is 1e-3 absolute for |e| up to 1 and 1e-3 relative above that.
                assertEquals(e, grad[i], 1e-3 * Math.max(1, Math.abs(e)));
            }
        }
    }

    @Test
    public void optimizeLowersTheEnergyAndReturnsTheCoordinates() throws Exception {
        MMFF94 ff = init(read()[TOLUENE]);
        double before = ff.getEnergy();
        assertTrue(ff.optimize());
        // The optimised energy must lie more than 10 below the starting energy.
        assertTrue(ff.getEnergy() < before - 10);
        double[] g = ff.getFunctionGradient();
        double rms = 0;
        for (int i = 0; i < g.length; i++) {
            // Mean of the squared components, so the square root below is the RMS gradient, which
            // must be under 1e-4.
            rms += g[i] * g[i] / g.length;
        }
        assertTrue(Math.sqrt(rms) < 1e-4);

        // Written to SDF and read back; typing the re-read molecule afresh must give the optimised
        // energy within 0.01, so the returned molecule carries the final coordinates.
        File out = File.createTempFile("toluene", ".sdf");
        MolExporter me = new MolExporter(new FileOutputStream(out), "sdf");
        me.write(ff.getMoleculeWithLastUsedCoordinates());
        me.close();
        MMFF94 again = init(new MolImporter(out, "sdf").read());
        assertEquals(ff.getEnergy(), again.getEnergy(), 0.01);
    }

    @Test
    public void optimizeAllOptimizesEveryMolecule() throws Exception {
        Molecule[] mols = read();
        Molecule[] three = {mols[ETHANOL], mols[PROPYNE], mols[BIPHENYL]};
        MMFF94 ff = new MMFF94();
        assertTrue(ff.init(three));
        assertTrue(ff.optimizeAll());
        Molecule[] result = ff.getMolecules(true);
        assertEquals(3, result.length);
        for (int i = 0; i < 3; i++) {
            MMFF94 before = init(three[i]);
            MMFF94 after = init(result[i]);
            // Each returned molecule, typed afresh, must lie more than 1 below the energy of its
            // input.
            assertTrue(after.getEnergy() < before.getEnergy() - 1);
        }
    }

    @Test
    public void cancelledOrEmptyOptimization() throws Exception {
        MMFF94 ff = init(read()[ETHANOL]);
        ff.setCanceller(new SimpleCanceller() {
            public boolean isCancelled() {
                return true;
            }
        });
        // A canceller that always answers true makes optimize return false.
        assertFalse(ff.optimize());
        // A molecule with no atoms counts as successfully optimised.
        assertTrue(init(new Molecule()).optimize());
    }

    @Test
    public void linearBendOfPropyne() throws Exception {
        MMFF94 ff = init(read()[PROPYNE]);
        Vector angles = ff.getMMFFComponents(MMFF94.ANGLE_BENDING);
        int linear = 0;
        for (int i = 0; i < angles.size(); i++) {
            // Propyne (row 4 of TYPES: types 1, 4, 4 and four 5s) has two type-4 atoms, and each
            // is the centre of one linear angle with internal coordinate type 6.
            if (angles.get(i) instanceof LinearAngleComponent) {
                InternalCoordinate ic = ((MMFFComponent) angles.get(i)).getInternalCoordinates()[0];
                assertEquals(6, ic.getType());
                assertEquals(4, Tools.getAtomType(ic.getAtomIndeces()[1], ff.getMMFFMolecule()));
                linear++;
            }
        }
        assertEquals(2, linear);
        // Propyne has eight angles: six around the methyl carbon and the two linear ones; the six
        // stretch-bend components equal the number of non-linear angles.
        assertEquals(6, ff.getMMFFComponents(MMFF94.STRETCH_BENDING).size());
    }
}
