/*
 * Navigation element for the list of strediska. The constructor sets its localized name and
 * description, its icon and action set, a child enumeration read from the database by
 * StrediskaEnumerationDBImpl, and one view mode shared by all instances. Executing it first tells
 * the main frame that this element was chosen on the left, then runs the inherited behaviour.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.actions.StrediskaElementActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.viewmode.StrediskaViewMode;
import cz.solrero.ui.SPIcon;

public class StrediskaElement extends AppElement{
	private static StrediskaViewMode defaultViewMode= new StrediskaViewMode();
    private static ViewMode[] viewModes= new ViewMode[] {
    		defaultViewMode
    };
    
	public StrediskaElement(){
		this.setName(PostmistrI18nMessage.getInstance().getMessage("StrediskaElement.name"));
		this.setIcon(new SPIcon(PostmistrFrame.class.getResource("/resource/img/spanner_48.png")));
		this.setActions(UIActionProvider.getInstance(StrediskaElementActions.class));
		this.setDescription(PostmistrI18nMessage.getInstance().getMessage("StrediskaElement.description"));
		this.setCustomChildren(StrediskaEnumerationDBImpl.class);
		this.setSupportedViewModes(viewModes);
	}

	public void exec(ExecEnv env){
		PostmistrFrame.getInstance().leftActionPerformed(this);
		super.exec(env);
	}
}
