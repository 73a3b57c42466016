package cz.solrero.postmistr;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.firebirdsql.management.FBManager;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.DBUtil;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.databox.DataBoxElement;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.postmistr.productline.PostmistrFactoryService;
import cz.solrero.tools.SPConfigure;

/**
 * The tests' installation: each test class runs in its own JVM (see the pom) on a new, empty Firebird
 * database on the server that scripts/firebird.sh set up (its connection settings in postmistr.properties),
 * with its own copy of the workstation configuration (TestConfig). The program's start is then followed: the
 * connection, the schema update, the factory and the licence's initial credit rows of a new installation.
 * Call prepare() before anything else touches the configuration.
 */
public final class TestDatabase {

	private static boolean ready;

	private TestDatabase() {
	}

	public static synchronized void prepare() {
		if (ready) {
			return;
		}
		try {
			Properties settings = new Properties();
			try (InputStream in = new FileInputStream("postmistr.properties")) {
				settings.load(in);
			}
			String user = settings.getProperty("database.user.postmistr", "SYSDBA");
			String password = settings.getProperty("database.password.postmistr");
			// Process id plus start time keeps database names apart between parallel JVMs and
			// successive runs.
			String id = "T" + ProcessHandle.current().pid() + "_" + System.currentTimeMillis();
			// Isolated before the connection setting below, so it goes into this JVM's copy, not
			// the shared postmistr.properties.
			TestConfig.isolate();

			String path = new File("db", id + ".FDB").getAbsolutePath();
			FBManager manager = new FBManager();
			manager.setServer("localhost");
			manager.setDefaultCharacterSet("UTF8");
			manager.start();
			manager.createDatabase(path, user, password);
			// The program's own connection is closed before the drop, because the server will not
			// drop a database that is still attached.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					DefaultApp.getConn().getLowConnection().close();
					manager.dropDatabase(path, user, password);
					manager.stop();
				} catch (Exception e) {
					// still attached through the program's other connections: the server lets go of the
					// file when this JVM's connections end
					new File(path).delete();
				}
			}));
			// Must be set before the connection below is opened.
			SPConfigure.getConfig().set("database.connection.postmistr", "jdbc:firebirdsql:localhost:" + path);

			DefaultApp.setConn(DefaultApp.getConn(PostmistrFrame.CONNECTION_PREFIX));
			// DBUtil uses the same connection name, so both reach the new database.
			DBUtil.setConnectionName(PostmistrFrame.CONNECTION_PREFIX);
			PostmistrFrame.DbUpdate();
			// Set only when none exists yet, so a factory set earlier in this JVM is kept.
			if (PostmistrFrame.getFactory() == null) {
				PostmistrFrame.setPostmistrFactory(PostmistrFactoryService.createInstance());
			}
			if (PostmistrAPI.getKorespCounterAPI().initNeeded()) {
				PostmistrAPI.getKorespCounterAPI().createInitialRows();
			}
			// Set only after every step succeeded; a failed prepare throws, and a later call tries
			// again.
			ready = true;
		} catch (Exception e) {
			throw new IllegalStateException("Testovaci databaze: " + e, e);
		}
	}

	/** A data box added as in the data-box settings, read back with its id. */
	public static DataBoxElement box(String code, String login, String password, String description) throws Exception {
		DataBoxElement box = DataBoxElement.createNewEmptyInstance();
		box.set("L001_CODE", code);
		box.set("L001_LOGIN", login);
		box.set("L001_PASSWORD", password);
		box.set("L001_DESC", description);
		box.put();
		// Looked up by code, so the element returned carries the id the database gave it; the code
		// must be unique among stored boxes.
		for (DataBoxElement stored : DataBoxServiceAPI.getInstance().getDataBoxes()) {
			if (code.equals(stored.gets("L001_CODE"))) {
				return stored;
			}
		}
		throw new AssertionError("box " + code + " not stored");
	}
}
