package cz.solrero.postmistr.stav;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StavZasilkyAPI {
    // doslá pošta
    public static final String ZASILKA_IMPORTOVANA = "Importováno";         //stav po importu
    public static final String ZASILKA_ZVAZENA = "Zváženo";                 //stav po zváznení pošty
    public static final String ZASILKA_NEVYFRANKOVANA = "Nevyfrankováno";   //stav po zvážení doslé pošty nedostatek kreditu na frankovacím stroji
    public static final String ZASILKA_VYFRANKOVANA = "Vyfrankováno";         //stav po zvážení doslé pošty vše v pořádku vyfrankováno
    public static final String ZASILKA_VYTISKNUTA = "Vytisknuto";           //stav po vytisknutí pošty
    // odchozí pošta
    public static final String ZASILKA_ZADANA = "Zadaná";                   //stav po zadání zásilky
    public static final String ZASILKA_PRIPRAVENA_KE_ZPRACOVANI = "Připravená ke zpracování"; //stav po importu
    public static final String ZASILKA_PREVZATA = "Převzatá";                           // stav po zpracování v DataCentru
    public static final String ZASILKA_ODBAVENA = "Odbavená";                           // stav po odbaveni
    /**
     * Shares the text "Zváženo" with ZASILKA_ZVAZENA, so a lookup by name cannot tell the two
     * apart within one type.
     */
    public static final String ZASILKA_ODESLANA = "Zváženo";                            // stav po odeslání
    // Archiv
    public static final String ZASILKA_VYEXPORTOVANA_DO_AZ = "Vyexportováno do AZ";        // stav po exportu do Archivu
    public static final String ZASILKA_UPDATE_DO_AZ = "Updatováno v AZ";                    // stav po opětovném update do exportu Archivu
    public static final String ZASILKA_VYEXPORTOVANA_DO_IN_TIME = "Vyexportováno do In time";        // stav po exportu do InTime

    public static final String ZASILKA_VYEXPORTOVANA = "Vyexportováno";        // docasny stav po exportu


    private static StavZasilkyDao stavZasilkyDao = new StavZasilkyDao();


    /**
     * Builds id to name for one type; a null type makes getStavyZasilekPodleTypu return null and
     * the loop throw NullPointerException.
     */
    public static Map<Object, String> getStavZasilekNameMap(Integer type) {
        Map<Object, String> nameMap = new HashMap<Object, String>();
        for(StavZasilky stav :  StavZasilkyAPI.getStavyZasilekPodleTypu(type)) {
            nameMap.put(stav.getId(), stav.getName());
        }
        return nameMap;
    }


    public static StavZasilky getStavZasilkyById(Integer id) {
        if (id == null) {
            return null;
        }
        return stavZasilkyDao.getStateById(id);
    }

    public static List<StavZasilky> getVsechnyStavyZasilek() {
        return stavZasilkyDao.getAllStates();
    }


    /**
     * Null type returns null rather than an empty list, so callers must check before iterating.
     */
    public static List<StavZasilky> getStavyZasilekPodleTypu(Integer type) {
        if (type == null) {
            return null;
        }
        return stavZasilkyDao.getStatesByType(type);
    }

    /**
     * Blank or null name, or null type, short-circuits to null without touching the database.
     */
    public static StavZasilky getStavZasilkyByNameAndType(String name, Integer type) {
        if (name == null || name.trim().isEmpty() || type == null) {
            return null;
        }
        return stavZasilkyDao.getStateByNameAndType(name, type);
    }

    /**
     * Every write refreshes both mail modules so their pick lists pick up the changed state set.
     */
    public static void deleteStav(StavZasilky state) {
        stavZasilkyDao.removeStav(state);
        refreshPickLists();
    }

    public static void addNewStav(String name, Integer type) {
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("name");
        }
        if (type == null) {
            throw new IllegalArgumentException("type");
        }
        StavZasilky stav = new StavZasilky();
        stav.setName(name);
        // New states are always marked editable with "A".
        stav.setEditable("A");
        stav.setType(type);
        stavZasilkyDao.storeStav(stav);
        refreshPickLists();
    }

    public static void saveOrUpdate(StavZasilky state) {
        stavZasilkyDao.storeStav(state);
        refreshPickLists();
    }

    /**
     * Both modules must be registered with the frame factory; a missing one gives null and the
     * refresh call throws.
     */
    private static void refreshPickLists() {
       
        // Volani refreshu konfcnteho stavu pro picklisty
        DosleZasilkyElement dosleZasilkyElement = (DosleZasilkyElement) PostmistrFrame.getFactory().getModules().get(DosleZasilkyElement.class);
        dosleZasilkyElement.refreshStavy();
        OdchoziZasilkyElement odchoziZasilkyElement = (OdchoziZasilkyElement) PostmistrFrame.getFactory().getModules().get(OdchoziZasilkyElement.class);
        odchoziZasilkyElement.refreshStavy();

   }

    /**
     * Metoda provede update vsech koresponenci, ktere maji nastaven stav zasilky oldStav na stav zasilky newStav
     * @param oldStav - stav zasilky ktery je v korespondencich dosud nastaven
     * @param newStav - stav zasilky kterym ho chceme nahradit
     * @throws ClassNotFoundException
     * @throws SQLException
     */
    public static void chnageStavZasilek(StavZasilky oldStav, StavZasilky newStav) throws ClassNotFoundException, SQLException {
        String tableName = "P000KORESP";
        String column = "P000_P137_ID";
        Integer value = newStav.getId();
        String []condColumns = {column};
        Object []condValues = {oldStav.getId()};
        SQLBuilder sqlBuilder = new SQLBuilder();
        String sqlStatement = sqlBuilder.buildUpdate(tableName, column, value, condColumns, condValues);
        DefaultApp.getConn().executeSqlUpdate(sqlStatement);
    }
}
