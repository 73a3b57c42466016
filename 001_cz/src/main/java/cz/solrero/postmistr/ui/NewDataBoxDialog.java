/*
 * Builds and runs a modal dialog that composes one outgoing data-box message per chosen recipient
 * and sends each through DataBoxServiceAPI. The lazily built panels are stacked top to bottom with
 * absolute pixel bounds: sender combo, recipient list, general text fields, attachment list. Two
 * lists hold the dialog's state: dataBoxes, the active sender boxes indexed like the combo, and
 * prijemceContacts, the recipients indexed like their JList. Button events pass through
 * actionPerformed, which edits those lists and rebuilds the list models. The send action validates
 * with checkForm, builds messages from the fields, sends them one by one, and remembers the chosen
 * sender in SPConfigure.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.adresar.AdresarKontaktuElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.KorespCounterAPI;
import cz.solrero.postmistr.api.OutOfCreditException;
import cz.solrero.postmistr.databox.DataBoxElement;
import cz.solrero.postmistr.databox.DataBoxOwnerInfoElement;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.postmistr.databox.OutgoingAttachmentElement;
import cz.solrero.postmistr.databox.OutgoingAttachmentsElement;
import cz.solrero.postmistr.databox.OutgoingMessageElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.FileUtils;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.AdvancedFileChooser;
import cz.solrero.wsds.bo.MIMEType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

public class NewDataBoxDialog extends ElementDialog implements ActionListener, ListSelectionListener {
	/**
	 * Configuration key under which the L001_CODE of the last sender box used for sending is
	 * stored and later looked up to preselect the combo.
	 */
	private static final String CONFIG_KEY_LAST_SENDER_DATA_BOX_ID = "NewDataBoxDialog.lastSenderDataBoxId";

	/**
	 * Heights of the four stacked sub-panels; each panel's y is the previous panel's y plus its
	 * height, so changing one shifts all panels below it.
	 */
	public static final int ODESILATEL_PANEL_HEIGHT = 90;
	public static final int PRIJEMCE_PANEL_HEIGHT = 170;
	public static final int OBSAH_PANEL_HEIGHT = 160;
	public static final int PRILOHY_PANEL_HEIGHT = 160;

	public static final int PANEL_MARGIN_TOP = 15;
	public static final int PANEL_MARGIN_LEFT = 5;
	public static final int SUBPANEL_MARGIN_TOP = 20;
	public static final int SUBPANEL_MARGIN_LEFT = 14;
	public static final int LABEL_HEIGHT = 21;
	public static final int LABEL_WIDTH = 75;
	public static final int FIELD_HEIGHT = 21;
	public static final int FIELD_WIDTH = 80;
	public static final int CHECKBOX_HEIGHT = 13;
	public static final int CHECKBOX_WIDTH = 150;
	public static final int COMBO_HEIGHT = 18;
	public static final int BUTTON_WIDTH = 80;
	public static final int BUTTON_HEIGHT = 20;
	public static final int BUTTON_GAP = 10;
	public static final int BUTTON_ROW_GAP = 7;
	public static final int LABEL_ROW_GAP = 7;
	public static final int LABEL_GAP = 3;
	public static final int LABEL_LONG_GAP = 10;
	public static final int PRIJEMCI_SCROLL_PANE_HEIGHT = 101;

	public static final int LABEL_LONG_WIDTH = 248;
	public static final int PRIJEMCI_SCROLL_PANEL_WIDTH = 158;
	public static final int PRILOHY_LIST_HEIGHT = 100;
	public static final int PRILOHY_LIST_WIDTH = 236;

	/**
	 * Width used both for the dialog and for every sub-panel, so the panels span the full dialog
	 * width.
	 */
	public static final int WIDTH = 365;
	
	
	private JPanel contentPanel;
	private ElementWindowHead dialogHeading;
	private JPanel odesilatelPanel;
	private JPanel prijemcePanel;
	private JPanel obsahPanel;
	private JPanel prilohyPanel;
	/**
	 * Holds java.io.File entries; getAttachments and the remove handler cast each model element to
	 * File.
	 */
	private JList prilohyJList;
	private JComboBox odesilatelCombo;
	private JList prijemceJList;
	private JScrollPane prijemceScrollPane;
	private JLabel odesilatelId = new JLabel();
	private JLabel odesilatelTyp = new JLabel();
	private JLabel prijemceId = new JLabel();
	private JLabel prijemceTyp = new JLabel();
	private JTextField vecField;
	private JTextField naseCisloJednaciField;
	private JTextField naseSpisovaZnackaField;
	private JTextField vaseCisloJednaciField;
	private JTextField vaseSpisovaZnackaField;
	private JTextField kRukamField;
	private JCheckBox doVlastnichRukouCheckBox;
	private JCheckBox zakazDoruceniFikciCheckBox;
	private JButton pridatButton;
	private static final String PRIDAT_PRILOHU = "pridat prilohu";
	private static final String ODEBRAT_PRILOHU = "odebrat prilohu";
	private static final String PRIDAT_PRIJEMCE = "pridat prijemce";
	private static final String VYHLEDAT_PRIJEMCE = "vyhledat prijemce";
	private static final String ODEBRAT_PRIJEMCE = "odebrat prijemce";
	private static final String ZADAT_PRIJEMCE = "zadat prijemce";
	/**
	 * Only the active data boxes from the service, in service order; combo index i always refers
	 * to dataBoxes.get(i), because the combo model is built from this list in the same order.
	 */
	private List<DataBoxElement> dataBoxes;
	/**
	 * Recipients in list order; getPrijemceModel rebuilds the JList model from this list, so a
	 * JList index is also an index here.
	 */
	private List<KontaktElement> prijemceContacts = new ArrayList<>();


	/**
	 * The content is built by initialize before setElement, so the heading and all panels already
	 * exist when the element is attached. The element carries the localized name, description and
	 * a 48-pixel icon.
	 */
	public NewDataBoxDialog() throws Exception {
		super(PostmistrFrame.getInstance());
		this.setModal(true);
		initialize();

		DefaultElement del = new DefaultElement();
		del.setName(getMessage("name"));
		del.setDescription(getMessage("description"));
		del.setIcon(PostmistrIcon.DATA_BOX_WRITE_48);
		setElement(del);
		setLocationRelativeTo(PostmistrFrame.getInstance());
	}

	/**
	 * Fixed height is the heading's preferred height plus 38 plus the top margin plus the four
	 * panel heights, i.e. heading + 38 + 15 + 90 + 170 + 160 + 160 = heading + 633 pixels; width
	 * is 365.
	 */
	private void initialize() throws Exception {
		setSize(new Dimension(WIDTH, getHeading().getPreferredSize().height + 38 + PANEL_MARGIN_TOP
				+ ODESILATEL_PANEL_HEIGHT + PRIJEMCE_PANEL_HEIGHT + OBSAH_PANEL_HEIGHT + PRILOHY_PANEL_HEIGHT));
		setResizable(false);

		setTitle(getMessage("title"));
		getMainPanel().add(getHeading(), BorderLayout.NORTH);
		getMainPanel().add(getContent(), BorderLayout.CENTER);

		// Must run after getContent, because the two checkboxes are only created inside
		// getObsahPanel; called earlier they would still be null.
		disableUnusedFeatures();
	}

	/**
	 * Created once and reused, since both initialize and setupElement ask for it.
	 */
	protected ElementWindowHead getHeading() {
		if (dialogHeading == null) {
			dialogHeading = new PostmistrWindowHead();
			dialogHeading.setTitle1(getMessage("headTitle1"));
			dialogHeading.setTitle2(getMessage("headTitle2"));
		}
		return dialogHeading;
	}

	/**
	 * The order of the four calls matters: each later panel reads the bounds of the one before it,
	 * so prijemcePanel needs odesilatelPanel and so on; reordering leaves a field null when its
	 * bounds are read.
	 */
	private JPanel getContent() throws Exception {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
			contentPanel.setLayout(null);

			contentPanel.add(getOdesilatelPanel());
			contentPanel.add(getPrijemcePanel());
			contentPanel.add(getObsahPanel());
			contentPanel.add(getPrilohyPanel());
		}
		return contentPanel;
	}

	/**
	 * Worked layout: the combo sits at x = 14 + 75 + 3 = 92, y = 20 - 2 = 18, 248 wide. The id row
	 * is at y = 20 + 21 + 7 = 48, with the type caption at x = 14 + 160 = 174 and the type value
	 * at x = 14 + 240 + 5 = 259.
	 */
	private JPanel getOdesilatelPanel() throws Exception {
		if (odesilatelPanel == null) {
			JPanel p = createSubPanel(getMessage("odesilatel"));
			JLabel l = new JLabel(getMessage("nazev"));
			l.setBounds(SUBPANEL_MARGIN_LEFT, SUBPANEL_MARGIN_TOP, LABEL_WIDTH, LABEL_HEIGHT);
			p.add(l);
			getOdesilatelComboBox().setBounds(SUBPANEL_MARGIN_LEFT + LABEL_WIDTH + LABEL_GAP,
					SUBPANEL_MARGIN_TOP - 2, LABEL_LONG_WIDTH, COMBO_HEIGHT);
			p.add(getOdesilatelComboBox());

			l = new JLabel(getMessage("idSchranky"));
			l.setBounds(SUBPANEL_MARGIN_LEFT, SUBPANEL_MARGIN_TOP + LABEL_HEIGHT + LABEL_ROW_GAP, LABEL_WIDTH, LABEL_HEIGHT);
			p.add(l);
			odesilatelId.setBounds(SUBPANEL_MARGIN_LEFT + LABEL_WIDTH + LABEL_GAP, SUBPANEL_MARGIN_TOP + LABEL_HEIGHT + LABEL_ROW_GAP, LABEL_WIDTH,
					LABEL_HEIGHT);
			p.add(odesilatelId);
			l = new JLabel(getMessage("typSchranky"));
			l.setBounds(SUBPANEL_MARGIN_LEFT + 2 * FIELD_WIDTH, SUBPANEL_MARGIN_TOP + LABEL_HEIGHT + LABEL_ROW_GAP,
					FIELD_WIDTH, LABEL_HEIGHT);
			p.add(l);
			odesilatelTyp.setBounds(SUBPANEL_MARGIN_LEFT + 3 * FIELD_WIDTH + PANEL_MARGIN_LEFT, SUBPANEL_MARGIN_TOP + LABEL_HEIGHT + LABEL_ROW_GAP,
					LABEL_WIDTH, LABEL_HEIGHT);
			p.add(odesilatelTyp);

			odesilatelPanel = p;
			// Placed at the top of the content, at (5, 15), 365 by 90.
			odesilatelPanel.setBounds(PANEL_MARGIN_LEFT, PANEL_MARGIN_TOP, WIDTH, ODESILATEL_PANEL_HEIGHT);

		}
		return odesilatelPanel;
	}

	/**
	 * The four recipient buttons share x = 14 + 75 + 3 + 158 + 10 = 260 and are spaced 27 pixels
	 * apart (20 high plus a 7 gap), giving y = 18, 45, 72 and 99. The id and type row sits below
	 * the 101-pixel list at y = 20 + 101 + 7 = 128.
	 */
	private JPanel getPrijemcePanel() {
		if (prijemcePanel == null) {
			JPanel p = createSubPanel(getMessage("prijemce"));
			JLabel l = new JLabel(getMessage("nazev"));
			l.setBounds(SUBPANEL_MARGIN_LEFT, SUBPANEL_MARGIN_TOP, LABEL_WIDTH, LABEL_HEIGHT);
			p.add(l);
			getPrijemciPane().setBounds(SUBPANEL_MARGIN_LEFT + LABEL_WIDTH + LABEL_GAP,
					SUBPANEL_MARGIN_TOP - 2, PRIJEMCI_SCROLL_PANEL_WIDTH, PRIJEMCI_SCROLL_PANE_HEIGHT);
			p.add(getPrijemciPane());

			pridatButton = new JButton(getMessage("pridatZAdresare"));
			pridatButton.setBounds(SUBPANEL_MARGIN_LEFT + LABEL_WIDTH + LABEL_GAP + PRIJEMCI_SCROLL_PANEL_WIDTH + BUTTON_GAP,
					SUBPANEL_MARGIN_TOP - 2, BUTTON_WIDTH, BUTTON_HEIGHT);
			pridatButton.setOpaque(false);
			pridatButton.setActionCommand(PRIDAT_PRIJEMCE);
			pridatButton.addActionListener(this);
			p.add(pridatButton);
			JButton b = new JButton(getMessage("vyhledat"));
			b.setBounds(SUBPANEL_MARGIN_LEFT + LABEL_WIDTH + LABEL_GAP + PRIJEMCI_SCROLL_PANEL_WIDTH + BUTTON_GAP,
					SUBPANEL_MARGIN_TOP - 2 + BUTTON_HEIGHT + BUTTON_ROW_GAP, BUTTON_WIDTH, BUTTON_HEIGHT);
			b.setOpaque(false);
			b.setActionCommand(VYHLEDAT_PRIJEMCE);
			b.addActionListener(this);
			p.add(b);
			b = new JButton(getMessage("zadatId"));
			b.setBounds(SUBPANEL_MARGIN_LEFT + LABEL_WIDTH + LABEL_GAP + PRIJEMCI_SCROLL_PANEL_WIDTH + BUTTON_GAP,
					SUBPANEL_MARGIN_TOP - 2 + 2 * (BUTTON_HEIGHT + BUTTON_ROW_GAP), BUTTON_WIDTH, BUTTON_HEIGHT);
			b.setOpaque(false);
			b.setActionCommand(ZADAT_PRIJEMCE);
			b.addActionListener(this);
			p.add(b);
			b = new JButton(getMessage("odebrat"));
			b.setBounds(SUBPANEL_MARGIN_LEFT + LABEL_WIDTH + LABEL_GAP + PRIJEMCI_SCROLL_PANEL_WIDTH + BUTTON_GAP,
					SUBPANEL_MARGIN_TOP - 2 + 3 * (BUTTON_HEIGHT + BUTTON_ROW_GAP), BUTTON_WIDTH, BUTTON_HEIGHT);
			b.setOpaque(false);
			b.setActionCommand(ODEBRAT_PRIJEMCE);
			b.addActionListener(this);
			p.add(b);

			l = new JLabel(getMessage("idSchranky"));
			l.setBounds(SUBPANEL_MARGIN_LEFT, SUBPANEL_MARGIN_TOP + PRIJEMCI_SCROLL_PANE_HEIGHT + LABEL_ROW_GAP, LABEL_WIDTH, LABEL_HEIGHT);
			p.add(l);
			prijemceId.setBounds(SUBPANEL_MARGIN_LEFT + LABEL_WIDTH + LABEL_GAP, SUBPANEL_MARGIN_TOP + PRIJEMCI_SCROLL_PANE_HEIGHT + LABEL_ROW_GAP,
					LABEL_WIDTH, LABEL_HEIGHT);
			p.add(prijemceId);
			l = new JLabel(getMessage("typSchranky"));
			l.setBounds(SUBPANEL_MARGIN_LEFT + 2 * FIELD_WIDTH, SUBPANEL_MARGIN_TOP + PRIJEMCI_SCROLL_PANE_HEIGHT
					+ LABEL_ROW_GAP, FIELD_WIDTH, LABEL_HEIGHT);
			p.add(l);
			prijemceTyp.setBounds(SUBPANEL_MARGIN_LEFT + 3 * FIELD_WIDTH + PANEL_MARGIN_LEFT, SUBPANEL_MARGIN_TOP + PRIJEMCI_SCROLL_PANE_HEIGHT
					+ LABEL_ROW_GAP, LABEL_WIDTH, LABEL_HEIGHT);
			p.add(prijemceTyp);

			prijemcePanel = p;
			// Stacks directly under the sender panel, which getContent builds first; with the
			// sender panel at y 15 and 90 high, this panel starts at y 105.
			Rectangle r = odesilatelPanel.getBounds();
			prijemcePanel.setBounds(r.x, r.y + r.height, WIDTH, PRIJEMCE_PANEL_HEIGHT);
		}
		return prijemcePanel;
	}

	/**
	 * Every sub-panel uses absolute positioning and starts with a bold caption at (3, 0), 120 by
	 * 13; callers place their components below it from SUBPANEL_MARGIN_TOP.
	 */
	private JPanel createSubPanel(String title) {
		JPanel p = new JPanel();
		p.setLayout(null);
		p.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		JLabel l = new JLabel(title);
		l.setBounds(3, 0, 120, 13);
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		p.add(l);
		return p;
	}

	/**
	 * Fills the combo once from the active data boxes, preselects the remembered sender if it is
	 * still among them, and shows its id and type.
	 */
	private JComboBox getOdesilatelComboBox() {
		if (odesilatelCombo == null) {
			odesilatelCombo = new JComboBox();
			try {
				// loadDataBoxes resets dataBoxes to a new list before calling the service, so
				// after a failure the loop below sees an empty or partly filled list, never null.
				loadDataBoxes();
			} catch (Exception e) {
				PostmistrDialogFactory.warning("Chyba při načítání datových schránek.");
				e.printStackTrace();
			}
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			for (DataBoxElement box : dataBoxes) {
				model.addElement(printDataBox(box));
			}
			odesilatelCombo.setModel(model);
			// The remembered box gives its index; with no match the first box is taken, or -1 when
			// there are none. Example: a stored code matching the third active box selects index
			// 2.
			Integer index = getIndexOfLastUsedSenderDataBox();
			// an empty combo box only accepts -1 (no selection)
			odesilatelCombo.setSelectedIndex(index == null ? (dataBoxes.isEmpty() ? -1 : 0) : index);
			// The labels are filled directly here because the action listener is attached only on
			// the next line, so this initial selection does not reach actionPerformed.
			selectOdesilatel(odesilatelCombo.getSelectedIndex());
			odesilatelCombo.addActionListener(this);
		}
		return odesilatelCombo;
	}
	
	/**
	 * Returns the position in dataBoxes of the first box whose L001_CODE equals the stored value;
	 * null when nothing (or only whitespace) is stored or no active box has that code.
	 */
	private Integer getIndexOfLastUsedSenderDataBox() {
		String dataBoxId = SPConfigure.getConfig().get(CONFIG_KEY_LAST_SENDER_DATA_BOX_ID);
		if (isEmpty(dataBoxId)) {
			return null;
		} else {
			for (DataBoxElement dataBox : dataBoxes) {
				if (dataBoxId.equals(dataBox.gets("L001_CODE"))) {
					return dataBoxes.indexOf(dataBox);
				}
			}
			return null;
		}
	}

	/**
	 * Combo text is the description followed by the login in parentheses; a blank description is
	 * replaced by a fixed placeholder text.
	 */
	private String printDataBox(DataBoxElement dataBox) {
		String popis = dataBox.gets("L001_DESC");
		if (isEmpty(popis)) {
			popis = "-popis nezadan-";
		}
		String login = dataBox.gets("L001_LOGIN");
		return popis + " (" + login + ")";
	}

	/**
	 * Whitespace-only strings count as empty here, unlike the plain isEmpty checks in
	 * selectOdesilatel and selectPrijemce.
	 */
	private boolean isEmpty(String string) {
		return string == null || string.trim().isEmpty();
	}

	/**
	 * Keeps only boxes for which isActive() is true, preserving the service's order.
	 */
	private void loadDataBoxes() throws Exception {
		dataBoxes = new ArrayList<DataBoxElement>();
		List<DataBoxElement> allDataBoxes = DataBoxServiceAPI.getInstance().getDataBoxes();
		for (DataBoxElement dataBox : allDataBoxes) {
			if (dataBox.isActive()) {
				dataBoxes.add(dataBox);
			}
		}
	}

	/**
	 * Index -1 (no selection) shows dashes in both labels; otherwise null or empty L001_CODE and
	 * L001_TYPE values are also shown as a dash.
	 */
	private void selectOdesilatel(int index) {
		if (index < 0) {
			odesilatelId.setText("-");
			odesilatelTyp.setText("-");
		} else {
			String id = dataBoxes.get(index).gets("L001_CODE");
			odesilatelId.setText(id != null && !id.isEmpty() ? id : "-");
			String typ = dataBoxes.get(index).gets("L001_TYPE");
			odesilatelTyp.setText(typ != null && !typ.isEmpty() ? typ : "-");
		}
	}

	/**
	 * Same rule as selectOdesilatel, but reads A001_DATABOX_ID and typ from the contact at the
	 * given JList index, which matches prijemceContacts because the model is built from that list.
	 */
	private void selectPrijemce(int index) {
		if (index < 0) {
			prijemceId.setText("-");
			prijemceTyp.setText("-");
		} else {
			String id = prijemceContacts.get(index).gets("A001_DATABOX_ID");
			prijemceId.setText(id != null && !id.isEmpty() ? id : "-");
			String typ = prijemceContacts.get(index).gets("typ");
			prijemceTyp.setText(typ != null && !typ.isEmpty() ? typ : "-");
		}
	}

	/**
	 * Built once; the dialog listens for selection changes so valueChanged can update the
	 * recipient id and type labels.
	 */
	private JScrollPane getPrijemciPane() {
		if (prijemceScrollPane == null) {
			prijemceJList = new JList(getPrijemceModel());
			prijemceJList.addListSelectionListener(this);
			prijemceScrollPane = new JScrollPane(prijemceJList);
		}
		return prijemceScrollPane;
	}

	/**
	 * Always builds a new model from prijemceContacts instead of editing the old one, so callers
	 * set it back on the JList after each change to the list.
	 */
	private ListModel getPrijemceModel() {
		DefaultListModel model = new DefaultListModel();
		for (KontaktElement contact : prijemceContacts) {
			model.addElement(DataBoxSearchDialog.printContact(contact));
		}
		return model;
	}

	/**
	 * Rows are 28 pixels apart (21 plus 7): labels at y 20, 48, 76 and 104, with the text fields 3
	 * pixels higher. The second column's label is at x = 14 + 75 + 3 + 80 + 10 = 182 and its field
	 * at 182 + 78 = 260. The checkboxes sit on the fifth row at y 132.
	 */
	private JPanel getObsahPanel() {
		if (obsahPanel == null) {
			obsahPanel = createSubPanel(getMessage("obecneInformace"));
			JLabel l = new JLabel(getMessage("vec"));
			l.setBounds(SUBPANEL_MARGIN_LEFT, SUBPANEL_MARGIN_TOP, LABEL_WIDTH, LABEL_HEIGHT);
			obsahPanel.add(l);
			vecField = new JTextField();
			vecField.setBounds(SUBPANEL_MARGIN_LEFT + LABEL_WIDTH + LABEL_GAP, SUBPANEL_MARGIN_TOP, LABEL_LONG_WIDTH, LABEL_HEIGHT);
			obsahPanel.add(vecField);

			l = new JLabel(getMessage("naseCJ"));
			l.setBounds(SUBPANEL_MARGIN_LEFT, SUBPANEL_MARGIN_TOP + LABEL_HEIGHT + LABEL_ROW_GAP, LABEL_WIDTH, LABEL_HEIGHT);
			obsahPanel.add(l);
			naseCisloJednaciField = new JTextField();
			naseCisloJednaciField.setBounds(SUBPANEL_MARGIN_LEFT + LABEL_WIDTH + LABEL_GAP, SUBPANEL_MARGIN_TOP + LABEL_HEIGHT + LABEL_ROW_GAP - LABEL_GAP,
					BUTTON_WIDTH, FIELD_HEIGHT);
			obsahPanel.add(naseCisloJednaciField);
			l = new JLabel(getMessage("naseSpisZn"));
			l.setBounds(SUBPANEL_MARGIN_LEFT + LABEL_WIDTH + LABEL_GAP + FIELD_WIDTH + BUTTON_GAP, SUBPANEL_MARGIN_TOP + LABEL_HEIGHT + LABEL_ROW_GAP, LABEL_WIDTH,
					LABEL_HEIGHT);
			obsahPanel.add(l);
			naseSpisovaZnackaField = new JTextField();
			naseSpisovaZnackaField.setBounds(SUBPANEL_MARGIN_LEFT + LABEL_WIDTH + LABEL_GAP + FIELD_WIDTH + BUTTON_GAP + LABEL_WIDTH + LABEL_GAP, SUBPANEL_MARGIN_TOP
					+ LABEL_HEIGHT + LABEL_ROW_GAP - LABEL_GAP, BUTTON_WIDTH, FIELD_HEIGHT);
			obsahPanel.add(naseSpisovaZnackaField);

			l = new JLabel(getMessage("vaseCJ"));
			l.setBounds(SUBPANEL_MARGIN_LEFT, SUBPANEL_MARGIN_TOP + 2 * (LABEL_HEIGHT + LABEL_ROW_GAP), LABEL_WIDTH, LABEL_HEIGHT);
			obsahPanel.add(l);
			vaseCisloJednaciField = new JTextField();
			vaseCisloJednaciField.setBounds(SUBPANEL_MARGIN_LEFT + LABEL_WIDTH + LABEL_GAP,
					SUBPANEL_MARGIN_TOP + 2 * (LABEL_HEIGHT + LABEL_ROW_GAP) - LABEL_GAP, BUTTON_WIDTH, FIELD_HEIGHT);
			obsahPanel.add(vaseCisloJednaciField);
			l = new JLabel(getMessage("vaseSpisZn"));
			l.setBounds(SUBPANEL_MARGIN_LEFT + LABEL_WIDTH + LABEL_GAP + FIELD_WIDTH + BUTTON_GAP, SUBPANEL_MARGIN_TOP + 2 * (LABEL_HEIGHT + LABEL_ROW_GAP), LABEL_WIDTH,
					LABEL_HEIGHT);
			obsahPanel.add(l);
			vaseSpisovaZnackaField = new JTextField();
			vaseSpisovaZnackaField.setBounds(SUBPANEL_MARGIN_LEFT + LABEL_WIDTH + LABEL_GAP + FIELD_WIDTH + BUTTON_GAP + LABEL_WIDTH + LABEL_GAP,
					SUBPANEL_MARGIN_TOP + 2 * (LABEL_HEIGHT + LABEL_ROW_GAP) - LABEL_GAP, BUTTON_WIDTH, FIELD_HEIGHT);
			obsahPanel.add(vaseSpisovaZnackaField);

			l = new JLabel(getMessage("kRukam"));
			l.setBounds(SUBPANEL_MARGIN_LEFT, SUBPANEL_MARGIN_TOP + 3 * (LABEL_HEIGHT + LABEL_ROW_GAP), LABEL_WIDTH, LABEL_HEIGHT);
			obsahPanel.add(l);
			kRukamField = new JTextField();
			kRukamField.setBounds(SUBPANEL_MARGIN_LEFT + LABEL_WIDTH + LABEL_GAP, SUBPANEL_MARGIN_TOP + 3 * (LABEL_HEIGHT + LABEL_ROW_GAP) - LABEL_GAP,
					LABEL_LONG_WIDTH, LABEL_HEIGHT);
			obsahPanel.add(kRukamField);
			doVlastnichRukouCheckBox = new JCheckBox(getMessage("doVlastnichRukou"));
			doVlastnichRukouCheckBox.setBounds(SUBPANEL_MARGIN_LEFT, SUBPANEL_MARGIN_TOP + 4 * (LABEL_HEIGHT + LABEL_ROW_GAP), CHECKBOX_WIDTH,
					CHECKBOX_HEIGHT);
			doVlastnichRukouCheckBox.setOpaque(false);
			obsahPanel.add(doVlastnichRukouCheckBox);

			zakazDoruceniFikciCheckBox = new JCheckBox(getMessage("zakazDoruceniFikci"));
			zakazDoruceniFikciCheckBox.setBounds(SUBPANEL_MARGIN_LEFT + 2 * FIELD_WIDTH, SUBPANEL_MARGIN_TOP + 4
					* (LABEL_HEIGHT + LABEL_ROW_GAP), CHECKBOX_WIDTH, CHECKBOX_HEIGHT);
			zakazDoruceniFikciCheckBox.setOpaque(false);
			obsahPanel.add(zakazDoruceniFikciCheckBox);
			// Stacks under the recipient panel: y = 105 + 170 = 275.
			Rectangle r = prijemcePanel.getBounds();
			obsahPanel.setBounds(r.x, r.y + r.height, WIDTH, OBSAH_PANEL_HEIGHT);
		}
		return obsahPanel;
	}

	/**
	 * Attachment list at (14, 20), 236 by 100; the add and remove buttons are at x = 14 + 236 + 10
	 * = 260, y 20 and 47. The panel itself lands at y = 275 + 160 = 435.
	 */
	private JPanel getPrilohyPanel() {
		if (prilohyPanel == null) {
			prilohyPanel = createSubPanel(getMessage("prilohy"));
			// Starts with the empty model of a no-argument JList; the add and remove handlers
			// replace it with a DefaultListModel copy each time.
			prilohyJList = new JList();
			JScrollPane scrollBar = new JScrollPane(prilohyJList);
			scrollBar.setBounds(SUBPANEL_MARGIN_LEFT, SUBPANEL_MARGIN_TOP, PRILOHY_LIST_WIDTH, PRILOHY_LIST_HEIGHT);
			prilohyPanel.add(scrollBar);
			JButton addButton = new JButton(getMessage("addButton"));
			addButton.setBounds(SUBPANEL_MARGIN_LEFT + PRILOHY_LIST_WIDTH + BUTTON_GAP, SUBPANEL_MARGIN_TOP, BUTTON_WIDTH, BUTTON_HEIGHT);
			addButton.setOpaque(false);
			addButton.setActionCommand(PRIDAT_PRILOHU);
			addButton.addActionListener(this);
			prilohyPanel.add(addButton);
			JButton removeButton = new JButton(getMessage("removeButton"));
			removeButton.setBounds(SUBPANEL_MARGIN_LEFT + PRILOHY_LIST_WIDTH + BUTTON_GAP, SUBPANEL_MARGIN_TOP + BUTTON_HEIGHT + BUTTON_ROW_GAP,
					BUTTON_WIDTH, BUTTON_HEIGHT);
			removeButton.setOpaque(false);
			removeButton.setActionCommand(ODEBRAT_PRILOHU);
			removeButton.addActionListener(this);
			prilohyPanel.add(removeButton);

			Rectangle r = obsahPanel.getBounds();
			prilohyPanel.setBounds(r.x, r.y + r.height, WIDTH, PRILOHY_PANEL_HEIGHT);
		}
		return prilohyPanel;
	}

	/**
	 * Hides both checkboxes, so they keep their default unselected state, which
	 * getOutgoingMessages then writes into every message.
	 */
	private void disableUnusedFeatures() {
		doVlastnichRukouCheckBox.setVisible(false);
		zakazDoruceniFikciCheckBox.setVisible(false);
	}

	/**
	 * Two contacts count as the same recipient when their A001_DATABOX_ID values are equal; the
	 * first contact's id must not be null.
	 */
	private static boolean contactEquals(KontaktElement c1, KontaktElement c2) {
		return c1.gets("A001_DATABOX_ID").equals(c2.gets("A001_DATABOX_ID"));
	}
	
	/**
	 * Checks the whole form and returns an error message or <code>null</code>
	 * if everything is OK.
	 */
	private String checkForm() {
		// The checks run in order and the first failure wins: sender boxes, at least one
		// recipient, at least one attachment, then the text fields.
		if (dataBoxes == null || dataBoxes.isEmpty()) {
			return getMessage("neniZvolenOdesilatel");
		} else if (prijemceContacts.size() < 1) {
			return getMessage("neniZadanZadnyPrijemce");
		} else if (prilohyJList.getModel().getSize() < 1) {
			return getMessage("neniPrilozenaZadnaPisemnost");
		}
		
		String error = null;
		// Limits apply to the trimmed text: subject required, 1 to 255 characters; the hands field
		// up to 30; the four reference fields up to 50. A field error is the message with the
		// field's label appended, e.g. a 300-character subject yields the too-long text followed
		// by ": " and the subject label.
		if ( (error = checkPovinnyUdaj(vecField.getText(), 255)) != null) {
			return error + ": " + getMessage("vec");
		} else if ( (error = checkNepovinnyUdaj(kRukamField.getText(), 30)) != null) {
			return error + ": " + getMessage("kRukam");
		} else if ( (error = checkNepovinnyUdaj(naseCisloJednaciField.getText(), 50)) != null) {
			return error + ": " + getMessage("naseCJ");
		} else if ( (error = checkNepovinnyUdaj(naseSpisovaZnackaField.getText(), 50)) != null) {
			return error + ": " + getMessage("naseSpisZn");
		} else if ( (error = checkNepovinnyUdaj(vaseCisloJednaciField.getText(), 50)) != null) {
			return error + ": " + getMessage("vaseCJ");
		} else if ( (error = checkNepovinnyUdaj(vaseSpisovaZnackaField.getText(), 50)) != null) {
			return error + ": " + getMessage("vaseSpisZn");
		}
		return null;
	}
	
	/**
	 * Optional field: blank passes; otherwise only the trimmed length is checked against
	 * maxLength.
	 */
	private String checkNepovinnyUdaj(String text, int maxLength) {
		if (text == null || text.trim().length() == 0) {
			// pole nebylo vyplneno
			return null;
		} else if (text.trim().length() > maxLength) {
			return getMessage("prilisDlouhyText");
		} else {
			// jinak je vse OK
			return null;
		}
	}

	/**
	 * Required field: blank gives the missing-field message, a trimmed length above maxLength
	 * gives the too-long message.
	 */
	private String checkPovinnyUdaj(String text, int maxLength) {
		if (text == null || text.trim().length() == 0) {
			return getMessage("nezadanePole");
		}
		// Trimmed length is already known to be positive here, so only the upper bound can fail.
		if (! (0 < text.trim().length() && text.trim().length() <= maxLength)) {
			return getMessage("prilisDlouhyText");
		}
		return null;
	}

	/**
	 * Builds one message per recipient, in prijemceContacts order, so messages[i] goes to
	 * prijemceContacts.get(i). The sender part and all form values are the same in every message.
	 */
	private OutgoingMessageElement[] getOutgoingMessages(OutgoingAttachmentsElement attachments) throws Exception {
		int length = prijemceContacts.size();
		OutgoingMessageElement[] messages = new OutgoingMessageElement[length];
		// The sender's owner info is fetched once from the service and reused for every message;
		// an exception here aborts building all messages.
		KontaktElement sender = getOwnerInfoFromLogin();
		for (int i = 0; i < length; i++) {
			OutgoingMessageElement message = new OutgoingMessageElement();
			
			// Every message gets the same attachments object, not a copy per recipient.
			message.setAttachments(attachments);
			message.set("L015_MESSAGE_SENT", SQLBuilder.getNow(true));
			message.set("L015_L001_ID_SENDER", getSelectedDataBox().get("L001_CODE"));
			message.set("L015_SENDER", sender.gets("A001_NAZEV"));
			String address = DataBoxServiceAPI.getAddressOfContact(sender);
			message.set("L015_SENDER_ADDRESS", address);
			message.set("L015_L001_ID_RECIPIENT", prijemceContacts.get(i).gets("A001_DATABOX_ID"));
			message.set("L015_RECIPIENT", prijemceContacts.get(i).gets("A001_NAZEV"));
			address = DataBoxServiceAPI.getAddressOfContact(prijemceContacts.get(i));
			message.set("L015_RECIPIENT_ADDRESS", address);
			
			// Optional texts are set only when non-blank after trimming, but the untrimmed text is
			// what gets stored.
			String vec = vecField.getText();
			if (vec != null && vec.trim().length() > 0) {
				message.set("L015_ANNOTATION", vec);
			}
			String kRukam = kRukamField.getText();
			if (kRukam != null && kRukam.trim().length() > 0) {
				message.set("L015_TO_HANDS", kRukam);
			}
			
			boolean doVlastnichRukou = doVlastnichRukouCheckBox.isSelected();
			message.setB("L015_PERSONAL_DELIVERY", doVlastnichRukou);
			
			// Stored as the negation of the prohibition checkbox, so an unselected checkbox sets
			// this flag to true.
			boolean doruceniFikci = ! zakazDoruceniFikciCheckBox.isSelected();
			message.setB("L015_ALLOW_PERSONAL_DELIVERY", doruceniFikci);
			
			String naseCisloJednaci = naseCisloJednaciField.getText();
			if (naseCisloJednaci != null && naseCisloJednaci.trim().length() > 0) {
				message.set("L015_SENDER_REF_NUMBER", naseCisloJednaci);
			}
			String naseSpisovaZnacka = naseSpisovaZnackaField.getText();
			if (naseSpisovaZnacka != null && naseSpisovaZnacka.trim().length() > 0) {
				message.set("L015_SENDER_IDENT", naseSpisovaZnacka);
			}
			String vaseCisloJednaci = vaseCisloJednaciField.getText();
			if (vaseCisloJednaci != null && vaseCisloJednaci.trim().length() > 0) {
				message.set("L015_RECIPIENT_REF_NUMBER", vaseCisloJednaci);
			}
			String vaseSpisovaZnacka = vaseSpisovaZnackaField.getText();
            if (vaseSpisovaZnacka != null && vaseSpisovaZnacka.trim().length() > 0) {
                message.set("L015_RECIPIENT_IDENT", vaseSpisovaZnacka);
            }
			messages[i] = message;
		}
		return messages;
	}

	/**
	 * Nahrazeno metodou {@link #getOwnerInfoFromLogin()}.
	 */
	@Deprecated
	private KontaktElement findDataBoxOfSender() throws Exception {
		// Returns the owner contact found for the selected box's L001_CODE, or null unless the
		// lookup returns exactly one contact.
		DataBoxElement dataBox = getSelectedDataBox();
		DataBoxOwnerInfoElement ownerInfo = new DataBoxOwnerInfoElement();
		ownerInfo.set("ID_SCHRANKY", dataBox.gets("L001_CODE"));
		List<KontaktElement> contacts = DataBoxServiceAPI.getInstance().findDataBoxOwnerContacts(getSelectedDataBox(), ownerInfo);
		if (contacts.size() != 1) {
			return null;
		}
		return contacts.get(0);
	}
	
	/**
	 * Asks the service for the owner contact of the currently selected sender box; requires a
	 * selected box.
	 */
	private KontaktElement getOwnerInfoFromLogin() throws Exception {
		System.out.println("NewDataBoxDialog.getOwnerInfoFromLogin()");
		return DataBoxServiceAPI.getInstance().getOwnerInfoFromLogin(getSelectedDataBox());
	}

	/**
	 * Returns null when no files are attached; otherwise wraps each File with a MIME type looked
	 * up from its extension. The send action calls this only after checkForm has required at least
	 * one file.
	 */
	private OutgoingAttachmentsElement getAttachments() {
		ListModel model = prilohyJList.getModel();
		if (model.getSize() == 0) {
			return null;
		}
		ArrayList<OutgoingAttachmentElement> attachments = new ArrayList<OutgoingAttachmentElement>();
		for (int i = 0; i < model.getSize(); i++) {
			File file = (File) model.getElementAt(i);
			OutgoingAttachmentElement attachment = new OutgoingAttachmentElement(file);
			String extension = FileUtils.getExtension(file);
			attachment.set("L016_MIME_TYPE", MIMEType.getMimeType(extension));
			attachments.add(attachment);
		}
		OutgoingAttachmentsElement element = new OutgoingAttachmentsElement();
		element.setElements(attachments);
		return element;
	}

	/**
	 * Returns the currently selected data box.
	 */
	private DataBoxElement getSelectedDataBox() {
		// Requires a selection: with index -1 the list lookup throws an IndexOutOfBoundsException.
		return dataBoxes.get(odesilatelCombo.getSelectedIndex());
	}

	private void pridejKontaktDoPrijemcu(KontaktElement contact) {
		KontaktElement[] list = { contact };
		pridejKontaktyDoPrijemcu(list);
	}

	/**
	 * Adds each contact whose data-box id is not yet present; since accepted contacts are appended
	 * before the next one is checked, duplicates inside the same batch are dropped too. Example:
	 * adding [A, B, A] to an empty list leaves [A, B].
	 */
	private void pridejKontaktyDoPrijemcu(KontaktElement[] contacts) {
		for (KontaktElement contact : contacts) {
			boolean containsContact = false;
			for (KontaktElement k : prijemceContacts) {
				if (contactEquals(contact, k)) {
					containsContact = true;
					break;
				}
			}
			if (!containsContact) {
				prijemceContacts.add(contact);
			}
		}
		// Setting a new model makes JList clear its selection, so the id and type labels go back
		// to dashes via valueChanged.
		prijemceJList.setModel(getPrijemceModel());
	}

	/**
	 * Slouzi k zapamatovani uzivatelovy volby odesilatele.
	 */
	private void saveLastUsedSenderDataBoxId() {
		// Stores the selected box's L001_CODE, which getIndexOfLastUsedSenderDataBox matches on
		// the next opening; requires a selected box.
		Integer index = odesilatelCombo.getSelectedIndex();
		String dataBoxId = dataBoxes.get(index).gets("L001_CODE");
		SPConfigure.getConfig().set(CONFIG_KEY_LAST_SENDER_DATA_BOX_ID, dataBoxId);
	}
	
	/**
	 * Attaches two actions to the element: cancel, placed among the buttons and marked as default,
	 * and send, placed in the toolbar. The element must be an AbstractElement for the cast to
	 * succeed.
	 */
	@Override
	public void setupElement(Element e) {
		UIActionEnumeration actions = new UIActionEnumeration();
		UIAction a = actions.adda(getAkceStorno());
		a.addEnv(new ExecEnv(null, null, "buttons"));
		a.setDefault();
		a = actions.adda(getAkceOdeslat());
		a.addEnv(new ExecEnv(null, null, "toolbar.2"));
		((AbstractElement) e).setActions(actions);
		getHeading().setElement(e);
		super.setupElement(e);
	}

	/**
	 * Closes the dialog without sending anything.
	 */
	protected UIAction getAkceStorno() {
		return new UIAction(getMessage("akce.storno")) {
			@Override
			public void exec(ExecEnv env) {
				NewDataBoxDialog.this.dispose();
			}
		};
	}
	
	/**
	 * Also only disposes the dialog; it is not among the actions registered in setupElement.
	 */
	protected UIAction getAkceUlozit() {
		return new UIAction(getMessage("akce.ulozit")) {
			@Override
			public void exec(ExecEnv env) {
				NewDataBoxDialog.this.dispose();
			}
		};
	}
	
	/**
	 * Send flow: credit check, form validation, message building, sending each message in turn,
	 * remembering the sender, and closing unless a send failed or the login was rejected.
	 */
	protected UIAction getAkceOdeslat() {
		return new UIAction(getMessage("akce.odeslat")) {
			@Override
			public void exec(ExecEnv env) {
				System.out.println("Stiskem buttonu byla spustena akce pro odeslani dat. zpravy.");
				
				// A false result stops the action here; an OutOfCreditException is reported in an
				// error dialog and execution then goes on to validation.
				try {
					if(!KorespCounterAPI.canCreateRecord())
						return;
				} catch (OutOfCreditException e) {
					e.printStackTrace();
					PostmistrDialogFactory.error(NewDataBoxDialog.this,e.getLocalizedMessage());
				}
				// A validation error is shown and the dialog stays open with everything entered.
				String error = NewDataBoxDialog.this.checkForm();
				if (error != null) {
					System.out.println("NewDataBoxDialog je spatne vyplneny. Chybova hlaska: " + error);
					
					PostmistrDialogFactory.error(NewDataBoxDialog.this, error);
				} else {
					// Stays true unless a send returns an error or the exception text points to
					// rejected credentials.
					boolean closeWindow = true;
					OutgoingAttachmentsElement attachments = NewDataBoxDialog.this.getAttachments();
					try {
						OutgoingMessageElement[] messages = NewDataBoxDialog.this.getOutgoingMessages(attachments);
						System.out.println("Pocet prjemcu je: " + messages.length);
						int i = 0;
						for (OutgoingMessageElement message : messages) {
							// sendMessage returns null on success and an error text on failure.
							// Example with three recipients: if the second fails, the user is
							// asked whether to continue, and answering No leaves the third unsent.
							// A failure of the last message is only reported.
							error = DataBoxServiceAPI.getInstance().sendMessage(NewDataBoxDialog.this.getSelectedDataBox(), message);
							if (error != null) {
								closeWindow = false;
								if (i+1 < messages.length) {
									System.out.println("Odesilani " + i + "-te zpravy (pro prijemce" + message.gets("L015_L001_ID_RECIPIENT") + ") se nezdarilo");
									String title = NewDataBoxDialog.getMessage("odeslaniZpravySeNezdarilo");
									String textMessage = error + "\nChcete pokračovat v odesílání ostatních zpráv?";
									int result = PostmistrDialogFactory.showAnoNeWarning(NewDataBoxDialog.this, textMessage, title);
									
									if (result == JOptionPane.NO_OPTION) {
										System.out.println("Uzivatel nechce pokracovat s odesilanim zprav.");
										break;	
									} else {
										System.out.println("Uzivatel bude pokracovat s odesilanim zprav.");
									}
								} else {
									PostmistrDialogFactory.error(NewDataBoxDialog.this, error);
								}
							}
							++i;
						}
						System.out.println("Odesilani datovych zprav dokonceno. Ulozi se naposledy pouzita datova schranka.");
						// Runs after the loop whether it finished or was stopped with No, but not
						// when an exception was thrown.
						saveLastUsedSenderDataBoxId();
					} catch (Exception e) {
						e.printStackTrace();
						// The exception message is split on colons and its third piece is compared
						// to the authorization text. Example: "x:y: Authorization Required" gives
						// pieces x, y and " Authorization Required", which trims to a match and
						// keeps the dialog open. Any other message, or none, shows the generic
						// error.
						String[] errorMessage = e.getMessage() == null ? null : e.getMessage().split(":");
						if (errorMessage == null || errorMessage.length <= 2 || !errorMessage[2].toString().trim().equalsIgnoreCase("Authorization Required")) {
							PostmistrDialogFactory.error(NewDataBoxDialog.this, NewDataBoxDialog.getMessage("neocekavanaChyba"));
						} else {
							closeWindow = false;
							PostmistrDialogFactory.error(NewDataBoxDialog.this, "Špatně zadané přihlašovací údaje");
						}
					}
					
					// Reached both after sending and after a generic exception; only a failed send
					// or the credentials case keep the dialog open.
					if (closeWindow) {
						System.out.println("Zavira se okno pro odesilani datovych zprav.");
						NewDataBoxDialog.this.dispose();
					}
				}
			}
		};
	}

	/**
	 * All localized texts of this dialog share the "NewDataBoxDialog." key prefix.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("NewDataBoxDialog." + code);
	}

	/**
	 * Dispatches on the action command set on each button. Combo events carry the combo's own
	 * command, match none of these constants, and are recognised by their source instead; any
	 * other event ends in an IllegalArgumentException.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		System.out.println("Spustena akce s prikazem: " + event.getActionCommand());
		if (event.getActionCommand().equals(PRIDAT_PRILOHU)) {
			AdvancedFileChooser chooser = new AdvancedFileChooser("NewDataBoxDialog");
			// Directories (anything that is not a plain file) always pass so the user can
			// navigate; plain files pass only when their extension is among MIMEType's known
			// extensions.
			FileFilter filter = new FileFilter() {
				@Override
				public boolean accept(File file) {
					String extension = FileUtils.getExtension(file);
					return !file.isFile() || MIMEType.getExtensions().contains(extension);
				}
				@Override
				public String getDescription() {
					return null;
				}
			};
			chooser.addChoosableFileFilter(filter);
			chooser.setMultiSelectionEnabled(true);
			int returnVal = chooser.showOpenDialog(this);
			if (returnVal != JFileChooser.APPROVE_OPTION) {
				return;
			}
			File[] files = chooser.getSelectedFiles();
			if (files == null || files.length < 1) {
				return;
			}
			// The current entries are copied into a new DefaultListModel and the chosen files
			// appended after them, since the initial JList model cannot be edited; the same file
			// chosen twice appears twice.
			ListModel model = prilohyJList.getModel();
			DefaultListModel newModel = new DefaultListModel();
			if (model != null && model.getSize() > 0) {
				for (int i = 0; i < model.getSize(); i++) {
					newModel.addElement(model.getElementAt(i));
				}
			}
			for (File file : files) {
				newModel.addElement(file);
			}
			prilohyJList.setModel(newModel);
		} else if (event.getActionCommand().equals(ODEBRAT_PRILOHU)) {
			// Removes every entry equal to any selected file, so duplicate entries of one selected
			// path all disappear, not just the selected row.
			Object[] filesArray = prilohyJList.getSelectedValues();
			if (filesArray != null && filesArray.length > 0) {
				List<File> selectedFiles = new ArrayList<File>();
				for (Object file : filesArray) {
					selectedFiles.add((File) file);
				}
				ListModel model = prilohyJList.getModel();
				DefaultListModel newModel = new DefaultListModel();
				for (int i = 0; i < model.getSize(); i++) {
					File file = (File) model.getElementAt(i);
					if (!selectedFiles.contains(file)) {
						newModel.addElement(file);
					}
				}
				prilohyJList.setModel(newModel);
			}
		} else if (event.getActionCommand().equals(VYHLEDAT_PRIJEMCE)) {
			// Searches on behalf of the sender box selected in the combo; the returned contacts go
			// through the same duplicate check as the other ways of adding recipients.
			int index = getOdesilatelComboBox().getSelectedIndex();
			DataBoxSearchDialog dialog = new DataBoxSearchDialog(dataBoxes.get(index));
			dialog.setVisible(true);
			List<KontaktElement> prijemci = dialog.getResult();
			KontaktElement[] prijemciArray = new KontaktElement[prijemci.size()];
			for (int i = 0 ; i < prijemci.size() ; ++i) {
				prijemciArray[i] = prijemci.get(i); 
			}
			pridejKontaktyDoPrijemcu(prijemciArray);
			System.out.println("Celkovy pocet prijemcu je: " + prijemceContacts.size());
		} else if (event.getActionCommand().equals(PRIDAT_PRIJEMCE)) {
			
			AdresarKontaktuElement ake = new AdresarKontaktuElement();
			// Replaces the pick list's select action so that only a contact with a non-blank
			// A001_DATABOX_ID closes the dialog with RETURN_OK; other contacts get an error and
			// the list stays open.
			PickListDialog dlg = new PickListDialog() {
				{
					ACTION_VYBRAT = new UIAction("Vybrat") {
						@Override
						public void exec(ExecEnv env) {
							KontaktElement contact = (KontaktElement)getSelectedElement(); 
							String dataBoxId = contact.gets("A001_DATABOX_ID");
							if (dataBoxId != null && !dataBoxId.trim().isEmpty()) {
								returnValue = RETURN_OK;
								dispose();
							} else {
								PostmistrDialogFactory.error("Daný kontakt nemá vyplněnou adresu datové schránky.");
							}
						}
					};
				}
			};
			dlg.setWindowName("vyberKontaktu");
			dlg.setElement(ake);
			
			dlg.setVisible(true);
			
			
			// Only a contact that passed the id check above reaches this branch, so contactEquals
			// gets a non-null id.
			if (dlg.getReturnValue() == PickListDialog.RETURN_OK) {
				KontaktElement contact = (KontaktElement)dlg.getSelectedElement();
				System.out.println("Vybrany kontakt je: " + contact);
				System.out.println("Jeho dataBox id " + contact.gets("A001_DATABOX_ID"));
				
				pridejKontaktyDoPrijemcu(new KontaktElement[]{contact});
			}
	
			
		} else if (event.getActionCommand().equals(ZADAT_PRIJEMCE)) {
			
			// A null or blank entry does nothing; otherwise the id is looked up through the
			// selected sender box.
			ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(),
					PostmistrIcon.DATA_BOX_OUTGOING_48, "Datová schránka", "Zadejte ID datové schránky", ChooseValueDialog.TEXT);
				dialog.setVisible(true);
				Object value = dialog.getValue();
				String id = null;
				if (value != null) {
					id = value.toString();
				}
			if (id != null && !id.trim().isEmpty()) {
				DataBoxOwnerInfoElement ownerInfo = new DataBoxOwnerInfoElement();
				ownerInfo.set("ID_SCHRANKY", id);
				
				try {
					// Only the first contact found is added; an empty result throws on get(0) and
					// ends in the catch block, which shows the error.
					List<KontaktElement> contacts = DataBoxServiceAPI.getInstance().findDataBoxOwnerContacts(getSelectedDataBox(), ownerInfo);
					pridejKontaktDoPrijemcu(contacts.get(0));
				} catch (Exception e) {
					System.err.println("Pri zadani ID datove schranky se nepodarilo nalezt datovou schranku.");
					e.printStackTrace();
					PostmistrDialogFactory.error(e);
				}
			}
		} else if (event.getActionCommand().equals(ODEBRAT_PRIJEMCE)) {
			// The contacts are collected first and removed afterwards, so removals cannot shift
			// the indices still being read.
			int[] indexes = prijemceJList.getSelectedIndices();
			List<KontaktElement> removedContacts = new ArrayList<>();
			for (int i : indexes) {
				System.out.println("Ze seznamu prijemcu se bude odstranovat prijemce s dataBox id = " + prijemceContacts.get(i).gets("A001_DATABOX_ID"));
				removedContacts.add(prijemceContacts.get(i));
			}
			for (KontaktElement contact : removedContacts) {
				int i = 0;
				for (KontaktElement c : prijemceContacts) {
					if (contactEquals(contact, c)) {
						// The break is needed: continuing the for-each loop after removing from
						// the same list would throw a ConcurrentModificationException. One removal
						// per contact is enough because the list holds no two contacts with the
						// same id.
						prijemceContacts.remove(i);
						break;
					}
					++i;
				}
			}
			prijemceJList.setModel(getPrijemceModel());
		} else if (event.getSource() == odesilatelCombo) {
			Integer index = odesilatelCombo.getSelectedIndex();
			selectOdesilatel(index);
		} else {
			throw new IllegalArgumentException("event");
		}
	}

	/**
	 * Keeps the recipient id and type labels in step with the selected row; with no row selected
	 * the index is -1 and both labels show a dash.
	 */
	@Override
	public void valueChanged(ListSelectionEvent event) {
		if (event.getSource() == prijemceJList) {
			selectPrijemce(prijemceJList.getSelectedIndex());
		}
	}

}
