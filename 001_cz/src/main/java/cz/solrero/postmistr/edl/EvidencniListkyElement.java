package cz.solrero.postmistr.edl;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.db.DataServer;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementListener;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.StrediskoElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ListSelectionModel;

/**
 * Element reprezentujici seznam evidencnich listku.
 *
 */
public class EvidencniListkyElement extends DefaultPropertyElement {

    /**
     * The array is shared by all instances; the first entry is what getPreferredViewMode returns.
     */
    static ViewMode[] viewModes = {new TableViewMode()};
    private ArrayList<StrediskoElement> stredisko;

    /**
     * Konstruktor.
     *
     * @param str
     * 		Seznam stredisek, na ktere budou listky platit.
     */
    public EvidencniListkyElement(ArrayList<StrediskoElement> str) {
        super();

        setName("Evidenční lístky");
        setActions(UIActionProvider.getInstance(EvidencniListkyActions.class));
        stredisko = str;

        // The children are built by EvidencniListkyEnumeration, which reads the centre list from
        // this element through getStredisko when its own list is null.
        setChildren(EvidencniListkyEnumeration.class);
        setChildrenPropertyModel(EvidencniListekModel.getInstance());

        setDescription("Seznam evidenčních lístků");
    }

    /**
     * @return Vraci seznam stredisek, na ktere se vztahuji evidencni listky
     */
    public ArrayList<StrediskoElement> getStredisko() {
        return stredisko;
    }

    /**
     * Metoda vraci pouze prvni stredisko ze seznamu a ostatni ignoruje.
     * @return prvni stredisko nebo <code>null</code>, pokud seznam neni zadan nebo je prazdny
     */
    public StrediskoElement getMainStredisko() {
        // An empty list is treated the same as a missing one, so callers must handle null.
        if (stredisko != null && stredisko.size() > 0) {
            return stredisko.get(0);
        }
        return null;
    }

    /**
     * Nastavi seznam stredisek, na ktere se vztahuji evidencni listky.
     *
     * @param stredisko
     */
    public void setStredisko(ArrayList<StrediskoElement> stredisko) {
        this.stredisko = stredisko;
    }

    @Override
    public ViewMode[] getSupportedViewModes() {
        return viewModes;
    }

    @Override
    public ViewMode getPreferredViewMode() {
        // Guards against an empty viewModes array, in which case there is no preferred mode and
        // null is returned.
        if (viewModes.length > 0) {
            return viewModes[0];
        }
        return null;
    }

    @Override
    public void exec(ExecEnv env) {
        super.exec(env);
    }

    /**
     * Provede update zobrazeni panelu s evidenčními lístky a znovu vybere
     * odpovidajici evidencni listky.
     * @param ele
     * EvidencniListek, podle ktereho se vyber provadi
     * @param eventType
     * Udava jaky je event, ktery refresh vyvolal.
     */
    public static void refreshEvidencniListkyPanel(EvidencniListekElement ele, EVLEventType eventType) {
        //ziskame seznam evidencnich listku ze stromu
        EvidencniListkyElement evidListky = ele.getEvidencniListky();
        if (evidListky != null) {
            //najdu panel se seznamem evidencnich listku
            ElementPanel elPanel = getElementPanel(evidListky);
            // nejdriv vyvolam zmenu na evidencnich listcich ze stromu
            ElementEvent event = new ElementEvent(ele, ElementEvent.ElementEventType.CHILDREN_EDITED);
            // The tree is notified first, before the table's own enumeration is refreshed and the
            // selection is restored.
            evidListky.fireElementChildrenChanged(event);

            //a udelam i invalidaci samotneho zobrazeneho seznamu evidencnich listku
            if (elPanel != null) {
                // Only a table view exposes a data server whose enumeration can be refreshed;
                // other views skip the refresh but still get the selection step below.
                if (elPanel.getMainVisual() instanceof TableExplorerVisual) {
                    DataServer evidListkyDataServer = ((TableExplorerVisual) elPanel.getMainVisual()).getDataSource().getDataServer();
                    if (evidListkyDataServer instanceof ElementDataServer) {
                        ElementEnumeration evidListkyDataServerEnumeration = ((ElementDataServer) evidListkyDataServer).getEnumeration();
                        if (evidListkyDataServerEnumeration != null) {
                            //jeste zavolam provedeni refresh
                            evidListkyDataServerEnumeration.refresh();
                        }
                    }
                }
				//nakonec oznacim odpovidajici evidencni listky
                selectSpravnyEvidencniListek(ele, elPanel, eventType);
            }
        }
    }

    /**
     * Metoda zajisti vybrani odpovidajiciho evidencniho listku. Podle druhu udalosti se vyberou
     * vsechny evidencni listky se stejnym kodem a rokem jako zadany listek.
     * @param ele
     * EvidencniListek, ktery se ma zvolit - z nej se ziskava kod a rok
     * @param elPanel
     * Panel, na kterem se ma zmena provest.
     * @param eventType
     * Typ udalosti, ktera spusti tuto metodu.
     */
    private static void selectSpravnyEvidencniListek(EvidencniListekElement ele, ElementPanel elPanel, EVLEventType eventType) {
        ElementEnumeration evidencniListky = elPanel.getCurrentChildren();
        // The children must be loaded before getSize and getElementAt are read, otherwise the loop
        // would see an empty or stale list.
        evidencniListky.ensureInitialized();
        // removeSelection casts the main visual to TableExplorerVisual, so any other visual is
        // rejected here before that cast.
        if (!(elPanel.getMainVisual() instanceof TableExplorerVisual)) {
            throw new IllegalStateException("Evidencni listky musi mit nastaveny pro spravne "
                    + "zobrazeni TableExplorerVisual");
        }
        //nejdriv zrusim puvodni vyber
        removeSelection(elPanel);
        // With no rows there is nothing to select; the previous selection has already been
        // cleared.
        if (evidencniListky.getSize() > 0) {
            selectCorrectEvidencniListek(ele, elPanel, eventType, evidencniListky);
        }
    }

    /**
     * Vybere evidencni listky, ktere maji stejny kod a rok jako zadany listek.
     *
     * @param ele
     * @param elPanel
     * @param eventType
     * @param evidencniListky
     */
    private static void selectCorrectEvidencniListek(EvidencniListekElement ele, ElementPanel elPanel, EVLEventType eventType, ElementEnumeration evidencniListky) {
        // Only the four-digit year is compared, so two lists dated in different months of the same
        // year match; dates are formatted in the default time zone.
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        ArrayList<Integer> selection = new java.util.ArrayList<Integer>();
		//prvne ziskame kod evidencniho listku
        String thisCode = ele.gets("P301_KOD_EVL");
        // P301_DATUM is formatted without a null check, so every list, including this one, must
        // carry a date.
        Date datum = (Date) ele.get("P301_DATUM");
        //vypocitam rok z datumu
        String year = yearFormat.format(datum);
        //prohlednu cely seznam evidencnich listku
        //a vyselectuju vsechny, ktere maji dany kod a rok
        for (int i = 0; i < evidencniListky.getSize(); i++) {
            DefaultPropertyElement childElement = (DefaultPropertyElement) evidencniListky.getElementAt(i);
            Date childDatum = (Date) childElement.get("P301_DATUM");
            String childYear = yearFormat.format(childDatum);
            String childCode = childElement.gets("P301_KOD_EVL");
            // EVL_REMOVE never matches, so after a removal nothing is selected.
            if ((EVLEventType.EVL_SELECT_SAME_CODE.equals(eventType) || (EVLEventType.EVL_ADD.equals(eventType)) || (EVLEventType.EVL_CHANGED.equals(eventType)))
                    && childCode.equals(thisCode)
                    && year.equalsIgnoreCase(childYear)) {
                selection.add(i);
            }
        }
        // nastavim vyber
        if (selection.size() > 0) {
            // setSelection takes a primitive int array, so the boxed indices are copied one by
            // one, e.g. [2, 5] becomes {2, 5}.
            int[] selInt = new int[selection.size()];
            for (int i = 0; i < selInt.length; i++) {
                selInt[i] = selection.get(i);
            }

            elPanel.setSelection(selInt);
        }
    }

    /**
     * Odstrani predchozi vyber.
     *
     * @param elPanel
     */
    private static void removeSelection(ElementPanel elPanel) {
        ListSelectionModel selectionModel = ((TableExplorerVisual) elPanel.getMainVisual()).getDBTable().getSelectionModel();
        // All rows are removed from the selection model.
        selectionModel.clearSelection();
    }

    /**
     * Ziska element panel s evidencnimi listky
     *
     * @param evidListky
     * @return posledni listener typu {@link ElementPanel} nebo <code>null</code>
     */
    private static ElementPanel getElementPanel(EvidencniListkyElement evidListky) {
        ElementPanel elPanel = null;
        ElementListener[] listeners = evidListky.getElementListeners();
        // The loop does not stop at the first match, so when several panels listen the last one
        // wins.
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] instanceof ElementPanel) {
                //panel, ve kterem jsou zobrazeny evidencni listky
                elPanel = (ElementPanel) listeners[i];
            }
        }
        return elPanel;
    }

    public enum EVLEventType {

        /**
         * Pridani noveho evidencniho listku.
         */
        EVL_ADD,
        /**
         * Odebrani evidencniho listku.
         */
        EVL_REMOVE,
        /**
         * Zmeneny evidencni listek.
         */
        EVL_CHANGED,
        /**
         * Vybrani listku se stejnym kodem.
         */
        EVL_SELECT_SAME_CODE;
    }
}
