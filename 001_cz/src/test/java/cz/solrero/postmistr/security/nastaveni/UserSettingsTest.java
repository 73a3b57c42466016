/*
 * Drives the user-management dialog, opened from the main window's tree with the login setting on.
 * It checks that an administrator can add a user only once the password confirmation matches, and
 * can remove that user. It also checks that a rename onto an existing name is refused, that an
 * ordinary user sees only himself and may change just his password, and that equal passwords are
 * stored differently. Each test first stores a fresh user and sets a Subject through login. It
 * then calls users, which queues the dialog answers in ModalDialogs, runs the tree action through
 * ModalDialogs.start and waits for its result.
 */
package cz.solrero.postmistr.security.nastaveni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.security.auth.Subject;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.security.auth.PostmistrAuthUtil;
import cz.solrero.postmistr.security.auth.PostmistrUserNamePrincipal;
import cz.solrero.postmistr.security.auth.PostmistrUserTypePrincipal;
import cz.solrero.postmistr.security.user.User;
import cz.solrero.postmistr.security.user.UserAPI;
import cz.solrero.tools.SPConfigure;

/** J106: with the login on, the admin adds a user in "Uživatelé" (the password confirmed) and removes it; a user changes only his own password. */
public class UserSettingsTest {

	@BeforeClass
	public static void program() {
		// Runs once before any test, so UserAPI and the tree work against the prepared test
		// database.
		TestDatabase.prepare();
		// The flag is set once for the whole class and is never reset, since the class has no
		// teardown.
		SPConfigure.getConfig().setBoolean("user.login.allowed", true);
	}

	/** A stored user of the type, logged in as the start's login does it. */
	private static User login(String type) {
		User user = new User();
		// The nanoTime suffix keeps names distinct in the shared database, even when a test logs
		// in twice, as usersWithTheSamePasswordAreStoredDifferentlyAndBothLogIn does.
		user.setName(type + System.nanoTime());
		user.setPassword("tajne");
		user.setType(type);
		// The user is saved before the subject is set, so the record already exists when the
		// dialog lists users.
		UserAPI.getInstance().saveUser(user);
		Subject subject = new Subject();
		subject.getPrincipals().add(new PostmistrUserNamePrincipal(user.getName()));
		subject.getPrincipals().add(new PostmistrUserTypePrincipal(type));
		PostmistrAuthUtil.setSubject(subject);
		return user;
	}

	/** Opens "Uživatelé" from the tree; the answer works in the dialog, which is closed after it. */
	private static void users(Consumer<JDialog> answer, Object... more) throws Exception {
		// The first queued answer handles the users dialog itself; disposing it after the caller's
		// answer lets the modal call return so the tree action can finish.
		ModalDialogs.answer((Consumer<JDialog>) d -> {
			answer.accept(d);
			d.dispose();
		});
		// Any further answers, such as one for the add or edit form that a button opens, are
		// consumed in order after the first.
		ModalDialogs.add(more);
		ModalDialogs.result(ModalDialogs.start(() -> {
			PostmistrFrame.getInstance().leftActionPerformed(UserSettingsElement.getInstance());
			return null;
		}));
	}

	@Test(timeout = 60000)
	public void userIsAddedOnlyWithTheSamePasswordConfirmationAndRemoved() throws Exception {
		login("admin");
		assertTrue(PostmistrConfiguration.isSecurityPolicyAllowed()); // the tree adds the node
		String name = "uzivatel" + System.nanoTime();
		users(d -> ModalDialogs.button(d.getContentPane(), "Přidat").doClick(), (Consumer<JDialog>) d -> {
			ModalDialogs.find(d.getContentPane(), JTextField.class).get(0).setText(name);
			List<JPasswordField> passwords = ModalDialogs.find(d.getContentPane(), JPasswordField.class);
			passwords.get(0).setText("heslo");
			// The confirmation differs on purpose, so the first save is refused.
			passwords.get(1).setText("jine");
			ModalDialogs.find(d.getContentPane(), JComboBox.class).get(0).setSelectedIndex(1); // "Uživatel"
			// save returns false on refusal; the confirmation is then made equal and the form is
			// saved again.
			if (!((ElementFormDialog) d).save()) { // refused with its message
				passwords.get(1).setText("heslo");
				((ElementFormDialog) d).save();
			}
		});
		// The mismatch message is expected as the third shown entry, after the users dialog and
		// the add form; the whole list is the failure message.
		assertTrue(ModalDialogs.shown().toString(), ModalDialogs.shown().get(2).contains("Potvrzení hesla se neshoduje s heslem."));
		User saved = UserAPI.getInstance().getUser(name);
		assertNotNull(saved);
		assertTrue(saved.validatePassword("heslo"));
		assertEquals("user", saved.getType());

		// The second run of the dialog selects the new user by name across the list model and
		// removes it.
		users(d -> {
			JList<?> list = ModalDialogs.find(d.getContentPane(), JList.class).get(0);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (name.equals(((User) list.getModel().getElementAt(i)).getName())) {
					list.setSelectedIndex(i);
				}
			}
			ModalDialogs.button(d.getContentPane(), "Odebrat").doClick();
		});
		// The user can no longer be loaded once removed.
		assertNull(UserAPI.getInstance().getUser(name));
	}

	@Test(timeout = 60000)
	public void userIsNotRenamedToAnotherUsersName() throws Exception {
		// The administrator renames himself, so the edit form opens on his own record.
		User admin = login("admin");
		User other = new User();
		other.setName("jiny" + System.nanoTime());
		other.setPassword("tajne");
		other.setType("user");
		UserAPI.getInstance().saveUser(other);
		// Collects each save result, so the assertion can prove save ran exactly once.
		List<Object> saved = new ArrayList<Object>();
		users(d -> {
			JList<?> list = ModalDialogs.find(d.getContentPane(), JList.class).get(0);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (admin.getName().equals(((User) list.getModel().getElementAt(i)).getName())) {
					list.setSelectedIndex(i);
				}
			}
			ModalDialogs.button(d.getContentPane(), "Upravit").doClick();
		}, (Consumer<JDialog>) d -> {
			ModalDialogs.find(d.getContentPane(), JTextField.class).get(0).setText(other.getName());
			saved.add(((ElementFormDialog) d).save());
			d.dispose();
		});
		// A single false means save was called once and was refused.
		assertEquals(Arrays.asList(false), saved);
		assertTrue(ModalDialogs.shown().toString(), ModalDialogs.shown().toString().contains("Uživatel s tímto jménem již existuje."));
	}

	@Test(timeout = 60000)
	public void ordinaryUserSeesOnlyHimselfAndChangesHisPassword() throws Exception {
		User user = login("user");
		// Collects the listed names, then the enabled flag of the name field, so one equality
		// checks both.
		List<Object> listed = new ArrayList<Object>();
		users(d -> {
			JList<?> list = ModalDialogs.find(d.getContentPane(), JList.class).get(0);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				listed.add(((User) list.getModel().getElementAt(i)).getName());
			}
			// Index 0 is the only entry, the logged-in user himself.
			list.setSelectedIndex(0);
			ModalDialogs.button(d.getContentPane(), "Upravit").doClick();
		}, (Consumer<JDialog>) d -> {
			listed.add(ModalDialogs.find(d.getContentPane(), JTextField.class).get(0).isEnabled()); // the name can't be changed
			// Both password fields get the same value, so the confirmation matches and the save
			// goes through.
			for (JPasswordField f : ModalDialogs.find(d.getContentPane(), JPasswordField.class)) {
				f.setText("nove");
			}
			((ElementFormDialog) d).save();
		});
		// Exactly one name (his own) followed by false: he sees only himself and cannot edit his
		// name.
		assertEquals(Arrays.asList(user.getName(), false), listed);
		User saved = UserAPI.getInstance().getUser(user.getName());
		assertTrue(saved.validatePassword("nove"));
		// A password change leaves the user type as it was.
		assertEquals("user", saved.getType());
	}

	@Test(timeout = 60000)
	public void usersWithTheSamePasswordAreStoredDifferentlyAndBothLogIn() throws Exception {
		// Each user is reloaded, so getPassword returns the stored form and not the value that was
		// set.
		User first = UserAPI.getInstance().getUser(login("user").getName());
		User second = UserAPI.getInstance().getUser(login("user").getName());
		// Both users have the same password, yet the stored values must differ.
		assertNotEquals(first.getPassword(), second.getPassword());
		assertTrue(first.validatePassword("tajne") && second.validatePassword("tajne"));
		// a password stored before as the unsalted SHA-256 of "tajne" still logs in
		TestMail.sql("UPDATE S010USER SET S010_PASSWORD = ? WHERE S010_ID = ?",
				"9aeab6643d73b7e2d210471a3e82112b074271226e5d1b17411f3413c925097b", first.getId());
		// The user is loaded again so that validatePassword checks the overwritten value.
		assertTrue(UserAPI.getInstance().getUser(first.getName()).validatePassword("tajne"));
	}
}
