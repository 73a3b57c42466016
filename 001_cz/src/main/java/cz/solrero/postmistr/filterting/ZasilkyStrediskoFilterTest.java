/*
 * Checks the SQL built from eight centres that include duplicates and null ids.
 */
package cz.solrero.postmistr.filterting;

import cz.solrero.postmistr.StrediskoElement;

import junit.framework.TestCase;

public class ZasilkyStrediskoFilterTest extends TestCase {
	
	private ZasilkyStrediskoFilter filter;

	@Override
	protected void setUp() throws Exception {
		StrediskoElement[] strediska = {
				new StrediskoElement(1, "Stredisko 1"),
				new StrediskoElement(1234561, "Stredisko 1234561"),
				new StrediskoElement(-8, "Stredisko -8"),
				new StrediskoElement(null, "Stredisko null"),
				new StrediskoElement(null, "Stredisko null"),
				new StrediskoElement(1, "Stredisko 1"),
				new StrediskoElement(0, "Stredisko 0"),
				new StrediskoElement(null, "Stredisko null")
		};
		filter = new ZasilkyStrediskoFilter(strediska);
	}

	public void testGetQuery() {
		// The expected text keeps the input order and the repeated 1, includes 0 and -8, and drops
		// all three null ids. It is compared by exact string equality, spacing included.
		String correctQuery = "P002_ID IN (1, 1234561, -8, 1, 0)";
		System.out.println("Correct Query: " + correctQuery);
        System.out.println("Filter Query: " + filter.getQuery());
		assertTrue(filter.getQuery().equals(correctQuery));
	}

}
