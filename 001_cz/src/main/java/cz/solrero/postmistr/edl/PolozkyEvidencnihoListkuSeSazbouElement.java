/*
 * Tree node whose children, supplied by PolozkyEvidencnihoListkuSeSazbouEnumeration, are the
 * rate-bearing items of the EvidencniListekElement array it holds, shown only in a table view. The
 * enumeration reads that array back from this node through getEvidencniListek when it initialises.
 * Setting the array also decides whether the node keeps the actions from
 * PolozkyEvidencnihoListkuSeSazbouActions or gets an empty action list.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;

public class PolozkyEvidencnihoListkuSeSazbouElement extends DefaultPropertyElement {

    static ViewMode[] viewModes = {new TableViewMode()};
    private EvidencniListekElement[] evidencniListek;

    public PolozkyEvidencnihoListkuSeSazbouElement(EvidencniListekElement[] evidListek) {
        
        setName("Položky se sazbou");
        setActions(UIActionProvider.getInstance(PolozkyEvidencnihoListkuSeSazbouActions.class));
        // Must follow setActions, because modifyActions may then swap in an empty action list; in
        // the reverse order that removal would be overwritten.
        setEvidencniListek(evidListek);

        setChildren(PolozkyEvidencnihoListkuSeSazbouEnumeration.class);

        PolozkaEvidencnihoListkuModel polozkaModel = PolozkaEvidencnihoListkuModel.getInstance();
        // The three listed properties become the columns of the child table.
        polozkaModel.setTableColumns(new String[]{"P302_POPIS", "P302_SAZBA", "P302_POCET"});
        setChildrenPropertyModel(polozkaModel);
        setDescription("Seznam položek evidenčního lístku, při kterých sa neuvádí sazba");
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // getter, setter  
    public EvidencniListekElement[] getEvidencniListek() {
        return evidencniListek;
    }

    /**
     * Returns null when the array is null, empty or holds two or more elements.
     */
    public EvidencniListekElement getEvidencniListekSingle() {
        if (this.evidencniListek != null && this.evidencniListek.length == 1) {
            return this.evidencniListek[0];
        } 
        
        return null;
    }


    public void setEvidencniListek(EvidencniListekElement[] evidencniListek) {
        this.evidencniListek = evidencniListek;

        // Akce jsou dostupne jen pro jediny dnesni evidencni listek
        modifyActions();
    }
    
    /**
     * Leaves the actions untouched for a null array or a null single element. A length other than
     * one, or one element whose isToday is false, sets an empty action enumeration, and nothing
     * here restores the actions once removed.
     */
    private void modifyActions() {

        // Pro vice listku nebo pro jiny nez dnesni listek odeber akce
        if (evidencniListek != null) {
            UIActionEnumeration nullActions = new UIActionEnumeration();
            if (getEvidencniListek() == null || getEvidencniListek().length != 1) {
                setActions(nullActions);
                return;
            }

            EvidencniListekElement evl = getEvidencniListek()[0];
            if (evl != null) {
                if (!evl.isToday()) {
                    setActions(nullActions);
                    return;
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public ViewMode[] getSupportedViewModes() {
        return viewModes;
    }

    @Override
    public ViewMode getPreferredViewMode() {
        // With viewModes as initialised, this returns its TableViewMode.
        return (viewModes.length > 0 ? viewModes[0] : null);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void exec(ExecEnv env) {
        super.exec(env);
    }
}
