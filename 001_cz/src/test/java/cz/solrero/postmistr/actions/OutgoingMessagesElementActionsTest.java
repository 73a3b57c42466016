/*
 * Drives two outgoing data-message actions the way a user would, from a thread other than Swing's.
 * The first test starts an HTTP server from IsdsStub and points "databox.url" at it. It runs the
 * send action in the background, then fills the new-message dialog, the recipient search and a
 * file chooser by finding their components. It then runs the download action and checks the sender
 * and recipient ids of the listed message. The second test answers one save dialog for each of two
 * attachments and checks that both files are written.
 */
package cz.solrero.postmistr.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.postmistr.databox.OutgoingAttachmentElement;
import cz.solrero.postmistr.databox.OutgoingMessageElement;
import cz.solrero.postmistr.databox.OutgoingMessagesElement;
import cz.solrero.postmistr.ui.DataBoxSearchDialog;
import cz.solrero.postmistr.ui.NewDataBoxDialog;
import cz.solrero.tools.SPConfigure;
import cz.solrero.wsds.bo.DataBoxType;
import stubs.isds.IsdsStub;

/** J73: a new data message to a recipient found by name, sent from the outgoing list, then listed by the synchronisation (ISDS stand-in). */
public class OutgoingMessagesElementActionsTest {

	/**
	 * The click is posted with invokeLater, not invokeAndWait, so the test thread goes on even
	 * when the button opens a modal dialog that blocks Swing's thread.
	 */
	private static void click(Container in, String caption) {
		SwingUtilities.invokeLater(() -> ModalDialogs.button(in, caption).doClick());
	}

	@Test(timeout = 120000)
	public void messageToAFoundRecipientIsSentAndSynchronised() throws Exception {
		TestDatabase.prepare();
		// Port 0 lets the server take a free port; the real port is read back from its address
		// just below. The first account has a login and password the sender box uses; the second
		// has only a box id and an organisation name for the search to find.
		HttpServer isds = IsdsStub.start(0, "login=odesilatel;password=o1;dbID=od12345;dbType=PO;firmName=Odesílatel s.r.o.;adCity=Praha",
				"dbID=pr23456;dbType=PO;ic=27074358;firmName=Příjemce a.s.;adCity=Brno");
		// This must be set before initDataBoxService below, and it is cleared again in the finally
		// block.
		SPConfigure.getConfig().set("databox.url", "http://localhost:" + isds.getAddress().getPort() + "/");
		File priloha = File.createTempFile("priloha", ".txt");
		Files.write(priloha.toPath(), "obsah".getBytes(StandardCharsets.UTF_8));
		try {
			DataBoxServiceAPI.getInstance().initDataBoxService();
			// The sender box is stored with the same id, login and password as the first account
			// of the stub.
			TestDatabase.box("od12345", "odesilatel", "o1", "Podatelna");
			OutgoingMessagesElement odchozi = PostmistrFrame.getFactory().createNewOutgoingMessagesElement();
			TestMail.open(() -> odchozi);
			ExecEnv env = new ExecEnv(null, null, "actionpanel");
			env.setControl(PostmistrFrame.getInstance().getElementPanel());
			env.setRef(odchozi);
			// The nanoTime suffix makes the subject unique, so the later lookup by annotation
			// finds this run's message and not one left in the database earlier.
			String vec = "Výzva " + System.nanoTime();

			// The action opens modal dialogs, so it is started through ModalDialogs.start and the
			// test thread stays free to answer them; the returned future ends when the action
			// returns.
			CompletableFuture<Object> sending = ModalDialogs.start(() -> {
				// on Swing's thread, as the action panel runs it: the search dialog's modal loop then nests inside this one's
				SwingUtilities.invokeAndWait(() -> new OutgoingMessagesElementActions.SendMessage().exec(env));
				return null;
			});
			NewDataBoxDialog dialog = ModalDialogs.await(NewDataBoxDialog.class);
			// the recipient searched by the organisation's name and chosen
			click(dialog, "Vyhledat...");
			DataBoxSearchDialog search = ModalDialogs.await(DataBoxSearchDialog.class);
			SwingUtilities.invokeAndWait(() -> {
				ModalDialogs.find(search, JComboBox.class).get(0).setSelectedItem(DataBoxType.PO);
				List<JTextField> fields = ModalDialogs.find(search, JTextField.class);
				// The index follows the order of fields in the trailing comment, so 3 is the
				// organisation-name field.
				fields.get(3).setText("Příjemce"); // id, first name, last name, organisation, IČO
				ModalDialogs.button(search, "Vyhledat").doClick();
			});
			JList<?> found = ModalDialogs.find(search, JList.class).get(0);
			// Polls every 50 ms, at most 400 times (20 s), until the result list has at least one
			// entry.
			for (int i = 0; i < 400 && found.getModel().getSize() == 0; i++) { // the search may answer later
				Thread.sleep(50);
			}
			// The first hit is taken, which assumes the stub returns only the one matching box.
			SwingUtilities.invokeAndWait(() -> found.setSelectedIndex(0));
			click(search, "Vybrat");
			// Waits up to 200 × 50 ms = 10 s for the search dialog to close, so the following
			// steps act on the new-message dialog alone.
			for (int i = 0; i < 200 && search.isDisplayable(); i++) {
				Thread.sleep(50);
			}
			// the subject and an attached file, then "Odeslat"
			SwingUtilities.invokeAndWait(() -> ModalDialogs.find(dialog, JTextField.class).get(0).setText(vec));
			click(dialog, "Přidat...");
			JFileChooser chooser = null;
			// The chooser is found by scanning every window for a showing JDialog that holds a
			// JFileChooser, up to 20 s; if several match, the last one in the window list wins.
			for (int i = 0; i < 400 && chooser == null; i++) {
				Thread.sleep(50);
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && !ModalDialogs.find((JDialog) w, JFileChooser.class).isEmpty()) {
						chooser = ModalDialogs.find((JDialog) w, JFileChooser.class).get(0);
					}
				}
			}
			// A final copy of the chooser so the lambda below can capture it.
			JFileChooser files = chooser;
			SwingUtilities.invokeAndWait(() -> {
				files.setSelectedFiles(new File[] { priloha });
				// approveSelection acts as the chooser's approve button and closes it with the
				// selected file.
				files.approveSelection();
			});
			click(dialog, "Odeslat");
			// Waits for the sending future, so the message has been sent before the download runs.
			ModalDialogs.result(sending);

			// the synchronisation lists the sent message (its progress window closed when done)
			ModalDialogs.answer();
			SwingUtilities.invokeAndWait(() -> new OutgoingMessagesElementActions.DownloadMessages().exec(env));
			OutgoingMessageElement sent = null;
			// The null filter lists every outgoing message; the one whose annotation equals this
			// run's subject is kept.
			for (OutgoingMessageElement m : DataBoxServiceAPI.getInstance().getOutgoingMessageElements(null)) {
				if (vec.equals(m.gets("L015_ANNOTATION"))) {
					sent = m;
				}
			}
			assertNotNull("message not listed", sent);
			// The recipient id is the second stub account's dbID and the sender id the first
			// one's.
			assertEquals("pr23456", sent.gets("L015_L001_ID_RECIPIENT"));
			assertEquals("od12345", sent.gets("L015_L001_ID_SENDER"));
		} finally {
			// Cleanup runs even when an assertion fails, so later tests do not reach this stub's
			// port or see the attachment file.
			SPConfigure.getConfig().set("databox.url", null);
			isds.stop(0);
			priloha.delete();
		}
	}

	/** J73: each of the attachments selected in a message's list is saved by "Uložit vybrané přílohy". */
	@Test(timeout = 120000)
	public void everySelectedAttachmentIsSaved() throws Exception {
		// The action's environment is built by hand below, so only the database is prepared and no
		// stub is needed.
		TestDatabase.prepare();
		File dir = Files.createTempDirectory("prilohy").toFile();
		Element[] selected = new Element[2];
		for (int i = 0; i < selected.length; i++) {
			File f = new File(dir, "priloha" + i + ".txt");
			Files.write(f.toPath(), "obsah".getBytes(StandardCharsets.UTF_8));
			OutgoingAttachmentElement priloha = new OutgoingAttachmentElement(f);
			// The description is set to the file name, so each attachment carries its own name.
			priloha.set("L016_FILE_DESCR", f.getName());
			selected[i] = priloha;
		}
		// The "multipopup" context with setRefElements hands the action both attachments, as a
		// popup on a multiple selection would.
		ExecEnv env = new ExecEnv(null, null, "multipopup");
		env.setRef(selected[0]);
		env.setRefElements(selected);
		File saved = Files.createTempDirectory("ulozene").toFile();
		// Each save dialog is modal, so the action runs in the background while the test thread
		// answers them.
		CompletableFuture<Object> saving = ModalDialogs.start(() -> {
			new OutgoingAttachmentElementActions.SaveAction().exec(env);
			return null;
		});
		JFileChooser previous = null;
		// The names are given to the dialogs in the order they appear: the first attachment's
		// dialog gets "prvni.txt".
		for (String name : new String[] { "prvni.txt", "druha.txt" }) { // a save dialog for each attachment
			JFileChooser chooser = null;
			for (int i = 0; i < 400 && chooser == null; i++) {
				Thread.sleep(50);
				for (Window w : Window.getWindows()) {
					// A chooser equal to the one just answered is skipped, so a dialog that is
					// still closing is not answered twice.
					if (w instanceof JDialog && w.isShowing() && !ModalDialogs.find((JDialog) w, JFileChooser.class).isEmpty()
							&& ModalDialogs.find((JDialog) w, JFileChooser.class).get(0) != previous) {
						chooser = ModalDialogs.find((JDialog) w, JFileChooser.class).get(0);
					}
				}
			}
			assertNotNull(name, chooser);
			// The chooser is remembered as previous for the next round and copied to a final
			// variable for the lambda.
			JFileChooser file = previous = chooser;
			SwingUtilities.invokeAndWait(() -> {
				file.setSelectedFile(new File(saved, name));
				file.approveSelection();
			});
		}
		// Waits for the action to end before checking that both files exist in the target
		// directory.
		ModalDialogs.result(saving);
		assertTrue(new File(saved, "prvni.txt").isFile());
		assertTrue(new File(saved, "druha.txt").isFile());
	}
}
