/*
 * Shows a modal dialog with fourteen text fields at fixed pixel positions in two groups, eight
 * under a first header label and six under a second, and moves their text to and from a
 * string-keyed map. setProperties fills each field from the map entry keyed by the field's
 * component name. After the dialog closes, getReturnValue tells which action ran and getProperties
 * writes the edited texts back under the same keys. The OK and Storno actions built in
 * setupElement store 1 or 2 and dispose the window. Widgets are created lazily by getters, and
 * param_fields holds the same field instances that getContent places on the panel.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ZalohovaFakturaParamsDialog extends ElementDialog {

	private JPanel content = null;
	private JLabel odberatelLabel = null;
	private JTextField r1Field = null;
	private JTextField r2Field = null;
	private JTextField uliceField = null;
	private JTextField obecField = null;
	private JTextField pscField = null;
	private JTextField statField = null;
	private JTextField icoField = null;
	private JTextField dicField = null;
	private JLabel dodaciAdresaLabel = null;
	private JTextField dodR1Field = null;
	private JTextField dodR2Field = null;
	private JTextField dodUliceField = null;
	private JTextField dodObecField = null;
	private JTextField dodPSCField = null;
	private JTextField dodStatField = null;
	private JLabel r1Label = null;
	private JLabel r2Label = null;
	private JLabel uliceLabel = null;
	private JLabel obecLabel = null;
	private JLabel pscLabel = null;
	private JLabel statLabel = null;
	private JLabel icLabel = null;
	private JLabel dicLabel = null;
	private JLabel dodR1Label = null;
	private JLabel dodR2Label = null;
	private JLabel dodUliceLabel = null;
	private JLabel dodObecLabel = null;
	private JLabel dodPscLabel = null;
	private JLabel dodStatLabel = null;

	private ElementWindowHead dialogHeading;

	// 1 = OK, 2 = Storno
	private int returnValue = 2;

	/**
	 * Field initializers run in textual order after the superclass constructor and before
	 * initialize(), so these getters create the fields here and getContent later adds the same
	 * instances. The widget fields above are initialized to null earlier in the class. If this
	 * array were declared before them, those initializers would run afterwards and null the
	 * references, and getContent would build a second set of fields that this array never sees.
	 */
	JTextField[] param_fields = new JTextField[]{
			getR1Field(), getR2Field(), getUliceField(), getObecField(), getPscField(), getStatField(), getIcoField(), getDicField(),
			getDodR1Field(), getDodR2Field(), getDodUliceField(), getDodObecField(), getDodPSCField(), getDodStatField()
	};


	/**
	 * Holds the map last given to setProperties. getProperties writes into this same map, so the
	 * caller's map is updated in place. A new HashMap is made only if setProperties was never
	 * called.
	 */
	private Map<String, Object> properties = null;

	/**
	 * Fills each field from the entry keyed by its name; for example, the first field reads key
	 * param_fakt_r1. props must not be null, and each value read must be a String or null, or the
	 * cast throws ClassCastException.
	 */
	public void setProperties(Map<String, Object> props) {
		properties = props;
		for (JTextField f : param_fields) {
			if (f != null && f.getName() != null) {
				// A missing key yields null, and setText(null) empties the field.
				f.setText((String) properties.get(f.getName()));
			}
		}
	}

	/**
	 * Stores the current text of every named field under its name and returns the map. Entries
	 * under other keys are left as they were.
	 */
	public Map<String, Object> getProperties() {
		if (properties == null) {
			properties = new HashMap<String, Object>();
		}
		for (JTextField f : param_fields) {
			if (f != null && f.getName() != null) {
				properties.put(f.getName(), f.getText());
			}
		}
		return properties;
	}

	/**
	 * Created on first call. initialize places it north of the main panel and setupElement gives
	 * it the element, both using this one instance.
	 */
	protected ElementWindowHead getHeading() {
		if (dialogHeading == null) {
			dialogHeading = new PostmistrWindowHead();
		}
		return dialogHeading;
	}

	/**
	 * initialize runs before setLocationRelativeTo, so the dialog already has its 410 by 616 size
	 * when it is centred on the parent. A null parent skips the positioning.
	 */
	public ZalohovaFakturaParamsDialog(Frame parent) {
		super(parent);
		initialize();
		if (parent != null) {
			setLocationRelativeTo(parent);
		}

	}

	public ZalohovaFakturaParamsDialog(Dialog parent) {
		super(parent);
		initialize();
		if (parent != null) {
			setLocationRelativeTo(parent);
		}
	}

	private void initialize() {
		this.setSize(new Dimension(410, 616));
		getMainPanel().setLayout(new BorderLayout());
		getMainPanel().add(getContent(), BorderLayout.CENTER);
		getMainPanel().add(getHeading(), BorderLayout.NORTH);
		// The message under key ZalohovaFakturaParamsDialog.title serves as both the window title
		// and the element name.
		this.setTitle(getMessage("title"));

		DefaultElement del = new DefaultElement();
		del.setName(getMessage("title"));
		del.setIcon(PostmistrIcon.INVOICE_48);
		setElement(del);

		// Because the dialog is modal, setVisible(true) blocks the caller until an action disposes
		// the window, so the result can be read right after it returns.
		this.setModal(true);
	}

	/**
	 * Built once, on the first call. Rows are 30 pixels apart, and each label sits 3 pixels below
	 * its field's top edge; for example, r1Label is at y 39 beside r1Field at y 36.
	 */
	private JPanel getContent() {
		if (content == null) {
			dodStatLabel = new JLabel();
			dodStatLabel.setBounds(new Rectangle(30, 453, 76, 14));
			dodStatLabel.setText(getMessage("labels.stat"));
			dodPscLabel = new JLabel();
			dodPscLabel.setBounds(new Rectangle(30, 423, 76, 14));
			dodPscLabel.setText(getMessage("labels.psc"));
			dodObecLabel = new JLabel();
			dodObecLabel.setBounds(new Rectangle(30, 393, 76, 14));
			dodObecLabel.setText(getMessage("labels.obec"));
			dodUliceLabel = new JLabel();
			dodUliceLabel.setBounds(new Rectangle(30, 363, 76, 14));
			dodUliceLabel.setText(getMessage("labels.ulice"));
			dodR2Label = new JLabel();
			dodR2Label.setBounds(new Rectangle(30, 333, 76, 14));
			dodR2Label.setText(getMessage("labels.osoba"));
			dodR1Label = new JLabel();
			dodR1Label.setBounds(new Rectangle(30, 303, 76, 14));
			dodR1Label.setText(getMessage("labels.nazev"));
			dicLabel = new JLabel();
			dicLabel.setBounds(new Rectangle(30, 249, 76, 14));
			dicLabel.setText(getMessage("labels.dic"));
			icLabel = new JLabel();
			icLabel.setBounds(new Rectangle(30, 219, 76, 14));
			icLabel.setText(getMessage("labels.ic"));
			statLabel = new JLabel();
			statLabel.setBounds(new Rectangle(30, 189, 76, 14));
			statLabel.setText(getMessage("labels.stat"));
			pscLabel = new JLabel();
			pscLabel.setBounds(new Rectangle(30, 159, 76, 14));
			pscLabel.setText(getMessage("labels.psc"));
			obecLabel = new JLabel();
			obecLabel.setBounds(new Rectangle(30, 129, 76, 14));
			obecLabel.setText(getMessage("labels.obec"));
			uliceLabel = new JLabel();
			uliceLabel.setBounds(new Rectangle(30, 99, 76, 14));
			uliceLabel.setText(getMessage("labels.ulice"));
			r2Label = new JLabel();
			r2Label.setBounds(new Rectangle(30, 69, 76, 14));
			r2Label.setText(getMessage("labels.osoba"));
			r1Label = new JLabel();
			r1Label.setBounds(new Rectangle(30, 39, 76, 14));
			r1Label.setText(getMessage("labels.nazev"));
			dodaciAdresaLabel = new JLabel();
			// The second header spans 365 pixels at y 279, in the gap between the last first-group
			// field (y 246, height 20, ending at 266) and the first second-group field at y 300.
			dodaciAdresaLabel.setBounds(new Rectangle(15, 279, 365, 14));
			dodaciAdresaLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
			dodaciAdresaLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
			// Without setOpaque(true) the background colour would not be painted, because a JLabel
			// is transparent by default.
			dodaciAdresaLabel.setOpaque(true);
			dodaciAdresaLabel.setText(getMessage("labels.dodaciAdresa"));
			odberatelLabel = new JLabel();
			odberatelLabel.setOpaque(true);
			odberatelLabel.setBounds(new Rectangle(15, 15, 365, 14));
			odberatelLabel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
			odberatelLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
			odberatelLabel.setText(getMessage("labels.odberatel"));
			content = new JPanel();
			// With no layout manager, the setBounds values in this method and in the field getters
			// alone place the components, and resizing the dialog does not move them.
			content.setLayout(null);
			content.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
			content.add(odberatelLabel, null);
			content.add(getR1Field(), null);
			content.add(getR2Field(), null);
			content.add(getUliceField(), null);
			content.add(getObecField(), null);
			content.add(getPscField(), null);
			content.add(getStatField(), null);
			content.add(getIcoField(), null);
			content.add(getDicField(), null);
			content.add(dodaciAdresaLabel, null);
			content.add(getDodR1Field(), null);
			content.add(getDodR2Field(), null);
			content.add(getDodUliceField(), null);
			content.add(getDodObecField(), null);
			content.add(getDodPSCField(), null);
			content.add(getDodStatField(), null);
			content.add(r1Label, null);
			content.add(r2Label, null);
			content.add(uliceLabel, null);
			content.add(obecLabel, null);
			content.add(pscLabel, null);
			content.add(statLabel, null);
			content.add(icLabel, null);
			content.add(dicLabel, null);
			content.add(dodR1Label, null);
			content.add(dodR2Label, null);
			content.add(dodUliceLabel, null);
			content.add(dodObecLabel, null);
			content.add(dodPscLabel, null);
			content.add(dodStatLabel, null);
		}
		return content;
	}


	/**
	 * Builds a fresh action list with OK first and marked as default, then Storno, each tagged
	 * with ExecEnv(null, null, "buttons"). The list is set on the element before the heading and
	 * the superclass receive it.
	 */
	@Override
	public void setupElement(Element e) {
		UIActionEnumeration actions = new UIActionEnumeration();
		UIAction action = actions.adda(getAkceOK());
		action.addEnv(new ExecEnv(null, null, "buttons"));
		action.setDefault();
		action = actions.adda(getAkceStorno());
		action.addEnv(new ExecEnv(null, null, "buttons"));
		((AbstractElement) e).setActions(actions);
		getHeading().setElement(e);
		super.setupElement(e);
	}

	/**
	 * Returns a new action object on each call. Its exec stores the result and then disposes the
	 * window, which ends the modal wait in setVisible.
	 */
	protected UIAction getAkceOK() {
		return new UIAction("OK") {
			@Override
			public void exec(ExecEnv env) {
				ZalohovaFakturaParamsDialog.this.setReturnValue(1);
				ZalohovaFakturaParamsDialog.this.dispose();
			}
		};
	}

	protected UIAction getAkceStorno() {
		return new UIAction("Storno") {
			@Override
			public void exec(ExecEnv env) {
				ZalohovaFakturaParamsDialog.this.setReturnValue(2);
				ZalohovaFakturaParamsDialog.this.dispose();
			}
		};
	}


	/**
	 * Each field getter creates its field once with fixed bounds. The setName value is the key
	 * under which setProperties and getProperties exchange that field's text.
	 */
	private JTextField getR1Field() {
		if (r1Field == null) {
			r1Field = new JTextField();
			r1Field.setBounds(new Rectangle(109, 36, 267, 20));
			r1Field.setName("param_fakt_r1");
		}
		return r1Field;
	}

	private JTextField getR2Field() {
		if (r2Field == null) {
			r2Field = new JTextField();
			r2Field.setBounds(new Rectangle(109, 66, 267, 20));
			r2Field.setName("param_fakt_r2");
		}
		return r2Field;
	}

	private JTextField getUliceField() {
		if (uliceField == null) {
			uliceField = new JTextField();
			uliceField.setBounds(new Rectangle(109, 96, 267, 20));
			uliceField.setName("param_fakt_ulice");
		}
		return uliceField;
	}

	private JTextField getObecField() {
		if (obecField == null) {
			obecField = new JTextField();
			obecField.setBounds(new Rectangle(109, 126, 267, 20));
			obecField.setName("param_fakt_obec");
		}
		return obecField;
	}

	private JTextField getPscField() {
		if (pscField == null) {
			pscField = new JTextField();
			// The fields named with PSC, IC and DIC are 136 pixels wide instead of 267.
			pscField.setBounds(new Rectangle(109, 156, 136, 20));
			pscField.setName("param_fakt_PSC");
		}
		return pscField;
	}

	private JTextField getStatField() {
		if (statField == null) {
			statField = new JTextField();
			statField.setBounds(new Rectangle(109, 186, 267, 20));
			statField.setName("param_fakt_stat");
		}
		return statField;
	}

	private JTextField getIcoField() {
		if (icoField == null) {
			icoField = new JTextField();
			icoField.setBounds(new Rectangle(109, 216, 136, 20));
			icoField.setName("param_fakt_IC");
		}
		return icoField;
	}

	private JTextField getDicField() {
		if (dicField == null) {
			dicField = new JTextField();
			dicField.setBounds(new Rectangle(109, 246, 136, 20));
			dicField.setName("param_fakt_DIC");
		}
		return dicField;
	}

	private JTextField getDodR1Field() {
		if (dodR1Field == null) {
			dodR1Field = new JTextField();
			dodR1Field.setBounds(new Rectangle(109, 300, 267, 20));
			dodR1Field.setName("param_dod_r1");
		}
		return dodR1Field;
	}

	private JTextField getDodR2Field() {
		if (dodR2Field == null) {
			dodR2Field = new JTextField();
			dodR2Field.setBounds(new Rectangle(109, 330, 267, 20));
			dodR2Field.setName("param_dod_r2");

		}
		return dodR2Field;
	}

	private JTextField getDodUliceField() {
		if (dodUliceField == null) {
			dodUliceField = new JTextField();
			dodUliceField.setBounds(new Rectangle(109, 360, 267, 20));
			dodUliceField.setName("param_dod_ulice");
		}
		return dodUliceField;
	}

	private JTextField getDodObecField() {
		if (dodObecField == null) {
			dodObecField = new JTextField();
			dodObecField.setBounds(new Rectangle(109, 390, 267, 20));
			dodObecField.setName("param_dod_obec");
		}
		return dodObecField;
	}

	private JTextField getDodPSCField() {
		if (dodPSCField == null) {
			dodPSCField = new JTextField();
			dodPSCField.setBounds(new Rectangle(109, 420, 136, 20));
			dodPSCField.setName("param_dod_PSC");
		}
		return dodPSCField;
	}

	private JTextField getDodStatField() {
		if (dodStatField == null) {
			dodStatField = new JTextField();
			dodStatField.setBounds(new Rectangle(109, 450, 267, 20));
			dodStatField.setName("param_dod_stat");
		}
		return dodStatField;
	}

	protected void setReturnValue(int returnValue) {
		this.returnValue = returnValue;
	}

	/**
	 * Reads 2 until setReturnValue stores another value, for example 1 after the OK action.
	 */
	public int getReturnValue() {
		return returnValue;
	}

	/**
	 * Prefixes every key with the class name; for example, labels.psc becomes
	 * ZalohovaFakturaParamsDialog.labels.psc.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("ZalohovaFakturaParamsDialog." + code);
	}

}
