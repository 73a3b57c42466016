package cz.solrero.postmistr.tisk;

import cz.solrero.explorer.DefaultElement;

/**
 * Element, ktery reprezentuje moznost dotisku v tiskovem formulari.
 */
public class DotiskElement extends DefaultElement {
    
    /**
     * @param paramName  nazev generovaneho parametru, pouzije se jako id elementu
     * @param name nazev elementu
     * @param value defaultni hodnota
     */
    public DotiskElement(String paramName, String name, boolean value) {
        // The element's name goes to the superclass, and its id becomes the generated parameter
        // name, so the print form can find this element by that parameter.
        super(name);
        super.setId(paramName);
        setSelected(value);
    }
    
    /**
     * This initializer runs after super() and before the constructor body, so the constructor's
     * setSelected(value) always overrides this default.
     */
    private boolean selected = true;
    
    /**
     *
     * @param selected definuje zda je DotiskElement zvoleni pro tisk.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    /**
     *
     * @return Vraci zda je DotiskElement zvoleni pro tisk.
     */
    public boolean isSelected() {
        return selected;
    }
    
}
