/*
 * Swing detail form for one outgoing mail element. It lays out fixed-position fields, loads them
 * from the element in setup and writes edited values back one field at a time. A single static
 * flag, saveNewValue, is raised by document and item listeners on the inputs and consumed by
 * focusLost or formFieldChanged, which call putValueIntoElement; that method clears the flag
 * again. The form registers itself as element listener on the mail it shows, so element changes
 * reload it through elementChanged once verify succeeds. Tab order follows ffArray, and
 * focusGained prefills empty fields from a PredplneniElement or a scale reading.
 */
package cz.solrero.postmistr.odchozizasilka;

import cz.solrero.actions.ExecEnv;
import cz.solrero.calc.KalkApi;
import cz.solrero.calc.ZadaneUdaje;
import cz.solrero.db.ElementPickList;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.VisualChangedEvent;
import cz.solrero.explorer.VisualContentInfo;
import cz.solrero.explorer.VisualSelectionEvent;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.EFormFieldEvent;
import cz.solrero.explorer.ui.EFormFieldListener;
import cz.solrero.explorer.ui.ETextArea;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.INotifyEnable;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PickListComboBoxModel;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.StrediskoComboBox;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.api.SimpleSelectFactory;
import cz.solrero.postmistr.api.TypDobirkyPickListFilterManager;
import cz.solrero.postmistr.api.TypZasilkyPickListFilterManager;
import cz.solrero.postmistr.attachzasilka.AttachZasilkaService;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.odchozizasilka.predplneni.PredplneniElement;
import cz.solrero.postmistr.scale.ScaleSettingsUtil;
import cz.solrero.postmistr.ui.AdresaZasilkyDetailForm;
import cz.solrero.postmistr.ui.AdresaZasilkyDetailFormInterface;
import cz.solrero.tools.NumericDocument;
import cz.solrero.tools.SPConfigure;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Components are placed with absolute bounds under a null layout, so moving a field means editing
 * its Rectangle and usually its label's Rectangle as well.
 */
public class DetailZasilkyForm extends FormExplorerVisual  implements EFormFieldListener, FocusListener {

	// Konstanty pro umisteni prvku

	private final static int UDANA_CENA_LABEL_LEFT_MARGIN = 397;

	/**
	 * X position shared by udanaCenaField and castkaField, which keeps both in one column.
	 */
	private final static int UDANA_CENA_FIELD_LEFT_MARGIN = 460;

	private final static int ZASILKA_LABEL_LEFT_MARGIN = 253;

	/**
	 * X position used for podaciCisloPanel.
	 */
	private final static int ZASILKA_FIELD_LEFT_MARGIN = 320;

	// Margin pro panel doplnkovych sluzeb
	static final int DOPLNKOVE_SLUZBY_PANEL_LEFT_MARGIN = 548;
	
	/**
	 * Fields in Tab order. FocusPolicy walks this array, and setup loads, locks and unlocks
	 * exactly these fields. It stays null until initialize fills it, and FocusPolicy returns null
	 * for next and previous while it is null.
	 */
	EFormField ffArray[] = null;

	/**
	 * Delay handed to setChangeTimerDelay of every timed text field, so changing it alters all of
	 * them at once.
	 */
	private static int CHANGEDELAY = 1200;

	private JLabel adresatLabel = null;

	private AdresaZasilkyDetailFormInterface adresaZasilkyDetailForm = null;

	private DoplnkoveSluzbyFormFieldPanel doplnkoveSluzbyPanel = null;

	private ElementPanel attachmentInDetailMailingForm = null;
	
	private JPanel odesilatelPanel = null;

	private JLabel odesilatelLabel = null;

	private EComboBox strediskoCombo = null;

	private ETextField hmotnostField = null;

	private ETextField rozmerField = null;

	private ETextField udanaCenaField = null;

	private EComboBox typZasilkyCombo = null;

	private ETextField dobirkaField = null;

	private EComboBox typDobirkyCombo = null;

	/**
	 * Not in ffArray, so it is not in the Tab order and is not loaded by setupUtils; setup derives
	 * its selection from the element's size instead.
	 */
	private JComboBox rozmerKategorieCombo = null;

	private ETextField vsField = null;

	private ETextField ksField = null;

	private ETextField ssField = null;

	private JPanel produktovaRadaPanel = null;

	/**
	 * Created eagerly, unlike the lazily built fields, and always listed in ffArray, but added to
	 * the form only under the SK customization.
	 */
	ETextField kodRady = new ETextField();

	ETextField nazevProduktoveRady = new ETextField();

	private JLabel vsLabel = null;

	private ETextArea poznamkaAera = null;

	private ETextField castkaField = null;

	private JLabel cenaSluzbyLabel = null;

	private PodaciCisloFormPanel podaciCisloPanel = null;

	private JLabel strediskoLabel = null;

	private JLabel hmotnostLabel = null;

	private JLabel rozmerLabel = null;

	private JLabel rozmerKategorieLabel = null;


	private JLabel udanaCenaLabel = null;

	private JLabel typZasilkyLabel = null;

	private JLabel dobirkaLabel = null;

	private JLabel typDobPoukLabel = null;

	private JLabel ksLabel = null;

	private JLabel ssLabel = null;

	private JLabel podaciCisloLabel = null;

	private JLabel poznamkaLabel = null;

	private JLabel zasilkaLabel = null;

	private JLabel doplnkoveSluzbyLabel = null;

	private JLabel attachZasilkaLabel = null;
	
	/**
	 * Mail this form is currently registered on as element listener. setup swaps the registration
	 * when a different mail arrives, so only one mail at a time notifies this form.
	 */
	private OdchoziZasilkaElement zasilkaElement;

	/**
	 * Static, so one flag is shared by all instances: an input edit or combo selection in any form
	 * sets it, and the next write-back through putValueIntoElement clears it.
	 */
	static boolean saveNewValue = false;
	/**
	 * Constructor
	 */
	public DetailZasilkyForm() {
		super();
		initialize();
		// Making the form its own focus cycle root lets FocusPolicy decide the Tab order inside
		// it; ffArray already exists at this point because initialize ran first.
		this.setFocusCycleRoot(true);
		this.setFocusTraversalPolicy(new FocusPolicy());
	}

	/**
	 * When the next or previous ffArray entry is not inside this form, the decision goes to the
	 * enclosing focus cycle root, with the whole form as the current component, so focus leaves
	 * the form.
	 */
	class FocusPolicy extends FocusTraversalPolicy {

		/**
		 * Matches the component itself first, then any field that contains it, such as an input
		 * nested in the address subform. Example: outside the SK customization kodRady is never
		 * added, so Tab from podaciCisloPanel finds isInForm false for the next entry and falls
		 * through to the outer policy.
		 */
		public Component getComponentAfter(Container arg0, Component arg1) {
			if (ffArray == null)
				return null;
			for (int i = 0; i < ffArray.length; i++) {
				if (ffArray[i] == arg1)
					if (i < ffArray.length - 1 && isInForm(i + 1))
						return (Component) ffArray[i + 1];
			}
			// Je to komponenta v jinem swing kontejneru nebo subkontejneru
			// formu?
			for (int i = 0; i < ffArray.length; i++) {
				// test isDescendingFrom by melo projit subkontejnery [i.e.
				// formulare]
				if (SwingUtilities.isDescendingFrom(arg1, (Component) ffArray[i])) {
					if (i < ffArray.length - 1 && isInForm(i + 1))
						return (Component) ffArray[i + 1];
				}
			}
			return getFocusCycleRootAncestor().getFocusTraversalPolicy().getComponentAfter(getFocusCycleRootAncestor(),
					DetailZasilkyForm.this);
		}

		/**
		 * Only exact matches are checked here, so a component nested inside a field, rather than
		 * the field itself, goes straight to the outer policy.
		 */
		public Component getComponentBefore(Container arg0, Component arg1) {
			if (ffArray == null)
				return null;
			for (int i = 0; i < ffArray.length; i++) {
				if (ffArray[i] == arg1)
					if (i > 0)
						return (Component) ffArray[i - 1];
			}
			return getFocusCycleRootAncestor().getFocusTraversalPolicy().getComponentBefore(
					getFocusCycleRootAncestor(), DetailZasilkyForm.this);
		}

		public Component getDefaultComponent(Container arg0) {
			return (Component) ffArray[0];
		}

		public Component getFirstComponent(Container arg0) {
			return (Component) ffArray[0];
		}

		/**
		 * Scans from the end for the last field actually placed in this form, so the SK-only
		 * fields are skipped when absent; index 0 is the fallback.
		 */
		public Component getLastComponent(Container arg0) {
			for (int i = ffArray.length - 1; i > 0; i--) {
				if (isInForm(i))
					return (Component) ffArray[i];
			}
			return (Component) ffArray[0];
		}

		/**
		 * True when the field is this form or one of its descendants, that is, when it was added
		 * to the layout.
		 */
		private boolean isInForm(int i) {
			return SwingUtilities.isDescendingFrom((Component) ffArray[i], DetailZasilkyForm.this);
		}

	}

	/**
	 * Looks up localized text by key; a few labels below are given fixed text instead.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(code);
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {

		// Adresa
		adresaZasilkyDetailForm = PostmistrFrame.getFactory().createNewAdresaZasilkyDetailForm("P000_AD_");
		((Component) adresaZasilkyDetailForm).setBounds(11, 24, 236, 147);

		doplnkoveSluzbyLabel = new JLabel();
		doplnkoveSluzbyLabel.setBounds(new Rectangle(548, 3, 201, 20));
		doplnkoveSluzbyLabel.setText(" " + getMessage("OdchoziZasilkaModel.doplnkoveSluzby"));
		doplnkoveSluzbyLabel.setOpaque(true);
		doplnkoveSluzbyLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		doplnkoveSluzbyLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);

		// The attachment label is created only under the same isUseDocument condition that later
		// adds it to the form; the two checks must agree, or a null label would be added.
		if (AttachZasilkaService.isUseDocument()) {
			// Labela pro panel s prilohami
			attachZasilkaLabel = new JLabel();
			attachZasilkaLabel.setBounds(new Rectangle(760, 3, 156, 20));
			attachZasilkaLabel.setText(" Dokumenty přiložené k zásilce");
			attachZasilkaLabel.setOpaque(true);
			attachZasilkaLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
			attachZasilkaLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);			
		}
		zasilkaLabel = new JLabel();
		zasilkaLabel.setBounds(new Rectangle(253, 3, 285, 20));
		zasilkaLabel.setText(" " + getMessage("DetailZasilkyForm.zasilkaLabel.text"));
		zasilkaLabel.setOpaque(true);
		zasilkaLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		zasilkaLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		poznamkaLabel = new JLabel();
		poznamkaLabel.setBounds(new Rectangle(253, 196, 59, 20));
		poznamkaLabel.setText(getMessage("OdchoziZasilkaModel.poznamka"));
		podaciCisloLabel = new JLabel();
		podaciCisloLabel.setBounds(new Rectangle(253, 171, 65, 20));
		podaciCisloLabel.setText(getMessage("OdchoziZasilkaModel.podaciCislo"));
		ssLabel = new JLabel();
		ssLabel.setBounds(new Rectangle(253, 150, 59, 20));
		ssLabel.setText(getMessage("DetailZasilkyForm.ssLabel.text"));
		ksLabel = new JLabel();
		ksLabel.setBounds(new Rectangle(397, 129, 63, 20));
		ksLabel.setHorizontalAlignment(JLabel.RIGHT);
		ksLabel.setText(getMessage("DetailZasilkyForm.ksLabel.text"));
		typDobPoukLabel = new JLabel();
		typDobPoukLabel.setBounds(new Rectangle(397, 108, 63, 20));
		typDobPoukLabel.setHorizontalAlignment(JLabel.RIGHT);
		typDobPoukLabel.setText(getMessage("DetailZasilkyForm.typDobPoukLabel.text"));
		dobirkaLabel = new JLabel();
		dobirkaLabel.setBounds(new Rectangle(253, 108, 59, 20));
		dobirkaLabel.setText(getMessage("OdchoziZasilkaModel.dobirka"));
		typZasilkyLabel = new JLabel();
		typZasilkyLabel.setBounds(new Rectangle(253, 87, 59, 20));
		typZasilkyLabel.setText(getMessage("OdchoziZasilkaModel.typZasilky"));
		udanaCenaLabel = new JLabel();
		udanaCenaLabel.setBounds(new Rectangle(397, 45, 63, 20));
		udanaCenaLabel.setHorizontalAlignment(JLabel.RIGHT);
		udanaCenaLabel.setText(getMessage("OdchoziZasilkaModel.udanaCena"));
		hmotnostLabel = new JLabel();
		hmotnostLabel.setBounds(new Rectangle(253, 45, 59, 20));
		hmotnostLabel.setText(getMessage("OdchoziZasilkaModel.hmotnost"));
		rozmerLabel = new JLabel();
		rozmerLabel.setBounds(new Rectangle(253, 66, 59, 20));
		rozmerLabel.setText("Rozměr");
		rozmerKategorieLabel = new JLabel();
		rozmerKategorieLabel.setBounds(new Rectangle(397, 66, 59, 20));
		rozmerKategorieLabel.setHorizontalAlignment(JLabel.RIGHT);
		rozmerKategorieLabel.setText("Kategorie");
		strediskoLabel = new JLabel();
		strediskoLabel.setBounds(new Rectangle(253, 24, 59, 20));
		strediskoLabel.setText(getMessage("OdchoziZasilkaModel.stredisko"));
		cenaSluzbyLabel = new JLabel();
		cenaSluzbyLabel.setBounds(new Rectangle(460, 154, 75, 14));
		cenaSluzbyLabel.setText(getMessage("DetailZasilkyForm.cenaSluzbyLabel.text"));
		vsLabel = new JLabel();
		vsLabel.setBounds(new Rectangle(253, 129, 59, 20));
		vsLabel.setText(getMessage("DetailZasilkyForm.vsLabel.text"));
		adresatLabel = new JLabel();
		adresatLabel.setBounds(new Rectangle(11, 3, 230, 20));
		adresatLabel.setText(" " + getMessage("OdchoziZasilkaModel.adresat.nazev"));
		adresatLabel.setOpaque(true);
		adresatLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		adresatLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		odesilatelLabel = new JLabel();
		odesilatelLabel.setBounds(new Rectangle(11, 171, 230, 20));
		odesilatelLabel.setText(getMessage("DetailZasilkyForm.odesilatelLabel.text"));
		odesilatelLabel.setOpaque(true);
		odesilatelLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
		odesilatelLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);

		// HLAVNI PANEL.
		this.setLayout(null);
		this.setSize(new java.awt.Dimension(750, 260));

		// Labely pro panely:
		// Adresat
		this.add(adresatLabel, null);
		// Odesilatel
		this.add(odesilatelLabel, null);
		// Doplnkove sluzby
		this.add(getDoplnkoveSluzbyPanel(), null);
		// Produktova rada
		if (PostmistrCustomizations.isSK())
			this.add(getProduktovaRadaPanel(), null);
		if (AttachZasilkaService.isUseDocument()) {
			this.add(getAttachmentInDetailForm(), null);
			this.add(attachZasilkaLabel, null);			
		}
		
		
		// Adresa zasilky se subpanelem
		this.add((Component) adresaZasilkyDetailForm, null);

		// Each get call creates its component on first use. ffArray below calls the same getters,
		// so it receives these very instances.
		this.add(getOdesilatelPanel(), null);
		this.add(getStrediskoCombo(), null);
		this.add(getHmotnostField(), null);
		this.add(getRozmerField(), null);
		this.add(getRozmerKategorieCombo(), null);
		this.add(getUdanaCenaField(), null);
		this.add(getTypZasilkyCombo(), null);
		this.add(getDobirkaField(), null);
		this.add(getTypDobirkyCombo(), null);
		this.add(getVsField(), null);
		this.add(getKsField(), null);
		this.add(getSsField(), null);
		this.add(vsLabel, null);
		this.add(getPoznamkaAera(), null);
		this.add(getCastkaField(), null);
		this.add(cenaSluzbyLabel, null);
		this.add(getPodaciCisloPanel(), null);
		this.add(strediskoLabel, null);
		this.add(hmotnostLabel, null);
		this.add(rozmerLabel, null);
		this.add(rozmerKategorieLabel, null);
		this.add(udanaCenaLabel, null);
		this.add(typZasilkyLabel, null);
		this.add(dobirkaLabel, null);
		this.add(typDobPoukLabel, null);
		this.add(ksLabel, null);
		this.add(ssLabel, null);
		this.add(podaciCisloLabel, null);
		this.add(poznamkaLabel, null);
		this.add(zasilkaLabel, null);
		this.add(doplnkoveSluzbyLabel, null);
		this.setGradient(null);

		this.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);

		// Under SK, produktovaRadaPanel sits at y 260 with height 30, so the preferred height
		// grows from 281 to 260 + 30 = 290.
		this.setPreferredSize(new Dimension(750, 281));
		if (PostmistrCustomizations.isSK())
			this.setPreferredSize(new Dimension(750, 290));
		// This order is the Tab order and the order in which setup loads and locks fields. The
		// address subform comes first, and the two SK-only fields come last so they can be skipped
		// at the end when they are not in the form.
		ffArray = new EFormField[] { adresaZasilkyDetailForm, getStrediskoCombo(), getHmotnostField(), getRozmerField(),
				getUdanaCenaField(), getTypZasilkyCombo(), getDobirkaField(), getTypDobirkyCombo(), getVsField(),
				getKsField(), getSsField(), getPoznamkaAera(), getDoplnkoveSluzbyPanel(), getCastkaField(),
				getPodaciCisloPanel(),
				kodRady, nazevProduktoveRady
		};

		/**
		 * zaregistruj me jako listener, pokud pole neni null
		 */
		for (EFormField iterableElement : ffArray) {
			// Makes this form the receiver of formFieldChanged from each field.
			if (iterableElement != null)
				iterableElement.addEFormFieldListener(this);
		}
	}

	/**
	 * This method initializes doplnkoveSluzbyPanel
	 * 
	 * @return cz.solrero.postmistr.odchozizasilka.DoplnkoveSluzbyFormFieldPanel
	 */
	private DoplnkoveSluzbyFormFieldPanel getDoplnkoveSluzbyPanel() {
		if (doplnkoveSluzbyPanel == null) {
			// Built once; the panel receives this form as its constructor argument.
			doplnkoveSluzbyPanel = new DoplnkoveSluzbyFormFieldPanel(this);
		}
		return doplnkoveSluzbyPanel;
	}

	/**
	 * This method initializes attachmentInDetailForm
	 * 
	 * @return cz.solrero.explorer.ui.ElementPanel
	 */
	private ElementPanel getAttachmentInDetailForm() {
		if (attachmentInDetailMailingForm == null) {
			attachmentInDetailMailingForm = new ElementPanel();
			attachmentInDetailMailingForm.setEnv(new ExecEnv(null, null, null));
			attachmentInDetailMailingForm.setBounds(760, 24, 156, 126);
		}
		return attachmentInDetailMailingForm;
	}

	/**
	 * This method initializes produktovaRadaPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getProduktovaRadaPanel() {
		if (produktovaRadaPanel == null) {
			// Holds the read-only kodRady and nazevProduktoveRady fields bound to their
			// properties; called only under the SK customization.
			produktovaRadaPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			JLabel label = new JLabel(" " + getMessage("DetailZasilkyForm.produktovaRada"));
			produktovaRadaPanel.add(label);
			kodRady.setReadOnly(true);
			kodRady.setPropertyName("P000_REP_TYP");
			kodRady.setPreferredSize(new Dimension(60, kodRady.getPreferredSize().height));
			produktovaRadaPanel.add(kodRady);
			nazevProduktoveRady.setPreferredSize(new Dimension(569, kodRady.getPreferredSize().height));
			nazevProduktoveRady.setPropertyName("NAZEV_PROD_SKUPINY");
			nazevProduktoveRady.setReadOnly(true);
			produktovaRadaPanel.add(nazevProduktoveRady);
			produktovaRadaPanel.setBounds(245, 260, 800, 30);
			produktovaRadaPanel.setOpaque(false);
		}
		return produktovaRadaPanel;
	}

	/**
	 * This method initializes odesilatelPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getOdesilatelPanel() {
		if (odesilatelPanel == null) {
			// setup replaces this panel's content on every load, and BorderLayout lets the
			// inserted list fill the whole area.
			odesilatelPanel = new JPanel(new BorderLayout());
			odesilatelPanel.setBounds(new Rectangle(11, 191, 231, 83));
			odesilatelPanel.setBackground(Color.white);
		}
		return odesilatelPanel;
	}

	/**
	 * This method initializes EComboBox strediskoCombo
	 * 
	 * @return EComboBox
	 */
	private EComboBox getStrediskoCombo() {
		if (strediskoCombo == null) {
			strediskoCombo = new StrediskoComboBox(SimpleSelectFactory.strediskaFactory());
			// Editable combo whose selection raises saveNewValue through ItemChangeListener. It
			// has no focus listener, so its value reaches the element only through
			// formFieldChanged while the flag is set.
			strediskoCombo.setEditable(true);
			strediskoCombo.setPropertyName("P002_ID");
			strediskoCombo.setBounds(new Rectangle(320, 24, 216, 20));
			strediskoCombo.addItemListener(new ItemChangeListener());
		}
		return strediskoCombo;
	}


	/**
	 * This method initializes hmotnostField
	 * 
	 * @return cz.solrero.explorer.ui.ETextField
	 */
	private ETextField getHmotnostField() {
		if (hmotnostField == null) {
			hmotnostField = new ETextField();
			// Same wiring as the other timed inputs: the document listener raises saveNewValue on
			// every edit, and the focus listener lets focusGained prefill the field and focusLost
			// write it back.
			hmotnostField.setChangeTimerDelay(CHANGEDELAY);
			hmotnostField.setPropertyName("P000_HMOTNOST");
			hmotnostField.setBounds(new Rectangle(320, 45, 75, 20));
			// Pridat listener pro zaznamenavani zmen
			hmotnostField.getDocument().addDocumentListener(new ChangeDocumentListener());
			hmotnostField.addFocusListener(this); 
		}
		return hmotnostField;
	}

	/**
	 * This method initializes rozmerField
	 * 
	 * @return cz.solrero.explorer.ui.ETextField
	 */
	private ETextField getRozmerField() {
		if (rozmerField == null) {
			rozmerField = new ETextField();
			rozmerField.setChangeTimerDelay(CHANGEDELAY);
			rozmerField.setPropertyName("P000_ROZMER");
			rozmerField.setBounds(new Rectangle(320, 66, 75, 20));
			// Pridat listener pro zaznamenavani zmen
			rozmerField.getDocument().addDocumentListener(new ChangeDocumentListener());
			rozmerField.addFocusListener(this);
		}
		return rozmerField;
	}

	/**
	 * This method initializes udanaCenaField
	 * 
	 * @return cz.solrero.explorer.ui.ETextField
	 */
	private ETextField getUdanaCenaField() {
		if (udanaCenaField == null) {
			udanaCenaField = new ETextField();
			udanaCenaField.setPropertyName("P000_UDANA");
			udanaCenaField.setChangeTimerDelay(CHANGEDELAY);
			udanaCenaField.setBounds(new Rectangle(UDANA_CENA_FIELD_LEFT_MARGIN, 45, 75, 20));
			udanaCenaField.getDocument().addDocumentListener(new ChangeDocumentListener());
			udanaCenaField.addFocusListener(this);
		}
		return udanaCenaField;
	}

	/**
	 * Nastavi filtr typu zasilky podle aktualniho elementu
	 */
	protected void validateTypZasilkyCombo() {
		// Replaces the type pick list filter with the one the filter manager derives for the
		// current mail, then has the model refresh. Does nothing unless an OdchoziZasilkaElement
		// is shown.
		if (getTypZasilkyCombo().getModel() instanceof PickListComboBoxModel
				&& getElement() instanceof OdchoziZasilkaElement) {
			PickListComboBoxModel plComboModel = (PickListComboBoxModel) getTypZasilkyCombo().getModel();
			plComboModel.getPickList().setFilter(
					TypZasilkyPickListFilterManager.getInstance().getFilter((OdchoziZasilkaElement) getElement()));
			plComboModel.fireModelChanged();
		}
	}

	/**
	 * Nastavi filtr typu dobirky podle aktualniho elementu
	 */
	protected void validateTypDobirkyCombo() {
		if (getTypDobirkyCombo().getModel() instanceof PickListComboBoxModel
				&& getElement() instanceof OdchoziZasilkaElement) {
			PickListComboBoxModel plComboModel = (PickListComboBoxModel) getTypDobirkyCombo().getModel();
			plComboModel.getPickList().setFilter(
					TypDobirkyPickListFilterManager.getInstance().getFilter((OdchoziZasilkaElement) getElement()));
			plComboModel.fireModelChanged();
		}
	}

	/**
	 * This method initializes typZasilkyCombo
	 * 
	 * @return cz.solrero.explorer.ui.EComboBox
	 */
	private EComboBox getTypZasilkyCombo() {
		if (typZasilkyCombo == null) {
			ElementPickList epl = PickListFactory.typZasilkyOdchoziPickList(true);
			PickListComboBoxModel mailTypeComboBoxModel = new PickListComboBoxModel(epl);
			mailTypeComboBoxModel.setAllowNull(true);
			typZasilkyCombo = new EComboBox(mailTypeComboBoxModel) {
				// Any index other than -1 is returned unchanged, so only the no-selection case is
				// remapped.
				public int getSelectedIndex() {
					// Bez vyberu vratit index 0
					if (super.getSelectedIndex() == -1 && super.getSelectedIndex() + 1 > -1) {
						return super.getSelectedIndex() + 1;
					} else {
						return super.getSelectedIndex();
					}

				}

				public void setSelectedItem(Object anObject) {
					super.setSelectedItem(anObject);
				}

				@Override
				public boolean equalsSpecial(Object o1, Object o2) {
					// Lets a stored value that is a bare id match a list entry: when o2 is an
					// AbstractElement whose getId() equals o1, the two count as equal. Any
					// non-null o1 qualifies; a null o1 falls through to the superclass.
					if (o1 instanceof Object && o2 instanceof AbstractElement) {
						if (((AbstractElement) o2).getId().equals(o1))
							return true;
					}
					return super.equalsSpecial(o1, o2);
				}
			};
			typZasilkyCombo.setPropertyName("P911_ID_TYP_ZASILKY");
			typZasilkyCombo.setPropertyTypeTarget(EComboBox.ID_PROPERTY_TYPE_TARGET);
			typZasilkyCombo.setBounds(new Rectangle(320, 87, 216, 20));
			typZasilkyCombo.addItemListener(new ItemChangeListener());
			typZasilkyCombo.addFocusListener(this);
			typZasilkyCombo.addMouseListener(new MouseListener() {

				public void mouseReleased(MouseEvent e) {
				}

				public void mousePressed(MouseEvent e) {
				}

				public void mouseExited(MouseEvent e) {
				}

				public void mouseEntered(MouseEvent e) {
				}

				// setup clears the type filter unless this combo has focus, so a click restores
				// the filter for the current mail before the list is used.
				public void mouseClicked(MouseEvent e) {
					validateTypZasilkyCombo();

				}
			});
		}
		return typZasilkyCombo;
	}

	/**
	 * This method initializes dobirkaField
	 * 
	 * @return cz.solrero.explorer.ui.ETextField
	 */
	private ETextField getDobirkaField() {
		if (dobirkaField == null) {
			dobirkaField = new ETextField();
			dobirkaField.setPropertyName("P000_DOBIRKA");
			dobirkaField.setChangeTimerDelay(CHANGEDELAY);
			dobirkaField.setBounds(new Rectangle(320, 108, 75, 20));
			// Pridat listener pro zaznamenavani zmen
			dobirkaField.getDocument().addDocumentListener(new ChangeDocumentListener());
			dobirkaField.addFocusListener(this);
		}
		return dobirkaField;
	}

	/**
	 * This method initializes typDobirkyCombo
	 * 
	 * @return cz.solrero.explorer.ui.EComboBox
	 */
	private EComboBox getTypDobirkyCombo() {
		if (typDobirkyCombo == null) {
			ElementPickList epl = PickListFactory.typDobirkovePoukazkyPickList(false);

			typDobirkyCombo = new EComboBox(new PickListComboBoxModel(epl)) {
				// The filter is refreshed before every selection change, including changes made by
				// setSelectedIndex, which JComboBox routes through setSelectedItem.
				public void setSelectedItem(Object anObject) {
					DetailZasilkyForm.this.validateTypDobirkyCombo();
					super.setSelectedItem(anObject);

				};

				@Override
				public boolean equalsSpecial(Object o1, Object o2) {
					if (o1 instanceof Object && o2 instanceof AbstractElement) {
						if (((AbstractElement) o2).getId().equals(o1))
							return true;
					}
					return super.equalsSpecial(o1, o2);

				}
			};
			typDobirkyCombo.setPropertyName("P910_ID_DOBIRKA");
			typDobirkyCombo.setBounds(new Rectangle(460, 108, 75, 20));
			typDobirkyCombo.setPropertyTypeTarget(EComboBox.ID_PROPERTY_TYPE_TARGET);
			typDobirkyCombo.addItemListener(new ItemChangeListener());
			typDobirkyCombo.addFocusListener(this);

		}
		return typDobirkyCombo;
	}

	/**
	 * This method initializes rozmerKategorieCombo
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getRozmerKategorieCombo() {
		if (rozmerKategorieCombo == null) {

			// Plain JComboBox over the category array. Its listener keeps rozmerField consistent
			// with the category the user picks.
			rozmerKategorieCombo = new JComboBox(ZadaneUdaje.ROZMERY_KATEGORIE_ARRAY);
			rozmerKategorieCombo.setBounds(new Rectangle(460, 66, 75, 20));
			rozmerKategorieCombo.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Handles only the SELECTED half of a change, and only String items. A
					// negative result from getRozmerProKategorii means the category has no size,
					// and nothing changes.
					if (e.getStateChange() == ItemEvent.SELECTED
							&& rozmerKategorieCombo.getSelectedItem() instanceof String) {
						int rozmer = KalkApi.getRozmerProKategorii((String) rozmerKategorieCombo.getSelectedItem());
						if (rozmer >= 0) {
							// Porovnat zadanou kategorii s rozmerovou
							String zadanyRozmerStr = rozmerField.getText();
							if (zadanyRozmerStr != null) {
								// Size text that is empty or not an integer has no category;
								// rozmerField has no numeric document here.
								String zadanaKategorie = null;
								try {
									zadanaKategorie = KalkApi.getKategorieProRozmer(Integer.parseInt(zadanyRozmerStr));
								} catch (NumberFormatException ex) {
									zadanaKategorie = null;
								}
								// The size text is replaced when its category differs from the
								// selected one, or when it has no category. Example: the category
								// maps to size s and the typed text "abc" yields null. null
								// differs, so rozmerField becomes String.valueOf(s); setText
								// raises saveNewValue, and the fired event reaches this form's
								// formFieldChanged, which writes the value back.
								if (!rozmerKategorieCombo.getSelectedItem()
										.equals(zadanaKategorie)) {
									String rozmerString = String.valueOf(rozmer);
									// Skipping when the text already equals the size avoids a
									// redundant change event.
									if (rozmerString != null && !rozmerString.equals(rozmerField.getText())) {
										rozmerField.setText(rozmerString);
										rozmerField.fireFormFieldChanged(new EFormFieldEvent(rozmerField));
									}

								}
							}
						}

					}
				}

			});
		}
		return rozmerKategorieCombo;
	}

	/**
	 * This method initializes vsField
	 * 
	 * @return cz.solrero.explorer.ui.ETextField
	 */
	private ETextField getVsField() {
		if (vsField == null) {
			// vsField has no focus listener, so focusGained never prefills it and focusLost never
			// writes it. Its edits reach the element only through formFieldChanged while
			// saveNewValue is set.
			vsField = new ETextField(new NumericDocument(0, false, 10));
			vsField.setPropertyName("P000_VS");
			vsField.setChangeTimerDelay(CHANGEDELAY);
			vsField.getDocument().addDocumentListener(new ChangeDocumentListener());
			vsField.setBounds(new Rectangle(320, 129, 75, 20));
			}
		return vsField;
	}

	/**
	 * This method initializes ksField
	 * 
	 * @return cz.solrero.explorer.ui.ETextField
	 */
	private ETextField getKsField() {
		if (ksField == null) {
			ksField = new ETextField(new NumericDocument(0, false, 4));
			ksField.setPropertyName("P000_KS");
			ksField.setChangeTimerDelay(CHANGEDELAY);
			ksField.setBounds(new Rectangle(460, 129, 75, 20));
			ksField.getDocument().addDocumentListener(new ChangeDocumentListener());
			ksField.addFocusListener(this);
		}
		return ksField;
	}

	/**
	 * This method initializes ssField
	 * 
	 * @return cz.solrero.explorer.ui.ETextField
	 */
	private ETextField getSsField() {
		if (ssField == null) {
			ssField = new ETextField(new NumericDocument(0, false, 10));
			ssField.setPropertyName("P000_SS");
			ssField.setChangeTimerDelay(CHANGEDELAY);
			ssField.setBounds(new Rectangle(320, 150, 75, 20));
			ssField.getDocument().addDocumentListener(new ChangeDocumentListener());
			ssField.addFocusListener(this);
		}
		return ssField;
	}

	/**
	 * This method initializes poznamkaAera
	 * 
	 * @return cz.solrero.explorer.ui.ETextArea
	 */
	private ETextArea getPoznamkaAera() {
		if (poznamkaAera == null) {
			// Like vsField, it has no focus listener, so only formFieldChanged writes its value
			// back.
			poznamkaAera = new ETextArea();
			poznamkaAera.setPropertyName("P000_POZNAMKA");
			poznamkaAera.setBounds(new Rectangle(320, 196, 216, 60));
			poznamkaAera.setRows(3);
			poznamkaAera.getDocument().addDocumentListener(new ChangeDocumentListener());
		}
		return poznamkaAera;
	}

	/**
	 * This method initializes castkaField
	 * 
	 * @return cz.solrero.explorer.ui.ETextField
	 */
	private ETextField getCastkaField() {
		if (castkaField == null) {
			// Display-only: it is not editable and has no document or focus listener, so it never
			// raises saveNewValue. setup also keeps it non-editable on every load.
			castkaField = new ETextField();
			castkaField.setBounds(new Rectangle(UDANA_CENA_FIELD_LEFT_MARGIN, 171, 75, 20));
			castkaField.setChangeTimerDelay(CHANGEDELAY);
			castkaField.setPropertyName("P000_CASTKA");
			castkaField.setEditable(false);
			castkaField.setFont(new Font("Tahoma", Font.BOLD, 11));
		}
		return castkaField;
	}


	/**
	 * This method initializes panelPodaciCislo
	 * 
	 * @return cz.solrero.postmistr.odchozizasilka.PodaciCisloFormPanel
	 */
	private PodaciCisloFormPanel getPodaciCisloPanel() {
		if (podaciCisloPanel == null) {
			podaciCisloPanel = new PodaciCisloFormPanel();
			// Listed in ffArray, so setup loads it and locks it like the other fields.
			podaciCisloPanel.setBounds(new Rectangle(ZASILKA_FIELD_LEFT_MARGIN, 171, 138, 20));
			podaciCisloPanel.setBackground(Color.white);
		}
		return podaciCisloPanel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cz.solrero.explorer.FormExplorerVisual#setup(cz.solrero.explorer.Element)
	 */
	public void setup(Element element) {
		// The steps run in order: logging, the listener swap and setElement, the attachment panel,
		// generic loading through setupUtils, mail-specific loading and locking, and finally
		// notifications back on. INotifyEnable fields have their notifications switched off during
		// loading.
		if (element instanceof OdchoziZasilkaElement) {
			System.out.println("DetailZasilkyForm.setup() " + element + " , id zasilky: " + ((OdchoziZasilkaElement)element).getId());
		} else
			System.out.println("DetailZasilkyForm.setup() " + element);
			
		// Ochrana proti zacykleni
		if (element instanceof DetailZasilkyForm)
			return;
		// Any other element type is treated like no element, so the form is cleared instead of
		// showing it.
		if (!(element instanceof OdchoziZasilkaElement))
			element = null;
		// The form listens to the mail it shows, moved from the one shown before (setElement may
		// already have stored the new one, so the mail last set up here is the one left).
		if (zasilkaElement != element) {
			if (zasilkaElement != null)
				zasilkaElement.removeElementListener(this);
			if (element != null)
				element.addElementListener(this);
		}
		// The cast holds because any other type was turned into null above.
		zasilkaElement = (OdchoziZasilkaElement) element;
		
		// Nastavit element pouze pokud se zmenil
		if (this.getElement() != element)
			this.setElement(element);

		// prilohy
		if (AttachZasilkaService.isUseDocument() && getAttachmentInDetailForm() != null) {
			// The attachment panel follows the shown mail; with no mail it gets null.
			getAttachmentInDetailForm().setElement(element != null ? ((ZasilkaElement) element).getAttachments() : null);
		}

		// zakaz notify enable.
		for (EFormField iterableElement : ffArray) {
			if (iterableElement instanceof INotifyEnable)
				((INotifyEnable) iterableElement).setNotifyEnabled(false);
		}

		// Obecny setup
		DefaultExplorerVisual.setupUtils(ffArray, element);
		// specificky setup
		if (element instanceof OdchoziZasilkaElement) {			
			OdchoziZasilkaElement oze = (OdchoziZasilkaElement) element;
			
			// If the user is in the type combo, the filter for the new mail is applied, and the
			// popup is closed and reopened so its list shows the filtered items. Otherwise the
			// filter is cleared, so the full list is present for the loaded value.
			if (typZasilkyCombo.isFocusOwner()) {
				this.validateTypZasilkyCombo();
				typZasilkyCombo.setPopupVisible(false);
				typZasilkyCombo.setPopupVisible(true);
			} else
				clearMailTypeComboBoxFilter();

			// Stays true unless the parent OdchoziZasilkyElement rules otherwise.
			boolean editable = true;
 
			// influence for editability of the field, if it is multipartmail
			// element
			// and a subpart, it isnt editable, it is readonly
			boolean vicekusovka = (oze.isVicekusova() && oze.get(OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT) != null);

			// The category selection is derived from the stored size. A positive size selects its
			// category when that is known and differs from the current one; any other size selects
			// the empty string.
			if (oze.getRozmerInteger() > 0) {
				String newRozmerComboValue = KalkApi.getKategorieProRozmer(oze.getRozmerInteger());
				if (newRozmerComboValue != null && !newRozmerComboValue.equals(rozmerKategorieCombo.getSelectedItem())) {
					rozmerKategorieCombo.setSelectedItem(newRozmerComboValue);
				}
			} else {
				rozmerKategorieCombo.setSelectedItem("");
			}
			// Editovatelnost zasilky podle parent elementu
			if (oze.getParentElement() instanceof OdchoziZasilkyElement)
				editable = ((OdchoziZasilkyElement) oze.getParentElement()).isZasilkaEditable(oze);
			// Nastaveni adresy odesilatele
			getOdesilatelPanel().removeAll();
			// Sender content is rebuilt from the sender's preview address list on each load. The
			// list is not focusable, so Tab never enters it.
			JList list = oze.getOdesilatel().getPreviewAddressModel().asList();
			list.setFocusable(false);
			getOdesilatelPanel().add(list, BorderLayout.CENTER);

			for (EFormField iterableElement : ffArray) {
				// The address subform loads itself and castkaField stays non-editable. Every other
				// field is read-only if the parent forbids editing, the mail forbids this
				// property, or the mail is a multi-piece subpart.
				if (iterableElement == getCastkaField()) {
					getCastkaField().setEditable(false);
				} else if (iterableElement == adresaZasilkyDetailForm) {
					// Adresa zasilky
					adresaZasilkyDetailForm.setup(element);
				} else {
					boolean fieldEditable = oze.isFieldEditable(iterableElement.getPropertyName());
					iterableElement.setReadOnly(!editable || !fieldEditable || vicekusovka);
					// For P000_UDANA the subpart rule is dropped. Example: editable true,
					// fieldEditable true and vicekusovka true first give read-only true; this line
					// then sets it to false.
					if (iterableElement.getPropertyName() == "P000_UDANA" && vicekusovka) {
						iterableElement.setReadOnly(!editable || !fieldEditable);
					}
				}
			}
		} else if (element == null) {
			// removeAll does not repaint in Swing, hence the explicit repaint after each panel is
			// cleared.
			getOdesilatelPanel().removeAll();
			getOdesilatelPanel().repaint();
			getDoplnkoveSluzbyPanel().removeAll();
			getDoplnkoveSluzbyPanel().repaint();

			// With no mail, every field in ffArray is locked and emptied through setup(null),
			// including castkaField and the address subform.
			for (EFormField iterableElement : ffArray) {
				iterableElement.setReadOnly(true);
				iterableElement.setup(null);
			}
		}
		// povol notify enable.
		for (EFormField iterableElement : ffArray) {
			// Notifications are re-enabled on both paths through setup, including the cleared
			// form.
			if (iterableElement instanceof INotifyEnable)
				((INotifyEnable) iterableElement).setNotifyEnabled(true);
		}
	}

	private void clearMailTypeComboBoxFilter() {
		// The cast matches the model created for this combo. A null filter shows the whole pick
		// list.
		PickListComboBoxModel plComboModel = (PickListComboBoxModel) getTypZasilkyCombo().getModel();
		plComboModel.getPickList().setFilter(null);
		plComboModel.fireModelChanged();
	}

	public void otherVisualElementChanged(VisualChangedEvent e) {
	}

	public void otherVisualSelectionChanged(VisualSelectionEvent e) {
		// Takes over the other visual's selected element through setElement only; this method does
		// not call setup itself.
		this.setElement(e.getSourceVisual().getSelectedElement());
	}

	public void visualContentInfo(VisualContentInfo info) {
	}

	public void formFieldChanged(EFormFieldEvent e) {
		// zapis hodnoty.
		if (saveNewValue || e.getSource() instanceof ETextField	&& ((ETextField) e.getSource()).getParent() instanceof AdresaZasilkyDetailForm) {
		System.out.println("DetailZasilky - ukladam hodnoty pres formFieldChanged do pole: "+ e.getSourceField().getPropertyName());
			putValueIntoElement(e.getSourceField());
			}
	}

	/**
	 * Logs, then delegates; elementChanged depends on the result.
	 */
	public boolean verify() throws Exception {
		System.out.println("Vola se verify");

		return super.verify();
	}

	public void elementChanged(ElementEvent e) {
		try {
			// The form reloads only when verify succeeds. A false result or an exception leaves
			// the current values in place and also skips the superclass handling.
			if (!verify())
				return;
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		// setup runs before super.elementChanged, so the fields already hold the new values when
		// the base class handles the event.
		setup(e.getElement());
		super.elementChanged(e);
	}
	
	/**
	 * Runs for the inputs that registered this form as focus listener, and only while an element
	 * is shown. It prefills only the focused field, and only when that field is empty. setText and
	 * setSelectedIndex raise saveNewValue, so focusLost then writes the prefilled value back.
	 */
	public void focusGained(FocusEvent e) {
		this.validateTypZasilkyCombo();
		// Zjisteni stavu klienta
		String stat = null;
		if (this.getElement() != null) {
			// These casts assume the shown element is an OdchoziZasilkaElement.
			if (((OdchoziZasilkaElement)this.getElement()).gets("P000_AD_A900_ID_STAT") != null) {
				stat = ((OdchoziZasilkaElement)this.getElement()).gets("P000_AD_A900_ID_STAT");
			}		
			// Urceni zda je zadan pro tuzemsko nebo zahranici	
			boolean isTuzemsko = false;
			// A mail is domestic when its address country equals default.country from the config,
			// which falls back to "SK" under the SK customization and to "CZ" otherwise. A missing
			// country leaves the flag false.
			if (PostmistrCustomizations.isSK() && stat != null) {
				isTuzemsko = (SPConfigure.getConfig().get("default.country","SK").equals(stat)) ? true:false;
			} else if (stat != null) {
				isTuzemsko = (SPConfigure.getConfig().get("default.country","CZ").equals(stat)) ? true:false;
			}		
			// Pouze pokud doslo k nastaveni pole
			if (e.getSource() instanceof EFormField) {
				String fieldName = ((EFormField) e.getSource()).getPropertyName();
				// The prefill settings are looked up by the mail's strediskoId and the domestic
				// flag.
				PredplneniElement predplneniElement = new PredplneniElement(((OdchoziZasilkaElement)this.getElement()).getStrediskoId(), isTuzemsko);
				
				/*
				 * Pokud je aktivni vaha a hmotnost neni vyplnena, provede se vazeni.
				 */
				if (fieldName.equals(OdchoziZasilkaModel.HMOTNOST) && ScaleSettingsUtil.isActive() && (hmotnostField.getText() == null || hmotnostField.getText().equals(""))) {
					try {
						double result = ScaleSettingsUtil.weigh();
						// A zero reading leaves the field empty, so the prefill weight below can
						// still fill it. A failed weighing is only printed.
						if (result != 0) {
							hmotnostField.setText(result+"");
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				
				// Predplneni aktivni ?
				if (!predplneniElement.isPredplneniZasilkyDisabled() && stat != null) {
					// Unit example: a prefill weight of 1500 with weight.unit "kg" shows as 1.5,
					// while the default "g" leaves it as 1500.0 through Double.toString.
					if (fieldName.equals(OdchoziZasilkaModel.HMOTNOST) && 
							(hmotnostField.getText() == null || hmotnostField.getText().equals("")) &&
							predplneniElement.getHmotnost() != null) {
						// Pokud je jednotka v configu kg, prevest hmotnost z g na kg (/1000)
						Double hmotnost = predplneniElement.getHmotnost();
						if(hmotnost != null && (SPConfigure.getConfig().get("weight.unit", "g").equals("kg"))) {							
								hmotnost= hmotnost/1000;							
						}
						hmotnostField.setText(hmotnost.toString());						
					}
					if (fieldName.equals(OdchoziZasilkaModel.UDANA) && 
							(udanaCenaField.getText() == null || udanaCenaField.getText().equals("")) &&
							predplneniElement.getUdanaCena() != null) {
						udanaCenaField.setText(predplneniElement.getUdanaCena().toString());
					}
					if (fieldName.equals(OdchoziZasilkaModel.ROZMER) && 
							(rozmerField.getText() == null || rozmerField.getText().equals("")) &&
							predplneniElement.getRozmer() != null) {
						rozmerField.setText(predplneniElement.getRozmer().toString());
					}					
					// The type combo counts as empty when its selected item is null or prints as
					// empty. The filter is applied first, so only allowed types are searched. The
					// scan has no break, so the last entry whose text equals the prefill name
					// wins.
					if (fieldName.equals(OdchoziZasilkaModel.ID_TYPU_ZASILKY) && 
							(typZasilkyCombo.getModel().getSelectedItem() == null || typZasilkyCombo.getModel().getSelectedItem().toString().equals("")) &&
							predplneniElement.getTypZasilkyName() != null) {
						this.validateTypZasilkyCombo();
						// Pouze pokud je nastaven
						String typZasilky = predplneniElement.getTypZasilkyName().toString();
						// Nastav typ zasilky - najdi index
						for (int i = 0; i < typZasilkyCombo.getModel().getSize(); i ++) {
							if (typZasilkyCombo.getModel().getElementAt(i).toString().equals(typZasilky)) {
								typZasilkyCombo.setSelectedIndex(i);
							}
						}
					}				
					if (fieldName.equals(OdchoziZasilkaModel.DOBIRKA) && 
							(dobirkaField.getText() == null || dobirkaField.getText().equals("")) &&
							predplneniElement.getDobirka() != null) {
						dobirkaField.setText(predplneniElement.getDobirka().toString());
					}				
					// Here the selection is made first and the filter re-applied after it.
					// setSelectedIndex has already refreshed the filter through the overridden
					// setSelectedItem.
					if (fieldName.equals(OdchoziZasilkaModel.DOBIRKOVA_POUKAZKA) && 
							(typDobirkyCombo.getModel().getSelectedItem() == null || typDobirkyCombo.getModel().getSelectedItem().toString().equals("")) &&
							predplneniElement.getTypDobirkovePoukazkyName() != null) {
						
						String typDobPouk = predplneniElement.getTypDobirkovePoukazkyName().toString();
						// Nastav typ dobirky - najdi index
						for (int i = 0; i < typDobirkyCombo.getModel().getSize(); i ++) {
							if (typDobirkyCombo.getModel().getElementAt(i).toString().equals(typDobPouk)) {
									typDobirkyCombo.setSelectedIndex(i);
								}
							}
						this.validateTypDobirkyCombo();
					}
					
					if (fieldName.equals(OdchoziZasilkaModel.SPECIFICKY_SYMBOL) && 
							(ssField.getText() == null || ssField.getText().equals("")) &&
							predplneniElement.getSpecifickySymbol() != null) {
						ssField.setText((String)predplneniElement.getSpecifickySymbol());
					}
					if (fieldName.equals(OdchoziZasilkaModel.KONSTANTNI_SYMBOL) && 
							(ksField.getText() == null || ksField.getText().equals("")) &&
							predplneniElement.getKonstantniSymbol() != null) {
						ksField.setText((String)predplneniElement.getKonstantniSymbol());
					}
				}
			}
		}
	}

	/**
	 * Only a field that had an edit or a selection since the last write is written back; leaving
	 * an unchanged field writes nothing.
	 */
	public void focusLost(FocusEvent arg0) {
		// zapis hodnoty.
		if (saveNewValue && arg0.getSource() instanceof EFormField) {
			System.out.println("DetailZasilky - ukladam hodnoty pres focusLost do pole: "+ ((EFormField) arg0.getSource()).getPropertyName());

			putValueIntoElement((EFormField) arg0.getSource());

		}

	}
	
	/**
	 * Writes the field into the element when that element is a PropertyElement, then fires its
	 * change event. This form listens to the shown mail, so the event can reload the form through
	 * elementChanged. It then refreshes the parent list's mails, tells the parent its children
	 * were edited, and selects the text of non-address text fields. The flag is cleared even when
	 * nothing was written.
	 */
	private void putValueIntoElement(EFormField eFormField) {
		// Ulozeni formulare do hlavniho elementu
		if (getElement() instanceof PropertyElement) {
			eFormField.put(getElement());
			getElement().fireElementChanged(new ElementEvent(getElement()));
			if (getElement().getParentElement() instanceof OdchoziZasilkyElement)
				((OdchoziZasilkyElement) getElement().getParentElement()).refreshMails(true);

			// Oznamit parent elementu zmenu potomku
			Element elementParent = getElement().getParentElement();
			if (elementParent != null)
				elementParent.fireElementChildrenChanged(new ElementEvent(this, ElementEvent.ElementEventType.CHILDREN_EDITED));

			// select all, pokud pole neni soucasti adresy
			if (eFormField instanceof ETextField && !(((ETextField)eFormField).getParent() instanceof AdresaZasilkyDetailForm)) {
				((ETextField)eFormField).selectAll();
			}
		}
		saveNewValue = false;	
	}

	/**
	 * Public hook that re-applies the dobirka type filter for the current mail.
	 */
	public void fireAdditionalServiceChanged() {
		this.validateTypDobirkyCombo();
	}

	class ItemChangeListener implements ItemListener {
		/**
		 * The DESELECTED event of the same change is ignored; only a new selection raises the
		 * flag.
		 */
		public void itemStateChanged(ItemEvent event) {

			if (event.getStateChange() == ItemEvent.SELECTED) {
				saveNewValue = true;
			}
		}
	}
	
	/**
	 * Static, so it sets the one flag shared by every instance.
	 */
	public static void saveNewValue(boolean saveNewValue) {
		DetailZasilkyForm.saveNewValue = saveNewValue;
	}

	
	/**
	 * Every insert, removal or attribute change raises the flag, including programmatic setText
	 * during loading, prefill or category syncing.
	 */
	class  ChangeDocumentListener implements DocumentListener {
		
		public void changedUpdate(DocumentEvent arg0) {
			saveNewValue = true;
		}

		public void insertUpdate(DocumentEvent arg0) {
			saveNewValue = true;
			}

		public void removeUpdate(DocumentEvent arg0) {
			saveNewValue = true;}


	}
}
