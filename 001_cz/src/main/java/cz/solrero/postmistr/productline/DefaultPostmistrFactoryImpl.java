/*
 * Supplies the defaults shared by the product-line factories: icons, one application context file
 * name, a starting credit of 10 and frank-machine filtering. Subclasses implement the remaining
 * PostmistrFactory methods, register created modules through rememberModule, and getModules
 * exposes that registry.
 */
package cz.solrero.postmistr.productline;

import cz.solrero.explorer.Element;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.ui.SPIcon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DefaultPostmistrFactoryImpl implements PostmistrFactory {

    /**
     * Created lazily on the first rememberModule call, so getModules returns null until a module
     * is registered. Keys are classes, so a later module of the same class replaces the earlier
     * one.
     */
    private Map<Class, Element> modules;

    public void initColorScheme() {
        
    }
    
    public SPIcon getPodavatelIcon() {
        return PostmistrIcon.POSTMISTR_128;
    }

    public SPIcon getRightTopIcon() {
        return PostmistrIcon.POSTMISTR_48;
    }

    public SPIcon getLeftTopIcon() {
        return PostmistrIcon.POSTMISTR_48;
    }

    public String[] getAppContextFiles() {
        return new String[]{"application.xml"};
    }
    
    /**
     * Keeps only the entries of allFS whose key appears in the subclass's
     * getAvailableIDFrankMashine list. For keys 1, 2 and 3 and an available list of 1 and 3, the
     * result holds 1 and 3 with their original names.
     */
    public HashMap<Integer, String> getAvailableFrankMashineFilter(HashMap<Integer, String> allFS) {
        List<Integer> availFS = getAvailableIDFrankMashine();
        HashMap<Integer, String> result = new HashMap<Integer, String>();
        for(Integer key : allFS.keySet()) {
            if (availFS.contains(key)) {
                result.put(key, allFS.get(key));
            }
        }
        return result;
    }

    public Integer initialQuantityCredit() {
        return new Integer(10);
    }
    
    protected void rememberModule(Element modul) {
        rememberModule(modul.getClass(), modul);
    }

    protected void rememberModule(Class moduleClass, Element module) {
        if (modules == null)
            modules = new HashMap<Class, Element>();
        modules.put(moduleClass, module);
    }

    public Map<Class, Element> getModules() {
        return modules;
    }
}
