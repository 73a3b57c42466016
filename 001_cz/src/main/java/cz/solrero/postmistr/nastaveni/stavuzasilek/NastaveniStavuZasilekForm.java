/*
 * Swing panel that lists shipment-state names in a JList with add, edit and remove buttons. Add
 * and edit ask for text through a ChooseValueDialog and change the DefaultListModel. Remove
 * deletes the entry at nameIndex, which the list's anonymous selection listener keeps up to date.
 * The hosting dialog calls setup with the element being edited. apply then saves every list entry
 * as its own new NastaveniStavuZasilekElement through put.
 */
package cz.solrero.postmistr.nastaveni.stavuzasilek;

import com.borland.jbcl.layout.VerticalFlowLayout;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.ChooseValueDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NastaveniStavuZasilekForm extends FormExplorerVisual implements ActionListener, ListSelectionListener {

	/**
	 * Action commands that route each button to its branch in actionPerformed.
	 */
	private static final String PRIDAT_STAV = "pridat stav";
	private static final String ODEBRAT_STAV = "odebrat stav";
	private static final String EDITOVAT_STAV = "editovat stav";

	/**
	 * Row of the latest selection, 0 before anything is selected; edit and remove both act on it.
	 */
	private int nameIndex;

	private DefaultListModel model;

	/**
	 * getStavyZasilekPanel already assigns a fresh element here, so the field is non-null even
	 * when setup receives an element of another type.
	 */
	private NastaveniStavuZasilekElement nastaveniStavuZasilekElement;

	public NastaveniStavuZasilekForm() {
		setName(getMessage("name"));
		initGUI();
	}

	public void setup(Element element) {
		if (element instanceof NastaveniStavuZasilekElement) {
			nastaveniStavuZasilekElement = (NastaveniStavuZasilekElement) element;
		}
	}

	/**
	 * Returns false only when no element is held. A RuntimeException from put leaves apply
	 * partway, with earlier entries already written.
	 */
	public boolean apply() throws Exception {

		if (nastaveniStavuZasilekElement != null) {

			for (int i = 0; i < model.getSize(); i++) {
				// The field is replaced on each pass, so after apply it refers to the element
				// saved for the last entry.
				nastaveniStavuZasilekElement = new NastaveniStavuZasilekElement();
				nastaveniStavuZasilekElement.setStavZasilky(model.elementAt(i));
				nastaveniStavuZasilekElement.put();
			}
			return true;
		} else {
			return false;
		}
	}

	private void initGUI() {
		setLayout(new VerticalFlowLayout());
		add(getStavyZasilekPanel());
	}

	private JPanel getStavyZasilekPanel() {

		JPanel stavyZasilekPanel = new JPanel();
		stavyZasilekPanel.setLayout(new BoxLayout(stavyZasilekPanel, BoxLayout.Y_AXIS));

		model = new DefaultListModel();

		JList stavyZasilekJList = new JList(model);
		JScrollPane pane = new JScrollPane(stavyZasilekJList);

		stavyZasilekJList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {

				JList lsm = (JList) e.getSource();

				// With several rows selected the loop keeps the highest, e.g. rows 1 and 3 give 3;
				// on a cleared selection both indices are -1, nothing matches and nameIndex keeps
				// its old value.
				int minIndex = lsm.getMinSelectionIndex();
				int maxIndex = lsm.getMaxSelectionIndex();
				for (int i = minIndex; i <= maxIndex; i++) {
					if (lsm.isSelectedIndex(i)) {
						nameIndex = i;
					}
				}
			}
		});

		// Reaching the state list here triggers the one-time database load in
		// NastaveniStavuZasilekAPI when the first form is built.
		nastaveniStavuZasilekElement = new NastaveniStavuZasilekElement();
		ArrayList stavyZasilekElement = nastaveniStavuZasilekElement.getStavyZasilek();

		for (int i = 0; i < stavyZasilekElement.size(); i++) {
			stavyZasilekElement.get(i);
		}

		stavyZasilekPanel.add(pane);

		stavyZasilekPanel.add(getButtonsPanel());

		stavyZasilekPanel.setOpaque(false);

		return stavyZasilekPanel;
	}

	private JPanel getButtonsPanel() {
		JPanel buttonsPanel = new JPanel();

		buttonsPanel.add(getAddButton());
		buttonsPanel.add(getEditButton());
		buttonsPanel.add(getRemoveButton());
		buttonsPanel.setOpaque(false);
		return buttonsPanel;
	}

	private JButton getAddButton() {
		JButton addButton = new JButton(getMessage("pridat"));
		addButton.setOpaque(false);
		addButton.setSize(new Dimension(100, 100));
		addButton.setActionCommand(PRIDAT_STAV);
		addButton.addActionListener(this);
		return addButton;
	}

	private JButton getRemoveButton() {
		JButton removeButton = new JButton(getMessage("odebrat"));
		removeButton.setOpaque(false);
		removeButton.setActionCommand(ODEBRAT_STAV);
		removeButton.addActionListener(this);
		return removeButton;
	}

	private JButton getEditButton() {
		JButton editButton = new JButton(getMessage("editovat"));
		editButton.setOpaque(false);
		editButton.setActionCommand(EDITOVAT_STAV);
		editButton.addActionListener(this);
		return editButton;
	}

	public void actionPerformed(ActionEvent event) {
		// Logs the command to standard output.
		System.out.println("Spustena akce s prikazem: " + event.getActionCommand());

		if (event.getActionCommand().equals(PRIDAT_STAV)) {
			ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(),
					PostmistrIcon.DATA_BOX_OUTGOING_48, getMessage("novyStav"), getMessage("dialogTextNovy"),
					ChooseValueDialog.TEXT);
			dialog.setVisible(true);

			Object value = dialog.getValue();
			String stav = null;
			if (value != null) {
				stav = value.toString();
			}
			if (stav != null) {
				// Entries get a 1-based position prefix, e.g. with two entries "Doručeno" is
				// stored as "3 Doručeno", and apply saves that prefixed text.
				model.addElement(model.getSize() + 1 + " " + stav);
			}

		} else if (event.getActionCommand().equals(EDITOVAT_STAV)) {

			ChooseValueDialog dialog = new ChooseValueDialog(PostmistrFrame.getInstance(),
					PostmistrIcon.DATA_BOX_OUTGOING_48, getMessage("editovatStav"), getMessage("dialogTextEdit"),
					ChooseValueDialog.TEXT);
			dialog.setVisible(true);

			Object value = dialog.getValue();
			String stavEdited = null;
			if (value != null) {
				stavEdited = value.toString();
			}
			if (stavEdited != null) {
				// The edited text replaces the entry as typed, with no position prefix.
				model.setElementAt(stavEdited, nameIndex);
			}

		} else if (event.getActionCommand().equals(ODEBRAT_STAV)) {
			// If nameIndex is past the end, for example 0 on an empty list, DefaultListModel
			// throws ArrayIndexOutOfBoundsException.
			model.removeElementAt(nameIndex);
		} else {
			// Any command other than the three button commands is rejected.
			throw new IllegalArgumentException("event");
		}

	}

	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("NastaveniStavuZasilekForm." + code);
	}

	/**
	 * Not registered on the list; selection is tracked by the anonymous listener in
	 * getStavyZasilekPanel.
	 */
	public void valueChanged(ListSelectionEvent arg0) {
	}

}
