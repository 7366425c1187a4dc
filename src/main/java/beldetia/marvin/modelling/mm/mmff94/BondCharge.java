package beldetia.marvin.modelling.mm.mmff94;

/**
 * Class containing the default bond charge increments loaded from the parameter file.
 *
 */
public class BondCharge {

    private int bt;     // bond type
    private int iType;  // atom i atomtype
    private int jType;  // atom j atomtype

    private double charge;
    private String source;  // the source of the parameter

    public int getBT() {
        return bt;
    }

    public void setBT(int i) {
        bt = i;
    }

    public int getIType() {
        return iType;
    }

    public void setIType(int i) {
        iType = i;
    }

    public int getJType() {
        return jType;
    }

    public void setJType(int i) {
        jType = i;
    }

    public double getCharge() {
        return charge;
    }

    public void setCharge(double i) {
        charge = i;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String i) {
        source = i;
    }

    /**
     * Format "bt iType jType". Charges.findBondCharge builds its lookup key the same way.
     */
    public String getKey() {
        return bt + " " + iType + " " + jType;
    }
}
