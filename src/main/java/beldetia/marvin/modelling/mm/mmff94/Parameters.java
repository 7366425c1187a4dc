/*
 * Holds the MMFF94 parameters as one lazily built shared object. The first getMMFFParameters call
 * makes an XMLParser, and the private constructor fills every table from it; later calls return
 * that same object. The bond, angle and stretch-bend maps get a fallback extra-parameter map that
 * is imported as well, while the torsion and out-of-plane maps have none. The constructor also
 * runs the static readers of Charges and VanDerWaals, so those are loaded as a side effect of the
 * first request.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.mm.mmff94.extra.AtomTypeProperties;
import beldetia.marvin.modelling.mm.mmff94.extra.ExtraAngleHashMap;
import beldetia.marvin.modelling.mm.mmff94.extra.ExtraBondHashMap;
import beldetia.marvin.modelling.mm.mmff94.extra.ExtraStretchBendHashMap;

/**
 * The MMFF94 parameter set, loaded once from the parameter file and shared.
 */
public class Parameters {

    private static Parameters mmffParameters;

    private BondHashMap bondHashMap = new BondHashMap();
    private AngleHashMap angleHashMap = new AngleHashMap();
    private StretchBendHashMap stretchBendHashMap = new StretchBendHashMap();
    private TorsionHashMap torsionHashMap = new TorsionHashMap();
    private OutOfPlaneHashMap outOfPlaneHashMap = new OutOfPlaneHashMap();
    private FFAtomTypeArray ffAtomTypeArray;
    private AtomTypeProperties atomTypeProp;

    private Parameters(XMLParser p) {
        // The extra maps must be set before the maps array is built, because the array reads the
        // extraParams fields; a null there would fail the import loop.
        bondHashMap.extraParams = new ExtraBondHashMap();
        angleHashMap.extraParams = new ExtraAngleHashMap();
        stretchBendHashMap.extraParams = new ExtraStretchBendHashMap();
        FFProviderHM[] maps = {bondHashMap, bondHashMap.extraParams, angleHashMap,
            angleHashMap.extraParams, stretchBendHashMap, stretchBendHashMap.extraParams,
            torsionHashMap, outOfPlaneHashMap};
        // The xmlImport of each map reads its own element kind from the one shared parser.
        for (int i = 0; i < maps.length; i++) {
            maps[i].xmlImport(p);
        }
        ffAtomTypeArray = new FFAtomTypeArray(p);
        atomTypeProp = new AtomTypeProperties(p);
        Charges.readParameters(p);
        VanDerWaals.readParameters(p);
    }

    /**
     * Returns the shared parameter set, reading the parameter file on the first call.
     */
    public static synchronized Parameters getMMFFParameters() {
        // Because of synchronized, concurrent first calls build and read the parameter file only
        // once.
        if (mmffParameters == null) {
            mmffParameters = new Parameters(new XMLParser());
        }
        return mmffParameters;
    }

    public BondHashMap getBondHashMap() {
        return bondHashMap;
    }

    public AngleHashMap getAngleHashMap() {
        return angleHashMap;
    }

    public StretchBendHashMap getStretchBendHashMap() {
        return stretchBendHashMap;
    }

    public TorsionHashMap getTorsionHashMap() {
        return torsionHashMap;
    }

    public OutOfPlaneHashMap getOutOfPlanHashMap() {
        return outOfPlaneHashMap;
    }

    public FFAtomTypeArray getFFAtomTypeArray() {
        return ffAtomTypeArray;
    }

    public AtomTypeProperties getAtomTypeProp() {
        return atomTypeProp;
    }
}
