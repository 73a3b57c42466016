/*
 * Property element bound to the NastaveniPoukazkyBModel singleton whose id is stored in and read
 * from the R401_ID primary key property.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.AbstractPropertyElement;

public class NastaveniPoukazkyBElement extends AbstractPropertyElement {

    public NastaveniPoukazkyBElement() {
        setPropertyModel(NastaveniPoukazkyBModel.getInstance());
    }

    public Object getId() {
        return get(NastaveniPoukazkyBModel.R401_ID);
    }

    public void setId(Object id) {
        set(NastaveniPoukazkyBModel.R401_ID, id);
    }
}
