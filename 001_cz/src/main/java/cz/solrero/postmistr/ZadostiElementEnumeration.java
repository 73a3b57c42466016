/*
 * Loads the children of the request list: init selects the P820ZADOSTI rows whose P820_STAV is NEW
 * and turns each row into a ZadostElement.
 */
package cz.solrero.postmistr;

import cz.solrero.db.DBUtil;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;

import java.util.Map;

public class ZadostiElementEnumeration extends DefaultElementEnumeration{
public ZadostiElementEnumeration(Element parent, ElementFilter[] filter){
    super(parent, filter);}
    @Override
    public void init(){
        try{
            Map<String, Object>[] z = DBUtil.select("P820_ID, P820_DATUM, P820_HODNOTA, P820_KOD, P820_STAV", "P820ZADOSTI", "P820_STAV='NEW'", "","P820_ID");
            for(int i = 0; i < z.length;i++){
                ZadostElement zel = new ZadostElement();
                for(String key:z[i].keySet()){
                    // Copying every returned column replaces the constructor defaults for
                    // P820_DATUM and P820_STAV with the stored values; P820_POPIS and P820_CENA
                    // are not among the selected columns, so they are not copied.
                    zel.set(key, z[i].get(key));
                }
                // Rows are added in the order the select returns them.
                add(zel);
            }
        }catch(Exception ex){
        }
    }
}
