/*
 * Registers one action on outgoing shipments, offered in the popup and tree popup menus and marked
 * as default. When run on the OdchoziZasilkyElement list inside an ElementPanel, it builds a
 * PredplneniElement from the selected shipment's centre and opens ZobrazeniPredplneniWindow on it.
 * Any exception is printed and shown in a dialog with a localized message.
 */
package cz.solrero.postmistr.odchozizasilka.predplneni;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.CustomDialog;

public class PredplneniActions  extends UIActionEnumeration {
	
	public PredplneniActions() {
		super();
	}

	@Override
	public void init  () {
		// the action is stored in the inherited field "a"
		a = adda(new PredplneniZasilek());
		a.addEnv(null, null, "popupmenu");
		a.addEnv(null, null, "treepopup");
		a.setDefault();
	}

	
    /**
     * The caller has already checked that the control is an ElementPanel. A selected element of
     * another type throws ClassCastException, which exec catches and shows.
     */
    private static OdchoziZasilkaElement getSelectedZasilka(ExecEnv env) {
        ElementPanel ep=(ElementPanel) env.getControlAsComponent();
        return (OdchoziZasilkaElement)ep.getSelectedElement();
    }

    public static class PredplneniZasilek extends UIAction {
        public PredplneniZasilek() {
            setName(PredplneniActions.getMessage("PredplneniDoplnkovychSluzeb.name"));
            setIcon(PostmistrIcon.DOPLNKOVE_SLUZBY_PREDPNENI_48);
        }
        @Override
        public void exec(ExecEnv env) {
            super.exec(env);

            if(env.getRef() instanceof OdchoziZasilkyElement ) {
                try {
                    if(env.getControlAsComponent() instanceof ElementPanel) {
                        OdchoziZasilkaElement zasilka = getSelectedZasilka(env);
                        
                        // With a shipment selected, only its centre is passed and the flag stays
                        // null. With nothing selected, centre 0 and flag true are used.
                        Integer strediskoId = null;
                        Boolean tuzemNeboZahran = null;
                        if(zasilka != null) {
                        	strediskoId = zasilka.getStrediskoId();
                        } else {
                        	strediskoId = 0;
                        	tuzemNeboZahran = true;
                        }
                        PredplneniElement predplneniZasilek = new PredplneniElement(strediskoId, tuzemNeboZahran);
                        // The window receives the environment and the element before it is made
                        // visible.
                        ZobrazeniPredplneniWindow doplnkoveSluzbyWin = new ZobrazeniPredplneniWindow(PostmistrFrame.getInstance());
                        doplnkoveSluzbyWin.setEnv(env);
                        doplnkoveSluzbyWin.setupElement(predplneniZasilek);
                        doplnkoveSluzbyWin.setElement(predplneniZasilek);
                        doplnkoveSluzbyWin.setCallerEnv(env);
                        doplnkoveSluzbyWin.setVisible(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception message is passed as the parameter of the localized error
                    // text.
                    CustomDialog.show(null, PredplneniActions.getMessageWithParams("PredplneniDoplnkovychSluzeb.error.zobrazeni.message", e.getMessage()), new String[] {"OK"});
                }
            }
        }
    }
    

    /**
     * Every key is prefixed with "PredplneniDoplnkovychSluzebActions." before lookup.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("PredplneniDoplnkovychSluzebActions." + code);
    }
    private static String getMessageWithParams(String code, Object... params) {
        return PostmistrI18nMessage.getInstance().getMessageWithParams("PredplneniDoplnkovychSluzebActions." + code, params);
    }

}
