/*
 * Source column model using the DefaultColumnModel list behaviour with no additions.
 */
package cz.solrero.dts.source.model;

import cz.solrero.dts.DefaultColumnModel;

/** List of source columns. */
public class DefaultSourceModel extends DefaultColumnModel implements IDTSSourceModel {

    public DefaultSourceModel() {
    }
}
