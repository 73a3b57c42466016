/*
 * Single settings node for incoming shipments, with one view mode and its own action set.
 * getInstance builds it on first use and then loads the edit-old-records flag from SPConfigure
 * under EDITACE_STARYCH_ZAZNAMU_CFG_KEY, defaulting to false, and put writes that flag back. The
 * station-number flag lives only in memory, because neither init nor put touches it. get answers
 * name and description from the element's own fields, and exec informs the main frame before
 * running the inherited handling.
 */
package cz.solrero.postmistr.doslazasilka;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.NastaveniDoslaActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.doslazasilka.NastaveniDoslaViewMode;
import cz.solrero.tools.SPConfigure;

public class NastaveniDoslaElement extends AbstractPropertyElement {

    private static NastaveniDoslaElement instance      = null;

    /**
     * One shared view mode object, wrapped by viewModes as the only mode the constructor offers.
     */
    private static ViewMode              vm            = new NastaveniDoslaViewMode();
    private static ViewMode              viewModes[]   = { vm };

    /**
     * Starts false on every run, since no config key is read or written for it.
     */
    private boolean                      pouzivatCisloStanice = false; 
    private boolean                      editaceStarychZaznamu = false;

    public static String                 EDITACE_STARYCH_ZAZNAMU_CFG_KEY = "editaceStarychZaznamu";

    public static NastaveniDoslaElement getInstance() {
        if (instance == null) {
            instance = new NastaveniDoslaElement();
            // The flag is read from configuration here only, on first access, so later
            // configuration changes are seen only through the setter.
            instance.init();
        }
        return instance;
    }

    @Override
    public void put() throws Exception {
        // Only the edit-old-records flag is saved; pouzivatCisloStanice is not written.
        SPConfigure.getConfig().setBoolean(EDITACE_STARYCH_ZAZNAMU_CFG_KEY, this.isEditaceStarychZaznamu());
    }

    private NastaveniDoslaElement() {
        super();
        setName(PostmistrI18nMessage.getInstance().getMessage("NastaveniDoslaElement.name"));
        setIcon(PostmistrIcon.DOSLA_ZASILKA_CONFIG);
        setActions(UIActionProvider.getInstance(NastaveniDoslaActions.class));
        setDescription(PostmistrI18nMessage.getInstance().getMessage("NastaveniDoslaElement.description"));
        setSupportedViewModes(viewModes);
    }

    @Override
    public Object get(String propertyName) {
        // A null property name fails both checks and is passed on to the superclass.
        if (propertyName != null && propertyName.equals("name")) {
            return super.getName();
        } else if (propertyName != null && propertyName.equals("description")) {
            return super.getDescription();
        }
        return super.get(propertyName);
    }  

    protected void init() {
        // With no stored value, the default false disables editing of old records.
        this.setEditaceStarychZaznamu(SPConfigure.getConfig().getBoolean(EDITACE_STARYCH_ZAZNAMU_CFG_KEY, false));
    }

    @Override
    public void exec(ExecEnv env) {
        // The main frame reacts to the selection before the inherited exec runs.
        PostmistrFrame.getInstance().leftActionPerformed(this);
        super.exec(env);
    }

    public boolean isPouzivatCisloStanice() {
        return pouzivatCisloStanice;
    }

    public void setPouzivatCisloStanice(boolean pouzivatCisloStanice) {
        this.pouzivatCisloStanice = pouzivatCisloStanice;
    }

    public boolean isEditaceStarychZaznamu() {
        return editaceStarychZaznamu;
    }

    public void setEditaceStarychZaznamu(boolean editaceStarychZaznamu) {
        this.editaceStarychZaznamu = editaceStarychZaznamu;
    }
}
