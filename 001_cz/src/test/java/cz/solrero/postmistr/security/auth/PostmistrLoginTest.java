/*
 * Tests the login at the program's start with the security policy on. Each test saves a new user
 * with a known password and builds a login context whose callback handler shows the login dialog.
 * A background job drives that dialog, typing one attempt per password. Before each attempt the
 * job collects the dialog's labels, so the message about a refused attempt shows up in the text
 * gathered for the next attempt. After login the subject is stored, and the tests check the
 * current user, the admin mode and the stored user name.
 */
package cz.solrero.postmistr.security.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;

import javax.security.auth.login.LoginContext;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.security.user.User;
import cz.solrero.postmistr.security.user.UserAPI;
import cz.solrero.tools.SPConfigure;

/** J03: the JAAS login of the start (security policy on): a wrong password is refused with its reason, the user's type sets the admin mode. */
public class PostmistrLoginTest {

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
		// The key is set in the shared configuration for the whole class, and nothing here resets
		// it.
		SPConfigure.getConfig().setBoolean("user.login.allowed", true);
	}

	private static String user(String type) {
		User u = new User();
		// The time suffix gives each call a name not used by an earlier call or run, so saving
		// never meets a user left in the database.
		u.setName(type + System.nanoTime());
		u.setPassword("tajne");
		// The tests pass "admin" or "user" here, and the admin-mode checks depend on this type.
		u.setType(type);
		UserAPI.getInstance().saveUser(u);
		return u.getName();
	}

	/** Types the name and password into the showing login dialog and confirms; the dialog's message before that. */
	private static String login(String name, String password) throws Exception {
		// This runs inside the job from start, while the test thread is blocked in
		// loginContext.login(), so it has to wait for the dialog to appear.
		PostmistrLoginDialog d = ModalDialogs.await(PostmistrLoginDialog.class);
		StringBuilder message = new StringBuilder();
		// Reading the labels, filling the fields and clicking happen in one event-thread task, so
		// the message collected is the one shown before this attempt's input.
		SwingUtilities.invokeAndWait(() -> {
			for (JLabel l : ModalDialogs.find(d.getContentPane(), JLabel.class)) {
				message.append(l.getText()).append('\n');
			}
			ModalDialogs.find(d.getContentPane(), JTextField.class).get(0).setText(name);
			ModalDialogs.find(d.getContentPane(), JPasswordField.class).get(0).setText(password);
			ModalDialogs.button(d.getContentPane(), "Ok").doClick();
		});
		return message.toString();
	}

	/** The start's login (PostmistrFrame.main) with the given attempts; the messages shown before each. */
	private static CompletableFuture<String> start(String name, String... passwords) throws Exception {
		// The job is started before login(), because login() does not return while the dialog
		// waits for input. For the passwords ("spatne", "tajne") the result is "labels1|labels2|".
		CompletableFuture<String> shown = ModalDialogs.start(() -> {
			StringBuilder all = new StringBuilder();
			for (String p : passwords) {
				all.append(login(name, p)).append("|");
			}
			return all.toString();
		});
		// This must precede the LoginContext below, which looks up its entry "User login" in the
		// JAAS configuration when it is constructed.
		PostmistrAuthConfiguration.useInsteadOfDefault();
		LoginContext loginContext = new LoginContext("User login", new PostmistrCallbackDialogHandler(new PostmistrLoginDialog(null)));
		loginContext.login();
		// The subject is stored here so that getCurrentUser and the admin-mode check read the user
		// who has just logged in.
		PostmistrAuthUtil.setSubject(loginContext.getSubject());
		return shown;
	}

	@Test
	public void wrongPasswordIsRefusedWithItsReasonThenTheAdminLogsIn() throws Exception {
		String admin = user("admin");
		String shown = ModalDialogs.result(start(admin, "spatne", "tajne"));
		// Part 1 of the split result holds the labels shown before the second attempt, which is
		// where the refusal of the first password appears.
		assertTrue(shown, shown.split("\\|")[1].contains("Zadané heslo je nesprávné."));
		assertEquals(admin, PostmistrAuthUtil.getCurrentUser().getName());
		assertTrue(PostmistrConfiguration.isAdminMode());
		assertEquals(admin, SPConfigure.getConfig().get(PostmistrLoginModule.KEY_CONFIG_USER_NAME));
	}

	@Test
	public void ordinaryUserIsNotInAdminMode() throws Exception {
		String name = user("user");
		// Waiting for the job's result makes sure both login and dialog are finished before admin
		// mode is checked.
		ModalDialogs.result(start(name, "tajne"));
		assertFalse(PostmistrConfiguration.isAdminMode());
	}
}
