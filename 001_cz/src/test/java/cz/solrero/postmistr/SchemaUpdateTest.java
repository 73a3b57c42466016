/*
 * Checks the schema update on an empty Firebird database and an outgoing mail on the program's own
 * database. The first test counts the steps in the update script and creates a fresh database. It
 * swaps the program connection for one to that database and runs DbUpdate twice. The first run
 * must log one row per step, and the second must leave the log, the table count and the mail types
 * unchanged. The program connection is restored and the database dropped afterwards. The second
 * test saves a mail through the API, then checks the day's counter, the lookup by posting number
 * and the computed price, and deletes the mail.
 */
package cz.solrero.postmistr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.firebirdsql.management.FBManager;
import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.Connection;
import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.korespcounter.KorespCounter;
import cz.solrero.tools.SPConfigure;

/** The schema update on an empty database, and an outgoing mail saved and read on the program's database. */
public class SchemaUpdateTest {

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
	}

	/**
	 * Returns the first column of the first row; this relies on the query returning a row, as
	 * COUNT(*) always does.
	 */
	private static int count(java.sql.Connection jdbc, String sql) throws Exception {
		try (Statement st = jdbc.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	public void updateBuildsAnEmptyDatabaseOnceAndASecondRunChangesNothing() throws Exception {
		String script = new String(Files.readAllBytes(new File("aktualizaceDB/scriptPM.xml").toPath()), StandardCharsets.UTF_8);
		// Counts each "<step" followed by whitespace and "id=" in the script as one update step.
		Matcher m = Pattern.compile("<step\\s+id=").matcher(script);
		int steps = 0;
		while (m.find()) {
			steps++;
		}
		String user = SPConfigure.getConfig().get("database.user.postmistr", "SYSDBA");
		String password = SPConfigure.getConfig().get("database.password.postmistr");
		// A unique file name under db, made absolute so the Firebird server opens the database by
		// its full path.
		String path = new File("db", "SCHEMA_TEST_" + System.nanoTime() + ".FDB").getAbsolutePath();

		FBManager manager = new FBManager();
		manager.setServer("localhost");
		manager.setDefaultCharacterSet("UTF8");
		manager.start();
		// Saved so the program's connection can be restored in finally once the test database is
		// done.
		Connection programConnection = DefaultApp.getConn();
		try {
			manager.createDatabase(path, user, password);
			Properties props = new Properties();
			props.setProperty("user", user);
			props.setProperty("password", password);
			props.setProperty("encoding", "UTF8");
			java.sql.Connection jdbc = DriverManager.getConnection("jdbc:firebirdsql:localhost:" + path, props);
			try {
				// DbUpdate works on the connection held by DefaultApp, so the new database's
				// connection is set there first.
				DefaultApp.setConn(new Connection(jdbc, Connection.DB_FIREBIRD));
				PostmistrFrame.DbUpdate();
				// Expects one DBUPDATE_LOG row for each step found in the script.
				assertEquals(steps, count(jdbc, "SELECT COUNT(*) FROM DBUPDATE_LOG"));
				String tablesSql = "SELECT COUNT(*) FROM RDB$RELATIONS WHERE RDB$SYSTEM_FLAG = 0";
				int tables = count(jdbc, tablesSql);
				int typy = count(jdbc, "SELECT COUNT(*) FROM P911CZAS");
				assertTrue(typy > 0);

				// The second run must be a no-op: the same log rows, the same number of user
				// tables and the same P911CZAS row count.
				PostmistrFrame.DbUpdate();
				assertEquals(steps, count(jdbc, "SELECT COUNT(*) FROM DBUPDATE_LOG"));
				assertEquals(tables, count(jdbc, tablesSql));
				assertEquals(typy, count(jdbc, "SELECT COUNT(*) FROM P911CZAS"));
			} finally {
				// The program connection is restored before the test connection is closed.
				DefaultApp.setConn(programConnection);
				jdbc.close();
			}
		} finally {
			// The test database is dropped even when an assertion or the update fails.
			manager.dropDatabase(path, user, password);
			manager.stop();
		}
	}

	@Test
	public void outgoingMailIsSavedCountedAndFoundByItsPostingNumber() throws Exception {
		Calendar dnes = Calendar.getInstance();
		// Only the hour is zeroed; minutes, seconds and milliseconds keep their current values, so
		// at 14:37:12 odRana is 00:37:12 of today.
		dnes.set(Calendar.HOUR_OF_DAY, 0);
		Date odRana = dnes.getTime();
		int pocetPred = KorespCounter.getCountInPeriod(odRana, SQLBuilder.getNow(true));

		// nanoTime modulo 10^9 is not zero-padded here, so the posting number's length varies with
		// the value.
		String podaci = "RR" + (System.nanoTime() % 1000000000L) + "CZ";
		OdchoziZasilkaElement z = OdchoziZasilkaElement.factory();
		z.setNotifyEnabled(false);
		z.setTypZasilky(PostmistrBasePostAPI.getIdZasilkyByCode("DopB"));
		z.set("P000_AD_A001_NAZEV", "Jan Nováček");
		z.set("P000_AD_A001_OBEC", "Brno");
		z.set("P000_AD_A001_PSC", "60200");
		z.set("P000_PODACI_CISLO", podaci);
		z.setHmotnost(750.0);
		// The price is computed before saving; for this DopB mail of 750 g it is expected to be
		// stored as 80.0.
		z.countVyplatne();
		PostmistrAPI.getOdchoziZasilkaAPI().put(z);
		try {
			assertNotNull(z.getId());
			// Saving the mail must raise the counter for the period from odRana to now by exactly
			// one.
			assertEquals(pocetPred + 1, KorespCounter.getCountInPeriod(odRana, SQLBuilder.getNow(true)));

			OdchoziZasilkaElement read = PostmistrAPI.getOdchoziZasilkaAPI().getByPodaciCislo(podaci, null);
			assertNotNull(read);
			assertEquals(z.getId(), read.getId());
			assertEquals("Jan Nováček", read.get("P000_AD_A001_NAZEV"));
			assertEquals(z.getTypZasilky(), read.getTypZasilky());
			assertEquals(750.0, ((Number) read.get("P000_HMOTNOST")).doubleValue(), 0.001);
			assertEquals(80.0, ((Number) read.get("P000_CASTKA")).doubleValue(), 0.001);
		} finally {
			// Deleted in finally, so the mail does not stay in the program's database when an
			// assertion fails.
			PostmistrAPI.getOdchoziZasilkaAPI().delete(z);
		}
	}
}
