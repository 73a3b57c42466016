/*
 * A menu action named and iconed after a single element, offered in the ACTION_PANEL and
 * PARENT_ACTION_PANEL2 environments. Running it calls the base exec, then asks the main frame to
 * open that element, printing any exception instead of throwing it.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.explorer.Element;

class ZobrazeniElementuAkce extends UIAction {
    Element element=null;
    public ZobrazeniElementuAkce(Element el) {
        super(el.getName());
        this.element=el;
        setIcon(el.getSPIcon());
        addEnv(null,null,PostmistrExecEnvConstants.ACTION_PANEL);
        addEnv(null,null,PostmistrExecEnvConstants.PARENT_ACTION_PANEL2);
    }

    public void exec(ExecEnv env) {
        super.exec(env);
        if(this.element!=null) {
            try {
                PostmistrFrame.getInstance().leftActionPerformed(element);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
