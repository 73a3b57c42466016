/*
 * Extends the closing filter with a list of vouchers to reject, so they fail both the in-memory
 * check and the SQL condition. The copy constructor turns an existing closing into a voucher
 * closing by switching to the R402 column names before copying date, closing number, centre and
 * type. The selection flag and doslaZasilka are not copied and stay at their defaults.
 */
package cz.solrero.postmistr.uzaverky;

import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;

import java.util.ArrayList;
import java.util.List;

public class AdvancedUzaverkaElement extends UzaverkaElement {
	/**
	 * Column used to exclude rejected vouchers by id; it becomes R402_ID once initFieldNames runs
	 * with the voucher flag set.
	 */
	protected String FIELD_ID = "P000_ID";
	private List<VydejovaPoukazkaElement> neakceptovanePoukazky = new ArrayList<VydejovaPoukazkaElement>();

	public AdvancedUzaverkaElement() {
		super();
	}

	public AdvancedUzaverkaElement(UzaverkaElement uzaverkaElement) {
		// Must come before the setters, because they store values under the current field names.
		// For example, a source date read from P000_DATUM is written here under R402_DATUM.
		setPoukazka(true);
		initFieldNames();
		setDatum(uzaverkaElement.getDatum());
		setCisloUzaverky(uzaverkaElement.getCisloUzaverky());
		// Casts assume the source element stored Integer values; a non-Integer value fails here,
		// a null value is left unset.
		if(uzaverkaElement.getStredisko() != null) {
			setStredisko((Integer)uzaverkaElement.getStredisko());
		}
		if(uzaverkaElement.getTyp() != null) {
			setType((Integer)uzaverkaElement.getTyp());
		}
	}

	public static AdvancedUzaverkaElement createNewElement() {
		return new AdvancedUzaverkaElement();
	}

	public static AdvancedUzaverkaElement createNewElement(UzaverkaElement uzaverkaElement) {
		return new AdvancedUzaverkaElement(uzaverkaElement);
	}

	protected void initFieldNames() {
		super.initFieldNames();
		if(isPoukazka()) {
			FIELD_ID = "R402_ID";
		}
	}

	@Override
	protected boolean acceptVydajovaPoukazka(VydejovaPoukazkaElement poukazka) {
		// A voucher listed in neakceptovanePoukazky is refused even when every key matches, as
		// judged by List.contains.
		return super.acceptVydajovaPoukazka(poukazka) && !neakceptovanePoukazky.contains(poukazka);
	}

	public void addNeakceptovanaPoukazka(VydejovaPoukazkaElement poukazka) {
		neakceptovanePoukazky.add(poukazka);
	}

	@Override
	public String getQuery() {
		String navrat = super.getQuery();
		for(VydejovaPoukazkaElement poukazka : neakceptovanePoukazky) {
			// Each rejected voucher adds one NOT condition on its id. Two rejected vouchers add
			// two such clauses after the base query.
			navrat += " AND (" + SQLBuilder.getNotWherePair(FIELD_ID, poukazka.getId()) + ")";
		}
		return navrat;
	}
}
