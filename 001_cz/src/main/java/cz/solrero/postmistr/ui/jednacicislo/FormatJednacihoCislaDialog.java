/*
 * Builds a modal dialog for composing a format out of ordered elements. The type buttons on the
 * left append a new element to the list model. The middle list holds the order and has up, down
 * and remove buttons. The right panel edits whichever element is selected. setupElement loads the
 * element's existing parts into the model and installs the save and close actions. Additions,
 * moves and removals finish by rebuilding the read-only preview from the model. Saving writes each
 * position back as the element's order and stores the list on the element before disposing.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.application.DefaultApp;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDialog;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementListener;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ElementWindowHead;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.jednacicislo.FormatJednacihoCislaElement;
import cz.solrero.postmistr.jednacicislo.PrvekFormatuJednacihoCislaElement;
import cz.solrero.postmistr.jednacicislo.PrvekFormatuJednacihoCislaType;
import cz.solrero.postmistr.ui.DList;
import cz.solrero.postmistr.ui.PostmistrWindowHead;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FormatJednacihoCislaDialog extends ElementDialog {
	/**
	 * Holds the format elements in the order they are shown, and the save action uses that same
	 * order.
	 */
	private DefaultListModel model = new DefaultListModel();
	private DList list = new DList(model);
	private ElementWindowHead dialogHeading;
	private JPanel elementContent = new JPanel();
	private ElementPanel nastaveniPrvku = new ElementPanel();
	private JTextField formatRadyTF = new JTextField();
	/**
	 * Registered on the current element in setupElement, so that events from that element refresh
	 * the preview.
	 */
	ZmenaRodice zmenaRodice = new ZmenaRodice();

	public FormatJednacihoCislaDialog() {
		// Sized for the absolute layout below, where the settings panel ends near x 686.
		this.setMinimumSize(new Dimension(750, 365));
		this.setModal(true);
		initUI();
	}

	protected void initUI() {
		elementContent.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		this.getMainPanel().setLayout(new BorderLayout());
		this.getMainPanel().add(getHeading(), BorderLayout.NORTH);
		this.getMainPanel().add(elementContent, BorderLayout.CENTER);

		// With a null layout every child is placed by setBounds, so the coordinates below are
		// absolute pixels and moving one widget means adjusting the widgets placed relative to it.
		elementContent.setLayout(null);

		JLabel formatRadyLabel = new JLabel(PostmistrI18nMessage.getInstance().getMessage("FormatJednacihoCislaDialog.formatRadyLabel.text"));
		formatRadyLabel.setBounds(10, 10, 100, 21);
		elementContent.add(formatRadyLabel);

		formatRadyTF.setBounds(110, 10, 366, 21);
		// Read-only because only zobrazPrideleneCislo sets its text, from the model.
		formatRadyTF.setEditable(false);
		elementContent.add(formatRadyTF);

		int zahlaviAkciY = 40;
		int sirkaPrvky = 150;

		JLabel vybratPrvekH = new JLabel(PostmistrI18nMessage.getInstance().getMessage("FormatJednacihoCislaDialog.vybratPrvekH.text"));
		vybratPrvekH.setBounds(10, zahlaviAkciY, 200, 21);
		elementContent.add(vybratPrvekH);

		JLabel poradiPrvkuH = new JLabel(PostmistrI18nMessage.getInstance().getMessage("FormatJednacihoCislaDialog.poradiPrvkuH.text"));
		poradiPrvkuH.setBounds(sirkaPrvky + 20, zahlaviAkciY, 200, 21);
		elementContent.add(poradiPrvkuH);

		JLabel nastaveniPrvkuH = new JLabel(PostmistrI18nMessage.getInstance().getMessage("FormatJednacihoCislaDialog.nastaveniPrvkuH.text"));
		nastaveniPrvkuH.setBounds(486, zahlaviAkciY, 200, 21);
		elementContent.add(nastaveniPrvkuH);

		int vyskaTlacitkaPrvky = 25;
		// The 31 px step is the 25 px button height plus a 6 px gap.
		int rozestupMeziPrvky = vyskaTlacitkaPrvky + 6;

		// The first type button sits at y 60, and each chained call places the next one 31 px
		// lower: 91, 122, 153, 184 and 215.
		PrvekButton obecnyRetezecB = new PrvekButton(PrvekFormatuJednacihoCislaType.OBECNY_RETEZEC);
		obecnyRetezecB.setBounds(10, zahlaviAkciY + 20, sirkaPrvky, vyskaTlacitkaPrvky);
		elementContent.add(obecnyRetezecB);

		PrvekButton pom = pridejTlacitko(PrvekFormatuJednacihoCislaType.PORADOVE_CISLO, obecnyRetezecB, rozestupMeziPrvky, sirkaPrvky,
				vyskaTlacitkaPrvky);
		pom = pridejTlacitko(PrvekFormatuJednacihoCislaType.CISLO_STANICE, pom, rozestupMeziPrvky, sirkaPrvky, vyskaTlacitkaPrvky);
		pom = pridejTlacitko(PrvekFormatuJednacihoCislaType.AKTUALNI_ROK, pom, rozestupMeziPrvky, sirkaPrvky, vyskaTlacitkaPrvky);
		pom = pridejTlacitko(PrvekFormatuJednacihoCislaType.AKTUALNI_MESIC, pom, rozestupMeziPrvky, sirkaPrvky, vyskaTlacitkaPrvky);
		pom = pridejTlacitko(PrvekFormatuJednacihoCislaType.AKTUALNI_DEN, pom, rozestupMeziPrvky, sirkaPrvky, vyskaTlacitkaPrvky);

		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane razeniScroll = new JScrollPane(list);
		razeniScroll.setBounds(sirkaPrvky + 20, zahlaviAkciY + 20, 305, 150);
		elementContent.add(razeniScroll);

		list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				zmenaVyberuPrvku();
			}
		});

		int sirkaTlacitekPodRazenim = 100;
		JButton nahoruB = new JButton(PostmistrI18nMessage.getInstance().getMessage("FormatJednacihoCislaDialog.nahoruB.text"),
				 PostmistrIcon.UP_16);
		// The row of list buttons takes its y from the last type button (215), which falls just
		// below the list's bottom edge at 60 + 150 = 210.
		nahoruB.setBounds(razeniScroll.getX(), pom.getY(), sirkaTlacitekPodRazenim, vyskaTlacitkaPrvky);
		elementContent.add(nahoruB);
		nahoruB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				posunNahoru();
			}
		});

		JButton doluB = new JButton(PostmistrI18nMessage.getInstance().getMessage("FormatJednacihoCislaDialog.doluB.text"),  PostmistrIcon.DOWN_16);
		// Each button sits 3 px right of the previous one, giving x 170, 273 and 376.
		doluB.setBounds(nahoruB.getX() + sirkaTlacitekPodRazenim + 3, pom.getY(), sirkaTlacitekPodRazenim, vyskaTlacitkaPrvky);
		elementContent.add(doluB);
		doluB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				posunDolu();
			}
		});

		JButton odebratB = new JButton(PostmistrI18nMessage.getInstance().getMessage("FormatJednacihoCislaDialog.odebratB.text"), 
				 PostmistrIcon.DELETE_16);
		odebratB.setBounds(doluB.getX() + sirkaTlacitekPodRazenim + 3, pom.getY(), sirkaTlacitekPodRazenim, vyskaTlacitkaPrvky);
		odebratB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				removePrvek();

			}
		});
		elementContent.add(odebratB);

		// Placed 10 px right of the list (170 + 305 + 10 = 485) and given the list's height.
		nastaveniPrvku.setBounds(razeniScroll.getX()+razeniScroll.getWidth()+10, razeniScroll.getY()+5, 200, razeniScroll.getHeight());
		nastaveniPrvku.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		nastaveniPrvku.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		elementContent.add(nastaveniPrvku);
	}

	/**
	 * Copies the model in display order and lets FormatJednacihoCislaElement.getFormatString build
	 * the preview text from it.
	 */
	private void zobrazPrideleneCislo() {
		ArrayList<PrvekFormatuJednacihoCislaElement> list = new ArrayList<>();
		for (int i = 0; i < model.getSize(); i++) {
			PrvekFormatuJednacihoCislaElement pomItem = (PrvekFormatuJednacihoCislaElement) model.elementAt(i);
			list.add(pomItem);
		}
		formatRadyTF.setText(FormatJednacihoCislaElement.getFormatString(list));

	}

	/**
	 * Puts the new button at x 10, one step below the previous button, and returns it so the next
	 * call can chain from it.
	 */
	private PrvekButton pridejTlacitko(PrvekFormatuJednacihoCislaType type, JButton previous, int rozestupMeziPrvky, int sirkaPrvky, int vyskaTlacitkaPrvky) {
		PrvekButton poradoveCisloB = new PrvekButton(type);
		poradoveCisloB.setBounds(10, previous.getY() + rozestupMeziPrvky, sirkaPrvky, vyskaTlacitkaPrvky);
		elementContent.add(poradoveCisloB);
		return poradoveCisloB;
	}

	private void zmenaVyberuPrvku() {
		// Only a real format element updates the panel, so clearing the selection leaves the
		// previously shown element in place.
		if (list.getSelectedValue() != null && (list.getSelectedValue() instanceof PrvekFormatuJednacihoCislaElement)) {
			nastaveniPrvku.setElement((PrvekFormatuJednacihoCislaElement) list.getSelectedValue());
		}
	}

	private void posunNahoru() {
		int index = list.getSelectedIndex();
		// An index below 1 covers both no selection (-1) and the first row (0), and neither can
		// move up.
		if (index < 1) {
			return;
		}

		// Removing the item and reinserting it one slot earlier swaps it with its neighbour.
		// Reselecting keeps repeated clicks moving the same item. For example, selecting C in
		// [A,B,C] gives [A,C,B] with index 1 selected.
		Object item = model.remove(index);
		model.add(index - 1, item);
		list.setSelectedIndex(index - 1);
		zobrazPrideleneCislo();
	}

	private void posunDolu() {
		int index = list.getSelectedIndex();
		if (index < 0) {
			return;
		}
		// The last row has no row below it to swap with.
		if (index + 1 >= model.getSize()) {
			return;
		}

		Object item = model.remove(index);
		model.add(index + 1, item);
		list.setSelectedIndex(index + 1);
		zobrazPrideleneCislo();
	}

	private void addPrvek(PrvekFormatuJednacihoCislaElement item) {
		model.addElement(item);
		// Selecting and scrolling to the new item fires the selection listener, which shows its
		// settings.
		list.setSelectedValue(item, true);
		zobrazPrideleneCislo();

	}

	private void removePrvek() {
		int index = list.getSelectedIndex();
		if (index < 0) {
			return;
		}
		// Keeping the same index selects the item that slid into the removed slot. For example,
		// removing B from [A,B,C] selects C, and a single remaining item is selected at 0.
		model.remove(index);
		if (model.getSize() == 0) {
			list.setSelectedIndex(index);
		} else if (model.getSize() == 1) {
			list.setSelectedIndex(0);
		} else {
			list.setSelectedIndex(index);
		}
		zobrazPrideleneCislo();

	}

	/**
	 * Created lazily once, so initUI and setupElement share the same header instance.
	 */
	protected ElementWindowHead getHeading() {
		if (dialogHeading == null) {
			dialogHeading = new PostmistrWindowHead();
		}
		return dialogHeading;
	}

	/**
	 * Remembered so that the listener can be detached when a different element is set up.
	 */
	Element actualElement = null;

	@Override
	public void setupElement(Element e) {
		if (e instanceof AbstractElement) {
			// Detaching stops the previous element from refreshing this dialog's preview.
			if (actualElement != null) {
				actualElement.removeElementListener(zmenaRodice);
			}
			actualElement = e;
			actualElement.addElementListener(zmenaRodice);
			UIActionEnumeration actions = new UIActionEnumeration();
			// Element actions
			UIAction akce = actions.adda(getAnoZavrit());
			akce.setDefault();
			akce.addEnv(new ExecEnv(null, null, "buttons"));

			akce = actions.adda(getAkceZavrit());
			akce.addEnv(new ExecEnv(null, null, "buttons"));

			((AbstractElement) e).setActions(actions);
		}

		if (e instanceof FormatJednacihoCislaElement) {
			ArrayList<PrvekFormatuJednacihoCislaElement> pom = ((FormatJednacihoCislaElement) e).getPrvkyFormatu();
			// Clearing first keeps repeated setup calls from duplicating items.
			model.removeAllElements();
			for (PrvekFormatuJednacihoCislaElement formatCiselneRadyItemElement : pom) {
				model.addElement(formatCiselneRadyItemElement);
			}
		}
		// Selecting the first row fires the listener, so its settings appear immediately.
		if (model.getSize() > 0)
			list.setSelectedIndex(0);

		super.setupElement(e);
		getHeading().setElement(e);
	}

	protected UIAction getAkceZavrit() {
		return new UIAction(PostmistrI18nMessage.getInstance().getMessage("FormatJednacihoCislaDialog.zavrit")) {

			@Override
			public void exec(ExecEnv env) {
				FormatJednacihoCislaDialog.this.dispose();
			}
		};
	}

	protected UIAction getAnoZavrit() {
		UIAction akce = new UIAction(PostmistrI18nMessage.getInstance().getMessage("FormatJednacihoCislaDialog.ulozit"),
		 PostmistrIcon.SAVE_SMALL) {

			@Override
			public void exec(ExecEnv env) {

				System.err.println("Ulozeni zmen do elementu" + getElement().getClass());
				if (getElement() instanceof FormatJednacihoCislaElement) {
					FormatJednacihoCislaElement pom = (FormatJednacihoCislaElement) getElement();
					ArrayList<PrvekFormatuJednacihoCislaElement> prvky = new ArrayList<PrvekFormatuJednacihoCislaElement>();
					for (int i = 0; i < model.getSize(); i++) {
						Object el = model.getElementAt(i);
						System.err.println(el);
						if (el instanceof PrvekFormatuJednacihoCislaElement) {
							PrvekFormatuJednacihoCislaElement prvek = (PrvekFormatuJednacihoCislaElement) el;
							// Stores the displayed position as the order, so the first row gets 0.
							prvek.setPoradi(i);
							prvky.add(prvek);
						}
					}
					pom.setPrvkyFormatu(prvky);
				}
				// Disposes whether or not the element was a format, so nothing is written for
				// other element types.
				FormatJednacihoCislaDialog.this.dispose();
			}
		};
		return akce;
	}

	/**
	 * Shows the dialog without calling setupElement, so it opens with no items and no save or
	 * close actions.
	 */
	public static void main(String[] args) {
		DefaultApp.makeAppLookNice();
		FormatJednacihoCislaDialog dialog = new FormatJednacihoCislaDialog();
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);
	}

	/**
	 * Posluchač změn rodičovského elementu.
	 */
	class ZmenaRodice implements ElementListener {

		/**
		 * Every event kind simply rebuilds the preview from the current model.
		 */
		public void elementChanged(ElementEvent e) {
			zobrazPrideleneCislo();

		}

		@Override
		public void elementChildrenChanged(ElementEvent e) {
			zobrazPrideleneCislo();

		}

		public void elementExecuted(ElementEvent e) {
			zobrazPrideleneCislo();

		}

	}

	public void elementChanged(ElementEvent e) {
		zobrazPrideleneCislo();

	}

	/**
	 * 
	 * Inner class to create a button that adds the PrvekFormatuJednacihoCislaType 
	 */
	class PrvekButton extends JButton implements ActionListener {
		/**
		 * Fixed per button, and each click creates a fresh element of this type.
		 */
		private PrvekFormatuJednacihoCislaType type;

		PrvekButton(PrvekFormatuJednacihoCislaType type) {
			super();
			this.type = type;
			initialization();
			setText(type.getTitle());
		}

		private void initialization() {
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Each click appends a new instance tied to the dialog's element, so the same type can
			// appear several times in the format.
			addPrvek(PrvekFormatuJednacihoCislaElement.newInstance(type, getElement()));
		}

	}
}
