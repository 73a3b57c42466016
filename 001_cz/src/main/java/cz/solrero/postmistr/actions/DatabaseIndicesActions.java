/*
 * Registers one action, in the popup menu and the action panel, that asks a NastaveniIndexuElement
 * reference to create its indexes.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.indexy.NastaveniIndexuElement;

/**
 *	Akce pro vytvareni indexu
 */
public class DatabaseIndicesActions extends UIActionEnumeration {

    public void init()
    {
	clear();

        //vytvor indexy
        a = adda(new CreateIndeces());
        a.addEnv(null,null,"popupmenu");
        a.addEnv(null,null,PostmistrExecEnvConstants.ACTION_PANEL);

    }

    static public class CreateIndeces extends UIAction {

        public CreateIndeces() {
            // The label is read from the i18n key DatabaseIndicesActions.name.
            setName(PostmistrI18nMessage.getInstance().
                    getMessage("DatabaseIndicesActions.name"));
            setIcon(PostmistrIcon.DATABASE_ADD);
        }

        @Override
	public void exec(ExecEnv env)
	{
            super.exec(env);

            // Any other reference element is ignored without a message, so the action does nothing
            // unless the reference is that element type.
            if(env.getRef() instanceof NastaveniIndexuElement) {
                ((NastaveniIndexuElement)env.getRef()).vytvorIndexy();
            }
        }
    }
}
