/*
 * Builds the action set for the credit element and defines those actions. init always registers
 * the activation-code request and activation-code actions. It registers the three credit actions
 * only when LicenceElement reports both a valid activation code and a credit licence. Every
 * registered action goes into the popup menu, the properties toolbar slot and the action panel.
 * Each exec opens a dialog, and inserting new credit then fires an element-changed event on the
 * credit element.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.adresar.model.PreviewAddressModel;
import cz.solrero.aktkod.dao.AktKodService;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.postmistr.AktivacniKodDialog;
import cz.solrero.postmistr.AktivacniKodElement;
import cz.solrero.postmistr.KreditElement;
import cz.solrero.postmistr.LicenceElement;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.ZadostiElement;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.AktivacniKodZadostDialog;
import cz.solrero.postmistr.ui.CreditZadostDialog;
import cz.solrero.postmistr.ui.NewCreditDialog;
import cz.solrero.postmistr.ui.ZadostiDialog;
import cz.solrero.ui.CustomDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Akce elementu kreditu. Kreditove akce jsou dostupne jen pri platnem
 * aktivacnim kodu a kreditove licenci.
 */
public class KreditElementActions extends UIActionEnumeration {

	public void init() {
		// clear() empties the enumeration before anything is re-added, so a later init call
		// rebuilds the set from scratch.
		clear();
		a = adda(new ZadostOAktivacniKod());
		a.addEnv(null, null, "popupmenu");
		a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(10));
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

		a = adda(new ActivationCodeAction());
		a.addEnv(null, null, "popupmenu");
		a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(10));
		a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

		// The licence is read from the singleton only when init runs, so credit actions appear or
		// disappear only after init runs again.
		if (LicenceElement.getInstance().isActivateCodeValid() && LicenceElement.getInstance().isCreditLicence()) {

			a = adda(new ZadostOKredit());
			a.addEnv(null, null, "popupmenu");
			a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(10));
			a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

			a = adda(new NevyrizeneZadosti());
			a.addEnv(null, null, "popupmenu");
			a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(10));
			a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

			a = adda(new VlozitNovyKreditAction());
			a.addEnv(null, null, "popupmenu");
			a.addEnv(null, "properties", "toolbar.1", Integer.valueOf(10));
			a.addEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL);

		}

	}

	private static String getMessage(String code) {
	    // Prefixes the key with the class name, so "ZadostOKredit.name" is looked up as
	    // "KreditElementActions.ZadostOKredit.name".
	    return PostmistrI18nMessage.getInstance().getMessage("KreditElementActions." + code);
	}

	/**
	 * Akce pro zobrazeni formulare na zadost o aktivacni kod.
	 */
	public static class ZadostOAktivacniKod extends UIAction {
		public ZadostOAktivacniKod() {
			super();
			setName(getMessage("ZadostOAktivacniKod.name"));
			setIcon(PostmistrIcon.COLLECTION_ACCOUNT_16);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			showApplicationForm(null);
		}

		/**
		 * With a null parent the dialog is created without an owner; otherwise it is owned by the
		 * given ElementDialog. If no centre is found, the dialog still receives an empty map.
		 */
		public void showApplicationForm(ElementDialog parent) {
			final AktivacniKodZadostDialog dlg;
			if (parent == null) {
				dlg = new AktivacniKodZadostDialog();
			} else {
				dlg = new AktivacniKodZadostDialog(parent);
			}

			Map<String, Object> parameters = new HashMap<String, Object>();
			// Only the centre looked up with key 0 is used to prefill the form.
			StrediskoElement sel = PostmistrAPI.getNastaveniAPI().getStredisko(new Integer(0));

			if (sel != null) {
				PreviewAddressModel pam = sel.getPreviewAddressModel();

				// Rows 1, 2 and 3 of the preview address model become name, osoba and ulice. The
				// other fields are read directly from the centre by column key.
				parameters.put("name", pam.getRow(1));
				parameters.put("osoba", pam.getRow(2));
				parameters.put("email", sel.get("P002_A001_EMAIL"));
				parameters.put("ulice", pam.getRow(3));
				parameters.put("obec", sel.get("P002_A001_OBEC"));
				parameters.put("psc", sel.get("P002_A001_PSC"));

				// Turns the stored country id into its display text through the country pick list;
				// a null result falls back to a fixed country name.
				String stat = PickListFactory.countryPickList(false).getShowValueFor(sel.get("P002_A900_ID_STAT"));

				parameters.put("stat", stat!=null?stat:"Česká republika");
				parameters.put("ic", sel.get("P002_A001_ICO"));
				parameters.put("dic", sel.get("P002_A001_DIC"));
			}

			// setProperties is called even when no centre was found, so the form opens blank
			// rather than failing.
			dlg.setProperties(parameters);

			dlg.setVisible(true);
		}
	}

	public static class ActivationCodeAction extends UIAction {
		public ActivationCodeAction() {
			super();
			setName(getMessage("ActivationCode.name"));
			setIcon(PostmistrIcon.REGISTRY_48);
		}

		@Override
		public void exec(ExecEnv env) {
			final AktivacniKodDialog dlg = new AktivacniKodDialog();
			// Loads the stored application code through the DAO and wraps it in an element, which
			// is bound to the dialog before it is shown.
			AktivacniKodElement el = new AktivacniKodElement(AktKodService.aktKodDAO().loadAppCode());
			dlg.setElement(el);
			dlg.setVisible(true);
		}
	}

	public static class VlozitNovyKreditAction extends UIAction {
		public VlozitNovyKreditAction() {
			super();
		    setName(getMessage("VlozitNovyKredit.name"));
			setIcon(PostmistrIcon.CREDIT_ADD_48);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			final NewCreditDialog dlg = new NewCreditDialog();
			dlg.setVisible(true);

			// The change event is fired after setVisible returns, whether or not a credit was
			// entered, so listeners of the credit element always get a refresh signal.
			KreditElement.getInstance().fireElementChanged(new ElementEvent(KreditElement.getInstance()));
		}
	}

	public static class ZadostOKredit extends UIAction {

		public ZadostOKredit() {
		    super();
		    setName(getMessage("ZadostOKredit.name"));
			setIcon(PostmistrIcon.CREDIT_UP_48);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			final CreditZadostDialog dlg = new CreditZadostDialog();
			dlg.setVisible(true);
		}
	}

	/**
	 * A non-static inner class needs an enclosing instance; init supplies it implicitly when it
	 * creates the action.
	 */
	class NevyrizeneZadosti extends UIAction {
		public NevyrizeneZadosti() {
			super();
			setName(getMessage("NevyrizeneZadosti.name"));
			setIcon(PostmistrIcon.HISTORY_48);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			final ZadostiDialog zdlg = new ZadostiDialog();
			// A fresh ZadostiElement is bound on every exec, so the dialog never reuses an earlier
			// list of requests.
			zdlg.setElement(new ZadostiElement());
			zdlg.setVisible(true);
		}
	}

	class OpravaVyseKredituAction extends UIAction {
		public OpravaVyseKredituAction() {
			super();
			setName(getMessage("OpravaVyseKreditu.name"));
			setIcon(PostmistrIcon.CREDIT_CONFIG_48);
		}

		@Override
		public void exec(ExecEnv env) {
			super.exec(env);
			// Shows a custom dialog over the main frame with a localised message and title, plus
			// button labels read as an item list under
			// "KreditElementActions.OpravaVyseKreditu.buttons".
			CustomDialog.show(PostmistrFrame.getInstance(), getMessage("OpravaVyseKreditu.message"),
			        PostmistrI18nMessage.getInstance().getItems("KreditElementActions.OpravaVyseKreditu.buttons"), getMessage("OpravaVyseKreditu.title"));
		}
	}
}
