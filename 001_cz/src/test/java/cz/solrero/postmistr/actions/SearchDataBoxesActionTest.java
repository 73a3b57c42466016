/*
 * Runs the contact directory's data-box search against a local HTTP stub of the data-box service.
 * The stub holds a searching box and two boxes that can be found, the configuration points the
 * service at it, and the searching box is stored in the database. Four contacts are created,
 * selected in the main window's list and passed to the action, and afterwards their stored
 * data-box IDs are checked. The finally block removes the stored box, clears the URL setting and
 * stops the stub.
 */
package cz.solrero.postmistr.actions;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DBUtil;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.adresar.AdresarKontaktuElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.databox.DataBoxElement;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.tools.SPConfigure;
import stubs.isds.IsdsStub;

/** J87: the selected contacts get the data-box IDs found by their IČO (PO, then PFO, then OVM) through the used data box; an ID already filled in stays. */
public class SearchDataBoxesActionTest {

	/**
	 * Creates a contact in Praha with the given name and IČO through the contact API, then looks
	 * its ID up by name; callers add nanoTime so the name matches only one row.
	 */
	private static Object kontakt(String nazev, String ico) throws Exception {
		KontaktElement k = KontaktElement.factory();
		k.set("A900_ID_STAT", "CZ");
		k.set("A001_NAZEV", nazev);
		k.set("A001_OBEC", "Praha");
		k.set("A001_PSC", "11000");
		k.set("A001_ICO", ico);
		PostmistrAPI.getKontaktAPI().put(k);
		return DBUtil.select("A001_ID", "A001ADRESA", "A001_NAZEV = '" + nazev + "'");
	}

	@Test(timeout = 120000)
	public void contactsGetTheIdsOfTheBoxesFoundByTheirIco() throws Exception {
		TestDatabase.prepare();
		// Port 0 lets the stub take a free port, which is read back below to build the URL. Each
		// string describes one account or box as semicolon-separated key=value pairs.
		HttpServer isds = IsdsStub.start(0, "login=hledac;password=h1;dbID=hl12345;dbType=PO;firmName=Hledající s.r.o.",
				"dbID=po23456;dbType=PO;ic=12345678;firmName=Alfa s.r.o.",
				"dbID=ov34567;dbType=OVM;ic=00231151;firmName=Městský úřad");
		String url = "http://localhost:" + isds.getAddress().getPort() + "/";
		SPConfigure.getConfig().set("databox.url", url);
		// The service is initialised after the URL is set, so it talks to the stub.
		DataBoxServiceAPI.getInstance().initDataBoxService();
		TestDatabase.box("hl12345", "hledac", "h1", "Hledací schránka");
		try {
			long n = System.nanoTime();
			Object firma = kontakt("Alfa J87 " + n, "12345678");
			Object urad = kontakt("Úřad J87 " + n, "00231151");
			Object neznamy = kontakt("Neznámý J87 " + n, "99999999");
			// Has the same IČO as firma, but its ID is filled in before the search, to show that a
			// found ID does not overwrite it.
			Object vyplneny = kontakt("Vyplněný J87 " + n, "12345678");
			TestMail.sql("UPDATE A001ADRESA SET A001_DATABOX_ID = ? WHERE A001_ID = ?", "vlastni1", vyplneny);

			AdresarKontaktuElement adresar = new AdresarKontaktuElement();
			ElementPanel[] panel = new ElementPanel[1];
			SwingUtilities.invokeAndWait(() -> {
				panel[0] = PostmistrFrame.getInstance().getElementPanel();
				panel[0].setElement(adresar);
			});
			// Fires the children-changed event so the panel reloads its list with the new contacts
			// before they are selected.
			adresar.fireElementChildrenChanged(new ElementEvent(adresar));
			TestMail.select(panel[0], firma, urad, neznamy, vyplneny);

			// The panel holding the selection is the environment's control, and the directory is
			// its reference.
			ExecEnv env = new ExecEnv(null, null, "popupmenu");
			env.setControl(panel[0]);
			env.setRef(adresar);
			ModalDialogs.answer(); // the progress window is closed once the search is finished
			CompletableFuture<Object> search = ModalDialogs.start(() -> {
				// The action runs on the event thread inside a started job, so its dialogs can be
				// answered while the test waits on the result.
				SwingUtilities.invokeAndWait(() -> new AdresarKontaktuActions.SearchDataBoxesAction().exec(env));
				return null;
			});
			ModalDialogs.result(search);

			assertEquals("po23456", DBUtil.select("A001_DATABOX_ID", "A001ADRESA", "A001_ID = " + firma));
			assertEquals("ov34567", DBUtil.select("A001_DATABOX_ID", "A001ADRESA", "A001_ID = " + urad));
			// No box has IČO 99999999, so this contact's ID stays null.
			assertEquals(null, DBUtil.select("A001_DATABOX_ID", "A001ADRESA", "A001_ID = " + neznamy));
			assertEquals("an ID already filled in is kept", "vlastni1", DBUtil.select("A001_DATABOX_ID", "A001ADRESA", "A001_ID = " + vyplneny));
		} finally {
			for (DataBoxElement stored : DataBoxServiceAPI.getInstance().getDataBoxes()) {
				if ("hl12345".equals(stored.gets("L001_CODE"))) {
					stored.delete(true);
				}
			}
			SPConfigure.getConfig().set("databox.url", null);
			isds.stop(0);
		}
	}
}
