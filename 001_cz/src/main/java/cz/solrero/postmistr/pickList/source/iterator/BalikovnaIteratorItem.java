/*
 * Pick-list entry whose display text joins its id and its value, with the flag choosing which of
 * the two comes first.
 */
package cz.solrero.postmistr.pickList.source.iterator;

import cz.solrero.postmistr.pickList.source.Item;

public class BalikovnaIteratorItem extends Item {

    /**
     * psc bude uveden jako prvni nebo druhy argument
     */
    private boolean pscField = true;
    public BalikovnaIteratorItem(String id, String value, boolean pscField) {
        super(id, value);
        this.pscField = pscField;
    }

    /**
     * With pscField true, id "123" and value "Abc" give "123, Abc"; with it false they give "Abc,
     * 123".
     */
    @Override
    public String getValue(){
        if(pscField){
            return getId() + ", " + super.getValue();
        }
        return super.getValue() + ", " + getId();
    }

    /**
     * Returns the raw value without the id.
     */
    public String getPosta(){
        return super.getValue();
    }

    public String toString(){
        return getValue();
    }

}
