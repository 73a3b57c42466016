/*
 * Parses a weight number and rescales it between units.
 */
package cz.solrero.dts.datatype;

/** Weight: a number converted from source units to target units (value * source / target). */
public class HmotnostDataType extends DataType {
    /**
     * Both units default to 1, so an unset type only parses the number.
     */
    private int sourceUnits = 1;
    private int targetUnits = 1;

    public HmotnostDataType() {
    }

    public void setSourceUnits(int units) { this.sourceUnits = units; }
    public void setTargetUnits(int units) { this.targetUnits = units; }

    @Override
    public Object convert(Object raw) throws Exception {
        Double d;
        try {
            d = parseNumber(raw);
        } catch (NumberFormatException e) {
            throw new Exception("Neplatná hmotnost: " + toText(raw));
        }
        if (d == null) return null;
        // With source units 1 and target units 1000, 2500 gives 2.5. Target units of 0 return the
        // parsed value unchanged.
        return targetUnits == 0 ? d : d * sourceUnits / targetUnits;
    }
}
