/*
 * Placeholder driver for "no scale": it has no serial parameters and refuses to weigh or tare, and
 * ScaleService.init rejects it before opening a port.
 */
package cz.solrero.postoffice.scale.scales;

import cz.solrero.comm.parameters.SerialParameters;
import cz.solrero.postoffice.scale.exception.ScaleNoSupportInterface;
import cz.solrero.postoffice.scale.exception.WeighException;

/** No scale chosen. */
public class NonScale extends AScale {

    public NonScale() {
        super(ScaleType.NONE, false);
    }

    @Override
    public SerialParameters getDefaultSerialParameters() throws ScaleNoSupportInterface {
        throw new ScaleNoSupportInterface("Není vybrána žádná váha.");
    }

    /**
     * Only the no-argument weigh is overridden; the inherited weigh(boolean) still throws
     * WeighException while no connection is set.
     */
    @Override
    public double weigh() {
        throw new WeighException("Není vybrána žádná váha.");
    }

    @Override
    public void tare() {
        throw new WeighException("Není vybrána žádná váha.");
    }
}
