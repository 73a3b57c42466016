/*
 * Explorer node for importing settings from Pošta2002, with its actions taken from
 * NastavitZPosty2002Actions.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.postmistr.actions.NastavitZPosty2002Actions;
import cz.solrero.postmistr.napoveda.NapovedaElement;

public class NastaveniZPostyElement extends AbstractPropertyElement {

    public NastaveniZPostyElement() {
        setName("Nastavení z Pošty2002");
        setIcon(PostmistrIcon.POSTA2002);
        setActions(UIActionProvider.getInstance(NastavitZPosty2002Actions.class));
    }
    
    /**
     * Runs the import directly, without the node, passing a fresh NapovedaElement as the target.
     */
    public static void spustitNastaveni () {
    	NastavitZPosty2002Actions.NastavitZPosty2002Exec pom = new NastavitZPosty2002Actions.NastavitZPosty2002Exec();
    	pom.exec(new NapovedaElement());
    }
}
