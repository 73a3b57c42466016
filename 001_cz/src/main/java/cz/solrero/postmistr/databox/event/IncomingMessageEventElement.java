/*
 * A property element backed by the shared IncomingMessageEventModel; its id accessors use the
 * L030_ID property key, not a per-instance value.
 */
package cz.solrero.postmistr.databox.event;

import cz.solrero.explorer.AbstractPropertyElement;

public class IncomingMessageEventElement extends AbstractPropertyElement {

    public IncomingMessageEventElement() {
        super();
        setPropertyModel(IncomingMessageEventModel.getInstance());
    }

    public Object getId() {
        return IncomingMessageEventModel.L030_ID;
    }

    public void setId() {
        super.setId(IncomingMessageEventModel.L030_ID);
    }

}
