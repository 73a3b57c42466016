/*
 * Checks that a data-box row saved through the settings form's SQL with an encrypted password
 * keeps the ciphertext in the table, while the box built from the loaded data source returns the
 * plain text. The test generates an id from the sequence, encrypts the password, saves the row,
 * reloads all boxes, picks the row with that id, and always deletes the row afterwards.
 */
package cz.solrero.postmistr.databox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postoffice.datoveschranky.DataveSchrankyService;
import cz.solrero.postoffice.datoveschranky.DatovaSchrankaExportImport;
import cz.solrero.tools.CryptoTools;

/** A data-box password stored encrypted by the settings form is decrypted when the boxes are loaded. */
public class XMLDataBoxPasswordTest {

	@BeforeClass
	public static void database() {
		TestDatabase.prepare();
	}

	@Test
	public void storedPasswordIsEncryptedAndReadBackPlain() throws Exception {
		String heslo = "Tajné heslo 123";
		Integer id = SQLBuilder.createBuilder().genId("SEQ_P018WSDS_P018_ID");
		String encrypted = CryptoTools.getInstance().encrypt(heslo);
		try {
			// as jbuttonZmen_actionPerformed saves a new box
			new XMLDataBoxSettingsForm().makeSQL(new String[] { "P018_ID", "P018_P002_ID", "P018_LOGIN", "P018_HESLO", "P018_NAZEV" },
					new Object[] { id, 0, "login1", encrypted, "Schránka" });

			DataSource wsds = DataveSchrankyService.createNewDataSourceWSDS();
			DatovaSchrankaExportImport box = null;
			for (int row = 0; row < wsds.getRowCount(); row++) {
				if (id.equals(wsds.getValueAt(row, "P018_ID"))) {
					box = DatovaSchrankaExportImport.createFromDatasource(wsds, row);
					// This is checked only on the matching row: the stored column must hold the
					// encrypted form, not the plain password.
					assertNotEquals(heslo, wsds.getValueAt(row, "P018_HESLO"));
				}
			}
			assertNotNull(box);
			assertEquals("login1", box.getLogin());
			assertEquals(heslo, box.getHeslo());
		} finally {
			// This runs even when an assertion fails, so the generated id leaves no row behind for
			// later tests.
			DBUtil.delete("P018WSDS", "P018_ID", id);
		}
	}
}
