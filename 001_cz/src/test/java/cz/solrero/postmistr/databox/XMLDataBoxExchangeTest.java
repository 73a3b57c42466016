/*
 * Runs the XML-based data box exchange end to end against a local HTTP server that IsdsStub starts
 * with one account. The test writes a message file and opens the exchange window through the
 * incoming messages action. It fills the account and base address in the settings form, chooses
 * the message file and the receive folder, then sends and receives from the manager form. The
 * helpers find dialogs by polling Window.getWindows() and click buttons with invokeLater, so a
 * modal dialog opened by a click does not block the test thread. The finally block clears the base
 * address setting and stops the server.
 */
package cz.solrero.postmistr.databox;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.ui.DBTable;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.actions.IncomingMessagesElementActions;
import cz.solrero.tools.SPConfigure;
import stubs.isds.IsdsStub;

/**
 * J74: the XML exchange of data messages: a box of the cost centre set up in the exchange's settings (login, base
 * address, message file and folder), its message file sent and the list of received messages saved (ISDS stand-in).
 */
public class XMLDataBoxExchangeTest {

	/** The showing dialog that matches (waits up to 20 s). */
	private static JDialog dialog(Predicate<JDialog> which) throws InterruptedException {
		// 400 polls of 50 ms give 20 s. The exchange window is excluded because it is itself a
		// showing JDialog and would match most predicates.
		for (int i = 0; i < 400; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !(w instanceof XMLDataBoxDialog) && which.test((JDialog) w)) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("dialog not shown");
	}

	/** Presses the button of the form (the n-th with this caption) as the user does; the dialog it opens is answered after. */
	private static void press(Container form, String caption, int n) throws Exception {
		List<AbstractButton> found = new ArrayList<AbstractButton>();
		for (AbstractButton b : ModalDialogs.find(form, AbstractButton.class)) {
			if (caption.equals(b.getText())) {
				found.add(b);
			}
		}
		// invokeLater is used instead of invokeAndWait: the click may open a modal dialog, and the
		// test thread must stay free to answer it.
		SwingUtilities.invokeLater(() -> found.get(n).doClick());
	}

	/** Chooses the file in the file chooser the form opened. */
	private static void choose(File file) throws Exception {
		// The chooser's dialog is recognised by the JFileChooser it contains.
		JDialog d = dialog(w -> !ModalDialogs.find(w.getContentPane(), JFileChooser.class).isEmpty());
		SwingUtilities.invokeAndWait(() -> {
			JFileChooser chooser = ModalDialogs.find(d.getContentPane(), JFileChooser.class).get(0);
			chooser.setSelectedFile(file);
			// approveSelection accepts the file as the chooser's approve button would.
			chooser.approveSelection();
		});
	}

	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Waits at most 600 polls of 50 ms, about 30 s, and returns silently on timeout; the
		// caller's assertion then reports the failure.
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
	}

	private static File[] saved(File folder, String prefix) {
		File[] files = folder.listFiles((d, n) -> n.startsWith(prefix));
		// listFiles returns null when the folder is missing or cannot be read, which is turned
		// into an empty array here.
		return files == null ? new File[0] : files;
	}

	@Test(timeout = 120000)
	public void messageFileIsSentAndTheReceivedListSaved() throws Exception {
		TestDatabase.prepare();
		// Port 0 lets the system choose a free port, which is read back later from getAddress().
		HttpServer isds = IsdsStub.start(0, "login=podatelna;password=x1;dbID=xm12345;firmName=Železárny a.s.");
		File folder = Files.createTempDirectory("xmlds").toFile();
		File prijem = new File(folder, "prijem");
		// The receive folder is created here because the chooser below selects an existing folder.
		prijem.mkdirs();
		File zprava = new File(folder, "zprava.xml");
		String annotation = "Objednávka " + System.nanoTime();
		// The recipient is the server's own box ID, and the annotation is unique per run so the
		// received list can be matched to this message.
		Files.write(zprava.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><CreateMessage xmlns=\"http://isds.czechpoint.cz/v20\">"
				+ "<dmEnvelope><dbIDRecipient>xm12345</dbIDRecipient><dmAnnotation>" + annotation + "</dmAnnotation></dmEnvelope>"
				+ "<dmFiles><dmFile dmMimeType=\"txt\" dmFileMetaType=\"main\" dmFileDescr=\"objednavka.txt\">"
				+ "<dmEncodedContent>b2JqZWRuw6F2a2E=</dmEncodedContent></dmFile></dmFiles></CreateMessage>").getBytes(StandardCharsets.UTF_8));
		try {
			// The action runs through ModalDialogs.start because it shows the exchange window
			// modally; the future is resolved at the end.
			CompletableFuture<Object> exchange = ModalDialogs.start(() -> {
				new IncomingMessagesElementActions.XMLBasedExchangeMessagesManager().exec(new ExecEnv(null, null, "actionpanel"));
				return null;
			});
			XMLDataBoxDialog window = ModalDialogs.await(XMLDataBoxDialog.class);
			XMLDataBoxSettingsForm settings = ModalDialogs.find(window.getContentPane(), XMLDataBoxSettingsForm.class).get(0);
			XMLDataBoxManagerForm manager = ModalDialogs.find(window.getContentPane(), XMLDataBoxManagerForm.class).get(0);

			// the first cost centre chosen in the table, its account typed in (name, login, password twice), then "Změnit"
			SwingUtilities.invokeAndWait(() -> {
				// The first cost centre row is selected so that the account typed below belongs to
				// it.
				ModalDialogs.find(settings, DBTable.class).get(0).setRowSelectionInterval(0, 0);
				// The account fields are the text fields next to the "Změnit" button, in order:
				// name, login, password and confirmation.
				Container account = ModalDialogs.button(settings, "Změnit").getParent();
				List<JTextField> texts = new ArrayList<JTextField>();
				for (Component c : account.getComponents()) {
					if (c instanceof JTextField) {
						texts.add((JTextField) c);
					}
				}
				texts.get(0).setText("Podatelna");
				texts.get(1).setText("podatelna");
				texts.get(2).setText("x1");
				texts.get(3).setText("x1");
				assertTrue(texts.get(2) instanceof JPasswordField);
				// the base address typed in
				for (JTextField f : ModalDialogs.find(settings, JTextField.class)) {
					if (f.getText().startsWith("https://")) {
						f.setText("http://localhost:" + isds.getAddress().getPort() + "/");
						for (KeyListener l : f.getKeyListeners()) {
							// setText fires no key events, so the field's key listeners are called
							// directly with a null event to make the form take the new text.
							l.keyReleased(null);
						}
					}
				}
			});
			press(settings, "Změnit", 0);
			// "Změnit" opens a modal dialog, and the first button in its content pane dismisses
			// it.
			JDialog done = dialog(d -> d.isModal());
			SwingUtilities.invokeAndWait(() -> ModalDialogs.find(done.getContentPane(), AbstractButton.class).get(0).doClick());
			press(settings, "Vybrat", 0);
			choose(zprava);
			// The second "Vybrat" button chooses the receive folder.
			press(settings, "Vybrat", 1);
			choose(prijem);

			press(manager, "Odeslat", 0);
			// After sending, the message file should be moved into an "odeslane" folder beside its
			// old place.
			File odeslana = new File(new File(folder, "odeslane"), "zprava.xml");
			waitFor(() -> odeslana.exists());
			assertTrue(manager.getLog().toString(), odeslana.exists() && !zprava.exists());
			// The server's reply is saved in the receive folder under a "zprava_odpoved" prefix.
			assertTrue(saved(prijem, "zprava_odpoved").length > 0);

			press(manager, "Příjmout", 0);
			// Receiving saves the list of messages under a "prijate_" prefix; the loop waits until
			// such a file appears.
			waitFor(() -> saved(prijem, "prijate_").length > 0);
			File[] prijate = saved(prijem, "prijate_");
			assertTrue(manager.getLog().toString(), prijate.length > 0);
			// The saved list must contain the annotation sent above, showing the message went to
			// the box and came back.
			assertTrue(new String(Files.readAllBytes(prijate[0].toPath()), StandardCharsets.UTF_8).contains(annotation));

			SwingUtilities.invokeAndWait(() -> window.dispose());
			// Disposing the window lets the action return, and the test blocks on the future until
			// the action has finished.
			ModalDialogs.result(exchange);
		} finally {
			// The base address is cleared so that later tests do not talk to the stopped local
			// server.
			SPConfigure.getConfig().set("wsds.base.url", null);
			isds.stop(0);
		}
	}
}
