package cz.solrero.postmistr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.kontrola.adres.nastaveni.NastaveniAktualizeDatabazeAdresElement;
import cz.solrero.postmistr.napoveda.NapovedaElement;
import cz.solrero.postmistr.nastaveni.database.DatabaseBackupElement;
import cz.solrero.postmistr.nastaveni.databox.DataBoxSettingsModulElement;
import cz.solrero.postmistr.showdb.DatabaseElement;
import cz.solrero.tools.SPConfigure;
import stubs.gateway.GatewayStub;

/**
 * After the program's real start (PostmistrFrame.main) in a developer installation (develop.version), every
 * element of the main window's tree opens as a user's click opens it, with no error dialog and no empty view.
 */
public class PostmistrTreeTest {

	/** Title and text of each dialog opened (the error and exception dialogs are titled "Chyba"). */
	private static final List<String> dialogs = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Collected over the whole recursive walk and asserted empty once at the end, so one run
	 * reports every failing element instead of stopping at the first.
	 */
	private static final List<String> faults = new ArrayList<String>();
	/**
	 * Classes actually opened; the test requires a fixed set of settings elements among them, so a
	 * walk that skipped them still fails.
	 */
	private static final List<Class<?>> opened = new ArrayList<Class<?>>();
	private static HttpServer gateway;
	private static File gatewayData;

	@BeforeClass
	public static void start() throws Exception {
		TestDatabase.prepare();
		gatewayData = Files.createTempDirectory("gateway").toFile();
		// Port 0 lets the system pick a free port; the real port is read back for the URLs below.
		gateway = GatewayStub.start(0, gatewayData); // news, delivery zones and the address-DB version: none published
		String base = "http://localhost:" + gateway.getAddress().getPort() + "/";
		SPConfigure config = SPConfigure.getConfig();
		config.set("news.base.url", base + "news/new/");
		config.set("dorucovacipasma.url", base + "dorucovaci_pasma/");
		config.set("kontrolaAdres.verze.url", base + "kontrolaAdres/verze.xml");
		config.setBoolean("develop.version", true);
		// Registered before main so the licence dialog and start-up errors are recorded too; it
		// runs on the event thread while check reads on the test thread, hence the synchronized
		// list.
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog) {
				StringBuilder text = new StringBuilder(((JDialog) e.getSource()).getTitle() + ":");
				for (JLabel l : ModalDialogs.find(((JDialog) e.getSource()).getContentPane(), JLabel.class)) {
					text.append(' ').append(l.getText());
				}
				dialogs.add(text.toString());
			}
		}, AWTEvent.WINDOW_EVENT_MASK);
		ModalDialogs.answer(); // the licence dialog: "Pokračovat bez aktivačního kódu"
		PostmistrFrame.main(new String[0]);
		// Start-up errors are charged to "start", not to the first element opened.
		check("start");
	}

	@AfterClass
	public static void stop() throws Exception {
		PostmistrFrame.getInstance().dispose();
		// Clears the develop.version set in start().
		SPConfigure.getConfig().set("develop.version", null);
		gateway.stop(0);
		gatewayData.delete();
	}

	/** Notes the error dialogs shown since the last check; true when any dialog was shown. */
	private static boolean check(String where) {
		// The list's lock is held over the loop and clear(), so a dialog opened meanwhile is not
		// dropped between them.
		synchronized (dialogs) {
			boolean shown = !dialogs.isEmpty();
			for (String d : dialogs) {
				// an error or exception, or a text whose markup shows as text
				if (d.startsWith("Chyba:") || d.contains("Došlo k chybě") || d.contains("Exception") || d.contains("&lt;")) {
					faults.add(where + ": " + d);
				}
			}
			dialogs.clear();
			return shown;
		}
	}

	/** Opens the element as the user's click does, then its children: those of the settings from the settings' own view. */
	private static void open(Element el, ElementPanel parent, int index) throws Exception {
		PostmistrFrame frame = PostmistrFrame.getInstance();
		opened.add(el.getClass());
		// Any showing window not in this list was opened by this element.
		List<Window> before = Arrays.asList(Window.getWindows());
		// The answer "Zavřít" is queued before the click, because a modal dialog shown during
		// invokeAndWait holds that call until it is answered.
		if (el instanceof NastaveniZPostyElement) {
			ModalDialogs.add("Zavřít");
		}
		SwingUtilities.invokeAndWait(() -> {
			if (parent == null) {
				frame.leftActionPerformed(el);
			} else {
				parent.setSelection(new int[] { index });
				parent.runDefaultAction();
			}
		});
		// An empty second pass runs after every event the first one posted, so windows opened by
		// invokeLater are showing before the scan.
		SwingUtilities.invokeAndWait(() -> { // the events of the windows it opened
		});
		boolean window = false; // help, the address-DB update and the import from Pošta 2002 open a window of their own
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && !before.contains(w)) {
				window = true;
				SwingUtilities.invokeAndWait(w::dispose);
			}
		}
		// A dialog counts as output, so an element that only shows a dialog is not reported as
		// empty.
		window |= check(el.toString());
		ElementPanel panel = frame.getElementPanel();
		// A view counts only if the panel now shows this element and its visual has components or
		// the element offers action-panel actions.
		boolean view = panel.getElement() == el && panel.getMainVisual() != null
				&& (((JComponent) panel.getMainVisual()).getComponentCount() > 0
						|| el.getActions(new UIActionFilter(new ExecEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL))).hasMoreElements());
		// Help is exempt from the empty-view check.
		if (!view && !window && !(el instanceof NapovedaElement)) {
			faults.add(el + " (" + el.getClass().getSimpleName() + "): nothing shown");
		}
		// Children of an AppElement are not walked.
		if (view && el instanceof DefaultElement && !(el instanceof AppElement)) {
			// Copied, so the loop runs over the children as they were when the parent opened.
			List<?> children = new ArrayList<Object>(((DefaultElement) el).getElements());
			for (int i = 0; i < children.size(); i++) {
				// Opening a child replaces the panel's element, so from the second child on the
				// parent is reopened before child i is selected in it.
				if (i > 0) {
					SwingUtilities.invokeAndWait(() -> frame.leftActionPerformed(el));
				}
				open((Element) children.get(i), frame.getElementPanel(), i);
			}
		}
	}

	@Test
	public void everyTreeElementOpensWithoutAnError() throws Exception {
		DefaultElement tree = (DefaultElement) PostmistrFrame.getInstance().getTreePanel().getElement();
		// Only the first group under the tree root is walked; its entries are the modules.
		for (Object module : ((PostmistrMainActionGroupElement) tree.getElements().get(0)).getElements()) {
			open((Element) module, null, -1);
		}
		assertEquals(faults.toString(), Collections.emptyList(), faults);
		assertTrue(opened.toString(), opened.containsAll(Arrays.asList(NastaveniZPostyElement.class, DataBoxSettingsModulElement.class,
				DatabaseElement.class, DatabaseBackupElement.class, NastaveniAktualizeDatabazeAdresElement.class)));
	}
}
