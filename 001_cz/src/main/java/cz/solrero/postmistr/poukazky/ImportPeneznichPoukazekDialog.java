/*
 * Modal Swing dialog that collects the inputs for importing money orders: a centre chosen from a
 * combo box, a date, an optional "not before" date and an address-saving checkbox. The constructor
 * builds the layout through initGUI, which creates each input through a lazy getter. It then packs
 * and shows the dialog. The two button actions store a result code in returnValue and dispose the
 * dialog. Callers then read that code and the chosen values through the public getters, which read
 * the same lazily created components.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.explorer.ui.EComboBox;
import cz.solrero.explorer.ui.EDateField;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.api.SimpleSelectFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PickListDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.PostmistrWindowHead;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ImportPeneznichPoukazekDialog extends ElementDialog {
	private static final int RADIOBUTTONS_CHECKBOX_SPACE = 15;

	private JLabel strediskoLabel = null;
	private JLabel datumLabel = null;
	private JLabel datumNevyplacetPredLabel = null;
	private JLabel ukladatAdresyLabel = null;
	private EComboBox strediskoF = null;
	private EDateField datumF = null;
	private EDateField datumNevyplacetPredF = null;
	private JCheckBox ukladatAdresyF = null;

	private JButton importPoukazek = null;
	private JButton zavrit = null;

	/**
	 * Body under the heading, stacking the form columns and the checkbox row vertically.
	 */
	private JPanel elementContent = new JPanel();

	/**
	 * Holds the two action buttons, right-aligned, and is added to the dialog's south edge.
	 */
	private JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	public static int RETURN_CANCEL = 0;
	public static int RETURN_OK = 1;

	/**
	 * Starts as cancel, so closing the window without either button leaves the cancel code.
	 */
	private int returnValue = RETURN_CANCEL;

	/**
	 * Assumes the selected element is a SimpleSelect.DefaultSimpleSelectRecord; any other element
	 * type throws ClassCastException here.
	 */
	public Object getStrediskoId() {
		Element stredisko = getStredisko().getSelectedElement();
		return ((SimpleSelect.DefaultSimpleSelectRecord) stredisko).getId();
	}

	public Date getHodnotuDatumu() {
		return getDatum().getValue();
	}

	public int getReturnValue() {
		return returnValue;
	}

	/**
	 * The field is cleared when created, so this stays null unless the user enters a date.
	 */
	public Date getHodnotaDatumuNevyplacetPred() {
		return getDatumNevyplacetPred().getValue();
	}

	public boolean getUkladatAdresyValue() {
		return getUkladatAdresy().isSelected();
	}

	/**
	 * initGUI marks the dialog modal before it is shown, and the size it sets is then replaced by
	 * pack's preferred size.
	 */
	public ImportPeneznichPoukazekDialog() {
		super(PostmistrFrame.getInstance());

		initGUI();
		pack();
		this.setVisible(true);
	}

	private ElementWindowHead dialogHeading;

	/**
	 * Built once and cached, so repeated layout calls reuse the same heading instance.
	 */
	protected ElementWindowHead getHeading() {
		if (dialogHeading == null) {
			dialogHeading = new PostmistrWindowHead();
			dialogHeading.setTitle1(getMessage("heading.title"));
			dialogHeading.setTitle2("");
			dialogHeading.setIcon(PostmistrIcon.IMPORT);
		}

		return dialogHeading;
	}

	private void initGUI() {
		setSize(600, 440);
		this.setResizable(true);
		this.setModal(true);

		elementContent.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);

		getMainPanel().setLayout(new BorderLayout());
		getMainPanel().add(getHeading(), BorderLayout.NORTH);
		getMainPanel().add(elementContent, BorderLayout.CENTER);

		getMainPanel().setOpaque(false);

		elementContent.setLayout(new BoxLayout(elementContent, BoxLayout.Y_AXIS));
		{
			// Holds two vertical columns side by side, labels on the left and inputs on the right.
			// Both columns use the same order, so each label lines up with its input.
			JPanel polozkyPanel = new JPanel();
			polozkyPanel.setOpaque(false);
			{
				JPanel napisyPanel = new JPanel();
				napisyPanel.setLayout(new BoxLayout(napisyPanel, BoxLayout.Y_AXIS));
				napisyPanel.setOpaque(false);

				{
					strediskoLabel = new JLabel(getMessage("vyber.stredisko"));
					strediskoLabel.setBounds(0, 40, 60, 20);
					strediskoLabel.setOpaque(false);
					strediskoLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
					napisyPanel.add(strediskoLabel, BorderLayout.WEST);
				}

				{
					datumLabel = new JLabel(getMessage("vyber.datum"));
					datumLabel.setBounds(0, 60, 60, 20);
					datumLabel.setOpaque(false);
					datumLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
					napisyPanel.add(datumLabel, BorderLayout.WEST);
				}

				{
					datumNevyplacetPredLabel = new JLabel(getMessage("vyber.datum.nevyplacetPred"));
					datumNevyplacetPredLabel.setBounds(0, 80, 60, 20);
					datumNevyplacetPredLabel.setOpaque(false);
					datumNevyplacetPredLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
					napisyPanel.add(datumNevyplacetPredLabel);
				}
				polozkyPanel.add(napisyPanel);
			}
			{
				// Inputs in the same order as the labels above: centre, date, "not before" date.
				JPanel napisyPanel = new JPanel();
				napisyPanel.setLayout(new BoxLayout(napisyPanel, BoxLayout.Y_AXIS));
				napisyPanel.setOpaque(false);

				napisyPanel.add(getStredisko(), BorderLayout.WEST);
				napisyPanel.add(getDatum(), BorderLayout.WEST);
				napisyPanel.add(getDatumNevyplacetPred(), BorderLayout.WEST);
				polozkyPanel.add(napisyPanel);
			}
			elementContent.add(polozkyPanel);
		}
		{
			// Horizontal row placing the checkbox before its text label, below the two columns.
			JPanel ukladatPanel = new JPanel();
			ukladatPanel.setLayout(new BoxLayout(ukladatPanel, BoxLayout.X_AXIS));
			ukladatPanel.setOpaque(false);

			ukladatPanel.add(getUkladatAdresy(), BorderLayout.WEST);

			ukladatAdresyLabel = new JLabel(getMessage("vyber.ukladatAdresy"));
			ukladatAdresyLabel.setBounds(25, 100, 50, 20);
			ukladatAdresyLabel.setOpaque(false);
			ukladatAdresyLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			ukladatPanel.add(ukladatAdresyLabel, BorderLayout.EAST);

			elementContent.add(ukladatPanel, BorderLayout.WEST);
		}

		importPoukazek = new JButton();
		importPoukazek.setAction(getAnoZavrit());
		southPanel.add(importPoukazek);

		zavrit = new JButton();
		zavrit.setAction(getAkceZavrit());
		southPanel.add(zavrit);

		this.add(southPanel, BorderLayout.SOUTH);

	}

	/**
	 * Preselects index 1, the second entry supplied by the centres factory, so a value is chosen
	 * before the user acts.
	 */
	private EComboBox getStredisko() {
		if (strediskoF == null) {
			strediskoF = new EComboBox(SimpleSelectFactory.strediskaFactory());
			strediskoF.setBounds(70, 40, 120, 20);
			strediskoF.setSelectedIndex(1);
		}
		return strediskoF;
	}

	private EDateField getDatum() {
		if (datumF == null) {
			datumF = new EDateField();
			datumF.setBounds(70, 60, 120, 20);
		}
		return datumF;
	}

	private EDateField getDatumNevyplacetPred() {
		if (datumNevyplacetPredF == null) {
			datumNevyplacetPredF = new EDateField();
			datumNevyplacetPredF.setBounds(70, 80, 120, 20);
			datumNevyplacetPredF.setValue(null);
		}
		return datumNevyplacetPredF;
	}

	private JCheckBox getUkladatAdresy() {
		if (ukladatAdresyF == null) {
			ukladatAdresyF = new JCheckBox();
			ukladatAdresyF.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			ukladatAdresyF.setOpaque(false);
		}
		return ukladatAdresyF;
	}

	/**
	 * Cancel path: stores the cancel code and disposes without any check, so entered values are
	 * simply ignored by a caller that checks the code.
	 */
	protected UIAction getAkceZavrit() {
		return (new UIAction(getMessage("akce.zavrit")) {
			public void exec(ExecEnv env) {
				returnValue = PickListDialog.RETURN_CANCEL;
				dispose();
			};
		});
	}

	/**
	 * Each call builds a new action. When the combo box text is null, it only shows a warning and
	 * leaves the dialog open with returnValue unchanged. Otherwise it stores the OK code and
	 * disposes, so the caller can read the getters.
	 */
	protected UIAction getAnoZavrit() {
		UIAction akce = new UIAction(getMessage("akce.spustitImport")) {
			public void exec(ExecEnv env) {
				if (getStredisko().getText() == null) {
					PostmistrDialogFactory.warning(getMessage("akce.chybejiciStredisko"));
				} else {
					returnValue = PickListDialog.RETURN_OK;
					dispose();
				}
			};
		};

		return akce;
	}

	/**
	 * Prefixes every key with the class's simple name, e.g. "akce.zavrit" looks up
	 * "ImportPeneznichPoukazekDialog.akce.zavrit".
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(ImportPeneznichPoukazekDialog.class.getSimpleName() + "." + code);
	}

}
