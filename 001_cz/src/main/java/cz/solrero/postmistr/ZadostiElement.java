/*
 * Parent element for the request list. It sets the icon, a translated name and description, and
 * the request actions. ZadostiElementEnumeration is the class that supplies its children, and two
 * side-by-side view modes are offered.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.VedleSebe16ViewMode;
import cz.solrero.explorer.ui.viewmode.VedleSebe32ViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.actions.ZadostElementActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class ZadostiElement extends DefaultPropertyElement {

    /**
     * Base constructor
     */
    public ZadostiElement() {
        setIcon(PostmistrIcon.HISTORY_48);
        setName(getMessage("name"));
        setDescription(getMessage("description"));
        setActions(UIActionProvider.getInstance(
                ZadostElementActions.class));
        setChildren(ZadostiElementEnumeration.class);
        VedleSebe32ViewMode vm = new VedleSebe32ViewMode();
        this.setSupportedViewModes(new ViewMode[]{
            vm, new VedleSebe16ViewMode()});
    }

    private static String getMessage(String code) {
        // Keys get the "ZadostiElement." prefix, so "name" looks up "ZadostiElement.name".
        return PostmistrI18nMessage.getInstance().getMessage("ZadostiElement."+code);
    }

}
