/*
 * Loads a town's address tree into two tables on the "check" connection: C101ADRESA gets one row
 * per street of each district, and C200ADRESA gets one row per house number, whether that number
 * belongs to the town, a district or a street. Each row carries the town, district and street
 * names plus a postcode range. The range comes from the district when it has both bounds,
 * otherwise from the town when it has both, otherwise both bounds are null. Row ids come from two
 * static counters that grow across calls and are not reset by cleanTables, so ids keep rising
 * within one run. parseFileWithAdresses hands a file path to a digester worker and calls its
 * init().
 */
package cz.solrero.postmistr.kontrola.adres;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.Connection;
import cz.solrero.db.SQLBuilder;

import java.io.IOException;
import java.sql.SQLException;

import org.xml.sax.SAXException;

public class CheckAdressAPI {

	/**
	 * Last C200_ID handed out; each insert increments it first, so the first row gets 1. Example:
	 * a town with 2 own numbers and one district holding 3 numbers and one street with 4 numbers
	 * gets C200 ids 1–2 for the town, 3–5 for the district and 6–9 for the street.
	 */
	private static int id = 0;

	/**
	 * Last C101_ID handed out; it counts separately from id, so the example town above gets a
	 * single C101 row with id 1.
	 */
	private static int idC101 = 0;

	/**
	 * Metoda přečte soubor zadaný v parametru a všechna data jsou nastavena do
	 * příslušných objektů.
	 * 
	 * @param filePath
	 * @throws IOException
	 * @throws SAXException
	 */
	public static void parseFileWithAdresses( String filePath )
			throws IOException, SAXException {

		CZAdressImportWorkerDigeter adressImportWorkerDigester = new CZAdressImportWorkerDigeter();
		// The path is set before init() is called, which is the order this method relies on.
		adressImportWorkerDigester.setFilePath( filePath );
		adressImportWorkerDigester.init();
	}

	public static void cleanTables() throws ClassNotFoundException,
			SQLException {

		String sqlC200Table = "DELETE FROM C200ADRESA";

		String sqlC101Table = "DELETE FROM C101ADRESA";

		int deleteC200Table = DefaultApp.getConn("check")
				.executeSqlUpdate( sqlC200Table );

		if (deleteC200Table == 0) {
			System.out.println( "All rows from C200 table are completelly deleted!" );
		}
		int deleteC101Table = DefaultApp.getConn("check")
				.executeSqlUpdate( sqlC101Table );

		if (deleteC101Table == 0) {
			System.out.println( "All rows from C101 table are completelly deleted!" );
		}
	}

	/**
	 * ulozi adresy mesta do tabulek C101ADRESA a C200ADRESA
	 * 
	 * @param mesto
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static void saveAdress( Mesto mesto ) throws ClassNotFoundException,
			SQLException {

		// C101 rows are written before C200 rows. Each helper derives its own names and range from
		// the Mesto, so the two helpers share only the counters and the connection name.
		saveAddressIntoC101Table( mesto );
		saveAddressIntoC200Table( mesto );

	}

	private static void saveAddressIntoC200Table( Mesto mesto )
			throws ClassNotFoundException, SQLException {

		Connection connection = DefaultApp.getConn("check");

		String minPSC = null;
		String maxPSC = null;
		String nazevMesta = mesto.getNazev();

		// The town's range is used only when both bounds are present; with one bound missing, both
		// stay null.
		if (mesto.getMin() != null && mesto.getMax() != null) {
			minPSC = mesto.getMin();
			maxPSC = mesto.getMax();
		}

		// Declared outside the loops; the numbers are reset for each row and the street name for
		// each district.
		String nazevCastiObce = null;
		String cisloOrientacni = null;
		String cisloPopisne = null;
		String nazevUlice = null;
		String nazevOkres = null;

		// pridaji se čísla mesta
		for (int i = 0; i < mesto.getCislaPopisnaAOrientacni().size(); i++) {
			// This loop runs before the district loop, while the district and street names are
			// still null, so these rows carry only the town name. Moving it later would tag them
			// with the last district's name.
			id++;
			// A null number is written as null rather than taking the previous row's value.
			cisloOrientacni = null;
			cisloPopisne = null;
			if (mesto.getCisloPopisneAOrientacni( i ).getO() != null) {
				cisloOrientacni = mesto.getCisloPopisneAOrientacni( i ).getO();
			}
			if (mesto.getCisloPopisneAOrientacni( i ).getP() != null) {
				cisloPopisne = mesto.getCisloPopisneAOrientacni( i ).getP();
			}

			String sql = SQLBuilder
					.createBuilder()
					.buildInsert(
							"C200ADRESA",
							new String[] { "C200_ID", "C020_CISPOP",
									"C020_CISOR", "C002_NAZEV", "C003_NAZEV",
									"C004_NAZEV", "C005_NAZEV",
									"C025_LISTOVNI_MIN", "C025_LISTOVNI_MAX" },
							new Object[] { id, cisloPopisne, cisloOrientacni,
									nazevOkres, nazevMesta, nazevCastiObce,
									nazevUlice, minPSC, maxPSC } );

			connection.executeSqlUpdate( sql );
		}
		// pridaji se casti obce
		for (int i = 0; i < mesto.getVsechnyCastiObce().size(); i++) {
			CastObce castObce = mesto.getCastObce( i );
			nazevCastiObce = castObce.getNazev();
			// The street name is cleared so that a district's own numbers do not inherit the last
			// street of the previous district.
			nazevUlice = null;

			// A district without its own range falls back to the town's range.
			if (castObce.getMin() != null && castObce.getMax() != null) {
				minPSC = castObce.getMin();
				maxPSC = castObce.getMax();
			} else {
				// Example: a district with only a minimum falls back to the town's pair. If the
				// town also lacks a bound, both values become null.
				minPSC = mesto.getMin() != null && mesto.getMax() != null ? mesto.getMin() : null;
				maxPSC = mesto.getMin() != null && mesto.getMax() != null ? mesto.getMax() : null;
			}

			// pridaji se čísla casti obce
			for (int l = 0; l < castObce.getCislaPopisnaAOrientacni().size(); l++) {
				// A district's own numbers are written before its streets, so their street name is
				// null.
				id++;
				cisloOrientacni = null;
				cisloPopisne = null;
				if (castObce.getCisloPopisneAOrientacni( l ).getO() != null) {
					cisloOrientacni = castObce.getCisloPopisneAOrientacni( l )
							.getO();
				}
				if (castObce.getCisloPopisneAOrientacni( l ).getP() != null) {
					cisloPopisne = castObce.getCisloPopisneAOrientacni( l )
							.getP();
				}

				String sql = SQLBuilder
						.createBuilder()
						.buildInsert(
								"C200ADRESA",
								new String[] { "C200_ID", "C020_CISPOP",
										"C020_CISOR", "C002_NAZEV",
										"C003_NAZEV", "C004_NAZEV",
										"C005_NAZEV", "C025_LISTOVNI_MIN",
										"C025_LISTOVNI_MAX" },
								new Object[] { id, cisloPopisne,
										cisloOrientacni, nazevOkres,
										nazevMesta, nazevCastiObce, nazevUlice,
										minPSC, maxPSC } );

				connection.executeSqlUpdate( sql );
			}
			// pridaji se čísla ulic casti obce
			for (int l = 0; l < castObce.getVsechnyUlice().size(); l++) {
				Ulice ulice = castObce.getUlice( l );
				// The street name stays set for all of this street's numbers and is cleared when
				// the next district starts.
				nazevUlice = ulice.getNazev();

				for (int c = 0; c < ulice.getCislaPopisnaAOrientacni().size(); c++) {
					id++;
					cisloOrientacni = null;
					cisloPopisne = null;
					if (ulice.getCisloPopisneAOrientacni( c ).getO() != null) {
						cisloOrientacni = ulice.getCisloPopisneAOrientacni( c )
								.getO();
					}

					if (ulice.getCisloPopisneAOrientacni( c ).getP() != null) {
						cisloPopisne = ulice.getCisloPopisneAOrientacni( c )
								.getP();
					}

					String sql = SQLBuilder
							.createBuilder()
							.buildInsert(
									"C200ADRESA",
									new String[] { "C200_ID", "C020_CISPOP",
											"C020_CISOR", "C002_NAZEV",
											"C003_NAZEV", "C004_NAZEV",
											"C005_NAZEV", "C025_LISTOVNI_MIN",
											"C025_LISTOVNI_MAX" },
									new Object[] { id, cisloPopisne,
											cisloOrientacni, nazevOkres,
											nazevMesta, nazevCastiObce,
											nazevUlice, minPSC, maxPSC } );

					connection.executeSqlUpdate( sql );
				}
			}
		}

	}

	private static void saveAddressIntoC101Table( Mesto mesto )
			throws ClassNotFoundException, SQLException {

		Connection connection = DefaultApp.getConn("check");

		String minPSC = null;
		String maxPSC = null;
		String nazevMesta = mesto.getNazev();

		if (mesto.getMin() != null && mesto.getMax() != null) {
			minPSC = mesto.getMin();
			maxPSC = mesto.getMax();
		}

		String nazevCastiObce = null;
		String nazevUlice = null;
		String nazevOkres = null;

		// The else branch runs only when the vector is null, not when it is empty. Mesto starts
		// with an empty vector, so a town without districts gets no C101 row unless
		// setCastObce(null) was called.
		if (mesto.getVsechnyCastiObce() != null) {

			for (int i = 0; i < mesto.getVsechnyCastiObce().size(); i++) {

				CastObce castObce = mesto.getCastObce( i );
				nazevCastiObce = castObce.getNazev();

				if (castObce.getMin() != null && castObce.getMax() != null) {
					minPSC = castObce.getMin();
					maxPSC = castObce.getMax();
				} else {
					minPSC = mesto.getMin() != null && mesto.getMax() != null ? mesto.getMin() : null;
					maxPSC = mesto.getMin() != null && mesto.getMax() != null ? mesto.getMax() : null;
				}
				// One row is written per street. A district with no streets adds no row here, but
				// it keeps the range it picked for the next district only if that district also
				// lacks a range.
				for (int l = 0; l < castObce.getVsechnyUlice().size(); l++) {

					Ulice ulice = castObce.getUlice( l );
					nazevUlice = ulice.getNazev();
					idC101++;

					String sql = SQLBuilder
							.createBuilder()
							.buildInsert(
									"C101ADRESA",
									new String[] { "C101_ID", "C002_NAZEV",
											"C003_NAZEV", "C004_NAZEV",
											"C005_NAZEV", "C025_LISTOVNI_MIN",
											"C025_LISTOVNI_MAX" },
									new Object[] { idC101, nazevOkres,
											nazevMesta, nazevCastiObce,
											nazevUlice, minPSC, maxPSC } );

					connection.executeSqlUpdate( sql );

				}
			}
		} else {
			// Town-only row: the district and street names are null and the range is the town's
			// range when both of its bounds are set.
			idC101++;

			String sql = SQLBuilder.createBuilder().buildInsert(
					"C101ADRESA",
					new String[] { "C101_ID", "C002_NAZEV", "C003_NAZEV",
							"C004_NAZEV", "C005_NAZEV", "C025_LISTOVNI_MIN",
							"C025_LISTOVNI_MAX" },
					new Object[] { idC101, nazevOkres, nazevMesta,
							nazevCastiObce, nazevUlice, minPSC, maxPSC } );

			connection.executeSqlUpdate( sql );
		}

	}
}
