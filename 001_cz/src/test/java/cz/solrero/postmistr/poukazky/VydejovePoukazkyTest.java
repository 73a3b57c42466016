/*
 * Tests the toolbar jobs of the expense vouchers' list: creating and deleting a voucher, setting
 * the payment purpose on a selection, the tally, the closing, the duplicate check, the checks of
 * the birth number, the amount prefill, the detail below the list, and the voucher's name. program
 * opens the list once into the frame's ElementPanel, and every test shares it. Helpers create
 * complete vouchers with recipient names made unique by System.nanoTime() and read their columns
 * back by that name. Check tests run a check action, and errorsOfCheck then steps its
 * KontrolaWindow and collects the error rows. Tests that change the B settings restore them in
 * finally.
 */
package cz.solrero.postmistr.poukazky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.actions.VydejovePoukazkyActions;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResult;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResultItemModel;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResultType;
import cz.solrero.postmistr.ui.odchozizasilka.kontrola.KontrolaWindow;
import cz.solrero.postmistr.ui.odchozizasilka.kontrola.KontrolaWizard;
import cz.solrero.tools.configuration.PredplneniPeneznichPoukazekAPI;
import cz.solrero.tools.configuration.PredplneniPeneznichPoukazekModel;

/** Výdajové poukázky (J77, J80-J84): the list's toolbar jobs on the vouchers shown. */
public class VydejovePoukazkyTest {

	private static VydejovePoukazkyElement poukazky;
	private static ElementPanel panel;

	@BeforeClass
	public static void program() throws Exception {
		TestDatabase.prepare();
		poukazky = TestMail.open(() -> PostmistrFrame.getFactory().createNewVydejovePoukazkyElement());
		panel = PostmistrFrame.getInstance().getElementPanel();
	}

	/**
	 * The cast holds while the panel shows the vouchers' list opened in program.
	 */
	private static DBTable table() {
		return ((VydejovePoukazkyExplorerVisual) panel.getMainVisual()).getDBTable();
	}

	/**
	 * Looks a column up by recipient name; the unique names mean it refers to a single voucher.
	 */
	private static Object column(String column, String prijemce) {
		return DBUtil.select(column, "R402VYDAJPOUK", "R402_PR_A001_NAZEV = '" + prijemce + "'");
	}

	/** A complete voucher of today, stored as the list stores its edits. */
	private static VydejovaPoukazkaElement voucher(String prijemce, int castka) {
		// Type 1, with name, address and amount filled in, so that only the checks under test find
		// anything missing.
		VydejovaPoukazkaElement p = VydejovaPoukazkaElement.factory();
		p.set(VydejovaPoukazkaModel.R402_R450_ID, Integer.valueOf(1));
		p.set(VydejovaPoukazkaModel.R402_PR_A001_NAZEV, prijemce);
		p.set(VydejovaPoukazkaModel.R402_PR_A001_ULICE, "Dlouhá 1");
		p.set(VydejovaPoukazkaModel.R402_PR_A001_OBEC, "Praha");
		p.set(VydejovaPoukazkaModel.R402_PR_A001_PSC, "11000");
		p.set(VydejovaPoukazkaModel.R402_CASTKA, Integer.valueOf(castka));
		return p;
	}

	private static void refresh() throws Exception {
		SwingUtilities.invokeAndWait(() -> panel.refresh());
	}

	@Test(timeout = 120000)
	public void newVoucherIsStoredOnEditAndDeletedAfterConfirmation() throws Exception {
		// The new row is appended at index rows: with 5 rows, the new voucher is row 5, the cell
		// edited below.
		DataSource ds = table().getDataSource();
		int rows = ds.getRowCount();
		SwingUtilities.invokeAndWait(() -> new VydejovePoukazkyActions.NewPoukazkaAction().exec(TestMail.env(poukazky)));
		assertEquals(rows + 1, ds.getRowCount());
		String prijemce = "Příjemce J77 " + System.nanoTime();
		SwingUtilities.invokeAndWait(() -> ds.setValueAt(prijemce, rows, "R402_PR_A001_NAZEV"));
		// Editing the name cell alone is enough for the voucher to be written to R402VYDAJPOUK.
		assertNotNull("not stored", column("R402_ID", prijemce));

		// "Ano" confirms the deletion question.
		ModalDialogs.answer("Ano");
		SwingUtilities.invokeAndWait(() -> new VydejovePoukazkyActions.DeletePoukazkaAction().exec(TestMail.env(poukazky)));
		assertNull(column("R402_ID", prijemce));
	}

	@Test(timeout = 120000)
	public void bulkPurposeTallyAndClosing() throws Exception {
		String a = "Poukázka A " + System.nanoTime(), b = "Poukázka B " + System.nanoTime();
		voucher(a, 500);
		voucher(b, 300);
		refresh();

		// J82: the purpose typed once is set on every selected voucher
		SwingUtilities.invokeAndWait(() -> table().selectAll());
		// The purpose dialog's first text field is filled before the dialog is closed.
		ModalDialogs.answer((Consumer<JDialog>) d -> ModalDialogs.find(d.getContentPane(), JTextField.class).get(0)
				.setText("Nájem"));
		SwingUtilities.invokeAndWait(() -> new VydejovePoukazkyActions.UcelPlatbyAction().exec(TestMail.env(poukazky)));
		assertEquals("Nájem", column("R402_UCEL_PLATBY", a));
		assertEquals("Nájem", column("R402_UCEL_PLATBY", b));

		// J81: today's vouchers summed per closing, centre and type
		ModalDialogs.answer("OK");
		ModalDialogs.result(ModalDialogs.start(() -> {
			new VydejovePoukazkyActions.NapocetPoukazekAction().exec(TestMail.env(poukazky));
			return null;
		}));
		// The tally's rows are read from the static result element; ensureInitialized loads its
		// children first.
		ElementEnumeration napocet = NapocetPoukazekItemElement.result.getChildren();
		napocet.ensureInitialized();
		assertEquals(1, napocet.getSize());
		NapocetPoukazekItemElement item = (NapocetPoukazekItemElement) napocet.getElementAt(0);
		// The two vouchers of today share a closing, centre and type: 500 + 300 = 800, in two
		// vouchers.
		assertEquals(800, item.geti(NapocetPoukazekItemModel.CASTKA).intValue());
		assertEquals(2, item.geti(NapocetPoukazekItemModel.POCET).intValue());

		// J84: closing numbers today's vouchers with the number proposed
		ModalDialogs.answer("OK", "OK");
		// Runs on the test thread; the closing writes from its own thread, so the closing number
		// is polled every 100 ms for up to 30 s.
		new VydejovePoukazkyActions.UzavreniPodeje().exec(TestMail.env(poukazky));
		for (int i = 0; i < 300 && ((Number) column("R402_UZAVERKA", b)).intValue() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, ((Number) column("R402_UZAVERKA", a)).intValue());
		assertEquals(1, ((Number) column("R402_UZAVERKA", b)).intValue());
		// the closing's thread reloads the list after its writes: done once its last message is shown
		for (int i = 0; i < 300 && !ModalDialogs.shown().toString().contains("dokončeno"); i++) {
			Thread.sleep(100);
		}
	}

	@Test(timeout = 120000)
	public void duplicateCheckListsTheSecondOfTwoEqualVouchers() throws Exception {
		String prijemce = "Duplicita J80 " + System.nanoTime();
		voucher(prijemce, 100);
		// Both vouchers have the same name and amount; only the second may be listed.
		VydejovaPoukazkaElement druha = voucher(prijemce, 100);
		SwingUtilities.invokeAndWait(() -> new VydejovePoukazkyActions.KontrolaDuplicitPoukazekAction().exec(TestMail.env(poukazky)));
		List<Object> chyby = new ArrayList<Object>();
		for (KontrolaResult r : errorsOfCheck()) {
			chyby.add(((VydejovaPoukazkaElement) r.getElement()).getId());
		}
		assertEquals(java.util.Collections.singletonList(druha.getId()), chyby);
	}

	/** The error rows of the check window just opened, after its run; the window is closed. */
	private static List<KontrolaResult> errorsOfCheck() throws Exception {
		// Awaits the window the check action opened.
		KontrolaWindow window = ModalDialogs.await(KontrolaWindow.class);
		List<KontrolaResult> chyby = new ArrayList<KontrolaResult>();
		try {
			KontrolaWizard wizard = ModalDialogs.find(window, KontrolaWizard.class).get(0);
			SwingUtilities.invokeAndWait(wizard::nextStep);
			// nextStep starts the checks. The loop then polls every 100 ms, for up to 60 s, until
			// the wizard's button 8 is enabled, which the test takes as the end of the run.
			for (int i = 0; i < 600 && !wizard.getButton(8).isEnabled(); i++) {
				Thread.sleep(100);
			}
			SwingUtilities.invokeAndWait(() -> {
				// Only the first panel holding a KontrolaResult is read; its children are the
				// result rows, and only ERROR rows are kept.
				for (ElementPanel p : ModalDialogs.find(window, ElementPanel.class)) {
					if (p.getElement() instanceof KontrolaResult) {
						for (Object o : ((KontrolaResult) p.getElement()).getElements()) {
							KontrolaResult r = (KontrolaResult) o;
							if (KontrolaResultType.ERROR.equals(r.get(KontrolaResultItemModel.TYPE))) {
								chyby.add(r);
							}
						}
						break;
					}
				}
			});
		} finally {
			// Closed even when reading the results fails, so no check window is left open.
			SwingUtilities.invokeAndWait(window::dispose);
		}
		return chyby;
	}

	@Test(timeout = 120000)
	public void checkTakesAClearedBirthNumberAsNotFilledIn() throws Exception { // J80, addressee by birth number or date
		NastaveniPoukazkyBElement nastaveni = PostmistrAPI.getPenezniPoukazkaAPI().getNastaveniPoukazkaB(Integer.valueOf(0));
		// The previous B settings are kept so that finally can restore them.
		Object addSpec = nastaveni.get(NastaveniPoukazkyBModel.R401_ADD_SPEC), perSpec = nastaveni.get(NastaveniPoukazkyBModel.R401_PER_SPEC);
		nastaveni.set(NastaveniPoukazkyBModel.R401_ADD_SPEC, NastaveniPoukazkyBModel.ADD_SPEC_ANO);
		nastaveni.set(NastaveniPoukazkyBModel.R401_PER_SPEC, NastaveniPoukazkyBModel.PER_SPEC_AUTOM);
		PostmistrAPI.getPenezniPoukazkaAPI().saveNastaveniPoukazkaB(nastaveni);
		String prijemce = "Specifikace J80 " + System.nanoTime();
		// Two vouchers with the same name, told apart by their ids.
		VydejovaPoukazkaElement sDatem = voucher(prijemce, 100), bezUdaju = voucher(prijemce, 200);
		// the birth number cleared in the list's cell is stored as an empty text
		String sql = "UPDATE R402VYDAJPOUK SET R402_PR_A001_RODNECISLO = '', R402_PR_A001_DATUMNAROZENI = ? WHERE R402_ID = ?";
		// The first has a birth date; the second is left with no birth number and no birth date.
		TestMail.sql(sql, "01.01.1980", sDatem.getId());
		TestMail.sql(sql, "", bezUdaju.getId());
		SwingUtilities.invokeAndWait(() -> new VydejovePoukazkyActions.KontrolaPoukazekAction().exec(TestMail.env(poukazky)));
		java.util.Map<Object, List<Object>> chyby = new java.util.HashMap<Object, List<Object>>();
		try {
			for (KontrolaResult r : errorsOfCheck()) {
				chyby.computeIfAbsent(((VydejovaPoukazkaElement) r.getElement()).getId(), k -> new ArrayList<Object>())
						.add(r.get(KontrolaResultItemModel.TYPE_TEXT));
			}
		} finally {
			nastaveni.set(NastaveniPoukazkyBModel.R401_ADD_SPEC, addSpec);
			nastaveni.set(NastaveniPoukazkyBModel.R401_PER_SPEC, perSpec);
			PostmistrAPI.getPenezniPoukazkaAPI().saveNastaveniPoukazkaB(nastaveni);
			sDatem.delete();
			bezUdaju.delete();
		}
		// A voucher with no error rows has no entry, so an empty list stands for it.
		List<Object> chybySDatem = chyby.getOrDefault(sDatem.getId(), new ArrayList<Object>());
		assertTrue("the birth date is enough: " + chybySDatem, chybySDatem.stream().noneMatch(t -> t.toString().contains("rodn")));
		// The voucher with neither value must have an error text ending in the message for a
		// missing birth number and birth date.
		assertTrue(String.valueOf(chyby.get(bezUdaju.getId())), chyby.containsKey(bezUdaju.getId())
				&& chyby.get(bezUdaju.getId()).stream().anyMatch(t -> t.toString().endsWith("RČ ani datum narození není vyplněno.")));
	}

	@Test(timeout = 120000)
	public void checkTakesANineDigitBirthNumberOfSomeoneBornBefore1954() throws Exception { // J80
		// Nine digits, with no check digit.
		List<Object> chyby = errorsOfCheckOfBirthNumber("530101/123");
		assertTrue(chyby.toString(), chyby.stream().noneMatch(t -> t.toString().contains("rodn")));
	}

	@Test(timeout = 120000)
	public void checkTakesABirthNumberWithCheckDigitZeroForRemainderTen() throws Exception { // J80
		// The first nine digits, 800101103, leave 10 when divided by 11; the check digit is 0.
		List<Object> chyby = errorsOfCheckOfBirthNumber("800101/1030");
		assertTrue(chyby.toString(), chyby.stream().noneMatch(t -> t.toString().contains("rodn")));
	}

	/** The error texts the check (addressee by birth number or date) gives a voucher with the birth number. */
	private static List<Object> errorsOfCheckOfBirthNumber(String rodneCislo) throws Exception {
		NastaveniPoukazkyBElement nastaveni = PostmistrAPI.getPenezniPoukazkaAPI().getNastaveniPoukazkaB(Integer.valueOf(0));
		Object addSpec = nastaveni.get(NastaveniPoukazkyBModel.R401_ADD_SPEC), perSpec = nastaveni.get(NastaveniPoukazkyBModel.R401_PER_SPEC);
		nastaveni.set(NastaveniPoukazkyBModel.R401_ADD_SPEC, NastaveniPoukazkyBModel.ADD_SPEC_ANO);
		nastaveni.set(NastaveniPoukazkyBModel.R401_PER_SPEC, NastaveniPoukazkyBModel.PER_SPEC_AUTOM);
		PostmistrAPI.getPenezniPoukazkaAPI().saveNastaveniPoukazkaB(nastaveni);
		VydejovaPoukazkaElement p = voucher("Rodné číslo J80 " + System.nanoTime(), 100);
		// The birth number is written straight into the table, not through the list.
		TestMail.sql("UPDATE R402VYDAJPOUK SET R402_PR_A001_RODNECISLO = ? WHERE R402_ID = ?", rodneCislo, p.getId());
		SwingUtilities.invokeAndWait(() -> new VydejovePoukazkyActions.KontrolaPoukazekAction().exec(TestMail.env(poukazky)));
		List<Object> chyby = new ArrayList<Object>();
		try {
			for (KontrolaResult r : errorsOfCheck()) {
				// Error rows of other vouchers in the list are ignored.
				if (p.getId().equals(((VydejovaPoukazkaElement) r.getElement()).getId())) {
					chyby.add(r.get(KontrolaResultItemModel.TYPE_TEXT));
				}
			}
		} finally {
			nastaveni.set(NastaveniPoukazkyBModel.R401_ADD_SPEC, addSpec);
			nastaveni.set(NastaveniPoukazkyBModel.R401_PER_SPEC, perSpec);
			PostmistrAPI.getPenezniPoukazkaAPI().saveNastaveniPoukazkaB(nastaveni);
			p.delete();
		}
		return chyby;
	}

	@Test(timeout = 120000)
	public void prefillIsStoredForTheCentre() throws Exception {
		ModalDialogs.answer((Consumer<JDialog>) d -> {
			// Every text field of the prefill dialog is set to "250" before "OK".
			for (JTextField f : ModalDialogs.find(d.getContentPane(), JTextField.class)) {
				f.setText("250");
			}
			ModalDialogs.button(d, "OK").doClick();
		});
		SwingUtilities.invokeAndWait(() -> new VydejovePoukazkyActions.ZobrazitPredplneni().exec(TestMail.env(poukazky)));
		// The prefill is stored for centre 0 and read back as text.
		assertEquals("250", PredplneniPeneznichPoukazekAPI.getPredplneniProStredisko(0)
				.gets(PredplneniPeneznichPoukazekModel.CASTKA));
	}

	@Test(timeout = 120000)
	public void selectedVoucherShowsItsDetailWithTheSender() throws Exception {
		String prijemce = "Detail J77 " + System.nanoTime();
		voucher(prijemce, 200);
		// The tree's click reinstalls the list with its detail form below it.
		SwingUtilities.invokeAndWait(() -> PostmistrFrame.getInstance().leftActionPerformed(poukazky)); // the list's node picked in the tree
		refresh();
		DetailVydejovePoukazkyForm detail = (DetailVydejovePoukazkyForm) panel.getBottomComponent();
		List<JList> before = ModalDialogs.find(detail, JList.class);
		int row = -1;
		// Polls every 50 ms, for up to 10 s, until the new voucher's row appears after the
		// refresh.
		for (int i = 0; i < 200 && row < 0; i++) {
			Thread.sleep(50);
			row = table().getDataSource().getRowIndex("R402_PR_A001_NAZEV", prijemce);
		}
		final int selected = row;
		SwingUtilities.invokeAndWait(() -> table().setSelelectedSingleLine(selected)); // as the user clicks the unlocked voucher
		List<JList> shown = ModalDialogs.find(detail, JList.class);
		// The detail is rebuilt for the selected voucher. The loop waits until a JList appears
		// that was not there before, collecting every list found on each pass.
		for (int i = 0; i < 200 && before.containsAll(shown); i++) { // the sender is shown anew for it
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> shown.addAll(ModalDialogs.find(detail, JList.class)));
		}
		assertTrue(prijemce, !before.containsAll(shown));
		// The detail's element must be the voucher that was clicked.
		assertEquals(prijemce, ((VydejovaPoukazkaElement) detail.getElement()).get(VydejovaPoukazkaModel.R402_PR_A001_NAZEV));
	}

	/** J77: a voucher is named after its sender, its model's name column. */
	@Test(timeout = 120000)
	public void voucherIsNamedAfterItsSender() throws Exception {
		// factoryEmpty is used here in place of factory; only the sender's name is set before the
		// name is read.
		VydejovaPoukazkaElement p = VydejovaPoukazkaElement.factoryEmpty();
		p.set(VydejovaPoukazkaModel.R402_OD_A001_NAZEV, "Odesílatel J77");
		assertEquals("Odesílatel J77", p.getName());
	}
}
