/*
 * Element backed by the shared TypPoukazkyModel singleton. It reads its id from R450_ID and its
 * code from R450_KOD, and prints as its name.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.AbstractPropertyElement;

public class TypPoukazkyElement extends AbstractPropertyElement {
    
    public TypPoukazkyElement() {
        this.setPropertyModel(TypPoukazkyModel.getInstance());
    }
    
    @Override
    public Object getId() {
        return get(TypPoukazkyModel.ID_TYPU);
    }

    /**
     * Writes the same R450_ID key that getId reads.
     */
    @Override
    public void setId(Object id) {
        set(TypPoukazkyModel.ID_TYPU, id);
    }
    
    public String getKod() {
        return this.getS(TypPoukazkyModel.KOD_POUKAZKY);
    }
    
    @Override
    public String toString() {
        return this.getName();
    }
    
}
