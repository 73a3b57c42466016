package cz.solrero.postoffice.scale.scales;

/** Creates the scale driver for a scale type. */
public class ScaleFactory {

    private ScaleFactory() {
    }

    public static AScale create(ScaleType type, boolean ustaleni) {
        if (type == null || type == ScaleType.NONE) {
            return new NonScale();
        }
        // Every real type uses the AScale protocol; only the serial settings differ.
        return new AScale(type, ustaleni) {
        };
    }
}
