/*
 * An application tree element that lists number series per centre. Its children come from
 * RadyStredisekEnumeration, its column properties from RadyStrediskaModel and its actions from
 * RadyStredisekActions, and it offers only a table view. The name and description come from i18n
 * keys, with alternative keys used when a customization check is true. Executing it first reports
 * it to the main frame's left-side handler and then runs the standard exec.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.jednacicislo.RadyStredisekEnumeration;
import cz.solrero.postmistr.jednacicislo.RadyStrediskaModel;

public class RadyStredisekElement extends AppElement {

	/**
     * nastaven√≠ defaultn√≠ho view mode 
     */
    private static ViewMode preferredViewMode =  new TableViewMode();
        
    /**
     * nastaven√≠ jak view mode, kter√© m≈Ø≈æe objekt zobrazovat -- jsou v≈°echny
     */
    static ViewMode[] viewModes =  new ViewMode[] {preferredViewMode};

    public RadyStredisekElement() {
        super();
        setIcon(PostmistrIcon.PRIDELENA_CISLA);
        setActions(UIActionProvider.getInstance(RadyStredisekActions.class));
        setCustomChildren(RadyStredisekEnumeration.class);
        setChildrenPropertyModel(RadyStrediskaModel.getInstance());
        String nameKey = "RadyStredisekElement.name";
        String descriptionKey = "RadyStredisekElement.description";
		// When the customization check is true, alternative keys replace the default name and
		// description keys.
		if(PostmistrCustomizations.isTrineckeZelezarny()) {
            nameKey = "RadyStredisekElement.name.trinec";
            descriptionKey = "RadyStredisekElement.description.trinec";
        }
        setName(PostmistrI18nMessage.getInstance().getMessage(nameKey));
        setDescription(PostmistrI18nMessage.getInstance().getMessage(descriptionKey));        
    }
    
    /**
     * vr√°t√≠ typy timu ktere element podporuje
     */
    public ViewMode[] getSupportedViewModes() {
        // Returns the shared static array itself, so any change a caller makes to it affects every
        // instance.
        return viewModes;
    }

    /**
     * Vr√°t√≠ defaultn√≠ zobrazen√≠ elementu view mode.
     */
    public ViewMode getPreferredViewMode() {
        return preferredViewMode;
    }
    
    /* (non-Javadoc)
     * @see cz.solrero.explorer.AppElement#exec(cz.solrero.actions.ExecEnv)
     */
    public void exec(ExecEnv env) {
        PostmistrFrame frame = PostmistrFrame.getInstance();
        // The frame is notified before the base exec runs.
        frame.leftActionPerformed(this);
        super.exec(env);            
    }
}
